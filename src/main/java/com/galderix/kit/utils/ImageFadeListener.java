/*
 * Two unrelated roles share one int. As a Glide Transition, it fades an ImageView from its current
 * drawable to the new one over peerId milliseconds. As a ResponseCallback, it logs whether a read
 * report for conversation peerId succeeded or failed.
 */
package com.galderix.kit.utils;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.request.transition.Transition;

import java.io.IOException;

public final class ImageFadeListener implements ResponseCallback, Transition<Object> {
    public final int peerId;

    public ImageFadeListener(int i) {
        this.peerId = i;
    }

    @Override
    public boolean transition(Object drawable, Transition.ViewAdapter target) {
        Drawable drawable2 = (Drawable) drawable;
        ImageView view = (ImageView) target.getView();
        Drawable drawable3 = view.getDrawable();
        if (drawable3 == null) {
            // A transparent first layer lets an empty view fade in from nothing, since
            // TransitionDrawable needs both layers.
            drawable3 = new ColorDrawable(Color.TRANSPARENT);
        }
        TransitionDrawable transitionDrawable = new TransitionDrawable(new Drawable[]{drawable3, drawable2});
        // With cross-fade off, the old layer stays fully drawn and the new one fades in on top of
        // it.
        transitionDrawable.setCrossFadeEnabled(false);
        transitionDrawable.startTransition(this.peerId);
        view.setImageDrawable(transitionDrawable);
        // Returning true tells Glide the drawable has already been set, so it does not set it
        // again.
        return true;
    }

    @Override
    public void onResponse(String str) {
        Log.d("MessageSyncHelper", "会话已读上报成功: peerId=" + this.peerId + ", resp=" + str);
    }

    @Override
    public void onFailure(IOException iOException) {
        Log.w("MessageSyncHelper", "会话已读上报失败（将自动重试）: peerId=" + this.peerId);
    }
}
