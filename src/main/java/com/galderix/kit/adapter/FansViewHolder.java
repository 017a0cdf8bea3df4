/*
 * A view holder that looks up and stores the views of one fan-list row by resource id when it is
 * built, so binding code does not search the view tree again. findViewById takes its return type
 * from each field's declared type, so a layout whose view at one of these ids is a different class
 * fails with ClassCastException when the holder is created. For example, nameText holds the view
 * at R.id.name as an ImageView, and genderIcon holds R.id.sex_icon_bg as a CardView.
 */
package com.galderix.kit.adapter;


import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.galderix.kit.R;


public final class FansViewHolder extends RecyclerView.ViewHolder {
    public final ImageView avatarImage, avatarFrame;
    public final ImageView nameText, genderCard;
    public final CardView genderIcon, followTimeText;
    public final TextView nickText, tagText, attentionCard, followMark, timeText, ageText;
    public final RelativeLayout rowLayout, rowContainer;
    public final View unfollowMark, followedBadge, notFollowedBadge, warningLayout;
    public final ImageView vipIcon, levelIcon;

    public FansViewHolder(View itemView) {
        super(itemView);
        avatarImage = itemView.findViewById(R.id.head_img);
        avatarFrame = itemView.findViewById(R.id.head_img_bg);
        nameText = itemView.findViewById(R.id.name);
        genderCard = itemView.findViewById(R.id.sex_icon);
        genderIcon = itemView.findViewById(R.id.sex_icon_bg);
        followTimeText = itemView.findViewById(R.id.sex_icon_bg2);
        nickText = itemView.findViewById(R.id.nick);
        tagText = itemView.findViewById(R.id.dot);
        attentionCard = itemView.findViewById(R.id.sign_in_notify_time_text);
        followMark = itemView.findViewById(R.id.permission_text);
        unfollowMark = itemView.findViewById(R.id.sign_in_notify_integral_text);
        timeText = itemView.findViewById(R.id.sign_in_notify_text);
        ageText = itemView.findViewById(R.id.sign_in_notify_details_text);
        rowLayout = itemView.findViewById(R.id.sign_in_notify_time);
        rowContainer = itemView.findViewById(R.id.sign_in_notify_details_layout);
        followedBadge = itemView.findViewById(R.id.favorite);
        notFollowedBadge = itemView.findViewById(R.id.text_body);
        vipIcon = itemView.findViewById(R.id.qr_code_layout);
        levelIcon = itemView.findViewById(R.id.qr_code);
        warningLayout = itemView.findViewById(R.id.warning_layout);
    }
}
