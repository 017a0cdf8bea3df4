/*
 * Callback that receives a Response together with the Request that produced it.
 */
package app.download;

public interface ResponseListener {
    public abstract void onResponse(Response response, Request request);
}
