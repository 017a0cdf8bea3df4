/*
 * Binds one row per user in users to a UserHeaderViewHolder: avatar, shown name, VIP badge,
 * sex-coloured card, introduction and a follow button. The adapter reads the list it was given as
 * it is, so its owner must call a notify method after changing it. currentUserId decides which row
 * is the viewer's own, and that row gets no follow button.
 */
package com.galderix.kit.adapter;


import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.galderix.kit.bean.User;
import com.galderix.kit.ui.PostDetailActivity;
import com.galderix.kit.utils.RemarkCache;
import app.adapter.ClickRouter;

import java.util.ArrayList;

/**
 * The users who liked a post, in the praise sheet of the post detail screen (PraiseListCallback).
 * A row tap opens the user's profile (ClickRouter 24); the follow button goes through
 * ActionClickListener5 kind 2, which sends the request for the screen held by listener.
 */
public final class PraiseUserAdapter extends RecyclerView.Adapter {
    public final PostDetailActivity context;
    public final ArrayList<User> users;
    public final int currentUserId;
    public final LayoutInflater inflater;
    // The app.dispatch.ActionListener (kind 27) that holds the screen.
    public Object listener;

    public PraiseUserAdapter(PostDetailActivity context, ArrayList<User> users, Integer currentUserId) {
        this.context = context;
        this.users = users;
        // -1 stands for no signed-in user; binding turns it back into null for RemarkCache.
        this.currentUserId = currentUserId == null ? -1 : currentUserId;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public final int getItemCount() {
        return this.users == null ? 0 : this.users.size();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the list itself.
        return new UserHeaderViewHolder(this.inflater.inflate(2131558660, parent, false));
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (position >= this.users.size()) return;
        UserHeaderViewHolder holder = (UserHeaderViewHolder) viewHolder;
        User user = this.users.get(position);
        String headimg = user.getHeadimg();
        // An empty avatar or the text "null" becomes a null model, so Glide shows the placeholder
        // instead of trying a bad address; the picture is decoded at 100×100 px.
        String url = (headimg != null && !headimg.isEmpty() && !"null".equals(headimg)) ? headimg : null;
        com.bumptech.glide.Glide.with(this.context).load(url).override(100, 100)
                .transition(DrawableTransitionOptions.withCrossFade()).placeholder(2131100546).into(holder.avatar);
        String name = user.getName();
        RemarkCache.bindRemarkView(holder.nameView, this.currentUserId < 0 ? null : this.currentUserId,
                user.getId(), name != null && !"null".equals(name) ? name : "");
        holder.badge.setVisibility(user.isVip() ? View.VISIBLE : View.GONE);
        // Only sex 2 picks the second card colour and icon; null or any other value gets the
        // first.
        boolean female = user.getSex() != null && user.getSex() == 2;
        holder.cardView.setCardBackgroundColor(this.context.getColor(female ? 2131099780 : 2131099782));
        holder.icon.setImageResource(female ? 2131755050 : 2131755079);
        String intro = user.getIntroduce();
        if (intro != null) {
            // Turns the two characters backslash and n stored in the text into real line breaks.
            intro = intro.replace("\\n", "\n");
        }
        if (intro == null || intro.isEmpty() || "null".equals(intro)) {
            intro = this.context.getString(2132017341);
        }
        holder.titleView.setVisibility(View.VISIBLE);
        holder.titleView.setText(intro);
        holder.subtitleView.setVisibility(View.GONE);
        holder.countView.setVisibility(View.GONE);
        // The viewer's own row hides the button with INVISIBLE, keeping its space, and clears its
        // listener, since a recycled holder may still carry one from another user.
        if (user.getId() != null && user.getId() == this.currentUserId) {
            holder.countCard.setVisibility(View.INVISIBLE);
            holder.countCard.setOnClickListener(null);
        } else {
            boolean followed = user.isIsattention();
            holder.countCard.setVisibility(View.VISIBLE);
            holder.countCard.setCardBackgroundColor(this.context.getColor(followed ? 2131100471 : 2131100470));
            holder.leftContainer.setVisibility(followed ? View.VISIBLE : View.GONE);
            holder.rightContainer.setVisibility(followed ? View.GONE : View.VISIBLE);
            // The listener keeps position and the follow state as they were at this bind.
            holder.countCard.setOnClickListener(new ActionClickListener5(this, position, user, followed, 2));
        }
        holder.headerLayout.setOnClickListener(new ClickRouter(this, user, 24));
    }
}
