/*
 * Routes TimestampDialog clicks by action code between timestamps and dates. It fills in the
 * current time, toggles millisecond display and pause, and converts a timestamp to "yyyy-MM-dd
 * HH:mm:ss" text in the zone at zoneIndex. It also converts such text back to a number in the zone
 * at dateZoneIndex, copies results and opens the unit and zone pickers. unitIndex 0 is handled as
 * seconds in every conversion, and the indices come from OptionSelectListener.
 */
package com.galderix.kit.ui.toolbox;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.galderix.kit.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class TimestampClickListener implements View.OnClickListener
{
    public final TimestampDialog owner;
    public final int action;
    public TimestampClickListener(TimestampDialog owner, int action){
        this.action = action;
        this.owner = owner;
    }
    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0: {
                TimestampDialog dialog = this.owner;
                long currentTimeMillis = System.currentTimeMillis();
                // Milliseconds are written only for unitIndex 1. Any other index gets seconds by
                // integer division, which drops the remainder.
                if (dialog.unitIndex == 1) {
                    dialog.timestampInput.setText(String.valueOf(currentTimeMillis));
                } else {
                    dialog.timestampInput.setText(String.valueOf(currentTimeMillis / 1000));
                }
                break;
            }
            case 1: {
                this.owner.dateZoneSelector.show();
                break;
            }
            case 2: {
                TimestampDialog dialog = this.owner;
                // Flips millisMode, then refreshTime redraws with the new setting.
                dialog.millisMode = !dialog.millisMode;
                dialog.refreshTime();
                break;
            }
            case 3: {
                TimestampDialog dialog = this.owner;
                dialog.copyToClipboard(dialog.timestampText.getText().toString());
                break;
            }
            case 4: {
                TimestampDialog dialog = this.owner;
                // Toggles pause, swapping the icon and label between the play/"继续" look and the
                // copy/"暂停" look. Only resuming posts tickRunnable to uiHandler; pausing posts
                // nothing here.
                dialog.stopped = !dialog.stopped;
                if (dialog.stopped) {
                    dialog.copyIcon.setImageResource(R.drawable.ic_play);
                    dialog.copyIcon.setColorFilter(dialog.getContext().getColor(R.color.gradient_color_2));
                    dialog.currentTimeLabel.setText("继续");
                    dialog.currentTimeLabel.setTextColor(dialog.getContext().getColor(R.color.gradient_color_2));
                } else {
                    dialog.copyIcon.setImageResource(R.drawable.ic_copy);
                    dialog.copyIcon.setColorFilter(-1096636);
                    dialog.currentTimeLabel.setText("暂停");
                    dialog.currentTimeLabel.setTextColor(-1096636);
                    dialog.uiHandler.post(dialog.tickRunnable);
                }
                break;
            }
            case 5: {
                TimestampDialog dialog = this.owner;
                String text;
                if (dialog.timestampInput.getText() == null) {
                    text = "";
                } else {
                    text = com.xiaomi.push.service.I0_2.m(dialog.timestampInput);
                }
                // Blank input stops with a prompt toast before any parsing.
                if (TextUtils.isEmpty(text)) {
                    Toast.makeText(dialog.getContext(), "请输入时间戳", 0).show();
                    return;
                }
                try {
                    long parseLong = Long.parseLong(text);
                    // Seconds are scaled to milliseconds for Date, so 1700000000 becomes
                    // 1700000000000. Any other unit is taken as milliseconds already.
                    if (dialog.unitIndex == 0) {
                        parseLong *= 1000;
                    }
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                    // TimeZone.getTimeZone falls back to GMT for an unknown ID instead of
                    // throwing.
                    simpleDateFormat.setTimeZone(TimeZone.getTimeZone(TimestampDialog.TIME_ZONES[dialog.zoneIndex]));
                    dialog.dateLabel.setText(simpleDateFormat.format(new Date(parseLong)));
                } catch (NumberFormatException unused) {
                    Toast.makeText(dialog.getContext(), "时间戳格式错误", 0).show();
                } catch (Exception e) {
                    Toast.makeText(dialog.getContext(), "转换失败: " + e.getMessage(), 0).show();
                }
                break;
            }
            case 6: {
                TimestampDialog dialog = this.owner;
                String text;
                if (dialog.dateInput.getText() == null) {
                    text = "";
                } else {
                    text = com.xiaomi.push.service.I0_2.m(dialog.dateInput);
                }
                if (TextUtils.isEmpty(text)) {
                    Toast.makeText(dialog.getContext(), "请输入日期时间", 0).show();
                    return;
                }
                try {
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
                    simpleDateFormat.setTimeZone(TimeZone.getTimeZone(TimestampDialog.TIME_ZONES[dialog.dateZoneIndex]));
                    // The text is parsed in the zone at dateZoneIndex. SimpleDateFormat is lenient
                    // by default, so out-of-range fields roll over instead of failing, while text
                    // that does not match the pattern throws ParseException into the catch.
                    Date date = simpleDateFormat.parse(text);
                    if (date == null) {
                        Toast.makeText(dialog.getContext(), "日期格式错误", 0).show();
                        return;
                    }
                    long time = date.getTime();
                    // For seconds, the millisecond value is divided by 1000, truncating any
                    // remainder. unitValueLabel is refreshed so the result is shown with its unit.
                    if (dialog.unitIndex == 0) {
                        time /= 1000;
                    }
                    dialog.dateResultLabel.setText(String.valueOf(time));
                    dialog.unitValueLabel.setText(TimestampDialog.TIME_UNITS[dialog.unitIndex]);
                } catch (Exception e2) {
                    Toast.makeText(dialog.getContext(), "转换失败: " + e2.getMessage(), 0).show();
                }
                break;
            }
            case 7: {
                TimestampDialog dialog = this.owner;
                // Cases 7 and 8 copy the timestamp-to-date result and the date-to-timestamp result
                // respectively.
                dialog.copyTextView(dialog.dateLabel);
                break;
            }
            case 8: {
                TimestampDialog dialog = this.owner;
                dialog.copyTextView(dialog.dateResultLabel);
                break;
            }
            case 9: {
                this.owner.unitSelector.show();
                break;
            }
            // Every action code above 9, and any negative code, opens the zone picker.
            default: {
                this.owner.zoneSelector.show();
                break;
            }
        }
    }

}
