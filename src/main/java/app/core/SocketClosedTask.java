/*
 * Runnable that reports a socket close to a listener and then updates socket statistics.
 */
package app.core;

import app.ui.common.EmojiPopupMenu;

import app.parcel.ErrorLogger;

import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

public final class SocketClosedTask implements Runnable {
    public final int errorCode;
    public final Exception exception;
    public final boolean fromRemote;
    /**
     * Supplies the listener through its AtomicReference listenerRef, which is read each time run
     * executes.
     */
    public final ConstantValue owner;

    public SocketClosedTask(ConstantValue constantValue, int errorCode, Exception exception, boolean fromRemote) {
        this.owner = constantValue;
        this.errorCode = errorCode;
        this.exception = exception;
        this.fromRemote = fromRemote;
    }

    @Override
    public final void run() {
        try {
            ((SocketListener) ((AtomicReference) this.owner.listenerRef).get()).onSocketClosed(this.errorCode, this.exception, this.fromRemote);
            // Both time counters are recorded with 0, and the total disconnection count grows by
            // one.
            EmojiPopupMenu emojiPopupMenu = SocketStats.instance;
            emojiPopupMenu.recordTime("SOCKET_CONNECTION_TIME", (AtomicLong) emojiPopupMenu.connectionTime, 0L);
            emojiPopupMenu.recordTime("MOBILE_SOCKET_CONNECTION_TIME", (AtomicLong) emojiPopupMenu.mobileConnectionTime, 0L);
            emojiPopupMenu.addCount("SOCKET_DISCONNECTION_COUNT", 1L);
            // The mobile check is made when run executes, not when the socket closed.
            if (AudioListAdapter.isMobileConnected()) {
                emojiPopupMenu.addCount("MOBILE_SOCKET_DISCONNECTION_COUNT", 1L);
            }
        } catch (Throwable th) {
            // Every throwable is caught here so that a failing close report cannot escape the
            // thread running this task.
            ErrorLogger.log("[socket]  exception occurred when socket closed, exception: ", "HwKaMgr", th);
        }
    }
}
