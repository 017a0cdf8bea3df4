/*
 * Lists Sleep items as tappable cards and marks positions that are playing or preparing.
 * setPlaying and setPreparing keep two position sets. They request a partial rebind with a
 * "playState" or "preparingState" payload only when a set actually changes. bindItem then restyles
 * just the card, while a bind without payloads also sets the image and text. Card taps go to an
 * ActionClickListener2 attached once per holder in onCreateViewHolder.
 */
package com.galderix.kit.adapter;


import androidx.recyclerview.widget.RecyclerView;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.NonNull;

import com.google.android.material.card.MaterialCardView;
import com.galderix.kit.R;
import com.galderix.kit.bean.Sleep;
import com.galderix.kit.ui.tools.SleepVolumeListener;


import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public final class SleepListAdapter extends RecyclerView.Adapter {
    public SleepVolumeListener listener;

    public final ArrayList sleeps;
    /**
     * Positions, stored as Integers, that are playing. A position can be in both sets, and in
     * bindItem playing wins over preparing. Entries are not shifted when items are inserted or
     * removed.
     */
    public final LinkedHashSet playingIds = new LinkedHashSet();
    public final LinkedHashSet preparingIds = new LinkedHashSet();
    public final int cardStrokeWidth;

    public SleepListAdapter(Context context, ArrayList sleeps) {
        this.sleeps = sleeps;
        // 2dp in pixels, rounded to the nearest pixel. At density 2.75 this is 5.5 + 0.5 = 6.0,
        // cast to 6.
        this.cardStrokeWidth = (int) (2.0f * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    @Override
    public int getItemCount() {
        if (sleeps == null){
            return 0;
        }
        return sleeps.size();
    }

    public final void setPlaying(int position, boolean playing) {
        LinkedHashSet set = this.playingIds;
        // add and remove return false when the set already has, or already lacks, the position, so
        // a repeated call triggers no rebind.
        if (playing ? set.add(Integer.valueOf(position)) : set.remove(Integer.valueOf(position))) {
            notifyItemRangeChanged(position, 1, "playState");
        }
    }

    public final void setPreparing(int position, boolean preparing) {
        LinkedHashSet set = this.preparingIds;
        if (preparing ? set.add(Integer.valueOf(position)) : set.remove(Integer.valueOf(position))) {
            notifyItemRangeChanged(position, 1, "preparingState");
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // An empty list signals a full bind.
        bindItem((SleepViewHolder) holder, position, new ArrayList());
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        bindItem((SleepViewHolder) holder, position, payloads);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.recycler_sleep_item, null);
        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(params);
        SleepViewHolder holder = new SleepViewHolder(view);
        // The listener is attached once per holder here, not on every bind.
        ActionClickListener2 clickListener = new ActionClickListener2(this, holder, 2);
        holder.card.setOnClickListener(clickListener);
        return holder;
    }

    public final void bindItem(SleepViewHolder holder, int position, List payloads) {
        boolean playing = playingIds.contains(position);
        boolean preparing = preparingIds.contains(position);
        // Empty or null payloads mean a full bind, so the image and text are set from the Sleep at
        // position.
        boolean fullBind = payloads == null || payloads.isEmpty();
        if (fullBind) {
            holder.sleepImage.setImageResource(((Sleep) sleeps.get(position)).getImgPath());
            holder.contentText.setText(((Sleep) sleeps.get(position)).getContent());
        }
        // A full bind, or one carrying a state payload, restyles the card. A payload of any other
        // value leaves the row untouched.
        if (fullBind || payloads.contains("playState") || payloads.contains("preparingState")) {
            MaterialCardView card = holder.card;
            // A running scale animation is cancelled first, so an older animation cannot finish
            // after this state is applied.
            card.animate().cancel();
            int width = cardStrokeWidth;
            // Playing: opaque white stroke (-1 is 0xFFFFFFFF), full alpha, and the card grows to
            // 106% over 220 ms.
            if (playing) {
                card.setStrokeWidth(width);
                card.setStrokeColor(-1);
                card.setAlpha(1.0f);
                card.animate().scaleX(1.06f).scaleY(1.06f).setDuration(220L).setInterpolator(new DecelerateInterpolator()).start();
                return;
            }
            // Preparing: the same stroke width in translucent white, 70% alpha, and the card
            // returns to normal scale over 150 ms.
            if (preparing) {
                card.setStrokeWidth(width);
                card.setStrokeColor(0x66FFFFFF);   // translucent white
                card.setAlpha(0.7f);
                card.animate().scaleX(1.0f).scaleY(1.0f).setDuration(150L).start();
                return;
            }
            // Idle: a stroke width of 0 removes the border and leaves its color as it was; the
            // card gets full alpha and shrinks back to 100%.
            card.setStrokeWidth(0);
            card.setAlpha(1.0f);
            card.animate().scaleX(1.0f).scaleY(1.0f).setDuration(220L).setInterpolator(new AccelerateInterpolator()).start();
        }
    }
}
