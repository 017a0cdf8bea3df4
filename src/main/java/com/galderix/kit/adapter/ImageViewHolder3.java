package com.galderix.kit.adapter;

import android.view.View;
import android.widget.ImageView;

import recycler.BaseViewHolder;

public final class ImageViewHolder3 extends BaseViewHolder {

    public ImageView thumbnail;

    public ImageViewHolder3(View view) {
        super(view);
    }
}
