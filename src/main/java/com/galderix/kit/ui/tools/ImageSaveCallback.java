/*
 * Serves two roles for the resource browser: as an image viewer listener it tracks page changes
 * and shows or hides the image action bar, and as a StringListener it receives the result of
 * saving an image. The save path starts in FindResourceClickListener, which sets loading and shows
 * a loading dialog; onSelect and onDismiss undo both.
 */
package com.galderix.kit.ui.tools;

import android.net.Uri;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.galderix.kit.dallara.DallaRa;
import com.galderix.kit.utils.StringListener;

import common.CardDialog;
import androidx.transition.AutoTransition;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;
import app.dallara.callbacks.ImageViewerListener;

public final class ImageSaveCallback implements ImageViewerListener, StringListener {
    public final FindResourceActivity activity;

    public ImageSaveCallback(FindResourceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageChanged(int index) {
        // Each viewer page change makes the activity show the post at that index.
        this.activity.showPost(index);
    }

    @Override
    public void onStateChangeUpdate(int index, Uri uri, float v, int statusCode) {
        // Status code 4 hides the action bar at once, with no transition.
        if (statusCode == 4) {
            activity.binding.imageActionBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSelect(String str) {
        // 保存成功
        FindResourceActivity activity = this.activity;
        // Clearing the flag lets FindResourceClickListener accept another save tap.
        activity.loading = false; // 重置状态标志
        CardDialog.hideLoading(); // 关闭加载对话框
        Toast.makeText(activity, "图片已保存", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDismiss(String str) {
        // 保存失败
        FindResourceActivity activity = this.activity;
        // Failure resets the same state as success, so a failed save does not block later saves.
        activity.loading = false;
        CardDialog.hideLoading();
        Toast.makeText(activity, "保存失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onStateChanged(DallaRa watcher, int index, int count, Uri uri, int statusCode) {
        if (statusCode == 3) {
            FindResourceActivity activity = this.activity;
            RelativeLayout actionBar = activity.binding.imageActionBar;
            Transition transition = new AutoTransition();
            transition.setDuration(100L);
            // The delayed transition must begin before the visibility change, so that the change
            // fades in over 100 ms instead of jumping.
            TransitionManager.beginDelayedTransition(actionBar, transition);
            activity.binding.imageActionBar.setVisibility(View.VISIBLE);
        }
    }
}
