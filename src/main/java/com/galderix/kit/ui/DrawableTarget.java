/*
 * Glide listener that sees load success and failure without acting on either; returning false from
 * both lets Glide deliver the drawable or the error to the target as usual.
 */
package com.galderix.kit.ui;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public final class DrawableTarget implements RequestListener<Drawable> {
    @Override
    public final boolean onResourceReady(Drawable success, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) { Drawable drawable = success; return false; }

    @Override
    public final boolean onLoadFailed(GlideException error, Object model, Target<Drawable> target, boolean isFirstResource) { return false; }
}
