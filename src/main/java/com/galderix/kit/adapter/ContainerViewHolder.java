/*
 * Holds a row whose item view is itself the LinearLayout exposed as root; any other view class
 * fails the constructor's cast.
 */
package com.galderix.kit.adapter;


import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

public final class ContainerViewHolder extends RecyclerView.ViewHolder {
    public final LinearLayout root;

    public ContainerViewHolder(View itemView) {
        super(itemView);
        root = (LinearLayout) itemView;
    }
}
