package com.galderix.kit.adapter;

import android.view.View;
import android.widget.ImageView;

/**
 * The item view itself must be an ImageView, or the cast throws.
 */
public final class SimpleImageViewHolder extends s0.Z_2 {
    public final ImageView image;

    public SimpleImageViewHolder(View imv) {
        super( imv );
        image = (ImageView) imv;
    }
}
