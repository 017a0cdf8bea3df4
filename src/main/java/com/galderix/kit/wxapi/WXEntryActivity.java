/*
 * Receives result intents from the WeChat SDK. onCreate and onNewIntent both pass the intent to
 * handleIntent, which calls back onReq or onResp on this activity. onResp forwards only an auth
 * response, and only when a callback is parked, through the Handler stored as the shared
 * MultiCallback's payload.
 */
package com.galderix.kit.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.galderix.kit.utils.CallbackRunnable;
import com.galderix.kit.utils.FeedbackCallback;
import com.galderix.kit.utils.MultiCallback;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat's reply to a SendAuth.Req (login, or binding on the account screen): the auth code, or
 * the error, goes on the main thread to the callback parked in MultiCallback.getInstance(), then
 * this screen closes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false).handleIntent(getIntent(), this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stored so that getIntent() returns the newest result.
        setIntent(intent);
        WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", false).handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        // Incoming requests are not handled; the screen just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        MultiCallback shared = MultiCallback.getInstance();
        FeedbackCallback callback = (FeedbackCallback) shared.target;
        // Any other response type, or a missing callback, is dropped. On failure an absent errStr
        // is replaced by errCode as decimal text.
        if (resp instanceof SendAuth.Resp && callback != null) {
            ((Handler) shared.payload).post(resp.errCode == BaseResp.ErrCode.ERR_OK
                    ? new CallbackRunnable(callback, ((SendAuth.Resp) resp).code)
                    : new CallbackRunnable(callback, resp.errCode, resp.errStr != null ? resp.errStr : String.valueOf(resp.errCode)));
        }
        // Closes in every case, whether the response was forwarded or dropped.
        finish();
    }
}
