/*
 * Holds every view of one post row in the comment list: author, time, expandable content, mood,
 * image grid, nested comment list, like and comment counters, and a loading bar. The row's click
 * and long-click listeners are attached here, once per holder, and are given the holder itself
 * rather than a position. The owning adapter is kept on the holder, so code that receives only the
 * holder can reach the adapter.
 */
package com.galderix.kit.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.click.ClickDispatcher;

import com.galderix.kit.R;
import com.galderix.kit.base.ExpandTextView;
import com.galderix.kit.widget.NineGridView;


public final class PostViewHolder6 extends RecyclerView.ViewHolder {
    /**
     * Lets code that receives only this holder reach the adapter that created it.
     */
    public final PostPlListAdapter parentAdapter; // 父 Adapter
    public final ImageView avatar;
    public final TextView nameView;
    public final ImageView vipIcon;
    public final TextView timeView;
    public final ExpandTextView contentView;
    public final TextView moodView;
    public final LinearLayout imageContainer;
    public final ImageView imageContainerIcon;
    public final NineGridView imageGrid;
    public final RecyclerView commentList; // 评论列表
    public final LinearLayout likeContainer;
    public final TextView likeCount;
    public final TextView commentCount;
    public final LinearLayout commentContainer;
    public final ImageView likeIcon;
    public final ProgressBar loadingBar;

    public PostViewHolder6(PostPlListAdapter adapter, View view) {
        super(view);
        this.parentAdapter = adapter;
        this.avatar = view.findViewById(R.id.avatar);
        this.nameView = view.findViewById(R.id.name);
        this.vipIcon = view.findViewById(R.id.vip_icon);
        this.timeView = view.findViewById(R.id.message);
        this.contentView = view.findViewById(R.id.content);
        this.moodView = view.findViewById(R.id.emoji);
        this.imageContainer = view.findViewById(R.id.image_container);
        this.imageContainerIcon = view.findViewById(R.id.image_container_icon);
        this.imageGrid = view.findViewById(R.id.GridLayout);
        this.commentList = view.findViewById(R.id.comment_list);
        this.likeContainer = view.findViewById(R.id.like_container);
        this.likeCount = view.findViewById(R.id.like_count_pl);
        this.commentCount = view.findViewById(R.id.comment_count);
        this.commentContainer = view.findViewById(R.id.comment_container);
        this.likeIcon = view.findViewById(R.id.like_icon_pl);
        this.loadingBar = view.findViewById(R.id.loading_progress_bar);

        // Both listeners receive this holder, each with a kind number that selects its branch.
        view.setOnClickListener(new ClickDispatcher(this, 4));
        view.setOnLongClickListener(new PostLongClickListener(this, 1));
    }
}
