/*
 * Closes the dialog it is given when clicked. Every mode ends by dismissing that dialog, so the
 * mode value has no effect on the result.
 */
package com.galderix.kit.ui.message;

import android.view.View;

import com.galderix.kit.base.FullHeightDialog;

/**
 * 点击事件：关闭对话框
 */
public final class DismissClickListener implements View.OnClickListener {
    public final int mode;
    public final FullHeightDialog dialog;

    public DismissClickListener(FullHeightDialog dialog, int mode) {
        this.mode = mode;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                int[] ids = ChatSettingActivity.FRAME_IDS;
                this.dialog.dismiss();
                return;
            case 1:
                int receptionId = MessageActivity.currentReceptionId;
                this.dialog.dismiss();
                return;
            default:
                int maxImages = MessageImageListActivity.MAX_IMAGES;
                this.dialog.dismiss();
                return;
        }
    }
}
