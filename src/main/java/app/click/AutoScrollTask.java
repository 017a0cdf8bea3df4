/*
 * Runnable that drives an AutoPollRecyclerView, with behaviour chosen by mode. Mode 0 is a polling
 * tick: while the view's isPolling flag is set, it scrolls one pixel horizontally and finds the
 * first visible position. If the adapter is an AutoScrollAdapter and that position is near either
 * end, it asks the adapter to re-center, then reposts itself after 16 ms. Any other mode just
 * calls startPolling on the view.
 */
package app.click;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.galderix.kit.widget.AutoPollRecyclerView;

public final class AutoScrollTask implements Runnable {
    public final int mode;
    public final AutoPollRecyclerView recyclerView;

    public AutoScrollTask(AutoPollRecyclerView recyclerView, int mode) {
        this.mode = mode;
        this.recyclerView = recyclerView;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                AutoPollRecyclerView view = this.recyclerView;
                // The loop ends once isPolling is false, because the repost below is then skipped.
                if (view.isPolling) {
                    int position = 0;
                    view.scrollBy(1, 0);

                    RecyclerView.Adapter adapter = view.getAdapter();
                    if (adapter instanceof AutoScrollAdapter) {
                        RecyclerView.LayoutManager layoutManager = view.getLayoutManager();
                        if (layoutManager != null) {
                            // -1 means no position was found; layout managers other than the two
                            // handled here leave it at -1, so no re-centering happens.
                            position = -1;
                            if (layoutManager instanceof LinearLayoutManager) {

                                position = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                            } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                                int[] positions = ((StaggeredGridLayoutManager) layoutManager).findFirstVisibleItemPositions(null);
                                if (positions.length > 0) {
                                    // Takes the smallest real position across spans and skips
                                    // spans that report -1; if every span reports -1 the result
                                    // stays -1. For example, {7, -1, 5} gives 5.
                                    int minVal = Integer.MAX_VALUE;
                                    for (int value : positions) {
                                        if (value != -1 && value < minVal) {
                                            minVal = value;
                                        }
                                    }
                                    if (minVal == Integer.MAX_VALUE) {
                                        minVal = -1;
                                    }
                                    position = minVal;
                                }
                            }
                            // Re-center once the first visible item gets close to either end
                            if (position != -1) {
                                int itemCount = adapter.getItemCount();
                                if (itemCount > 0) {
                                    // With 100 items the segment is 25, so re-centering happens
                                    // when the first visible position is below 25 or above 75.
                                    // Fewer than 4 items give a segment of 0, which never
                                    // triggers.
                                    int segment = itemCount / 4;
                                    if (position < segment || position > (itemCount - segment)) {
                                        ((AutoScrollAdapter) adapter).resetToMiddle();
                                    }
                                }
                            }
                        }
                    }
                    // About one frame at 60 Hz, and posted even when the adapter or layout manager
                    // checks fail, so scrolling continues regardless.
                    view.postDelayed(this, 16L);
                }
                return;
            default:
                this.recyclerView.startPolling();
                return;
        }
    }
}
