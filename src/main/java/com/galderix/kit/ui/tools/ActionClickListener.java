/*
 * Click listener whose action code picks its target: code 0 casts the target to a FullHeightDialog
 * and dismisses it, and any other code casts it to a SleepActivity and finishes it.
 */
package com.galderix.kit.ui.tools;

import android.view.View;

import com.galderix.kit.base.FullHeightDialog;

public final class ActionClickListener implements View.OnClickListener {
    public final int actionType;
    public final Object target;

    public ActionClickListener(Object target, int actionType) {
        this.actionType = actionType;
        this.target = target;
    }

    @Override
    public final void onClick(View v) {
        switch (this.actionType) {
            case 0:
                FullHeightDialog dialog = (FullHeightDialog) this.target;
                dialog.dismiss();
                break;
            // Every non-zero code lands here, so the target must be a SleepActivity or the cast
            // throws ClassCastException.
            default:
                SleepActivity activity = (SleepActivity) this.target;
                activity.finish();
                break;
        }
    }
}
