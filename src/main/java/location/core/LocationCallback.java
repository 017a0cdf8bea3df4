/*
 * Listener for the location engine; LocationThread calls onConnected once init finishes, but only
 * if a listener is already set by then.
 */
package location.core;

import org.json.JSONObject;

public interface LocationCallback {

    void onConnected();

    void onDataReport(String data, long timestamp, long elapsedTime, byte[] stats);

    void onStatusChanged(String status, long timestamp, long elapsedTime, JSONObject observers);
}
