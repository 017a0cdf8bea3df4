package com.xiaomi.push.service;

import android.webkit.WebView;

import com.galderix.kit.ui.toolbox.PhoneLookupDialog;
import com.galderix.kit.utils.ResponseCallback;

import java.io.IOException;

import org.json.JSONObject;

/**
 * Kind 3: back-key handler of the web screens; b holds the WebView and c the screen's interceptor.
 * Kind 6: reply target of a community comment row; c holds the adapter and b the row holder.
 * Kind 7: reply of the phone-number lookup; c holds the PhoneLookupDialog and b the number.
 */
public final class g0_2 implements ResponseCallback {
    public final int kind;
    public Object b;
    public Object c;

    public g0_2(int kind) {
        this.kind = kind;
    }

    public g0_2(Object c, Object b, int kind) {
        this.kind = kind;
        this.c = c;
        this.b = b;
    }

    /** Goes one page back in the WebView; false when there is no page to go back to. */
    public boolean k() {
        if (b instanceof WebView && ((WebView) b).canGoBack()) {
            ((WebView) b).goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onResponse(String body) {
        PhoneLookupDialog dialog = (PhoneLookupDialog) c;
        try {
            JSONObject json = new JSONObject(body);
            JSONObject data = json.optJSONObject("data");
            if (json.optInt("code") == 200 && data != null) {
                PhoneLookupDialog.showResult(dialog, (String) b, data);
            } else {
                dialog.showError(json.optString("msg", "查询失败"));
            }
        } catch (Exception e) {
            dialog.showError("数据解析异常");
        }
    }

    @Override
    public void onFailure(IOException e) {
        ((PhoneLookupDialog) c).showError("网络异常，请稍后重试");
    }
}
