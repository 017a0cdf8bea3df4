package com.galderix.kit.adapter;

import android.view.View;
import android.widget.LinearLayout;

public final class ContainerViewHolder extends s0.Z_2 {
    public final LinearLayout root;

    public ContainerViewHolder(View itemView) {
        super(itemView);
        // The item view itself must be a LinearLayout, or this cast throws.
        root = (LinearLayout) itemView;
    }
}
