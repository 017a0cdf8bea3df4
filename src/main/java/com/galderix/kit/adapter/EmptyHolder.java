package com.galderix.kit.adapter;

import android.view.View;

// ViewHolder without bound views
public final class EmptyHolder extends s0.Z_2 {

    /**
     * Used as inflated; no child views are looked up.
     */
    public EmptyHolder(View itemView) {
        super(itemView);
    }
}
