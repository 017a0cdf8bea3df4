/*
 * Builds a screen with two option panels switched by a Material toggle group, several numeric
 * input fields, a checkbox capsule and a generate button. onCreate binds the views and paints
 * gradient backgrounds on the button and the result area. It tints the toggle buttons so that only
 * the checked one is filled. It then registers CheckedDispatcher on the group and
 * ColorPreviewClickListener on the button. showPanel swaps the visible panel and resets the status
 * line. parseIntOr reads the numeric fields with a fallback.
 */
package com.galderix.kit.ui.toolbox;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.textfield.TextInputEditText;
import com.galderix.kit.R;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.widget.CheckBoxCapsule;

import java.util.Random;

import base.BaseActivity;
import handlers.ColorPreviewClickListener;
import common.ViewUtils;

public final class GenerateActivity extends BaseActivity {

    public View generateView;
    public View panelFirst;
    public View panelSecond;
    public MaterialButtonToggleGroup toggleGroup;
    public MaterialButton primaryButton;
    public MaterialButton secondaryButton;
    public TextInputEditText inputWidth;
    public TextInputEditText inputHeight;
    public TextInputEditText inputBitrate;
    public TextInputEditText inputFrameRate;
    public TextInputEditText inputStart;
    public CheckBoxCapsule checkCapsule;
    public TextView statusText;
    public RelativeLayout resultLayout;
    public final Random random;

    public GenerateActivity(Context context) {
        super(context);
        random = new Random();
    }

    /**
     * Shows at most one panel. Position 0 makes the first panel VISIBLE (0) and the second GONE
     * (8), position 1 does the reverse, and any other position hides both. The status text goes
     * back to its fixed start prompt on every call.
     */
    public final void showPanel(int position) {
        this.panelFirst.setVisibility(position == 0 ? 0 : 8);
        this.panelSecond.setVisibility(position == 1 ? 0 : 8);
        this.statusText.setText("\u70b9\u51fb\u300c\u751f\u6210\u300d\u5f00\u59cb");
    }

    /**
     * Returns the trimmed field as an int, or the fallback i when the field or its text is null,
     * blank or not a valid int. For example, " 42 " gives 42 and "" gives i. Both "4.5" and
     * "99999999999" make parseInt throw, so they also give i.
     */
    public static int parseIntOr(TextInputEditText textInputEditText, int i) {
        if (textInputEditText == null || textInputEditText.getText() == null) {
            return i;
        }
        try {
            String string = textInputEditText.getText().toString().trim();
            return TextUtils.isEmpty(string) ? i : Integer.parseInt(string);
        } catch (Exception unused) {
            return i;
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generate);
        this.toggleGroup = (MaterialButtonToggleGroup) findViewById(R.id.generate_toggle_group);
        this.primaryButton = (MaterialButton) findViewById(R.id.generate_option_button1);
        this.secondaryButton = (MaterialButton) findViewById(R.id.generate_option_button2);
        this.panelFirst = findViewById(R.id.generate_panel_first);
        this.panelSecond = findViewById(R.id.generate_panel_second);
        this.inputWidth = (TextInputEditText) findViewById(R.id.input_width);
        this.inputHeight = (TextInputEditText) findViewById(R.id.input_height);
        this.inputBitrate = (TextInputEditText) findViewById(R.id.input_bitrate);
        this.checkCapsule = (CheckBoxCapsule) findViewById(R.id.check_capsule);
        this.inputFrameRate = (TextInputEditText) findViewById(R.id.input_frame_rate);
        this.inputStart = (TextInputEditText) findViewById(R.id.input_start_number);
        this.generateView = findViewById(R.id.generate_button);
        AppUtils.setGradientBackground(this.generateView, GradientDrawable.Orientation.TL_BR, new int[]{getContext().getColor(R.color.c_main), getContext().getColor(R.color.c_0_60)});
        this.statusText = (TextView) findViewById(R.id.text_video_status);
        this.resultLayout = (RelativeLayout) findViewById(R.id.result_layout);
        // The tint list has two states. Checked buttons get c_0_50. The empty state set matches
        // every other state and gets 0, which is fully transparent. The checked entry must come
        // first because the first matching state set wins.
        ColorStateList colorStateList = new ColorStateList(new int[][]{new int[]{android.R.attr.state_checked}, new int[0]}, new int[]{getContext().getColor(R.color.c_0_50), 0});
        this.primaryButton.setBackgroundTintList(colorStateList);
        this.secondaryButton.setBackgroundTintList(colorStateList);
        // The result layout gets the same two-color diagonal gradient as the other toolbox
        // screens, without corner radii.
        AppUtils.setGradientBackground(this.resultLayout, GradientDrawable.Orientation.TL_BR, new int[]{getContext().getColor(R.color.c_c), getContext().getColor(R.color.c_0_50)});
        this.toggleGroup.addOnButtonCheckedListener(new CheckedDispatcher(this, 2));
        this.generateView.setOnClickListener(new ColorPreviewClickListener(this, 23));
        ViewUtils.attachShowListener(this);
        ViewUtils.postToView(findViewById(android.R.id.content));
    }
}
