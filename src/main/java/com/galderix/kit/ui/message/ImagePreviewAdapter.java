package com.galderix.kit.ui.message;

import android.content.Context;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galderix.kit.adapter.ActionClickListener3;
import com.galderix.kit.dallara.DallaRa;
import imageload.ImageOptions;
import calendar.internal.RoundOutlineProvider;

import java.util.List;

public final class ImagePreviewAdapter extends s0.A_2 {
    public final Context context;
    public final List images;
    public final DallaRa dallaRa;
    public final ImageOptions requestOptions;
    /**
     * Maps each position to the ImageView last bound there. Entries are overwritten on rebind and
     * never removed.
     */
    public final SparseArray imageViews = new SparseArray();

    public ImagePreviewAdapter(Context context, List images, DallaRa dallaRa) {
        this.context = context;
        this.images = images;
        this.dallaRa = dallaRa;
        this.requestOptions = ImageOptions.create();
    }

    @Override
    public final int d() {
        // Returns 0 for a null list, which avoids a NullPointerException here. o still assumes a
        // non-null list.
        if (this.images == null) {
            return 0;
        }
        return this.images.size();
    }

    @Override
    public final void o(s0.Z_2 holder, int position) {
        ImageViewHolder viewHolder = (ImageViewHolder) holder;
        ImageItem2 itemData = (ImageItem2) this.images.get(position);
        ImageView imageView = (ImageView) viewHolder.a;

        ((com.bumptech.glide.j) com.bumptech.glide.b_2.d(this.context)
                .q(itemData.url)
                .b())
                .O(this.requestOptions)
                .I(imageView);

        // The view is stored before the click listener is attached, so the position already maps
        // to this view when it is clicked.
        this.imageViews.put(position, imageView);

        imageView.setOnClickListener(new ActionClickListener3(this, imageView, 12));
    }

    @Override
    public final s0.Z_2 q(ViewGroup parent, int viewType) {
        ImageView imageView = new ImageView(this.context);
        imageView.setBackgroundColor(this.context.getColor(2131100546));
        // -1 and -2 mean match-parent width and wrap-content height. SquareLayoutListener later
        // sets the height to the measured width.
        s0.K params = new s0.K(-1, -2);
        imageView.setLayoutParams(params);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Clipping must be on for the outline provider's shape to clip the image.
        imageView.setClipToOutline(true);
        imageView.setOutlineProvider(new RoundOutlineProvider(this, 2));
        imageView.getViewTreeObserver().addOnGlobalLayoutListener(new SquareLayoutListener(1, imageView));
        return new ImageViewHolder(imageView);
    }
}
