package com.galderix.kit.adapter;

import android.view.View;

/**
 * A feedback post row that knows its adapter: a tap on the row goes through ActionClickListener4
 * kind 1 to the adapter's itemClickListener with the row's position.
 */
public class FeedbackHolder extends PostViewHolder {
    public final FeedbackPostAdapter adapter;

    public FeedbackHolder(View view, FeedbackPostAdapter adapter) {
        super(view);
        this.adapter = adapter;
        view.setOnClickListener(new ActionClickListener4(this, 1));
    }
}
