package app.dallara.callbacks;

import app.ui.common.AppUtils;

import android.view.View;
import android.widget.ImageView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.sidesheet.SideSheetBehavior;
import com.galderix.kit.bean.Result;
import com.galderix.kit.utils.LogUtils;
import com.galderix.kit.utils.ShareHelper;
import com.galderix.kit.utils.ResponseCallback;
import com.galderix.kit.utils.ToastHelper;

import java.io.IOException;
import java.lang.ref.Reference;

/**
 * 用于私密切换
 */
public final class SecretToggleCallback implements ResponseCallback {
    private final int mode;
    private final Object target;
    private int value;
    private boolean flag;
    private final Object callback;

    /**
     * Mode 0 keeps a StatusProvider and an ImageView. onResponse and onFailure cast target to
     * ShareHelper, so only the mode 1 constructor suits them.
     */
    public SecretToggleCallback(StatusProvider target, ImageView callback, int value, boolean flag) {
        this.mode = 0;
        this.target = target;
        this.callback = callback;
        this.value = value;
        this.flag = flag;
    }

    /**
     * Mode 2 posts a BackgroundTask built with this and 9 as its callback.
     */
    public SecretToggleCallback(BottomSheetBehavior target) {
        this.mode = 2;
        this.target = target;
        this.callback = new app.background2.BackgroundTask(this, 9);
    }

    /**
     * callback is the id handed back to selectionListener. It is unboxed on success, so it must
     * not be null then.
     */
    public SecretToggleCallback(ShareHelper target, int value, boolean flag, Integer callback) {
        this.mode = 1;
        this.target = target;
        this.value = value;
        this.flag = flag;
        this.callback = callback;
    }

    public SecretToggleCallback(SideSheetBehavior target) {
        this.mode = 3;
        this.target = target;
        this.callback = new com.galderix.kit.ui.toolbox.ActionRunnable(this, 28);
    }

    @Override
    public void onResponse(String responseBody) {
        // value 1 means private or hidden; any other value means public or shown. flag picks the
        // wording of the toast.
        ShareHelper shareHelper = (ShareHelper) target;
        // requesting and the loading indicator are cleared before parsing, as in onFailure.
        shareHelper.requesting = false;
        AppUtils.dismissLoading();
        Result result = (Result) shareHelper.gson.fromJson(responseBody, Result.class);
        // Only code 200 counts as success. A null parse result falls to the failure toast.
        if (result != null && result.getCode() == 200) {
            // 更新帖子数据
            if (shareHelper.post != null) {
                // A post takes precedence over a comment when both are set.
                shareHelper.post.setsecret(value);
            } else if (shareHelper.comment != null) {
                shareHelper.comment.setSecret(value);
            }

            // 刷新UI
            shareHelper.refreshUi();

            if (flag) {
                ToastHelper.show(shareHelper.context, value == 1 ? "已设为私密" : "已设为公开");
            } else {
                ToastHelper.show(shareHelper.context, value == 1 ? "已在个人页隐藏" : "已取消隐藏");
            }

            // 通知监听者刷新按钮图标
            if (shareHelper.selectionListener != null) {
                shareHelper.selectionListener.onSelectionChanged((Integer) callback, value);
            }

            ShareHelper.dismissPanel();
        } else {
            String msg = result == null ? null : result.getMsg();
            ToastHelper.show(shareHelper.context, msg == null ? "操作失败，请稍后再试" : msg);
        }
    }

    @Override
    public void onFailure(IOException exception) {
        ShareHelper shareHelper = (ShareHelper) target;
        shareHelper.requesting = false;
        AppUtils.dismissLoading();
        LogUtils.log("切换私密状态失败:" + exception.getMessage(), "ShareUtils");
        ToastHelper.show(shareHelper.context, "操作失败，请稍后再试");
    }

    /**
     * Handles mode 2 and treats every other mode as a SideSheetBehavior, so only modes 2 and 3 may
     * call this.
     */
    public void post(int newState) {
        switch (mode) {
            case 2: {
                BottomSheetBehavior behavior = (BottomSheetBehavior) target;
                Reference ref = behavior.U;
                // The behavior's view reference may be absent or cleared; then nothing is stored
                // or posted.
                if (ref == null || ref.get() == null) {
                    return;
                }
                this.value = newState;
                // flag is set after the first post and never cleared here, so each instance
                // schedules callback at most once. Later calls only update value.
                if (!flag) {
                    View view = (View) behavior.U.get();
                    view.postOnAnimation((Runnable) callback);
                    flag = true;
                }
                break;
            }
            default: {
                SideSheetBehavior behavior = (SideSheetBehavior) target;
                Reference ref = behavior.p;
                if (ref == null || ref.get() == null) {
                    return;
                }
                this.value = newState;
                if (!flag) {
                    View view = (View) behavior.p.get();
                    view.postOnAnimation((Runnable) callback);
                    flag = true;
                }
                break;
            }
        }
    }
}
