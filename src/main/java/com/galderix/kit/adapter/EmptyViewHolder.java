package com.galderix.kit.adapter;

import android.view.View;

import androidx.annotation.NonNull;

import recycler.BaseViewHolder;

/**
 * Holder with no views looked up; it only wraps the given view.
 */
public final class EmptyViewHolder extends BaseViewHolder {
    public EmptyViewHolder(@NonNull View view) {
        super(view);
    }
}
