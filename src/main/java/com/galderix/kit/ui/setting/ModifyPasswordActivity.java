/*
 * Builds the change-password screen. onCreate inflates a layout and checks that each required
 * child view exists. It wraps the views it keeps in a PreferenceViews binding, styles them, and
 * shows or hides one card based on the stored user's has-password flag. It then requests an image
 * code from the server and attaches four PasswordSubmitListener instances, each given this
 * activity and an index from 0 to 3. requestImageCode posts a signed JSON body and passes the
 * reply to a SettingResponseHandler in mode 4.
 */
package com.galderix.kit.ui.setting;

import okhttp3.Request;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import app.screens.PreferenceViews;
import com.xiaomi.push.service.I0_2;
import com.galderix.kit.base.BaseActivity;
import com.galderix.kit.bean.User;
import com.galderix.kit.utils.ApiCallback;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.UserManager;
import views.ViewFinder;

import java.util.HashMap;

public class ModifyPasswordActivity extends BaseActivity {

    public static final int DEFAULT_VALUE;

    public PreferenceViews binding;
    public final com.google.gson.Gson gson = new com.google.gson.Gson();
    public String cachedString = "";
    public boolean isLoading = false;
    /**
     * Set in onCreate from the loaded user, and stays false when no user is stored or the user's
     * flag is null or false.
     */
    public boolean hasPassword = false;

    static {
        DEFAULT_VALUE = 0;
    }

    /**
     * Gets a signature string from I0_2.r using the parameter map, then wraps the signature and
     * the map into a JSON POST body. It sets the URL and a "sign" header on the request's builder
     * and enqueues the request, so the reply arrives asynchronously at a SettingResponseHandler in
     * mode 4.
     */
    public final void requestImageCode() {
        HashMap<String, Object> params = new HashMap<>();
        String sign = I0_2.r("timestamp", params, params);
        ApiCallback request = ApiCallback.postJson(AppUtils.buildRequestBody(sign, params));
        // The builder is reached through the request's target field, and the URL and header must
        // be set on it before enqueue sends the request.
        Request.Builder builder = (Request.Builder) request.target;
        builder.url("https://api.service.example/user/imgcode");
        builder.header("sign", sign);
        request.enqueue(new SettingResponseHandler(this, 4));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        androidx.activity.EdgeToEdge.enable(this);
        // Inflated without a parent; the root is later cast to RelativeLayout, so the layout's
        // root element must be one.
        View view = getLayoutInflater().inflate(2131558461, null, false);
        // Updated before every lookup so that, after a break, it holds the ID of the view that was
        // not found.
        int missingId;
        // Each required view is checked in turn; the first missing one is reported below.
        lookup:
        {
            missingId = 2131361904;
            // Some views are only checked for presence and are not kept for the binding.
            if ((RelativeLayout) ViewFinder.findChildById(missingId, view) == null) break lookup;
            missingId = 2131361937;
            View firstDecor = ViewFinder.findChildById(missingId, view);
            if (firstDecor == null) break lookup;
            missingId = 2131361938;
            View secondDecor = ViewFinder.findChildById(missingId, view);
            if (secondDecor == null) break lookup;
            missingId = 2131362249;
            EditText firstInput = (EditText) ViewFinder.findChildById(missingId, view);
            if (firstInput == null) break lookup;
            missingId = 2131362509;
            if ((LinearLayout) ViewFinder.findChildById(missingId, view) == null) break lookup;
            missingId = 2131362618;
            EditText secondInput = (EditText) ViewFinder.findChildById(missingId, view);
            if (secondInput == null) break lookup;
            missingId = 2131362619;
            CardView firstCard = (CardView) ViewFinder.findChildById(missingId, view);
            if (firstCard == null) break lookup;
            missingId = 2131362620;
            ImageView firstImage = (ImageView) ViewFinder.findChildById(missingId, view);
            if (firstImage == null) break lookup;
            missingId = 2131362716;
            ImageView secondImage = (ImageView) ViewFinder.findChildById(missingId, view);
            if (secondImage == null) break lookup;
            missingId = 2131362771;
            LinearLayout rowLayout = (LinearLayout) ViewFinder.findChildById(missingId, view);
            if (rowLayout == null) break lookup;
            missingId = 2131362773;
            if ((TextView) ViewFinder.findChildById(missingId, view) == null) break lookup;
            // If the root is some other type, this cast throws ClassCastException instead of
            // reaching the missing-view report.
            RelativeLayout rootLayout = (RelativeLayout) view;
            missingId = 2131362911;
            EditText thirdInput = (EditText) ViewFinder.findChildById(missingId, view);
            if (thirdInput == null) break lookup;
            missingId = 2131362951;
            EditText fourthInput = (EditText) ViewFinder.findChildById(missingId, view);
            if (fourthInput == null) break lookup;
            missingId = 2131362952;
            CardView secondCard = (CardView) ViewFinder.findChildById(missingId, view);
            if (secondCard == null) break lookup;
            missingId = 2131363173;
            if ((LinearLayout) ViewFinder.findChildById(missingId, view) == null) break lookup;
            missingId = 2131363270;
            if ((TextView) ViewFinder.findChildById(missingId, view) == null) break lookup;

            // PreferenceViews is also built by the notification screen with other arguments, so
            // the code below reaches views through that class's field names and casts each one to
            // the type it holds here.
            binding = new PreferenceViews(rootLayout, firstDecor, secondDecor, firstInput, secondInput, firstCard,
                    firstImage, secondImage, rowLayout, thirdInput, fourthInput, secondCard);
            setContentView(rootLayout);

            User user = new UserManager(this).loadUser();
            // Boolean.TRUE.equals treats a null flag as false, and the card bound as notifyToggle
            // is shown only when this is true.
            hasPassword = user != null && Boolean.TRUE.equals(user.getHas_password());

            ((CardView) binding.notifyToggle).setVisibility(hasPassword ? View.VISIBLE : View.GONE);

            // Integer division happens first: on a 1080-pixel-wide screen, 1080 / 5 = 216, times 2
            // gives 432, and the next view gets 432 / 3 = 144.
            AppUtils.setViewSize(0, AppUtils.getScreenWidth(this) / 5 * 2, 2, binding.phoneNumber);
            AppUtils.setViewSize(0, AppUtils.getScreenWidth(this) / 5 * 2 / 3, 2, binding.username);

            // Each gradient gets two colors, and the orientation differs per view.
            AppUtils.setGradientBackground(binding.phoneNumber, GradientDrawable.Orientation.LEFT_RIGHT, new int[]{
                    getColor(2131100471), getColor(2131099680)
            });

            AppUtils.setGradientBackground(binding.username, GradientDrawable.Orientation.TOP_BOTTOM, new int[]{
                    getColor(2131100550), getColor(2131100467)
            });

            AppUtils.setGradientBackground((LinearLayout) binding.copyVerifyCodeTextView, GradientDrawable.Orientation.TL_BR, new int[]{
                    getColor(2131100472), getColor(2131100470)
            });

            // Runs after the binding is set and the content view is attached.
            requestImageCode();

            ((ImageView) binding.back).setOnClickListener(new PasswordSubmitListener(this, 0));
            ((CardView) binding.loginBtn).setOnClickListener(new PasswordSubmitListener(this, 1));
            // avatarImage is already typed as View, so it needs no cast.
            binding.avatarImage.setOnClickListener(new PasswordSubmitListener(this, 2));
            ((LinearLayout) binding.copyVerifyCodeTextView).setOnClickListener(new PasswordSubmitListener(this, 3));
            // Returning here skips the missing-view report, which runs only after a break.
            return;
        }
        // getResourceName turns the numeric ID into its resource name, so the exception message
        // names the missing view.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
