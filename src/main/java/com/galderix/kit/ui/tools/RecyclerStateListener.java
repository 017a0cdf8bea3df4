/*
 * Saves and restores the scroll state of one tab's list as its view leaves and rejoins the window.
 * The layout manager's state is stored in the activity's shared viewCache, keyed by tab position.
 * It is restored and removed on the next attach, so each saved state is applied at most once.
 */
package com.galderix.kit.ui.tools;

import android.os.Parcelable;
import android.util.SparseArray;
import android.view.View;

import com.cooltechworks.views.shimmer.ShimmerRecyclerView;

public final class RecyclerStateListener implements View.OnAttachStateChangeListener {
    public final FindResourceActivity activity;
    public final int position;
    public final ShimmerRecyclerView recyclerView;

    public RecyclerStateListener(FindResourceActivity activity, int i, ShimmerRecyclerView shimmerRecyclerView) {
        this.activity = activity;
        this.position = i;
        this.recyclerView = shimmerRecyclerView;
    }

    @Override
    public final void onViewAttachedToWindow(View v) {
        FindResourceActivity activity = this.activity;
        SparseArray<Parcelable> sparseArray = activity.viewCache;
        int i = this.position;
        // Without a layout manager, nothing is restored and the entry stays in the cache, so it
        // can still be applied on a later attach.
        Parcelable parcelable = sparseArray.get(i);
        if (parcelable != null) {
            ShimmerRecyclerView shimmerRecyclerView = this.recyclerView;
            if (shimmerRecyclerView.getLayoutManager() != null) {
                shimmerRecyclerView.getLayoutManager().onRestoreInstanceState(parcelable);
                // Removing the entry after restoring stops an old state from overriding newer
                // scrolling on a later attach.
                activity.viewCache.remove(i);
            }
        }
    }

    @Override
    public final void onViewDetachedFromWindow(View v) {
        ShimmerRecyclerView shimmerRecyclerView = this.recyclerView;
        if (shimmerRecyclerView.getLayoutManager() != null) {
            // put replaces any earlier entry for this position, so only the latest detach state is
            // kept.
            this.activity.viewCache.put(this.position, shimmerRecyclerView.getLayoutManager().onSaveInstanceState());
        }
    }
}
