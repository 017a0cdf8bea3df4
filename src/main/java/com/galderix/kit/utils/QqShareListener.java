package com.galderix.kit.utils;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.galderix.kit.ui.toolbox.ActionRunnable;

/**
 * QQ 分享回调
 */
public final class QqShareListener implements IUiListener {

    public final ShareHelper host;

    public QqShareListener(ShareHelper host) {
        this.host = host;
    }

    /**
     * Each terminal callback clears the static ShareHelper.qqListener. onWarning leaves it set.
     */
    @Override
    public final void onCancel() {
        LogUtils.info("用户取消分享", "QQ分享");
        ShareHelper.qqListener = null;
    }

    @Override
    public final void onComplete(Object response) {
        // The result is posted to ShareHelper.handler. The listener reference is cleared right
        // after posting, before the runnable runs.
        ShareHelper.handler.post(new ActionRunnable(this, 26));
        ShareHelper.qqListener = null;
    }

    @Override
    public final void onError(UiError uiError) {
        LogUtils.info("onError code=" + uiError.errorCode + " msg=" + uiError.errorMessage + " detail=" + uiError.errorDetail, "QQ分享");
        ShareHelper.handler.post(new BackgroundTaskRunnable(this, uiError, 7));
        ShareHelper.qqListener = null;
    }

    @Override
    public final void onWarning(int code) {
        // QQ分享回调 - 无实际操作
    }
}
