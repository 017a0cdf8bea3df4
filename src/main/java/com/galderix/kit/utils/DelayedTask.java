/*
 * Runnable whose action depends on taskType. Type 0 is the timeout for a manual update check: it
 * acts only if no result has cleared reshowPending yet, resets the flag and shows a toast on the
 * host Activity if it is still present. Any other type treats payload as a PopupDismissTask and
 * sets its anchor view's layer type to 0 (LAYER_TYPE_NONE).
 */
package com.galderix.kit.utils;

import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import java.lang.ref.WeakReference;

/** 按 taskType 分发的延时任务：0 为手动检查更新的超时兜底，1 和 2 把视图的 layer 类型复位为 LAYER_TYPE_NONE */
public final class DelayedTask implements Runnable {
    public final int taskType;
    /**
     * Its runtime type must match taskType: an ApiCallback for 0 and a PopupDismissTask otherwise,
     * or the cast in run throws ClassCastException.
     */
    public final Object payload;

    public DelayedTask(Object holder, int type) {
        this.taskType = type;
        this.payload = holder;
    }

    @Override
    public final void run() {
        switch (this.taskType) {
            case 0:
                // AppConfigFetchCallback clears this flag and removes this task when a result
                // arrives, so the toast here appears only when the check really timed out.
                if (AppConfigManager.reshowPending) {
                    AppConfigManager.reshowPending = false;
                    Log.w("AppConfigManager", "\u624b\u52a8\u68c0\u67e5\u66f4\u65b0\u8d85\u65f6\uff0c\u5f3a\u5236\u590d\u4f4d\u68c0\u67e5\u72b6\u6001");
                    AppCompatActivity hostActivity = (AppCompatActivity) ((WeakReference) ((ApiCallback) this.payload).target).get();
                    if (AppConfigManager.isActivityGone(hostActivity)) {
                        return;
                    }
                    AppUtils.showToast(hostActivity, "\u7f51\u7edc\u8f83\u5dee\uff0c\u68c0\u67e5\u8d85\u65f6\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
                    return;
                }
                return;
            case 1:
                ((View) ((PopupDismissTask) this.payload).holder.anchorView).setLayerType(0, null);
                return;
            default:
                ((View) ((PopupDismissTask) this.payload).holder.anchorView).setLayerType(0, null);
                return;
        }
    }
}
