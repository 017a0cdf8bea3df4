/*
 * Adapts three callback interfaces onto a CommentDetailSheet. onResult passes an emoticon choice
 * to updateReplyHint. onTextSubmitted sends the reply either as plain text or through a media
 * upload, and onStateChanged reacts to the image viewer opening or closing. In both switches every
 * branch makes the same call, so mode does not change behaviour.
 */
package com.galderix.kit.utils;

import android.net.Uri;
import android.view.Window;

import androidx.core.content.ContextCompat;

import app.dallara.callbacks.ImageViewerListener;

import com.galderix.kit.App;
import com.galderix.kit.R;
import com.galderix.kit.dallara.DallaRa;

public final class CommentImageCallback implements ImageViewerListener, TextSubmitCallback, ResultCallback {
    public final int mode;
    public final CommentDetailSheet dialog;

    public CommentImageCallback(CommentDetailSheet commentDetailDialog, int i) {
        this.mode = i;
        this.dialog = commentDetailDialog;
    }

    @Override
    public void onResult(int index, String emoticonJson) {
        switch (mode) {
            case 2 -> {
                CommentDetailSheet.updateReplyHint(this.dialog, emoticonJson, index);
            }
            default -> {
                CommentDetailSheet.updateReplyHint(this.dialog, emoticonJson, index);
            }
        }
    }

    @Override
    public void onTextSubmitted(String content) {
        CommentDetailSheet dialog = this.dialog;
        switch (mode) {
            case 1 -> {
                // Selected images take priority: if any are selected, the text goes to uploadMedia
                // even when empty. With none selected, only non-empty text is submitted, and empty
                // text with no images does nothing. Both paths read the static currentPost, which
                // must be set.
                if (!content.isEmpty() && ImagePickerSheet.selectedImages.isEmpty()) {
                    CommentDetailSheet.submitComment(dialog, this.dialog.commentRecyclerView, content, 0, "", CommentDetailSheet.currentPost.getId(), 0);
                } else if (!ImagePickerSheet.selectedImages.isEmpty()) {
                    CommentDetailSheet.uploadMedia(dialog, this.dialog.commentRecyclerView, content, CommentDetailSheet.currentPost.getId(), 0);
                }
            }
            default -> {
                if (!content.isEmpty() && ImagePickerSheet.selectedImages.isEmpty()) {
                    CommentDetailSheet.submitComment(dialog, this.dialog.commentRecyclerView, content, 0, "", CommentDetailSheet.currentPost.getId(), 0);
                } else if (!ImagePickerSheet.selectedImages.isEmpty()) {
                    CommentDetailSheet.uploadMedia(dialog, this.dialog.commentRecyclerView, content, CommentDetailSheet.currentPost.getId(), 0);
                }
            }
        }
    }

    @Override
    public void onPageChanged(int position) {}

    @Override
    public void onStateChangeUpdate(int position, Uri uri, float progress, int state) {}

    @Override
    public void onStateChanged(DallaRa instance, int index, int action, Uri uri, int dragDirection) {
        // The window comes from the static CommentDetailSheet.dialog rather than this.dialog, so
        // that static field must be non-null here.
        Window window = CommentDetailSheet.dialog.getWindow();
        // Direction 3 makes the sheet non-cancelable, sets loading, turns the navigation bar black
        // and calls setLightStatusBar(false). Direction 4 reverses each step and requests the
        // light status bar only when isAppActive reports false. Other values change nothing.
        if (dragDirection == 3) {
            CommentDetailSheet.dialog.setCancelable(false);
            this.dialog.loading = true;
            if (window != null) {
                window.setNavigationBarColor(ContextCompat.getColor(this.dialog.context, R.color.black));
            }
            CommentDetailSheet.setLightStatusBar(false);
            LogUtils.info("点击了图片 [" + index + "]" + uri, "CommentDetailsUtils");
        } else if (dragDirection == 4) {
            CommentDetailSheet.dialog.setCancelable(true);
            this.dialog.loading = false;
            if (window != null) {
                window.setNavigationBarColor(ContextCompat.getColor(this.dialog.context, R.color.bulk_selection_background));
            }
            boolean appActive = AppUtils.isAppActive(App.instance);
            CommentDetailSheet.setLightStatusBar(!appActive);
            LogUtils.info("退出了查看大图", "CommentDetailsUtils");
        }
    }
}
