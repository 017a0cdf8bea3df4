/*
 * Runs on the UI thread and does one job picked by kind. Kinds 0 and 2 apply an SMS SDK result
 * from SmsEventHandler to the verify-code or change-phone screen: a sent code starts that screen's
 * countdown, and a failure stops it and shows an error toast. Kind 1 swaps a loaded list into the
 * memory screen. Any higher kind stores a value in one list item and redraws that row.
 */
package com.galderix.kit.ui.login;

import android.os.Handler;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import cn.smssdk.EventHandler;

import com.galderix.kit.adapter.MultiTypeAdapter;
import com.galderix.kit.ui.message.AiMemoryActivity;
import com.galderix.kit.ui.setting.ChangePhoneActivity;
import com.galderix.kit.ui.setting.PhoneCodeCountdown;
import com.galderix.kit.ui.toolbox.AudioAdapter;
import com.galderix.kit.ui.toolbox.AudioItem;
import com.galderix.kit.ui.toolbox.ConvertDialog;
import com.galderix.kit.ui.toolbox.ExportedVideosDialog;
import com.galderix.kit.ui.toolbox.ImageItem;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.LogUtils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * UI-thread task; kind selects the job: 0 verify-code SMS result, 1 memory list refresh,
 * 2 change-phone SMS result, 3 and others list item updates.
 */
public final class SmsCallbackTask implements Runnable {

	public final int kind;
	public final Object target;
	/**
	 * SMS result code for kinds 0 and 2, total item count for kind 1, and the value written into
	 * the item for kinds 3 and up.
	 */
	public final int result;
	/**
	 * SMS event code for kinds 0 and 2, core item count for kind 1, and the adapter position to
	 * redraw for kinds 3 and up.
	 */
	public final int event;
	public final Object data;

	/**
	 * Used by SmsEventHandler; the argument order differs from the second constructor, which takes
	 * the payload before the two ints.
	 */
	public SmsCallbackTask(EventHandler exporter, int purpose, int from, Object action, int depth) {
		this.kind = depth;
		this.target = exporter;
		this.result = purpose;
		this.event = from;
		this.data = action;
	}

	public final void run() {
		String message = "验证码发送失败";
		int from = this.event;
		int purpose = this.result;
		Object data = this.data;
		Object target = this.target;
		switch (kind) {
			case 0:
				{
					VerifyCodeActivity activity = (VerifyCodeActivity)((SmsEventHandler)target).host;
					// A result of -1 is handled as success, but only event 2 then reacts with the
					// sent toast and countdown; other events do nothing.
					if (purpose == -1) {
						if (from == 2) {
							AppUtils.showToast(activity, "验证码已发送,请查收短信");
							int defaultState = VerifyCodeActivity.DEFAULT_STATE;
							// A countdown starts only when none is running, so a repeated success
							// doesn't add a second tick chain.
							if (!activity.countdownRunning) {
								activity.countdownRunning = true;
								Handler uiHandler = activity.handler;
								uiHandler.removeCallbacks(activity.countdownTask);
								uiHandler.postDelayed(activity.countdownTask = new CountdownTask(activity), 1000L);
							}
						}
					} else {
						// Any other result stops the countdown, zeroes the seconds and re-enables
						// resending so the user can retry at once.
						int defaultState = VerifyCodeActivity.DEFAULT_STATE;
						activity.countdownRunning = false;
						CountdownTask countdown = activity.countdownTask;
						if (countdown != null) {
							activity.handler.removeCallbacks(countdown);
						}
						activity.countdownSeconds = 0;
						((CardView)activity.binding.context).setEnabled(true);
						((TextView)activity.binding.retryCount).setText("重新获取");
						if (data instanceof Throwable) {
							Throwable error = (Throwable) data;
							if (error.getMessage() != null) {
								LogUtils.info("SMS error: " + error.getMessage(), "VerifyCodeActivity");
								// The error message is parsed as JSON for its status field; e.g. a
								// message with status 5 gives the failure text with "(5)"
								// appended, a missing field gives "(-1)", and a non-JSON message
								// keeps the default text.
								try {
									message = "验证码发送失败("
											+ new JSONObject(((Throwable) data).getMessage()).optInt("status", -1) + ")";
								} catch (Exception ignored) {}
							}
						}
						AppUtils.showToast(activity, message);
					}
					break;
				}
			case 1:
				{
					int idleState = AiMemoryActivity.IDLE_STATE;
					AiMemoryActivity activity = (AiMemoryActivity) target;
					// Skipped once the screen is finishing or destroyed; refreshing then stays
					// set, but that activity is going away.
					if (!activity.isFinishing() && !activity.isDestroyed()) {
						activity.refreshing = false;
						MultiTypeAdapter adapter = activity.adapter;
						// The adapter's own list is refilled in place, so data must be an
						// ArrayList or the cast throws.
						ArrayList items = (ArrayList) adapter.data;
						items.clear();
						items.addAll((ArrayList) data);
						adapter.notifyDataSetChanged();
						activity.binding.countText
								.setText("共 " + purpose + " 条 · 核心 " + from + " 条");
						// The empty view is shown (0 is VISIBLE) only when the total is zero;
						// otherwise it is hidden with GONE (8).
						activity.binding.emptyView.setVisibility(purpose == 0 ? 0 : 8);
					}
					break;
				}
			case 2:
				{
					ChangePhoneActivity activity = (ChangePhoneActivity)((SmsEventHandler)target).host;
					if (purpose == -1) {
						if (from == 2) {
							AppUtils.showToast(activity, "验证码已发送,请查收短信");
							// Unlike kind 0, every sent code restarts the countdown at 60 and
							// cancels any tick already queued.
							activity.countdownSeconds = 60;
							activity.updateCountdownText();
							Handler uiHandler = activity.handler;
							uiHandler.removeCallbacks(activity.countdownTask);
							uiHandler.postDelayed(activity
									.countdownTask = new PhoneCodeCountdown(activity), 1000L);
						}
					} else {
						int defaultState = ChangePhoneActivity.COUNTDOWN_START;
						// Failures reset the change-phone countdown and toast the same
						// status-tagged message as kind 0.
						activity.resetCountdown();
						if (data instanceof Throwable) {
							Throwable error2 = (Throwable) data;
							if (error2.getMessage() != null) {
								LogUtils.info("SMS error: " + error2.getMessage(), "ChangePhoneActivity");
								try {
									message = "验证码发送失败("
											+ new JSONObject(((Throwable) data).getMessage()).optInt("status", -1) + ")";
								} catch (Exception igonred) {}
							}
						}
						AppUtils.showToast(activity, message);
					}
					break;
				}
			case 3:
				{
					ConvertDialog dialog = (ConvertDialog) target;
					dialog.getClass();
					((AudioItem)data).progress = purpose;
					dialog.listAdapter.notifyItemChanged(from);
					break;
				}
			default:
				{
					ExportedVideosDialog dialog = (ExportedVideosDialog) target;
					dialog.getClass();
					((ImageItem)data).position = purpose;
					dialog.adapter.notifyItemChanged(from);
					break;
				}
		}
	}

	/**
	 * Stores the payload and the two ints into the same fields the first constructor fills, so run
	 * reads both alike.
	 */
	public SmsCallbackTask(Object host, Object payload, int value, int position, int taskKind) {
		this.kind = taskKind;
		this.target = host;
		this.data = payload;
		this.result = value;
		this.event = position;
	}

}
