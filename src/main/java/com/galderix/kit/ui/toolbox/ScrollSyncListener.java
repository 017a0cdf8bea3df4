package com.galderix.kit.ui.toolbox;

import android.view.KeyEvent;
import android.view.ViewTreeObserver;

import com.google.android.material.slider.Slider;

/**
 * 滚动变化时同步对应面板，或刷新滑块。
 */
public final class ScrollSyncListener implements ViewTreeObserver.OnScrollChangedListener {

    /**
     * 0 syncs from leftPane and 1 from rightPane; any other value treats target as a Slider. The
     * target must be of the matching type, or the cast throws ClassCastException.
     */
    public final int action;
    public final KeyEvent.Callback target;

    public ScrollSyncListener(KeyEvent.Callback target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onScrollChanged() {
        switch (action) {
            case 0:
                ToolDialogB adv1 = (ToolDialogB) target;
                adv1.syncScroll(adv1.leftPane);
                break;
            case 1:
                ToolDialogB adv2 = (ToolDialogB) target;
                adv2.syncScroll(adv2.rightPane);
                break;
            default:
                ((Slider) target).x();
                break;
        }
    }
}
