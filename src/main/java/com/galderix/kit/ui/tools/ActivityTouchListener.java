/*
 * Touch listener shared by two screens, with kind picking the screen: 0 acts on the diary screen's
 * loadingDialog sheet, and any other value on the find-friend screen's searchDialog sheet. A press
 * turns the sheet's dragging off, and a release or cancel turns it back on, so a gesture inside
 * the touched view does not drag the sheet. Every branch returns false, so the event is not
 * consumed and the view still runs its normal touch handling.
 */
package com.galderix.kit.ui.tools;

import android.view.MotionEvent;
import android.view.View;

import com.galderix.kit.base.BaseActivity;

public final class ActivityTouchListener implements View.OnTouchListener {
    /**
     * Picks the branch in onTouch. The activity must be a DiaryActivity when kind is 0 and a
     * FindFriendActivity otherwise, or the cast fails.
     */
    public final int kind;
    public final BaseActivity activity;

    public ActivityTouchListener(BaseActivity baseActivity, int i) {
        this.kind = i;
        this.activity = baseActivity;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        BaseActivity baseActivity = this.activity;
        switch (this.kind) {
            case 0:
                int flag = DiaryActivity.DEFAULT_FLAG;
                DiaryActivity diaryActivity = (DiaryActivity) baseActivity;
                int action = motionEvent.getAction();
                // Stop the sheet from dragging while the view is pressed
                if (action == 0) {
                    diaryActivity.loadingDialog.getBehavior().setDraggable(false);
                    return false;
                } else if (action != 1 && action != 3) {
                    return false;
                } else {
                    diaryActivity.loadingDialog.getBehavior().setDraggable(true);
                    return false;
                }
            default:
                int code = FindFriendActivity.defaultCode;
                FindFriendActivity findFriendActivity = (FindFriendActivity) baseActivity;
                int action2 = motionEvent.getAction();
                // Action 0 is ACTION_DOWN, the same press handling as the diary branch.
                if (action2 == 0) {
                    findFriendActivity.searchDialog.getBehavior().setDraggable(false);
                    return false;
                } else if (action2 != 1 && action2 != 3) {
                    return false;
                } else {
                    findFriendActivity.searchDialog.getBehavior().setDraggable(true);
                    return false;
                }
        }
    }
}
