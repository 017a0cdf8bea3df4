/*
 * Routes callback results to many toolbox screens, picking the screen by the type number given at
 * construction and casting target to that screen's class. onResponse and onFailure handle HTTP
 * replies: types 0, 1, 3, 9 and 10 serve HistoryTodayDialog, ChengyuQueryActivity,
 * GoldPriceActivity, IpQueryActivity and PinyinQueryActivity. Every other type is treated as an
 * ExifEditDialog translation reply. onSelect and onDismiss only show a short toast that adds the
 * given string to a fixed message; types 4 to 8 and 11 map to their own screens and the rest to
 * CanvasSizeActivity.
 */
package com.galderix.kit.ui.toolbox;

import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galderix.kit.adapter.DataListAdapter;
import com.galderix.kit.bean.HistoryToday;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class RequestCallback implements com.galderix.kit.utils.ResponseCallback, Marker, com.galderix.kit.utils.StringListener {
    /**
     * The same number can mean different screens in different callbacks. For example, 0 is
     * HistoryTodayDialog in onResponse and onFailure but CanvasSizeActivity in onSelect and
     * onDismiss.
     */
    public final int type;
    /**
     * Cast afresh on every call, so it must be an instance of the class that type selects in the
     * callback being run, or the cast throws ClassCastException.
     */
    public final Object target;

    public RequestCallback(final Object target, final int type) {
        this.type = type;
        this.target = target;
    }

    private void ignoreFailure(final IOException ex) {
    }

    @Override
    public void onSelect(final String s) {
        switch (this.type) {
            case 4: {
                // Duration 0 is Toast.LENGTH_SHORT. Types 4 and 6 both target ImageCornerActivity
                // and show the same message.
                Toast.makeText(((ImageCornerActivity)this.target).getContext(), "\u5df2\u4fdd\u5b58\u5230\u76f8\u518c " + s, 0).show();
                return;
            }
            case 5: {
                Toast.makeText(((ExifEditDialog)this.target).getContext(), "\u5df2\u4fdd\u5b58\u5230\u76f8\u518c " + s, 0).show();
                return;
            }
            case 6: {
                Toast.makeText(((ImageCornerActivity)this.target).getContext(), "\u5df2\u4fdd\u5b58\u5230\u76f8\u518c " + s, 0).show();
                return;
            }
            case 7: {
                Toast.makeText(((ImageConvertDialog)this.target).getContext(), "\u5df2\u4fdd\u5b58 " + s, 0).show();
                return;
            }
            case 8: {
                Toast.makeText(((WatermarkEditActivity)this.target).getContext(), "\u5df2\u4fdd\u5b58\u6c34\u5370\u56fe " + s, 0).show();
                return;
            }
            case 11: {
                Toast.makeText(((QrCodeActivity)this.target).getContext(), "\u5df2\u4fdd\u5b58\u5230\u76f8\u518c " + s, 0).show();
                return;
            }
            // Every unlisted type lands here, including 0, 1, 3, 9 and 10, and expects a
            // CanvasSizeActivity.
            default: {
                Toast.makeText(((CanvasSizeActivity)this.target).getContext(), "\u5df2\u4fdd\u5b58\u5230\u76f8\u518c " + s, 0).show();
                return;
            }
        }
    }

    @Override
    public void onDismiss(final String s) {
        switch (this.type) {
            case 4: {
                // String.concat throws NullPointerException when s is null, whereas the + used in
                // onSelect would append the text "null".
                Toast.makeText(((ImageCornerActivity)this.target).getContext(), "\u4fdd\u5b58\u5931\u8d25\uff1a".concat(s), 0).show();
                return;
            }
            case 5: {
                Toast.makeText(((ExifEditDialog)this.target).getContext(), "\u4fdd\u5b58\u5931\u8d25\uff1a".concat(s), 0).show();
                return;
            }
            case 6: {
                Toast.makeText(((ImageCornerActivity)this.target).getContext(), "\u4fdd\u5b58\u5931\u8d25\uff1a".concat(s), 0).show();
                return;
            }
            case 7: {
                Toast.makeText(((ImageConvertDialog)this.target).getContext(), "\u4fdd\u5b58\u5931\u8d25\uff1a".concat(s), 0).show();
                return;
            }
            case 8: {
                Toast.makeText(((WatermarkEditActivity)this.target).getContext(), "\u4fdd\u5b58\u5931\u8d25\uff1a".concat(s), 0).show();
                return;
            }
            case 11: {
                Toast.makeText(((QrCodeActivity)this.target).getContext(), "\u4fdd\u5b58\u5931\u8d25\uff1a".concat(s), 0).show();
                return;
            }
            default: {
                Toast.makeText(((CanvasSizeActivity)this.target).getContext(), "\u4fdd\u5b58\u5931\u8d25\uff1a".concat(s), 0).show();
                return;
            }
        }
    }

    @Override
    public void onFailure(final IOException ex) {
        switch (this.type) {
            case 0: {
                // Type 0 only reports the error, so the adapter keeps whatever groups it already
                // shows.
                Toast.makeText(((HistoryTodayDialog)this.target).getContext(), "\u7f51\u7edc\u9519\u8bef\uff1a" + ex.getMessage(), 0).show();
                return;
            }
            case 1: {
                final ChengyuQueryActivity deleteWatermarkActivity = (ChengyuQueryActivity)this.target;
                // searching is reset here as well as in onResponse, so the flag does not stay set
                // once either a reply or an error arrives. Types 9 and 10 do the same with
                // querying.
                deleteWatermarkActivity.searching = false;
                deleteWatermarkActivity.showMessage("\u7f51\u7edc\u9519\u8bef\uff1a" + ex.getMessage());
                return;
            }
            // Type 3 ignores network failures and leaves GoldPriceActivity unchanged.
            case 3:
                break;
            case 9: {
                final IpQueryActivity ipQueryActivity = (IpQueryActivity)this.target;
                ipQueryActivity.querying = false;
                ipQueryActivity.showHint("\u7f51\u7edc\u9519\u8bef\uff1a" + ex.getMessage());
                break;
            }
            case 10: {
                final PinyinQueryActivity imageRoundDialog = (PinyinQueryActivity)this.target;
                imageRoundDialog.querying = false;
                imageRoundDialog.showHint("\u7f51\u7edc\u9519\u8bef\uff1a" + ex.getMessage());
                return;
            }
            // All other types, including 2, write the error into the ExifEditDialog action view,
            // which must be a TextView for the cast to work.
            default: {
                ((TextView)((ExifEditDialog)this.target).actionView).setText("\u7f51\u7edc\u9519\u8bef\uff1a" + ex.getMessage());
                return;
            }
        }
    }

    @Override
    public void onResponse(final String s) {
        switch (this.type) {
            case 0: {
                final HistoryTodayDialog historyTodayDialog = (HistoryTodayDialog)this.target;
                try {
                    final JSONObject jsonObject = new JSONObject(s);
                    // optInt returns 0 when code is missing or not numeric, so such replies take
                    // the failure path and show msg or the fixed fallback.
                    if (jsonObject.optInt("code") != 200) {
                        Toast.makeText(historyTodayDialog.getContext(), jsonObject.optString("msg", "\u8bf7\u6c42\u5931\u8d25"), 0).show();
                    }
                    else {
                        // optString returns the data array as JSON text, and the anonymous
                        // TypeToken subclass keeps the generic List<HistoryToday> type that Gson
                        // needs to read it.
                        final ArrayList groupByYear = HistoryTodayDialog.groupByYear(historyTodayDialog, (List)new Gson().fromJson(jsonObject.optString("data"), new TypeToken<List<HistoryToday>>() {}.getType()));
                        final DataListAdapter adapter = historyTodayDialog.adapter;
                        if (adapter != null) {
                            final List items = adapter.items;
                            // Clearing and refilling the same list keeps the adapter's reference,
                            // so the grouped result replaces the old rows rather than adding to
                            // them before notifyDataSetChanged redraws them.
                            items.clear();
                            items.addAll(groupByYear);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
                catch (final JSONException ex) {
                    Toast.makeText(historyTodayDialog.getContext(), "\u6570\u636e\u89e3\u6790\u5f02\u5e38", 0).show();
                }
                return;
            }
            case 1: {
                final ChengyuQueryActivity deleteWatermarkActivity = (ChengyuQueryActivity)this.target;
                // searching is cleared before parsing, so it ends false on every path, including
                // malformed JSON. Types 9 and 10 clear querying the same way.
                deleteWatermarkActivity.searching = false;
                try {
                    final JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.optInt("code") != 200) {
                        deleteWatermarkActivity.showMessage(jsonObject.optString("msg", "\u8bf7\u6c42\u5931\u8d25"));
                    }
                    else {
                        // A missing data object and an ok of false are separate failures. ok
                        // defaults to true, so a data object with no ok key counts as success.
                        final JSONObject data = jsonObject.optJSONObject("data");
                        if (data == null) {
                            deleteWatermarkActivity.showMessage("\u6570\u636e\u5f02\u5e38");
                        }
                        else if (!data.optBoolean("ok", true)) {
                            deleteWatermarkActivity.showMessage(data.optString("msg", "\u8bf7\u6c42\u5931\u8d25"));
                        }
                        else {
                            ChengyuQueryActivity.showSearchResult(deleteWatermarkActivity, data);
                        }
                    }
                }
                catch (final JSONException ex) {
                    deleteWatermarkActivity.showMessage("\u6570\u636e\u89e3\u6790\u5f02\u5e38");
                }
                return;
            }
            case 3: {
                try {
                    final JSONObject jsonObject = new JSONObject(s);
                    // Type 3 acts only on code 200 with a data object. Any other reply, and
                    // malformed JSON caught below, leaves the screen unchanged with no message.
                    if (jsonObject.optInt("code") == 200) {
                        final JSONObject optJSONObject = jsonObject.optJSONObject("data");
                        if (optJSONObject != null) {
                            final JSONObject optJSONObject2 = optJSONObject.optJSONObject("basic_gold");
                            final JSONObject optJSONObject3 = optJSONObject.optJSONObject("brands");
                            // Each brand object is null when brands or that brand key is missing,
                            // and that null is passed on to bindPrice as is.
                            final JSONObject optJSONObject4 = (optJSONObject3 != null) ? optJSONObject3.optJSONObject("laofengxiang") : null;
                            final JSONObject optJSONObject5 = (optJSONObject3 != null) ? optJSONObject3.optJSONObject("zhoushensheng") : null;
                            final JSONObject optJSONObject6 = (optJSONObject3 != null) ? optJSONObject3.optJSONObject("laomiao") : null;
                            final GoldPriceActivity goldPriceActivity = (GoldPriceActivity)this.target;
                            // basic_gold is bound with a final argument of true and the three
                            // brands with false, each into its own set of four text views on the
                            // activity.
                            GoldPriceActivity.bindPrice(goldPriceActivity, goldPriceActivity.priceLabelText, goldPriceActivity.periodTabTextB, goldPriceActivity.periodTabTextA, goldPriceActivity.periodTabTextC, optJSONObject2, true);
                            final GoldPriceActivity goldPriceActivity2 = (GoldPriceActivity)this.target;
                            GoldPriceActivity.bindPrice(goldPriceActivity2, goldPriceActivity2.periodTabTextD, goldPriceActivity2.periodTabTextF, goldPriceActivity2.periodTabTextE, goldPriceActivity2.periodTabTextG, optJSONObject4, false);
                            final GoldPriceActivity goldPriceActivity3 = (GoldPriceActivity)this.target;
                            GoldPriceActivity.bindPrice(goldPriceActivity3, goldPriceActivity3.periodTabTextH, goldPriceActivity3.periodTabTextJ, goldPriceActivity3.periodTabTextI, goldPriceActivity3.periodTabTextK, optJSONObject5, false);
                            final GoldPriceActivity goldPriceActivity4 = (GoldPriceActivity)this.target;
                            GoldPriceActivity.bindPrice(goldPriceActivity4, goldPriceActivity4.statMaxText, goldPriceActivity4.statAvgText, goldPriceActivity4.statMinText, goldPriceActivity4.statChangeText, optJSONObject6, false);
                            optJSONObject.optString("server_time", "");
                        }
                    }
                }
                catch (final JSONException ex5) {}
                return;
            }
            case 9: {
                final IpQueryActivity ipQueryActivity = (IpQueryActivity)this.target;
                ipQueryActivity.querying = false;
                try {
                    final JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.optInt("code") != 200) {
                        ipQueryActivity.showHint(jsonObject.optString("msg", "\u8bf7\u6c42\u5931\u8d25"));
                    }
                    else {
                        final JSONObject data = jsonObject.optJSONObject("data");
                        if (data == null) {
                            ipQueryActivity.showHint("\u6570\u636e\u5f02\u5e38");
                        }
                        else if (!data.optBoolean("ok", true)) {
                            ipQueryActivity.showHint(data.optString("msg", "\u8bf7\u6c42\u5931\u8d25"));
                        }
                        else {
                            IpQueryActivity.showIpInfo(ipQueryActivity, data);
                        }
                    }
                }
                catch (final JSONException ex) {
                    ipQueryActivity.showHint("\u6570\u636e\u89e3\u6790\u5f02\u5e38");
                }
                return;
            }
            case 10: {
                final PinyinQueryActivity imageRoundDialog = (PinyinQueryActivity)this.target;
                imageRoundDialog.querying = false;
                try {
                    final JSONObject jsonObject = new JSONObject(s);
                    if (jsonObject.optInt("code") != 200) {
                        imageRoundDialog.showHint(jsonObject.optString("msg", "\u8bf7\u6c42\u5931\u8d25"));
                    }
                    else {
                        final JSONObject data = jsonObject.optJSONObject("data");
                        if (data == null) {
                            imageRoundDialog.showHint("\u6570\u636e\u5f02\u5e38");
                        }
                        else if (!data.optBoolean("ok", true)) {
                            imageRoundDialog.showHint(data.optString("msg", "\u8bf7\u6c42\u5931\u8d25"));
                        }
                        else {
                            PinyinQueryActivity.showPinyinResult(imageRoundDialog, data);
                        }
                    }
                }
                catch (final JSONException ex) {
                    imageRoundDialog.showHint("\u6570\u636e\u89e3\u6790\u5f02\u5e38");
                }
                return;
            }
            default: {
                final ExifEditDialog exifEditDialog = (ExifEditDialog)this.target;
                try {
                    final JSONObject jsonObject = new JSONObject(s);
                    final JSONObject responseData = jsonObject.optJSONObject("responseData");
                    String translatedText;
                    if (responseData != null) {
                        translatedText = responseData.optString("translatedText");
                    }
                    else {
                        translatedText = "";
                    }
                    // responseStatus defaults to -1, so a missing status fails, and a 200 with
                    // empty text fails too. For example, {"responseStatus":200,"responseData":{}}
                    // shows the failure prefix plus responseDetails or its fallback.
                    if (jsonObject.optInt("responseStatus", -1) == 200 && !translatedText.isEmpty()) {
                        ((TextView)exifEditDialog.actionView).setText(translatedText);
                    }
                    else {
                        ((TextView)exifEditDialog.actionView).setText("\u7ffb\u8bd1\u5931\u8d25\uff1a" + jsonObject.optString("responseDetails", "\u63a5\u53e3\u8fd4\u56de\u5f02\u5e38"));
                    }
                }
                catch (final JSONException ex) {
                    ((TextView)exifEditDialog.actionView).setText("\u7ffb\u8bd1\u5931\u8d25\uff1a\u6570\u636e\u89e3\u6790\u5f02\u5e38");
                }
                return;
            }
        }
    }
}
