/*
 * Post row holder that adds nothing to the views its base class finds.
 */
package com.galderix.kit.adapter;

import android.view.View;

import androidx.annotation.NonNull;

public final class PostViewHolder5 extends BasePostViewHolder2 {
    public PostViewHolder5(@NonNull View itemView) {
        super(itemView);
    }
}
