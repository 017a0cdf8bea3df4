package com.galderix.kit.ui.tools;

import android.view.View;
import android.widget.ImageView;

public final class ImageViewHolder extends s0.Z_2 {
    public ImageView imageView;

    public ImageViewHolder(View itemView) {
        super(itemView);
    }
}
