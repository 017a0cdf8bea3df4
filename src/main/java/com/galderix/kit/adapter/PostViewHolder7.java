/*
 * Abstract base holder for a post row. It finds all of the row's views once: the header with
 * avatar, nickname, level badge and time, the expandable content text and the image card. It also
 * finds the like, comment and share counters, the like and comment controls with the like icon and
 * text, the follow card, and the header, footer and action containers. Subclasses and the adapter
 * then bind data straight to these fields.
 */
package com.galderix.kit.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.galderix.kit.R;
import com.galderix.kit.base.ExpandTextView;

/**
 * Only subclasses can be created. Every layout they wrap must contain each id looked up below, or
 * the matching field is null.
 */
public abstract class PostViewHolder7 extends RecyclerView.ViewHolder {
    public final ImageView avatarView;
    public final TextView nickView;
    public final ImageView levelView;
    public final TextView timeView;
    public final ExpandTextView contentView;
    public final CardView imageCard;
    public final TextView likeCountView;
    public final TextView commentCountView;
    public final TextView shareCountView;
    public final LinearLayout likeLayout;
    public final ImageView likeIcon;
    public final TextView likeText;
    public final LinearLayout commentLayout;
    public final CardView attentionCard;
    public final RelativeLayout headerLayout;
    public final RelativeLayout footerLayout;
    public final LinearLayout actionLayout;

    public PostViewHolder7(View itemView) {
        super(itemView);
        // The generic findViewById casts each result to its field's type, so a view of a different
        // class at an id throws ClassCastException while the holder is being built.
        this.avatarView     = itemView.findViewById(R.id.abg_circle_avatar);
        this.nickView       = itemView.findViewById(R.id.abh_nick_name);
        this.levelView      = itemView.findViewById(R.id.abo_level_badge);
        this.timeView       = itemView.findViewById(R.id.iu_time_text);
        this.contentView    = itemView.findViewById(R.id.im_content_text);
        this.imageCard      = itemView.findViewById(R.id.ns_image_card);

        this.likeCountView  = itemView.findViewById(R.id.show_like);
        this.commentCountView = itemView.findViewById(R.id.show_comment);
        this.shareCountView = itemView.findViewById(R.id.show_share);

        this.likeLayout     = itemView.findViewById(R.id.like_control);
        this.likeIcon       = itemView.findViewById(R.id.like_icon);
        this.likeText       = itemView.findViewById(R.id.like_text);
        this.commentLayout  = itemView.findViewById(R.id.comment_control);

        this.attentionCard  = itemView.findViewById(R.id.bx_attention_card);
        this.headerLayout   = itemView.findViewById(R.id.bz_header_container);
        this.footerLayout   = itemView.findViewById(R.id.by_footer_container);
        this.actionLayout   = itemView.findViewById(R.id.av_action_layout);
    }
}
