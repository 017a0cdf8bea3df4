/*
 * Looks up one row's title, avatar, subtitle and action views by id once at creation, so binding
 * code reads them from fields instead of searching the view tree.
 */
package com.galderix.kit.adapter;


import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public final class TextCardHolder extends RecyclerView.ViewHolder {

    public final TextView titleText;
    public final ImageView avatarImage;
    public final TextView subtitleText;
    public final TextView actionText;

    public TextCardHolder(View itemView) {
        super(itemView);
        this.titleText = (TextView) itemView.findViewById(2131363889);
        this.avatarImage = (ImageView) itemView.findViewById(2131363892);
        this.subtitleText = (TextView) itemView.findViewById(2131363430);
        this.actionText = (TextView) itemView.findViewById(2131362296);
    }
}
