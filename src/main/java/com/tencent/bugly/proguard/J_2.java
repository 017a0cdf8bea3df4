/*
 * One lifecycle listener class with two behaviours chosen by the constructor argument; any other
 * mode does nothing. Mode 1 posts a delayed clipboard check for every resumed AppCompatActivity.
 * Mode 2 keeps static state: it adds each created activity to AppUtils.liveActivities and removes
 * it on destroy. It also points LoginStatusManager.currentActivity at the last resumed activity
 * and clears it when that activity is destroyed.
 */
package com.tencent.bugly.proguard;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.galderix.kit.ui.toolbox.ActionRunnable;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.LoginStatusManager;

import androidx.appcompat.app.AppCompatActivity;

/** Activity 生命周期回调：mode 1 = 页面恢复后检查剪贴板里的分享链接（ActionRunnable 19）；
 *  mode 2 = 记下最前面的页面 LoginStatusManager.currentActivity（被挤下线的对话框宿主、登录成功后关闭的页面）
 *  和存活的页面 AppUtils.liveActivities（登录成功后关闭其中的登录页）。
 *  The type test was host.HostActivity in the recovered code, the served AppCompatActivity (h.j). */
public final class J_2 implements Application.ActivityLifecycleCallbacks {

    public final int mode;

    public J_2(int mode) {
        this.mode = mode;
    }

    @Override
    public final void onActivityResumed(Activity activity) {
        // 剪贴板只有取得窗口焦点后才能读取，所以投递到窗口就绪之后
        if (this.mode == 1 && activity instanceof AppCompatActivity) {
            activity.getWindow().getDecorView().postDelayed(new ActionRunnable(activity, 19), 500);
        }
        if (this.mode == 2) {
            // Not cleared on pause or stop, so it can name an activity that is in the background
            // but not yet destroyed.
            LoginStatusManager.currentActivity = activity;
        }
    }

    @Override
    public final void onActivityCreated(Activity activity, Bundle bundle) {
        if (this.mode == 2) AppUtils.liveActivities.add(activity);
    }

    @Override
    public final void onActivityStarted(Activity activity) {
    }

    @Override
    public final void onActivityPaused(Activity activity) {
    }

    @Override
    public final void onActivityStopped(Activity activity) {
    }

    @Override
    public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public final void onActivityDestroyed(Activity activity) {
        if (this.mode == 2) AppUtils.liveActivities.remove(activity);
        // Cleared only while the destroyed activity is still the current one, so a newer resumed
        // activity stays recorded.
        if (this.mode == 2 && LoginStatusManager.currentActivity == activity) {
            LoginStatusManager.currentActivity = null;
        }
    }
}
