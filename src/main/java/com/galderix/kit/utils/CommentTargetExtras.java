/*
 * Fills an Intent with extras that point a screen at a comment. With topCommentId 0 it only sets
 * focus_comment_id; otherwise it asks for the comment detail to open.
 */
package com.galderix.kit.utils;

import android.content.Intent;

public final class CommentTargetExtras implements IntentCallback {
    public final int topCommentId;
    public final int focusCommentId;
    public final int groupCommentId;

    public CommentTargetExtras(int value, int commentId, int groupId) {
        this.topCommentId = value;
        this.focusCommentId = commentId;
        this.groupCommentId = groupId;
    }

    @Override
    public final void onResult(Intent intent) {
        int i = this.topCommentId;
        int i2 = this.focusCommentId;
        if (i == 0) {
            intent.putExtra("focus_comment_id", i2);
            return;
        }
        intent.putExtra("open_comment_detail", true);
        intent.putExtra("top_comment_id", i);
        intent.putExtra("detail_focus_comment_id", i2);
        int i3 = this.groupCommentId;
        // A non-positive group id falls back to the focus id; for example, group 0 and focus 57
        // give group_comment_id 57.
        intent.putExtra("group_comment_id", i3 > 0 ? i3 : i2);
    }
}
