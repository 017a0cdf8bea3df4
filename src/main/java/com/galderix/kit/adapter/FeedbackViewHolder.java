/*
 * Caches the views of one item_feedback_pl row, found once at creation, so FeedbackPlListAdapter
 * can fill them on each bind without new lookups. It also keeps the owning adapter. The whole row
 * gets a FeedbackItemClickListener with code 1 at creation, so a tap that no child view handles
 * sends the row's position to the adapter's reply listener.
 */
package com.galderix.kit.adapter;


import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.galderix.kit.R;
import com.galderix.kit.base.ExpandTextView;
import com.galderix.kit.widget.NineGridView;

public final class FeedbackViewHolder extends RecyclerView.ViewHolder {
    public final LinearLayout commentContainer;
    public final ImageView avatar;
    public final TextView nameText;
    public final LinearLayout likeLayout;
    public final ImageView likeIcon;
    public final CardView commentCard;
    /**
     * Collapsible text view that the adapter configures with a width, a line limit and suffix
     * colors.
     */
    public final ExpandTextView contentText;
    /**
     * Grid that shows a post's images through a PostImageAdapter.
     */
    public final NineGridView imageGrid;
    public final TextView officialBadge;
    public final TextView timeText;
    public final TextView likeCountText;
    /**
     * Owning adapter, whose item list and listeners this row's click handler reads.
     */
    public final FeedbackPlListAdapter adapter;

    public FeedbackViewHolder(FeedbackPlListAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;
        avatar = (ImageView) view.findViewById(R.id.feedback_pl_avatar);
        nameText = (TextView) view.findViewById(R.id.feedback_pl_name);
        officialBadge = (TextView) view.findViewById(R.id.feedback_pl_official);
        timeText = (TextView) view.findViewById(R.id.tv_time);
        likeCountText = (TextView) view.findViewById(R.id.feedback_pl_like_count);
        likeLayout = (LinearLayout) view.findViewById(R.id.feedback_pl_like_layout);
        likeIcon = (ImageView) view.findViewById(R.id.feedback_pl_like_icon);
        contentText = (ExpandTextView) view.findViewById(R.id.tv_detail);
        imageGrid = (NineGridView) view.findViewById(R.id.feedback_pl_nine_grid);
        commentCard = (CardView) view.findViewById(R.id.feedback_pl_comment_card);
        commentContainer = (LinearLayout) view.findViewById(R.id.feedback_pl_comment_container);
        // Set once here, not on each bind, because the listener reads the position only when
        // clicked.
        view.setOnClickListener(new FeedbackItemClickListener(adapter, this, 1));
    }
}
