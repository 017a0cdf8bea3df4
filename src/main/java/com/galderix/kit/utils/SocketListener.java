/*
 * Receives a praise outcome: server message (may be null) and success flag.
 */
package com.galderix.kit.utils;

public interface SocketListener {
    void onPraiseResult(String s, boolean z);
}
