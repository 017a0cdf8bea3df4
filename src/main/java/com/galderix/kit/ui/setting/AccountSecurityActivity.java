/*
 * Shows the account security screen: user id, masked phone, password status and the binding state
 * of two third-party accounts (the wx and qq fields). The data comes from the user saved by
 * UserManager and is refreshed on every resume. onCreate inflates and checks the layout, builds
 * ItemDetailViews, paints the header, and wires six AccountSecurityClickListener instances by
 * index plus one CopyLongClickListener. confirmUnbind asks before handing an unbind to
 * CallbackDispatcher, while the static bindThirdParty posts a signed bind request whose response
 * goes to BindCallback. onActivityResult forwards results to the Tencent SDK through the public
 * tencent and tencentListener fields, and onDestroy clears the shared MultiCallback target.
 */
package com.galderix.kit.ui.setting;

import okhttp3.Request;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import callback.BindCallback;
import com.tencent.tauth.Tencent;
import com.xiaomi.push.service.I0_2;
import com.galderix.kit.base.BaseActivity;
import com.galderix.kit.bean.User;
import com.galderix.kit.utils.ApiCallback;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.MultiCallback;
import com.galderix.kit.utils.UserManager;
import common.CardDialog;
import app.json.editor.CallbackDispatcher;
import app.screens.ItemDetailViews;
import strings.StringHelper;
import views.ViewFinder;

import java.util.HashMap;

public class AccountSecurityActivity extends BaseActivity {
    public ItemDetailViews binding;
    public Tencent tencent;
    public QqLoginListener tencentListener;
    public final com.google.gson.Gson gson = new com.google.gson.Gson();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        androidx.activity.EdgeToEdge.enable(this);
        // The layout's top element must be a RelativeLayout, since it is cast and used as the
        // content view.
        View view = getLayoutInflater().inflate(2131558430, null, false);
        // Discarded requireView results still make onCreate throw, naming the resource, if any of
        // these views is missing.
        requireView(2131361904, view);
        View headerBackground = requireView(2131361937, view);
        View headerOverlay = requireView(2131361938, view);
        LinearLayout cancelRow = (LinearLayout) requireView(2131362134, view);
        requireView(2131362509, view);
        ImageView backButton = (ImageView) requireView(2131362716, view);
        RelativeLayout root = (RelativeLayout) view;
        LinearLayout passwordRow = (LinearLayout) requireView(2131362991, view);
        TextView passwordText = (TextView) requireView(2131362993, view);
        LinearLayout phoneRow = (LinearLayout) requireView(2131363010, view);
        TextView phoneText = (TextView) requireView(2131363011, view);
        LinearLayout qqRow = (LinearLayout) requireView(2131363095, view);
        TextView qqText = (TextView) requireView(2131363096, view);
        requireView(2131363173, view);
        requireView(2131363510, view);
        LinearLayout userIdRow = (LinearLayout) requireView(2131363825, view);
        TextView userIdText = (TextView) requireView(2131363826, view);
        LinearLayout wxRow = (LinearLayout) requireView(2131363913, view);
        TextView wxText = (TextView) requireView(2131363914, view);
        // The arguments are positional, so their order must match the ItemDetailViews constructor
        // exactly.
        binding = new ItemDetailViews(root, headerBackground, headerOverlay, cancelRow, backButton,
                passwordRow, passwordText, phoneRow, phoneText, qqRow, qqText, userIdRow, userIdText,
                wxRow, wxText);
        setContentView(root);
        // This uses the same integer sizing as the cancel screen. On a 1080-pixel screen the first
        // view gets 432 and the second gets 432 / 3 = 144.
        AppUtils.setViewSize(0, (AppUtils.getScreenWidth(this) / 5) * 2, 2,
                binding.headerView);
        AppUtils.setViewSize(0, (AppUtils.getScreenWidth(this) / 5) * 2 / 3, 2,
                binding.rootView);
        AppUtils
                .setGradientBackground(
                        binding.headerView,
                        GradientDrawable.Orientation.LEFT_RIGHT,
                        new int[] {
                                getColor(2131100471),
                                getColor(2131099680)
                        });
        AppUtils
                .setGradientBackground(
                        binding.rootView,
                        GradientDrawable.Orientation.TOP_BOTTOM,
                        new int[] {
                                getColor(2131100550),
                                getColor(2131100467)
                        });

        // Each click listener gets this activity and an index from 0 to 5 that chooses its action.
        // One view instead gets a long-click listener, with index 0 in its own class.
        binding.coverImage.setOnClickListener(new AccountSecurityClickListener(this, 0));
        ((LinearLayout) binding.infoContainer).setOnLongClickListener(new CopyLongClickListener(this, 0));
        ((LinearLayout) binding.cardBottom).setOnClickListener(new AccountSecurityClickListener(this, 1));
        ((LinearLayout) binding.cardTop).setOnClickListener(new AccountSecurityClickListener(this, 2));
        ((LinearLayout) binding.blurView).setOnClickListener(new AccountSecurityClickListener(this, 3));
        ((LinearLayout) binding.actionContainer).setOnClickListener(new AccountSecurityClickListener(this, 4));
        ((LinearLayout) binding.scrollContainer).setOnClickListener(new AccountSecurityClickListener(this, 5));
    }

    /** Finds a required child view, failing with the view's resource name when it is absent. */
    private static View requireView(int id, View root) {
        View found = ViewFinder.findChildViewById(id, root);
        if (found == null) {
            String resourceName = root.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        return found;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Refreshing on every resume, not just once in onCreate, picks up user data saved to
        // UserManager while another screen or dialog was on top.
        refreshAccountInfo();
    }

    public final void refreshAccountInfo() {
        User user = new UserManager(this).loadUser();
        // Without a stored user or user id, the screen closes rather than showing empty fields.
        if (user != null && user.getId() != null) {
            ((TextView) binding.footerView).setText(String.valueOf(user.getId()));
            
            StringBuilder sb = new StringBuilder();
            // The +86 prefix is always shown, so a missing phone still displays as the bare
            // prefix.
            sb.append("+86 ");
            String str = user.getPhone();
            // Only an 11-character number is masked. The first three characters plus four
            // asterisks cover positions 0 to 6, and 7 is the offset passed along with the original
            // number. Numbers of any other length appear in full.
            if (str != null && str.length() == 11) {
                // Mask the middle four digits of the phone number.
                str = StringHelper
                        .appendFrom(
                                7,
                                str,
                                new StringBuilder().append(str.substring(0, 3))
                                        .append("****"));
            } else if (str == null) {
                str = "";
            }
            binding.subtitleView.setText(sb.append(str).toString());
            
            // A null Boolean counts as no password, and unboxing happens only after the null
            // check.
            Boolean has_password = user.getHas_password();
            binding.titleView.setText((has_password != null && has_password) ? "已设置" : "未设置");
            
            ((TextView) binding.avatarView).setText((user.getWx_openid()!=null && !user.getWx_openid().isEmpty()) 
                    ? (user.getWx_name()!=null && !user.getWx_name().isEmpty() ? user.getWx_name() : "已绑定") 
                    : "未绑定");
                    
            // Each third-party label shows the stored account name when there is one, a generic
            // bound label when only the openid is present, and the unbound label when the openid
            // is null or empty.
            binding.countView.setText((user.getQq_openid()!=null && !user.getQq_openid().isEmpty()) 
                    ? (user.getQq_name()!=null && !user.getQq_name().isEmpty() ? user.getQq_name() : "已绑定") 
                    : "未绑定");
        } else {
            // Closing here also covers the case where the user was removed while this screen was
            // in the background.
            finish();
        }
    }

    /**
     * Asks before unbinding. Confirming dispatches through CallbackDispatcher with action 14 and
     * the platform key. displayName only appears in the message.
     */
    public final void confirmUnbind(final String platform, final String displayName) {
        CardDialog dialog = CardDialog.showCardDialog(this);
        dialog.setTitle("解除绑定");
        dialog.setMessage("解除绑定后将无法使用该" + displayName + "登录，确认解绑吗？");
        dialog.setConfirmText("确认解绑");
        dialog.setCancelText("取消");
        dialog.setOnConfirmListener((com.galderix.kit.utils.EmojiPickListener) new CallbackDispatcher(this, platform, 14));
        // The dialog can be dismissed without effect; only the confirm listener dispatches the
        // unbind.
        dialog.setCancelable(true);
        dialog.show();
    }

    /**
     * The activity is passed in explicitly. With no stored user, the method returns without
     * showing the loading dialog or sending anything.
     */
    public static void bindThirdParty(AccountSecurityActivity activity, String platform, String code, String accessToken, String openid) {
        UserManager userManager = new UserManager(activity);
        User user = userManager.loadUser();
        if (user == null) return;
        CardDialog.showLoadingDialog(activity);
        java.util.HashMap<String, String> params = new java.util.HashMap<>();
        // A missing phone or password is sent as an empty string rather than null.
        String phone = user.getPhone() != null ? user.getPhone() : "";
        params.put("phone", phone);
        String password = user.getPassword() != null ? user.getPassword() : "";
        params.put("password", password);
        params.put("platform", platform);
        // WeChat binds with an auth code, other platforms with token and openid.
        if ("wx".equals(platform)) {
            params.put("code", code);
        } else {
            // For platforms other than wx, both the token and the openid are put even when null,
            // which HashMap allows.
            params.put("access_token", accessToken);
            params.put("openid", openid);
        }
        // I0_2.r runs after every parameter is in place. Its result is used both to build the
        // request body and as the sign header.
        String sign = I0_2.r("timestamp", params, params);
        ApiCallback apiCallback = ApiCallback.postJson(AppUtils.buildRequestBody(sign, params));
        ((Request.Builder) apiCallback.target).url("https://api.sample-host.example/user/bind_third");
        ((Request.Builder) apiCallback.target).addHeader("sign", sign);
        // The activity and platform are set on the callback before enqueue, so they are in place
        // whenever the response arrives.
        BindCallback listener = new BindCallback();
        listener.activity = activity;
        listener.platform = platform;
        apiCallback.enqueue(listener);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded only while both the Tencent instance and its listener are set.
        // Otherwise they reach only the superclass handling.
        if (tencent != null && tencentListener != null) {
            Tencent.onActivityResultData(requestCode, resultCode, data, tencentListener);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Clears the target of the shared MultiCallback instance so that it no longer refers to
        // anything this screen set.
        MultiCallback.getInstance().target = null;
    }
    
    public static final int DEFAULT_FLAG = 0;
}
