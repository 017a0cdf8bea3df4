/*
 * Holds off the delete button for ten seconds with a one-second tick, rewriting its label with the
 * seconds left. When the countdown ends it restores the plain label, enables the button and brings
 * its card back to full opacity.
 */
package com.galderix.kit.ui.setting;

import android.os.CountDownTimer;

/**
 * Keeps the delete button of {@link AccountCancelActivity} disabled for ten seconds, counting
 * down in its label.
 */
public final class AccountCancelCountdownTimer extends CountDownTimer {
    public final AccountCancelActivity activity;

    public AccountCancelCountdownTimer(AccountCancelActivity activity) {
        // 10000 ms in total, with a tick every 1000 ms.
        super(10000L, 1000L);
        this.activity = activity;
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        // The seconds are rounded up: 9500 ms left gives (9500 + 999) / 1000 = 10, and 1 ms left
        // gives 1, so the label never shows 0 before onFinish.
        activity.binding.cancelText.setText("\u72e0\u5fc3\u6ce8\u9500(" + ((millisUntilFinished + 999L) / 1000L) + "s)");
    }

    @Override
    public final void onFinish() {
        activity.binding.cancelText.setText("\u72e0\u5fc3\u6ce8\u9500");
        activity.binding.cancelButton.setEnabled(true);
        activity.binding.cancelCard.setAlpha(1f);
    }
}
