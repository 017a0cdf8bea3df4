/*
 * Shows a device information sheet. onCreate gathers build, screen, hardware, sensor and battery
 * values into the sections list as InfoSection label/value pairs. When the container view exists,
 * it then turns each section into a card holding a bold accent header, a one-dp divider and one
 * row per pair. buildReport reads the same sections list to produce a plain-text copy, so it only
 * has content after onCreate has run. The copy button gets a rounded accent background and a
 * ColorPreviewClickListener with code 17.
 */
package com.galderix.kit.ui.toolbox;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.galderix.kit.R;
import com.galderix.kit.utils.AppUtils;

import base.BaseActivity;
import common.ViewUtils;
import handlers.ColorPreviewClickListener;

import java.text.DecimalFormat;
import java.util.ArrayList;

public final class DeviceInfoDialog extends BaseActivity {

    public LinearLayout container;
    public TextView copyButton;
    /**
     * Filled in onCreate and read by buildReport; insertion order sets both the card order and the
     * report order.
     */
    public final ArrayList<InfoSection> sections = new ArrayList<>();

    public DeviceInfoDialog(Context context) {
        super(context);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(2131558532);
        Context context = this.getContext();

        View root = findViewById(R.id.root);
        // The gradient is applied only when the layout has a root view, running from the top-left
        // to the bottom-right corner between two colors.
        if (root != null) {
            AppUtils.setGradientBackground(root, GradientDrawable.Orientation.TL_BR,
                    new int[]{getContext().getColor(2131100550),
                            getContext().getColor(2131100471)});
        }

        // Looked up inside the sheet: the bottom-sheet frame around it has the id container too.
        container = findViewById(R.id.design_bottom_sheet).findViewById(R.id.container);
        copyButton = findViewById(R.id.copyButton);
        Context ctx = getContext();
        // One decimal place, shared by the screen and battery sections; a density of 3.5 prints as
        // 3.5 and 2 prints as 2.0.
        DecimalFormat fmt1 = new DecimalFormat("0.0");

        // Cleared first so that running onCreate again rebuilds the list instead of appending a
        // second copy of every section.
        sections.clear();

        InfoSection basic = new InfoSection("基本信息");
        // val puts 未知 (unknown) in place of a null build field, so every row has text.
        basic.pairs.add(new Pair<>("型号", val(Build.MODEL)));
        basic.pairs.add(new Pair<>("品牌", val(Build.BRAND)));
        basic.pairs.add(new Pair<>("厂商", val(Build.MANUFACTURER)));
        basic.pairs.add(new Pair<>("设备名", val(Build.DEVICE)));
        basic.pairs.add(new Pair<>("产品名", val(Build.PRODUCT)));
        basic.pairs.add(new Pair<>("Android 版本", val(Build.VERSION.RELEASE)));
        basic.pairs.add(new Pair<>("SDK 级别", String.valueOf(Build.VERSION.SDK_INT)));
        basic.pairs.add(new Pair<>("主板", val(Build.BOARD)));
        basic.pairs.add(new Pair<>("硬件", val(Build.HARDWARE)));
        sections.add(basic);

        InfoSection screen = new InfoSection("屏幕信息");
        // Each data source sits in its own try block: an exception adds one failure row to that
        // section only, rows added before it stay, and the other sections are still collected.
        try {
            WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
            if (wm != null) {
                Display display = wm.getDefaultDisplay();
                DisplayMetrics dm = new DisplayMetrics();
                // getRealMetrics reports the full physical display size, including the areas taken
                // by system bars.
                display.getRealMetrics(dm);
                screen.pairs.add(new Pair<>("分辨率", dm.widthPixels + " × " + dm.heightPixels));
                screen.pairs.add(new Pair<>("密度 DPI", String.valueOf(dm.densityDpi)));
                screen.pairs.add(new Pair<>("密度比", fmt1.format(dm.density)));
                screen.pairs.add(new Pair<>("X/Y DPI", fmt1.format(dm.xdpi) + " / " + fmt1.format(dm.ydpi)));
                screen.pairs.add(new Pair<>("刷新率", fmt1.format(display.getRefreshRate()) + " Hz"));
            }
        } catch (Exception e) {
            screen.pairs.add(new Pair<>("分辨率", "获取失败"));
        }
        sections.add(screen);

        InfoSection hw = new InfoSection("硬件信息");
        String[] abis = Build.SUPPORTED_ABIS;
        // The first supported ABI is shown as the CPU architecture, and all of them are joined
        // with commas, e.g. arm64-v8a and armeabi-v7a give "arm64-v8a, armeabi-v7a".
        if (abis != null && abis.length > 0) {
            hw.pairs.add(new Pair<>("CPU 架构", abis[0]));
            StringBuilder sb = new StringBuilder();
            if (abis.length > 0) sb.append(abis[0]);
            for (int i = 1; i < abis.length; i++) {
                sb.append(", ").append(abis[i]);
            }
            hw.pairs.add(new Pair<>("ABI", sb.toString()));
        } else {
            hw.pairs.add(new Pair<>("CPU 架构", "未知"));
            hw.pairs.add(new Pair<>("ABI", "未知"));
        }
        hw.pairs.add(new Pair<>("CPU 核心数", String.valueOf(Runtime.getRuntime().availableProcessors())));
        try {
            ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
                am.getMemoryInfo(mi);
                // Total, available and threshold memory are byte counts turned into MB or GB by
                // formatBytes.
                hw.pairs.add(new Pair<>("总内存", formatBytes(mi.totalMem)));
                hw.pairs.add(new Pair<>("可用内存", formatBytes(mi.availMem)));
                hw.pairs.add(new Pair<>("内存阈值", formatBytes(mi.threshold)));
            }
        } catch (Exception e) {
            hw.pairs.add(new Pair<>("总内存", "获取失败"));
        }
        sections.add(hw);

        InfoSection sensor = new InfoSection("传感器");
        try {
            SensorManager sm = (SensorManager) ctx.getSystemService(Context.SENSOR_SERVICE);
            if (sm != null) {
                // Only the number of sensors across every type is shown, not their names.
                java.util.List<Sensor> list = sm.getSensorList(Sensor.TYPE_ALL);
                sensor.pairs.add(new Pair<>("传感器数量", String.valueOf(list.size())));
            }
        } catch (Exception e) {
            sensor.pairs.add(new Pair<>("传感器数量", "获取失败"));
        }
        sections.add(sensor);

        InfoSection battery = new InfoSection("电池状态");
        try {
            // Passing a null receiver returns the last sticky battery broadcast without
            // registering anything, so nothing has to be unregistered.
            Intent batteryIntent = ctx.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            if (batteryIntent != null) {
                int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
                int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                // Percentage is level over scale: level 45 with scale 50 gives 90; a missing scale
                // (-1) or zero gives -1, which is shown as unknown.
                int pct = scale > 0 ? (int) (level * 100f / scale) : -1;
                int status = batteryIntent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
                String statusText;
                // Unlisted status codes, including the -1 default, fall through to 未知.
                switch (status) {
                    case BatteryManager.BATTERY_STATUS_CHARGING:
                        statusText = "充电中";
                        break;
                    case BatteryManager.BATTERY_STATUS_FULL:
                        statusText = "已充满";
                        break;
                    case BatteryManager.BATTERY_STATUS_DISCHARGING:
                        statusText = "放电中";
                        break;
                    case BatteryManager.BATTERY_STATUS_NOT_CHARGING:
                        statusText = "未充电";
                        break;
                    default:
                        statusText = "未知";
                }
                // Temperature arrives in tenths of a degree Celsius, so 315 is shown as 31.5 °C;
                // the temperature and voltage rows are left out when the extra is missing and the
                // -1 default is read.
                int temp = batteryIntent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, -1);
                int voltage = batteryIntent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, -1);
                String tech = batteryIntent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);

                battery.pairs.add(new Pair<>("电量", pct >= 0 ? pct + "%" : "未知"));
                battery.pairs.add(new Pair<>("状态", statusText));
                if (temp >= 0) {
                    battery.pairs.add(new Pair<>("温度", fmt1.format(temp / 10f) + " °C"));
                }
                if (voltage >= 0) {
                    battery.pairs.add(new Pair<>("电压", voltage + " mV"));
                }
                battery.pairs.add(new Pair<>("技术", tech != null ? tech : "未知"));
            }
        } catch (Exception e) {
            battery.pairs.add(new Pair<>("电量", "获取失败"));
        }
        sections.add(battery);

        // Without a container nothing is drawn, but sections is still filled, so buildReport keeps
        // working.
        if (container != null) {
            // Old cards are removed so that a rebuild does not stack new cards under old ones.
            container.removeAllViews();
            Context c = getContext();
            // Spacing values are converted from dp to pixels once for this context and reused for
            // every card.
            int pad = AppUtils.dpToPx(c, 16);
            int smallPad = AppUtils.dpToPx(c, 8);
            int valuePad = AppUtils.dpToPx(c, 4);
            int sectionGap = AppUtils.dpToPx(c, 12);
            int accentColor = c.getColor(2131100470);

            for (int si = 0; si < sections.size(); si++) {
                InfoSection section = sections.get(si);

                CardView card = new CardView(c);
                card.setCardBackgroundColor(c.getColor(2131100468));
                card.setCardElevation(0f);
                card.setRadius(AppUtils.dpToPx(c,16));
                card.setUseCompatPadding(true);
                LinearLayout.LayoutParams cardLp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // The bottom margin spaces consecutive cards apart.
                cardLp.bottomMargin = sectionGap;
                card.setLayoutParams(cardLp);

                LinearLayout content = new LinearLayout(c);
                content.setOrientation(LinearLayout.VERTICAL);
                content.setPadding(pad, pad, pad, pad);

                TextView header = new TextView(c);
                header.setText(section.title);
                header.setTextColor(accentColor);
                header.setTextSize(14);
                header.setTypeface(header.getTypeface(), android.graphics.Typeface.BOLD);
                content.addView(header);

                // The divider is a one-dp tall view painted in the accent color through a
                // GradientDrawable background.
                View divider = new View(c);
                LinearLayout.LayoutParams divLp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        AppUtils.dpToPx(c,1));
                divLp.topMargin = smallPad;
                divLp.bottomMargin = valuePad;
                divider.setLayoutParams(divLp);
                GradientDrawable divShape = new GradientDrawable();
                divShape.setColor(accentColor);
                divider.setBackground(divShape);
                content.addView(divider);

                for (int pi = 0; pi < section.pairs.size(); pi++) {
                    Pair<String, String> pair = section.pairs.get(pi);
                    LinearLayout row = new LinearLayout(c);
                    row.setOrientation(LinearLayout.HORIZONTAL);
                    row.setGravity(Gravity.CENTER_VERTICAL);
                    LinearLayout.LayoutParams rowLp = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    rowLp.topMargin = valuePad;
                    rowLp.bottomMargin = valuePad;
                    row.setLayoutParams(rowLp);

                    TextView labelView = new TextView(c);
                    labelView.setText(pair.first);
                    labelView.setTextColor(c.getColor(2131100543));
                    labelView.setTextSize(13);
                    // Zero width with weight 1 lets the label take all width the value leaves
                    // over, which pushes the value to the right edge of the row.
                    LinearLayout.LayoutParams labelLp = new LinearLayout.LayoutParams(
                            0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
                    labelView.setLayoutParams(labelLp);
                    row.addView(labelView);

                    TextView valueView = new TextView(c);
                    valueView.setText(pair.second);
                    valueView.setTextColor(c.getColor(2131100542));
                    valueView.setTextSize(14);
                    LinearLayout.LayoutParams valueLp = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    valueLp.leftMargin = AppUtils.dpToPx(c,12);
                    valueView.setLayoutParams(valueLp);
                    row.addView(valueView);

                    content.addView(row);
                }

                card.addView(content);
                container.addView(card);
            }
        }

        if (copyButton != null) {
            // context was taken from getContext at the start of onCreate, so it is the same
            // context used elsewhere here.
            Context c1 = context;
            GradientDrawable btnShape = new GradientDrawable();
            btnShape.setShape(GradientDrawable.RECTANGLE);
            btnShape.setColor(c1.getColor(2131100470));
            btnShape.setCornerRadius(AppUtils.dpToPx(c1,25));
            copyButton.setBackground(btnShape);
            copyButton.setOnClickListener(new ColorPreviewClickListener(this,17));
        }

        ViewUtils.attachShowListener(this);

        ViewUtils.postToView(findViewById(android.R.id.content));
    }

    private static String val(String s) {
        return s != null ? s : "未知";
    }

    /**
     * Uses binary units: 536,870,912 bytes is 512 MB and under 1 GB, so it prints "512.0 MB";
     * 3,221,225,472 bytes is exactly 3 GB and prints "3.00 GB".
     */
    public static String formatBytes(long bytes) {
        double mb = bytes / 1024.0 / 1024.0;
        double gb = mb / 1024.0;
        if (gb >= 1.0) {
            return new DecimalFormat("0.00").format(gb) + " GB";
        } else {
            return new DecimalFormat("0.0").format(mb) + " MB";
        }
    }

    /**
     * Each section becomes a 【title】 line, then one "label：value" line per pair, then a blank
     * line; trim drops the trailing blank lines. With no sections the result is only the heading
     * 设备详细信息.
     */
    public final String buildReport() {
        StringBuilder sb = new StringBuilder();
        sb.append("设备详细信息\n\n");
        for (int i = 0; i < sections.size(); i++) {
            InfoSection section = sections.get(i);
            sb.append("【").append(section.title).append("】\n");
            for (int j = 0; j < section.pairs.size(); j++) {
                Pair<String, String> pair = section.pairs.get(j);
                sb.append(pair.first).append("：").append(pair.second).append("\n");
            }
            sb.append("\n");
        }
        return sb.toString().trim();
    }
}
