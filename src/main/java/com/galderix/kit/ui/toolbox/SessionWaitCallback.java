/*
 * Completion callback that puts the finished session in slot 0 of a shared one-element array and
 * wakes every thread waiting on lock. Both modes do the same thing.
 */
package com.galderix.kit.ui.toolbox;

import com.arthenica.ffmpegkit.FFmpegSession;
import com.arthenica.ffmpegkit.FFmpegSessionCompleteCallback;

/**
 * Fires when the awaited execution session completes.
 * Hands the session back to the waiter, then wakes it up.
 */
public final class SessionWaitCallback implements FFmpegSessionCompleteCallback {

    public final int mode;
    public final FFmpegSession[] sessionHolder;
    public final Object lock;

    public SessionWaitCallback(FFmpegSession[] sessionHolder, Object lock, int mode) {
        this.mode = mode;
        this.sessionHolder = sessionHolder;
        this.lock = lock;
    }

    @Override
    public final void apply(FFmpegSession session) {
        switch (mode) {
            case 0: {
                // The slot is written before the lock is taken, so a waiter that regains lock
                // after notifyAll sees the session. notifyAll wakes only threads already waiting,
                // so a waiter that checks the slot under lock first won't miss an earlier
                // completion.
                sessionHolder[0] = session;
                synchronized (lock) {
                    lock.notifyAll();
                }
                break;
            }
            default: {
                sessionHolder[0] = session;
                synchronized (lock) {
                    lock.notifyAll();
                }
                break;
            }
        }
    }

}
