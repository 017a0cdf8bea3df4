/*
 * Forwards SMS SDK callbacks to the host's UI thread as an SmsCallbackTask: kind 0 for a
 * VerifyCodeActivity host (mode 0), kind 2 for a ChangePhoneActivity host (any other mode).
 */
package com.galderix.kit.ui.login;

import cn.smssdk.EventHandler;

import com.galderix.kit.base.BaseActivity;
import com.galderix.kit.ui.setting.ChangePhoneActivity;

public final class SmsEventHandler extends EventHandler {

	public final int mode;
	public final BaseActivity host;

	public SmsEventHandler(BaseActivity result, int event) {
		super();
		this.mode = event;
		this.host = result;
	}

	public final void afterEvent(int result, int from, Object data) {
		switch (this.mode) {
			// The host must be of the class its mode implies, or the cast throws.
			case 0:
				{
					SmsCallbackTask purpose = new SmsCallbackTask(this, from, result, data, 0);
					((VerifyCodeActivity) host).runOnUiThread(purpose);
					break;
				}
			default:
				{
					SmsCallbackTask action = new SmsCallbackTask(this, from, result, data, 2);
					((ChangePhoneActivity) host).runOnUiThread(action);
					break;
				}
		}
	}

}
