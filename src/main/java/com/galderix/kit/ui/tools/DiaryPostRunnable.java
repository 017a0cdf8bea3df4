/*
 * Runnable with UI steps for DiaryActivity chosen by kind. Kinds 0 and 1 expand progressDialog and
 * networkDialog, and any other kind except 2 expands loadingDialog. Kind 2 closes the loading card
 * and shows a failure toast. The detail sheet posts it through its decor view.
 */
package com.galderix.kit.ui.tools;

import android.widget.Toast;

import common.CardDialog;

public final class DiaryPostRunnable implements Runnable {
    public final int kind;
    public final DiaryActivity activity;

    public DiaryPostRunnable(DiaryActivity diaryActivity, int i) {
        this.kind = i;
        this.activity = diaryActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        DiaryActivity diaryActivity = this.activity;
        switch (this.kind) {
            case 0:
                // 3 is BottomSheetBehavior.STATE_EXPANDED.
                diaryActivity.progressDialog.getBehavior().setState(3);
                return;
            case 1:
                diaryActivity.networkDialog.getBehavior().setState(3);
                return;
            case 2:
                int flag = DiaryActivity.DEFAULT_FLAG;
                CardDialog.dismissLoading();
                // 0 is Toast.LENGTH_SHORT.
                Toast.makeText(diaryActivity, "生成图片失败", 0).show();
                return;
            default:
                diaryActivity.loadingDialog.getBehavior().setState(3);
                return;
        }
    }
}
