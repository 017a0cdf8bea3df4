/*
 * A grid layout manager whose vertical scrolling is switched by the ShimmerRecyclerView's
 * scrollEnabled flag. Horizontal scrolling keeps the grid's default.
 */
package shimmer;

import androidx.recyclerview.widget.GridLayoutManager;

import com.cooltechworks.views.shimmer.ShimmerRecyclerView;

public final class ShimmerGridLayoutManager extends GridLayoutManager {

    public final ShimmerRecyclerView shimmerView;

    /**
     * The context comes from the view, and spanCount sets the number of grid columns.
     */
    public ShimmerGridLayoutManager(final ShimmerRecyclerView shimmerRecyclerView, final int spanCount) {
        super(shimmerRecyclerView.getContext(), spanCount);
        this.shimmerView = shimmerRecyclerView;
    }

    @Override
    public final boolean canScrollVertically() {
        // Vertical scrolling follows the view's scrollEnabled on every call.
        return shimmerView.scrollEnabled;
    }
}
