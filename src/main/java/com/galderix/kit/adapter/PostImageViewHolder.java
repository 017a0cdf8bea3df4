/*
 * Extends the PostViewHolder7 post row with the NineGridView found at R.id.save_back, used for
 * posts that carry images.
 */
package com.galderix.kit.adapter;

import android.view.View;

import com.galderix.kit.R;
import com.galderix.kit.widget.NineGridView;

/**
 * 带图帖子 ViewHolder（继承 {@link PostViewHolder7} 添加九宫格图片展示）。
 */
public final class PostImageViewHolder extends PostViewHolder7 {
    public final NineGridView imageGrid;

    public PostImageViewHolder(View itemView) { super(itemView); imageGrid = itemView.findViewById(R.id.save_back); }
}
