/*
 * Shows image Uris as thumbnails, loading each with Glide using options and a cross-fade that all
 * instances share, and sends item taps to a ClickRouter. The list is held by reference, so edits
 * to it appear once the adapter is notified.
 */
package com.galderix.kit.adapter;


import androidx.recyclerview.widget.RecyclerView;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import app.adapter.ClickRouter;

import java.util.ArrayList;

public final class ImagePreviewAdapter2 extends RecyclerView.Adapter {
    /**
     * Built once in the static block and shared by every instance: 200x200 centre-cropped, no disk
     * cache, and the same drawable for placeholder and error.
     */
    public static final RequestOptions imageOptions;
    public static final DrawableTransitionOptions transitionOptions;
    public ArrayList uris;
    public final Context context;
    public CallbackDispatcher clickListener;

    public ImagePreviewAdapter2(Context context, ArrayList uris) {
        this.context = context;
        this.uris = uris;
    }

    @Override
    public final int getItemCount() {
        return this.uris.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ImageViewHolder3 imageViewHolder = (ImageViewHolder3) holder;
        Uri uri = (Uri) this.uris.get(position);
        // A null Uri skips both the load and the listener, so a recycled holder keeps its previous
        // image and click handler.
        if (uri != null) {
            Glide.with(imageViewHolder.thumbnail).load(uri).apply(imageOptions).transition(transitionOptions)
                    .into(imageViewHolder.thumbnail);
            ClickRouter clickRouter = new ClickRouter(this, imageViewHolder, 6);
            imageViewHolder.itemView.setOnClickListener(clickRouter);
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so that RecyclerView adds the view itself.
        View view = LayoutInflater.from(this.context).inflate(2131558700, parent, false);
        ImageViewHolder3 viewHolder = new ImageViewHolder3(view);
        viewHolder.thumbnail = (ImageView) view.findViewById(2131362696);
        return viewHolder;
    }

    static {
        transitionOptions = DrawableTransitionOptions.withCrossFade();
        imageOptions = new RequestOptions().override(200, 200).centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(2131100546).error(2131100546);
    }
}
