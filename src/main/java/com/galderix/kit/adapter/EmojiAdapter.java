/*
 * Grid adapter for an emoji picker. When showHeader is true, position 0 is a delete button and
 * each emoji shifts down by one; otherwise every position is an emoji. Emoji cells load their
 * image with Glide, send taps through ClickRouter and send long presses to longPressCallback.
 * setEmojis replaces the whole list, and addEmojis appends only emojis whose res_id is not already
 * present.
 */
package com.galderix.kit.adapter;

import android.view.LayoutInflater;
import android.app.Activity;
import android.content.res.ColorStateList;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.core.widget.ImageViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ClickRouter;

import com.bumptech.glide.Glide;
import com.galderix.kit.R;
import com.galderix.kit.bean.Emoji;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.RichTextUrlUtils;

import java.util.ArrayList;
import java.util.List;

public final class EmojiAdapter extends RecyclerView.Adapter {

    public final Activity activity;
    public EmojiSelectListener selectListener;
    public ArrayList<Emoji> emojis = new ArrayList<>();
    public EmojiLongPressCallback longPressCallback;
    public boolean showHeader = true;

    public EmojiAdapter(Activity activity) {
        this.activity = activity;
    }

    public ActionCallback3 clickListener;

    @Override
    public int getItemCount() {
        // With the header, 5 emojis give 6 items; without it, 5.
        if (!showHeader) {
            return emojis.size();
        } else {
            return emojis.size() + 1;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 marks the delete cell and type 1 an emoji cell; both inflate the same layout, and
        // binding tells them apart by position.
        return showHeader && position == 0 ? 0 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_emoji, parent, false);
        return new EmojiViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        EmojiViewHolder vh = (EmojiViewHolder) holder;
        View root = vh.itemView;
        ImageView iv = vh.imageView;
        int offset = showHeader ? 1 : 0;
        // The offset maps an adapter position to a list index: with the header, position 3 shows
        // emojis.get(2).
        if (offset == 0 || position != 0) {
            final Emoji emoji = emojis.get(position - offset);
            // Padding, scale type and tint are reset because a recycled holder may last have shown
            // the delete cell.
            iv.setPadding(0, 0, 0, 0);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageViewCompat.setImageTintList(iv, null);
            Glide.with(activity)
                    .load(RichTextUrlUtils.convertMediaUrls(emoji.getImg()))
                    .centerCrop()
                    .into(iv);
            root.setOnClickListener(
                    new ClickRouter(this, emoji, 7));
            root.setOnLongClickListener(new EmojiLongClickListener(this, emoji, vh));
            return;
        }
        // the first cell is the delete button
        Glide.with(activity)
                .clear(iv);
        // The delete icon is inset 16dp on every side and tinted. The Glide clear just above stops
        // an unfinished emoji load on this recycled view from replacing the icon later.
        iv.setPadding(AppUtils.dpToPx(activity, 16.0f), AppUtils.dpToPx(activity, 16.0f), AppUtils.dpToPx(activity, 16.0f), AppUtils.dpToPx(activity, 16.0f));
        iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
        iv.setImageResource(R.drawable.ic_delete);
        int color = ContextCompat.getColor(activity, R.color.icon_ray_color);
        ImageViewCompat.setImageTintList(iv, ColorStateList.valueOf(color));
        root.setOnClickListener(new ActionClickListener4(this, 0));
        // Drops any long-press listener left from an earlier emoji binding, so long-pressing the
        // delete cell does nothing.
        root.setOnLongClickListener(null);
    }

    public void setEmojis(List<Emoji> list) {
        // The list is copied, so later changes by the caller don't reach the adapter; null yields
        // an empty list.
        if (list == null) {
            emojis = new ArrayList<>();
        } else {
            emojis = new ArrayList<>(list);
        }
        notifyDataSetChanged();
    }

    public void addEmojis(List<Emoji> newEmojis) {
        // newEmojis must not be null; an empty list returns without any notification.
        if (newEmojis.isEmpty()) {
            return;
        }
        // oldCount comes from getItemCount, so it counts the header and the inserted range starts
        // right after the last emoji cell.
        int oldCount = getItemCount();
        int addedCount = 0;

        for (Emoji newEmoji : newEmojis) {
            // Entries without a res_id are skipped, because res_id is the only key used to detect
            // duplicates.
            if (newEmoji == null || newEmoji.getRes_id() == null) continue;

            boolean isDuplicate = false;
            // Linear scan over the growing list, so emojis added earlier in this batch are checked
            // too and repeats within one batch are dropped; the cost grows with existing times new
            // items.
            for (Emoji existingEmoji : emojis) {
                if (newEmoji.getRes_id().equals(existingEmoji.getRes_id())) {
                    isDuplicate = true;
                    break;
                }
            }

            if (!isDuplicate) {
                emojis.add(newEmoji);
                addedCount++;
            }
        }

        // Example: 4 emojis with the header (5 items), then a batch of 3 where one repeats,
        // notifies 2 items inserted at position 5.
        if (addedCount > 0) {
            notifyItemRangeInserted(oldCount, addedCount);
        }
    }
}
