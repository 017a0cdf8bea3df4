/*
 * Lists User entries as rows with an avatar, a display name, a VIP badge, a gender card and a
 * follow button. The constructor reads the signed-in user's id through UserManager, which is used
 * to hide the follow button on that user's own row and is passed to RemarkCache with each name.
 * The constructor also registers a listener with UserManager. bindUser fills each row, and its
 * showFans flag picks between a pair of fans and UID lines or a single introduction line.
 * Follow-button and header taps go to listener objects that capture this adapter and the user, and
 * for follow also the position and the current follow state.
 */
package com.galderix.kit.adapter;


import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.galderix.kit.bean.User;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.RemarkCache;
import com.galderix.kit.utils.UserManager;
import app.adapter.ClickRouter;

import java.util.ArrayList;

public final class UserListAdapter extends RecyclerView.Adapter {
    public RecyclerView recyclerView;
    public final Context context;
    public final ArrayList users;
    public final boolean showFans;
    public final LayoutInflater inflater;
    /**
     * Stays -1 until a stored user with an id is found; bindUser passes null to RemarkCache while
     * it is negative.
     */
    public int currentUserId;
    public final AttentionCallbackAdapter networkCallback;
    public UserActionListener listener;

    public UserListAdapter(Context context, ArrayList users, boolean showFans) {
        this.currentUserId = -1;
        // Created per adapter with mode 1 and registered with UserManager at the end of the
        // constructor.
        this.networkCallback = new AttentionCallbackAdapter(this, 1);
        this.context = context;
        this.users = users;
        this.showFans = showFans;
        this.inflater = LayoutInflater.from(context);
        User user = new UserManager(context).loadUser();
        if (user != null && user.getId() != null) {
            this.currentUserId = user.getId();
        }
        UserManager.addListener(this.networkCallback);
    }

    @Override
    public final int getItemCount() {
        ArrayList arrayList = this.users;
        return arrayList == null ? 0 : arrayList.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        this.bindUser((UserHeaderViewHolder) holder, i);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = this.inflater.inflate(2131558660, parent, false);
        return new UserHeaderViewHolder(inflate);
    }

    public final void bindUser(final UserHeaderViewHolder holder, final int position) {
        // Positions past the end of the list are skipped, and the row is left as it was.
        if (position >= this.users.size()) return;
        final User user = (User) this.users.get(position);
        String headimg = user.getHeadimg();
        // Empty strings and the literal text "null" both count as no avatar, so Glide gets a null
        // model instead of that text as a URL.
        String url = (headimg != null && !headimg.isEmpty() && !"null".equals(headimg)) ? headimg : null;
        Context nowcontext = this.context;
        // The image is loaded at 100x100 pixels and cross-faded in over a placeholder resource.
        com.bumptech.glide.RequestBuilder req = (com.bumptech.glide.RequestBuilder) com.bumptech.glide.Glide.with(nowcontext).load(url).override(100, 100);
        ((com.bumptech.glide.RequestBuilder) req.transition(DrawableTransitionOptions.withCrossFade()).placeholder(2131100546)).into(holder.avatar);
        String name = user.getName();
        boolean nameOk = name != null && !"null".equals(name);
        // A negative id, meaning no signed-in user was loaded, is passed as null.
        Integer currentId = this.currentUserId < 0 ? null : this.currentUserId;
        Integer targetId = user.getId();
        // A missing or "null" name falls back to an empty string, which RemarkCache receives along
        // with the name view and both ids.
        String routerTarget = nameOk ? name : "";
        RemarkCache.bindRemarkView(holder.nameView, currentId, targetId, routerTarget);
        holder.badge.setVisibility(user.isVip() ? android.view.View.VISIBLE : android.view.View.GONE);
        Integer gender = user.getSex();
        CardView card = holder.cardView;
        ImageView icon = holder.icon;
        Context regcontext = nowcontext;
        // Checking for null first avoids unboxing a null Integer in the == 2 comparison. Sex 2
        // selects one color and icon pair; anything else, including null, selects the other.
        if (gender != null && user.getSex() == 2) {
            card.setCardBackgroundColor(nowcontext.getColor(2131099780));
            icon.setImageResource(2131755050);
        } else {
            card.setCardBackgroundColor(nowcontext.getColor(2131099782));
            icon.setImageResource(2131755079);
        }
        if (this.showFans) {
            // Null fans and ids are shown as 0 and "-", so both text lines are always filled.
            long fans = (user.getFans() == null) ? 0L : user.getFans();
            String uid = (user.getId() == null) ? "-" : String.valueOf(user.getId());
            holder.titleView.setVisibility(android.view.View.GONE);
            holder.subtitleView.setVisibility(android.view.View.VISIBLE);
            holder.countView.setVisibility(android.view.View.VISIBLE);
            holder.subtitleView.setText("粉丝：" + AppUtils.formatCount(fans));
            holder.countView.setText("星港UID：" + uid);
        } else {
            String intro = user.getIntroduce();
            if (intro != null) {
                // A stored intro holding a backslash followed by n shows a real line break at that
                // spot.
                intro = intro.replace("\\n", "\n");
            }
            // Null, empty or the text "null" falls back to a string resource.
            if (intro == null || intro.isEmpty() || "null".equals(intro)) {
                intro = regcontext.getString(2132017341);
            }
            holder.titleView.setVisibility(android.view.View.VISIBLE);
            holder.titleView.setText(intro);
            holder.subtitleView.setVisibility(android.view.View.GONE);
            holder.countView.setVisibility(android.view.View.GONE);
        }
        CardView cCard = holder.countCard;
        Integer checkId = user.getId();
        // The current user's own entry gets no follow button
        if (checkId != null && user.getId() == this.currentUserId) {
            // INVISIBLE keeps the button's space, so the row layout does not shift. The click
            // listener is cleared because a recycled holder may still carry one from another user.
            cCard.setVisibility(4);
            cCard.setOnClickListener(null);
        } else {
            cCard.setVisibility(android.view.View.VISIBLE);
            boolean isattention = user.isIsattention();
            // Followed users get one background color and the left container; all others get
            // another color and the right container.
            if (isattention) {
                cCard.setCardBackgroundColor(regcontext.getColor(2131100471));
                holder.leftContainer.setVisibility(android.view.View.VISIBLE);
                holder.rightContainer.setVisibility(android.view.View.GONE);
            } else {
                cCard.setCardBackgroundColor(regcontext.getColor(2131100470));
                holder.leftContainer.setVisibility(android.view.View.GONE);
                holder.rightContainer.setVisibility(android.view.View.VISIBLE);
            }
            // The listener captures the follow state read at bind time, along with the position
            // and the user.
            cCard.setOnClickListener(new ActionClickListener5(this, position, user, isattention, 1));
        }
        // Header taps go to ClickRouter with the user and 15 as its mode value.
        holder.headerLayout.setOnClickListener(new ClickRouter(this, user, 15));
    }
}
