package com.galderix.kit.utils;

import android.util.Log;

/**
 * Tells a session about the chat socket, on the main thread: state 0 opened (the send queue is
 * flushed), 1 closed, or a failure. A handshake refused with 401/403 means the chat token is no
 * longer valid, so the session checks the login.
 */
public final class PendingMessageResender implements Runnable {
    public final SessionRef session;
    public final int state;
    public final Throwable error;

    public PendingMessageResender(SessionRef session, int state) {
        this.session = session;
        this.state = state;
        this.error = null;
    }

    public PendingMessageResender(SessionRef session, Throwable error) {
        this.session = session;
        this.state = 2;
        this.error = error;
    }

    @Override
    public void run() {
        switch (state) {
            case 0:
                WebSocketChannel.getInstance().flushPending();
                break;
            case 1:
                Log.d("WebSocketManager", "会话收到连接关闭");
                break;
            default:
                String message = error == null ? null : error.getMessage();
                if (message != null && (message.contains("401") || message.contains("403"))) {
                    session.session.checkLoginStatus();
                }
        }
    }
}
