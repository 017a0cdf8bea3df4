package com.galderix.kit.utils;

import java.io.IOException;

/**
 * Result of an {@link ApiCallback} request, delivered on the main thread: the response body, or
 * the network failure.
 */
public interface ResponseCallback {
    void onResponse(String body);

    void onFailure(IOException e);
}
