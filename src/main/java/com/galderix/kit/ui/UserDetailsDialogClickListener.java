/*
 * Handles taps inside the user details bottom sheet. Each branch closes the sheet before acting.
 * Action 0 starts a private chat and any action other than 0 or 1 opens the report page. Action 1
 * builds a remark dialog whose confirm button is handled by a UserDetailsCallback made with the
 * dialog constructor, which checks and sends the new remark.
 */
package com.galderix.kit.ui;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import listener.DismissListener;
import com.galderix.kit.ui.report.PostReportActivity;
import common.CardDialog;

/**
 * 弹窗点击监听
 */
public final class UserDetailsDialogClickListener implements View.OnClickListener {
    /**
     * 0 opens the private chat, 1 opens the remark editor, and any other value opens the report page.
     * Every branch dismisses the bottom dialog first.
     */
    public final int action;
    public final UserDetailsActivity activity;
    public final BottomSheetDialog dialog;

    public UserDetailsDialogClickListener(UserDetailsActivity activity, BottomSheetDialog dialog, int action) {
        this.action = action;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View dialogView) {
        UserDetailsActivity activity = this.activity;
        switch (action) {
            case 0:
                dialog.dismiss();
                activity.openMessage();
                return;
            case 1: {
                dialog.dismiss();
                // The name line prefers the display name. If that is null or empty it uses
                // userName, and a null userName shows as "名字：" with nothing after it.
                String displayName = activity.displayName;
                String name;
                if (displayName != null && !displayName.isEmpty()) {
                    name = activity.displayName;
                } else {
                    name = activity.userName;
                    if (name == null) {
                        name = "";
                    }
                }
                CardDialog remarkDialog = CardDialog.create(activity, 2131558537);
                remarkDialog.setTitle("修改备注名");
                remarkDialog.setMessage("名字：" + name);
                String headline = activity.headline;
                // The input starts with the current headline, or empty when there is none, and
                // stays editable so it can be changed.
                remarkDialog.setInputText(headline != null ? headline : "");
                remarkDialog.setInputEnabled(true);
                remarkDialog.setConfirmText("确定");
                remarkDialog.setConfirmListener(new UserDetailsCallback(activity, remarkDialog));
                remarkDialog.setCancelText("取消");
                remarkDialog.setCancelListener(new DismissListener(13)); // cancel closes the card dialog
                remarkDialog.show();
                return;
            }
            default:
                dialog.dismiss();
                PostReportActivity.launch(activity, 2, activity.userId, -1);
        }
    }
}
