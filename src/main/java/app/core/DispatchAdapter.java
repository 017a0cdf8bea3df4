/*
 * Acts as one callback object for several screens. The image viewer callbacks update the page
 * counter and preview layout of a HomeActivity held in target. The network callbacks parse a JSON
 * reply and hand its data to a TopSearchActivity held in target. Each callback casts target to the
 * activity it expects, so an adapter must only be registered for callbacks matching the object it
 * stores.
 */
package app.core;

import android.net.Uri;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;
import com.gyf.immersionbar.ImmersionBar;
import com.galderix.kit.App;
import com.galderix.kit.dallara.DallaRa;
import com.galderix.kit.ui.home.HomeActivity;
import com.galderix.kit.ui.smalltools.TopSearchActivity;
import com.galderix.kit.utils.ActivityStatusBarTinter;
import com.galderix.kit.utils.LogUtils;
import com.galderix.kit.utils.ResponseCallback;
import app.dispatch.DispatchRunnable;
import app.dallara.callbacks.ImageViewerListener;
import java.io.IOException;
import org.json.JSONException;
import org.json.JSONObject;

import androidx.transition.AutoTransition;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;

public final class DispatchAdapter implements ResponseCallback, ImageViewerListener {
    public static DispatchAdapter instance;

    public final int kind;
    public Object target;

    /**
     * Leaves target null, and every callback dereferences target, so it must be assigned through
     * the public field before any callback runs.
     */
    public DispatchAdapter(int kind, boolean flag) {
        this.kind = kind;
    }

    @Override
    public void onStateChanged(DallaRa dallaRa, int index, int count, Uri uri, int state) {
        HomeActivity homeActivity = (HomeActivity) this.target;
        // Page numbers are shown one-based, so index 0 with count 5 reads as "1" and "/5".
        homeActivity.binding.pageIndex.setText((index + 1) + "");
        homeActivity.binding.pageTotal.setText("/" + count);
        // 0 and 8 are View.VISIBLE and View.GONE, so the indicator appears only when more than one
        // image is shown.
        homeActivity.binding.pageIndicator.setVisibility(count > 1 ? 0 : 8);
        if (state == 3) {
            ImmersionBar.with(homeActivity).fullScreen(true).transparentStatusBar().transparentNavigationBar().init();
            LogUtils.info("点击了图片 [" + index + "]" + uri, "HomeActivity");
            RelativeLayout previewLayout = (RelativeLayout) homeActivity.binding.previewLayout;
            // Starting the delayed transition before changing visibility lets the 100 ms
            // AutoTransition animate the preview layout appearing.
            Transition transition = new AutoTransition();
            transition.setDuration(100L);
            TransitionManager.beginDelayedTransition(previewLayout, transition);
            ((RelativeLayout) homeActivity.binding.previewLayout).setVisibility(0);
            homeActivity.dallaRa.post(new DispatchRunnable(this, 19));
        } else if (state == 4) {
            ImmersionBar.with(homeActivity).fullScreen(false).navigationBarColor(2131100467).transparentStatusBar().init();
            ActivityStatusBarTinter.refresh(homeActivity);
            LogUtils.info("退出了查看大图", "HomeActivity");
        }
    }

    @Override
    public void onStateChangeUpdate(int index, Uri uri, float progress, int state) {
        LogUtils.info("onStateChangeUpdate [" + index + "][" + uri + "][" + progress + "][" + state + "]", "CommentDetailsUtils");
        if (state == 4) {
            ((RelativeLayout) ((HomeActivity) this.target).binding.previewLayout).setVisibility(8);
        }
    }

    public DispatchAdapter(Object obj, int kind) {
        this.kind = kind;
        this.target = obj;
    }

    @Override
    public void onPageChanged(int index) {
        ((HomeActivity) this.target).binding.pageIndex.setText((index + 1) + "");
    }

    public void onResponse(String str) {
        JSONObject jSONObject;
        int code;
        try {
            // Malformed JSON is only printed, and the activity is not told.
            jSONObject = new JSONObject(str);
            // optInt yields 0 when "code" is missing, which the check below treats as a failure.
            code = jSONObject.optInt("code");
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        TopSearchActivity topSearchActivity = (TopSearchActivity) this.target;
        if (code != 200) {
            // The reply may arrive after the activity closes, so the toast is shown only while it
            // is alive, falling back to the default text when "msg" is absent.
            if (!topSearchActivity.isFinishing() && !topSearchActivity.isDestroyed()) {
                Toast.makeText(topSearchActivity, jSONObject.optString("msg", "请求失败"), 0).show();
            }
            return;
        }
        JSONObject optJSONObject = jSONObject.optJSONObject("data");
        // A success without a "data" object leaves App.weatherJson unchanged and loads nothing.
        if (optJSONObject == null) {
            return;
        }
        // The data is stored in the static App.weatherJson even if the activity has already
        // closed. loadHomeContent runs only while the activity is alive.
        App.weatherJson = optJSONObject;
        if (!topSearchActivity.isFinishing() && !topSearchActivity.isDestroyed()) {
            topSearchActivity.loadHomeContent();
        }
    }

    @Override
    public void onFailure(IOException iOException) {
        // Network failures are only printed, and the activity gets no feedback.
        iOException.printStackTrace();
    }

    public DispatchAdapter(RelativeLayout relativeLayout, View view) {
        // Fixes kind at 8 and stores the view, not the layout, as target.
        this.kind = 8;
        this.target = view;
    }
}
