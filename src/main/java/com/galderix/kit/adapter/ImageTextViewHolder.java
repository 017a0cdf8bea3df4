/*
 * Looks up an image and two text views once, when the row is created, so binding code can set them
 * without repeated findViewById calls.
 */
package com.galderix.kit.adapter;


import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.galderix.kit.R;


public final class ImageTextViewHolder extends RecyclerView.ViewHolder {
    public final ImageView image;
    public final TextView title;
    public final TextView subtitle;

    public ImageTextViewHolder(@NonNull View itemView) {
        super(itemView);
        // The image view is found by a raw numeric resource id instead of an R.id constant.
        image = itemView.findViewById(2131362672);
        title = itemView.findViewById(R.id.title);
        subtitle = itemView.findViewById(R.id.subtitle);
    }
}
