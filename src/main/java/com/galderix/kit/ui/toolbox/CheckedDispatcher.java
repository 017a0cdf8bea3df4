/*
 * Routes a toggle-group selection to one of three hosts, chosen by mode. Mode 0 switches a
 * DateCalcActivity page, mode 1 toggles a QrCodeActivity's back button, and any other value
 * switches a GenerateActivity panel. The host passed in must be of the type its mode expects;
 * otherwise the cast in onButtonChecked throws ClassCastException on the first event.
 */
package com.galderix.kit.ui.toolbox;

import android.view.View;

import com.galderix.kit.R;

import base.BaseActivity;
import com.google.android.material.button.MaterialButtonToggleGroup;

/**
 * 按 mode 把选中变化分发给对应的宿主弹窗。
 */
public final class CheckedDispatcher implements MaterialButtonToggleGroup.OnButtonCheckedListener {
    public final int mode;
    public final BaseActivity host;

    public CheckedDispatcher(BaseActivity host, int mode) {
        this.mode = mode;
        this.host = host;
    }

    @Override
    public final void onButtonChecked(MaterialButtonToggleGroup group, int checkedId, boolean isChecked) {
        // Every branch ignores events with isChecked false, and ids a branch does not list do
        // nothing.
        switch (mode) {
            case 0: {
                DateCalcActivity dca = (DateCalcActivity) host;
                if (isChecked) {
                    if (checkedId == R.id.range_tab) {
                        dca.showPage(0);
                    } else if (checkedId == R.id.offset_tab) {
                        dca.showPage(1);
                    } else if (checkedId == R.id.week_tab) {
                        dca.showPage(2);
                    }
                }
                break;
            }
            case 1: {
                QrCodeActivity qca = (QrCodeActivity) host;
                if (isChecked) {
                    if (checkedId == R.id.rbGenerate) {
                        // Switching to generate also discards the stored logo bitmap; switching to
                        // scan leaves it as it was.
                        qca.backButton.setVisibility(View.GONE);
                        qca.logoBitmap = null;
                    } else if (checkedId == R.id.rbScan) {
                        qca.backButton.setVisibility(View.VISIBLE);
                    }
                }
                break;
            }
            default: {
                GenerateActivity ga = (GenerateActivity) host;
                if (isChecked) {
                    if (checkedId == R.id.generate_option_button1) {
                        ga.showPanel(0);
                    } else if (checkedId == R.id.generate_option_button2) {
                        ga.showPanel(1);
                    }
                }
                break;
            }
        }
    }
}
