/*
 * Replaces the FlyVerify SDK's one-click login page with a custom layout, while still driving the
 * SDK's own hidden login button and agreement checkbox. onCreate takes the SDK's views, hides its
 * body and title, inflates the custom layout into the SDK container and wires it. onResume copies
 * the SDK's phone text across. The agreeChecked flag is the shared state: setAgreeChecked keeps
 * the card background, the tick icon and the SDK checkbox in step with it. A login tap goes
 * straight to the SDK login only when the flag is true; otherwise it shows a dialog listing the
 * agreements. Agreement links open the app's own pages, or a WebViewActivity for the carrier terms
 * chosen from the SDK's operator name.
 */
package com.galderix.kit.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import cn.fly.verify.FlyVerify;
import cn.fly.verify.ui.component.LoginAdapter;

import app.click.ClickDispatcher2;
import androidx.core.content.ContextCompat;
import common.CardDialog;
import logging.ErrorLogger;

import com.galderix.kit.App;
import com.galderix.kit.R;
import com.galderix.kit.ui.WebViewActivity;
import com.galderix.kit.utils.AppUtils;

public class OneClickLoginAdapter extends LoginAdapter {
    private Activity activity;
    /**
     * Root of the inflated custom layout; wireViews, setupAgreementTexts and onResume find their
     * views through it, so it must be set before any of them run.
     */
    private View contentView;
    private View rlTitle;
    private ViewGroup vgBody;
    private View agreeCard;
    private ImageView agreeTick;
    /**
     * The button and checkbox belong to the SDK's hidden page; performSdkLogin and setAgreeChecked
     * operate them so the SDK sees the choice made in the custom UI.
     */
    private Button btnLogin;
    private CheckBox cbAgreement;
    private TextView tvSecurityPhone;
    /**
     * Starts false, so the first login tap shows the agreement dialog instead of logging in.
     */
    private boolean agreeChecked = false;

    // Static entry points used by the listener and callback classes of this package.
    public static void onDialogLinkClick(OneClickLoginAdapter adapter, String userAgreement, String privacyPolicy,
                                          String operatorTerm, String operatorUrl, String url) {
        adapter.handleDialogLink(userAgreement, privacyPolicy, operatorTerm, operatorUrl, url);
    }

    public static void onLoginClick(OneClickLoginAdapter adapter, View v) {
        adapter.onLoginClick(v);
    }

    public static void onOperatorTermsClick(OneClickLoginAdapter adapter, String operatorTerm, String operatorUrl, View v) {
        adapter.openOperatorAgreement(operatorTerm, operatorUrl, v);
    }

    public static void onPrivacyLinkClick(OneClickLoginAdapter adapter) {
        adapter.openPrivacyPolicy();
    }

    public static void onSwitchToLoginClick(OneClickLoginAdapter adapter, View v) {
        adapter.onSwitchToLogin(v);
    }

    public static void onServiceLinkClick(OneClickLoginAdapter adapter) {
        adapter.openUserAgreement();
    }

    public static void onAgreeCardClick(OneClickLoginAdapter adapter, View v) {
        adapter.toggleAgreementCard(v);
    }

    /**
     * Skips the agreeChecked check; performSdkLogin ticks the SDK checkbox itself before clicking.
     */
    public static void onSdkLoginRequested(OneClickLoginAdapter adapter) {
        adapter.performSdkLogin();
    }

    /**
     * Sets the flag to true rather than toggling it, so a repeated call leaves the user agreed.
     */
    public static void onAgreeSelected(OneClickLoginAdapter adapter) {
        adapter.setAgreeChecked(true);
    }

    /**
     * start comes from indexOf, so a label missing from the text gives -1 and is skipped here;
     * otherwise setSpan would be called with a negative start.
     */
    private void bindLink(SpannableString spannableString, int start, int length, int color, Runnable runnable) {
        if (start < 0) return;
        spannableString.setSpan(new ClickableLink(runnable, color), start, start + length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * Returns {display name in book-title marks, terms URL}. A null or empty operator name, or one
     * matching neither check, gets the last pair. A name matching both checks gets the first pair,
     * because that check runs first.
     */
    private String[] getOperatorTerms() {
        String op = getOperatorName();
        if (!TextUtils.isEmpty(op) && (op.contains("CU") || op.contains("联通"))) {
            return new String[]{"《中国联通认证服务条款》", "https://ms.zzx9.cn/html/oauth/protocol2.html"};
        } else if (!TextUtils.isEmpty(op) && (op.contains("CT") || op.contains("电信"))) {
            return new String[]{"《中国电信认证服务条款》", "https://e.189.cn/sdk/agreement/detail.do"};
        } else {
            return new String[]{"《中国移动认证服务条款》", "https://wap.cmpassport.com/resources/html/contract.html"};
        }
    }

    private void openUserAgreement() {
        AppUtils.openUserAgreement(activity);
    }

    private void openPrivacyPolicy() {
        AppUtils.openPrivacyPolicy(activity);
    }

    private void openOperatorAgreement(String operatorTerm, String operatorUrl, View v) {
        openOperatorTerms(operatorTerm, operatorUrl);
    }

    /**
     * Compares the clicked segment's text with the three display names, not with URLs; only the
     * operator case uses operatorUrl. Text matching none of them does nothing.
     */
    private void handleDialogLink(String userAgreement, String privacyPolicy, String operatorTerm, String operatorUrl, String url) {
        if (url.equals(userAgreement)) {
            AppUtils.openUserAgreement(activity);
        } else if (url.equals(privacyPolicy)) {
            AppUtils.openPrivacyPolicy(activity);
        } else if (url.equals(operatorTerm)) {
            openOperatorTerms(operatorTerm, operatorUrl);
        }
    }

    private void toggleAgreementCard(View v) {
        setAgreeChecked(!agreeChecked);
    }

    /**
     * Without agreement this only opens the dialog and returns, so the SDK login does not start
     * from this path until agreeChecked is true.
     */
    private void onLoginClick(View v) {
        if (!agreeChecked) {
            showAgreementDialog();
            return;
        }
        performSdkLogin();
    }

    /**
     * Sets App.sdkReady and starts LoginActivity with no transition animation, and only then
     * closes the SDK auth page, so the new screen is already launched when that page goes away.
     */
    private void onSwitchToLogin(View v) {
        App.sdkReady = true;
        activity.startActivity(new Intent(activity, LoginActivity.class));
        activity.overridePendingTransition(0, 0);
        FlyVerify.finishOAuthPage();
    }

    private void openOperatorTerms(String name, String url) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("url", url);
        // Strips the book-title marks for the page title: 《X》 becomes X.
        intent.putExtra("title", name.replace("《", "").replace("》", ""));
        activity.startActivity(intent);
    }

    /**
     * The SDK checkbox is ticked before the click so the SDK login sees the agreement as accepted;
     * performClick runs the button's listener even though the SDK body is GONE.
     */
    private void performSdkLogin() {
        if (cbAgreement != null) {
            cbAgreement.setChecked(true);
        }
        btnLogin.performClick();
    }

    /**
     * The views are null-checked because they may not be found yet, as before wireViews runs; only
     * the flag is sure to change.
     */
    private void setAgreeChecked(boolean checked) {
        agreeChecked = checked;
        if (agreeCard != null) {
            agreeCard.setBackgroundResource(checked ? R.drawable.bg_ol_agree_checked : R.drawable.bg_ol_agree_unchecked);
        }
        if (agreeTick != null) {
            agreeTick.setVisibility(checked ? View.VISIBLE : View.GONE);
        }
        if (cbAgreement != null) {
            cbAgreement.setChecked(checked);
        }
    }

    private void setupAgreementTexts() {
        String[] terms = getOperatorTerms();
        String operatorTerm = terms[0];
        String operatorUrl = terms[1];
        int linkColor = ContextCompat.getColor(activity, R.color.theme_ol);
        String userAgreement = activity.getString(R.string.oc_agreement_short);
        String privacyPolicy = activity.getString(R.string.privacy_policy);

        TextView tvAgree = contentView.findViewById(R.id.tv_ol_agree);
        String agreeText = ErrorLogger.join("我已阅读并同意", userAgreement, privacyPolicy);
        SpannableString ss = new SpannableString(agreeText);
        // Both labels must appear word for word in agreeText, and only their first occurrence is
        // linked.
        bindLink(ss, agreeText.indexOf(userAgreement), userAgreement.length(), linkColor, new OneClickRunnable(this, 0));
        bindLink(ss, agreeText.indexOf(privacyPolicy), privacyPolicy.length(), linkColor, new OneClickRunnable(this, 1));
        tvAgree.setText(ss);
        // LinkMovementMethod lets the ClickableLink spans receive taps; the transparent highlight
        // removes the tint a pressed span would otherwise show.
        tvAgree.setMovementMethod(LinkMovementMethod.getInstance());
        tvAgree.setHighlightColor(Color.TRANSPARENT);

        TextView tvLink = contentView.findViewById(R.id.tv_operator_link);
        tvLink.setTextColor(linkColor);
        tvLink.setText(operatorTerm);
        tvLink.setOnClickListener(new ClickDispatcher2(this, operatorTerm, operatorUrl, 20));
    }

    private void showAgreementDialog() {
        ContextThemeWrapper ctx = new ContextThemeWrapper(activity, R.style.CustomDialogTheme);
        String userAgreement = activity.getString(R.string.oc_agreement_short);
        String privacyPolicy = activity.getString(R.string.privacy_policy);
        String[] terms = getOperatorTerms();
        String operatorTerm = terms[0];
        String operatorUrl = terms[1];

        CardDialog builder = CardDialog.showCardDialog(ctx);
        builder.setFooterText(activity.getString(R.string.footer_copyright));
        // The seven entries of each array line up by position with the seven text segments. The
        // accent color falls on positions 1, 3 and 5, which hold the three agreement names; the
        // other positions use the hint color.
        int[] textColors = new int[]{
                ContextCompat.getColor(ctx, R.color.ol_dialog_hint),
                ContextCompat.getColor(ctx, R.color.theme_ol),
                ContextCompat.getColor(ctx, R.color.ol_dialog_hint),
                ContextCompat.getColor(ctx, R.color.theme_ol),
                ContextCompat.getColor(ctx, R.color.ol_dialog_hint),
                ContextCompat.getColor(ctx, R.color.theme_ol),
                ContextCompat.getColor(ctx, R.color.ol_dialog_hint)
        };
        builder.setMessageText(AppUtils.buildSpannable(ctx, textColors,
                new int[]{14, 14, 14, 14, 14, 14, 14},
                new boolean[]{false, false, false, false, false, false, false},
                new String[]{
                        activity.getString(R.string.terms_dialog_msg_part1),
                        userAgreement,
                        activity.getString(R.string.terms_dialog_msg_part2),
                        privacyPolicy,
                        "以及",
                        operatorTerm,
                        activity.getString(R.string.terms_dialog_msg_part3) + "\n" +
                                activity.getString(R.string.terms_dialog_msg_part4) +
                                activity.getString(R.string.terms_dialog_msg_part5)
                },
                new BillDialogHandler(this, userAgreement, privacyPolicy, operatorTerm, operatorUrl, 0)));
        // The accented button agrees and logs in; the other one only closes the dialog.
        builder.setSecondaryText(activity.getString(R.string.terms_dialog_agree));
        builder.setSecondaryClickListener(new PermissionCallback(this, 4));
        builder.setPositiveText(activity.getString(R.string.terms_dialog_disagree));
        builder.showDialog();
    }

    private void upContent(View layoutView) {
        View head = layoutView.findViewById(R.id.rl_ol_head);
        View xian = layoutView.findViewById(R.id.card_ol_xian);
        View rlBottom = layoutView.findViewById(R.id.rl_ol_bottom);

        // Integer division: a 1080 px screen width gives a header height of 1080/5*2 = 432 and a
        // xian height of 432/3 = 144.
        AppUtils.setViewSize(0, AppUtils.getScreenWidth(activity) / 5 * 2, 2, head);
        AppUtils.setViewSize(0, AppUtils.getScreenWidth(activity) / 5 * 2 / 3, 2, xian);

        AppUtils.setGradientBackground(head, GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{
                        activity.getColor(2131100471),
                        activity.getColor(R.color.neo_bg)
                });

        AppUtils.setGradientBackground(xian, GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{
                        activity.getColor(R.color.text_red),
                        activity.getColor(R.color.text_primary)
                });

        AppUtils.setGradientBackground(rlBottom, GradientDrawable.Orientation.TL_BR,
                new int[]{
                        activity.getColor(R.color.theme_ol2),
                        activity.getColor(R.color.theme_ol)
                });
    }

    /**
     * Must run after contentView exists. It caches the card and tick that setAgreeChecked updates,
     * then attaches listeners; the move-to-login text and the login image share tag 2.
     */
    private void wireViews() {
        agreeCard = contentView.findViewById(R.id.card_ol_agree);
        agreeTick = contentView.findViewById(R.id.iv_ol_tick);

        agreeCard.setOnClickListener(new OneClickListener(this, 0));
        contentView.findViewById(R.id.tv_move_to_login).setOnClickListener(new OneClickListener(this, 2));
        contentView.findViewById(R.id.rl_ol_bottom).setOnClickListener(new OneClickListener(this, 1));
        contentView.findViewById(R.id.iv_ol_login).setOnClickListener(new OneClickListener(this, 2));

        upContent(contentView);
        setupAgreementTexts();
    }

    /**
     * The SDK views are read before the SDK body and title are hidden. The custom layout is then
     * added full-size to the SDK container, and wireViews runs last because it needs contentView.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        activity = getActivity();
        vgBody = getBodyView();
        rlTitle = getTitlelayout();
        btnLogin = getLoginBtn();
        cbAgreement = getAgreementCheckbox();
        tvSecurityPhone = getSecurityPhoneText();

        // Hide the SDK's own page and show the custom layout instead
        if (vgBody != null) vgBody.setVisibility(View.GONE);
        if (rlTitle != null) rlTitle.setVisibility(View.GONE);

        contentView = View.inflate(activity, R.layout.activity_one_click_login, null);
        getContainerView().addView(contentView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        wireViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume. An empty SDK text, or a missing view on either side, leaves the
        // custom text as it was, so the shown number is never blanked.
        if (contentView != null && tvSecurityPhone != null) {
            TextView tv = contentView.findViewById(R.id.tv_security_phone);
            CharSequence phone = tvSecurityPhone.getText();
            if (tv != null && !TextUtils.isEmpty(phone)) {
                tv.setText(phone);
            }
        }
    }
}
