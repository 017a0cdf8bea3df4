package com.galderix.kit.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.widget.ImageView;
import android.widget.TextView;

import anim.ViewHolder;

import okhttp3.Request;

import com.galderix.kit.R;
import com.galderix.kit.bean.FeedbackPost;
import com.galderix.kit.bean.FeedbackPostPl;
import com.galderix.kit.bean.User;

import java.util.HashMap;

/**
 * Utility class for handling praise/like state toggles on FeedbackPost and FeedbackPostPl items.
 * Applies optimistic UI update before calling the API.
 */
public abstract class FeedbackPraiseUtils {

    public static final com.google.gson.Gson gson = new com.google.gson.Gson();

    /**
     * Toggle praise on a feedback post and update UI.
     *
     * @param context     Current Activity context
     * @param buttonPraise Praise ImageView
     * @param textLike     Like count TextView
     * @param plData       FeedbackPost object
     * @param listener     Listener handed to the response callback
     */
    public static void togglePraise(final Context context, final ImageView buttonPraise,
                                    final TextView textLike, final FeedbackPost plData,
                                    final AnimationEndListener listener) {
        // A null context or item returns before any state changes and before any request is sent.
        if (context == null || plData == null) return;

        // Check login status
        User loginUser = new UserManager(context).loadUser();
        // Returns before the item is touched, so a logged-out tap leaves the icon and count
        // unchanged.
        if (loginUser == null || loginUser.getU_token() == null) {
            AppUtils.showToast(context, "登录信息已失效，请重新登录");
            return;
        }

        // Determine new praise state
        boolean isPraised = "true".equalsIgnoreCase(plData.getIspraise());
        boolean newPraiseState = !isPraised;
        // The count is captured before setLike so the callback can restore it. prevLike and
        // currentLike hold the same value here.
        int prevLike = plData.getLike() == null ? 0 : plData.getLike();
        int currentLike = plData.getLike() == null ? 0 : plData.getLike();

        // Update local data for immediate UI feedback
        plData.setIspraise(newPraiseState ? "true" : "false");
        // Praising 5 gives 6. Unpraising 0 stays at 0 instead of going negative.
        plData.setLike(newPraiseState
                ? currentLike + 1
                : Math.max(0, currentLike - 1));

        // Optimistic UI update
        applyPostPraiseState(buttonPraise, textLike, plData, newPraiseState);

        // Build API request
        String URL = "https://api.app.example/feedback/praise";
        // The timestamp must be in the map before signing. The same signature is sent in the
        // params and the "sign" header.
        HashMap<String, Object> map = new HashMap<>();
        map.put("u_token", loginUser.getU_token());
        map.put("p_id", plData.getId());
        map.put("u_id", plData.getU_id());
        map.put("timestamp", AppUtils.getTimestamp());

        String sign = AppUtils.createSign(map);
        ApiCallback request = ApiCallback.postJson(AppUtils.buildRequestBody(sign, map));
        ((Request.Builder) request.target).url(URL);
        ((Request.Builder) request.target).header("sign", sign);

        // Asynchronous API call; the previous state is passed along
        request.enqueue(new ActivityClickListener(plData, buttonPraise, textLike, listener, isPraised, prevLike, 0));
    }

    /**
     * Toggle praise on a FeedbackPostPl item and update UI.
     *
     * @param context     Current Activity context
     * @param buttonPraise Praise ImageView
     * @param textLike     Like count TextView
     * @param plData       FeedbackPostPl object
     * @param listener     Listener handed to the response callback
     */
    public static void togglePostPraise(final Context context, final ImageView buttonPraise,
                                        final TextView textLike, final FeedbackPostPl plData,
                                        final AnimationEndListener listener) {
        if (context == null || plData == null) return;

        // Check login status
        User loginUser = new UserManager(context).loadUser();
        if (loginUser == null || loginUser.getU_token() == null) {
            AppUtils.showToast(context, "登录信息已失效，请重新登录");
            return;
        }

        // Determine new praise state
        boolean isPraised = "true".equalsIgnoreCase(plData.getIspraise());
        boolean newPraiseState = !isPraised;
        // Same snapshot as togglePraise. The counts match, and the enqueue below differs only in
        // its final 1 instead of 0.
        int prevLike = plData.getLike() == null ? 0 : plData.getLike();
        int currentLike = plData.getLike() == null ? 0 : plData.getLike();

        // Update local data for immediate UI feedback
        plData.setIspraise(newPraiseState ? "true" : "false");
        // Same clamp as togglePraise: 3 becomes 4 when praising, and 0 stays at 0 when unpraising.
        plData.setLike(newPraiseState
                ? currentLike + 1
                : Math.max(0, currentLike - 1));

        // Optimistic UI update
        applyPraiseState(buttonPraise, textLike, plData, newPraiseState);

        // Build API request
        String URL = "https://api.app.example/feedback/postspraise";
        HashMap<String, Object> map = new HashMap<>();
        map.put("u_token", loginUser.getU_token());
        map.put("p_id", plData.getId());
        map.put("u_id", plData.getU_id());
        map.put("timestamp", AppUtils.getTimestamp());

        String sign = AppUtils.createSign(map);
        ApiCallback request = ApiCallback.postJson(AppUtils.buildRequestBody(sign, map));
        ((Request.Builder) request.target).url(URL);
        ((Request.Builder) request.target).header("sign", sign);

        // Asynchronous API call; the previous state is passed along
        request.enqueue(new ActivityClickListener(plData, buttonPraise, textLike, listener, isPraised, prevLike, 1));
    }

    /**
     * Apply praise state to UI elements (icon + count).
     *
     * @param buttonPraise Praise ImageView (nullable)
     * @param textLike     Like count TextView (nullable)
     * @param plData       FeedbackPostPl data object
     * @param animate      Whether to apply tint animation
     */
    public static void applyPraiseState(ImageView buttonPraise, TextView textLike,
                                        FeedbackPostPl plData, boolean animate) {
        // The context comes from whichever view is present. With neither view present, nothing is
        // updated.
        if (plData == null) return;
        boolean isPraised = plData.getIspraise() != null &&
                "true".equalsIgnoreCase(plData.getIspraise());
        Context context = buttonPraise != null ? buttonPraise.getContext()
                : textLike != null ? textLike.getContext() : null;
        if (context == null) return;

        // The icon is tinted red or divider, and no drawable is swapped. The post variant swaps
        // drawables instead.
        int iconColor = context.getColor(isPraised ? R.color.red : R.color.divider);
        if (buttonPraise != null) {
            buttonPraise.setImageTintList(ColorStateList.valueOf(iconColor));
            // The toggle callers pass the new praise state as animate, so the tint effect only
            // plays when praising.
            if (isPraised && animate) {
                ViewHolder.applyTint(buttonPraise, context.getColor(R.color.red));
            }
        }
        if (textLike != null) {
            textLike.setTextColor(context.getColor(isPraised
                    ? R.color.red : R.color.emotion_like));
            // A null count is shown as 0.
            int likeCount = plData.getLike() != null ? plData.getLike() : 0;
            textLike.setText(String.valueOf(likeCount));
        }
    }

    /**
     * Apply praise state to UI elements (icon + count).
     *
     * @param buttonPraise Praise ImageView (nullable)
     * @param textLike     Like count TextView (nullable)
     * @param plData       FeedbackPost data object
     * @param animate      Whether to apply tint animation
     */
    public static void applyPostPraiseState(ImageView buttonPraise, TextView textLike,
                                            FeedbackPost plData, boolean animate) {
        // Null views are skipped one at a time, so either view may be updated alone.
        if (plData == null) return;
        boolean isPraised = plData.getIspraise() != null &&
                "true".equalsIgnoreCase(plData.getIspraise());
        if (buttonPraise != null) {
            buttonPraise.setImageResource(isPraised ?
                    R.drawable.heart_filled : R.drawable.heart_holo_dark);
            if (isPraised && animate) {
                ViewHolder.applyTint(buttonPraise, buttonPraise.getContext().getColor(R.color.light_red));
            }
        }
        if (textLike != null) {
            // The raw Integer, which may be null, goes to formatLikeCount. The other variant
            // prints 0 itself.
            textLike.setText(AppUtils.formatCount(plData.getLike()));
        }
    }
}
