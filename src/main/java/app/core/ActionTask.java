/*
 * Runnable that carries a string argument and an integer kind. Running it either passes the
 * argument to the ActionTracker singleton with true, or stores it in the static
 * BuildInfo.currentValue.
 */
package app.core;

import app.build.BuildInfo;

/**
 * 按类型执行的任务
 */
public final class ActionTask implements Runnable {
    public final String arg;      // 任务参数
    public final int kind;        // 任务类型：0=交给 ActionTracker 处理，其他=更新 BuildInfo.currentValue

    public ActionTask(String str, int action) {
        this.kind = action;
        this.arg = str;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:{
                ActionTracker tracker = ActionTracker.getInstance();
                tracker.track(this.arg, true);
                break;
            }
            default:{
                String str = this.arg;
                // The field is written only for a non-empty value that differs from the current
                // one, so running again with the same argument changes nothing.
                if (!BuildInfo.isEmpty(str) && !str.equals(BuildInfo.currentValue)) {
                    BuildInfo.currentValue = str;
                }
                break;
            }
        }
    }
}
