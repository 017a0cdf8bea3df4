/*
 * Adapts several callback interfaces to one of two activities and casts the stored activity
 * differently per callback. Image save toasts and viewer state changes assume a
 * MessageImageListActivity, while chat replies and errors assume an AiChatSettingsActivity. Each
 * instance must therefore be built with the activity that matches the callbacks it will receive,
 * as ImageActionClickListener and AiChatSettingsClickListener do.
 */
package com.galderix.kit.ui.message;

import android.net.Uri;
import android.widget.Toast;

import app.dallara.callbacks.ImageViewerListener;
import ai.chat.ChatCallback;
import com.gyf.immersionbar.ImmersionBar;
import com.galderix.kit.dallara.DallaRa;
import com.galderix.kit.utils.ActivityStatusBarTinter;
import com.galderix.kit.utils.StringListener;

/**
 * Callbacks for the image list (save result toasts, viewer state changes)
 * and for the AI settings connection test.
 */
public final class MessageCallbacks implements ImageViewerListener, StringListener, ChatCallback {
    public final androidx.appcompat.app.AppCompatActivity activity;

    public MessageCallbacks(androidx.appcompat.app.AppCompatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageChanged(int position) {
    }

    @Override
    public void onSelect(String result) {
        Toast.makeText((MessageImageListActivity) activity, "图片已保存", 0).show();
    }

    @Override
    public void onDismiss(String error) {
        Toast.makeText((MessageImageListActivity) activity, "保存失败", 0).show();
    }

    @Override
    public void onStateChanged(DallaRa dallaRa, int currentIndex, int state, Uri uri, int orientation) {
        MessageImageListActivity activity = (MessageImageListActivity) this.activity;
        // Orientation value 3 switches to full screen with transparent bars and light navigation
        // icons; 4 restores the normal bars with dark icons and re-tints the status bar; any other
        // value changes nothing.
        if (orientation == 3) {
            ImmersionBar.with(activity).fullScreen(true).transparentStatusBar()
                    .transparentNavigationBar().navigationBarColor(2131099686)
                    .navigationBarDarkIcon(false).init();
        } else if (orientation == 4) {
            ImmersionBar.with(activity).fullScreen(false).navigationBarColor(2131100467)
                    .transparentStatusBar().navigationBarColor(2131100467)
                    .navigationBarDarkIcon(true).init();
            ActivityStatusBarTinter.refresh(activity);
        }
    }

    @Override
    public void onStateChangeUpdate(int currentIndex, Uri drawable, float dragProgress, int maxProgress) {
    }

    @Override
    public void onContent(String text) {
        // Results are posted with runOnUiThread so the settings views are updated on the UI
        // thread; kind 1 shows success, and onError below uses kind 0 for failure.
        ConnectionStatusRunnable runnable = new ConnectionStatusRunnable(this, text, 1);
        ((AiChatSettingsActivity) activity).runOnUiThread(runnable);
    }

    @Override
    public void onError(String error) {
        ConnectionStatusRunnable runnable = new ConnectionStatusRunnable(this, error, 0);
        ((AiChatSettingsActivity) activity).runOnUiThread(runnable);
    }
}
