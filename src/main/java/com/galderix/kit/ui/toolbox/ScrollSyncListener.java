package com.galderix.kit.ui.toolbox;

import android.view.KeyEvent;
import android.view.ViewTreeObserver;

/**
 * 滚动变化时同步对应面板。
 */
public final class ScrollSyncListener implements ViewTreeObserver.OnScrollChangedListener {

    /**
     * 0 syncs from leftScroll and 1 from rightScroll. The target must be a ToolDialogB, or the cast
     * throws ClassCastException.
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
                adv1.syncScroll(adv1.leftScroll);
                break;
            case 1:
                ToolDialogB adv2 = (ToolDialogB) target;
                adv2.syncScroll(adv2.rightScroll);
                break;
        }
    }
}
