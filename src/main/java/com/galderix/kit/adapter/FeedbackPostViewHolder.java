/*
 * Looks up every view of a feedback comment row once, when the holder is built, and keeps the
 * views in public fields. Binding code and CommentResponseCallback use these fields; the callback
 * swaps loading for expandIcon after replies load. The holder also keeps its adapter and attaches
 * a ClickDispatcher, built from this holder and 2, to the whole row.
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

public final class FeedbackPostViewHolder extends RecyclerView.ViewHolder {
    /**
     * Kept on the holder so code that only receives the holder can still reach its adapter.
     */
    public final FeedbackPostPlPlListAdapter adapter;
    public final ImageView avatar;
    public final TextView name, time, content;
    public final ExpandTextView expandableText;
    public final TextView tag;
    public final LinearLayout fileLayout;
    public final ImageView fileIcon;
    public final NineGridView imageGrid;
    public final RecyclerView replyList;
    public final LinearLayout replyLayout;
    public final TextView replyText;
    public final ImageView expandIcon;
    public final ProgressBar loading;
    public final ImageView likeIcon;
    public final TextView likeCount;
    public final View view2;

    public FeedbackPostViewHolder(FeedbackPostPlPlListAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;

        avatar = itemView.findViewById(R.id.avatar);
        name = itemView.findViewById(R.id.name);
        time = itemView.findViewById(R.id.time);
        content = itemView.findViewById(R.id.content);
        expandableText = itemView.findViewById(R.id.expandable_text);
        tag = itemView.findViewById(R.id.tag);
        fileLayout = itemView.findViewById(R.id.fileLayout);
        fileIcon = itemView.findViewById(R.id.fileIcon);
        imageGrid = itemView.findViewById(R.id.imageGrid);
        replyList = itemView.findViewById(R.id.replyList);
        replyLayout = itemView.findViewById(R.id.replyLayout);
        replyText = itemView.findViewById(R.id.replyText);
        expandIcon = itemView.findViewById(R.id.expandIcon);
        loading = itemView.findViewById(R.id.loading);
        likeIcon = itemView.findViewById(R.id.like_icon);
        likeCount = itemView.findViewById(R.id.like_count);
        // view2 is the view with id official.
        view2 = itemView.findViewById(R.id.official);
        // Set once per holder, so the listener stays attached while the holder is recycled and
        // rebound.
        itemView.setOnClickListener(new ClickDispatcher(this, 2));
    }
}
