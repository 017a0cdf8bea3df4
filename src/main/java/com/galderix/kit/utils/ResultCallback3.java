/*
 * Callback contract reporting an integer status together with a message.
 */
package com.galderix.kit.utils;

public interface ResultCallback3 {
    void onResult(int status, String msg);
}
