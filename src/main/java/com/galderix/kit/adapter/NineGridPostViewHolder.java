package com.galderix.kit.adapter;

import android.view.View;

import com.galderix.kit.R;
import com.galderix.kit.widget.NineGridView;

/**
 * mediaInfo and playerHolder start null and are left for callers to assign.
 */
public final class NineGridPostViewHolder extends BasePostViewHolder {
    public final NineGridView nineGrid;
    public p4.g_2 mediaInfo;
    public i4.b_2 playerHolder;

    public NineGridPostViewHolder(View view) {
        super(view);
        this.nineGrid = (NineGridView) view.findViewById(R.id.nineGrid);
    }
}
