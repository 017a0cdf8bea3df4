/*
 * Shows privacy switches and a message-privacy label whose values are stored on the server.
 * onCreate checks the views and binds them into a SearchPanel, styles two of them, wires click and
 * switch listeners, and then calls fetchPrivacy. fetchPrivacy and updatePrivacy each post a signed
 * request built from the stored user's phone, password and a timestamp, and pass the reply to a
 * PrivacySettingCallback in mode 0 or 1. applyPrivacySettings copies a JSON object onto the views,
 * keeps loadingPrivacy true while it sets the switches, and records msg_privacy in msgPrivacy.
 */
package com.galderix.kit.ui.setting;

import okhttp3.Request;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.screens.SearchPanel;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.galderix.kit.base.BaseActivity;
import com.galderix.kit.bean.User;
import com.galderix.kit.utils.ApiCallback;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.UserManager;
import views.ViewFinder;

import java.util.HashMap;

public class PrivacySettingActivity extends BaseActivity {

    public static final int DEFAULT_VALUE;

    public SearchPanel binding;
    public final com.google.gson.Gson gson = new com.google.gson.Gson();
    /**
     * True only while applyPrivacySettings is setting the switches from a JSON object.
     */
    public boolean loadingPrivacy = false;
    /**
     * Stays 0 unless an applied object carries msg_privacy; a value of 1 selects the first label
     * text, and any other value selects the second.
     */
    public int msgPrivacy = 0;

    static {
        DEFAULT_VALUE = 0;
    }

    // A missing or null entry counts as visible (1).
    public static int getVisibilityFlag(com.google.gson.JsonObject obj, String key) {
        // A present, non-null element is returned as its int value, so a stored 0 reads as hidden,
        // and callers treat any value other than 1 as off.
        if (obj.has(key)) {
            com.google.gson.JsonElement element = obj.get(key);
            if (!(element instanceof com.google.gson.JsonNull)) {
                return obj.get(key).getAsInt();
            }
        }
        return 1;
    }

    /**
     * Does nothing when no user is stored. A null phone or password becomes an empty string, so no
     * null value reaches the signing step.
     */
    public final void fetchPrivacy() {
        User user = new UserManager(this).loadUser();
        if (user == null) return;
        HashMap<String, Object> params = new HashMap<>();
        params.put("phone", user.getPhone() != null ? user.getPhone() : "");
        params.put("password", user.getPassword() != null ? user.getPassword() : "");
        params.put("timestamp", AppUtils.getTimestamp());
        // The signature is computed from the map as it stands and is passed to buildRequestBody
        // and sent as the "sign" header, so every parameter must be in the map before this call.
        String sign = AppUtils.createSign(params);
        ApiCallback request = ApiCallback.postJson(AppUtils.buildRequestBody(sign, params));
        Request.Builder builder = (Request.Builder) request.target;
        builder.url("https://api.service.example/user/get_privacy");
        builder.header("sign", sign);
        request.enqueue(new PrivacySettingCallback(this, 0));
    }

    /**
     * Sends value under key along with the same credentials and timestamp, and the reply goes to
     * the callback in mode 1. Because HashMap.put replaces entries, a key of phone, password or
     * timestamp would overwrite that credential entry.
     */
    public final void updatePrivacy(Object value, String key) {
        User user = new UserManager(this).loadUser();
        if (user == null) return;
        HashMap<String, Object> params = new HashMap<>();
        params.put("phone", user.getPhone() != null ? user.getPhone() : "");
        params.put("password", user.getPassword() != null ? user.getPassword() : "");
        params.put("timestamp", AppUtils.getTimestamp());
        params.put(key, value);
        String sign = AppUtils.createSign(params);
        ApiCallback request = ApiCallback.postJson(AppUtils.buildRequestBody(sign, params));
        Request.Builder builder = (Request.Builder) request.target;
        builder.url("https://api.service.example/user/set_privacy");
        builder.header("sign", sign);
        request.enqueue(new PrivacySettingCallback(this, 1));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        androidx.activity.EdgeToEdge.enable(this);
        // Inflated without a parent, and the root must be a RelativeLayout for the cast further
        // down.
        View view = getLayoutInflater().inflate(2131558468, null, false);
        // Updated before each lookup so that, after a break, it names the view that was not found.
        int missingId;
        // Each required view is checked in turn; the first missing one is reported below.
        lookup:
        {
            missingId = 2131361904;
            if ((RelativeLayout) ViewFinder.findChildById(missingId, view) == null) break lookup;
            missingId = 2131361937;
            View firstDecor = ViewFinder.findChildById(missingId, view);
            if (firstDecor == null) break lookup;
            missingId = 2131361938;
            View secondDecor = ViewFinder.findChildById(missingId, view);
            if (secondDecor == null) break lookup;
            missingId = 2131362509;
            if ((LinearLayout) ViewFinder.findChildById(missingId, view) == null) break lookup;
            missingId = 2131362519;
            LinearLayout firstRow = (LinearLayout) ViewFinder.findChildById(missingId, view);
            if (firstRow == null) break lookup;
            missingId = 2131362716;
            ImageView iconImage = (ImageView) ViewFinder.findChildById(missingId, view);
            if (iconImage == null) break lookup;
            // This cast throws ClassCastException for a non-RelativeLayout root instead of
            // reaching the missing-view report.
            RelativeLayout rootLayout = (RelativeLayout) view;
            missingId = 2131362856;
            LinearLayout secondRow = (LinearLayout) ViewFinder.findChildById(missingId, view);
            if (secondRow == null) break lookup;
            missingId = 2131362857;
            TextView labelText = (TextView) ViewFinder.findChildById(missingId, view);
            if (labelText == null) break lookup;
            missingId = 2131363173;
            if ((LinearLayout) ViewFinder.findChildById(missingId, view) == null) break lookup;
            missingId = 2131363398;
            MaterialSwitch firstSwitch = (MaterialSwitch) ViewFinder.findChildById(missingId, view);
            if (firstSwitch == null) break lookup;
            missingId = 2131363399;
            MaterialSwitch secondSwitch = (MaterialSwitch) ViewFinder.findChildById(missingId, view);
            if (secondSwitch == null) break lookup;
            missingId = 2131363400;
            MaterialSwitch thirdSwitch = (MaterialSwitch) ViewFinder.findChildById(missingId, view);
            if (thirdSwitch == null) break lookup;
            missingId = 2131363401;
            MaterialSwitch fourthSwitch = (MaterialSwitch) ViewFinder.findChildById(missingId, view);
            if (fourthSwitch == null) break lookup;
            missingId = 2131363510;
            if ((TextView) ViewFinder.findChildById(missingId, view) == null) break lookup;

            // Below, inputView and cardView are sized and given gradients, closeView, clearView
            // and listLayout get click listeners, recyclerView, context, sheetHelper and
            // windowStyler are the four switches, and titleView shows the message-privacy label.
            binding = new SearchPanel(rootLayout, firstDecor, secondDecor, firstRow, iconImage, secondRow, labelText,
                    firstSwitch, secondSwitch, thirdSwitch, fourthSwitch);
            setContentView(rootLayout);

            View inputView = binding.inputView;
            // Integer division first: on a 720-pixel-wide screen, 720 / 5 = 144, times 2 gives
            // 288, and the card then gets 288 / 3 = 96.
            AppUtils.setViewSize(0, AppUtils.getScreenWidth(this) / 5 * 2, 2, inputView);

            View cardView = binding.cardView;
            AppUtils.setViewSize(0, AppUtils.getScreenWidth(this) / 5 * 2 / 3, 2, cardView);

            AppUtils.setGradientBackground(binding.inputView, GradientDrawable.Orientation.LEFT_RIGHT, new int[]{
                    getColor(2131100471),
                    getColor(2131099680)
            });

            AppUtils.setGradientBackground(binding.cardView, GradientDrawable.Orientation.TOP_BOTTOM, new int[]{
                    getColor(2131100550),
                    getColor(2131100467)
            });

            ((ImageView) binding.closeView).setOnClickListener(new PrivacyClickListener(this, 0));

            ((LinearLayout) binding.clearView).setOnClickListener(new PrivacyClickListener(this, 1));

            ((MaterialSwitch) binding.recyclerView).setOnCheckedChangeListener(new PrivacySwitchListener(this, 0));
            ((MaterialSwitch) binding.context).setOnCheckedChangeListener(new PrivacySwitchListener(this, 1));
            ((MaterialSwitch) binding.sheetHelper).setOnCheckedChangeListener(new PrivacySwitchListener(this, 2));
            ((MaterialSwitch) binding.windowStyler).setOnCheckedChangeListener(new PrivacySwitchListener(this, 3));

            ((LinearLayout) binding.listLayout).setOnClickListener(new PrivacyClickListener(this, 2));

            // Called last, once every view the reply touches is bound and every listener is
            // attached.
            fetchPrivacy();
            return;
        }
        // Reached only through a break; the resource name makes the exception message readable.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * msg_privacy defaults to 0 when it is absent or null, the three visibility switches default
     * to on through getVisibilityFlag, and guard_on defaults to off. A value that is not a number
     * or a boolean makes getAsInt or getAsBoolean throw before loadingPrivacy is reset.
     */
    public static void applyPrivacySettings(PrivacySettingActivity activity, com.google.gson.JsonObject obj) {
        activity.loadingPrivacy = true;
        // For example, {"msg_privacy":1} sets msgPrivacy to 1 and shows the first label, while {}
        // or a null value leaves 0 and shows the second.
        int msgP = 0;
        if (obj.has("msg_privacy")) {
            com.google.gson.JsonElement element = obj.get("msg_privacy");
            if (!(element instanceof com.google.gson.JsonNull)) {
                msgP = obj.get("msg_privacy").getAsInt();
            }
        }
        activity.msgPrivacy = msgP;
        ((TextView) activity.binding.titleView).setText(msgP == 1 ? "仅互相关注" : "所有人");

        ((MaterialSwitch) activity.binding.recyclerView).setChecked(getVisibilityFlag(obj, "follow_visible") == 1);
        ((MaterialSwitch) activity.binding.context).setChecked(getVisibilityFlag(obj, "fans_visible") == 1);
        ((MaterialSwitch) activity.binding.sheetHelper).setChecked(getVisibilityFlag(obj, "comments_visible") == 1);

        // Only a present, non-null guard_on can turn the last switch on.
        boolean v = false;
        if (obj.has("guard_on")) {
            com.google.gson.JsonElement guardElement = obj.get("guard_on");
            if (!(guardElement instanceof com.google.gson.JsonNull)) {
                v = obj.get("guard_on").getAsBoolean();
            }
        }
        ((MaterialSwitch) activity.binding.windowStyler).setChecked(v);
        // Cleared only after all four switches have been set.
        activity.loadingPrivacy = false;
    }
}
