/*
 * PostViewHolder for image posts that also holds the NineGridView found at R.id.grid, which
 * FeedbackPostAdapter fills on each bind.
 */
package com.galderix.kit.adapter;

import android.view.View;

import com.galderix.kit.R;
import com.galderix.kit.widget.NineGridView;

public final class ImagePostViewHolder extends PostViewHolder {
    public final NineGridView nineGridView;

    public ImagePostViewHolder(View profileView) {
        super(profileView);
        this.nineGridView = (NineGridView) profileView.findViewById(R.id.grid);
    }
}
