/*
 * Runs the login screen, with three ways in: phone and password, QQ, and WeChat. onCreate builds
 * and checks the views, puts them in a HomeViews holder, styles them, and sends clicks to
 * LoginClickListener by index 0 to 4. Phone login sends a signed JSON POST and passes the outcome
 * to PhoneLoginCallback. QQ login keeps a lazily created SDK instance and listener, which
 * onActivityResult needs to relay the result. WeChat login parks a LoginCallback in the
 * MultiCallback singleton until the reply arrives, and onDestroy clears it. After a login,
 * launchNextScreen picks the next activity.
 */
package com.galderix.kit.ui.login;

import okhttp3.Request;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import common.CardDialog;
import app.screens.HomeViews;
import com.google.android.material.card.MaterialCardView;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.xiaomi.push.service.I0_2;
import com.galderix.kit.base.BaseActivity;
import com.galderix.kit.ui.home.HomeActivity;
import com.galderix.kit.ui.tools.ToolBoxActivity;
import com.galderix.kit.utils.ApiCallback;
import com.galderix.kit.utils.AppConfigManager;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.LogUtils;
import com.galderix.kit.utils.LoginStatusManager;
import com.galderix.kit.utils.MultiCallback;
import views.ViewFinder;

import java.util.HashMap;

public class LoginActivity extends BaseActivity {
    /**
     * Both constants are 0, but DEFAULT_FILE gets its value in the static block, so unlike
     * DEFAULT_FLAG it is not a compile-time constant and javac does not inline it.
     */
    public static final int DEFAULT_FILE;
    public static final int DEFAULT_FLAG = 0;

    static {
        DEFAULT_FILE = 0;
    }

    public final com.google.gson.Gson gson = new com.google.gson.Gson();

    /**
     * Created on the first QQ login and reused after that; it stays null until then, and
     * onActivityResult uses that null to skip forwarding.
     */
    public Tencent tencent;
    public QqLoginListener qqListener;
    public boolean pendingAgreement = false;
    /**
     * Starts false; only toggleAgreement flips it, and it changes the agreement card's colour and
     * icon at the same time.
     */
    public boolean agreed = false;

    public HomeViews views;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (LoginStatusManager.redirectIfLoggedIn(this)) return;

        androidx.activity.EdgeToEdge.enable(this);
        View root = getLayoutInflater().inflate(2131558456, null, false);
        View decorLarge = requireView(root, 2131361937);
        View decorSmall = requireView(root, 2131361938);
        LinearLayout loginButton = (LinearLayout) requireView(root, 2131362771);
        TextView loginText = (TextView) requireView(root, 2131362773);
        // The result is thrown away, but the view must still exist or onCreate fails; the same
        // holds for the other bare requireView calls.
        requireView(root, 2131362774);
        RelativeLayout rootLayout = (RelativeLayout) root;
        EditText passwordInput = (EditText) requireView(root, 2131362989);
        LinearLayout passwordLayout = (LinearLayout) requireView(root, 2131362990);
        EditText phoneInput = (EditText) requireView(root, 2131363008);
        requireView(root, 2131363009);
        CardView qqCard = (CardView) requireView(root, 2131363094);
        requireView(root, 2131363173);
        TextView actionText = (TextView) requireView(root, 2131363270);
        LinearLayout agreementLayout = (LinearLayout) requireView(root, 2131363272);
        MaterialCardView agreementCard = (MaterialCardView) requireView(root, 2131363273);
        ImageView agreementIcon = (ImageView) requireView(root, 2131363274);
        requireView(root, 2131363457);
        CardView wechatCard = (CardView) requireView(root, 2131363896);
        TextView agreementText = (TextView) requireView(root, 2131363924);

        // From here on, code reaches these views only through the HomeViews fields.
        this.views = new HomeViews(rootLayout, decorLarge, decorSmall, loginButton, loginText, passwordInput,
                passwordLayout, phoneInput, qqCard, actionText, agreementLayout, agreementCard, agreementIcon,
                wechatCard, agreementText);
        setContentView(rootLayout);

        AppUtils.setViewSize(0, AppUtils.getScreenWidth(this) / 5 * 2, 2, views.headerView);
        AppUtils.setViewSize(0, AppUtils.getScreenWidth(this) / 5 * 2 / 3, 2, views.listDivider);
        AppUtils.setGradientBackground(views.headerView, GradientDrawable.Orientation.LEFT_RIGHT, new int[]{getColor(2131100471), getColor(2131099680)});
        AppUtils.setGradientBackground(views.listDivider, GradientDrawable.Orientation.TOP_BOTTOM, new int[]{getColor(2131100550), getColor(2131100467)});
        AppUtils.setGradientBackground((LinearLayout) views.toolbarRow, GradientDrawable.Orientation.TL_BR, new int[]{getColor(2131100472), getColor(2131100470)});

        ((TextView) views.indicatorView).setText(AppUtils.buildSpannable(views.rootLayout.getContext(), new int[]{getColor(2131100543), getColor(2131100470), getColor(2131100470)},
                new int[]{14, 14, 14}, new boolean[]{false, false, false},
                new String[]{getString(2132017481), getString(2132017752), getString(2132017480)},
                new LoginCallback(this, 1)));
        ((TextView) views.indicatorView).setMovementMethod(LinkMovementMethod.getInstance());
        ((TextView) views.indicatorView).setHighlightColor(getResources().getColor(2131100550, null));

        // Each index from 0 to 4 picks which action LoginClickListener runs for its view.
        views.counterText.setOnClickListener(new LoginClickListener(this, 0));
        ((LinearLayout) views.toolbarRow).setOnClickListener(new LoginClickListener(this, 1));
        ((LinearLayout) views.separator).setOnClickListener(new LoginClickListener(this, 2));
        ((CardView) views.pagerView).setOnClickListener(new LoginClickListener(this, 3));
        ((CardView) views.cardContainer).setOnClickListener(new LoginClickListener(this, 4));

        AppConfigManager.checkUpdate(this);
    }

    // Fails with the resource name of the first view missing from the layout.
    private static View requireView(View root, int id) {
        View found = ViewFinder.findChildViewById(id, root);
        if (found == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
        }
        return found;
    }

    public final void loginWithPhone(String phone, String code) {
        // The loading dialog opens before the request is sent; closing it is left to
        // PhoneLoginCallback.
        CardDialog.showLoadingDialog(views.rootLayout.getContext());
        HashMap paramsMap = new HashMap<>();
        paramsMap.put("phone", phone);
        // The code argument is sent under the "password" key.
        paramsMap.put("password", code);
        // The value from I0_2.r is built from the map before the body, because both the body and
        // the "sign" header depend on it.
        String sign = I0_2.r("timestamp", paramsMap, paramsMap);
        ApiCallback request = ApiCallback.postJson(AppUtils.buildRequestBody(sign, paramsMap));
        // The builder is reached through the request's target field, so the URL and header must be
        // set before enqueue.
        Request.Builder builder = (Request.Builder) request.target;
        builder.url("https://api.appservice.example/user/login");
        builder.header("sign", sign);
        // Phone and code go along to the callback, so the response can be handled together with
        // the credentials that produced it.
        request.enqueue(new PhoneLoginCallback(this, phone, code, 0));
    }

    /**
     * Every call flips the state, so two calls bring the card colour, the icon and the flag back
     * to where they started.
     */
    public final void toggleAgreement() {
        if (agreed) {
            ((MaterialCardView) views.bottomBar).setCardBackgroundColor(getColor(2131100550));
            views.iconView.setVisibility(View.GONE);
            agreed = false;
        } else {
            ((MaterialCardView) views.bottomBar).setCardBackgroundColor(getColor(2131100470));
            views.iconView.setVisibility(View.VISIBLE);
            agreed = true;
        }
    }

    public final void showPrivacyDialog(Runnable onConfirm) {
        CardDialog dialog = CardDialog.showCardDialog(views.rootLayout.getContext());
        dialog.setFooterText(getString(2132017751));
        // The five segments follow the same index rules as the onCreate text; the last one joins
        // three strings with a line break inside one segment.
        dialog.setMessageText(AppUtils.buildSpannable(views.rootLayout.getContext(), new int[]{getColor(2131100543), getColor(2131100470),
                        getColor(2131100543), getColor(2131100470), getColor(2131100543)},
                new int[]{14, 14, 14, 14, 14}, new boolean[]{false, false, false, false, false},
                new String[]{getString(2132017472), getString(2132017752), getString(2132017183), getString(2132017480), getString(2132017750) + "\n" + getString(2132017185) + getString(2132017753)},
                new LoginCallback(this, 3)));
        dialog.setSecondaryText(getString(2132017179));
        // onConfirm runs only through ImageUploadCallback from the secondary button; no listener
        // for the positive button is set here.
        dialog.setSecondaryClickListener(new ImageUploadCallback(this, onConfirm));
        dialog.setPositiveText(getString(2132017215));
        dialog.showDialog();
    }

    public static void launchNextScreen(LoginActivity activity) {
        // Push registration comes before the next screen is chosen, and the activity is not
        // finished here.
        LoginStatusManager.registerPush();
        Intent intent;
        // When minors mode is on, the home screen is always skipped in favour of the toolbox.
        if (AppUtils.isMinorsMode(activity)) {
            LogUtils.info("系统未成年人模式已开启，强制进入 ToolBoxActivity", "LoginActivity");
            intent = new Intent(activity, ToolBoxActivity.class);
        } else {
            intent = new Intent(activity, HomeActivity.class);
        }
        activity.startActivity(intent);
    }

    public final void loginWithQq() {
        if (tencent == null) {
            tencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        }
        // Called before every QQ login, not only when the SDK instance is first created.
        Tencent.setIsPermissionGranted(true, Build.MODEL);
        // A fresh listener replaces the old one on each attempt, so onActivityResult always
        // forwards to the latest one.
        qqListener = new QqLoginListener(this);
        tencent.login(this, "all", qqListener);
    }

    public final void loginWithWeChat() {
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false);
        api.registerApp("YOUR_WECHAT_APP_ID");
        // The callback goes into the singleton before sendReq, so the WeChat reply can find this
        // activity.
        MultiCallback.getInstance().target = new LoginCallback(this, 4);

        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "login";
        api.sendReq(req);
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both fields are set only after loginWithQq has run, so results from other screens
        // started here are not sent to the QQ SDK.
        if (tencent != null && qqListener != null) {
            Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Clearing the target stops the singleton from holding this destroyed activity or calling
        // back into it.
        MultiCallback.getInstance().target = null;
    }

}
