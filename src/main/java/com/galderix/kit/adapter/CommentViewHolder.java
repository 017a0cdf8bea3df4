/*
 * Caches the views of one comment row, each found once by id when the holder is created. These are
 * the avatar, name, date, time, like count, expandable content, image grid and secretLayout. The
 * fields are final, so a holder always points at the views of the row it was built with.
 */
package com.galderix.kit.adapter;


import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galderix.kit.R;
import com.galderix.kit.base.ExpandTextView;
import com.galderix.kit.widget.NineGridView;


public final class CommentViewHolder extends RecyclerView.ViewHolder {
    public final TextView likeText;
    public final ImageView avatarImage;
    public final TextView nameText;
    public final TextView dateText;
    public final TextView timeText;
    public final ExpandTextView contentText;
    public final NineGridView imageGrid;
    public final LinearLayout secretLayout;
    /**
     * Each lookup returns null if the inflated layout has no view with that id. The field then
     * stays null for the holder's whole life.
     */
    public CommentViewHolder(@NonNull View v) {
        super(v);
        avatarImage = v.findViewById(R.id.avatar_image);
        nameText = v.findViewById(R.id.name_text);
        dateText = v.findViewById(R.id.date_text_485);
        timeText = v.findViewById(R.id.time_text);
        likeText = v.findViewById(R.id.like_text);
        contentText = v.findViewById(R.id.content_text);
        imageGrid = v.findViewById(R.id.image_grid);
        secretLayout = v.findViewById(R.id.secretLayout);
    }
}
