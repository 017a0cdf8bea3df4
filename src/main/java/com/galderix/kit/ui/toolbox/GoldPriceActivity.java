/*
 * Builds a gold price screen. onCreate gives the header and card gradient backgrounds, looks up
 * its views and creates one tab for each PERIOD_DAYS entry inside periodContainer. It then
 * requests the current price and the history for selectedDays. Both requests send the same sign
 * string in the body and in a sign header, and pass the activity to callback objects. bindPrice
 * and resetChart are static helpers that fill price views from a JSON object or clear the chart
 * with a message. periodTabs and PERIOD_DAYS share indices, so the tab at position i stands for
 * PERIOD_DAYS[i].
 */
package com.galderix.kit.ui.toolbox;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import base.BaseActivity;

import com.galderix.kit.R;
import com.galderix.kit.widget.GoldChartView;

import okhttp3.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;


import org.json.JSONObject;

import app.ui.holder.UiTaskHolder;

import common.ViewUtils;

public final class GoldPriceActivity extends BaseActivity {

    /**
     * Period lengths in days, offered as tabs in this order. refreshPeriodTabs relies on the tab
     * at index i matching entry i. Only 365 gets a year label; every other value is labelled as a
     * day count.
     */
    public static final int[] PERIOD_DAYS = {7, 30, 90, 180, 365};

    public GoldChartView chart;
    public TextView hintText;
    public TextView updateTimeText;
    public LinearLayout periodContainer;

    public TextView priceLabelText;

    public TextView periodTabTextA;
    public TextView periodTabTextB;
    public TextView periodTabTextC;
    public TextView periodTabTextD;
    public TextView periodTabTextE;
    public TextView periodTabTextF;
    public TextView periodTabTextG;
    public TextView periodTabTextH;
    public TextView periodTabTextI;
    public TextView periodTabTextJ;
    public TextView periodTabTextK;

    public TextView statMaxText;
    public TextView statMinText;
    public TextView statAvgText;
    public TextView statChangeText;

    public View headerView;
    public View cardView;
    public View backButton;

    /**
     * Tabs created in onCreate, in the same order as PERIOD_DAYS. It is a raw list, so entries are
     * cast back to TextView when read.
     */
    public final ArrayList periodTabs = new ArrayList();
    /**
     * Starts at 7, the first PERIOD_DAYS entry, so the first tab is highlighted and the first
     * history request asks for 7 days.
     */
    public int selectedDays = 7;

    public GoldPriceActivity(Context context) {
        super(context);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gold_price);

        // Each lookup is null-checked, so a layout without that view is skipped instead of
        // throwing.
        headerView = findViewById(R.id.header);
        if (headerView != null) {
            com.galderix.kit.utils.AppUtils.setGradientBackground(
                    headerView,
                    GradientDrawable.Orientation.TL_BR,
                    new int[]{
                            getContext().getColor(R.color.harmony_header_start),
                            getContext().getColor(R.color.harmony_header_end)
                    }
            );
        }

        cardView = findViewById(R.id.cardMethod);
        if (cardView != null) {
            com.galderix.kit.utils.AppUtils.setGradientBackground(
                    cardView,
                    GradientDrawable.Orientation.TL_BR,
                    new int[]{
                            getContext().getColor(R.color.harmony_primary),
                            getContext().getColor(R.color.harmony_secondary)
                    }
            );
        }

        backButton = findViewById(R.id.btnBack);
        if (backButton != null) {
            // The click goes through a shared dispatcher with this activity and code 19.
            backButton.setOnClickListener(new app.dispatch.ClickDispatcher(this, 19));
        }

        chart = (GoldChartView) findViewById(R.id.screen);
        hintText = (TextView) findViewById(R.id.hint_text);
        updateTimeText = (TextView) findViewById(R.id.update_time_text);
        periodContainer = (LinearLayout) findViewById(R.id.periodContainer);

        priceLabelText = (TextView) findViewById(R.id.instrumentNameText);

        periodTabTextA = (TextView) findViewById(R.id.period_tab_text_a);
        periodTabTextB = (TextView) findViewById(R.id.period_tab_text_b);
        periodTabTextC = (TextView) findViewById(R.id.period_tab_text_c);
        periodTabTextD = (TextView) findViewById(R.id.period_tab_text_d);
        periodTabTextE = (TextView) findViewById(R.id.period_tab_text_e);
        periodTabTextF = (TextView) findViewById(R.id.period_tab_text_f);
        periodTabTextG = (TextView) findViewById(R.id.period_tab_text_g);
        periodTabTextH = (TextView) findViewById(R.id.period_tab_text_h);
        periodTabTextI = (TextView) findViewById(R.id.period_tab_text_i);
        periodTabTextJ = (TextView) findViewById(R.id.period_tab_text_j);
        periodTabTextK = (TextView) findViewById(R.id.period_tab_text_k);

        statMaxText = (TextView) findViewById(R.id.stat_max_text);
        statMinText = (TextView) findViewById(R.id.stat_min_text);
        statAvgText = (TextView) findViewById(R.id.stat_avg_text);
        statChangeText = (TextView) findViewById(R.id.stat_change_text);

        if (periodContainer != null) {
            // Clearing both the container and the list first keeps periodTabs index-aligned with
            // PERIOD_DAYS if this block runs again.
            periodContainer.removeAllViews();
            periodTabs.clear();
            for (int i = 0; i < PERIOD_DAYS.length; i++) {
                final int days = PERIOD_DAYS[i];
                TextView tab = new TextView(getContext());
                // For example, 30 becomes "30天" and 365 becomes "1年".
                tab.setText(days == 365 ? "1年" : days + "天");
                tab.setGravity(android.view.Gravity.CENTER);
                tab.setPadding(
                        com.galderix.kit.utils.AppUtils.dpToPx(getContext(), 15),
                        com.galderix.kit.utils.AppUtils.dpToPx(getContext(), 7),
                        com.galderix.kit.utils.AppUtils.dpToPx(getContext(), 15),
                        com.galderix.kit.utils.AppUtils.dpToPx(getContext(), 7)
                );
                tab.setTextSize(12f);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                );
                params.setMarginEnd(com.galderix.kit.utils.AppUtils.dpToPx(getContext(), 6));
                tab.setLayoutParams(params);
                // The listener gets the tab's own days value, captured as a final local, plus code
                // 10, so each tab carries the period it represents.
                tab.setOnClickListener(new com.galderix.kit.adapter.AdapterClickListener(this, days, 10));
                periodContainer.addView(tab);
                periodTabs.add(tab);
            }
            // Styles the tabs once all of them exist; with selectedDays at 7 the first tab gets
            // the gradient.
            refreshPeriodTabs();
        }

        ViewUtils.attachShowListener(this);
        // The price and history requests are sent independently, and neither waits for the other.
        loadCurrentPrice();
        loadHistory(selectedDays);
        ViewUtils.postToView(findViewById(android.R.id.content));
    }

    /**
     * Rebuilds every tab background. The tab whose PERIOD_DAYS entry equals selectedDays gets the
     * primary-to-secondary gradient and white text; all others get a white fill, a 1dp grey stroke
     * and grey text. A new GradientDrawable per tab keeps tabs from sharing one mutable drawable.
     * If selectedDays matches no entry, no tab is highlighted.
     */
    public final void refreshPeriodTabs() {
        // periodTabs must not hold more entries than PERIOD_DAYS, or the array lookup below goes
        // out of range; onCreate builds exactly one tab per entry.
        for (int i = 0; i < periodTabs.size(); i++) {
            TextView tab = (TextView) periodTabs.get(i);
            boolean selected = PERIOD_DAYS[i] == selectedDays;
            GradientDrawable d = new GradientDrawable();
            d.setCornerRadius(com.galderix.kit.utils.AppUtils.dpToPx(getContext(), 7));

            if (selected) {
                d.setColors(new int[]{
                        getContext().getColor(R.color.harmony_primary),
                        getContext().getColor(R.color.harmony_secondary)
                });
                d.setOrientation(GradientDrawable.Orientation.TL_BR);
                tab.setTextColor(Color.WHITE);
            } else {
                d.setColor(Color.WHITE);
                d.setStroke(com.galderix.kit.utils.AppUtils.dpToPx(getContext(), 1), 0xFFDCDFE6);
                tab.setTextColor(0xFF606266);
            }
            tab.setBackground(d);
        }
    }

    /**
     * Requests the latest price. The string returned by the sign helper goes both into the body
     * from buildRequestBody and into the sign header. The response goes to a RequestCallback with
     * code 3.
     */
    public final void loadCurrentPrice() {
        HashMap params = new HashMap();
        String sign = com.xiaomi.push.service.I0_2.r("timestamp", params, params);
        com.galderix.kit.utils.ApiCallback call = com.galderix.kit.utils.ApiCallback.postJson(
                com.galderix.kit.utils.AppUtils.buildRequestBody(sign, params));
        // call.target holds the OkHttp Request.Builder, so the URL and header are set on it after
        // postJson and before enqueue.
        Request.Builder builder = (Request.Builder) call.target;
        builder.url("https://api.service.example/function/gold_price_now");
        builder.header("sign", sign);
        call.enqueue(new RequestCallback(this, 3));
    }

    /**
     * Empties the chart and shows a loading hint before the network call, so points from the
     * previous period are not shown while the new one loads. The request carries days and a
     * timestamp, and the UiTaskHolder also receives days, with code 12.
     */
    public final void loadHistory(int days) {
        if (chart != null) {
            chart.values.clear();
            chart.labels.clear();
            chart.hasData = false;
            // -1 together with hasData false means no point is highlighted.
            chart.selectedIndex = -1;
            chart.invalidate();
        }
        if (hintText != null) {
            hintText.setVisibility(View.VISIBLE);
            hintText.setText("加载中...");
        }

        HashMap params = new HashMap();
        params.put("days", Integer.valueOf(days));
        params.put("timestamp", com.galderix.kit.utils.AppUtils.getTimestamp());
        // The sign is computed from the map only after both entries are added, and the same string
        // goes into the body and the header.
        String sign = com.galderix.kit.utils.AppUtils.createSign(params);
        com.galderix.kit.utils.ApiCallback call = com.galderix.kit.utils.ApiCallback.postJson(
                com.galderix.kit.utils.AppUtils.buildRequestBody(sign, params));
        Request.Builder builder = (Request.Builder) call.target;
        builder.url("https://api.service.example/function/gold_price_history");
        builder.header("sign", sign);
        call.enqueue(new UiTaskHolder(this, days, 12));
    }

    /**
     * Fills a price row from a JSON object. A null object, or a price that is missing, null or not
     * a number, shows dashes and a no-data text in the secondary colour and blanks the update
     * time. Otherwise the price is shown with two decimals. The direction comes from change_type
     * (1 up, 2 down, anything else flat), unless withChangeValue is set and change_value exists;
     * the sign of change_value then decides it.
     */
    public static void bindPrice(GoldPriceActivity activity, TextView priceText, TextView arrowText,
            TextView changeText, TextView updateTimeText, JSONObject data, boolean withChangeValue) {
        if (data == null || optDoubleOrNull("price", data) == null) {
            priceText.setText("--");
            arrowText.setText("—");
            arrowText.setTextColor(activity.getContext().getColor(R.color.harmony_text_secondary));
            changeText.setText("暂无数据");
            changeText.setTextColor(activity.getContext().getColor(R.color.harmony_text_secondary));
            if (updateTimeText != null) {
                updateTimeText.setText("");
            }
            return;
        }

        // Locale.CHINA keeps a dot as the decimal separator whatever the device locale; for
        // example, 612.5 shows as 612.50.
        priceText.setText(String.format(Locale.CHINA, "%.2f", optDoubleOrNull("price", data)));

        int changeType = data.optInt("change_type", 0);
        Double changeValue = optDoubleOrNull("change_value", data);
        Double changePct = optDoubleOrNull("change_pct", data);
        String changeText2;
        // With a change value present, its sign decides the direction instead of change_type.
        if (withChangeValue && changeValue != null) {
            changeType = changeValue >= 0 ? 1 : 2;
            // For example, change_value -3.456 with change_pct -0.5 gives changeType 2 and
            // "-3.46（-0.50%）". Zero counts as a rise and shows "+0.00". Negative numbers get their
            // minus from format, so only the plus sign is added here.
            changeText2 = (changeValue >= 0 ? "+" : "") + String.format(Locale.CHINA, "%.2f", changeValue);
            if (changePct != null) {
                changeText2 = changeText2 + "（" + (changeValue >= 0 ? "+" : "")
                        + String.format(Locale.CHINA, "%.2f", changePct) + "%）";
            }
        } else if (changeType == 1) {
            changeText2 = "上涨";
        } else if (changeType == 2) {
            changeText2 = "下跌";
        } else {
            changeText2 = "持平";
        }

        int color;
        String arrow;
        // Colour and arrow follow the final changeType, so an overriding change value also sets
        // the styling: 1 gives the success colour and an up arrow, 2 the error colour and a down
        // arrow, anything else the secondary colour and a dash.
        if (changeType == 1) {
            color = activity.getContext().getColor(R.color.harmony_success);
            arrow = "↑";
        } else if (changeType == 2) {
            color = activity.getContext().getColor(R.color.harmony_error);
            arrow = "↓";
        } else {
            color = activity.getContext().getColor(R.color.harmony_text_secondary);
            arrow = "—";
        }

        arrowText.setText(arrow);
        arrowText.setTextColor(color);
        changeText.setText(changeText2);
        changeText.setTextColor(color);

        if (updateTimeText != null) {
            String updateTime = data.optString("update_time", "");
            // An empty or absent update_time clears the text instead of showing the label on its
            // own.
            updateTimeText.setText(updateTime.isEmpty() ? "" : "更新日期：" + updateTime);
        }
    }

    /**
     * Returns a JSON value as a Double, or null when data is null, the key is absent or JSON null,
     * or the value can't be read as a double (optDouble's NaN fallback becomes null). A stored
     * string such as "12.5" is accepted because optDouble coerces it.
     */
    public static Double optDoubleOrNull(String key, JSONObject data) {
        if (data == null) {
            return null;
        }
        if (!data.has(key) || data.isNull(key)) {
            return null;
        }
        double val = data.optDouble(key, Double.NaN);
        return Double.isNaN(val) ? null : val;
    }

    /**
     * Does the same reset as the start of loadHistory, but with a message chosen by the caller, so
     * callers can show a message in place of the chart.
     */
    public static void resetChart(GoldPriceActivity activity, String message) {
        if (activity.chart != null) {
            activity.chart.values.clear();
            activity.chart.labels.clear();
            activity.chart.hasData = false;
            activity.chart.selectedIndex = -1;
            activity.chart.invalidate();
        }
        if (activity.hintText != null) {
            activity.hintText.setVisibility(View.VISIBLE);
            activity.hintText.setText(message);
        }
    }
}
