/*
 * Receives image-viewer and network callbacks for a plate details screen and writes their results
 * into that activity's binding. Viewer events drive a one-based page counter and the visibility of
 * an image overlay. A JSON response either fills the heat card with heat and post counts or shows
 * the server message.
 */
package com.galderix.kit.ui;

import androidx.transition.TransitionManager;

import androidx.transition.Transition;

import androidx.transition.AutoTransition;

import android.net.Uri;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.gson.reflect.TypeToken;
import com.galderix.kit.bean.Result;
import com.galderix.kit.bean.ShequPlate;
import com.galderix.kit.dallara.DallaRa;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.LogUtils;
import com.galderix.kit.utils.ResponseCallback;

import app.dallara.callbacks.ImageViewerListener;


import java.io.IOException;
import java.lang.reflect.Type;

public final class PlateDetailsListener2 implements ResponseCallback, ImageViewerListener {
    /**
     * Every callback reads this activity's binding, and onResponse also uses its Gson instance.
     */
    public final PlateDetailsActivity activity;
    public PlateDetailsListener2(PlateDetailsActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onPageChanged(int position) {
        // position is zero-based, so position 0 is shown as 1.
        activity.binding.pageNumberText.setText(String.valueOf(position + 1));
    }

    @Override
    public void onStateChangeUpdate(int type, Uri uri, float percentage, int state) {
        LogUtils.info("onStateChangeUpdate [" + type + "][" + uri + "][" + percentage + "][" + state + "]", "CommentDetailsUtils");
        // Only state 4 hides the overlay; every other state is just logged.
        if (state == 4) {
            activity.binding.imageOverlay.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStateChanged(DallaRa dallaRa, int action, int total, Uri uri, int index) {
        // action is used as a zero-based page index: action 2 with total 5 shows 3 and /5, and the
        // counter is hidden when there are zero or one images.
        activity.binding.pageNumberText.setText(String.valueOf(action+1));
        activity.binding.pageTotalText.setText("/"+total);
        activity.binding.pageCounter.setVisibility(total <= 1 ? View.GONE : View.VISIBLE);
        // index 3 animates the overlay in over 100 ms by capturing the pending visibility change;
        // index 4 only logs and leaves the overlay as it is.
        if (index == 3) {
            LogUtils.info("点击了图片 [" + action + "]" + uri, "HomeActivity");
            RelativeLayout overlay = activity.binding.imageOverlay;
            Transition transition = new AutoTransition();
            transition.setDuration(100L);
            TransitionManager.beginDelayedTransition(overlay, transition);
            activity.binding.imageOverlay.setVisibility(View.VISIBLE);
        } else if (index == 4) {
            LogUtils.info("退出了查看大图", "HomeActivity");
        }
    }

    @Override
    public void onResponse(String responseBody) {
        // An anonymous TypeToken subclass keeps the generic ShequPlate argument that erasure would
        // otherwise drop, so Gson builds the nested data object.
        Type type = new TypeToken<Result<ShequPlate>>() {}.getType();
        Result<ShequPlate> result = activity.gson.fromJson(responseBody, type);
        int code = result.getCode();
        String msg = result.getMsg();

        // Code 200 writes heat and post count into one line with an animated layout change; any
        // other code shows the server's msg as a toast.
        if (code == 200) {
            ShequPlate data = result.getData();
            TransitionManager.beginDelayedTransition(activity.binding.heatCard, new AutoTransition());
            activity.binding.heatText.setText("热度 " + data.getHeat()+"   "+"帖子 " + data.getPostsnum());
        } else {
            AppUtils.showToast(activity.binding.root.getContext(), msg);
        }
    }

    @Override
    public void onFailure(IOException e) {
        // Network failures are only logged; the heat card keeps its previous text.
        LogUtils.info(e.getMessage(), "PlateDetailsActivity");
    }
}
