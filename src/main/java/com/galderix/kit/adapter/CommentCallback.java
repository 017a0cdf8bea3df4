package com.galderix.kit.adapter;

import app.color.MediaTask;

import com.galderix.kit.utils.AnimationEndListener;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.LinkClickListener;

/**
 * Span listener of the "查看全部回复(N条)" line under a post (kind 3): a tap on either part runs
 * the row's MediaTask, which opens the post's comments. Kind 0 is the like result of a feedback
 * post row (ClickRouter kind 9): a failure shows the server's message.
 */
public final class CommentCallback implements LinkClickListener, AnimationEndListener {
    public final Object owner;
    public final int kind;

    public CommentCallback(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public final void onLinkClicked(String text) {
        ((MediaTask) this.owner).run();
    }

    @Override
    public final void onPraiseResult(String msg, boolean success) {
        if (!success && msg != null) {
            AppUtils.showToast(((FeedbackPostAdapter) this.owner).context, msg);
        }
    }
}
