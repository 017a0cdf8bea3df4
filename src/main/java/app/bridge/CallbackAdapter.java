/*
 * Routes network and task callbacks to an untyped target object that is set at construction.
 * onResponse and onFailure cast the target to the discount screen and pass it parsed JSON data or
 * a message to show. onSuccess casts it to the home screen, refreshes the third fragment's lists
 * if it exists, then posts a home task on the UI thread. Callers must build each instance with the
 * target type that matches the callback it is registered for.
 */
package app.bridge;

import androidx.constraintlayout.widget.ConstraintLayout;
import com.galderix.kit.ui.home.HomeActivity;
import com.galderix.kit.ui.home.HomeTaskRunnable;
import com.galderix.kit.ui.home.fragment.information.HomeThreeFragment;
import com.galderix.kit.ui.smalltools.ShoppingDiscountActivity;
import com.galderix.kit.utils.OnSuccessListener;
import com.galderix.kit.utils.ResponseCallback;
import com.galderix.kit.widget.MarqueeView;
import java.io.IOException;
import org.json.JSONObject;

public final class CallbackAdapter implements ResponseCallback, OnSuccessListener {

    public final int kind;
    public Object target;
    /** Kind 13 (the web screen's message config): its download texts, a web.DialogTexts. */
    public Object texts;

    /**
     * The flag is not stored, and the target stays null.
     */
    public CallbackAdapter(int kind, boolean flag) {
        this.kind = kind;
    }

    public CallbackAdapter(Object target, int kind) { this.kind = kind; this.target = target; }

    @Override
    public void onResponse(String responseBody) {
        ShoppingDiscountActivity activity = (ShoppingDiscountActivity) target;
        try {
            JSONObject json = new JSONObject(responseBody);
            // Only code 200 counts as success; a missing code reads as 0 and falls to the message
            // branch.
            if (json.optInt("code") == 200) {
                ShoppingDiscountActivity.showDiscounts(activity, json.optJSONObject("data"));
            } else {
                String errorMsg = json.optString("msg", "加载失败");
                activity.showDiscountMessage(errorMsg);
            }
        } catch (final Exception e) {
            activity.showDiscountMessage("数据解析异常");
        }
    }

    @Override
    public void onSuccess() {
        HomeActivity activity = (HomeActivity) target;
        HomeThreeFragment fragment = activity.homeThreeFragment;
        // The fragment may not exist yet, in which case only the UI-thread task runs.
        if (fragment != null) {
            fragment.refreshLists();
        }
        activity.runOnUiThread(new HomeTaskRunnable(activity, 0));
    }

    @Override
    public void onFailure(IOException e) {
        ((ShoppingDiscountActivity) target).showDiscountMessage("网络异常，请稍后重试");
    }

    /**
     * The layout is not kept; kind is fixed at 8 with the marquee view as the target.
     */
    public CallbackAdapter(ConstraintLayout layout, MarqueeView view) {
        this.kind = 8;
        this.target = view;
    }

}
