/*
 * Glide listener that resizes a message image's CardView to the loaded picture's aspect ratio at
 * the fixed width maxWidth. It acts only while the ImageView still carries the tag given for this
 * load and is attached to a window, so a recycled row is not resized for another image. It always
 * returns false, so Glide still shows the result on its target as usual.
 */
package com.galderix.kit.adapter;


import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;

import com.galderix.kit.utils.AppUtils;

public final class ImageSizeCallback implements RequestListener {

    public final MessageAdapter owner;
    public final ImageView imageView;
    public final CardView cardView;
    public final String tag;
    public final int maxWidth;

    public ImageSizeCallback(MessageAdapter owner, ImageView imageView, CardView cardView, String tag, int maxWidth) {
        this.owner = owner;
        this.imageView = imageView;
        this.cardView = cardView;
        this.tag = tag;
        this.maxWidth = maxWidth;
    }

    @Override
    public final boolean onResourceReady(Object result, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
        Drawable drawable = (Drawable) result;
        owner.getClass();
        if (!tag.equals(imageView.getTag()) || !imageView.isAttachedToWindow()) {
            return false;
        }
        int intrinsicWidth = drawable.getIntrinsicWidth();
        int intrinsicHeight = drawable.getIntrinsicHeight();
        // A drawable with no intrinsic size (zero or negative) leaves the card as it is.
        if (intrinsicWidth > 0 && intrinsicHeight > 0) {
            float ratio = intrinsicHeight / (float) intrinsicWidth;
            // keep the aspect ratio between 1:3 and 3:1
            if (ratio > 3.0f)               ratio = 3.0f;
            else if (ratio < 0.33333334f)   ratio = 0.33333334f;
            // Example with maxWidth 600: a 400x1600 image gives ratio 4, which is clamped to 3, so
            // the height is 1800. A 1600x400 image gives 0.25, which is raised to one third, so
            // the height is 200.
            int i = Math.round(maxWidth * ratio);

            int currentH = cardView.getLayoutParams() != null
                    ? cardView.getLayoutParams().height : -1;
            // An unchanged height is skipped, which avoids a needless layout pass; missing layout
            // params count as -1, so they always resize.
            if (currentH != i) {
                AppUtils.setViewSize(maxWidth, i, 0, cardView);
            }
        }
        return false;
    }

    @Override
    public final boolean onLoadFailed(GlideException error, Object model, Target target, boolean isFirstResource) {
        // Failures are left to Glide's own error handling.
        return false;
    }
}
