package androidx.fragment.app;

import android.widget.TextView;

import app.dispatch.SelectionDialogCallback;
import com.galderix.kit.ui.login.ImagePickCallback;
import com.galderix.kit.ui.toolbox.Callback;
import com.galderix.kit.ui.toolbox.WheelPickerView;
import com.galderix.kit.utils.EmojiPickListener;

import java.util.Calendar;
import java.util.Locale;

import dialog.ConfirmDialog;

/**
 * The app's date-wheel listener (ClickDispatcher). Kinds 1 and 3 are the confirm button of the
 * year, month and day wheels: it hands the picked date (month zero-based) to the register screen's
 * ImagePickCallback (kind 1) or the SelectionDialogCallback (kind 3) and closes the dialog. Kind 5
 * follows the month and day wheels of the history-today tool: the day range follows the month
 * (February always 29 days) and the label shows "MM月DD日".
 */
public final class f_2 implements Callback, EmojiPickListener {
    public final int kind;
    // Kind 3: the year wheel; kind 5: the HistoryTodayDialog.
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;

    public f_2(int kind, Object first, Object second, Object third, Object fourth) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
    }

    @Override
    public void onEmojiPicked(ConfirmDialog dialog) {
        int year = ((WheelPickerView) this.first).getValue();
        int month = ((WheelPickerView) this.second).getValue() - 1;
        int day = ((WheelPickerView) this.third).getValue();
        if (this.kind == 1) ((ImagePickCallback) this.fourth).onDateSelected(year, month, day);
        else ((SelectionDialogCallback) this.fourth).onDateSelected(year, month, day);
        dialog.dismiss();
    }

    @Override
    public void onComplete() {
        WheelPickerView monthPicker = (WheelPickerView) this.second;
        WheelPickerView dayPicker = (WheelPickerView) this.third;
        int month = monthPicker.getValue();
        int max;
        if (month == 2) {
            max = 29;
        } else {
            Calendar monthCal = Calendar.getInstance();
            monthCal.set(2000, month - 1, 1);
            max = monthCal.getActualMaximum(Calendar.DAY_OF_MONTH);
        }
        int day = Math.min(dayPicker.getValue(), max);
        dayPicker.setRange(1, max, day);
        ((TextView) this.fourth).setText(String.format(Locale.getDefault(), "%02d月%02d日", month, dayPicker.getValue()));
    }
}
