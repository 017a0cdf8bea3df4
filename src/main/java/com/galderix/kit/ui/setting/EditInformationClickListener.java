/*
 * Dispatches the taps of the edit-profile screen by the method code fixed at construction.
 * Depending on the code, it closes the screen, starts a single-image pick, or opens a name or
 * introduction dialog prefilled from the cached user. It can also show the activity's picker or
 * build a three-wheel date dialog. The dialogs and the image pick pass their results to
 * EditInformationCallback, whose own method code chooses how the result is saved, while
 * BirthdayPickerListener keeps the date wheels consistent.
 */
package com.galderix.kit.ui.setting;

import common.CardDialog;

import android.text.TextUtils;
import android.widget.TextView;


import listener.DismissListener;

import com.galderix.kit.bean.User;
import com.galderix.kit.ui.toolbox.WheelPickerView;
import com.galderix.kit.utils.LivePhotoUtils;
import com.galderix.kit.utils.UserManager;

import java.util.Calendar;

/**
 * 编辑信息页的点击监听。
 * <p>
 * 0=关闭页面 / 1=选择头像图片 / 2=修改名字弹窗 / 3=显示选择弹窗 / 4=修改简介弹窗 / 其他=选择生日日期
 */
public final class EditInformationClickListener implements android.view.View.OnClickListener {

    public final int method;
    public final EditInformationActivity activity;

    public EditInformationClickListener(EditInformationActivity activity, int method) {
        this.method = method;
        this.activity = activity;
    }

    @Override
    public final void onClick(android.view.View view) {
        EditInformationActivity a = activity;
        switch (method) {
            case 0: {
                a.finish();
                break;
            }
            case 1: {
                // Asks for one image; the chosen paths arrive in EditInformationCallback.deliver,
                // which opens the crop screen.
                LivePhotoUtils.pickImagesWithPermission(a, 1, new EditInformationCallback(a, 0));
                break;
            }
            case 2: {
                User u2 = new UserManager(a).loadUser();
                // Without a cached user, the tap does nothing.
                if (u2 == null) break;
                CardDialog dlg0 = CardDialog.showLayoutDialog(a, 2131558537);
                dlg0.setFooterText("修改名字");
                dlg0.setSubtitleText("名字长度最大不能超过 10 位");
                dlg0.setInputText(!TextUtils.isEmpty(u2.getName()) ? u2.getName() : "");
                dlg0.setInputHint("请输入新的名字");
                dlg0.setCancelable(true);
                dlg0.setSecondaryText("确定");
                // Method 4 is not 3, so the callback takes its name branch. The confirm action is
                // the secondary button, and cancel is the positive one.
                dlg0.setSecondaryClickListener(new EditInformationCallback(a, dlg0, 4));
                dlg0.setPositiveText("取消");
                dlg0.setPositiveClickListener(new DismissListener(13));
                dlg0.showDialog();
                break;
            }
            case 3: {
                if (a.picker != null) {
                    a.picker.show();
                }
                break;
            }
            case 4: {
                User u3 = new UserManager(a).loadUser();
                if (u3 == null) break;
                CardDialog dlg1 = CardDialog.showLayoutDialog(a, 2131558537);
                dlg1.setFooterText("修改简介");
                dlg1.setSubtitleText("简介长度最大不能超过 50 位");
                // Stored introductions keep line breaks as a backslash followed by n; these are
                // turned back into real line breaks for editing.
                dlg1.setInputText(!TextUtils.isEmpty(u3.getIntroduce()) ? u3.getIntroduce().replace("\\n", "\n") : "");
                dlg1.setInputHint("请输入新的简介");
                dlg1.setCancelable(true);
                dlg1.setSecondaryText("确定");
                // Method 3 routes the confirm to the introduction branch, which has the
                // 50-character check.
                dlg1.setSecondaryClickListener(new EditInformationCallback(a, dlg1, 3));
                dlg1.setPositiveText("取消");
                dlg1.setPositiveClickListener(new DismissListener(13));
                dlg1.showDialog();
                break;
            }
            default: {
                User u4 = new UserManager(a).loadUser();
                Calendar current = Calendar.getInstance();
                // A saved birthday is in seconds since the epoch. A missing, zero or negative
                // value leaves the current moment as the default.
                if (u4 != null && u4.getBir() != null && u4.getBir().intValue() > 0) {
                    current.setTimeInMillis((long) u4.getBir().intValue() * 1000L);
                }
                EditInformationCallback cb = new EditInformationCallback(a, 2);
                Calendar today = Calendar.getInstance();
                Calendar selected = current != null ? current : Calendar.getInstance();
                // A stored date in the future is replaced by today, so the selection stays within
                // the caps used below.
                if (selected.after(today)) {
                    selected = today;
                }
                // Today's values set the upper bounds; Calendar fields 1, 2 and 5 are the year,
                // zero-based month and day of month.
                int maxYear = today.get(1);
                int maxMonth = today.get(2);
                int maxDay = today.get(5);
                int selYear = selected.get(1);
                int selMonth = selected.get(2);
                int selDay = selected.get(5);
                CardDialog dlg2 = CardDialog.showLayoutDialog(a, 2131558529);
                dlg2.setFooterText("选择日期");
                dlg2.setCancelable(true);
                WheelPickerView yearPk = (WheelPickerView) CardDialog.dialogView.findViewById(2131363907);
                WheelPickerView monthPk = (WheelPickerView) CardDialog.dialogView.findViewById(2131363906);
                WheelPickerView dayPk = (WheelPickerView) CardDialog.dialogView.findViewById(2131363903);
                TextView tv = (TextView) CardDialog.dialogView.findViewById(2131363385);
                yearPk.setRange(1900, maxYear, selYear);
                yearPk.setWrap(false);
                yearPk.setFormat("%d");
                // The month wheel is one-based, hence the + 1 on both the cap and the selection.
                // In the current year it stops at this month, so a zero-based maxMonth of 4 gives
                // the range 1..5.
                monthPk.setRange(1, selYear == maxYear ? maxMonth + 1 : 12, selMonth + 1);
                monthPk.setWrap(false);
                monthPk.setFormat("%02d");
                int dayUpper;
                // Only the current month of the current year is capped at today; other months use
                // their real length.
                if (selYear == maxYear && selMonth == maxMonth) {
                    dayUpper = maxDay;
                } else {
                    Calendar monthStart = Calendar.getInstance();
                    monthStart.set(selYear, selMonth, 1);
                    dayUpper = monthStart.getActualMaximum(5);
                }
                dayPk.setRange(1, dayUpper, selDay);
                dayPk.setWrap(false);
                dayPk.setFormat("%02d");
                // Shows the initial selection before any wheel moves, converting the month wheel
                // back to zero-based.
                EditInformationActivity.setDateText(tv, yearPk.getValue(),
                        monthPk.getValue() - 1, dayPk.getValue());
                tv.setVisibility(android.view.View.VISIBLE);
                // One listener serves all three wheels and caps them at today's year, month and
                // day.
                BirthdayPickerListener changeL = new BirthdayPickerListener(a, yearPk, monthPk,
                        dayPk, maxYear, maxMonth, maxDay, tv);
                yearPk.setOnValueChangedListener(changeL);
                monthPk.setOnValueChangedListener(changeL);
                dayPk.setOnValueChangedListener(changeL);
                dlg2.setSecondaryText("确定");
                // Confirm closes the dialog and saves the chosen date (month wheel is 1-based).
                dlg2.setSecondaryClickListener((android.view.View.OnClickListener) v -> {
                    dlg2.dismiss();
                    cb.saveBirthday(yearPk.getValue(), monthPk.getValue() - 1, dayPk.getValue());
                });
                dlg2.setPositiveText("取消");
                dlg2.setPositiveClickListener(new DismissListener(13));
                dlg2.showDialog();
                break;
            }
        }
    }
}
