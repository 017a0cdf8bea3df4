/*
 * Handles a click on a comment in the post detail screen, using the action code fixed at
 * construction to decide what opens. Codes 0 and 1 both build a ShareHelper preview for the
 * comment's file list, starting at the activity's current dallaRa position. They differ only in
 * the PostDetailListener code, 9 or 10, that is set as the preview's size callback. Any other code
 * opens a CommentDetailSheet for the comment.
 */
package com.galderix.kit.ui;

import android.view.View;

import com.galderix.kit.bean.ShequPostPl;
import com.galderix.kit.utils.ShareHelper;
import com.galderix.kit.utils.CommentDetailSheet;

public final class PostDetailCommentClickListener implements View.OnClickListener {
    public final int action;
    public final PostDetailActivity activity;
    public final ShequPostPl comment;

    public PostDetailCommentClickListener(PostDetailActivity activity, ShequPostPl comment, int i) {
        this.action = i;
        this.activity = activity;
        this.comment = comment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0: {
                PostDetailActivity activity = this.activity;
                ShequPostPl comment = this.comment;
                ShareHelper preview = ShareHelper.forPostReply(activity.binding.root.getContext(), comment, comment.getFile_list_uri(), activity.dallaRa.getCurrentPosition());
                preview.sizeCallback = new PostDetailListener(activity, 9);
                preview.show();
                return;
            }
            case 1: {
                PostDetailActivity activity = this.activity;
                ShequPostPl comment = this.comment;
                ShareHelper preview = ShareHelper.forPostReply(activity.binding.root.getContext(), comment, comment.getFile_list_uri(), activity.dallaRa.getCurrentPosition());
                preview.sizeCallback = new PostDetailListener(activity, 10);
                preview.show();
                return;
            }
            default: {
                PostDetailActivity activity = this.activity;
                ShequPostPl comment = this.comment;
                CommentDetailSheet sheet = CommentDetailSheet.show(activity.binding.root.getContext(), comment);
                // Both callbacks are static fields of CommentDetailSheet, so every sheet shares
                // them and the last click to reach here replaces them. They must be set before
                // showDialog runs.
                CommentDetailSheet.currentSelection = new PostDetailListener(activity, 7);
                CommentDetailSheet.activeCallback = new PostDetailListener(activity, 8);
                sheet.showDialog();
                return;
            }
        }
    }
}
