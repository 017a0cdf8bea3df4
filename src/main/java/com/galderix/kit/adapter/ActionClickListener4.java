/*
 * Routes a view click to a callback chosen by an integer discriminator fixed at construction, with
 * owner holding the adapter or view holder that carries that callback. The two-argument
 * constructor stores the discriminator as given, while the three-argument one always selects
 * branch 2 for a MultiTypeAdapter. onClick casts owner to the type its branch expects and forwards
 * the click, passing an adapter position where the target takes one.
 */
package com.galderix.kit.adapter;

import android.view.View;

import com.galderix.kit.bean.Badge;


// Click listener whose behaviour depends on the type of owner
public final class ActionClickListener4 implements View.OnClickListener {
    public final int discriminator;

    public final Object owner;

    /**
     * Sets discriminator to 2 whatever disc is passed, so clicks go to the adapter's
     * LaunchCallback; the badge argument is not stored.
     */
    public ActionClickListener4(app.adapter.MultiTypeAdapter holder, int disc, Badge badge) {
        this.discriminator = 2;
        this.owner = holder;
    }

    @Override
    public final void onClick(View v) {
        // owner must match the branch: EmojiAdapter, FeedbackHolder, the badge list adapter, otherwise
        // PlateViewHolder2 or ItemViewHolder, or the cast throws. Null listeners are skipped.
        switch (discriminator) {
            case 0: {
                ActionCallback3 listener = ((EmojiAdapter) owner).clickListener;
                if (listener != null) {
                    listener.onComplete();
                }
                return;
            }
            case 1: {
                FeedbackHolder holder = (FeedbackHolder) owner;
                FeedbackClickListener listener = holder.adapter.itemClickListener;
                if (listener != null) {
                    // getBindingAdapterPosition returns -1 (RecyclerView.NO_POSITION) when the
                    // holder is no longer bound, and that value is passed on unchanged.
                    listener.onItemClick(holder.getBindingAdapterPosition());
                }
                return;
            }
            case 2: {
                LaunchCallback listener = (LaunchCallback) ((app.adapter.MultiTypeAdapter) owner).itemClickListener;
                if (listener != null) {
                    listener.onLaunch();
                }
                return;
            }
            default: {
                if (owner instanceof PlateViewHolder2) {
                    PlateViewHolder2 plateHolder = (PlateViewHolder2) owner;
                    new AdapterClickListener(plateHolder.adapter, plateHolder.getAdapterPosition(), 3).onClick(v);
                    return;
                }
                ItemViewHolder holder = (ItemViewHolder) owner;
                holder.getBindingAdapterPosition();
                return;
            }
        }
    }

    public ActionClickListener4(Object owner, int disc) {
        this.discriminator = disc;
        this.owner = owner;
    }
}
