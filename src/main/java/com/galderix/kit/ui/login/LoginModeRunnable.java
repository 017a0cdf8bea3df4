/*
 * Wraps one deferred social login as a Runnable: mode 0 calls loginWithWeChat on the activity, and
 * any other mode calls loginWithQq. LoginClickListener builds it to hand to its privacy prompt.
 */
package com.galderix.kit.ui.login;

public final class LoginModeRunnable implements Runnable {
    public final int mode;
    public final LoginActivity activity;

    public LoginModeRunnable(LoginActivity activity2, int i) {
        this.mode = i;
        this.activity = activity2;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0: {
                int defaultFile = LoginActivity.DEFAULT_FILE;
                this.activity.loginWithWeChat();
                return;
            }
            default: {
                int defaultFile = LoginActivity.DEFAULT_FILE;
                this.activity.loginWithQq();
                return;
            }
        }
    }
}
