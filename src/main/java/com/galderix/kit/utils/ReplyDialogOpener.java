/*
 * Opens the reply input for one comment in a CommentDetailSheet's list. openReplyDialog clears any
 * image selection, reads the comment's author and ids, and records the position in the sheet. It
 * then shows a SearchPanel whose hint names the author and whose ReplyCallback carries the post
 * and comment ids.
 */
package com.galderix.kit.utils;

import android.content.Context;

import callbacks.ReplyCallback;

import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.google.android.material.textfield.TextInputEditText;
import com.galderix.kit.bean.ShequPostPl;
import com.galderix.kit.bean.User;

import app.screens.SearchPanel;

import java.lang.reflect.Type;

public final class ReplyDialogOpener {
    public final CommentDetailSheet presenter;
    public final ShimmerRecyclerView recyclerView;

    public ReplyDialogOpener(CommentDetailSheet presenter, ShimmerRecyclerView recyclerView) {
        this.presenter = presenter;
        this.recyclerView = recyclerView;
    }

    public void openReplyDialog(int position) {
        CommentDetailSheet dialog = presenter;
        ImagePickerSheet.release();
        SelectedImagePaths.clear();

        // The author arrives as JSON inside the comment and is parsed with the sheet's Gson;
        // CommentDetailSheet.currentPost must already be set, as the kind 0 branch of
        // ResponseHandler does.
        Type userType = new CommentDetailsUtils$5$1().getType();
        User commentUser = (User) dialog.gson.fromJson(((ShequPostPl) dialog.list.get(position)).getUser(), userType);

        int postId = CommentDetailSheet.currentPost.getId();
        int commentId = ((ShequPostPl) dialog.list.get(position)).getId();

        dialog.stateFlag = position;
        CommentDetailSheet.updateReplyHint(dialog, "", 0);

        Context context = dialog.context;

        SearchPanel replyInput = SearchPanel.obtainForced(context);
        String hint = "\u56de\u590d " + RemarkCache.getRemark(context, commentUser.getId(), commentUser.getName()) + ":";
        ((TextInputEditText) replyInput.inputView).setHint(hint);
        replyInput.setSelectListener(new ReplyCallback(


                        postId,

                        commentId,

                        5,
                        this
                ));
        replyInput.showDialog();
    }
}
