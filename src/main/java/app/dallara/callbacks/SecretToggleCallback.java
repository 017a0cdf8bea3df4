/*
 * Handles the server reply to a privacy toggle on a post or reply. Both outcomes first clear
 * ShareHelper's requesting flag and dismiss the loading indicator. A reply that parses to code 200
 * stores the new value on the post, or on the reply when there is no post. It then refreshes the
 * privacy UI, shows a toast, notifies the selection listener and closes the dialog. Any other
 * reply or an IO failure shows an error toast.
 */
package app.dallara.callbacks;

import common.CardDialog;
import callbacks.ImageWatcherAdapter;

import android.widget.ImageView;

import com.galderix.kit.bean.Result;
import com.galderix.kit.utils.LogUtils;
import com.galderix.kit.utils.ShareHelper;
import com.galderix.kit.utils.ResponseCallback;
import com.galderix.kit.utils.AppUtils;

import java.io.IOException;

/**
 * 用于私密切换
 */
public final class SecretToggleCallback implements ResponseCallback {
    private final int mode;
    public final Object target;
    /**
     * value 1 is reported as private or hidden, and any other value as public or shown.
     */
    public int value;
    /**
     * flag picks the toast wording: true means private or public, false means hidden or shown on
     * the personal page.
     */
    public boolean flag;
    /**
     * In the ShareHelper constructor, callback is the Integer passed back to the selection
     * listener along with value.
     */
    public final Object callback;

    /**
     * Mode 0 keeps an ImageWatcherAdapter and an ImageView. onResponse and onFailure cast target to
     * ShareHelper, so only the mode 1 constructor suits them.
     */
    public SecretToggleCallback(ImageWatcherAdapter target, ImageView callback, int value, boolean flag) {
        this.mode = 0;
        this.target = target;
        this.callback = callback;
        this.value = value;
        this.flag = flag;
    }

    public SecretToggleCallback(ShareHelper target, int value, boolean flag, Integer callback) {
        this.mode = 1;
        this.target = target;
        this.value = value;
        this.flag = flag;
        this.callback = callback;
    }

    @Override
    public void onResponse(String responseBody) {
        ShareHelper shareHelper = (ShareHelper) target;
        shareHelper.requesting = false;
        CardDialog.dismissLoading();
        Result result = shareHelper.gson.fromJson(responseBody, Result.class);
        // A parse that yields null counts as failure. On failure the server's msg is shown if it
        // has one, otherwise a generic message.
        if (result != null && result.getCode() == 200) {
            // 更新帖子数据
            if (shareHelper.post != null) {
                // The post takes precedence, and the reply is updated only when there is no post.
                shareHelper.post.setsecret(value);
            } else if (shareHelper.reply != null) {
                shareHelper.reply.setSecret(value);
            }

            // 刷新UI
            shareHelper.updatePrivacyUi();

            if (flag) {
                AppUtils.showToast(shareHelper.context, value == 1 ? "已设为私密" : "已设为公开");
            } else {
                AppUtils.showToast(shareHelper.context, value == 1 ? "已在个人页隐藏" : "已取消隐藏");
            }

            // 通知监听者刷新按钮图标
            if (shareHelper.selectionListener != null) {
                shareHelper.selectionListener.onSelectionChanged((Integer) callback, value);
            }

            ShareHelper.dismissDialog();
        } else {
            String msg = result == null ? null : result.getMsg();
            AppUtils.showToast(shareHelper.context, msg == null ? "操作失败，请稍后再试" : msg);
        }
    }

    @Override
    public void onFailure(IOException exception) {
        ShareHelper shareHelper = (ShareHelper) target;
        shareHelper.requesting = false;
        CardDialog.dismissLoading();
        LogUtils.info("切换私密状态失败:" + exception.getMessage(), "ShareUtils");
        AppUtils.showToast(shareHelper.context, "操作失败，请稍后再试");
    }

}
