/*
 * Keeps direct references to the child views of one feed row, so that an adapter can bind a post
 * without searching the view tree on every bind. The constructor looks up each public field once,
 * by resource id, in the inflated item layout. Because the fields are final, each holder stays
 * tied to the same row views for as long as RecyclerView recycles it.
 */
package com.galderix.kit.adapter;


import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galderix.kit.R;
import com.galderix.kit.base.ExpandTextView;
import com.galderix.kit.widget.NineGridView;

public final class FeedViewHolder extends RecyclerView.ViewHolder {
    public final ImageView avatarView;
    public final TextView titleView;
    public final TextView timeView;
    public final TextView subtitleView;
    public final ExpandTextView contentView;
    public final NineGridView imageGrid;
    public final LinearLayout likeLayout;
    public final TextView countView;
    public final LinearLayout commentLayout;
    public final ImageView expandIcon;

    /**
     * Precondition: itemView must come from a layout that contains these ids, because findViewById
     * returns null for any missing id and leaves that field null.
     */
    public FeedViewHolder(@NonNull View itemView) {
        super(itemView);
        avatarView =itemView.findViewById(R.id.icon);
        titleView =itemView.findViewById(R.id.title);
        timeView =itemView.findViewById(R.id.time);
        subtitleView =itemView.findViewById(R.id.subtitle);
        contentView=itemView.findViewById(R.id.content);
        imageGrid=itemView.findViewById(R.id.image);
        likeLayout=itemView.findViewById(R.id.like);
        // commentLayout is bound to the view with id expand, so a layout change must keep that id
        // on the intended view.
        commentLayout=itemView.findViewById(R.id.expand);
        expandIcon=itemView.findViewById(R.id.expand_icon);
        countView=itemView.findViewById(R.id.count);
        final TextView likeTitle = itemView.findViewById(R.id.like_title);
        final LinearLayout likers = itemView.findViewById(R.id.like_grid);
    }
}
