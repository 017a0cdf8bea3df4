/*
 * Builds three shared objects for adapters once, in a static initializer: a RecycledViewPool,
 * Glide request options and a cross-fade transition. Being static final, one instance of each is
 * shared by every class that reads them.
 */
package com.galderix.kit.adapter;


import androidx.recyclerview.widget.RecyclerView;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.galderix.kit.R;

/**
 * Shared defaults for adapters: a list callback, image request options and a transition.
 */
public abstract class ImageLoadConfig {
    public static final RecyclerView.RecycledViewPool itemCallback;
    public static final RequestOptions defaultOptions;
    public static final DrawableTransitionOptions defaultTransition;

    static {
        itemCallback = new RecyclerView.RecycledViewPool();
        // Images are scaled with fitCenter and never written to the disk cache; the same color
        // resource shows while loading and on failure.
        defaultOptions = new RequestOptions()
                .fitCenter()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .placeholder(R.color.userimg)
                .error(R.color.userimg);
        defaultTransition = DrawableTransitionOptions.withCrossFade();
    }
}
