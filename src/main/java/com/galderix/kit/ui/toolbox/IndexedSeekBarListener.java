/*
 * Base seek bar listener that stores an index for subclasses and leaves only onProgressChanged to
 * implement, since the touch callbacks are final.
 */
package com.galderix.kit.ui.toolbox;

import android.widget.SeekBar;

public abstract class IndexedSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final int index;

    public IndexedSeekBarListener(int index) {
        this.index = index;
    }

    // 开始/结束拖动时不做处理
    @Override
    public final void onStartTrackingTouch(SeekBar sb) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar sb) {
    }
}
