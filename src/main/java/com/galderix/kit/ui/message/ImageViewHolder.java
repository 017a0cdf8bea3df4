package com.galderix.kit.ui.message;

import android.view.View;

/**
 * Its item view is always the ImageView created in ImagePreviewAdapter.q.
 */
public final class ImageViewHolder extends s0.Z_2 {
    public ImageViewHolder(View view) {
        super(view);
    }
}
