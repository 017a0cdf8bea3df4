/*
 * Holder whose root view is the image itself; a root that is not an ImageView fails the cast.
 */
package com.galderix.kit.adapter;


import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

public final class SimpleImageViewHolder extends RecyclerView.ViewHolder {
    public final ImageView image;

    public SimpleImageViewHolder(View imv) {
        super( imv );
        image = (ImageView) imv;
    }
}
