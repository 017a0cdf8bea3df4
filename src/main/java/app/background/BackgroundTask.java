package app.background;

import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.galderix.kit.ui.message.MessageInsetsListener;
import com.galderix.kit.ui.smalltools.ShoppingDiscountActivity;
import com.galderix.kit.ui.smalltools.WeatherActivity;

/**
 * One Runnable type serves many posted jobs. `kind` selects the branch in run(), and `target` must
 * be the type that branch casts to, or the cast throws ClassCastException. Several branches repost
 * their owner's own task field, so they repeat until their guard flag turns off.
 */
public final class BackgroundTask implements Runnable {
    public final int kind;
    public final Object target;

    /**
     * The argument order is (target, kind). For example, `new BackgroundTask(this, 1)` runs the
     * config request with this task as its target.
     */
    public BackgroundTask(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 22: {
                MessageInsetsListener messageInsetsListener = (MessageInsetsListener) this.target;
                messageInsetsListener.getClass();
                View view = (View) messageInsetsListener.target; // the view given to MessageInsetsListener(View) (p8tools)
                WindowInsetsCompat insetsHolder = ViewCompat.getRootWindowInsets(view);
                // Focus follows the visibility of the IME inset. Focus is requested only when that
                // inset is shown and nothing in the window holds focus, and cleared only when it
                // is hidden and this view holds focus.
                int visible = (insetsHolder == null || !insetsHolder.isVisible(WindowInsetsCompat.Type.ime())) ? 0 : 1;
                if (visible != 0 && view.getRootView().findFocus() == null) {
                    view.requestFocus();
                } else if (visible == 0 && view.isFocused()) {
                    view.clearFocus();
                }
                return;
            }
            case 27: {
                ShoppingDiscountActivity shoppingDiscountActivity = (ShoppingDiscountActivity) this.target;
                int next = shoppingDiscountActivity.currentPosition + 1;
                // The carousel cycles through three pages. For example, index 2 wraps to page 0.
                shoppingDiscountActivity.selectTheme(next % 3, true);
                // The task reposts itself every 3 seconds and stops only when it is removed from
                // the handler.
                shoppingDiscountActivity.mainHandler.postDelayed(this, 3000L);
                return;
            }
            case 28: {
                WeatherActivity weatherActivity = (WeatherActivity) this.target;
                // The `loading` flag makes the weather load run at most once, however often this is
                // posted.
                if (!weatherActivity.loading) {
                    weatherActivity.loading = true;
                    weatherActivity.fetchWeather();
                }
                return;
            }
        }
    }
}
