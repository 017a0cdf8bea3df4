/*
 * Watches a content URI and sends the user from the tool box screen back to the home screen once
 * minors mode is found to be off. The observer compares each change notification with the URI it
 * was built for, then reads the current mode through AppUtils. Navigation uses the activity held
 * by the panel, while the mode is read with the activity passed directly.
 */
package com.galderix.kit.utils;

import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

import com.galderix.kit.ui.home.HomeActivity;
import com.galderix.kit.ui.tools.ToolBoxActivity;
import com.galderix.kit.ui.tools.ToolBoxActivityHolder;

public final class MinorsModeObserver extends ContentObserver {
    public final Uri uri;
    public final ToolBoxActivityHolder panel;
    public final ToolBoxActivity activity;

    public MinorsModeObserver(Handler handler, Uri uri, ToolBoxActivityHolder toolBoxActivityHolder, ToolBoxActivity toolBoxActivity) {
        super(handler);
        this.uri = uri;
        this.panel = toolBoxActivityHolder;
        this.activity = toolBoxActivity;
    }

    /**
     * Notifications for any other URI are ignored; while the mode is still on, the method only
     * logs the change.
     */
    @Override
    public final void onChange(boolean z, Uri uri) {
        if (this.uri.equals(uri)) {
            boolean enabled = AppUtils.isMinorsMode(this.activity);
            ToolBoxActivity toolBoxActivity = this.panel.activity;
            LogUtils.info("检测到 minors_mode_enabled 变化 → " + enabled, "ToolBoxActivity.Observer");
            if (enabled) {
                return;
            }
            Intent intent = new Intent(toolBoxActivity, HomeActivity.class);
            intent.addFlags(603979776);
            // The tool box activity is finished right after the home screen starts, so it does not
            // stay on the back stack.
            toolBoxActivity.startActivity(intent);
            toolBoxActivity.finish();
        }
    }
}
