/*
 * Seek bar listener for GradientSettingsActivity. Depending on variant, it stores the shifted
 * progress in one of two owner fields and mirrors it in a label.
 */
package com.galderix.kit.ui.toolbox;

import android.widget.SeekBar;

public final class SeekBarValueListener extends IndexedSeekBarListener {

    public final int variant;
    public final GradientSettingsActivity owner;

    public SeekBarValueListener(GradientSettingsActivity owner, int variant) {
        super(1);
        this.variant = variant;
        this.owner = owner;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (variant) {
            default:
                // Offset by 1, so progress 0 stores 1 in secondValue.
                int value = progress + 1;
                owner.secondValue = value;
                owner.alphaLabel.setText(String.valueOf(value));
                break;
            case 0:
                // Offset by 20, so progress 0 stores 20 and progress 10 stores 30 in firstValue.
                int value30 = progress + 20;
                owner.firstValue = value30;
                owner.hueLabel.setText(String.valueOf(value30));
                break;
        }
    }
}
