/*
 * Handles a tap on one image of ImagePreviewAdapter at a position captured when the listener was
 * made. If the adapter has an imageLoader, it loads that image into the holder's view. Otherwise,
 * if a removeListener is set, the image is taken out of the list and the listener receives the
 * shortened list and the removed image.
 */
package com.galderix.kit.adapter;

import android.view.View;

import com.galderix.kit.bean.Image;

public final class ImageClickListener implements android.view.View.OnClickListener {
    
    public final ImagePreviewAdapter adapter;
    public final int position;
    public final ImageViewHolder holder;
    
    public ImageClickListener(ImagePreviewAdapter adapter, int position, ImageViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }
    
    @Override
    public final void onClick(View v) {
        if (this.adapter.imageLoader != null) {
            adapter.imageLoader.loadImage(position, (Image) adapter.images.get(position), holder.image);
        } else if (this.adapter.removeListener != null) {
            Image removedImage = (Image) adapter.images.remove(position);
            // notifyItemRangeChanged rebinds the rows after the gap, so their listeners can pick
            // up the shifted positions.
            adapter.notifyItemRemoved(position);
            adapter.notifyItemRangeChanged(position, adapter.images.size() - position);
            adapter.removeListener.onImageRemoved(adapter.images, removedImage);
        }
    }
}
