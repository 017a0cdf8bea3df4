/*
 * Callback that receives an integer code and a data string in a single call.
 */
package com.galderix.kit.utils;

public interface ResultCallback {

    void onResult(int code, String data);
}
