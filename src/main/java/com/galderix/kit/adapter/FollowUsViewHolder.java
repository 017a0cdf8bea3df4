/*
 * Holds the icon view of one follow-us item, looked up once when the holder is created so each
 * bind can reuse it.
 */
package com.galderix.kit.adapter;


import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

public final class FollowUsViewHolder extends RecyclerView.ViewHolder {
    public final ImageView icon;

    public FollowUsViewHolder(View view) {
        super(view);

        icon = (ImageView) view.findViewById(2131362668);
    }
}
