package com.galderix.kit.ui.toolbox;

/**
 * Runs one ToolDialogB step chosen by type. 33 is View.FOCUS_UP, so fullScroll jumps to the
 * top. Any type above 2 scrolls the secondary view.
 */
public final class ScrollRunnable implements Runnable {
    public final int type;
    public final ToolDialogB target;

    public ScrollRunnable(ToolDialogB dialog, int i) {
        this.type = i;
        this.target = dialog;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                this.target.syncSource = null;
                break;
            case 1:
                this.target.rightScroll.fullScroll(33);
                break;
            case 2:
                this.target.syncing = false;
                break;
            default:
                this.target.leftScroll.fullScroll(33);
                break;
        }
    }
}
