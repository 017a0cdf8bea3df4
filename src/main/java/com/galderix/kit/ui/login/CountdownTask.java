/*
 * Counts down the verify-code resend timer: each run decrements the activity's seconds, refreshes
 * the text and reposts itself after 1000 ms while time remains.
 */
package com.galderix.kit.ui.login;

import android.os.Handler;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

public final class CountdownTask implements Runnable {

	public final VerifyCodeActivity activity;

	public CountdownTask(VerifyCodeActivity code) {
		this.activity = code;
	}

	public final void run() {
		VerifyCodeActivity activity = this.activity;
		activity.countdownSeconds--;
		activity.refreshResendText();
		int remaining = activity.countdownSeconds;
		Handler uiHandler = activity.handler;
		// At zero or below the chain stops and the resend card is re-enabled with its retry label.
		if (remaining <= 0) {
			activity.countdownRunning = false;
			CountdownTask countdown = activity.countdownTask;
			if (countdown != null) {
				uiHandler.removeCallbacks(countdown);
			}
			((CardView) activity.binding.context).setEnabled(true);
			((TextView)activity.binding.retryCount).setText("重新获取");
		} else {
			uiHandler.postDelayed(this, 1000L);
		}
	}

}
