package com.galderix.kit.ui.toolbox;

/**
 * Runs one HighlightDialog step chosen by type. 33 is View.FOCUS_UP, so fullScroll jumps to the
 * top. Any type above 2 scrolls the secondary view.
 */
public final class ScrollRunnable implements Runnable {
    public final int type;
    public final HighlightDialog target;

    public ScrollRunnable(HighlightDialog dialog, int i) {
        this.type = i;
        this.target = dialog;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                this.target.pendingRunnable = null;
                break;
            case 1:
                this.target.primaryScroll.fullScroll(33);
                break;
            case 2:
                this.target.scrollPending = false;
                break;
            default:
                this.target.secondaryScroll.fullScroll(33);
                break;
        }
    }
}
