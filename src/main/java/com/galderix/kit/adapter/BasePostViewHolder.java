/*
 * Holds the views shared by every post row: avatar, title, time, expandable content, a label card
 * with its text, and an image container. Subclasses call this constructor with the inflated row,
 * and the row's layout must supply each id with the matching view type, or the cast fails.
 */
package com.galderix.kit.adapter;


import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.galderix.kit.R;
import com.galderix.kit.base.ExpandTextView;

public abstract class BasePostViewHolder extends RecyclerView.ViewHolder {
    public final CardView card;

    public final ExpandTextView content;

    public final RelativeLayout imageContainer;
    public final TextView label;
    public final ImageView avatar;
    public final TextView title;
    public final TextView time;

    public BasePostViewHolder(View view) {
        super(view);

        this.avatar = (ImageView) view.findViewById(R.id.postAvatar);
        this.title = (TextView) view.findViewById(R.id.postTitle);
        this.time = (TextView) view.findViewById(R.id.postTime);
        this.content = (ExpandTextView) view.findViewById(R.id.postContent);
        // The card field is bound to the label card, not to the whole post card, so card and label
        // together form the tag badge.
        this.card = (CardView) view.findViewById(R.id.labelCard);
        this.imageContainer = (RelativeLayout) view.findViewById(R.id.imageContainer);
        this.label = (TextView) view.findViewById(R.id.labelText);
    }
}
