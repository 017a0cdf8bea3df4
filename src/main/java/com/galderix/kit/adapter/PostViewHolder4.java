/*
 * Holds the views of one post row for PostListAdapter and keeps a reference to that adapter, so
 * listeners can reach its list and context. All child views are looked up once by id in the
 * constructor. The constructor also attaches the row's click listener and a mode 0 long-click
 * listener, which casts the holder back to PostViewHolder4 and reads the adapter's posts list.
 */
package com.galderix.kit.adapter;


import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import app.click.ClickDispatcher;
import com.galderix.kit.R;
import com.galderix.kit.base.ExpandTextView;
import com.galderix.kit.widget.NineGridView;

public final class PostViewHolder4 extends RecyclerView.ViewHolder {
    public final PostListAdapter adapter;
    public final ImageView avatarView;
    public final TextView nameView;
    public final ImageView genderView;
    public final TextView timeView;
    public final TextView contentView;
    public final LinearLayout imageLayout;
    public final ImageView expandIcon;
    public final ExpandTextView contentText;
    public final NineGridView imageGrid;
    public final CardView likeCard;
    public final LinearLayout likeLayout;
    public final TextView likeCount;
    public final LinearLayout commentLayout;

    public PostViewHolder4(final PostListAdapter postListAdapter, View view) {
        super(view);
        // Kept because PostLongClickListener reads adapter.posts and adapter.context through this
        // field.
        this.adapter = postListAdapter;
        this.avatarView = (ImageView) view.findViewById(R.id.ivAvatar);
        this.nameView = (TextView) view.findViewById(R.id.tvUserName);
        this.genderView = (ImageView) view.findViewById(R.id.ivSex);
        this.timeView = (TextView) view.findViewById(R.id.tvTime);
        this.contentView = (TextView) view.findViewById(R.id.tvContent);
        this.imageLayout = (LinearLayout) view.findViewById(R.id.imagesLayout);
        this.expandIcon = (ImageView) view.findViewById(R.id.expand_icon);
        this.contentText = (ExpandTextView) view.findViewById(R.id.content_text);
        this.imageGrid = (NineGridView) view.findViewById(R.id.ngvImages);
        this.likeCard = (CardView) view.findViewById(R.id.likeButton);
        this.likeLayout = (LinearLayout) view.findViewById(R.id.likeButton2);
        this.likeCount = (TextView) view.findViewById(R.id.likeCount);
        this.commentLayout = (LinearLayout) view.findViewById(R.id.commentButton);
        
        // Listeners are attached once at creation rather than on each bind. The long-click one
        // looks up its item by adapter position when pressed, so it stays correct after recycling.
        view.setOnClickListener(new ClickDispatcher(this, 3));
        view.setOnLongClickListener(new PostLongClickListener(this, 0));
    }
}
