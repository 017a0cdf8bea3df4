package scrolling;

import androidx.core.widget.NestedScrollView;

import com.galderix.kit.ui.smalltools.ShoppingDiscountActivity;

/**
 * Scroll listener of the shopping page: the theme header moves up at half the scroll speed, so it
 * lags behind the content (parallax).
 */
public final class ScrollChangeHandler implements NestedScrollView.OnScrollChangeListener {
    public final ShoppingDiscountActivity activity;

    public ScrollChangeHandler(ShoppingDiscountActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        activity.binding.toolbarRow.setTranslationY(-scrollY / 2f);
    }
}
