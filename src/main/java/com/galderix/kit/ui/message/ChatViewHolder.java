package com.galderix.kit.ui.message;

import androidx.recyclerview.widget.RecyclerView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.core.ImageViewRef;

/**
 * ViewHolder for a single chat message item, holding its view binding.
 */
public final class ChatViewHolder extends RecyclerView.ViewHolder {
    public final ImageViewRef binding;

    public ChatViewHolder(final ImageViewRef binding) {
        // The binding root must be a ConstraintLayout, otherwise the cast fails. The holder keeps
        // the binding so the item views can be reached without lookups.
        super((ConstraintLayout) binding.root);
        this.binding = binding;
    }
}
