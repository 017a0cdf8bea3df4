/*
 * Shows topic comments as an endless carousel. Once looping is on, getItemCount reports twenty
 * copies of the list, onBindViewHolder maps each virtual position back to a real item by modulo,
 * and resetToMiddle jumps to the same item in the middle of that range so scrolling can go on
 * either way. The first onItemsUpdated switches looping on. recyclerView is set only while
 * attached, and resetToMiddle does nothing without it. lifecycleObserver is registered with
 * RemarkCache in the constructor and on attach, and removed on detach.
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
import com.bumptech.glide.RequestBuilder;
import com.galderix.kit.R;
import com.galderix.kit.bean.TopicCommentItem;
import com.galderix.kit.ui.TopicActivity;
import com.galderix.kit.utils.RemarkCache;


import java.util.ArrayList;

/**
 * Wrap-around carousel of topic comments.
 */
public final class TopicCommentAdapter extends RecyclerView.Adapter implements AutoScrollAdapter {

    /**
     * Real items; every index used on this list is first reduced modulo its size.
     */
    public final ArrayList<TopicCommentItem> items = new ArrayList<>();
    public RecyclerView recyclerView;
    /**
     * Once set to true, nothing in this class sets it back; while true, getItemCount is multiplied
     * by 20.
     */
    public boolean looping = false;

    public final Context context;
    public com.galderix.kit.ui.TopicActivityHolder callback;
    public final AdapterRefreshCallback lifecycleObserver = new AdapterRefreshCallback(this, 3);

    public TopicCommentAdapter(TopicActivity owner) {
        // Keeps the application context rather than the owner activity.
        this.context = owner.getApplicationContext();
        RemarkCache.addListener(lifecycleObserver);
    }

    @Override
    public final void onItemsUpdated() {
        // Only the first call notifies; later calls leave the virtual count as it is and trigger
        // no refresh from here.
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
        // Example: 5 items give 100 virtual rows while looping, and 5 otherwise.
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
        if (realItemCount == 0) {
            return;
        }
        if (recyclerView == null)
            return;
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        if (lm == null) return;
        int relativePosition = 0;
        if (lm instanceof LinearLayoutManager) {
            LinearLayoutManager llm = (LinearLayoutManager) lm;
            int first = llm.findFirstVisibleItemPosition();
            if (first != RecyclerView.NO_POSITION) {
                // Normalized modulo that always lands in 0..size-1; with 4 items, a first visible
                // position of 13 gives 1.
                relativePosition = ((first % realItemCount) + realItemCount) % realItemCount;
            }
        } else if (lm instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager sglm = (StaggeredGridLayoutManager) lm;
            int[] firstArr = sglm.findFirstVisibleItemPositions(null);
            int min = Integer.MAX_VALUE;
            // Takes the smallest first-visible position over all spans. If any span reports
            // NO_POSITION (-1), the minimum is -1 and the offset stays 0.
            for (int p : firstArr)
                if (p < min) min = p;
            if (min != RecyclerView.NO_POSITION && min != Integer.MAX_VALUE) {
                int visualPos = min - 0;
                relativePosition = ((visualPos % realItemCount) + realItemCount) % realItemCount;
            }
        }
        // Jump to the start of a loop in the middle of the virtual range, keeping the visible offset
        int loopCount = items.size();
        int middle = loopCount == 0 ? 0 : loopCount * 10;
        // middle is a whole number of loops, so its remainder is 0 and target = 10 × size +
        // offset. With 4 items and offset 1, that is 41, inside the 80 virtual rows.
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
            // If the layout manager's scroll throws, plain scrollToPosition is tried; a second
            // failure is ignored and the list stays where it was.
            try {
                recyclerView.scrollToPosition(target);
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_topic_comment, parent, false);
        return new ThumbnailViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ThumbnailViewHolder h = (ThumbnailViewHolder) holder;
        final int size = items.size();
        final TopicCommentItem item;
        // With no items, every position yields null, and the row's texts and image are cleared.
        if (size == 0) {
            item = null;
        } else {
            // Same modulo as resetToMiddle: position 41 with 4 items binds item 1.
            item = items.get(((position % size) + size) % size);
        }

        ImageView thumbnail = h.thumbnail;
        TextView subtitleText = h.subtitleText;
        TextView titleText = h.titleText;

        if (item == null) {
            titleText.setText("");
            subtitleText.setText("");
            thumbnail.setImageDrawable(null);
        } else {
            // The title is RemarkCache's name for the user, followed by a full-width colon.
            titleText.setText(RemarkCache.getRemark(this.context, item.getUId(), item.getName()).concat("："));
            subtitleText.setText(item.getContent());

            ((RequestBuilder) Glide.with(this.context)
                    .load(item.getAvatarUrl())
                    .circleCrop())
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .into(thumbnail);

            // A click on the whole row goes to ClickRouter with this item and code 28.
            h.itemView.setOnClickListener(new ClickRouter(this, item, 28));
        }
    }
}
