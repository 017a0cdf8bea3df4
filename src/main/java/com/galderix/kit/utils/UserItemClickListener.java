/*
 * One class serves as the click listener of the feedback comment sheet and, with kind 3, as the
 * submit callback of the reply input it opens. onClick for any kind other than 0 builds a
 * SearchPanel input and registers a new kind-3 instance on it. That instance's accept later reads
 * the current post from FeedbackCommentDialog and the picked images from the static
 * ImagePickerSheet list at submit time, not at click time.
 */
package com.galderix.kit.utils;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.google.android.material.textfield.TextInputEditText;
import com.galderix.kit.ui.UserDetailsActivity;

import app.screens.SearchPanel;

/**
 * Clicks in the feedback comment sheet: 0 opens the author's profile, 1 and 2 open the reply
 * input (2 with the images already picked); as the input's submit callback (3) it posts the text,
 * or uploads the picked images with it.
 */
public final class UserItemClickListener implements View.OnClickListener, StringCallback {
    public final FeedbackCommentDialog owner;
    public final int kind;

    public UserItemClickListener(FeedbackCommentDialog owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        Context ctx = owner.context;
        switch (kind) {
            case 0: {
                // Without a known user there is no profile to open, so the click is ignored.
                if (owner.user == null) return;
                Intent intent = new Intent(ctx, UserDetailsActivity.class);
                intent.putExtra("id", owner.user.getId());
                intent.putExtra("headImg", owner.user.getHeadimg());
                intent.putExtra("name", owner.user.getName());
                ctx.startActivity(intent);
                return;
            }
            default: {
                SearchPanel input = SearchPanel.obtain(ctx);
                // Only kind 1 puts the user's remark, as RemarkCache returns it for the id and
                // name, into the input hint.
                if (kind == 1 && owner.user != null) {
                    ((TextInputEditText) input.inputView).setHint("回复 " + RemarkCache.getRemark(ctx, owner.user.getId(), owner.user.getName()) + ":");
                }
                input.setSelectListener(new UserItemClickListener(owner, 3));
                // Only kind 2 preloads the shared picked-image list into the input; kind 1 leaves
                // it out even when images are picked.
                if (kind == 2 && !ImagePickerSheet.selectedImages.isEmpty()) {
                    input.updateList(ImagePickerSheet.selectedImages);
                }
                input.showDialog();
            }
        }
    }

    @Override
    public void accept(String content) {
        int postId = FeedbackCommentDialog.currentPost.getId();
        // Picked images take precedence: the text, even when empty, goes along with the upload.
        // Without images, empty text posts nothing.
        if (!ImagePickerSheet.selectedImages.isEmpty()) {
            FeedbackCommentDialog.uploadMedia(owner, owner.commentList, content, postId, 0);
        } else if (!content.isEmpty()) {
            FeedbackCommentDialog.publishComment(owner, owner.commentList, content, 0, "", postId, 0);
        }
    }
}
