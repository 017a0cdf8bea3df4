/*
 * Shows a list of Image thumbnails and marks the one whose path matches selectedPath. Each bind
 * loads the picture with Glide at 220 by 220 pixels, caching the source data on disk. It draws a 3
 * dp blue stroke on the selected card, sets edge margins and attaches click listeners. Changing
 * the selection through setSelectedPath redraws every row.
 */
package com.galderix.kit.adapter;


import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.galderix.kit.R;
import com.galderix.kit.bean.Image;
import com.galderix.kit.utils.AppUtils;

import java.util.ArrayList;

public final class ImagePreviewAdapter extends RecyclerView.Adapter {
    public final Context context;
    public final ArrayList images;
    public ImageSelectListener selectListener;
    public ImageRemoveListener removeListener;
    public OnImageLoadListener imageLoader;
    /**
     * The path of the highlighted image, compared by equals in onBindViewHolder; null highlights
     * nothing.
     */
    public String selectedPath;

    public ImagePreviewAdapter(Context context, ArrayList images) {
        this.context = context;
        this.images = images;
    }

    public void setSelectedPath(String selectedPath) {
        // The reference test covers the same string and both null; otherwise a null new value
        // counts as a change, and equals decides the rest. Because old and new rows aren't tracked
        // by index, the whole list is rebound.
        if (selectedPath != this.selectedPath && (selectedPath == null || !selectedPath.equals(this.selectedPath))) {
            this.selectedPath = selectedPath;
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService("layout_inflater");
        // Inflated with no parent, so the layout's root params are dropped; the next line sets
        // WRAP_CONTENT (-2) for both width and height.
        View view = inflater.inflate(R.layout.item_image, (ViewGroup) null);
        view.setLayoutParams(new RecyclerView.LayoutParams(-2, -2));
        return new ImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ImageViewHolder imageViewHolder = (ImageViewHolder) holder;

        Glide.with(this.context).load(((Image) this.images.get(position)).getPath()).override(220, 220).diskCacheStrategy(DiskCacheStrategy.DATA).into(imageViewHolder.image);

        // Unselected cards get stroke width 0, so the blue color set below shows only on the
        // matching card, e.g. selectedPath "a.jpg" strokes just the image whose path is "a.jpg".
        int stroke = 0;
        Image image = (Image) this.images.get(position);
        if (image != null && image.getPath() != null) {
            if (image.getPath().equals(this.selectedPath)) {
                stroke = AppUtils.dpToPx(context, 3.0F);
            }
        }
        imageViewHolder.imageCard.setStrokeWidth(stroke);
        imageViewHolder.imageCard.setStrokeColor(ContextCompat.getColor(context, R.color.colorBlue));

        // Index 0 gets a 16 dp left margin and index 8 a 16 dp right margin; every other index is
        // reset to zero, because recycled views keep old margins.
        if (position == 0) {
            AppUtils.setMargins(imageViewHolder.container, AppUtils.dpToPx(context, 16.0F), 0, 0, 0);
        } else if (position == 8) {
            AppUtils.setMargins(imageViewHolder.container, 0, 0, AppUtils.dpToPx(context, 16.0F), 0);
        } else {
            AppUtils.setMargins(imageViewHolder.container, 0, 0, 0, 0);
        }

        imageViewHolder.itemView.setOnClickListener(new ImageClickListener(this, position, imageViewHolder));
        // The shadow card uses AdapterClickListener with kind 4 and the bound position, apart from
        // the whole-item click.
        imageViewHolder.shadowCard.setOnClickListener(new AdapterClickListener(this, position, 4));
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return this.images == null ? 0 : this.images.size();
    }
}
