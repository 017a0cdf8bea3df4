/*
 * Post row that adds a nine-image grid to the shared post views and carries Glide request and
 * transition options for other code to assign and reuse.
 */
package com.galderix.kit.adapter;


import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import android.view.View;

import com.galderix.kit.R;
import com.galderix.kit.widget.NineGridView;

public final class NineGridPostViewHolder extends BasePostViewHolder {
    public final NineGridView nineGrid;
    /**
     * Neither option field is set here, so both stay null until assigned.
     */
    public RequestOptions mediaInfo;
    public DrawableTransitionOptions playerHolder;

    public NineGridPostViewHolder(View view) {
        super(view);
        this.nineGrid = (NineGridView) view.findViewById(R.id.nineGrid);
    }
}
