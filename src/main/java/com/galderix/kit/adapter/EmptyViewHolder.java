/*
 * Wraps a row view for a RecyclerView without looking up or holding any child views.
 */
package com.galderix.kit.adapter;


import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import androidx.annotation.NonNull;


public final class EmptyViewHolder extends RecyclerView.ViewHolder {
    public EmptyViewHolder(@NonNull View view) {
        super(view);
    }
}
