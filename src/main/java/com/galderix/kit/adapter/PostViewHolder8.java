/*
 * Adds nothing to `PostViewHolder7`; it only passes the view on.
 */
package com.galderix.kit.adapter;

import android.view.View;

public final class PostViewHolder8 extends PostViewHolder7 {
    public PostViewHolder8(View itemView) {
        super(itemView);
    }
}
