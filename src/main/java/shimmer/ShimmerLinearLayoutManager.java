/*
 * A linear layout manager whose behavior depends on mode. Mode 0 ties vertical scrolling, and mode
 * 1 horizontal scrolling, to the host ShimmerRecyclerView's scrollEnabled flag. Mode 2 treats the
 * host as a ViewPager2: it refuses child rectangle requests and sizes extra layout space from the
 * page size and offscreen limit. Any other mode keeps the LinearLayoutManager defaults throughout.
 */
package shimmer;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;


import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.cooltechworks.views.shimmer.ShimmerRecyclerView;


// Modes 0 and 1 serve a ShimmerRecyclerView, mode 2 a ViewPager2.
public final class ShimmerLinearLayoutManager extends LinearLayoutManager {

    /**
     * Fixed at construction and checked on every overridden call.
     */
    public final int mode;
    public final ViewGroup host;

    /**
     * The host type must match the mode: a ShimmerRecyclerView for 0 and 1, a ViewPager2 for 2.
     * Otherwise the casts below throw.
     */
    public ShimmerLinearLayoutManager(final ViewGroup host, final int mode) {
        super();
        this.mode = mode;
        this.host = host;
    }

    /**
     * Always mode 1, horizontal and not reversed. Only horizontal scrolling then follows the
     * view's scrollEnabled.
     */
    public ShimmerLinearLayoutManager(final ShimmerRecyclerView shimmerRecyclerView) {
        super(HORIZONTAL, false);
        this.mode = 1;
        this.host = shimmerRecyclerView;
    }

    @Override
    public boolean canScrollHorizontally() {
        // scrollEnabled is read on every call, so scrolling can be toggled after layout.
        return switch (mode) {
            case 1 -> ((ShimmerRecyclerView) host).scrollEnabled;
            default -> super.canScrollHorizontally();
        };
    }


    @Override
    public boolean canScrollVertically() {
        return switch (mode) {
            // Mode 0 is the vertical counterpart of mode 1, read on every call the same way.
            case 0 -> ((ShimmerRecyclerView) host).scrollEnabled;
            default -> super.canScrollVertically();
        };
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(final RecyclerView.Recycler recycler, final RecyclerView.State state, final AccessibilityNodeInfoCompat info) {
        switch (mode) {
            case 2 -> {
                super.onInitializeAccessibilityNodeInfo(recycler, state, info);
                ((ViewPager2) host).t.getClass();
            }
            default -> {
                super.onInitializeAccessibilityNodeInfo(recycler, state, info);
            }
        }
    }

    @Override
    public boolean performAccessibilityAction(final RecyclerView.Recycler recycler, final RecyclerView.State state, final int action, final Bundle args) {
        return switch (mode) {
            case 2 -> {
                ((ViewPager2) host).t.getClass();
                yield super.performAccessibilityAction(recycler, state, action, args);
            }
            default -> super.performAccessibilityAction(recycler, state, action, args);
        };
    }

    @Override
    public boolean requestChildRectangleOnScreen(final RecyclerView parent, final View child, final Rect rect, final boolean immediate, final boolean focusedChildVisible) {
        return switch (mode) {
            // Returning false means no scroll happens, so a focused or requesting child never
            // moves the pager.
            case 2 -> false;
            default -> super.requestChildRectangleOnScreen(parent, child, rect, immediate, focusedChildVisible);
        };
    }

    @Override
    public void calculateExtraLayoutSpace(final RecyclerView.State state, final int[] outDimensions) {
        switch (mode) {
            case 2 -> {
                final ViewPager2 vp = (ViewPager2) host;
                final int offscreenPageLimit = vp.getOffscreenPageLimit();
                // A limit of -1 falls back to the default extra space.
                if (offscreenPageLimit == -1) {
                    super.calculateExtraLayoutSpace(state, outDimensions);
                } else {
                    // For example, a page size of 1080 with a limit of 2 reserves 2160 pixels at
                    // both the start and the end.
                    final int pageSize = vp.getPageSize();
                    outDimensions[0] = pageSize * offscreenPageLimit;
                    outDimensions[1] = pageSize * offscreenPageLimit;
                }

            }
            default -> super.calculateExtraLayoutSpace(state, outDimensions);
        }
    }
}
