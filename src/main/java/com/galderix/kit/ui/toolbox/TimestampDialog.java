/*
 * Dialog for showing the current Unix timestamp and converting across a fixed list of time zones.
 * onCreate binds the views, paints gradient backgrounds and posts tickRunnable to a main-looper
 * Handler. It also attaches a TimestampClickListener to each button, each with its own action
 * code, and builds three DropdownPopupHelper selectors for unit, zone and date zone. dismiss
 * removes the pending tick, sets stopped and closes any open dropdown before calling
 * super.dismiss. refreshTime writes the current time into the view, and the copy helpers put text
 * on the system clipboard.
 */
package com.galderix.kit.ui.toolbox;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.textfield.TextInputEditText;

import com.galderix.kit.utils.AppUtils;
import base.BaseActivity;
import common.ViewUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class TimestampDialog extends BaseActivity {
    /**
     * Index 0 is seconds and index 1 is milliseconds. onCreate indexes this array with unitIndex,
     * so that field must be 0 or 1.
     */
    public static final String[] TIME_UNITS = new String[]{"秒 (s)", "毫秒 (ms)"};
    /**
     * Zone IDs; the same list backs both the zone dropdown and the date-zone dropdown.
     */
    public static final String[] TIME_ZONES = new String[]{"UTC", "Asia/Shanghai", "Asia/Tokyo", "Asia/Hong_Kong", "Asia/Seoul", "Asia/Singapore", "Asia/Kolkata", "Asia/Dubai", "Europe/London", "Europe/Paris", "Europe/Moscow", "America/New_York", "America/Chicago", "America/Los_Angeles", "Australia/Sydney"};

    /**
     * Chooses what refreshTime shows: false, the default, gives whole seconds, and true gives raw
     * milliseconds.
     */
    public boolean millisMode;
    public Handler uiHandler;
    public ViewTaskRunnable tickRunnable;
    /**
     * Set only by dismiss, and only when the handler exists, right after the tick callback is
     * removed.
     */
    public boolean stopped;
    public TextView timestampText;
    public TextView unitNameText;
    public TextInputEditText timestampInput;
    public TextView unitLabel;
    public TextView zoneLabel;
    public View unitButton;
    public View zoneButton;
    public View nowButton;
    public View dateButton;
    public TextView dateLabel;
    public ImageView dateIcon;
    public TextInputEditText dateInput;
    public TextView dateZoneLabel;
    public View dateZoneButton;
    public View dateResultButton;
    public TextView dateResultLabel;
    public TextView unitValueLabel;
    public ImageView dateCopyIcon;
    public DropdownPopupHelper unitSelector;
    public DropdownPopupHelper zoneSelector;
    public DropdownPopupHelper dateZoneSelector;
    /**
     * These indices are zero unless assigned before onCreate, which seeds each dropdown's initial
     * selection from them.
     */
    public int unitIndex;
    public int zoneIndex;
    public int dateZoneIndex;
    public TextView currentTimeLabel;
    public View copyButton;
    public View toggleUnitButton;
    public View refreshButton;
    public ImageView copyIcon;
    public RelativeLayout gradientLayout;

    public TimestampDialog(Context context) {
        super(context);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(2131558594);
        Window window = this.getWindow();
        if (window != null) {
            window.setSoftInputMode(16);
        }

        this.timestampText = this.findViewById(2131363628);
        this.unitNameText = this.findViewById(2131363629);
        this.copyButton = this.findViewById(2131362118);
        this.toggleUnitButton = this.findViewById(2131362042);
        this.refreshButton = this.findViewById(2131362092);
        this.copyIcon = this.findViewById(2131362699);
        this.currentTimeLabel = this.findViewById(2131363719);
        this.timestampInput = this.findViewById(2131362417);
        this.unitLabel = this.findViewById(2131363797);
        this.zoneLabel = this.findViewById(2131363788);
        this.unitButton = this.findViewById(2131362127);
        this.zoneButton = this.findViewById(2131362119);
        this.nowButton = this.findViewById(2131362069);
        this.dateButton = this.findViewById(2131362037);
        AppUtils.setGradientBackground(this.dateButton, GradientDrawable.Orientation.TL_BR, (new int[]{this.getContext().getColor(2131100472), this.getContext().getColor(2131100470)}));
        this.dateLabel = this.findViewById(2131363751);
        this.dateIcon = this.findViewById(2131362054);
        this.dateInput = this.findViewById(2131362391);
        this.dateZoneLabel = this.findViewById(2131363789);
        this.dateZoneButton = this.findViewById(2131362120);
        this.dateResultButton = this.findViewById(2131362036);
        AppUtils.setGradientBackground(this.dateResultButton, GradientDrawable.Orientation.TL_BR, (new int[]{this.getContext().getColor(2131100472), this.getContext().getColor(2131100470)}));
        this.dateResultLabel = this.findViewById(2131363747);
        this.unitValueLabel = this.findViewById(2131363752);
        this.dateCopyIcon = this.findViewById(2131362043);
        this.gradientLayout = this.findViewById(2131363477);
        this.unitValueLabel.setText(TIME_UNITS[this.unitIndex]);
        ViewUtils.attachShowListener(this);
        ViewUtils.postToView(this.findViewById(16908290));
        AppUtils.setGradientBackground(this.gradientLayout, GradientDrawable.Orientation.TL_BR, (new int[]{this.getContext().getColor(2131100550), this.getContext().getColor(2131100471)}));
        // Because the handler is on the main looper, tickRunnable runs on the UI thread. dismiss
        // removes it through this same handler.
        this.uiHandler = new Handler(Looper.getMainLooper());
        this.tickRunnable = new ViewTaskRunnable(this, 5);
        // The first tick is posted immediately rather than after a delay.
        this.uiHandler.post(this.tickRunnable);
        this.copyButton.setOnClickListener(new TimestampClickListener(this, 2));
        this.toggleUnitButton.setOnClickListener(new TimestampClickListener(this, 3));
        this.refreshButton.setOnClickListener(new TimestampClickListener(this, 4));
        // Each list is a mutable ArrayList copy of a constant array. The single zoneOptions object
        // is passed to both zone selectors.
        List<String> unitOptions = new ArrayList<>(Arrays.asList(TIME_UNITS));
        List<String> zoneOptions = new ArrayList<>(Arrays.asList(TIME_ZONES));
        // Each selector is created with its anchor button and label, seeded with its index field,
        // and given an OptionSelectListener with code 0, 1 or 2. Its anchor then gets its own
        // TimestampClickListener.
        this.unitSelector = new DropdownPopupHelper(this.unitButton, this.unitLabel, null);
        this.unitSelector.setItems(unitOptions);
        this.unitSelector.select(this.unitIndex, false);
        this.unitSelector.listener = new OptionSelectListener(this, 0);
        this.unitButton.setOnClickListener(new TimestampClickListener(this, 9));
        this.zoneSelector = new DropdownPopupHelper(this.zoneButton, this.zoneLabel, null);
        this.zoneSelector.setItems(zoneOptions);
        this.zoneSelector.select(this.zoneIndex, false);
        this.zoneSelector.listener = new OptionSelectListener(this, 1);
        this.zoneButton.setOnClickListener(new TimestampClickListener(this, 10));
        this.dateZoneSelector = new DropdownPopupHelper(this.dateZoneButton, this.dateZoneLabel, null);
        this.dateZoneSelector.setItems(zoneOptions);
        this.dateZoneSelector.select(this.dateZoneIndex, false);
        this.dateZoneSelector.listener = new OptionSelectListener(this, 2);
        this.dateZoneButton.setOnClickListener(new TimestampClickListener(this, 1));
        this.nowButton.setOnClickListener(new TimestampClickListener(this, 0));
        this.dateButton.setOnClickListener(new TimestampClickListener(this, 5));
        this.dateResultButton.setOnClickListener(new TimestampClickListener(this, 6));
        this.dateIcon.setOnClickListener(new TimestampClickListener(this, 7));
        this.dateCopyIcon.setOnClickListener(new TimestampClickListener(this, 8));
    }

    @Override
    public final void dismiss() {
        // uiHandler is null when onCreate never reached that point, in which case there is no tick
        // to remove.
        if (this.uiHandler != null) {
            this.uiHandler.removeCallbacks(this.tickRunnable);
            this.stopped = true;
        }

        // Exceptions from closing the popups are swallowed so that super.dismiss below always
        // runs.
        try {
            // Close any dropdown whose popup is still open
            if (this.unitSelector != null && this.unitSelector.popupLayout != null) {
                this.unitSelector.dismiss();
            }

            if (this.zoneSelector != null && this.zoneSelector.popupLayout != null) {
                this.zoneSelector.dismiss();
            }

            if (this.dateZoneSelector != null && this.dateZoneSelector.popupLayout != null) {
                this.dateZoneSelector.dismiss();
            }
        } catch (Exception ignored) {
        }

        super.dismiss();
    }

    public final void refreshTime() {
        // Integer division truncates: for example, 12345 ms shows as 12 seconds.
        long now = System.currentTimeMillis();
        if (this.millisMode) {
            this.timestampText.setText(String.valueOf(now));
            this.unitNameText.setText("毫秒");
        } else {
            this.timestampText.setText(String.valueOf(now / 1000L));
            this.unitNameText.setText("秒");
        }

    }

    public final void copyTextView(TextView view) {
        CharSequence text = view.getText();
        // Null or empty text shows a toast and leaves the clipboard untouched.
        if (text != null && text.length() != 0) {
            this.copyToClipboard(text.toString());
        } else {
            Toast.makeText(this.getContext(), "无内容可复制", 0).show();
        }
    }

    public final void copyToClipboard(String text) {
        ClipboardManager clipboard = (ClipboardManager)this.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // If the clipboard service is unavailable, nothing is copied and no confirmation toast
        // appears.
        if (clipboard != null) {
            // The clip is labelled timestamp whatever text is copied.
            clipboard.setPrimaryClip(ClipData.newPlainText("timestamp", text));
            Toast.makeText(this.getContext(), "已复制", 0).show();
        }

    }
}
