/*
 * Shows a badge page for either the signed-in user or another user whose id arrives in the intent.
 * onCreate inflates the layout, looks up each required view in turn and throws naming the first
 * one that is absent, then builds the binding, sizes and colours the header, and sets up a
 * three-column badge grid. targetUserId, decided once in onCreate, steers both requests:
 * loadTargetUserInfo fetches the other user's profile, while loadBadges asks for the badge list
 * either by that id or by the local token. Responses return asynchronously through
 * BadgeResponseCallback, with mode 0 for the profile and 1 for the badges.
 */
package com.galderix.kit.ui;

import com.google.gson.Gson;

import com.bumptech.glide.Glide;

import okhttp3.Request;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.MultiTypeAdapter;
import androidx.core.graphics.ColorUtils;
import com.galderix.kit.R;
import com.galderix.kit.base.BaseActivity;
import com.galderix.kit.bean.User;
import com.galderix.kit.utils.ApiCallback;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.UserManager;
import views.ViewFinder;
import views.ActivityBadgeBinding;

import java.util.ArrayList;
import java.util.HashMap;

public class BadgeActivity extends BaseActivity {
    public static final int DEFAULT_FLAG;
    public ActivityBadgeBinding binding;
    public MultiTypeAdapter badgeAdapter;
    /**
     * Id of the other user whose page is shown; it stays 0 for the signed-in user's own page, and
     * both request methods read 0 as "self".
     */
    public int targetUserId;
    public final Gson gson = new Gson();
    /**
     * Backing list handed to the badge grid adapter in onCreate.
     */
    public final ArrayList badges = new ArrayList<>();

    static {
        DEFAULT_FLAG = 0;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this precedes
        // super.onCreate and setContentView; requesting later throws.
        getWindow().requestFeature(android.view.Window.FEATURE_ACTIVITY_TRANSITIONS);
        super.onCreate(savedInstanceState);
        // Inflated with no parent and not attached; it becomes the content view only after every
        // required child has been found.
        View view = getLayoutInflater().inflate(2131558435, null, false);
        // Id of the first required view that could not be found
        int missingId = 2131361904;
        // missingId is advanced before each lookup, so when a lookup returns null, control falls
        // out of the nesting with missingId naming exactly that view.
        if ((LinearLayout) ViewFinder.find(2131361904, view) != null) {
            missingId = 2131361937;
            View animatedView = ViewFinder.find(2131361937, view);
            if (animatedView != null) {
                missingId = 2131361938;
                View bucketName = ViewFinder.find(2131361938, view);
                if (bucketName != null) {
                    missingId = 2131362207;
                    ImageView filePath = (ImageView) ViewFinder.find(2131362207, view);
                    if (filePath != null) {
                        missingId = 2131362522;
                        ImageView remoteName = (ImageView) ViewFinder.find(2131362522, view);
                        if (remoteName != null) {
                            missingId = 2131362662;
                            if ((ImageView) ViewFinder.find(2131362662, view) != null) {
                                // The layout's root itself is cast, so the root element must be a
                                // RelativeLayout.
                                RelativeLayout root = (RelativeLayout) view;
                                missingId = 2131363117;
                                RecyclerView retryCount = (RecyclerView) ViewFinder.find(2131363117, view);
                                if (retryCount != null) {
                                    missingId = 2131363550;
                                    TextView welcomeText = (TextView) ViewFinder.find(2131363550, view);
                                    if (welcomeText != null) {
                                        missingId = 2131363559;
                                        TextView fileList = (TextView) ViewFinder.find(2131363559, view);
                                        if (fileList != null) {
                                            binding = new ActivityBadgeBinding(root, animatedView, bucketName, filePath,
                                                    remoteName, retryCount, welcomeText, fileList);
                                            AppUtils.setupStatusBar(this);
                                            setContentView(binding.root);

                                            // 0 is the default, so a missing "u_id" extra reads as
                                            // "no other user".
                                            int userIdExtra = getIntent().getIntExtra("u_id", 0);
                                            UserManager userManager = new UserManager(this);
                                            User loadedUser = userManager.loadUser();
                                            // Only another user's id switches the page to that user
                                            if (userIdExtra > 0 && (loadedUser == null || loadedUser.getId() == null || loadedUser.getId() != userIdExtra)) {
                                                targetUserId = userIdExtra;
                                            }

                                            // Integer division runs left to right: a 1080 px
                                            // screen gives 1080/5*2 = 432 for the first view and
                                            // 432/3 = 144 for the second.
                                            AppUtils.setViewSize(0, AppUtils.getScreenWidth(this).intValue() / 5 * 2, 2, binding.animatedView);
                                            AppUtils.setViewSize(0, AppUtils.getScreenWidth(this).intValue() / 5 * 2 / 3, 2, binding.bucketName);
                                            // Alpha values 41 and 20 are out of 255, giving faint
                                            // left-to-right tints over the two colours.
                                            AppUtils.setGradientBackground(binding.animatedView, GradientDrawable.Orientation.LEFT_RIGHT, new int[] {
                                                    ColorUtils.setAlphaComponent(getColor(R.color.pigeonWingsColor), 41),
                                                    ColorUtils.setAlphaComponent(getColor(R.color.snowColor), 20)});
                                            AppUtils.setGradientBackground(binding.bucketName, GradientDrawable.Orientation.TOP_BOTTOM,
                                                    new int[] {getColor(R.color.nightly), getColor(R.color.crimsonUi)});

                                            binding.filePath.setOnClickListener(new ActionClickListener(this, 3));
                                            badgeAdapter = new MultiTypeAdapter(1, badges);
                                            badgeAdapter.items = new FollowFansCallback(this);
                                            RecyclerView badgeRecyclerView = binding.retryCount;
                                            // Three badges per row.
                                            badgeRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
                                            badgeRecyclerView.setAdapter(badgeAdapter);

                                            // Another user's header is filled from the server;
                                            // otherwise it comes from the locally stored user, and
                                            // nothing is filled if no user is stored.
                                            if (targetUserId > 0) {
                                                loadTargetUserInfo(targetUserId);
                                            } else {
                                                User localUser = new UserManager(this).loadUser();
                                                if (localUser != null) {
                                                    Glide.with(this).load(localUser.getHeadimg()).into(binding.remoteName);
                                                    binding.fileList.setText(localUser.getName());
                                                    // A null etime leaves the welcome text unset.
                                                    if (localUser.getEtime() != null) {
                                                        showDaysSince(localUser.getEtime().intValue(), true);
                                                    }
                                                }
                                            }

                                            // Runs for both own and other users, after the header
                                            // setup has been started.
                                            loadBadges();
                                            return;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup failed; getResourceName turns the numeric id into its
        // resource name for the message.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    private void loadTargetUserInfo(int userId) {
        User loadedUser = new UserManager(this).loadUser();
        HashMap<String, Object> params = new HashMap<>();
        // With no stored user or id, the request is sent as from user "0".
        params.put("from_user_id", loadedUser != null && loadedUser.getId() != null ? String.valueOf(loadedUser.getId()) : "0");
        params.put("to_user_id", String.valueOf(userId));
        params.put("timestamp", AppUtils.getTimestamp());
        // The sign is computed only after every parameter is in the map, then sent both inside the
        // body and as the "sign" header.
        String sign = AppUtils.createSign(params);
        ApiCallback request = ApiCallback.postJson(AppUtils.buildRequestBody(sign, params));
        // The request's target is the OkHttp builder, so the URL and header are added after the
        // body has been built.
        Request.Builder builder = (Request.Builder) request.target;
        builder.url("https://api.xinghebox.example/user/getUser");
        builder.addHeader("sign", sign);
        // Enqueued asynchronously; the callback's mode 0 separates this response from the badge
        // list.
        request.enqueue(new BadgeResponseCallback(this, 0));
    }

    private void loadBadges() {
        HashMap<String, Object> params = new HashMap<>();
        // Another user is identified by id; the own page is identified by the stored token, and
        // with no token the map carries no user key at all.
        if (targetUserId > 0) {
            params.put("u_id", targetUserId);
        } else {
            User loadedUser = new UserManager(this).loadUser();
            if (loadedUser != null && loadedUser.getU_token() != null) {
                params.put("u_token", loadedUser.getU_token());
            }
        }
        // The returned string serves as the sign for both the body and the header, as in
        // loadTargetUserInfo.
        String sign = com.xiaomi.push.service.I0_2.r("timestamp", params, params);
        ApiCallback request = ApiCallback.postJson(AppUtils.buildRequestBody(sign, params));
        Request.Builder builder = (Request.Builder) request.target;
        builder.url("https://api.xinghebox.example/badge/list");
        builder.addHeader("sign", sign);
        // Mode 1 routes the response to badge-list handling in the shared callback class.
        request.enqueue(new BadgeResponseCallback(this, 1));
    }

    public final void showDaysSince(long etime, boolean showSelf) {
        long currentTime = System.currentTimeMillis();
        // etime is in seconds
        long registerTime = etime * 1000L;
        // Adding 1 counts the registration day as day 1. Example: registered 36 hours ago gives
        // 129600000/86400000 = 1.5, floor 1, plus 1 = day 2. A registration time ahead of the
        // device clock yields 0 or less.
        long daysSinceRegister = (long) Math.floor((currentTime - registerTime) / 86400000.0) + 1L;

        // "你" is used on the own page and "Ta" for another user.
        String person = showSelf ? "你" : "Ta";
        String daysText = String.valueOf(daysSinceRegister);
        String text = com.xiaomi.push.service.I0_2.s(com.xiaomi.push.service.I0_2.x("今天是", person, "来到星河盒子的第 ", daysText, " 天\n感谢"), person, "使用我们的软件");
        SpannableStringBuilder spannableString = new SpannableStringBuilder(text);
        // None of the literal pieces contain digits, so the first occurrence of the digit string
        // lands on the day count.
        int startIndex = text.indexOf(daysText);
        int endIndex = startIndex + daysText.length();
        // Only the number gets the accent colour and the 23 dp size; with EXCLUSIVE_EXCLUSIVE,
        // text later inserted at either edge does not pick up the styling.
        spannableString.setSpan(new ForegroundColorSpan(getColor(R.color.pigeonWingsColor)), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(23, true), startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        binding.welcomeText.setText(spannableString);
    }
}
