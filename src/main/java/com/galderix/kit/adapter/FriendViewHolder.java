/*
 * Caches the avatar, name and official-badge views of one friend row. They are found once in the
 * constructor, so each bind reuses them instead of searching the view tree again.
 */
package com.galderix.kit.adapter;


import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public final class FriendViewHolder extends RecyclerView.ViewHolder {
    public final ImageView avatar;
    public final TextView nameView;
    public final TextView officialBadge;

    public FriendViewHolder(View view) {
        super(view);

        avatar = (ImageView) view.findViewById(2131362481);
        nameView = (TextView) view.findViewById(2131362482);
        officialBadge = (TextView) view.findViewById(2131362480);
    }
}
