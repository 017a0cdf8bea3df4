/*
 * Dismiss listener for the update dialog. It clears the dialog and host references in
 * AppConfigManager, then runs the dismiss callback unless skipCallback is set or no callback was
 * given.
 */
package com.galderix.kit.utils;

import android.content.DialogInterface;

import com.galderix.kit.ui.StartupStep;

/** 升级弹窗关闭后清理弹窗引用，并按需执行关闭回调 */
public final class DialogDismissListener implements DialogInterface.OnDismissListener {
    public final boolean skipCallback;
    public final StartupStep dismissCallback;

    public DialogDismissListener(boolean skipCallback, StartupStep dismissCallback) {
        this.skipCallback = skipCallback;
        this.dismissCallback = dismissCallback;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        // Cleared on every dismissal, even when the callback is skipped, so
        // ActivityLifecycleTracker no longer matches the old host.
        AppConfigManager.updateDialog = null;
        AppConfigManager.dialogActivity = null;
        StartupStep runnable = this.dismissCallback;
        if (this.skipCallback || runnable == null) {
            return;
        }
        runnable.run();
    }
}
