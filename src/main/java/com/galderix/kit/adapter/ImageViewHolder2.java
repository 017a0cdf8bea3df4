/*
 * Holds one row's image view and divider view, found once so binding code can set them directly.
 */
package com.galderix.kit.adapter;


import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.galderix.kit.R;


public final class ImageViewHolder2 extends RecyclerView.ViewHolder {
    public final ImageView imageView;
    public final View divider;

    public ImageViewHolder2(View view) {
        super(view);
        this.imageView = view.findViewById(R.id.item_image);
        this.divider = view.findViewById(R.id.divider_line);
    }
}
