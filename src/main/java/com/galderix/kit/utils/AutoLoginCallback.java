/*
 * Handles two session events for a LoginStatusManager: confirming the kick-out dialog, and the
 * outcome of a silent token refresh. Confirming dismisses the dialog, clears kickoutShowing and
 * logs out, whatever the mode value is.
 */
package com.galderix.kit.utils;

import android.util.Log;

import dialog.ConfirmDialog;

public final class AutoLoginCallback implements EmojiPickListener, ActionListener {
    public final int mode;
    public final LoginStatusManager owner;

    public AutoLoginCallback(LoginStatusManager loginStatusManager, int i) {
        this.mode = i;
        this.owner = loginStatusManager;
    }

    @Override
    public void onEmojiPicked(ConfirmDialog dialog) {
        switch (mode) {
            case 0:
                dialog.dismiss();
                LoginStatusManager owner = this.owner;
                owner.kickoutShowing = false;
                LoginStatusManager.logout(owner.context);
                return;
            default:
                dialog.dismiss();
                LoginStatusManager owner2 = this.owner;
                owner2.kickoutShowing = false;
                LoginStatusManager.logout(owner2.context);
                return;
        }
    }

    @Override
    public void onAction(String token, boolean success, boolean networkFailed) {
        LoginStatusManager owner = this.owner;
        owner.checkingLogin = false;
        // A refresh counts as successful only when success is set and the token is non-empty. A
        // null or empty token falls through to the failure branches even when success is true.
        if (success && token != null && !token.isEmpty()) {
            Log.d("自动登录", "wsToken 静默换新成功，重新连接 WebSocket");
            owner.tokenInvalid = true;
            WebSocketChannel instance = WebSocketChannel.getInstance();
            instance.limitEnabled = false;
            // Any pending runnable held in scratchBuf is removed from the channel's handler and
            // cleared before connecting, so it cannot fire after the new connection starts.
            BackgroundTaskRunnable backgroundTaskRunnable = (BackgroundTaskRunnable) instance.scratchBuf;
            if (backgroundTaskRunnable != null) {
                instance.handler.removeCallbacks(backgroundTaskRunnable);
                instance.scratchBuf = null;
            }
            WebSocketChannel.getInstance().connect(token);
        } else if (!networkFailed) {
            Log.w("自动登录", "wsToken 换新被业务拒绝，清登录态回登录页");
            AppUtils.showToast(owner.context, "登录状态已失效，请重新登录");
            LoginStatusManager.logout(owner.context);
        } else {
            Log.w("自动登录", "wsToken 换新网络失败，保留现状，下次启动再试");
        }
    }
}
