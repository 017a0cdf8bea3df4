package com.galderix.kit.utils;

import java.io.IOException;

/**
 * Hands a result to a ResponseCallback on the thread it is posted to (the main looper): kind 4
 * delivers a response body, kind 5 a failure.
 */
public final class CallbackTask implements Runnable {
    public final ResponseCallback callback;
    public final Object value;
    public final int kind;

    public CallbackTask(ResponseCallback callback, Object value, int kind) {
        this.callback = callback;
        this.value = value;
        this.kind = kind;
    }

    @Override
    public void run() {
        if (kind == 5) {
            callback.onFailure((IOException) value);
        } else {
            callback.onResponse((String) value);
        }
    }
}
