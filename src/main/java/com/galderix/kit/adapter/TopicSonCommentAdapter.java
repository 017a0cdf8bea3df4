/*
 * Shows topic replies as an endless carousel in the same way. While looping, getItemCount is
 * twenty times the item count, binding picks the item at position mod size, and resetToMiddle
 * moves to the matching item in the tenth loop. The first onItemsUpdated turns looping on and
 * refreshes the list. recyclerView is held only between attach and detach. lifecycleObserver is
 * registered with RemarkCache in the constructor and on attach, and removed on detach.
 */
package com.galderix.kit.adapter;


import android.view.LayoutInflater;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.adapter.ClickRouter;
import app.click.AutoScrollAdapter;

import com.bumptech.glide.Glide;
import com.galderix.kit.R;
import com.galderix.kit.bean.TopicSonCommentItem;
import com.galderix.kit.utils.RemarkCache;


import java.util.ArrayList;

public final class TopicSonCommentAdapter extends RecyclerView.Adapter implements AutoScrollAdapter {
    public final ArrayList<TopicSonCommentItem> items = new ArrayList<>();

    public final Context context;
    public RecyclerView recyclerView;
    public boolean looping = false;
    public com.galderix.kit.ui.TopicActivityHolder callback;
    public final AdapterRefreshCallback lifecycleObserver;

    public TopicSonCommentAdapter(Context owner) {
        this.lifecycleObserver = new AdapterRefreshCallback(this, 4);
        // Holds only the application context of the given Context.
        this.context = owner.getApplicationContext();
        RemarkCache.addListener(lifecycleObserver);
    }

    @Override
    public final void onItemsUpdated() {
        // Later calls do nothing, so once looping is on the list is not refreshed from here.
        if (!looping) {
            looping = true;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getRealItemCount() {
        return items.size();
    }

    @Override
    public final int getItemCount() {
        int size = items.size();
        if (size == 0) {
            return 0;
        }
        // Example: 3 items give 60 virtual rows while looping.
        return looping ? size * 20 : size;
    }

    @Override
    public final void onAttachedToRecyclerView(RecyclerView rv) {
        this.recyclerView = rv;
        RemarkCache.addListener(lifecycleObserver);
    }

    @Override
    public final void onDetachedFromRecyclerView(RecyclerView rv) {
        this.recyclerView = null;
        RemarkCache.removeListener(lifecycleObserver);
    }

    @Override
    public void resetToMiddle() {
        final int realItemCount = items.size();
        if (realItemCount == 0) return;
        // Before attach, or after detach, there is nothing to scroll.
        if (recyclerView == null) return;
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        if (lm == null) return;
        int relativePosition = 0;
        if (lm instanceof LinearLayoutManager) {
            LinearLayoutManager llm = (LinearLayoutManager) lm;
            int first = llm.findFirstVisibleItemPosition();
            if (first != RecyclerView.NO_POSITION) {
                // Offset of the first visible row within its loop, kept in 0..size-1; with 3
                // items, position 8 gives 2.
                relativePosition = ((first % realItemCount) + realItemCount) % realItemCount;
            }
        } else if (lm instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager sglm = (StaggeredGridLayoutManager) lm;
            int[] firstArr = sglm.findFirstVisibleItemPositions(null);
            int min = Integer.MAX_VALUE;
            for (int p : firstArr)
                if (p < min) min = p;
            // A span reporting NO_POSITION makes min -1, which leaves the offset at 0.
            if (min != RecyclerView.NO_POSITION && min != Integer.MAX_VALUE) {
                int visualPos = min - 0;
                relativePosition = ((visualPos % realItemCount) + realItemCount) % realItemCount;
            }
        }
        // Jump to the start of a loop in the middle of the virtual range, keeping the visible offset
        int middle = realItemCount * 10;
        // middle % realItemCount is 0, so target is 10 × size + offset. With 3 items and offset 2,
        // that gives 32, within the 60 rows.
        int target = middle - middle % realItemCount + relativePosition;
        try {
            if (lm instanceof LinearLayoutManager) {
                ((LinearLayoutManager) lm).scrollToPositionWithOffset(target, 0);
            } else if (lm instanceof StaggeredGridLayoutManager) {
                ((StaggeredGridLayoutManager) lm).scrollToPositionWithOffset(target, 0);
            } else {
                recyclerView.scrollToPosition(target);
            }
        } catch (Exception e) {
            // Plain scrollToPosition is tried if the layout manager's scroll throws; a second
            // throw is dropped.
            try {
                recyclerView.scrollToPosition(target);
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_topic_son_comment, parent, false);
        return new SonCommentViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SonCommentViewHolder h = (SonCommentViewHolder) holder;
        final int size = items.size();
        final TopicSonCommentItem item;
        if (size == 0) {
            item = null;
        } else {
            // Maps a virtual position back to a real index: position 32 with 3 items gives item 2.
            item = items.get(((position % size) + size) % size);
        }

        ImageView avatar = h.avatar;
        TextView contentView = h.contentView;
        TextView nameView = h.nameView;

        // With no items, the name, content and avatar are cleared.
        if (item == null) {
            nameView.setText("");
            contentView.setText("");
            avatar.setImageDrawable(null);
        } else {
            nameView.setText(RemarkCache.getRemark(this.context, item.getUId(), item.getName()).concat("："));
            contentView.setText(item.getContent());

            // The avatar loads with a cross-fade and, unlike the comment carousel, without a
            // circle crop.
            Glide.with(this.context)
                    .load(item.getAvatarUrl())
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(avatar);

            // Only the avatar is clickable; ClickRouter gets this item with code 29.
            avatar.setOnClickListener(new ClickRouter(this, item, 29));
        }
    }

}
