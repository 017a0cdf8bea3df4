/*
 * Drives the gradient tool's buttons, with one listener per button and the action fixed at
 * construction. Action 0 appends a preset color, 1 writes Android GradientDrawable code, 2 writes
 * CSS linear-gradient code, 3 copies the code field, and any other value opens the orientation
 * dropdown. Generated code goes into the owner's hexInput, which the copy action then reads.
 * Copying therefore needs that field filled first, by a generator or by typing. Colors, the
 * orientation index and the lookup tables are all read from GradientActivity.
 */
package com.galderix.kit.ui.toolbox;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.xiaomi.push.service.I0_2;

import java.util.ArrayList;
import java.util.Locale;

public final class GradientCodeClickListener implements View.OnClickListener {
    public final int action;
    public final GradientActivity owner;

    public GradientCodeClickListener(GradientActivity owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        ArrayList<Integer> colors;
        switch (this.action) {
            case 0:
                colors = this.owner.colors;
                // The list is capped at 10 entries; at the cap a toast is shown and nothing
                // changes.
                if (colors.size() < 10) {
                    // Presets are cycled by current size minus two, wrapping with modulo; e.g.
                    // with 3 colors and a 6-entry table the new color is presets[1].
                    int presetIndex = this.owner.colors.size() - 2;
                    int[] presets = GradientActivity.PRESET_COLORS;
                    colors.add(presets[presetIndex % presets.length]);
                    // The list, counter and preview are all refreshed so every view reflects the
                    // added color.
                    this.owner.refreshColorList();
                    this.owner.updateColorCount();
                    this.owner.updatePreview();
                    break;
                }
                Toast.makeText(this.owner.getContext(), "最多支持10个颜色", 0).show();
                break;

            case 1:
                StringBuilder colorList = new StringBuilder();
                for (int index = 0; index < this.owner.colors.size(); ++index) {
                    if (index > 0) {
                        colorList.append(", ");
                    }
                    colorList.append("0x");
                    // %08X keeps the alpha byte, so opaque red becomes 0xFFFF0000 in the generated
                    // Java array.
                    colorList.append(String.format("%08X", this.owner.colors.get(index)).toUpperCase());
                }

                // The orientation index picks the enum constant name from ORIENTATION_NAMES, so
                // that array must line up with the orientation choices.
                String androidCode = "GradientDrawable gd = new GradientDrawable(\n" +
                        "        GradientDrawable.Orientation." + GradientActivity.ORIENTATION_NAMES[this.owner.orientationIndex] + "," +
                        "\n        new int[]{" + colorList + "});" + "\n" +
                        "gd.setCornerRadius(Utils.dp2px(context, 16f));" + "\n" +
                        "view.setBackground(gd);";

                this.owner.hexInput.setText(androidCode);
                Toast.makeText(this.owner.getContext(), "Android 代码已生成", Toast.LENGTH_SHORT).show();
                break;

            case 2:
                // ANGLES is indexed the same way as ORIENTATION_NAMES, giving the CSS degree value
                // for the current orientation.
                int angle = GradientActivity.ANGLES[this.owner.orientationIndex];
                StringBuilder hexList = new StringBuilder();
                for (int index = 0; index < this.owner.colors.size(); ++index) {
                    // Masking with 0xFFFFFF drops alpha, so 0x80FF0000 prints as #FF0000; alpha
                    // only appears in the optional rgba line below.
                    String hex = "#" + String.format("%06X", this.owner.colors.get(index) & 0xFFFFFF).toUpperCase();
                    if (index > 0) {
                        hexList.append(", ");
                    }
                    hexList.append(hex);
                }

                String cssCode = "background: linear-gradient(" + angle + "deg, " + hexList + ");";
                // The rgba line is appended only when any color has alpha below 255.
                boolean hasAlpha = false;
                for (int checked : this.owner.colors) {
                    if (Color.alpha(checked) < 255) {
                        hasAlpha = true;
                        break;
                    }
                }
                if (hasAlpha) {
                    StringBuilder rgbaList = new StringBuilder();
                    for (int index = 0; index < this.owner.colors.size(); ++index) {
                        int color = this.owner.colors.get(index);
                        if (index > 0) {
                            rgbaList.append(", ");
                        }
                        // Alpha is scaled to 0..1 with two decimals, e.g. alpha 128 gives 128/255,
                        // printed as 0.50.
                        rgbaList.append(String.format(Locale.CHINA, "rgba(%d,%d,%d,%.2f)", Color.red(color), Color.green(color), Color.blue(color), Color.alpha(color) / 255.0f));
                    }
                    cssCode = cssCode + "\n/* 带透明度： */\n" +
                            "background: linear-gradient(" + angle + "deg, " + rgbaList + ");";
                }

                this.owner.hexInput.setText(cssCode);
                Toast.makeText(this.owner.getContext(), "CSS 代码已生成", Toast.LENGTH_SHORT).show();
                break;

            case 3:
                // A null editor text counts as empty, which shows the prompt instead of copying.
                String code = this.owner.hexInput.getText() == null ? "" : this.owner.hexInput.getText().toString();
                if (TextUtils.isEmpty(code)) {
                    Toast.makeText(this.owner.getContext(), "请先生成代码", Toast.LENGTH_SHORT).show();
                } else {
                    ClipboardManager clipboard = (ClipboardManager) this.owner.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    // If the clipboard service is unavailable the tap does nothing, with no toast.
                    if (clipboard != null) {
                        clipboard.setPrimaryClip(ClipData.newPlainText("code", code));
                        Toast.makeText(this.owner.getContext(), "已复制到剪贴板", Toast.LENGTH_SHORT).show();
                    }
                }
                break;

            default:
                // Any action other than 0 to 3 opens the orientation dropdown, if it exists.
                if (this.owner.orientationSpinner != null) {
                    this.owner.orientationSpinner.show();
                }
        }
    }
}
