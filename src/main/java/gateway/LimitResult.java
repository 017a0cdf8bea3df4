/*
 * A response returned for a held-back request: resultType 1 means outside the windows, 2 means an
 * interval wait.
 */
package gateway;

import app.download.Response;

import java.util.HashMap;

public final class LimitResult extends Response {
    public final int resultType;
    public long delayMillis;

    public LimitResult(int type) {
        this.resultType = type;
        this.code = -1;
        this.currentCallTime = -1;
        this.headers = new HashMap<>();
    }
}
