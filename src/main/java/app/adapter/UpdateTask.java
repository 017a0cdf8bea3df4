/*
 * Runs one of several unrelated UI or file jobs through a single Runnable. The constructor stores
 * a kind code, a target and three untyped arguments, and run() switches on the kind and casts them
 * to what that branch expects. Kind 0 fills a weather screen from current, hourly and daily JSON.
 * Kind 1 copies converted audio files into the public music library and reports the counts. Kind 2
 * shows a decoded image and its tag map in an EXIF dialog, kind 3 handles a diary deletion
 * response, and any other kind starts an auto-scroll animation in a showing dialog. No state
 * carries over between runs.
 */
package app.adapter;

import com.galderix.kit.ui.toolbox.AudioFormat;
import app.core.WidgetCallbackHolder;
import app.widget.DelegateHolder;
import app.dispatch.DragUpdateListener;
import app.screens.ItemDetailViews;
import common.CardDialog;
import androidx.core.content.ContextCompat;
import dialog.ConfirmDialog;
import util.StringUtils;

import android.animation.ValueAnimator;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.galderix.kit.App;
import com.galderix.kit.adapter.CommunityWeatherAdapter;
import com.galderix.kit.base.ItemView;
import com.galderix.kit.bean.Diary;
import com.galderix.kit.bean.Weather24ForecastBean;
import com.galderix.kit.bean.WeatherFifteenDayBean;
import com.galderix.kit.ui.smalltools.WeatherActivity;
import com.galderix.kit.ui.toolbox.AudioItem;
import com.galderix.kit.ui.toolbox.ConvertDialog;
import com.galderix.kit.ui.toolbox.ExifEditDialog;
import com.galderix.kit.ui.toolbox.ConvertProgressTask;
import com.galderix.kit.ui.tools.DiaryActivity;
import com.galderix.kit.ui.tools.FindFriendResponseCallback;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.widget.RealtimeBlurView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Runs one of several UI or I/O tasks, selected by {@code kind}. */
public final class UpdateTask implements Runnable {
    /**
     * Branch selector read by run(): 0 to 3 pick a fixed branch, and every other value, negative
     * ones included, falls through to the auto-scroll default.
     */
    public final int kind;
    /**
     * Object the chosen branch works on; its required runtime type depends on kind, and a mismatch
     * fails with ClassCastException in run().
     */
    public final Object target;
    /**
     * First branch argument, cast per kind: current-weather JSONObject, list of audio items,
     * decoded Bitmap, server response string, or detail views.
     */
    public final Object arg1;
    /**
     * Second branch argument: hourly JSONArray, Context, source File, the Diary being deleted, or
     * the ValueAnimator to drive.
     */
    public final Object arg2;
    /**
     * Third branch argument: daily forecast JSONArray, target audio format, tag map, month key, or
     * a one-element boolean flag array shared with the caller.
     */
    public final Object arg3;

    /**
     * Only stores the five values; nothing is checked or cast until run() executes.
     */
    public UpdateTask(int kind, Object target, Object arg1, Object arg2, Object arg3) {
        this.kind = kind;
        this.target = target;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.arg3 = arg3;
    }

    /**
     * Copies the fields into locals and dispatches on kind; every branch ends in a return, so
     * exactly one branch runs per call.
     */
    @Override
    public final void run() {
        int kind = this.kind;
        Object arg3 = this.arg3;
        Object arg2 = this.arg2;
        Object arg1 = this.arg1;
        Object target = this.target;
        // Views are updated by every branch except 1, so this Runnable has to run on the thread
        // that owns those views; branch 1 only posts its result to the main looper.
        switch (kind) {
            case 0:
                // The activity sits inside a DelegateHolder; the finishing/destroyed check keeps
                // Glide and the views from being touched after the screen is gone.
                WeatherActivity weatherActivity = (WeatherActivity) ((DelegateHolder) target).target;
                if (!weatherActivity.isFinishing() && !weatherActivity.isDestroyed()) {
                    int mode = WeatherActivity.DEFAULT_MODE;
                    JSONObject jsonObject = (JSONObject) arg1;
                    String currentTemperature = jsonObject.optString("currentTemperature", "0");
                    JSONObject skycodeObj = jsonObject.optJSONObject("skycode");
                    // The condition text comes from skycode.children when that object exists,
                    // otherwise from shortCap, and is empty if both are missing.
                    String weatherText = skycodeObj != null ? skycodeObj.optString("children", jsonObject.optString("shortCap", "")) : jsonObject.optString("shortCap", "");
                    String symbol = jsonObject.optString("symbol", "d100");
                    // Night is taken either from the explicit flag or from a symbol starting with
                    // "n", e.g. "n100" is night even when isNight is absent.
                    boolean nightMode = jsonObject.optBoolean("isNight", false) || symbol.startsWith("n");

                    // Falls back to a fixed district name when no city has been resolved yet, so
                    // the header never shows null.
                    String displayCity = App.city;
                    if (displayCity == null) {
                        displayCity = "闵行区";
                    }
                    weatherActivity.binding.locationText.setText(displayCity);
                    weatherActivity.binding.toolbarLocationText.setText(displayCity);
                    weatherActivity.binding.temperatureText.setText(currentTemperature);
                    weatherActivity.binding.summaryText.setText(weatherText + " " + currentTemperature + "℃");
                    weatherActivity.binding.conditionText.setText(weatherText);

                    JSONArray forecastArray = (JSONArray) arg3;
                    // Only the first daily entry feeds today's high/low, shown as e.g. "28" and
                    // "/19℃".
                    if (forecastArray.length() > 0) {
                        JSONObject forecast0 = forecastArray.optJSONObject(0);
                        weatherActivity.binding.highTempText.setText(String.valueOf(forecast0.optInt("tempHigh")));
                        weatherActivity.binding.lowTempText.setText("/" + forecast0.optInt("tempLow") + "℃");
                    }
                    weatherActivity.binding.windLabel.setText("风力");
                    weatherActivity.binding.windText.setText(jsonObject.optString("windDesc", ""));
                    weatherActivity.binding.aqiText.setText(jsonObject.optString("aqi", "") + " " + jsonObject.optString("aqiSeverity", ""));
                    weatherActivity.binding.uvText.setText(jsonObject.optString("uvDesc", ""));

                    // The same icon file name is loaded into both the body icon and the collapsed
                    // header icon.
                    String weatherIcon = AppUtils.getWeatherIcon(weatherText, nightMode);
                    Glide.with(weatherActivity).load("https://cdn.example/upload/weather/".concat(weatherIcon)).into(weatherActivity.binding.iconImage);
                    Glide.with(weatherActivity).load("https://cdn.example/upload/weather/".concat(weatherIcon)).into(weatherActivity.binding.headerIcon);

                    int backgroundColor = ContextCompat.getColor(weatherActivity, 2131100550);
                    int secondaryColor = ContextCompat.getColor(weatherActivity, 2131100553);
                    int weatherColor = ContextCompat.getColor(weatherActivity, 2131100557);

                    // Stays true when the text is null, contains 晴 (clear), or matches none of the
                    // keyword groups; in those cases the default weather color is kept and the
                    // header gradient runs weather color first.
                    boolean resourceIsFog = true;
                    if (weatherText != null && !weatherText.contains("晴")) {
                        // Keywords are tested in order thunder (雷), rain (雨), cloud (云), then
                        // snow/overcast/haze/fog, so "雷阵雨" picks the thunder color even though it
                        // also contains 雨.
                        if (weatherText.contains("雷")) {
                            weatherColor = ContextCompat.getColor(weatherActivity, 2131100558);
                            resourceIsFog = false;
                        } else if (weatherText.contains("雨")) {
                            weatherColor = ContextCompat.getColor(weatherActivity, 2131100556);
                            resourceIsFog = false;
                        } else if (weatherText.contains("云")) {
                            weatherColor = ContextCompat.getColor(weatherActivity, 2131100554);
                            resourceIsFog = false;
                        } else if (weatherText.contains("雪") || weatherText.contains("阴") || weatherText.contains("霾") || weatherText.contains("雾")) {
                            weatherColor = ContextCompat.getColor(weatherActivity, 2131100555);
                            resourceIsFog = false;
                        }
                    }

                    // Direction of the header gradient depends on the flag: matched conditions put
                    // the base background first, the rest put the weather color first.
                    int[] gradient1 = resourceIsFog ? new int[]{weatherColor, backgroundColor} : new int[]{backgroundColor, weatherColor};
                    int[] gradient2 = new int[]{weatherColor, secondaryColor};

                    AppUtils.setGradientBackground(weatherActivity.binding.headerBackground, GradientDrawable.Orientation.BL_TR, gradient1);
                    AppUtils.setGradientBackground(weatherActivity.binding.contentBackground, GradientDrawable.Orientation.BL_TR, gradient2);
                    // The first color of the body gradient becomes the top color of the chart fill
                    // used for a new data set.
                    int gradientColor = gradient2[0];

                    // The activity's label list is cleared and refilled here, in step with the
                    // chart entries, so it must not be reused by other code during this pass.
                    ArrayList<String> hourlyLabels = weatherActivity.items;
                    hourlyLabels.clear();
                    ArrayList list = new ArrayList<>();
                    ArrayList<Weather24ForecastBean> forecastList = new ArrayList<>();
                    JSONArray hourlyArray = (JSONArray) arg2;
                    // At most seven hourly points are charted, e.g. a 24-item array still yields
                    // entries x = 0..6.
                    int count = Math.min(hourlyArray.length(), 7);

                    for (int hour = 0; hour < count; hour++) {
                        JSONObject hourObj = hourlyArray.optJSONObject(hour);
                        if (hourObj != null) {
                            int temperature = hourObj.optInt("temperature");
                            String cap = hourObj.optString("cap", "");
                            String hourIcon = AppUtils.getWeatherIcon(cap, hourObj.optString("symbol", symbol).startsWith("n"));
                            forecastList.add(new Weather24ForecastBean(String.valueOf(temperature), cap, hourIcon));
                            // The x value is the loop index, so a null hour object is skipped but
                            // leaves a gap in x while no label is added for it.
                            Entry barEntry = new Entry(hour, temperature);
                            list.add(barEntry);

                            String timeStr = hourObj.optString("timeStr", "");
                            String label = "";
                            // The first point is always labelled "现在" (now) regardless of its time
                            // string.
                            if (hour == 0) {
                                label = "现在";
                            } else if (timeStr != null && !timeStr.isEmpty()) {
                                int tIndex = timeStr.indexOf(84); // 'T'
                                // Needs two characters after 'T' plus at least one more, e.g.
                                // "…T14:30" gives "14:00"; shorter strings leave the label empty.
                                if (tIndex >= 0 && tIndex + 3 < timeStr.length()) {
                                    label = timeStr.substring(tIndex + 1, tIndex + 3) + ":00";
                                }
                            }
                            hourlyLabels.add(label);
                        }
                    }

                    // The marker receives the forecast beans so a highlighted point can show that
                    // hour's temperature and icon.
                    ItemView marker = new ItemView(weatherActivity, forecastList);
                    marker.setChartView((LineChart) weatherActivity.binding.hourlyChart);
                    ((LineChart) weatherActivity.binding.hourlyChart).setMarker(marker);

                    boolean needsNewDataSet = true;
                    // Reuses an existing data set when the chart already has one, replacing its
                    // values and notifying set, data and chart in that order so axis bounds are
                    // recomputed before the redraw.
                    if (((LineChart) weatherActivity.binding.hourlyChart).getData() != null) {
                        LineData chartData = ((LineChart) weatherActivity.binding.hourlyChart).getData();
                        int size = chartData.getDataSetCount();
                        if (size > 0) {
                            needsNewDataSet = false;
                            LineDataSet barDataSet = chartData.getDataSetByIndex(0);
                            barDataSet.setValues(list);
                            barDataSet.notifyDataSetChanged();
                            chartData.notifyDataChanged();
                            ((LineChart) weatherActivity.binding.hourlyChart).notifyDataSetChanged();
                        }
                    }
                    // A new data set gets the cubic line style: black 1.8dp line without circles or
                    // values, no horizontal highlight line, and the weather gradient as fill down to
                    // the axis minimum.
                    if (needsNewDataSet) {
                        // Built only on first fill; later runs go through the reuse branch above,
                        // so styling changes here do not affect an already populated chart.
                        LineDataSet barDataSet = new LineDataSet(list, "DataSet 1");
                        barDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
                        barDataSet.setCubicIntensity(0.15f);
                        barDataSet.setDrawFilled(true);
                        barDataSet.setDrawCircles(false);
                        barDataSet.setLineWidth(1.8f);
                        barDataSet.setColor(-16777216);
                        barDataSet.setHighLightColor(0);
                        barDataSet.setDrawHorizontalHighlightIndicator(false);
                        barDataSet.setFillDrawable(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{gradientColor, ContextCompat.getColor(weatherActivity, 2131100550)}));
                        barDataSet.setFillAlpha(100);
                        // The fill position is computed by a callback holder given the activity
                        // and code 14.
                        barDataSet.setFillFormatter(new WidgetCallbackHolder(weatherActivity, 14));
                        barDataSet.setValueTextSize(9.0f);
                        barDataSet.setDrawValues(false);
                        LineData barData = new LineData(barDataSet);
                        ((LineChart) weatherActivity.binding.hourlyChart).setData(barData);
                    }
                    ((LineChart) weatherActivity.binding.hourlyChart).invalidate();

                    ArrayList<WeatherFifteenDayBean> dailyList = new ArrayList<>();
                    // Dates beyond tomorrow are formatted as month-day in the device locale.
                    SimpleDateFormat outputFormat = new SimpleDateFormat("MM-dd", Locale.getDefault());
                    // Every daily entry is used with no cap, unlike the seven-item hourly limit.
                    for (int day = 0; day < forecastArray.length(); day++) {
                        JSONObject dailyObj = forecastArray.optJSONObject(day);
                        if (dailyObj != null) {
                            String dailySymbol = dailyObj.optString("dailySymbol", "d100");
                            String tempHigh = String.valueOf(dailyObj.optInt("tempHigh"));
                            String tempLow = String.valueOf(dailyObj.optInt("tempLow"));
                            boolean isNight = dailySymbol.startsWith("n");

                            // The second symbol character picks the icon; for '3' and '4' a
                            // non-zero third character switches to rain or snow, e.g. "d301" gives
                            // clear_rain.png and "d300" gives clear_cloudy.png.
                            String weatherCode = "clear_day.png";
                            if (dailySymbol != null && dailySymbol.length() >= 2) {
                                switch (dailySymbol.charAt(1)) {
                                    case '2': weatherCode = "clear_partly.png"; break;
                                    case '3': weatherCode = (dailySymbol.length() > 2 && dailySymbol.charAt(2) != '0') ? "clear_rain.png" : "clear_cloudy.png"; break;
                                    case '4': weatherCode = (dailySymbol.length() > 2 && dailySymbol.charAt(2) != '0') ? "clear_snow.png" : "clear_cloudy.png"; break;
                                    case '5': weatherCode = "clear_fog.png"; break;
                                    case '6': weatherCode = "clear_thunder.png"; break;
                                    case '7': weatherCode = "clear_haze.png"; break;
                                    // '1' and any unlisted character keep the day icon unless the
                                    // symbol starts with "n", which gives the night icon.
                                    default: if (isNight) weatherCode = "clear_night.png"; break;
                                }
                            }

                            // The name follows the same digit table as the icon: "d301" gives 阵雨
                            // (showers), "d400" gives 阴 (overcast), and unknown digits give 多云
                            // (cloudy).
                            String weatherName = "未知";
                            if (dailySymbol != null && dailySymbol.length() >= 2) {
                                switch (dailySymbol.charAt(1)) {
                                    case '1': weatherName = "晴"; break;
                                    case '2': weatherName = "晴间多云"; break;
                                    case '3': weatherName = (dailySymbol.length() > 2 && dailySymbol.charAt(2) != '0') ? "阵雨" : "多云"; break;
                                    case '4': weatherName = (dailySymbol.length() > 2 && dailySymbol.charAt(2) != '0') ? "雪" : "阴"; break;
                                    case '5': weatherName = "雾"; break;
                                    case '6': weatherName = "雷阵雨"; break;
                                    case '7': weatherName = "霾"; break;
                                    default: weatherName = "多云"; break;
                                }
                            }

                            String dateTitle;
                            // Index 0 and 1 read "今天" (today) and "明天" (tomorrow); index 5 is
                            // today's date plus five days, e.g. formatted as "07-15".
                            if (day == 0) {
                                dateTitle = "今天";
                            } else if (day == 1) {
                                dateTitle = "明天";
                            } else {
                                Calendar calendar = Calendar.getInstance();
                                calendar.add(Calendar.DAY_OF_MONTH, day);
                                dateTitle = outputFormat.format(calendar.getTime());
                            }

                            dailyList.add(new WeatherFifteenDayBean(weatherName, tempLow, tempHigh, weatherCode, dateTitle));
                        }
                    }

                    ((RecyclerView) weatherActivity.binding.dailyRecycler).setLayoutManager(new GridLayoutManager(weatherActivity, 3));
                    // A new three-column grid and adapter are set on every run, replacing whatever
                    // the list showed before.
                    CommunityWeatherAdapter adapter = new CommunityWeatherAdapter(1);
                    adapter.context = weatherActivity;
                    adapter.items = dailyList;
                    ((RecyclerView) weatherActivity.binding.dailyRecycler).setAdapter(adapter);
                }
                return;
            case 1:
                 {
                    ConvertDialog dialog = (ConvertDialog) target;
                    // Fails fast with NullPointerException when the target dialog is null.
                    dialog.getClass();
                    ArrayList<AudioItem> targetItems = (ArrayList<AudioItem>) arg1;
                    Context context = (Context) arg2;
                    AudioFormat format = (AudioFormat) arg3;
                    int successCount = 0;
                    for (AudioItem item : targetItems) {
                        String srcName = item.name;
                        int dotIndex = srcName.lastIndexOf('.');
                        // Only the last extension is removed, and a leading dot is kept:
                        // "song.mp3" becomes "song", while ".hidden" stays whole.
                        String baseName = (dotIndex > 0) ? srcName.substring(0, dotIndex) : srcName;
                        // First choice is "<base>_converted.<ext>", e.g. "song_converted.wav".
                        String targetName = StringUtils.builderOf(baseName, "_converted.").append(format.extension).toString();
                        OutputStream os = null;
                        Uri uri = null;
                        try {
                            // On API 29 and above the file goes through MediaStore under
                            // Music/YehangOS. Older versions write directly into the public Music
                            // directory.
                            if (Build.VERSION.SDK_INT >= 29) {
                                // On a name clash the suffix counts up: "song_converted_1.wav",
                                // then "_2", until MediaStore reports the name free.
                                int attempt = 1;
                                while (ConvertDialog.isAudioNameTaken(context, targetName)) {
                                    targetName = baseName + "_converted_" + attempt + "." + format.extension;
                                    attempt++;
                                }
                                ContentValues cv = new ContentValues();
                                cv.put("_display_name", targetName);
                                cv.put("mime_type", format.mimeType);
                                cv.put("relative_path", "Music/YehangOS");
                                // A null Uri from insert leaves the stream null, so the item is
                                // skipped without counting as a success.
                                uri = context.getContentResolver().insert(MediaStore.Audio.Media.getContentUri("external_primary"), cv);
                                if (uri != null) os = context.getContentResolver().openOutputStream(uri);
                            } else {
                                File musicDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "YehangOS");
                                // If the folder cannot be created the stream stays null and the
                                // item silently counts as a failure.
                                if (musicDir.exists() || musicDir.mkdirs()) {
                                    File targetFile = new File(musicDir, targetName);
                                    int attempt = 1;
                                    // Same numbering scheme as the MediaStore path, checked
                                    // against files on disk instead.
                                    while (targetFile.exists()) {
                                        targetFile = new File(musicDir, baseName + "_converted_" + attempt + "." + format.extension);
                                        attempt++;
                                    }
                                    os = new FileOutputStream(targetFile);
                                }
                            }
                            // The bytes the batch transcoded (item.file) are written out under
                            // the new name, and on API 29+ with the format's MIME type.
                            if (os != null) {
                                // Copies in 8 KB chunks; the input stream closes automatically,
                                // while the output stream is closed in the finally block below.
                                try (FileInputStream in = new FileInputStream(item.file)) {
                                    byte[] buf = new byte[8192];
                                    int len;
                                    while ((len = in.read(buf)) > 0) os.write(buf, 0, len);
                                }
                                os.flush();
                                // Counted only after the full copy and flush succeed, so the
                                // reported success count excludes any item that threw.
                                successCount++;
                            }
                        } catch (Exception e) {
                            // A failed copy leaves no empty or partial entry in the music library.
                            if (uri != null) context.getContentResolver().delete(uri, null, null);
                        } finally {
                            // Close errors are ignored because the item's outcome has already been
                            // decided above.
                            if (os != null) {
                                try {
                                    os.close();
                                } catch (Exception ignored) {
                                }
                            }
                        }
                    }
                    int totalCount = targetItems.size();
                    // Reports successes against the total number of requested items through a task
                    // posted to the main looper.
                    ConvertDialog.postOnMainLooper(new ConvertProgressTask(successCount, totalCount, 0, context));
                    return;
                }
            case 2:
                 {
                    ExifEditDialog dialog = (ExifEditDialog) target;
                    // Fails fast with NullPointerException when the target dialog is null.
                    dialog.getClass();
                    // The loading indicator is closed on both outcomes, before the null-bitmap
                    // check.
                    CardDialog.dismissLoading();
                    final Bitmap bm = (Bitmap) arg1;
                    if (bm == null) {
                        Toast.makeText(dialog.getContext(), "图片解码失败", Toast.LENGTH_SHORT).show();
                    } else {
                        // The bitmap and file are stored on the dialog before the views read them
                        // back for the size line.
                        dialog.pending = bm;
                        final File f = (File) arg2;
                        dialog.selectedValue = f;
                        dialog.imageView.setImageBitmap(bm);
                        dialog.imageView.setVisibility(View.VISIBLE);
                        dialog.targetButton.setVisibility(View.GONE);
                        String modifyTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(f.lastModified()));
                        long length = f.length();
                        // Size uses 1024-based units with a period decimal: 900 gives "900 B",
                        // 1536 gives "1.50 KB", 3145728 gives "3.00 MB".
                        dialog.sourceLabel.setText("路径：" + f.getAbsolutePath() + "\n尺寸：" + ((Bitmap)dialog.pending).getWidth() + "×" + ((Bitmap)dialog.pending).getHeight() + "\n大小：" + (length < 1024 ? length + " B" : (length < 1048576 ? String.format(Locale.US, "%.2f KB", (float)length / 1024) : String.format(Locale.US, "%.2f MB", (float)length / 1048576))) + "\n修改时间：" + modifyTime);
                        ((LinkedHashMap) dialog.sourceLanguage).clear();
                        // Both dialog maps are cleared and refilled from this one map, so tags
                        // from a previously opened image never linger and both start with
                        // identical contents.
                        Map<String, String> res = (LinkedHashMap<String, String>) arg3;
                        ((LinkedHashMap) dialog.sourceLanguage).putAll(res);
                        ((LinkedHashMap) dialog.exifTags).clear();
                        ((LinkedHashMap) dialog.exifTags).putAll(res);
                        // Lowercased first, so "JPG" and "Png" count as writable too.
                        String extension = ExifEditDialog.getFileExtension(f.getName()).toLowerCase(Locale.US);
                        boolean canWrite = extension.equals("jpg") || extension.equals("jpeg") || extension.equals("png") || extension.equals("webp");
                        dialog.targetLabel.setVisibility(View.VISIBLE);
                        // The label shows the tag count and adds a read-only note for any other
                        // extension, whose edit actions are hidden.
                        dialog.targetLabel.setText("已读到 " + res.size() + " 项信息" + (!canWrite ? " · 该格式只能读不能改" : ""));
                        dialog.actionView.setVisibility(canWrite ? View.VISIBLE : View.GONE);
                        dialog.filterAvailableTags();
                    }
                    return;
                }
            case 3:
                 {
                    // The server response for a delete request; the Diary and month key identify
                    // what to remove locally on success.
                    String resp = (String) arg1;
                    Diary d = (Diary) arg2;
                    String month = (String) arg3;
                    DiaryActivity activity = (DiaryActivity) ((FindFriendResponseCallback) target).activity;
                    CardDialog.dismissLoading();
                    try {
                        JSONObject json = new JSONObject(resp);
                        // A missing "code" key makes getInt throw JSONException, which lands in
                        // the generic failure toast below.
                        if (json.getInt("code") == 200) {
                            Toast.makeText(activity, "删除成功", Toast.LENGTH_SHORT).show();
                            // Local removal happens only after a 200 code, so the list changes
                            // only when the server confirms the delete.
                            DiaryActivity.removeDiaryFromDate(activity, d, month);
                        } else {
                            // Uses the server's msg text when present, otherwise the generic
                            // "删除失败" (delete failed).
                            Toast.makeText(activity, json.optString("msg", "删除失败"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        Toast.makeText(activity, "删除失败", Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
            default:
                 {
                    android.app.Dialog confirmDialog = (android.app.Dialog) target;
                    // Nothing starts if the dialog has already been closed, so no animator runs
                    // for a hidden window.
                    if (confirmDialog.isShowing()) {
                        ItemDetailViews detailViews = (ItemDetailViews) arg1;
                        final ValueAnimator animator = (ValueAnimator) arg2;
                        final boolean[] animatorWorking = (boolean[]) arg3;
                        // Scroll distance needed to reveal the overflowing content
                        int deltaY = detailViews.subtitleView.getHeight() - ((NestedScrollView) detailViews.scrollContainer).getHeight();
                        // Content that fits (deltaY of zero or less) leaves the animator untouched
                        // and the flag false.
                        if (deltaY > 0) {
                            ((RealtimeBlurView) detailViews.blurView).setBlurAutoUpdate(false);
                            animator.setFloatValues(0.0f, deltaY);
                            // Runs 15 ms per pixel, clamped to 4 to 30 seconds: 200 px gives 4000
                            // ms, 1000 px gives 15000 ms, 3000 px gives 30000 ms.
                            animator.setDuration(Math.max(4000L, Math.min(30000L, deltaY * 15L)));
                            animator.setInterpolator(new LinearInterpolator());
                            // Each run adds another listener to the same animator, so the caller
                            // must hand in a fresh animator or each scroll step is applied more
                            // than once.
                            animator.addUpdateListener(new DragUpdateListener(detailViews, 4));
                            // The shared flag is set before start() so the caller can tell an
                            // auto-scroll is in progress.
                            animatorWorking[0] = true;
                            animator.start();
                        }
                    }
                    return;
                }
        }
    }
}
