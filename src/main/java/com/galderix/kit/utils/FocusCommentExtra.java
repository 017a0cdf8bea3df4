/*
 * Adds focus_comment_id to an Intent only when the id is positive; zero or a negative id leaves it
 * unchanged.
 */
package com.galderix.kit.utils;

import android.content.Intent;

public final class FocusCommentExtra implements IntentCallback {
    public final int focusCommentId;

    public FocusCommentExtra(int value) {
        this.focusCommentId = value;
    }

    @Override
    public final void onResult(Intent intent) {
        if (this.focusCommentId > 0) {
            intent.putExtra("focus_comment_id", this.focusCommentId);
        }
    }
}
