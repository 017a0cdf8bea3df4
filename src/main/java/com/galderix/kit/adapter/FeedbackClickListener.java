package com.galderix.kit.adapter;

import android.content.Intent;
import android.view.View;

import com.galderix.kit.bean.FeedbackPost;
import com.galderix.kit.ui.helpfeedback.FeedbackDetailsActivity;

// Click on a feedback post's text (kind 0) or row (kind 1): both open the post's details
public final class FeedbackClickListener implements View.OnClickListener {
    public final FeedbackPostAdapter adapter;
    public final FeedbackPost post;
    public final int kind;

    public FeedbackClickListener(FeedbackPostAdapter adapter, FeedbackPost post, int kind) {
        this.adapter = adapter;
        this.post = post;
        this.kind = kind;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(adapter.context, FeedbackDetailsActivity.class);
        intent.putExtra("feedbackPost", post);
        adapter.context.startActivity(intent);
    }

    /** Opens the details of the adapter's post at position (FeedbackHolder rows). */
    public final void onItemClick(int position) {
        if (position < 0 || adapter.posts == null || position >= adapter.posts.size()) {
            return;
        }
        Intent intent = new Intent(adapter.context, FeedbackDetailsActivity.class);
        intent.putExtra("feedbackPost", (FeedbackPost) adapter.posts.get(position));
        adapter.context.startActivity(intent);
    }
}
