/*
 * Maps a SeekBar's progress onto MarqueeEditActivity. Mode 0 sets the text size and any other mode
 * sets the scroll speed. Each change stores the value on the activity, passes it to marqueeView
 * and echoes it in the matching label.
 */
package com.galderix.kit.ui.toolbox;

import android.widget.SeekBar;

public final class TextSizeSeekListener extends IndexedSeekBarListener {
    public final int mode;
    public final MarqueeEditActivity owner;

    public TextSizeSeekListener(MarqueeEditActivity owner, int mode) {
        super(0);
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (mode) {
            case 0: {
                MarqueeEditActivity activity = owner;
                // Progress 0 maps to size 60, so progress 40 gives 100.
                int newSize = progress + 60;
                activity.textSize = newSize;
                activity.marqueeView.setTextSize(newSize);
                activity.sizeLabel.setText(String.valueOf(activity.textSize));
                return;
            }
            default: {
                MarqueeEditActivity activity2 = owner;
                // Progress is offset by 10, so progress 0 gives speed 10 and progress 25 gives 35.
                int newSpeed = progress + 10;
                activity2.textSpeed = newSpeed;
                activity2.marqueeView.setTextSpeed(newSpeed);
                activity2.speedLabel.setText(String.valueOf(activity2.textSpeed));
                return;
            }
        }
    }
}
