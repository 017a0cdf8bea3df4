/*
 * Collects a profile (avatar, name, gender, birthday) and posts it to the server, either as a new
 * registration or, in bind mode, as a phone binding that also carries a username and password.
 * onCreate binds every view of its layout into a HomeViews holder, throwing if one is absent, then
 * styles the header and attaches click listeners tagged 0 to 5. phone and bind_token come from the
 * launching intent; gender is set through setGender and avatarPath through onActivityResult.
 * submitRegistration reads these fields together with birthday, username, password and bindMode to
 * build a signed request. The static finishRegistration stores the returned user and opens
 * HomeActivity, while onRegisterError closes the loading dialog and shows the message.
 */
package com.galderix.kit.ui.login;

import com.bumptech.glide.Glide;

import okhttp3.Request;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.google.android.material.card.MaterialCardView;
import com.hjq.permissions.XXPermissions;
import com.xiaomi.push.service.I0_2;
import com.galderix.kit.R;
import com.galderix.kit.base.BaseActivity;
import com.galderix.kit.bean.User;
import com.galderix.kit.ui.home.HomeActivity;
import com.galderix.kit.utils.ApiCallback;
import com.galderix.kit.utils.AppConfigManager;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.LoginStatusManager;
import com.galderix.kit.utils.UserManager;
import com.galderix.kit.utils.WebSocketChannel;

import common.CardDialog;
import app.screens.HomeViews;
import views.ViewFinder;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

public class RegisterActivity extends BaseActivity {
    /**
     * Set only when every lookup in onCreate succeeds; it stays null if the activity returns early
     * because the user is already logged in.
     */
    public HomeViews binding;
    public final com.google.gson.Gson gson = new com.google.gson.Gson();
    public String phone;
    public String gender;
    public String pendingCode;
    /**
     * Reset to false by onRegisterError after a failed request.
     */
    public boolean loading;
    /**
     * Selects the branch in submitRegistration: true posts a phone binding with username and
     * password, false posts a registration.
     */
    public boolean bindMode;
    public String bindToken;
    public String avatarPath;
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, so Sunday (value 1) maps to index 0.
     */
    public static final String[] WEEKDAYS = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};
    /**
     * Sent as its decimal string in the bir field.
     */
    public int birthday;
    public String username;
    public String password;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When this returns true, onCreate returns before any layout is inflated.
        if (LoginStatusManager.redirectIfLoggedIn(this)) return;

        // Bind the layout's views; a missing one fails with its resource name
        View root = getLayoutInflater().inflate(2131558469, null, false);
        // missingId is moved to each id just before that id is looked up, so when a lookup returns
        // null the nested ifs fall through with missingId naming the view that failed.
        int missingId = 2131361937;
        View headView = ViewFinder.findChildView(2131361937, root);
        if (headView != null) {
            missingId = 2131361938;
            View xianView = ViewFinder.findChildView(2131361938, root);
            if (xianView != null) {
                missingId = 2131361973;
                CardView topCard = (CardView) ViewFinder.findChildView(2131361973, root);
                if (topCard != null) {
                    missingId = 2131361974;
                    TextView topCardText = (TextView) ViewFinder.findChildView(2131361974, root);
                    if (topCardText != null) {
                        missingId = 2131362526;
                        LinearLayout hintLayout = (LinearLayout) ViewFinder.findChildView(2131362526, root);
                        if (hintLayout != null) {
                            missingId = 2131362527;
                            ImageView photoImage = (ImageView) ViewFinder.findChildView(2131362527, root);
                            if (photoImage != null) {
                                missingId = 2131362528;
                                CardView photoCard = (CardView) ViewFinder.findChildView(2131362528, root);
                                if (photoCard != null) {
                                    missingId = 2131362771;
                                    LinearLayout actionLayout = (LinearLayout) ViewFinder.findChildView(2131362771, root);
                                    if (actionLayout != null) {
                                        missingId = 2131362773;
                                        if ((TextView) ViewFinder.findChildView(2131362773, root) != null) {
                                            missingId = 2131362989;
                                            EditText nameInput = (EditText) ViewFinder.findChildView(2131362989, root);
                                            if (nameInput != null) {
                                                missingId = 2131363129;
                                                MaterialCardView firstGenderCard = (MaterialCardView) ViewFinder.findChildView(2131363129, root);
                                                if (firstGenderCard != null) {
                                                    missingId = 2131363130;
                                                    ImageView firstGenderIcon = (ImageView) ViewFinder.findChildView(2131363130, root);
                                                    if (firstGenderIcon != null) {
                                                        missingId = 2131363131;
                                                        MaterialCardView secondGenderCard = (MaterialCardView) ViewFinder.findChildView(2131363131,
                                                                root);
                                                        if (secondGenderCard != null) {
                                                            missingId = 2131363132;
                                                            ImageView secondGenderIcon = (ImageView) ViewFinder.findChildView(2131363132, root);
                                                            if (secondGenderIcon != null) {
                                                                missingId = 2131363270;
                                                                TextView bottomText = (TextView) ViewFinder.findChildView(2131363270, root);
                                                                if (bottomText != null) {
                                                                    // Built only after all lookups have succeeded; the
                                                                    // return below then skips the exception at the end
                                                                    // of the method.
                                                                    binding = new HomeViews((RelativeLayout) root, headView, xianView,
                                                                            topCard, topCardText, hintLayout, photoImage, photoCard,
                                                                            actionLayout, nameInput, firstGenderCard, firstGenderIcon,
                                                                            secondGenderCard, secondGenderIcon, bottomText);
                                                                    androidx.activity.EdgeToEdge.enable(this);
                                                                    setContentView(binding.rootLayout);

                                                                    // Either extra may be absent. A null bindToken is
                                                                    // then treated by submitRegistration the same as an
                                                                    // empty one.
                                                                    phone = getIntent().getStringExtra("phone");
                                                                    bindToken = getIntent().getStringExtra("bind_token");

                                                                    // Same integer sizing as the one-click page: a 1080
                                                                    // px width gives 432 for the header and 144 for the
                                                                    // separator.
                                                                    AppUtils.setViewSize(0, AppUtils.getScreenWidth(this) / 5 * 2, 2, binding.headerView);
                                                                    AppUtils.setViewSize(0, AppUtils.getScreenWidth(this) / 5 * 2 / 3, 2, binding.separator);

                                                                    AppUtils.setGradientBackground(binding.headerView, GradientDrawable.Orientation.LEFT_RIGHT,
                                                                            new int[]{getColor(2131100471), getColor(R.color.neo_bg)});

                                                                    AppUtils.setGradientBackground(binding.separator, GradientDrawable.Orientation.TOP_BOTTOM,
                                                                            new int[]{getColor(R.color.text_red), getColor(R.color.text_primary)});

                                                                    AppUtils.setGradientBackground((LinearLayout) binding.contentContainer, GradientDrawable.Orientation.TL_BR,
                                                                            new int[]{getColor(R.color.theme_ol2), getColor(R.color.theme_ol)});

                                                                    ((MaterialCardView) binding.emptyView).setOnClickListener(new RegisterClickListener(this, 0));
                                                                    ((MaterialCardView) binding.footerLine).setOnClickListener(new RegisterClickListener(this, 1));
                                                                    ((CardView) binding.listDivider).setOnClickListener(new RegisterClickListener(this, 2));
                                                                    ((CardView) binding.cardContainer).setOnClickListener(new RegisterClickListener(this, 3));
                                                                    ((LinearLayout) binding.contentContainer).setOnClickListener(new RegisterClickListener(this, 4));
                                                                    binding.counterText.setOnClickListener(new RegisterClickListener(this, 5));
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
                            }
                        }
                    }
                }
            }
        }
        // getResourceName turns the failing id into its resource name for the exception message.
        String resourceName = root.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * gender must not be null. Each of the two accepted values recolors both gender cards and both
     * icon drawables; any other string is stored but leaves the colors as they were.
     */
    public final void setGender(String gender) {
        this.gender = gender;
        if (gender.equals("男")) {
            ((MaterialCardView) binding.footerLine).setCardBackgroundColor(getColor(R.color.m3_outline));
            ((ImageView) binding.bottomBar).getDrawable().setColorFilter(getColor(2131100559), PorterDuff.Mode.SRC_IN);
            ((MaterialCardView) binding.emptyView).setCardBackgroundColor(getColor(2131099781));
            ((ImageView) binding.pagerView).getDrawable().setColorFilter(getColor(R.color.m3_outline_variant), PorterDuff.Mode.SRC_IN);
        } else if (gender.equals("女")) {
            ((MaterialCardView) binding.footerLine).setCardBackgroundColor(getColor(R.color.m3_on_phase_neo_pet));
            ((ImageView) binding.bottomBar).getDrawable().setColorFilter(getColor(R.color.m3_outline), PorterDuff.Mode.SRC_IN);
            ((MaterialCardView) binding.emptyView).setCardBackgroundColor(getColor(R.color.m3_outline_variant));
            ((ImageView) binding.pagerView).getDrawable().setColorFilter(getColor(2131100559), PorterDuff.Mode.SRC_IN);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this request code with RESULT_OK and non-null data is handled; other results go
        // only to super.
        if (requestCode == 10001 && resultCode == RESULT_OK && data != null) {
            String croppedPath = data.getStringExtra("crop_path");
            // A missing or empty crop path shows a toast and keeps the previous avatarPath.
            if (croppedPath != null && !croppedPath.isEmpty()) {
                avatarPath = croppedPath;
                com.bumptech.glide.RequestManager requestManager = Glide.with(this);
                File file = new File(croppedPath);
                ((com.bumptech.glide.RequestBuilder) requestManager.as(Drawable.class).load(file).centerCrop()).into(binding.avatarView);
                ((LinearLayout) binding.toolbarRow).setVisibility(View.GONE);
            } else {
                AppUtils.showToast(this, "裁剪结果无效");
            }
        }
    }

    /**
     * m is zero-based as in Calendar and printed as m+1 with two digits, so m = 0 shows 01. The
     * time is fixed at noon with zero milliseconds before the weekday is read. A null TextView is
     * ignored.
     */
    public static void setBirthdayText(TextView tv, int y, int m, int d) {
        if (tv == null) return;
        Calendar cal = Calendar.getInstance();
        cal.set(y, m, d, 12, 0, 0);
        cal.set(Calendar.MILLISECOND, 0);
        tv.setText(String.format(Locale.getDefault(), "%d年%02d月%02d日 %s",
                y, m + 1, d, WEEKDAYS[cal.get(Calendar.DAY_OF_WEEK) - 1]));
    }

    /**
     * In both branches every field is put into the map before the signature is computed. The same
     * sign then goes into the body builder and the sign header, and the request is enqueued with
     * callback tag 1 for binding or 0 for registration.
     */
    public final void submitRegistration(String headimg, String name) {
        if (bindMode) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("user", username);
            params.put("password", password);
            params.put("phone", phone);
            params.put("headimg", headimg);
            params.put("name", name);
            // Only the exact string 男 sends 1; a null or any other gender sends 2, and the
            // constant-first equals avoids a null dereference.
            params.put("sex", "男".equals(gender) ? 1 : 2);
            params.put("bir", String.valueOf(birthday));
            // The bind branch puts the timestamp into the map itself, before createSign reads it.
            params.put("timestamp", AppUtils.getTimestamp());
            String sign = AppUtils.createSign(params);
            ApiCallback request = ApiCallback.postJson(AppUtils.buildRequestBody(sign, params));
            // The OkHttp builder is taken from request.target; the endpoint and sign header are
            // set on it before enqueue.
            Request.Builder param = (Request.Builder) request.target;
            param.url("https://api.service.example/user/bind_phone");
            param.addHeader("sign", sign);
            request.enqueue(new RegisterPermissionCallback(this, 1));
        } else {
            HashMap<String, Object> params = new HashMap<>();
            params.put("phone", phone);
            // A plain registration sends user, password and qq as empty strings.
            params.put("user", "");
            params.put("password", "");
            params.put("qq", "");
            params.put("headimg", headimg);
            params.put("sex", "男".equals(gender) ? 1 : 2);
            params.put("name", name);
            params.put("bir", String.valueOf(birthday));
            // A null or empty token leaves the bind_token key out of the map entirely.
            if (bindToken != null && !bindToken.isEmpty()) {
                params.put("bind_token", bindToken);
            }
            String sign = I0_2.r("timestamp", params, params);
            ApiCallback request = ApiCallback.postJson(AppUtils.buildRequestBody(sign, params));
            Request.Builder param = (Request.Builder) request.target;
            param.url("https://api.service.example/user/registered");
            param.addHeader("sign", sign);
            request.enqueue(new RegisterPermissionCallback(this, 0));
        }
    }

    /**
     * user must be non-null. Phone, password and the u_token derived from the user id are set
     * before the user is saved, and saving comes before push registration and the socket connect.
     * HomeActivity is started in the same call, after the permission request has been issued.
     */
    public static void finishRegistration(RegisterActivity activity, User user, String phone, String password) {
        CardDialog.dismissLoading();
        user.setPhone(phone);
        user.setPassword(password);
        user.setU_token(AppUtils.generateToken(String.valueOf(user.getId())));
        new UserManager(activity).saveUser(user);
        LoginStatusManager.registerPush();
        // A null or empty wsToken skips the socket connect.
        if (user.getWsToken() != null && !user.getWsToken().isEmpty()) {
            WebSocketChannel.getInstance().connect(user.getWsToken());
        }
        // The notification permission is requested only when it is not yet granted, so a user who
        // already allowed it sees no prompt.
        if (!XXPermissions.isGranted(activity, "android.permission.POST_NOTIFICATIONS")) {
            XXPermissions.with(activity).permission("android.permission.POST_NOTIFICATIONS").request(new RegisterPermissionCallback(activity, 2));
        }
        AppConfigManager.checkUpdate(activity);
        activity.startActivity(new Intent(activity, HomeActivity.class));
    }

    /**
     * Closes the loading dialog and resets loading to false before showing msg as a toast.
     */
    public static void onRegisterError(RegisterActivity activity, String msg) {
        CardDialog.dismissLoading();
        activity.loading = false;
        AppUtils.showToast(activity, msg);
    }
}
