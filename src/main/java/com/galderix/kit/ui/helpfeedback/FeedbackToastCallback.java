/*
 * Praise-result listener that shows the message as a toast only when the action failed and a
 * message is present. All three kinds behave identically, so kind never changes the outcome;
 * successes and null messages stay silent.
 */
package com.galderix.kit.ui.helpfeedback;

import android.content.Context;

import com.galderix.kit.ui.home.HomeActivity;
import com.galderix.kit.utils.AnimationEndListener;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.SocketListener;

public final class FeedbackToastCallback implements AnimationEndListener, SocketListener {
	public final int kind;
	public final Context activity;

	public FeedbackToastCallback(Context context, int i) {
		this.kind = i;
		this.activity = context;
	}

	@Override
	public final void onPraiseResult(String str, boolean z) {
		Context context = this.activity;
		switch (this.kind) {
			case 0:
				int i = FeedbackDetailsActivity.ZERO;
				if (z || str == null) {
					break;
				} else {
					AppUtils.showToast(context, str);
					break;
				}
			case 1:
				int i2 = HomeActivity.w;
				if (z || str == null) {
					break;
				} else {
					AppUtils.showToast(context, str);
					break;
				}
			default:
				int i3 = HomeActivity.w;
				if (z || str == null) {
					break;
				} else {
					AppUtils.showToast(context, str);
					break;
				}
		}
	}
}
