package com.galderix.kit.adapter;

import app.color.MediaTask;

import com.galderix.kit.utils.LinkClickListener;

/**
 * Span listener of the "查看全部回复(N条)" line under a post (kind 3): a tap on either part runs
 * the row's MediaTask, which opens the post's comments.
 */
public final class CommentCallback implements LinkClickListener {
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
}
