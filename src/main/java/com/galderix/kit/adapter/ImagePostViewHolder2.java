package com.galderix.kit.adapter;

import android.view.View;

import androidx.annotation.NonNull;

import com.galderix.kit.R;
import com.galderix.kit.widget.NineGridView;

public final class ImagePostViewHolder2 extends BasePostViewHolder2 {
    public final NineGridView imageGrid;
    /**
     * Not set by the constructor; stays null until assigned from outside.
     */
    public p4.g_2 requestOptions;
    public i4.b_2 transition;

    public ImagePostViewHolder2(@NonNull View itemView) {
        super(itemView);
        this.imageGrid = itemView.findViewById(R.id.image_grid);
    }
}
