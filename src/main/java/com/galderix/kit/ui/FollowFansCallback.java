/*
 * Serves two unrelated listeners through one object field. For follow clicks, target is a
 * FollowFansActivity; for palette results, it is a SplashTarget whose owner is a
 * PlateDetailsActivity. Each method casts target to the type it expects. A follow click builds a
 * signed POST to follow or unfollow and hands the reply to FollowActionCallback. A generated
 * palette picks one color that tints the plate page's gradient and background.
 */
package com.galderix.kit.ui;

import okhttp3.Request;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import androidx.palette.graphics.Palette;
import androidx.palette.graphics.Target;

import com.galderix.kit.adapter.UserActionListener;
import com.galderix.kit.bean.User;
import com.galderix.kit.utils.ApiCallback;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.UserManager;

import app.quadevik.FollowActionCallback;
import splash.SplashTarget;

import java.util.HashMap;

// Follow handler of FollowFansActivity and palette listener of PlateDetailsActivity.
public final class FollowFansCallback implements UserActionListener, Palette.PaletteAsyncListener {
    /**
     * Holds either a FollowFansActivity or a SplashTarget; calling the method meant for the other
     * type fails on the cast.
     */
    public final Object target;

    public FollowFansCallback(Object target) {
        super();
        this.target = target;
    }

    @Override
    public void onFollowClick(int position, User user, boolean isFollow) {
        FollowFansActivity activity = (FollowFansActivity) target;
        User currentUser = new UserManager(activity).loadUser();
        // Can't follow/unfollow yourself
        if (currentUser != null && currentUser.getId() != null && currentUser.getId().equals(user.getId())) {
            return;
        }
        // Build and sign the request
        User loginUser = new UserManager(activity).loadUser();
        // With no stored user, no request is sent.
        if (loginUser == null) return;

        HashMap<String, String> params = new HashMap<>();
        // A null phone or password is sent as an empty string, so no map value is null when the
        // sign is computed.
        params.put("phone", loginUser.getPhone() == null ? "" : loginUser.getPhone());
        params.put("password", loginUser.getPassword() != null ? loginUser.getPassword() : "");
        params.put("to_user_id", String.valueOf(user.getId()));
        params.put("timestamp", AppUtils.getTimestamp());

        // The sign is computed over the same map that fills the body, and it is also sent as the
        // "sign" header.
        String sign = AppUtils.createSign(params);
        String jsonBody = AppUtils.buildRequestBody(sign, params);
        // True selects the follow path and false the cancel path; the same path is passed on to
        // FollowActionCallback.
        String url = isFollow ? "/user/attention" : "/user/cancelattention";

        ApiCallback request = ApiCallback.postJson(jsonBody);
        String fullUrl = "https://api.sample.example".concat(url);
        // The request's target is used as an OkHttp Request.Builder to set the full URL and the
        // header before enqueueing.
        Request.Builder builder = (Request.Builder) request.target;
        builder.url(fullUrl);
        builder.addHeader("sign", sign);
        request.enqueue(new FollowActionCallback(activity, url, position, isFollow, user, 3));
    }

    @Override
    public void onGenerated(Palette palette) {
        SplashTarget splashTarget = (SplashTarget) target;
        // A null palette leaves the plate page's colors unchanged.
        if (palette != null) {
            PlateDetailsActivity activity = (PlateDetailsActivity) splashTarget.owner;
            // First target that has a swatch gives the color, else the last target's color
            int color;
            if (palette.getSwatchForTarget(Target.VIBRANT) != null) {
                color = palette.getColorForTarget(Target.VIBRANT, 0);
            } else if (palette.getSwatchForTarget(Target.LIGHT_VIBRANT) != null) {
                color = palette.getColorForTarget(Target.LIGHT_VIBRANT, 0);
            } else if (palette.getSwatchForTarget(Target.MUTED) != null) {
                color = palette.getColorForTarget(Target.MUTED, 0);
            } else {
                color = palette.getColorForTarget(Target.LIGHT_MUTED, 0);
            }
            // Two transparent stops, then the chosen color, so the top-to-bottom gradient stays
            // clear for two thirds and then blends into the color.
            int[] colors = {Color.parseColor("#00FFFFFF"), Color.parseColor("#00FFFFFF"), color};
            AppUtils.setGradientBackground(activity.binding.gradientLayout, GradientDrawable.Orientation.TOP_BOTTOM, colors);
            activity.binding.backgroundImage.setBackgroundColor(color);
        }
    }
}
