package com.galderix.kit.utils;

import android.content.Context;

import app.screens.SearchPanel;

import callbacks.ReplyCallback;

import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;
import com.galderix.kit.bean.FeedbackPostPl;
import com.galderix.kit.bean.User;

/**
 * Reply editor of a feedback comment dialog's reply list (the feedback counterpart of
 * ReplyDialogOpener): opens the reply panel for the comment at a position.
 */
public final class FeedbackReplyHelper {
    public final FeedbackCommentDialog owner;
    public final ShimmerRecyclerView recyclerView;

    public FeedbackReplyHelper(FeedbackCommentDialog owner, ShimmerRecyclerView recyclerView) {
        this.owner = owner;
        this.recyclerView = recyclerView;
    }

    /**
     * position must index owner.arrayList. Picker state and selected images are cleared first so
     * a reply starts without attachments.
     */
    public void showReplyDialog(int position) {
        FeedbackCommentDialog dialog = owner;
        ImagePickerSheet.release();
        SelectedImagePaths.clear();

        FeedbackPostPl comment = (FeedbackPostPl) dialog.arrayList.get(position);
        User commentUser = new Gson().fromJson(comment.getUser(), User.class);
        int postId = FeedbackCommentDialog.currentPost.getId();
        int commentId = comment.getId();

        // Records which comment is being replied to.
        dialog.offset = position;
        FeedbackCommentDialog.updateReplyTarget(dialog, "", 0);

        Context context = dialog.context;
        SearchPanel replyInput = SearchPanel.obtainForced(context);
        String name = commentUser == null ? "" : RemarkCache.getRemark(context, commentUser.getId(), commentUser.getName());
        ((TextInputEditText) replyInput.inputView).setHint("回复 " + name + ":");
        replyInput.setSelectListener(new ReplyCallback(postId, commentId, 6, this));
        replyInput.showDialog();
    }
}
