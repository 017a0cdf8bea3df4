/*
 * Handles clicks on the teleprompter settings screen: actions 0 and 1 open the color picker with
 * true or false, and any other action starts TeleprompterDetailsActivity carrying the entered
 * text, both colors and the two values.
 */
package com.galderix.kit.ui.toolbox;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import text.StringUtils;

public final class TeleprompterClickListener implements View.OnClickListener {
    public final int action;
    public final GradientSettingsActivity panel;

    public TeleprompterClickListener(GradientSettingsActivity gradientSettingsActivity, int action) {
        this.action = action;
        this.panel = gradientSettingsActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                this.panel.showColorPicker(true);
                return;
            case 1:
                this.panel.showColorPicker(false);
                return;
            default:
                GradientSettingsActivity gradientSettingsActivity = this.panel;
                EditText editText = gradientSettingsActivity.inputText;
                // With no input field nothing happens; empty text shows a toast and no activity
                // starts.
                if (editText != null) {
                    String text = StringUtils.readText(editText);
                    if (text.isEmpty()) {
                        Toast.makeText(gradientSettingsActivity.getContext(), "请先输入台词", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    Intent intent = new Intent(gradientSettingsActivity.getContext(), TeleprompterDetailsActivity.class);
                    intent.putExtra("nr", text);
                    // Masking with 0xFFFFFF drops the alpha byte and %06X pads to six hex digits,
                    // so 0xFF00A0FF becomes "#00A0FF" and 0xFF0000FF becomes "#0000FF"; the
                    // background color below is formatted the same way.
                    intent.putExtra("wzys", String.format("#%06X", Integer.valueOf(gradientSettingsActivity.textColor & 16777215)));
                    intent.putExtra("dx", gradientSettingsActivity.firstValue);
                    intent.putExtra("sd", gradientSettingsActivity.secondValue);
                    intent.putExtra("bjys", String.format("#%06X", Integer.valueOf(gradientSettingsActivity.backgroundColor & 16777215)));
                    gradientSettingsActivity.getContext().startActivity(intent);
                    return;
                }
                return;
        }
    }
}
