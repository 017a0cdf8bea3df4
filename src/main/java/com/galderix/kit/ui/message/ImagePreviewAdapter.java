/*
 * Shows ImageItem2 urls as square, round-cornered thumbnails in a RecyclerView. Views are created
 * in code, loaded with Glide and given a click listener when bound.
 */
package com.galderix.kit.ui.message;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import android.content.Context;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galderix.kit.adapter.ActionClickListener3;
import com.galderix.kit.dallara.DallaRa;
import com.bumptech.glide.request.RequestOptions;
import calendar.internal.RoundOutlineProvider;

import java.util.List;

public final class ImagePreviewAdapter extends RecyclerView.Adapter {
    public final Context context;
    /**
     * Holds ImageItem2 objects; a null list counts as zero items.
     */
    public final List images;
    public final DallaRa dallaRa;
    public final RequestOptions requestOptions;
    /**
     * Maps each position to the ImageView last bound there; a rebind replaces the entry.
     */
    public final SparseArray imageViews = new SparseArray();

    public ImagePreviewAdapter(Context context, List images, DallaRa dallaRa) {
        this.context = context;
        this.images = images;
        this.dallaRa = dallaRa;
        this.requestOptions = new RequestOptions();
    }

    @Override
    public final int getItemCount() {
        if (this.images == null) {
            return 0;
        }
        return this.images.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ImageViewHolder viewHolder = (ImageViewHolder) holder;
        // Items are cast to ImageItem2, so the list must hold only that type.
        ImageItem2 itemData = (ImageItem2) this.images.get(position);
        ImageView imageView = (ImageView) viewHolder.itemView;

        ((com.bumptech.glide.RequestBuilder) Glide.with(this.context)
                .load(itemData.url)
                .centerCrop())
                .apply(this.requestOptions)
                .into(imageView);

        // The view is recorded after loading starts, so each bound position can be found later.
        this.imageViews.put(position, imageView);

        // A new listener is set on every bind, so a recycled view never keeps the previous
        // position's listener.
        imageView.setOnClickListener(new ActionClickListener3(this, imageView, 12));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(this.context);
        imageView.setBackgroundColor(this.context.getColor(2131100546));
        // Full width (-1, MATCH_PARENT) and wrap-content height (-2) until the square listener
        // fixes the height.
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(-1, -2);
        imageView.setLayoutParams(params);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Clipping to the outline lets the outline provider's shape cut the image.
        imageView.setClipToOutline(true);
        imageView.setOutlineProvider(new RoundOutlineProvider(this, 2));
        // SquareLayoutListener with mode 1 sets the height to the width once, then unregisters
        // itself.
        imageView.getViewTreeObserver().addOnGlobalLayoutListener(new SquareLayoutListener(1, imageView));
        return new ImageViewHolder(imageView);
    }
}
