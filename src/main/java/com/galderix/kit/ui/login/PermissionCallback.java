/*
 * Handles the results of permission requests for several login screens, and also acts as a dialog
 * listener for the one-click login adapter. The mode decides what target is: a PhoneLoginCallback
 * hosted by a BindPhoneActivity for 0 or by a LoginActivity for 2, a LoginCallback for 1 and 3,
 * and a VerifyLoginCallback for anything else. Each permission result is reported by toast on that
 * target's activity. A permanent denial also opens the permission settings page, and a full grant
 * creates the notification channels. A target of the wrong type for its mode fails with
 * ClassCastException at the cast.
 */
package com.galderix.kit.ui.login;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.EmojiPickListener;
import com.galderix.kit.utils.NotificationHelper;
import dialog.ConfirmDialog;

import java.util.List;

public final class PermissionCallback implements OnPermissionCallback, EmojiPickListener {
    public final int mode;
    /**
     * Its runtime type must match mode, and it must be a OneClickLoginAdapter when used as an
     * EmojiPickListener. It is cast without any check.
     */
    public final Object target;

    public PermissionCallback(Object obj, int i) {
        this.mode = i;
        this.target = obj;
    }

    /**
     * Mode is ignored here. The dialog is dismissed, then the agreement is recorded on the adapter
     * before the SDK login is requested, in that order.
     */
    @Override
    public void onEmojiPicked(ConfirmDialog confirmDialog) {
        confirmDialog.dismiss();
        OneClickLoginAdapter adapter = (OneClickLoginAdapter) this.target;
        OneClickLoginAdapter.onAgreeSelected(adapter);
        OneClickLoginAdapter.onSdkLoginRequested(adapter);
    }

    @Override
    public void onDenied(List list, boolean z) {
        switch (this.mode) {
            case 0:
                PhoneLoginCallback phoneLoginCallback = (PhoneLoginCallback) this.target;
                if (z) {
                    AppUtils.showToast(((BindPhoneActivity) phoneLoginCallback.host), "通知权限被永久拒绝，请手动开启");
                    XXPermissions.startPermissionActivity((BindPhoneActivity) phoneLoginCallback.host, list);
                    return;
                }
                AppUtils.showToast(((BindPhoneActivity) phoneLoginCallback.host), "通知权限申请被拒绝");
                return;
            case 1:
                LoginCallback loginCallback = (LoginCallback) this.target;
                if (z) {
                    AppUtils.showToast(loginCallback.activity, "通知权限被永久拒绝，请手动开启");
                    XXPermissions.startPermissionActivity(loginCallback.activity, list);
                    return;
                }
                AppUtils.showToast(loginCallback.activity, "通知权限申请被拒绝");
                return;
            case 2:
                // Differs from case 0 only in casting the host to LoginActivity instead of
                // BindPhoneActivity.
                PhoneLoginCallback phoneLoginCallback2 = (PhoneLoginCallback) this.target;
                if (z) {
                    AppUtils.showToast(((LoginActivity) phoneLoginCallback2.host), "通知权限被永久拒绝，请手动开启");
                    XXPermissions.startPermissionActivity((LoginActivity) phoneLoginCallback2.host, list);
                    return;
                }
                AppUtils.showToast(((LoginActivity) phoneLoginCallback2.host), "通知权限申请被拒绝");
                return;
            case 3:
                // Behaves exactly like case 1; both use the activity field of a LoginCallback.
                LoginCallback loginCallback2 = (LoginCallback) this.target;
                if (z) {
                    AppUtils.showToast(loginCallback2.activity, "通知权限被永久拒绝，请手动开启");
                    XXPermissions.startPermissionActivity(loginCallback2.activity, list);
                    return;
                }
                AppUtils.showToast(loginCallback2.activity, "通知权限申请被拒绝");
                return;
            default:
                VerifyLoginCallback verifyLoginCallback = (VerifyLoginCallback) this.target;
                if (z) {
                    AppUtils.showToast(verifyLoginCallback.activity, "通知权限被永久拒绝，请手动开启");
                    XXPermissions.startPermissionActivity(verifyLoginCallback.activity, list);
                    return;
                }
                AppUtils.showToast(verifyLoginCallback.activity, "通知权限申请被拒绝");
                return;
        }
    }

    @Override
    public void onGranted(List list, boolean z) {
        switch (this.mode) {
            case 0:
                PhoneLoginCallback phoneLoginCallback = (PhoneLoginCallback) this.target;
                if (!z) {
                    AppUtils.showToast(((BindPhoneActivity) phoneLoginCallback.host), "请授予通知权限，否则无法接收消息通知");
                    return;
                } else {
                    NotificationHelper.createChannels((BindPhoneActivity) phoneLoginCallback.host);
                    return;
                }
            case 1:
                LoginCallback loginCallback = (LoginCallback) this.target;
                if (!z) {
                    AppUtils.showToast(loginCallback.activity, "请授予通知权限，否则无法接收消息通知");
                    return;
                } else {
                    NotificationHelper.createChannels(loginCallback.activity);
                    return;
                }
            case 2:
                PhoneLoginCallback phoneLoginCallback2 = (PhoneLoginCallback) this.target;
                if (!z) {
                    AppUtils.showToast(((LoginActivity) phoneLoginCallback2.host), "请授予通知权限，否则无法接收消息通知");
                    return;
                } else {
                    NotificationHelper.createChannels((LoginActivity) phoneLoginCallback2.host);
                    return;
                }
            case 3:
                LoginCallback loginCallback2 = (LoginCallback) this.target;
                if (!z) {
                    AppUtils.showToast(loginCallback2.activity, "请授予通知权限，否则无法接收消息通知");
                    return;
                } else {
                    NotificationHelper.createChannels(loginCallback2.activity);
                    return;
                }
            default:
                VerifyLoginCallback verifyLoginCallback = (VerifyLoginCallback) this.target;
                if (!z) {
                    AppUtils.showToast(verifyLoginCallback.activity, "请授予通知权限，否则无法接收消息通知");
                    return;
                } else {
                    NotificationHelper.createChannels(verifyLoginCallback.activity);
                    return;
                }
        }
    }
}
