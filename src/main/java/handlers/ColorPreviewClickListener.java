package handlers;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.view.View;
import android.widget.DatePicker;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.galderix.kit.ui.toolbox.ColorPickerActivity;
import com.galderix.kit.ui.toolbox.DeviceInfoDialog;
import com.galderix.kit.ui.toolbox.ExpressQueryHelper;
import com.galderix.kit.ui.toolbox.GenerateActivity;
import com.galderix.kit.ui.toolbox.NoiseMeterActivity;
import com.galderix.kit.ui.toolbox.OracleActivity;
import com.galderix.kit.ui.toolbox.WoodenFishActivity;
import com.galderix.kit.ui.toolbox.ZodiacCalendarActivity;
import com.galderix.kit.utils.LivePhotoUtils;

import base.BaseActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;

/**
 * 八个工具共用的点击处理，按 kind 区分：13 选生日算年龄、生肖和星座，14 问命运，16 复制颜色码，
 * 17 复制设备信息，18 查快递，21 噪音测量开始/停止，23 生成随机数，26 敲木鱼。
 * host 必须是 kind 对应的工具弹窗，否则转型失败。
 */
public final class ColorPreviewClickListener implements View.OnClickListener {

    public final int kind;
    public final BaseActivity host;

    public ColorPreviewClickListener(BaseActivity host, int kind) {
        this.kind = kind;
        this.host = host;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 13:
                pickBirthday((ZodiacCalendarActivity) host);
                return;
            case 14:
                ask((OracleActivity) host);
                return;
            case 16: {
                ColorPickerActivity picker = (ColorPickerActivity) host;
                copy(picker.getContext(), String.format(Locale.US, "#%06X", picker.currentColor & 0xFFFFFF), "颜色码已复制");
                return;
            }
            case 17: {
                DeviceInfoDialog info = (DeviceInfoDialog) host;
                copy(info.getContext(), info.buildReport(), "设备信息已复制");
                return;
            }
            case 18:
                ((ExpressQueryHelper) host).onSearch();
                return;
            case 21:
                toggleRecording((NoiseMeterActivity) host);
                return;
            case 23:
                generate((GenerateActivity) host);
                return;
            default:
                ((WoodenFishActivity) host).tapFish();
        }
    }

    private static void copy(Context context, String text, String toast) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
        Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();
    }

    /** Birthday → age in years, months and days lived, weekday, star sign and Chinese zodiac. */
    private static void pickBirthday(final ZodiacCalendarActivity dialog) {
        Calendar start = Calendar.getInstance();
        start.add(Calendar.YEAR, -20);
        new DatePickerDialog(dialog.getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker picker, int year, int month, int day) {
                Calendar birth = Calendar.getInstance();
                birth.set(year, month, day, 12, 0, 0);
                birth.set(Calendar.MILLISECOND, 0);
                Calendar today = Calendar.getInstance();
                today.set(Calendar.HOUR_OF_DAY, 12);
                today.set(Calendar.MINUTE, 0);
                today.set(Calendar.SECOND, 0);
                today.set(Calendar.MILLISECOND, 0);
                int age = today.get(Calendar.YEAR) - year;
                int months = (today.get(Calendar.YEAR) - year) * 12 + today.get(Calendar.MONTH) - month;
                if (today.get(Calendar.DAY_OF_MONTH) < day) months--;
                if (today.get(Calendar.MONTH) < month
                        || today.get(Calendar.MONTH) == month && today.get(Calendar.DAY_OF_MONTH) < day) {
                    age--;
                }
                ZodiacCalendarActivity.showDate(dialog.titleText, year, month, day);
                dialog.yearText.setText(Math.max(0, age) + " 周岁");
                dialog.monthText.setText(Math.max(0, months) + " 个月");
                dialog.dayText.setText(Math.max(0, ZodiacCalendarActivity.daysBetween(birth, today)) + " 天");
                dialog.weekdayText.setText(ZodiacCalendarActivity.WEEKDAYS[birth.get(Calendar.DAY_OF_WEEK) - 1]);
                int signIndex = day > ZodiacCalendarActivity.SIGN_LAST_DAYS[month] ? month + 1 : month;
                dialog.signText.setText(ZodiacCalendarActivity.ZODIAC_SIGNS[signIndex] + "座");
                dialog.zodiacText.setText(ZodiacCalendarActivity.ZODIAC_ANIMALS[year % 12]);
                dialog.birthdayRow.setVisibility(View.VISIBLE);
                dialog.signRow.setVisibility(View.VISIBLE);
            }
        }, start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH)).show();
    }

    private static void ask(OracleActivity dialog) {
        String[] answer = OracleActivity.ANSWERS[(int) (Math.random() * OracleActivity.ANSWERS.length)];
        dialog.answerText.setText(answer[0]);
        String advice;
        switch (answer[1]) {
            case "positive":
                advice = "好兆头 · 放手去做";
                break;
            case "negative":
                advice = "三思而行 · 换个角度";
                break;
            case "neutral":
                advice = "时机未到 · 再等等";
                break;
            default:
                advice = "智慧箴言 · 听从内心";
                break;
        }
        dialog.adviceText.setText(advice);
        dialog.resultPanel.setVisibility(View.VISIBLE);
        dialog.resultView.setVisibility(View.VISIBLE);
        dialog.hintText.setVisibility(View.GONE);
    }

    /**
     * Starts or stops the meter. Samples are read on a worker thread; the level in dB is the RMS
     * of each 16-bit buffer, 20·log10(rms), and stopRunnable shows it every 200 ms.
     */
    private static void toggleRecording(final NoiseMeterActivity meter) {
        if (meter.isRecording) {
            meter.stopRecording();
            return;
        }
        Context context = meter.getContext();
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            Activity activity = LivePhotoUtils.findActivity(context);
            if (activity != null) {
                ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.RECORD_AUDIO}, 1);
            }
            Toast.makeText(context, "需要录音权限才能测量噪音", Toast.LENGTH_SHORT).show();
            return;
        }
        final int rate = 44100;
        int size = AudioRecord.getMinBufferSize(rate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        final int bufferSize = Math.max(size, 2048);
        try {
            meter.audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, rate, AudioFormat.CHANNEL_IN_MONO,
                    AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            meter.audioRecord.startRecording();
        } catch (Exception e) {
            meter.audioRecord = null;
            Toast.makeText(context, "无法启动麦克风", Toast.LENGTH_SHORT).show();
            return;
        }
        meter.maxDb = 0.0d;
        meter.sumDb = 0.0d;
        meter.sampleCount = 0;
        meter.isRecording = true;
        meter.toggleButton.setText("停止");
        final AudioRecord record = meter.audioRecord;
        new Thread(new Runnable() {
            @Override
            public void run() {
                short[] buffer = new short[bufferSize / 2];
                while (meter.isRecording && record == meter.audioRecord) {
                    int read;
                    try {
                        read = record.read(buffer, 0, buffer.length);
                    } catch (Exception e) {
                        return;
                    }
                    if (read <= 0) continue;
                    double sum = 0;
                    for (int i = 0; i < read; i++) {
                        sum += (double) buffer[i] * buffer[i];
                    }
                    double rms = Math.sqrt(sum / read);
                    meter.currentDb = rms > 1 ? 20 * Math.log10(rms) : 0.0d;
                }
            }
        }, "noise-meter").start();
        meter.handler.post(meter.stopRunnable);
    }

    /**
     * First panel: count numbers between min and max (inputWidth, inputHeight, inputBitrate), with
     * no repeats when the capsule is checked. Second panel: the numbers start … start+n-1
     * (inputStart, inputFrameRate) in random order.
     */
    private static void generate(GenerateActivity dialog) {
        StringBuilder sb = new StringBuilder();
        if (dialog.panelFirst.getVisibility() == View.VISIBLE) {
            int min = GenerateActivity.parseIntOr(dialog.inputWidth, 1);
            int max = GenerateActivity.parseIntOr(dialog.inputHeight, 100);
            int count = GenerateActivity.parseIntOr(dialog.inputBitrate, 1);
            if (min > max) {
                int t = min;
                min = max;
                max = t;
            }
            long range = (long) max - min + 1;
            boolean unique = dialog.checkCapsule != null && dialog.checkCapsule.checked;
            if (count < 1 || count > 1000 || unique && count > range) {
                dialog.statusText.setText(unique && count > range ? "不重复时个数不能超过范围内的数字个数" : "个数需在 1 到 1000 之间");
                return;
            }
            HashSet<Long> used = new HashSet<>();
            for (int i = 0; i < count; i++) {
                long value;
                do {
                    value = min + (long) (dialog.random.nextDouble() * range);
                } while (unique && !used.add(value));
                if (sb.length() != 0) sb.append("  ");
                sb.append(value);
            }
        } else {
            int start = GenerateActivity.parseIntOr(dialog.inputStart, 1);
            int count = GenerateActivity.parseIntOr(dialog.inputFrameRate, 10);
            if (count < 1 || count > 1000) {
                dialog.statusText.setText("个数需在 1 到 1000 之间");
                return;
            }
            ArrayList<Integer> numbers = new ArrayList<>();
            for (int i = 0; i < count; i++) numbers.add(start + i);
            Collections.shuffle(numbers, dialog.random);
            for (Integer n : numbers) {
                if (sb.length() != 0) sb.append("  ");
                sb.append(n);
            }
        }
        dialog.statusText.setText(sb.toString());
    }
}
