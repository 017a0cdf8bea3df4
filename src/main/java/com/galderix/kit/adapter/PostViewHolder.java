/*
 * Keeps the views of one feedback-post row, found by id once when the holder is built, so binding
 * a reused row only reads these fields. It serves both row layouts, and findViewById gives null
 * for an id a layout lacks, so a field may be null in one of them.
 */
package com.galderix.kit.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.galderix.kit.R;
import com.galderix.kit.base.ExpandTextView;

/**
 * Row of a help-and-feedback post (item_feedback_post and item_feedback_post2): author, text,
 * time, the status card with its label, type, like and collect counts, and the action bar.
 */
public class PostViewHolder extends RecyclerView.ViewHolder {
    public final ImageView avatar;
    public final TextView nickname;
    public final ExpandTextView content;
    public final TextView timeText;
    public final CardView imageCard;
    /**
     * From here the names and ids differ: likeText is the status label, commentText the type
     * label, viewText the like count, shareText the collect count and moreIcon the like icon; go
     * by the ids below.
     */
    public final TextView likeText;
    public final TextView commentText;
    public final TextView viewText;
    public final TextView shareText;
    public final View actionBar;
    public final ImageView moreIcon;

    public PostViewHolder(View view) {
        super(view);
        this.avatar = (ImageView) view.findViewById(R.id.avatar);
        this.nickname = (TextView) view.findViewById(R.id.nickname);
        this.content = (ExpandTextView) view.findViewById(R.id.postContent);
        this.timeText = (TextView) view.findViewById(R.id.time_text);
        this.imageCard = (CardView) view.findViewById(R.id.status_card);
        this.likeText = (TextView) view.findViewById(R.id.status_text);
        this.commentText = (TextView) view.findViewById(R.id.type_text);
        this.viewText = (TextView) view.findViewById(R.id.like_count);
        this.shareText = (TextView) view.findViewById(R.id.collect_count);
        this.actionBar = view.findViewById(R.id.action_bar);
        this.moreIcon = (ImageView) view.findViewById(R.id.like_icon);
    }
}
