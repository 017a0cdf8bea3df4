/*
 * Acts as one listener object in three roles: a WebView chrome client that passes page titles on,
 * a save-result listener that toasts success or failure, and a callback for the order-creation
 * response that starts payment. Every method works through the single BaseActivity given at
 * construction. On the order path, a good response starts a background thread running
 * PayTaskRunnable, which later posts its result back to the main thread. Every failure path clears
 * VipActivity.isQueryingOrder and shows a toast.
 */
package com.galderix.kit.ui;

import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import app.color.MediaTask;
import com.galderix.kit.base.BaseActivity;
import com.galderix.kit.bean.Result;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.ResponseCallback;
import com.galderix.kit.utils.StringListener;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.Map;

/**
 * onSelect and onDismiss cast the context to AvatarPreviewActivity, while onResponse and onFailure
 * cast it to VipActivity; the wrong screen throws ClassCastException.
 * WebViewActivity hands it to its page as chrome client: the page's title goes to the title bar (MediaTask kind 14).
 */
public final class AvatarSaveCallback extends WebChromeClient implements ResponseCallback, StringListener {

    public final BaseActivity context;

    public AvatarSaveCallback(BaseActivity context) {
        this.context = context;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        context.runOnUiThread(new MediaTask(this, title, 14));
    }

    @Override
    public void onSelect(String message) {
        Toast.makeText((AvatarPreviewActivity) context, "图片已保存", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDismiss(String message) {
        Toast.makeText((AvatarPreviewActivity) context, "保存失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResponse(String response) {
        VipActivity activity = (VipActivity) context;
        try {
            // The TypeToken keeps the generic Map type, so Gson builds the data as a map that the
            // raw casts below can read keys from.
            Type listType = new TypeToken<Result<Map<String, Object>>>(){}.getType();
            Result result = (Result) activity.gson.fromJson(response, listType);

            // An order needs code 200 and a data object. A null parse result gets the fixed
            // fallback text, while any other rejection shows the server's msg.
            if (result == null || result.getCode() != 200 || result.getData() == null) {
                activity.isQueryingOrder = false;
                String message = result == null ? "下单失败，请稍后再试" : result.getMsg();
                AppUtils.showToast(activity, message);
                return;
            }

            // Both values come from the data map: orderInfo goes to PayTask.payV2, and
            // out_trade_no is carried through to the later status query.
            String orderInfo = String.valueOf(((Map) result.getData()).get("orderInfo"));
            String outTradeNo = String.valueOf(((Map) result.getData()).get("out_trade_no"));
            // The payment call blocks, so it runs on its own named thread with action 0;
            // PayTaskRunnable then posts action 1 to the activity's main handler.
            Thread payThread = new Thread(new PayTaskRunnable(activity, orderInfo, outTradeNo, 0), "alipay-pay");
            payThread.start();
        }
        catch (Exception e) {
            // Any parse or cast failure ends the attempt the same way as a rejected response, but
            // always with the fallback text.
            activity.isQueryingOrder = false;
            AppUtils.showToast(activity, "下单失败，请稍后再试");
        }
    }

    @Override
    public void onFailure(IOException e) {
        VipActivity activity = (VipActivity) context;
        // Like the other failure paths, this clears isQueryingOrder before showing the toast.
        activity.isQueryingOrder = false;
        AppUtils.showToast(activity, "网络异常，请稍后再试");
    }
}
