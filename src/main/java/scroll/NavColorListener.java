package scroll;

import androidx.core.widget.NestedScrollView;

import com.galderix.kit.ui.VipActivity;

/**
 * Fades in the VIP screen's top bar as the page scrolls: fully clear at startOffset, fully
 * opaque in color (RGB only) fadeDistance pixels later; the title fades in with it.
 */
public final class NavColorListener implements NestedScrollView.OnScrollChangeListener {
    public VipActivity activity;
    public int startOffset;
    public int fadeDistance;
    public int color;

    @Override
    public final void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        float fraction = Math.min(1f, Math.max(0f, (scrollY - startOffset) / (float) Math.max(fadeDistance, 1)));
        int alpha = Math.round(fraction * 255);
        activity.binding.topBar.setBackgroundColor((alpha << 24) | color);
        activity.binding.toolbarTitle.setAlpha(fraction);
    }
}
