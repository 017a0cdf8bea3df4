/*
 * Implements an IP lookup screen. queryIp checks the input, hides the keyboard, shows the loading
 * text and enqueues a signed JSON POST whose response goes to RequestCallback. showIpInfo fills
 * the result card from a JSON object, and showHint shows a message instead. Between them and
 * queryIp, exactly one of the result, hint and loading views is visible at a time. The querying
 * flag blocks overlapping requests; it is set in queryIp, and nothing in this file clears it.
 * ClickRouter instances created in onCreate call queryIp and copyText.
 */
package com.galderix.kit.ui.toolbox;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.textfield.TextInputEditText;
import com.xiaomi.push.service.I0_2;
import com.galderix.kit.R;
import com.galderix.kit.ui.helpfeedback.SearchEditorActionListener;
import com.galderix.kit.utils.ApiCallback;
import com.galderix.kit.utils.AppUtils;

import java.util.HashMap;

import org.json.JSONObject;

import base.BaseActivity;
import common.StringUtils;
import common.ViewUtils;
import okhttp3.Request;

public final class IpQueryActivity extends BaseActivity {
    /**
     * Set when a request starts, and queryIp returns immediately while it is true.
     */
    public boolean querying;

    public TextInputEditText ipInput;
    public LinearLayout headerLayout;
    public LinearLayout resultLayout;
    public LinearLayout hintLayout;
    public TextView hintText;
    public TextView loadingText;
    public TextView ipAddressText;
    public LinearLayout countryRow;
    public TextView countryLabel;
    public TextView countryValue;
    public LinearLayout countryRowAddress;
    public TextView provinceLabel;
    public TextView provinceValue;
    public LinearLayout cityRow;
    public TextView cityLabel;
    public TextView cityValue;
    public LinearLayout ispRow;
    public TextView ispLabel;
    public TextView ispValue;

    public IpQueryActivity(Context context) {
        super(context);
    }

    /**
     * optString turns each missing key into an empty string, so absent fields hide their rows
     * instead of throwing. An empty address shows a fixed placeholder. The method then switches
     * the screen to the result state.
     */
    public static void showIpInfo(IpQueryActivity activity, JSONObject data) {
        String address = data.optString("address", "");
        String country = data.optString("country", "");
        String province = data.optString("province", "");
        String city = data.optString("city", "");
        String isp = data.optString("isp", "");
        data.optString("ip", "");
        activity.ipAddressText.setText(address.isEmpty() ? "\u672a\u77e5" : address);
        setInfoRow(activity.countryRow, activity.countryLabel, activity.countryValue, country);
        setInfoRow(activity.countryRowAddress, activity.provinceLabel, activity.provinceValue, province);
        setInfoRow(activity.cityRow, activity.cityLabel, activity.cityValue, city);
        setInfoRow(activity.ispRow, activity.ispLabel, activity.ispValue, isp);
        activity.resultLayout.setVisibility(0);
        activity.hintLayout.setVisibility(8);
        activity.loadingText.setVisibility(8);
    }

    /**
     * Hides the whole row for null or empty values. Otherwise it writes the value into keyView and
     * makes both the row and valueView visible.
     */
    public static void setInfoRow(LinearLayout layout, TextView keyView, TextView valueView, String value) {
        if (value == null || value.isEmpty()) {
            layout.setVisibility(8);
            return;
        }
        keyView.setText(value);
        layout.setVisibility(0);
        valueView.setVisibility(0);
    }

    /**
     * Copies the view's current text to the primary clip under the label ip_info and confirms with
     * a toast. Empty text or a missing clipboard service does nothing.
     */
    public final void copyText(TextView textView) {
        CharSequence text = textView.getText();
        if (text != null && text.length() != 0) {
            ClipboardManager clipboardManager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboardManager == null) {
                return;
            }
            clipboardManager.setPrimaryClip(ClipData.newPlainText("ip_info", text));
            Toast.makeText(getContext(), "\u5df2\u590d\u5236\uff1a" + text, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Uses the focused view's window token when there is one and falls back to the IP input's
     * token, since hideSoftInputFromWindow needs a token to close the keyboard.
     */
    public final void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager == null) {
            return;
        }
        View focus = getCurrentFocus();
        if (focus != null) {
            inputMethodManager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        } else {
            inputMethodManager.hideSoftInputFromWindow(this.ipInput.getWindowToken(), 0);
        }
    }

    /**
     * Switches to the hint state: the hint layout is shown and the result and loading views are
     * GONE.
     */
    public final void showHint(String message) {
        this.hintText.setText(message);
        this.hintLayout.setVisibility(0);
        this.resultLayout.setVisibility(8);
        this.loadingText.setVisibility(8);
    }

    public final void queryIp() {
        String string;
        if (this.querying) {
            return;
        }
        // A null Editable counts as empty input. Otherwise the text comes from I0_2.m.
        if (this.ipInput.getText() == null) {
            string = "";
        } else {
            string = I0_2.m(this.ipInput);
        }
        // Input longer than 15 characters, such as a 16-character string, stops here with a toast
        // and no change to the screen. An empty string passes.
        if (string.length() > 15) {
            Toast.makeText(getContext(), "\u5185\u5bb9\u8fc7\u957f\uff0c\u6700\u591a\u652f\u6301 15 \u4e2a\u5b57\u7b26", Toast.LENGTH_SHORT).show();
            return;
        }
        hideKeyboard();
        this.loadingText.setVisibility(0);
        this.hintLayout.setVisibility(8);
        this.resultLayout.setVisibility(8);
        // The flag is raised only after the length check, so a rejected input never blocks later
        // queries.
        this.querying = true;
        // The same one-entry map goes to both I0_2.r and the body builder. The value r returns is
        // also sent as the sign header, so the body and header come from the same parameters.
        HashMap<String, String> params = StringUtils.mapOf("ip", string);
        String timestamp = I0_2.r("timestamp", params, params);
        ApiCallback request = ApiCallback.postJson(AppUtils.buildRequestBody(timestamp, params));
        // request.target is cast to an OkHttp Request.Builder so the URL and header can be set
        // before the request is enqueued.
        Request.Builder builder = (Request.Builder) request.target;
        builder.url("https://api.toolkit.example/function/ip_query");
        builder.header("sign", timestamp);
        request.enqueue(new RequestCallback(this, 9));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ip_query);
        // This result_layout view only gets the gradient. The result card that the query states
        // show and hide is ip_result_layout.
        View contentView = findViewById(R.id.result_layout);
        AppUtils.setGradientBackground(contentView, GradientDrawable.Orientation.TL_BR, new int[]{getContext().getColor(R.color.c_c), getContext().getColor(R.color.c_0_50)});
        this.ipInput = (TextInputEditText) findViewById(R.id.ip_input);
        this.headerLayout = (LinearLayout) findViewById(R.id.header_layout);
        this.resultLayout = (LinearLayout) findViewById(R.id.ip_result_layout);
        this.hintLayout = (LinearLayout) findViewById(R.id.hint_layout);
        this.hintText = (TextView) findViewById(R.id.hint_text);
        this.loadingText = (TextView) findViewById(R.id.loading_text);
        this.ipAddressText = (TextView) findViewById(R.id.ip_address_text);
        this.countryRow = (LinearLayout) findViewById(R.id.country_value);
        this.countryLabel = (TextView) findViewById(R.id.country_label);
        this.countryValue = (TextView) findViewById(R.id.country_data);
        this.countryRowAddress = (LinearLayout) findViewById(R.id.province_row);
        this.provinceLabel = (TextView) findViewById(R.id.province_label);
        this.provinceValue = (TextView) findViewById(R.id.province_data);
        this.cityRow = (LinearLayout) findViewById(R.id.city_row);
        this.cityLabel = (TextView) findViewById(R.id.city_label);
        this.cityValue = (TextView) findViewById(R.id.city_data);
        this.ispRow = (LinearLayout) findViewById(R.id.isp);
        this.ispLabel = (TextView) findViewById(R.id.isp_label);
        this.ispValue = (TextView) findViewById(R.id.isp_data);
        AppUtils.setGradientBackground(this.headerLayout, GradientDrawable.Orientation.TL_BR, new int[]{getContext().getColor(R.color.c_main), getContext().getColor(R.color.c_0_60)});
        ViewUtils.attachShowListener(this);
        // Selectors 0 to 5 match the ClickRouter cases. back_button calls queryIp and the IP card
        // copies the address. Each value view copies its row's label view, which setInfoRow filled
        // with that row's value.
        findViewById(R.id.back_button).setOnClickListener(new ClickRouter(this, 0));
        this.ipInput.setOnEditorActionListener(new SearchEditorActionListener(this, 3));
        findViewById(R.id.card_ip_copy).setOnClickListener(new ClickRouter(this, 1));
        this.countryValue.setOnClickListener(new ClickRouter(this, 2));
        this.provinceValue.setOnClickListener(new ClickRouter(this, 3));
        this.cityValue.setOnClickListener(new ClickRouter(this, 4));
        this.ispValue.setOnClickListener(new ClickRouter(this, 5));
        // Starts in the hint state, so neither results nor loading text show before the first
        // query.
        showHint("\u8f93\u5165 IP \u5730\u5740\u67e5\u8be2\u5f52\u5c5e\u5730");
        ViewUtils.postToView(findViewById(android.R.id.content));
    }
}
