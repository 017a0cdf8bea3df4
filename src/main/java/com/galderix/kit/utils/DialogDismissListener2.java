package com.galderix.kit.utils;

import android.animation.ValueAnimator;
import android.content.DialogInterface;

import app.screens.ItemDetailViews;

/** Closing the post preview stops its content auto-scroll and allows it again next time. */
public final class DialogDismissListener2 implements DialogInterface.OnDismissListener {
    public final boolean[] animated;
    public final ValueAnimator animator;
    public final ItemDetailViews views;

    public DialogDismissListener2(boolean[] animated, ValueAnimator animator, ItemDetailViews views) {
        this.animated = animated;
        this.animator = animator;
        this.views = views;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        animator.cancel();
        animated[0] = false;
        // The preview is gone, so the next link can open one again.
        ShareUtils.shareFlagA = false;
    }
}
