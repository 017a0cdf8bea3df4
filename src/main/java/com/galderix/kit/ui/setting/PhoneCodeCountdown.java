/*
 * Counts the resend countdown down by one each run and updates the label. It reschedules itself on
 * the activity's handler one second later until the count reaches zero, and then the activity
 * resets the countdown.
 */
package com.galderix.kit.ui.setting;

/**
 * 重新发送验证码的倒计时,每秒执行一次。
 */
public final class PhoneCodeCountdown implements Runnable {

    public final ChangePhoneActivity activity;

    public PhoneCodeCountdown(ChangePhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        ChangePhoneActivity a = activity;
        a.countdownSeconds--;
        a.updateCountdownText();
        if (a.countdownSeconds <= 0) {
            a.resetCountdown();
        } else {
            a.handler.postDelayed(this, 1000L);
        }
    }
}
