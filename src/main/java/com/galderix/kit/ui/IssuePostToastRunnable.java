/*
 * Closes the shared loading dialog and shows an error toast on the issue post page whose callback
 * posted it. Action 0 reports a network error and any other action reports a failed upload.
 */
package com.galderix.kit.ui;

import com.galderix.kit.utils.AppUtils;

import common.CardDialog;

/**
 * 关闭加载框并提示错误
 */
public final class IssuePostToastRunnable implements Runnable {
    public final int action;
    public final MultiResponseCallback callback;

    public IssuePostToastRunnable(MultiResponseCallback callback, int action) {
        this.action = action;
        this.callback = callback;
    }

    @Override
    public void run() {
        switch (action) {
            case 0:
                // Both branches close the loading dialog first, so the page is not left blocked
                // behind the spinner.
                CardDialog.dismissLoading();
                AppUtils.showToast((IssuePostActivity) callback.owner, "网络错误");
                return;
            default:
                CardDialog.dismissLoading();
                AppUtils.showToast((IssuePostActivity) callback.owner, "上传失败，请稍后重试");
        }
    }
}
