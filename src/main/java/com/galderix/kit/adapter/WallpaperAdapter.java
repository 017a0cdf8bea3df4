/*
 * Renders a grid of ShequPost thumbnails with one image per post: the first entry of
 * file_list_uri, or else the first comma-separated item of the file_list string. The type given at
 * construction fixes both the card aspect ratio, applied once per created holder, and the Glide
 * decode size, which is 450 for "wallpaper" and 300 otherwise. Each cell tap goes to a
 * ClickDispatcher2 of kind 7 built with the post and its holder.
 */
package com.galderix.kit.adapter;


import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;

import app.click.ClickDispatcher2;

import com.galderix.kit.R;
import com.galderix.kit.bean.ShequPost;
import com.galderix.kit.ui.tools.ResourceListListener;

import java.util.ArrayList;

/**
 * 壁纸 RecyclerView 适配器
 * 负责渲染壁纸网格列表和处理用户点击
 */
public final class WallpaperAdapter extends RecyclerView.Adapter {
    // 成员变量
    public final ArrayList posts;
    public final Context context;
    public final String type;        // 类型标识
    public final String aspectRatio;  // 宽高比(根据类型不同而不同)
    public PostClickListener clickListener;
    public ResourceListListener callback;
    /**
     * Both option sets centre-crop without disk caching and share one placeholder and error
     * drawable; only the decode size differs.
     */
    public static final RequestOptions postImageOptions = new RequestOptions()
            .override(300, 300)
            .centerCrop()
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .placeholder(2131100546)
            .error(2131100546);

    public static final RequestOptions wallpaperImageOptions = new RequestOptions()
            .override(450, 450)
            .centerCrop()
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .placeholder(2131100546)
            .error(2131100546);

    public static final DrawableTransitionOptions imageTransition = DrawableTransitionOptions.withCrossFade();

    public WallpaperAdapter(ArrayList posts, String type, Context context) {
        this.context = context;
        this.posts = posts != null ? posts : new ArrayList();

        //  壁纸类型
        this.type = type;
        // "wallpaper" gives a "1:1.5" ratio and any other value gives "1:1"; calling equals on the
        // literal lets a null type fall to "1:1" without throwing.
        this.aspectRatio = "wallpaper".equals(type) ? "1:1.5" : "1:1";

    }

    @Override
    public final int getItemCount() {
        return posts.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        WallpaperViewHolder imageHolder = (WallpaperViewHolder) holder;
        Uri imageUri = null;
        ShequPost post = (ShequPost) posts.get(position);

        //  获取图片URI
        if (post != null) {
            ArrayList<Uri> fileListUri = post.getFile_list_uri();
            // The URI list wins when it has at least one entry; the raw string is parsed only when
            // that list is null or empty.
            if (fileListUri != null && !fileListUri.isEmpty()) {
                imageUri = fileListUri.get(0);
            } else if (post.getFile_list() != null && !post.getFile_list().isEmpty()) {
                //  如果file_list_uri为空,尝试从file_list解析
                String fileList = post.getFile_list();
                // "a.jpg,b.jpg" parses just "a.jpg", while a string with no comma is parsed whole.
                if (fileList.contains(",")) {
                    // 如果有多个图片,只取第一个
                    String[] parts = fileList.split(",");
                    imageUri = Uri.parse(parts[0]);
                } else {
                    // 单个图片
                    imageUri = Uri.parse(fileList);
                }
            }


            // With no image found, the Glide request is cleared and the resource set to 0, which
            // empties the view so a recycled cell doesn't show an old picture.
            if (imageUri != null) {
                //  根据类型选择图片配置
                RequestOptions options = "wallpaper".equals(this.type)
                        ? wallpaperImageOptions
                        : postImageOptions;
                Glide.with(imageHolder.image)
                        .load(imageUri)
                        .apply(options)
                        .transition(imageTransition)
                        .into(imageHolder.image);
            } else {
                // 空状态处理
                RequestManager glideManager = Glide.with(imageHolder.image);
                ImageView imageView = imageHolder.image;
                glideManager.clear(imageView);
                imageHolder.image.setImageResource(0);
            }

            // 设置点击事件
            imageHolder.itemView.setOnClickListener(new ClickDispatcher2(
                    this,
                    post,
                    imageHolder,
                    7
            ));
        }

    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(this.context);
        View view = inflater.inflate(R.layout.item_wallpaper, parent, false);

        WallpaperViewHolder viewHolder = new WallpaperViewHolder(view);

        CardView cardView = view.findViewById(R.id.cardView);
        // The holder's image is assigned here, because WallpaperViewHolder's constructor leaves it
        // null.
        viewHolder.image = view.findViewById(R.id.thumbnail_388);

        //  设置CardView的宽高比
        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) cardView.getLayoutParams();
        layoutParams.dimensionRatio = this.aspectRatio;
        cardView.setLayoutParams(layoutParams);

        return viewHolder;
    }
}
