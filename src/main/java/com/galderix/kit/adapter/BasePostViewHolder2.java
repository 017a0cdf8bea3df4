/*
 * Caches the views of a post row: the constructor looks each one up by id in itemView once, so
 * binding code reads final fields instead of searching the view tree on every bind. Subclasses add
 * the views of their own layouts.
 */
package com.galderix.kit.adapter;


import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galderix.kit.R;
import com.galderix.kit.base.ExpandTextView;

public abstract class BasePostViewHolder2 extends RecyclerView.ViewHolder {
    public final ImageView avatar;
    public final TextView nameView;
    public final TextView vipIcon;
    public final ExpandTextView expandText;
    public final TextView likeCount;
    public final ImageView likeIcon;

    /**
     * An id that the inflated layout lacks leaves its field null.
     */
    public BasePostViewHolder2(@NonNull View itemView) {
        super(itemView);
        this.avatar = itemView.findViewById(R.id.avatar);
        this.nameView = itemView.findViewById(R.id.name);
        this.vipIcon = itemView.findViewById(R.id.vip_icon);
        this.expandText = itemView.findViewById(R.id.expand_text);
        this.likeCount = itemView.findViewById(R.id.like_count);
        this.likeIcon = itemView.findViewById(R.id.like_icon);
    }
}
