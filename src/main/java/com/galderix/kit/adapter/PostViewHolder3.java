package com.galderix.kit.adapter;

import android.view.View;

/**
 * Post row that uses only the shared post views.
 */
public final class PostViewHolder3 extends BasePostViewHolder {
    public PostViewHolder3(View view) {
        super(view);
    }
}
