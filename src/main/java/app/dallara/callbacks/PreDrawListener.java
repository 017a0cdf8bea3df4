package app.dallara.callbacks;

import android.os.SystemClock;
import android.view.ViewTreeObserver;

import com.galderix.kit.dallara.DallaRa;

/**
 * ViewTreeObserver.OnPreDrawListener
 * 分类型的 mode
 *
 * mode = 0: DallaRa 预绘制调整属性监听
 * 其他: ActivityStatusBarTinter 状态栏预绘制检测监听
 */
public final class PreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    private final int mode;
    private final Object target;

    public PreDrawListener(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final boolean onPreDraw() {
        // Mode 0 needs an DallaRa target; any other mode needs an ActivityStatusBarTinter. A
        // mismatched target throws ClassCastException.
        switch (mode) {
            case 0:
                DallaRa watcher = (DallaRa) target;
                watcher.adjustBeforeDraw();
                // Returning true lets the frame draw.
                return true;
            default:
                com.galderix.kit.utils.ActivityStatusBarTinter tinter = (com.galderix.kit.utils.ActivityStatusBarTinter) target;
                // 节流：距上次 capture 至少 120ms
                if (SystemClock.uptimeMillis() - tinter.lastCaptureUptime >= 120) {
                    tinter.capture();
                }
                // 120ms 后再 capture 一次
                tinter.handler.removeCallbacks(tinter.toolboxListener);
                tinter.handler.postDelayed(tinter.toolboxListener, 120);
                return true;
        }
    }
}
