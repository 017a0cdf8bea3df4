/*
 * Handles the roll and reset buttons of a DiceActivity, chosen by mode: 0 starts a roll, and any
 * other value resets the board and the count picker. Both actions do nothing while dice.rolling is
 * true, so a roll in progress cannot be restarted or cleared.
 */
package com.galderix.kit.ui.toolbox;

import android.view.View;
import android.widget.OverScroller;

public final class ThrowResetListener implements View.OnClickListener {
    public final int mode;
    public final DiceActivity dice;

    public ThrowResetListener(DiceActivity dice, int i) {
        this.mode = i;
        this.dice = dice;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                if (!dice.rolling) {
                    dice.rolling = true;
                    dice.retryCount = 0;
                    dice.rollLabel.setText("投掷中…");
                    dice.startCard.setEnabled(false);
                    dice.hintTextView.setText("投掷中…");
                    dice.vibrate(50L);
                    int count = dice.countPicker.getValue();
                    dice.clearBoard();
                    // The roll itself runs in IndexedRunnable, posted to the board view so it runs
                    // later on the UI thread with the chosen count.
                    dice.board.post(new IndexedRunnable(dice, count, 0));
                }
                return;
            default:
                if (!dice.rolling) {
                    dice.clearBoard();

                    // Reset the wheel picker to its default position
                    WheelPickerView wp = dice.countPicker;
                    OverScroller scroller = wp.scroller;
                    // Aborting stops any fling and clears both motion flags before the value is
                    // forced.
                    if (!scroller.isFinished()) {
                        scroller.abortAnimation();
                        wp.isFlinging = false;
                        wp.isSettling = false;
                    }
                    // The default count 2 is clamped to the picker's range, e.g. a minimum of 3
                    // gives 3.
                    wp.currentValue = Math.max(wp.minValue, Math.min(wp.maxValue, 2));
                    wp.scrollOffset = 0.0F;
                    wp.invalidate();

                    dice.resultView.setText("0");
                    dice.hintTextView.setText("尚未开始");
                    dice.rollLabel.setText("开始抛");
                    if (dice.loadingView != null) dice.loadingView.setVisibility(View.VISIBLE);
                }
                return;
        }
    }
}
