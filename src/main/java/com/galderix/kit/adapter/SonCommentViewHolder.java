/*
 * Holds the avatar, name and content views of a topic reply row, each looked up by id once when
 * the holder is built. TopicSonCommentAdapter reads them on every bind.
 */
package com.galderix.kit.adapter;


import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galderix.kit.R;

public final class SonCommentViewHolder extends RecyclerView.ViewHolder {
    public final ImageView avatar;
    public final TextView contentView;
    public final TextView nameView;

    public SonCommentViewHolder(@NonNull View itemView) {
        super(itemView);
        this.avatar = itemView.findViewById(R.id.avatar);
        this.nameView = itemView.findViewById(R.id.name);
        this.contentView = itemView.findViewById(R.id.content);
    }
}
