/*
 * Runs an Alipay payment in two steps through one class. Action 0 runs off the main thread, calls
 * PayTask.payV2 with the order string, and posts a new instance with action 1 to VipActivity's
 * main handler. Action 1 reads payInfo as the result status and reacts to it on the main thread.
 * The same field therefore holds the order string in the first step and the status code in the
 * second, while outTradeNo is carried through unchanged.
 */
package com.galderix.kit.ui;

import com.alipay.sdk.app.PayTask;
import com.galderix.kit.utils.AppUtils;

import java.util.Map;

public final class PayTaskRunnable implements Runnable {

    public final int action;
    public final VipActivity activity;
    public final String payInfo;
    public final String outTradeNo;

    public PayTaskRunnable(VipActivity activity, String payInfo, String outTradeNo, int action) {
        this.action = action;
        this.activity = activity;
        this.payInfo = payInfo;
        this.outTradeNo = outTradeNo;
    }

    @Override
    public final void run() {
        String outTradeNo = this.outTradeNo;
        String payInfo = this.payInfo;
        VipActivity activity = this.activity;
        switch (action) {
            case 0: {
                int defaultIndex = VipActivity.DEFAULT_INDEX;
                String resultStatus;
                try {
                    PayTask alipay = new PayTask(activity);
                    // payV2 blocks until the payment flow returns, and its second argument asks
                    // the SDK to show its loading view. A null result or a thrown exception falls
                    // to the last branch of action 1.
                    Map<String, String> result = alipay.payV2(payInfo, true);
                    resultStatus = (result != null) ? result.get("resultStatus") : "";
                }
                catch (Exception e) {
                    resultStatus = "";
                }
                String status = resultStatus != null ? resultStatus : "";
                // 支付结果回到主线程处理
                activity.mainHandler.post(new PayTaskRunnable(
                        activity, status, outTradeNo, 1
                ));
                break;
            }
            default: {
                int defaultIndex = VipActivity.DEFAULT_INDEX;
                // Only 9000 keeps isQueryingOrder set and goes on to queryOrderStatus with count 1
                // for the same trade number; every other status clears the flag.
                if ("9000".equals(payInfo)) {
                    AppUtils.showToast(activity, "支付完成，正在确认…");
                    activity.queryOrderStatus(1, outTradeNo);
                }
                else if ("6001".equals(payInfo)) {
                    activity.isQueryingOrder = false;
                    AppUtils.showToast(activity, "已取消支付");
                }
                else if ("6002".equals(payInfo)) {
                    activity.isQueryingOrder = false;
                    AppUtils.showToast(activity, "网络异常，支付未完成");
                }
                else {
                    // Any other status, including one left by a null result or an exception, is
                    // shown inside the brackets of the toast.
                    activity.isQueryingOrder = false;
                    AppUtils.showToast(activity, "支付未完成[" + payInfo + "]，可稍后在订单里重试");
                }
                break;
            }
        }
    }
}
