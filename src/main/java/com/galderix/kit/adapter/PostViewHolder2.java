/*
 * Caches the views of a post row by id so binding code can set them directly; unlike the feedback
 * holder, it attaches no click listener. Some field names do not match the ids they are read from.
 */
package com.galderix.kit.adapter;


import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galderix.kit.R;
import com.galderix.kit.base.ExpandTextView;
import com.galderix.kit.widget.NineGridView;

public final class PostViewHolder2 extends RecyclerView.ViewHolder {
    public final ImageView avatar;
    public final TextView name, time;
    public final ExpandTextView expandableText;
    public final TextView tag;
    public final LinearLayout fileLayout;
    public final ImageView fileIcon;
    public final LinearLayout replyLayout;
    public final ImageView moreIcon;
    public final TextView replyCount, viewCount;
    public final TextView deleteText;
    public final RelativeLayout footer;
    public final LinearLayout actionLayout;
    public final NineGridView imageGrid;
    public final ImageView likeIcon;
    public final TextView likeCount;

    public PostViewHolder2(View itemView) {
        super(itemView);

        avatar = itemView.findViewById(R.id.avatar);
        name = itemView.findViewById(R.id.name);
        // time holds the view with id content, not a view of its own.
        time = itemView.findViewById(R.id.content);
        expandableText = itemView.findViewById(R.id.expandable_text);
        tag = itemView.findViewById(R.id.tag);
        fileLayout = itemView.findViewById(R.id.fileLayout);
        fileIcon = itemView.findViewById(R.id.fileIcon);
        // replyLayout is the view with id replyBar.
        replyLayout = itemView.findViewById(R.id.replyBar);
        moreIcon = itemView.findViewById(R.id.moreIcon);
        replyCount = itemView.findViewById(R.id.replyCount);
        viewCount = itemView.findViewById(R.id.viewCount);
        deleteText = itemView.findViewById(R.id.deleteText);
        footer = itemView.findViewById(R.id.footer);
        actionLayout = itemView.findViewById(R.id.actionLayout);
        imageGrid = itemView.findViewById(R.id.imageGrid);
        // likeIcon and likeCount are not separate views: they refer to the same objects as
        // fileIcon and tag, so a change made through either name appears on the one shared view.
        likeIcon = fileIcon;
        likeCount = tag;
    }
}
