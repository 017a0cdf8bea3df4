/*
 * PostViewHolder for text-only posts, adding nothing; used for view types other than 1.
 */
package com.galderix.kit.adapter;

import android.view.View;

public final class TextPostViewHolder extends PostViewHolder {
    public TextPostViewHolder(View profileView) {
        super(profileView);
    }
}
