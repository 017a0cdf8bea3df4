/*
 * Runs on the UI thread with the outcome of one-click pre-verification. Mode 0 sends MainActivity
 * to the login screen, and any other mode configures FlyVerify's page and starts verification with
 * a MainActivityCallback. activity.finished marks a verification as started; LoginCallback clears
 * it on each failure path.
 */
package com.galderix.kit.ui;

import cn.fly.verify.FlyVerify;
import cn.fly.verify.datatype.UiSettings;

import com.galderix.kit.ui.login.OneClickLoginAdapter;

public final class OneClickLoginRunnable implements Runnable {

    public final int mode;
    public final OneClickVerifyCallback owner;

    public OneClickLoginRunnable(OneClickVerifyCallback owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void run() {
        final OneClickVerifyCallback owner = this.owner;
        switch (mode) {
            case 0:
                owner.activity.goToLogin();
                break;
            default:
                final MainActivity activity = owner.activity;
                // Skips a second start, or one on a finishing or destroyed activity; the flag is
                // set before verify is called.
                if (activity.isFinishing() || activity.isDestroyed() || activity.finished) {
                    return;
                }
                activity.finished = true;

                // In light mode the status bar text is black; in night mode it is not.
                boolean nightMode = (activity.getResources().getConfiguration().uiMode & android.content.res.Configuration.UI_MODE_NIGHT_MASK) == android.content.res.Configuration.UI_MODE_NIGHT_YES;

                FlyVerify.setUiSettings(new UiSettings.Builder()
                        .setImmersiveTheme(true)
                        .setImmersiveStatusTextColorBlack(!nightMode)
                        .setNeedFitsSystemWindow(Boolean.FALSE)
                        .setNavHidden(true)
                        .build());

                // UI settings, adapter class and auto-finish options are all set before verify
                // opens the page.
                FlyVerify.setAdapterClass(OneClickLoginAdapter.class);
                FlyVerify.autoFinishOAuthPage(true);
                FlyVerify.otherLoginAutoFinishOAuthPage(true);
                FlyVerify.verify(new MainActivityCallback(activity));
                break;
        }
    }
}
