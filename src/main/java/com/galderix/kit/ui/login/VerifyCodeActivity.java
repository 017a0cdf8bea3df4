/*
 * Runs the SMS-code step of phone login. It binds its views, sends a code to the number passed in
 * the intent, counts down before a resend is allowed, and submits the typed code to the server.
 * onCreate wires the resend card and the filePath layout to VerifyCodeClickListener, the code
 * input to VerifyLoginCallback, and an SmsEventHandler to SMSSDK, then sends the first code at
 * once. submitting blocks a double submission, and countdownRunning keeps a single CountdownTask
 * on the main-thread handler. onDestroy unregisters the SMS handler and removes the pending task.
 */
package com.galderix.kit.ui.login;

import okhttp3.Request;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import cn.smssdk.SMSSDK;

import com.mob.MobSDK;
import com.xiaomi.push.service.I0_2;
import com.galderix.kit.base.BaseActivity;
import com.galderix.kit.utils.ApiCallback;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.LoginStatusManager;
import com.galderix.kit.view.VerificationCodeInputView;
import app.location.IssuePublisher;
import strings.StringConcat;
import textutil.StringUtils;
import views.ViewFinder;

import java.util.HashMap;

public class VerifyCodeActivity extends BaseActivity {

    public static final int DEFAULT_STATE = 0;

    /**
     * Holds the views found in onCreate. The methods below reach their views through it, so they
     * need onCreate to have completed first.
     */
    public IssuePublisher binding;
    public final com.google.gson.Gson gson = new com.google.gson.Gson();
    public String phone;

    public SmsEventHandler eventHandler;

    /**
     * Set by submitCode before the request goes out; while it is true, further submissions return
     * at once.
     */
    public boolean submitting = false;

    public final Handler handler = new Handler(Looper.getMainLooper());
    public CountdownTask countdownTask;
    /**
     * sendVerificationCode sets this to 60, and refreshResendText shows the number only while it
     * is above zero.
     */
    public int countdownSeconds = 0;
    /**
     * Stops a second CountdownTask from being posted when a code is re-sent in the middle of a
     * countdown.
     */
    public boolean countdownRunning = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Returns here when redirectIfLoggedIn returns true, so no layout is inflated.
        if (LoginStatusManager.redirectIfLoggedIn(this)) return;

        View root = getLayoutInflater().inflate(2131558482, null, false);
        int missingId;
        // Each required view is looked up in turn, with missingId set first. A null breaks out of
        // the block to the throw after it, which names the missing view's resource.
        lookup: {
            missingId = 2131361937;
            View animatedView = ViewFinder.findChildViewById(2131361937, root);
            if (animatedView == null) break lookup;
            missingId = 2131361938;
            View bucketName = ViewFinder.findChildViewById(2131361938, root);
            if (bucketName == null) break lookup;
            missingId = 2131362771;
            LinearLayout filePath = (LinearLayout) ViewFinder.findChildViewById(2131362771, root);
            if (filePath == null) break lookup;
            missingId = 2131362773;
            if ((TextView) ViewFinder.findChildViewById(2131362773, root) == null) break lookup;
            RelativeLayout rootLayout = (RelativeLayout) root;
            missingId = 2131363149;
            CardView resendCard = (CardView) ViewFinder.findChildViewById(2131363149, root);
            if (resendCard == null) break lookup;
            missingId = 2131363150;
            TextView retryCount = (TextView) ViewFinder.findChildViewById(2131363150, root);
            if (retryCount == null) break lookup;
            missingId = 2131363173;
            if ((LinearLayout) ViewFinder.findChildViewById(2131363173, root) == null) break lookup;
            missingId = 2131363283;
            TextView fileList = (TextView) ViewFinder.findChildViewById(2131363283, root);
            if (fileList == null) break lookup;
            missingId = 2131363853;
            VerificationCodeInputView remoteName = (VerificationCodeInputView) ViewFinder.findChildViewById(2131363853, root);
            if (remoteName == null) break lookup;

            binding = new IssuePublisher(rootLayout, animatedView, bucketName, filePath, resendCard, retryCount, fileList, remoteName);
            binding.popupWindow = rootLayout;
            binding.remoteName = remoteName;
            binding.context = resendCard;
            binding.retryCount = retryCount;
            androidx.activity.EdgeToEdge.enable(this);
            setContentView((RelativeLayout) binding.popupWindow);

            phone = getIntent().getStringExtra("phone");
            // Without a phone there is nothing to send a code to, so the screen closes before any
            // SMS call.
            if (phone == null || phone.isEmpty()) {
                AppUtils.showToast(this,"手机号缺失,请返回重试");
                finish();
                return;
            }

            bindToken = getIntent().getStringExtra("bind_token");

            // The width passed uses integer maths: on a 1080-pixel-wide screen, 1080 / 5 * 2 =
            // 432, and the second view gets 432 / 3 = 144.
            AppUtils.setViewSize(0, AppUtils.getScreenWidth(this) / 5 * 2, 2, (View) binding.animatedView);
            AppUtils.setViewSize(0, AppUtils.getScreenWidth(this) / 5 * 2 / 3, 2, (View) binding.bucketName);
            AppUtils.setGradientBackground((View) binding.animatedView, GradientDrawable.Orientation.LEFT_RIGHT, new int[]{getColor(2131100471), getColor(2131099680)});
            AppUtils.setGradientBackground((View) binding.bucketName, GradientDrawable.Orientation.TOP_BOTTOM, new int[]{getColor(2131100550), getColor(2131100467)});
            AppUtils.setGradientBackground((LinearLayout) binding.filePath, GradientDrawable.Orientation.TL_BR, new int[]{getColor(2131100472), getColor(2131100470)});

            // Show the number as "xxx xxxx xxxx" when it has 11 digits
            String formattedPhone = phone;
            if (formattedPhone.length() == 11) {
                formattedPhone = StringUtils.appendFrom(7, formattedPhone,
                        new StringBuilder().append(formattedPhone.substring(0, 3)).append(" ")
                                .append(formattedPhone.substring(3, 7)).append(" "));
            }
            ((TextView) binding.fileList).setText("验证码已发送 " + "+86 " + formattedPhone);

            ((CardView) binding.context).setOnClickListener(new VerifyCodeClickListener(this, 0));
            ((VerificationCodeInputView) binding.remoteName).setOnInputListener(new VerifyLoginCallback(this));
            ((LinearLayout) binding.filePath).setOnClickListener(new VerifyCodeClickListener(this, 1));

            eventHandler = new SmsEventHandler(this, 0);
            // Registered before the first code request; onDestroy unregisters this same instance.
            SMSSDK.registerEventHandler(eventHandler);

            sendVerificationCode();
            return;
        }
        String resourceName = root.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public final void sendVerificationCode() {
        // Reset to 60 on every send, including a resend during a running countdown.
        countdownSeconds = 60;
        refreshResendText();
        ((CardView) binding.context).setEnabled(false);
        // Privacy consent is reported to MobSDK before SMSSDK is asked for a code.
        MobSDK.submitPolicyGrantResult(true);
        if (!countdownRunning) {
            countdownRunning = true;
            // Removes any stale pending task before posting a new one for one second later.
            handler.removeCallbacks(countdownTask);
            countdownTask = new CountdownTask(this);
            handler.postDelayed(countdownTask, 1000);
        }
        // Uses country code 86 and the raw, unformatted phone from the intent.
        SMSSDK.getVerificationCode("86", phone);
    }

    public final void submitCode() {
        if (submitting) return;
        String code = ((VerificationCodeInputView) binding.remoteName).getCode();
        if (code.isEmpty()) {
            AppUtils.showToast(this,"请输入短信验证码");
            return;
        }
        submitting = true;
        common.CardDialog.showLoading(this);
        HashMap<String, String> requestData = new HashMap<>();
        requestData.put("phone", phone);
        requestData.put("code", code);
        // bind_token is added only when it is present and non-empty, so an empty or absent token
        // is left out of the map that the sign is built from.
        if (bindToken != null && !bindToken.isEmpty()) {
            requestData.put("bind_token", bindToken);
        }
        // The sign is built only after every field is in the map, and the same value goes into
        // both the body and the sign header.
        String sign = I0_2.r("timestamp", requestData, requestData);
        ApiCallback call = ApiCallback.postJson(AppUtils.buildRequestBody(sign, requestData));
        Request.Builder request = (Request.Builder) call.target;
        request.url("https://api.service.example/user/sms_login");
        request.header("sign", sign);
        call.enqueue(new VerifyLoginCallback(this));
    }

    /**
     * For a positive count, StringConcat.appendNumber adds the count and ')' to '重新获取('. At zero
     * or below, the text is plain '重新获取'.
     */
    public final void refreshResendText() {
        ((TextView) binding.retryCount).setText(countdownSeconds > 0 ? StringConcat.appendNumber(countdownSeconds, ")", new StringBuilder("重新获取(")) : "重新获取");
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (eventHandler != null) {
            SMSSDK.unregisterEventHandler(eventHandler);
        }
        // The flag is cleared along with removing the posted task, so no countdown tick stays
        // queued on the main looper after the activity is destroyed.
        countdownRunning = false;
        if (countdownTask != null) {
            handler.removeCallbacks(countdownTask);
        }
    }

    /**
     * Filled from the bind_token extra in onCreate. It is null when the extra is absent, as when
     * LoginClickListener opens this screen.
     */
    public String bindToken;
}
