// Stand-in for ShimmerRecyclerView (com.cooltechworks.views.shimmer, not served): a RecyclerView
// that shows shimmering placeholder rows from showShimmerAdapter() until
// hideShimmerAdapter() (loadFailed(), finishLoadMore()) hides them and puts back the adapter
// and layout manager the caller set meanwhile. The app's shimmer/ package holds the
// library's own layout managers, which read scrollEnabled.
package com.cooltechworks.views.shimmer;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.supercharge.shimmerlayout.ShimmerLayout;

public class ShimmerRecyclerView extends RecyclerView {

    private static final String APP_NS = "http://schemas.android.com/apk/res-auto";

    /** Whether the list may scroll; false while the placeholders show. */
    public boolean scrollEnabled = true;

    private Adapter actualAdapter;
    private LayoutManager actualLayoutManager;
    private boolean shimmerShown;

    private final PlaceholderAdapter placeholderAdapter = new PlaceholderAdapter();
    private int layoutManagerType; // 0 linear vertical, 1 linear horizontal, 2 grid
    private int gridChildCount = 2;

    public ShimmerRecyclerView(Context context) {
        this(context, null);
    }

    public ShimmerRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShimmerRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        PlaceholderAdapter a = placeholderAdapter;
        a.itemCount = 10;
        a.color = Color.argb(0x66, 0xFF, 0xFF, 0xFF);
        a.angle = 20;
        a.duration = 1500;
        if (attrs != null) {
            a.layoutId = attrs.getAttributeResourceValue(APP_NS, "shimmer_demo_layout", 0);
            a.itemCount = attrs.getAttributeIntValue(APP_NS, "shimmer_demo_child_count", a.itemCount);
            a.angle = attrs.getAttributeIntValue(APP_NS, "shimmer_demo_angle", a.angle);
            a.duration = attrs.getAttributeIntValue(APP_NS, "shimmer_demo_shimmer_animation_duration", a.duration);
            a.reversed = attrs.getAttributeBooleanValue(APP_NS, "shimmer_demo_reverse_animation", false);
            int colorRes = attrs.getAttributeResourceValue(APP_NS, "shimmer_demo_shimmer_color", 0);
            a.color = colorRes != 0 ? context.getColor(colorRes)
                    : attrs.getAttributeIntValue(APP_NS, "shimmer_demo_shimmer_color", a.color);
            layoutManagerType = attrs.getAttributeIntValue(APP_NS, "shimmer_demo_layout_manager_type", 0);
            gridChildCount = attrs.getAttributeIntValue(APP_NS, "shimmer_demo_grid_child_count", gridChildCount);
        }
    }

    /** Shows the placeholder rows; the caller's adapter and layout manager wait until they are hidden. */
    public void showShimmerAdapter() {
        if (shimmerShown) return;
        shimmerShown = true;
        scrollEnabled = false;
        super.setLayoutManager(createPlaceholderLayoutManager());
        super.setAdapter(placeholderAdapter);
    }

    /** Hides the placeholder rows and puts back the caller's adapter and layout manager. */
    public void hideShimmerAdapter() {
        if (!shimmerShown) return;
        shimmerShown = false;
        scrollEnabled = true;
        super.setLayoutManager(actualLayoutManager);
        super.setAdapter(actualAdapter);
    }

    /** A failed load ends the placeholders the same way: the list shows what it has. */
    public void loadFailed() {
        hideShimmerAdapter();
    }

    /** The end of a load-more round ends the placeholders too. */
    public void finishLoadMore() {
        hideShimmerAdapter();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        actualAdapter = adapter;
        if (!shimmerShown) super.setAdapter(adapter);
    }

    @Override
    public void setLayoutManager(LayoutManager layout) {
        actualLayoutManager = layout;
        if (!shimmerShown) super.setLayoutManager(layout);
    }

    private LayoutManager createPlaceholderLayoutManager() {
        Context c = getContext();
        if (layoutManagerType == 2) {
            return new GridLayoutManager(c, Math.max(1, gridChildCount)) {
                @Override
                public boolean canScrollVertically() {
                    return scrollEnabled;
                }
            };
        }
        int orientation = layoutManagerType == 1 ? LinearLayoutManager.HORIZONTAL : LinearLayoutManager.VERTICAL;
        return new LinearLayoutManager(c, orientation, false) {
            @Override
            public boolean canScrollVertically() {
                return scrollEnabled && super.canScrollVertically();
            }

            @Override
            public boolean canScrollHorizontally() {
                return scrollEnabled && super.canScrollHorizontally();
            }
        };
    }

    /** Placeholder rows: the demo layout (or grey bars) inside a ShimmerLayout. */
    static final class PlaceholderAdapter extends Adapter<ViewHolder> {
        int layoutId;
        int itemCount;
        int color;
        int angle;
        int duration;
        boolean reversed;

        @Override
        public int getItemCount() {
            return itemCount;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            Context context = parent.getContext();
            ShimmerLayout shimmer = new ShimmerLayout(context);
            shimmer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            if (layoutId != 0) {
                LayoutInflater.from(context).inflate(layoutId, shimmer, true);
            } else {
                shimmer.addView(defaultRow(context));
            }
            shimmer.setShimmerColor(color);
            shimmer.setShimmerAngle(angle);
            shimmer.setShimmerAnimationDuration(duration);
            shimmer.setAnimationReversed(reversed);
            return new ViewHolder(shimmer) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            ((ShimmerLayout) holder.itemView).startShimmerAnimation();
        }

        @Override
        public void onViewRecycled(@NonNull ViewHolder holder) {
            ((ShimmerLayout) holder.itemView).stopShimmerAnimation();
        }

        private static View defaultRow(Context context) {
            float density = context.getResources().getDisplayMetrics().density;
            int pad = (int) (16 * density);
            LinearLayout row = new LinearLayout(context);
            row.setOrientation(LinearLayout.VERTICAL);
            row.setPadding(pad, pad, pad, pad);
            int[] widths = {ViewGroup.LayoutParams.MATCH_PARENT, (int) (180 * density), (int) (120 * density)};
            for (int width : widths) {
                View bar = new View(context);
                GradientDrawable shape = new GradientDrawable();
                shape.setColor(Color.rgb(0xE0, 0xE0, 0xE0));
                shape.setCornerRadius(4 * density);
                bar.setBackground(shape);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, (int) (12 * density));
                lp.bottomMargin = (int) (8 * density);
                row.addView(bar, lp);
            }
            return row;
        }
    }
}
