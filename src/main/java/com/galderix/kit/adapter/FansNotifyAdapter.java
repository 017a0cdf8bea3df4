/*
 * RecyclerView adapter whose behaviour is fixed by the constructor used: mode 0 lists users who
 * followed you, and mode 1 shows image Uris for a resource details screen. Every callback switches
 * on mode, and the meaning of items, inflaterOrWatcher and viewCache changes with it, so each cast
 * inside a branch depends on the matching constructor. In mode 0 a row shows the avatar, a
 * remark-aware name, gender colours, the follow time and a follow button handled by
 * ActionClickListener5. In mode 1 each image is loaded through Glide, stored in viewCache by
 * position and opened through ClickActionHandler.
 */
package com.galderix.kit.adapter;


import androidx.recyclerview.widget.RecyclerView;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.RequestBuilder;
import android.content.Context;
import android.net.Uri;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;

import app.adapter.ClickRouter;

import com.bumptech.glide.Glide;
import com.galderix.kit.R;
import com.galderix.kit.base.BaseActivity;
import com.galderix.kit.bean.User;
import com.galderix.kit.dallara.DallaRa;
import com.galderix.kit.ui.FansNotifyActivity;
import com.galderix.kit.ui.tools.ClickActionHandler;
import com.galderix.kit.ui.tools.FindResourceDetailsActivity;
import com.galderix.kit.ui.tools.ImageViewHolder;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.RemarkCache;

import java.util.ArrayList;


/**
 * 两种模式共用的列表 Adapter：0 为粉丝通知列表，1 为资源详情的图片列表。
 */
public final class FansNotifyAdapter extends RecyclerView.Adapter {

    /**
     * Each branch casts this to its own activity type: FansNotifyActivity in mode 0 and
     * FindResourceDetailsActivity in mode 1.
     */
    public final BaseActivity activity;
    /**
     * Holds User objects in mode 0 and Uri objects in mode 1. A null list passed to either
     * constructor is replaced with an empty one, so the item count becomes 0 and nothing is bound.
     */
    public final ArrayList items;
    /**
     * Created only by the mode 1 constructor, where it maps an adapter position to the ImageView
     * last bound there. It stays null in mode 0.
     */
    public Object viewCache;

    // 模式 0 为 LayoutInflater，模式 1 为 DallaRa
    public final Object inflaterOrWatcher;

    /**
     * 0 for the follower list and 1 for the image list. It is fixed at construction, and every
     * switch below treats any value other than 0 as mode 1.
     */
    public final int mode;

    /**
     * Mode 1 constructor. The DallaRa object is kept as inflaterOrWatcher, and rows are inflated
     * from the activity instead.
     */
    public FansNotifyAdapter(FindResourceDetailsActivity activity, ArrayList uris, DallaRa watcher) {
        this.mode = 1;
        this.viewCache = new SparseArray();
        this.activity = activity;
        this.items = (uris == null) ? new ArrayList() : uris;
        this.inflaterOrWatcher = watcher;
    }

    /**
     * Mode 0 constructor. It builds the LayoutInflater once from the activity, and viewCache is
     * left unset.
     */
    public FansNotifyAdapter(FansNotifyActivity activity, ArrayList users) {
        this.mode = 0;
        this.activity = activity;
        this.items = (users == null) ? new ArrayList() : users;
        this.inflaterOrWatcher = LayoutInflater.from((Context) activity);
    }

    @Override
    public final int getItemCount() {
        // Both modes return the list size; the switch does not change the result.
        switch (this.mode) {
            case 0: return this.items.size();
            default: return this.items.size();
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (this.mode) {
            case 0: {
                // Passing the parent with attach set to false gives the row the parent's layout
                // params but leaves attaching to RecyclerView.
                View v = ((LayoutInflater) this.inflaterOrWatcher).inflate(R.layout.layout_attention_notify_item, parent, false);
                return new CardViewHolder3(v);
            }
            default: {
                View view = LayoutInflater.from((Context) this.activity).inflate(R.layout.layout_image, parent, false);
                ImageViewHolder holder = new ImageViewHolder(view);
                CardView cardView = view.findViewById(R.id.model_text);
                // The image view is assigned after the holder is built, so onBindViewHolder relies
                // on this line to set it.
                holder.imageView = view.findViewById(R.id.share);
                return holder;
            }
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder rawHolder, int position) {
        switch (this.mode) {
            case 0: {
                CardViewHolder3 holder = (CardViewHolder3) rawHolder;
                ArrayList users = this.items;
                // Positions past the end of the list are skipped silently instead of throwing.
                if (position >= users.size()) return;
                User user = (User) users.get(position);

                String headImg = user.getHeadimg();
                // Empty values and the literal text "null" count as no avatar. In that case null
                // is loaded instead of the text, and the row shows the placeholder.
                boolean hasAvatar = (headImg != null && !headImg.isEmpty() && !"null".equals(headImg));
                Context act = (FansNotifyActivity) this.activity;
                ((RequestBuilder) ((RequestBuilder) Glide.with(act)
                        .load(hasAvatar ? headImg : null).override(100, 100)).transition(DrawableTransitionOptions.withCrossFade()).placeholder(R.drawable.defaultpic)).into(holder.avatar);

                String name = user.getName();
                Integer userId = user.getId();
                // A name of "null" is shown as an empty string. RemarkCache receives the user id
                // as well, so it can replace the name with a stored remark.
                String displayName = (name != null && !"null".equals(name)) ? name : "";
                RemarkCache.bindRemark(act, holder.nameText, userId, displayName);

                Integer sex = user.getSex();
                // Only sex value 2 gets the boy colour and the male icon. Null and every other
                // value, including 1, fall to the girl colour and the female icon.
                if (sex != null && user.getSex().intValue() == 2) {
                    holder.cardView.setCardBackgroundColor(act.getColor(R.color.boy));
                    holder.thumbnail.setImageResource(R.drawable.ic_male);
                } else {
                    holder.cardView.setCardBackgroundColor(act.getColor(R.color.girl));
                    holder.thumbnail.setImageResource(R.drawable.ic_female);
                }

                Integer followTimeSeconds = user.getFollowTimeSeconds();
                // A missing follow time is passed to formatTime as 0.
                int followSeconds = (followTimeSeconds == null) ? 0 : followTimeSeconds.intValue();
                // The values 0 and 8 are View.VISIBLE and View.GONE. The subtitle is shown while
                // the time and count views are hidden.
                holder.subtitleText.setVisibility(0);
                holder.subtitleText.setText(AppUtils.formatTime(followSeconds) + "关注了你");
                holder.timeText.setVisibility(8);
                holder.countText.setVisibility(8);

                boolean isAttention = user.isIsattention();
                // A user you already follow gets the tab colour with leftLayout shown. Otherwise
                // the row gets blue_full with rightLayout shown, and exactly one of the two
                // layouts is visible.
                if (isAttention) {
                    holder.secondCardView.setCardBackgroundColor(act.getColor(R.color.tab));
                    holder.leftLayout.setVisibility(0);
                    holder.rightLayout.setVisibility(8);
                } else {
                    holder.secondCardView.setCardBackgroundColor(act.getColor(R.color.blue_full));
                    holder.leftLayout.setVisibility(8);
                    holder.rightLayout.setVisibility(0);
                }
                // The listener captures the position and the follow flag as they were at bind
                // time, so the row must be rebound after a change for a click to see the new
                // state.
                holder.secondCardView.setOnClickListener(new ActionClickListener5(this, position, user, isAttention, 0));
                holder.container.setOnClickListener(new ClickRouter(this, user, 8));
                break;
            }
            default: {
                ImageViewHolder holder = (ImageViewHolder) rawHolder;
                Uri uri = (Uri) this.items.get(position);
                // A null Uri skips the load and the listener, so a recycled holder keeps whatever
                // image and click handler it had before.
                if (uri != null) {
                    ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) ((RequestBuilder) Glide.with((Context) (FindResourceDetailsActivity) this.activity)
                            .load(uri).override(400, 400)).centerCrop()).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)).placeholder(R.drawable.defaultpic)).error(R.drawable.defaultpic)).transition(DrawableTransitionOptions.withCrossFade())
                            .into(holder.imageView);
                    ((SparseArray) this.viewCache).put(position, holder.imageView);
                    // The handler receives this adapter and the holder, so it can use the holder's
                    // current position and the views in viewCache.
                    holder.imageView.setOnClickListener(new ClickActionHandler(this, holder, 3));
                    break;
                }
                break;
            }
        }
    }
}
