/*
 * Runnable that notifies one static listener list. Mode 0 runs every Runnable in
 * SensitiveWordChecker.changeListeners; any other mode calls onChanged on each entry of
 * UserManager.loginObservers.
 */
package com.galderix.kit.utils;

import java.util.Iterator;

import app.message2.UserChangeListener;

public final class ListenerDispatchTask implements Runnable {
    public final int mode;

    public ListenerDispatchTask(int i) {
        this.mode = i;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                Iterator it = SensitiveWordChecker.changeListeners.iterator();
                while (it.hasNext()) {
                    ((Runnable) it.next()).run();
                }
                return;
            default:
                Iterator<UserChangeListener> it2 = UserManager.loginObservers.iterator();
                while (it2.hasNext()) {
                    // An exception from one observer is swallowed so the rest are still notified;
                    // mode 0 has no such guard.
                    try {
                        it2.next().onChanged();
                    } catch (Exception e) {
                    }
                }
                return;
        }
    }
}
