/*
 * Builds the phone-binding screen and leaves it only when a user is already logged in or no bind
 * token was passed in. onCreate inflates the layout and checks that each view it needs exists. It
 * stores those views in an UploadManager holder, reads the "bind_token" intent extra, then sizes
 * and colours the decorative views. It hands the action text and the bind button to
 * BindPhoneClickListener with indexes 0 and 1. The bindToken and submitting fields hold state for
 * that listener to use.
 */
package com.galderix.kit.ui.login;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.screens.UploadManager;
import com.galderix.kit.base.BaseActivity;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.LoginStatusManager;
import views.ViewFinder;

public class BindPhoneActivity extends BaseActivity {
    public final com.google.gson.Gson gson = new com.google.gson.Gson();
    public String bindToken;
    public boolean submitting = false;

    public UploadManager views;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The login check runs before any inflation, so a logged-in user is sent on without the
        // layout ever being built.
        if (LoginStatusManager.redirectIfLoggedIn(this)) return;

        View root = getLayoutInflater().inflate(2131558436, null, false);
        View decorLarge = requireView(root, 2131361937);
        View decorSmall = requireView(root, 2131361938);
        LinearLayout bindButton = (LinearLayout) requireView(root, 2131362771);
        TextView buttonText = (TextView) requireView(root, 2131362773);
        EditText passwordInput = (EditText) requireView(root, 2131362989);
        LinearLayout passwordLayout = (LinearLayout) requireView(root, 2131362990);
        EditText phoneInput = (EditText) requireView(root, 2131363008);
        TextView actionText = (TextView) requireView(root, 2131363270);

        // The holder's odd field names stand as they are: helper is the root, settings and prefs
        // are the two decor views, listener is the bind button and cache is the action text.
        UploadManager binding = new UploadManager();
        binding.helper = (RelativeLayout) root;
        binding.settings = decorLarge;
        binding.prefs = decorSmall;
        binding.listener = bindButton;
        binding.buttonText = buttonText;
        binding.passwordInput = passwordInput;
        binding.passwordLayout = passwordLayout;
        binding.phoneInput = phoneInput;
        binding.cache = actionText;
        views = binding;

        androidx.activity.EdgeToEdge.enable(this);
        setContentView((RelativeLayout) views.helper);

        // This check comes after setContentView, so the activity finishes with its layout already
        // set; a null or empty token both count as missing.
        bindToken = getIntent().getStringExtra("bind_token");
        if (bindToken == null || bindToken.isEmpty()) {
            AppUtils.showToast(this, "绑定信息缺失,请重新使用微信登录");
            finish();
            return;
        }

        // Integer division: on a 1080-pixel-wide screen the large decor gets 1080 / 5 * 2 = 432
        // and the small one 432 / 3 = 144.
        AppUtils.setViewSize(0, AppUtils.getScreenWidth(this) / 5 * 2, 2, (View) views.settings);
        AppUtils.setViewSize(0, AppUtils.getScreenWidth(this) / 5 * 2 / 3, 2, (View) views.prefs);
        AppUtils.setGradientBackground((View) views.settings, GradientDrawable.Orientation.LEFT_RIGHT, new int[]{getColor(2131100471), getColor(2131099680)});
        AppUtils.setGradientBackground((View) views.prefs, GradientDrawable.Orientation.TOP_BOTTOM, new int[]{getColor(2131100550), getColor(2131100467)});
        AppUtils.setGradientBackground((LinearLayout) views.listener, GradientDrawable.Orientation.TL_BR, new int[]{getColor(2131100472), getColor(2131100470)});

        ((TextView) views.cache).setOnClickListener(new BindPhoneClickListener(this, 0));
        ((LinearLayout) views.listener).setOnClickListener(new BindPhoneClickListener(this, 1));
    }

    // Fails with the resource name of the first view missing from the layout.
    private static View requireView(View root, int id) {
        // A null lookup is the only failure path, and it ends onCreate with the view's resource
        // name in the message.
        View found = ViewFinder.findChildViewById(id, root);
        if (found == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
        }
        return found;
    }
}
