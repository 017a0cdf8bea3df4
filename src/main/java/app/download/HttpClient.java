/*
 * Sends Requests by GET or POST, either blocking for a Response or through a ResponseListener, and
 * can cancel them.
 */
package app.download;

public interface HttpClient {
    void cancelRequest(Request request);

    Response get(Request request);

    void get(Request request, ResponseListener responseListener);

    Response post(Request request);

    void post(Request request, ResponseListener responseListener);
}
