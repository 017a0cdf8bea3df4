/*
 * Handles the verify screen's two buttons by action: 0 requests a new code, and any other value
 * submits the entered code.
 */
package com.galderix.kit.ui.login;

/** Countdown-send and verify button clicks. */
public final class VerifyCodeClickListener implements android.view.View.OnClickListener {
  public final int action;
  public final VerifyCodeActivity activity;

  public VerifyCodeClickListener(VerifyCodeActivity activity, int action) {
    this.action = action;
    this.activity = activity;
  }

  @Override
  public final void onClick(android.view.View view) {
    VerifyCodeActivity activity = this.activity;
    switch (this.action) {
      case 0:
        {
          // Taps are ignored while countdownSeconds is still positive.
          if (activity.countdownSeconds <= 0) {
            activity.sendVerificationCode();
          }
        }
        break;
      default:
        {
          activity.submitCode();
        }
        break;
    }
  }
}
