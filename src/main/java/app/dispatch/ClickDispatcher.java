/*
 * Routes a view click to one of many screens or helpers, chosen by the integer action code fixed
 * at construction. The untyped target is cast to whatever type that code's branch expects, so a
 * mismatched pair fails with ClassCastException only when the click happens. Most branches finish
 * an activity, open VipActivity or call one method on the target. The longer ones build
 * date-picker sheets, derive a daily oracle answer, start microphone sampling, draw random numbers
 * or picks, copy text to the clipboard and start a text comparison on a worker thread.
 */
package app.dispatch;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.GradientDrawable;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.net.Uri;
import android.text.Editable;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import base.BaseActivity;
import app.dallara.callbacks.UserInfoListener;
import listener.DismissListener;
import app.color.ActionRunnable;
import app.ui.common.SheetDialog;
import com.xiaomi.push.service.I0_2;
import com.galderix.kit.R;
import com.galderix.kit.adapter.CallbackDispatcher;
import com.galderix.kit.dallara.DallaRa;
import com.galderix.kit.ui.VipActivity;
import com.galderix.kit.ui.helpfeedback.MyFeedbackActivity;
import com.galderix.kit.ui.login.BillDialogHandler;
import com.galderix.kit.ui.message.AiMemoryActivity;
import com.galderix.kit.ui.message.ChatSettingCallback;
import com.galderix.kit.ui.message.MessageCallback;
import com.galderix.kit.ui.message.MessageImageListActivity;
import com.galderix.kit.ui.setting.NotificationSettingActivity;
import com.galderix.kit.ui.smalltools.TopSearchActivity;
import com.galderix.kit.ui.toolbox.ChengyuQueryActivity;
import com.galderix.kit.ui.toolbox.ColorPickerActivity;
import com.galderix.kit.ui.toolbox.DeviceInfoDialog;
import com.galderix.kit.ui.toolbox.ExpressQueryHelper;
import com.galderix.kit.ui.toolbox.GenerateActivity;
import com.galderix.kit.ui.toolbox.GoldPriceActivity;
import com.galderix.kit.ui.toolbox.HistoryTodayDialog;
import com.galderix.kit.ui.toolbox.NoiseMeterActivity;
import com.galderix.kit.ui.toolbox.OracleActivity;
import com.galderix.kit.ui.toolbox.TeleprompterDetailsActivity;
import com.galderix.kit.ui.toolbox.ToolDialogB;
import com.galderix.kit.ui.toolbox.PhoneLookupDialog;
import com.galderix.kit.ui.toolbox.BackgroundTask2;
import com.galderix.kit.ui.toolbox.TrendChartView;
import com.galderix.kit.ui.toolbox.WheelPickerView;
import com.galderix.kit.ui.toolbox.WoodenFishActivity;
import com.galderix.kit.ui.toolbox.ZodiacCalendarActivity;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.LivePhotoUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Neither action nor target changes after construction, so one instance gives the same behaviour
 * on every click of the view it is attached to.
 */
public final class ClickDispatcher implements View.OnClickListener {
    public final int action;
    /**
     * Held as Object so one class can serve every screen; its runtime type must match the cast in
     * the branch that action selects.
     */
    public final Object target;

    public ClickDispatcher(Object target, int action){
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {

        // Codes 3, 4 and 6 to 25 have their own branches. Any other code falls to the default
        // branch, which treats target as a WoodenFishActivity.
        switch (action) {
            case 3:
            {
                // Toggles the live-photo flag stored for the image currently displayed.
                final DallaRa self = (DallaRa) target;
                final Uri uri = self.getDisplayingUri();
                // A file URI is keyed by its plain path, any other URI by its full string, and a
                // null URI by null; the write below repeats the same mapping, so the read and the
                // write use one key.
                String path = (uri == null ? null : "file".equals(uri.getScheme()) ? uri.getPath() : uri.toString());
                boolean isLive = LivePhotoUtils.isLivePhoto(path);
                // The new state is the inverse of the stored one, and it reaches the view, then
                // the optional listener, then the enable or disable hook, in that order.
                boolean nextState = !isLive;
                LivePhotoUtils.setLivePhoto(uri == null ? null : "file".equals(uri.getScheme()) ? uri.getPath() : uri.toString(), nextState);
                self.setLiveMode(nextState);
                UserInfoListener listener = self.liveModeListener;
                if (listener != null) {
                    listener.onLiveModeChanged(nextState, uri);
                }
                if (!isLive) {
                    self.onLiveModeEnabled();
                } else {
                    self.onLiveModeDisabled();
                }
            }
                break;
            case 4:
            {
                // Finishes through the shared-element return transition rather than a plain
                // finish.
                TopSearchActivity self = (TopSearchActivity) target;
                self.supportFinishAfterTransition();
            }
                break;
            case 6:
            {
                MyFeedbackActivity self = (MyFeedbackActivity) target;
                self.finish();
            }
                break;
            case 7:
            {
                AiMemoryActivity self = (AiMemoryActivity) target;
                self.finish();
            }
                break;
            case 8:
            {
                // Cases 8 and 9 build and start the VipActivity intent from the activity field
                // held by the callback, not from the callback itself.
                ChatSettingCallback self = (ChatSettingCallback) target;
                self.activity.startActivity(new Intent(self.activity, VipActivity.class));
            }
                break;
            case 9:
            {
                MessageCallback self = (MessageCallback) target;
                self.activity.startActivity(new Intent(self.activity, VipActivity.class));
            }
                break;
            case 10:
            {
                MessageImageListActivity self = (MessageImageListActivity) target;
                self.finish();
            }
                break;
            case 11:
            {
                NotificationSettingActivity self = (NotificationSettingActivity) target;
                self.finish();
            }
                break;
            case 12:
            {
                BaseActivity self = (BaseActivity) target;
                self.dismiss();
            }
                break;
            case 13:
            {
                final ZodiacCalendarActivity self = (ZodiacCalendarActivity) target;
                // With no saved date the picker opens twenty years back: a current year Y starts
                // the wheels at Y - 20 with today's month and day.
                Calendar c = self.today != null ? self.today : Calendar.getInstance();
                if (self.today == null) {
                    c.add(Calendar.YEAR, -20);
                }
                // Built before the sheet and handed to the confirm listener together with the
                // three wheels.
                final SelectionDialogCallback listener = new SelectionDialogCallback(self, 11);

                int dy = c.get(Calendar.YEAR);
                int dm = c.get(Calendar.MONTH);
                int dd = c.get(Calendar.DAY_OF_MONTH);

                SheetDialog dialog = SheetDialog.create(self.getContext(), R.layout.dialog_date_native);
                dialog.setTitle("选择出生日期");
                dialog.setExpanded(true);

                // The wheels and label are found through the static SheetDialog.contentView, read
                // straight after create.
                final WheelPickerView py = (WheelPickerView) SheetDialog.contentView.findViewById(R.id.dateYear);
                final WheelPickerView pm = (WheelPickerView) SheetDialog.contentView.findViewById(R.id.dateMonth);
                final WheelPickerView pd = (WheelPickerView) SheetDialog.contentView.findViewById(R.id.dateDay);
                final TextView tvDate = (TextView) SheetDialog.contentView.findViewById(R.id.tvPickedDate);
                py.setRange(1900, 2100, dy);
                py.setWrap(false);
                py.setFormat("%d");
                // Calendar months are 0-based but the wheel shows 1 to 12, so dm + 1 here and
                // getValue() - 1 when the label is drawn.
                pm.setRange(1, 12, dm + 1);
                pm.setWrap(false);
                pm.setFormat("%02d");
                Calendar maxCal = Calendar.getInstance();
                // The day wheel's top bound is the true length of the starting month. Day 1 keeps
                // set from rolling into the next month, e.g. year 2004 with dm 1 (February) gives
                // 29 and dm 3 (April) gives 30.
                maxCal.set(dy, dm, 1);
                pd.setRange(1, maxCal.getActualMaximum(Calendar.DAY_OF_MONTH), dd);
                pd.setWrap(false);
                pd.setFormat("%02d");

                ZodiacCalendarActivity.showDate(tvDate, py.getValue(), pm.getValue() - 1, pd.getValue());
                tvDate.setVisibility(View.VISIBLE);
                // One handler, built with code 3 and given the wheels and the label, listens to
                // all three wheels.
                BillDialogHandler dialogHandlerb = new BillDialogHandler(self, py, pm, pd, tvDate, 3);
                py.setOnValueChangedListener(dialogHandlerb);
                pm.setOnValueChangedListener(dialogHandlerb);
                pd.setOnValueChangedListener(dialogHandlerb);

                dialog.setConfirmText("确定");
                dialog.setConfirmListener(new androidx.fragment.app.f_2(3, py, pm, pd, listener));

                dialog.setCancelText("取消");
                dialog.setCancelListener(new DismissListener(13));
                dialog.show();
            }
                break;
            case 14:
            {
                final OracleActivity self = (OracleActivity) target;
                // A null Editable counts as an empty question; an empty question shows a toast and
                // stops before any answer is computed.
                String question = self.questionInput.getText() != null ? I0_2.m(self.questionInput) : "";
                if (TextUtils.isEmpty(question)) {
                    Toast.makeText(self.getContext(), "请先输入你的问题", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Hash based on question + today's date for daily consistency
                String dateStr = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
                // Lowercasing and trimming make differently cased or padded forms of one question
                // map to the same key on the same day.
                String key = question.toLowerCase().trim() + "|" + dateStr;
                // The remainder is taken before abs, so even Integer.MIN_VALUE yields 0 to 37;
                // e.g. a hash of -45 gives -45 % 38 = -7, so index 7. ANSWERS needs at least 38
                // rows, each holding the advice at 0 and its type at 1.
                int index = Math.abs(key.hashCode() % 38);
                String[] answer = OracleActivity.ANSWERS[index];
                String ansType = answer[1];
                final String title;
                int color;
                // The type string picks the one-character title and the result colour; an unknown
                // type falls back to "?" with purple.
                switch (ansType) {
                    case "positive":
                        title = "是";
                        color = 0xFF16A34A;
                        break;
                    case "negative":
                        title = "否";
                        color = 0xFFEF4444;
                        break;
                    case "wisdom":
                        title = "悟";
                        color = 0xFFFFB300;
                        break;
                    default:
                        title = "?";
                        color = 0xFF6A1B9A;
                        break;
                }

                // resultView's background must be a GradientDrawable, since the result colour is
                // applied through that cast.
                self.answerText.setText(title);
                self.adviceText.setText(answer[0]);
                self.hintText.setVisibility(View.GONE);
                ((GradientDrawable) self.resultView.getBackground()).setColor(color);
                // Show result with scale animation
                self.resultPanel.setVisibility(View.VISIBLE);
                // The panel starts transparent at half size, then grows to full size over 600 ms;
                // the OvershootInterpolator briefly passes scale 1 before settling.
                self.resultPanel.setAlpha(0f);
                self.resultPanel.setScaleX(0.5f);
                self.resultPanel.setScaleY(0.5f);
                self.resultPanel.animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(600).setInterpolator(new OvershootInterpolator()).start();
            }
                break;
            case 15:
            {
                final ChengyuQueryActivity self = (ChengyuQueryActivity) target;
                self.search();
            }
                break;
            case 16:
            {
                ColorPickerActivity self = (ColorPickerActivity) target;
                // The hex string is copied with the clip label "hex" and echoed in a toast; if no
                // clipboard service comes back, nothing is copied and no toast shows.
                String hex = AppUtils.toHexString(self.currentColor, true);
                ClipboardManager clipboard = (ClipboardManager) self.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                if (clipboard != null) {
                    clipboard.setPrimaryClip(ClipData.newPlainText("hex", hex));
                    Toast.makeText(self.getContext(), "已复制HEX: " + hex, Toast.LENGTH_SHORT).show();
                }
            }
                break;
            case 17:
            {
                DeviceInfoDialog self = (DeviceInfoDialog) target;
                try {
                    // Uses the older android.text.ClipboardManager setText call; any exception
                    // from building the report or from writing it shows the failure toast instead.
                    android.text.ClipboardManager cm = (android.text.ClipboardManager)
                            self.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    if (cm != null) {
                        cm.setText(self.buildReport());
                        Toast.makeText(self.getContext(), "已复制到剪贴板", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(self.getContext(), "复制失败", Toast.LENGTH_SHORT).show();
                }
            }
                break;
            case 18:
            {
                final ExpressQueryHelper self = (ExpressQueryHelper) target;
                self.onSearch();
            }
                break;
            case 19:
            {
                final GoldPriceActivity self = (GoldPriceActivity) target;
                // The current price is reloaded first, then the history for the span already
                // chosen, so a refresh keeps the selected range.
                self.loadCurrentPrice();
                self.loadHistory(self.selectedDays);
            }
                break;
            case 20:
            {
                final HistoryTodayDialog self = (HistoryTodayDialog) target;
                SheetDialog dialog = SheetDialog.create(self.getContext(), R.layout.dialog_date_native);
                dialog.setTitle("选择日期");
                dialog.setExpanded(true);

                final WheelPickerView pm = (WheelPickerView) SheetDialog.contentView.findViewById(R.id.dateMonth);
                final WheelPickerView pd = (WheelPickerView) SheetDialog.contentView.findViewById(R.id.dateDay);
                final TextView tvDate = (TextView) SheetDialog.contentView.findViewById(R.id.tvPickedDate);
                
                // Hide year picker
                SheetDialog.contentView.findViewById(R.id.dateYear).setVisibility(View.GONE);
                SheetDialog.contentView.findViewById(R.id.unitYear).setVisibility(View.GONE);

                // self.month is 1-based here, matching the wheel's 1 to 12 range.
                pm.setRange(1, 12, self.month);
                pm.setWrap(false);
                pm.setFormat("%02d");

                int maxD;
                // February is fixed at 29 days so Feb 29 can be picked in any year; other months
                // take their length in year 2000, e.g. month 4 sets Calendar month 3 and gives 30.
                if (self.month == 2) {
                    maxD = 29;
                } else {
                    Calendar monthCal = Calendar.getInstance();
                    monthCal.set(2000, self.month - 1, 1);
                    maxD = monthCal.getActualMaximum(Calendar.DAY_OF_MONTH);
                }
                pd.setRange(1, maxD, self.day);
                pd.setWrap(false);
                pd.setFormat("%02d");

                int m = pm.getValue();
                int d = pd.getValue();
                if (tvDate != null) {
                    // Month and day are zero-padded, so 3 and 5 show as 03月05日.
                    tvDate.setText(String.format(java.util.Locale.getDefault(), "%02d月%02d日", m, d));
                }
                tvDate.setVisibility(View.VISIBLE);
                // One listener built with code 5 watches both wheels; the confirm handler,
                // CallbackDispatcher with code 9, receives the same two wheels.
                androidx.fragment.app.f_2 listener = new androidx.fragment.app.f_2(5, self, pm, pd, tvDate);

                pm.setOnValueChangedListener(listener);
                pd.setOnValueChangedListener(listener);

                dialog.setConfirmText("确定");
                dialog.setConfirmListener(new CallbackDispatcher(self, pm, pd, 9));

                dialog.setCancelText("取消");
                dialog.setCancelListener(new DismissListener(15));
                dialog.show();
            }
                break;
            case 21:
            {
                final NoiseMeterActivity self = (NoiseMeterActivity) target;
                // A click while recording stops and returns, so the same button toggles between
                // start and stop.
                if (self.isRecording) {
                    self.stopRecording();
                    return;
                }
                if (ContextCompat.checkSelfPermission(self.getContext(), Manifest.permission.RECORD_AUDIO)
                        == PackageManager.PERMISSION_GRANTED) {
                    // getMinBufferSize returns a negative error code for unsupported parameters,
                    // so any non-positive size refuses to record.
                    int minBuf = AudioRecord.getMinBufferSize(
                            44100,
                            AudioFormat.CHANNEL_IN_MONO,
                            AudioFormat.ENCODING_PCM_16BIT);
                    if (minBuf <= 0) {
                        Toast.makeText(self.getContext(), "无法初始化录音", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    try {
                        // The constructor may throw, or return a recorder that failed to
                        // initialize; both paths toast and return, and the second one releases the
                        // recorder first.
                        self.audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
                                44100,
                                AudioFormat.CHANNEL_IN_MONO,
                                AudioFormat.ENCODING_PCM_16BIT,
                                minBuf);
                    } catch (SecurityException | IllegalStateException e) {
                        Toast.makeText(self.getContext(), "录音初始化失败", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (self.audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
                        self.audioRecord.release();
                        Toast.makeText(self.getContext(), "录音初始化失败", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Totals, peak, sample count and the chart are cleared first so a new session
                    // does not mix with the previous one.
                    self.sumDb = 0;
                    self.maxDb = 0;
                    self.sampleCount = 0;
                    self.startTime = 0;
                    TrendChartView chart = self.trendChart;
                    if (chart != null) {
                        chart.values.clear();
                        chart.invalidate();
                    }
                    // Recording starts before the flag, button label and startTime are set; then
                    // the UI tick is posted and the reading thread starts, receiving minBuf
                    // through ActionRunnable with code 11.
                    self.audioRecord.startRecording();
                    self.isRecording = true;
                    self.toggleButton.setText("停止");
                    self.startTime = System.currentTimeMillis();
                    self.handler.post(self.tickRunnable);
                    Thread t = new Thread(new ActionRunnable(self, minBuf, 11), "noise-record");
                    t.start();
                } else {
                    // Without permission, the request goes through the Activity found from the
                    // context, using request code 24065; nothing starts after a grant here, so the
                    // toast asks for a second tap.
                    Activity act = LivePhotoUtils.findActivity(self.getContext());
                    if (act != null) {
                        ActivityCompat.requestPermissions(act,
                                new String[]{Manifest.permission.RECORD_AUDIO},
                                24065);
                    }
                    Toast.makeText(
                            self.getContext(), "请授予麦克风权限后再次点击开始", Toast.LENGTH_SHORT).show();
                }
            }
                break;
            case 22:
            {
                final PhoneLookupDialog self = (PhoneLookupDialog) target;
                self.queryPhone();
            }
                break;
            case 23:
            {
                final GenerateActivity self = (GenerateActivity) target;
                // primaryButton selects number mode and secondaryButton selects list-draw mode;
                // with neither checked the click does nothing.
                boolean hasControlA = self.primaryButton.isChecked();
                if (hasControlA) {
                    // inputWidth, inputHeight and inputBitrate supply min, max and count, with the
                    // fallbacks 0, 100 and 1 passed to parseIntOr.
                    int min = GenerateActivity.parseIntOr(self.inputWidth, 0);
                    int max = GenerateActivity.parseIntOr(self.inputHeight, 100);
                    int count = GenerateActivity.parseIntOr(self.inputBitrate, 1);
                    boolean noRepeat = self.checkCapsule.checked;

                    if (max < min) {
                        Toast.makeText(self.getContext(), "最大值不能小于最小值", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (count <= 0) count = 1;
                    // Both ends are inclusive: min 1 and max 6 give range 6, so min +
                    // nextInt(range) yields 1 to 6, and a request for 7 distinct numbers is
                    // refused.
                    int range = max - min + 1;
                    if (noRepeat && count > range) {
                        Toast.makeText(self.getContext(), "范围不足，无法生成不重复的数量", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    final int finalCount = count;

                    StringBuilder sb = new StringBuilder();
                    java.util.Random r = self.random;
                    if (noRepeat) {
                        java.util.HashSet<Integer> set = new java.util.HashSet<>();
                        // Draws repeat until count distinct values exist, which the range check
                        // guarantees can happen; lines follow HashSet iteration order, not draw
                        // order.
                        while (set.size() < finalCount) {
                            int num = min + r.nextInt(range);
                            set.add(num);
                        }
                        int i2 = 1;
                        for (int num : set) {
                            if (i2 > 1) {
                                sb.append("\n");
                            }
                            sb.append(String.format(java.util.Locale.CHINA, "第 %d 个：%d", i2, num));
                            i2++;
                        }
                    } else {
                        // Repeats are allowed here; each line is an independent draw.
                        for (int i2 = 1; i2 <= finalCount; i2++) {
                            if (i2 > 1) {
                                sb.append("\n");
                            }
                            int num = min + r.nextInt(range);
                            sb.append(String.format(java.util.Locale.CHINA, "第 %d 个：%d", i2, num));
                        }
                    }
                    self.statusText.setText(sb.toString());
                } else {
                    boolean hasControlB = self.secondaryButton.isChecked();
                    if (hasControlB) {
                        // Options are the non-blank trimmed lines of inputFrameRate, and the pick
                        // count comes from inputStart, raised to at least 1.
                        String input = self.inputFrameRate.getText() != null ? self.inputFrameRate.getText().toString() : "";
                        int count = GenerateActivity.parseIntOr(self.inputStart, 1);
                        if (count <= 0) count = 1;
                        
                        String[] lines = input.split("\n");
                        java.util.List<String> options = new java.util.ArrayList<>();
                        for (String line : lines) {
                            line = line.trim();
                            if (!TextUtils.isEmpty(line)) {
                                options.add(line);
                            }
                        }
                        if (options.isEmpty()) {
                            Toast.makeText(self.getContext(), "请先输入候选项（每行一个）", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        // Asking for more picks than there are options shows a toast and then
                        // draws every option.
                        if (count > options.size()) {
                            Toast.makeText(self.getContext(), "候选项不足，已按不重复抽取全部", Toast.LENGTH_SHORT).show();
                            count = options.size();
                        }
                        // Shuffling and taking the first count entries gives distinct picks, e.g.
                        // 5 options with count 2 yields two different lines; this uses
                        // Collections.shuffle's own randomness, not self.random.
                        java.util.Collections.shuffle(options);
                        
                        StringBuilder sb = new StringBuilder();
                        for (int i2 = 0; i2 < count; i2++) {
                            if (i2 > 0) {
                                sb.append("\n");
                            }
                            sb.append(String.format(java.util.Locale.CHINA, "抽中第 %d 个：%s", i2 + 1, options.get(i2)));
                        }
                        self.statusText.setText(sb.toString());
                    }
                }
            }
                break;
            case 24:
            {
                TeleprompterDetailsActivity self = (TeleprompterDetailsActivity) target;
                // With no scrollAnimator the click is ignored; otherwise each click flips between
                // paused and running.
                if (self.scrollAnimator != null) {
                    if (self.scrollAnimator.isPaused()) {
                        self.scrollAnimator.resume();
                    } else {
                        self.scrollAnimator.pause();
                    }
                }
            }
                break;
            case 25:
            {
                ToolDialogB self = (ToolDialogB) target;
                // Once computing is set, further clicks return here at once.
                if (self.computing) return;
                String bText = self.leftInput.getText() != null ? self.leftInput.getText().toString() : "";
                String aText = self.rightInput.getText() != null ? self.rightInput.getText().toString() : "";
                // One empty side is accepted; only two empty sides are refused.
                if (bText.isEmpty() && aText.isEmpty()) {
                    Toast.makeText(self.getContext(), "请输入要对比的文本", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The flag is set and the divider disabled before the worker starts, so a fast
                // second tap cannot start another comparison.
                self.computing = true;
                self.divider.setEnabled(false);
                // Both texts are passed twice to BackgroundTask2 with code 2, and the comparison
                // runs on a thread named TextCompare-worker, away from the UI thread.
                Thread worker = new Thread(new BackgroundTask2(self, bText, aText, bText, aText, 2), "TextCompare-worker");
                worker.start();
            }
                break;
            default:
            {
                WoodenFishActivity self = (WoodenFishActivity) target;
                self.tapFish();
            }
            break;
        }
    }
}
