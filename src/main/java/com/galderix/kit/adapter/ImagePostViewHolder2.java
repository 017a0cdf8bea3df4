/*
 * Post row holder that adds the image grid to the base views; its request options and transition
 * start null and are left for binding code to set.
 */
package com.galderix.kit.adapter;


import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import android.view.View;

import androidx.annotation.NonNull;

import com.galderix.kit.R;
import com.galderix.kit.widget.NineGridView;

public final class ImagePostViewHolder2 extends BasePostViewHolder2 {
    public final NineGridView imageGrid;
    public RequestOptions requestOptions;
    public DrawableTransitionOptions transition;

    public ImagePostViewHolder2(@NonNull View itemView) {
        super(itemView);
        this.imageGrid = itemView.findViewById(R.id.image_grid);
    }
}
