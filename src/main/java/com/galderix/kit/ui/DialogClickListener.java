/*
 * Handles a click in one of three ways, fixed by the mode given at construction. Modes 0 and 1
 * open FollowFansActivity from UserDetailsActivity for the follow list or the fan list. Any other
 * mode acts on a dialog. For the list modes, a true flag skips the privacy check. A false flag
 * reads the loaded User and, when the matching visibility value is 0, shows a toast instead of
 * opening the list. For the dialog mode, a true flag ends the whole process and a false flag only
 * dismisses the dialog.
 */
package com.galderix.kit.ui;

import android.content.Intent;
import android.os.Process;
import android.view.View;

import com.galderix.kit.bean.User;
import com.galderix.kit.utils.AppUtils;

import dialog.ConfirmDialog;

public final class DialogClickListener implements View.OnClickListener {

    /**
     * Picks the branch in onClick: 0 is the follow list, 1 the fan list, and any other value the
     * dialog branch; the dialog constructor always sets 2.
     */
    public final int mode;

    /**
     * Holds a UserDetailsActivity for modes 0 and 1 and a Dialog otherwise; onClick casts it by
     * mode, so a mismatched pair throws ClassCastException.
     */
    public final Object target;
    public final boolean flag;

    public DialogClickListener(UserDetailsActivity userDetails, boolean flag, int mode) {
        this.mode = mode;
        this.target = userDetails;
        this.flag = flag;
    }

    public DialogClickListener(boolean flag, android.app.Dialog dialog) {
        this.mode = 2;
        this.flag = flag;
        this.target = dialog;
    }

    @Override
    public final void onClick(View v) {
        Object target = this.target;
        boolean flag = this.flag;
        switch (mode) {
            case 0:
                UserDetailsActivity activity = (UserDetailsActivity) target;
                if (flag) {
                    int i = UserDetailsActivity.DEFAULT_INDEX;
                } else {
                    User user = activity.user;
                    // A null user passes the check, so the list still opens before the profile has
                    // loaded.
                    if (user != null && user.getFollowVisibleSafe() == 0) {
                        AppUtils.showToast(activity, "\u5bf9\u65b9\u8bbe\u7f6e\u4e86\u9690\u79c1\uff0c\u5173\u6ce8\u5217\u8868\u4e0d\u53ef\u89c1");
                        return;
                    }
                }
                Intent intent = new Intent(activity, FollowFansActivity.class);
                // Only type and title differ from the fan-list branch; u_id comes from the
                // activity in both.
                intent.putExtra("type", 0);
                intent.putExtra("u_id", activity.userId);
                intent.putExtra("title", "TA\u7684\u5173\u6ce8");
                activity.startActivity(intent);
                return;
            case 1:
                UserDetailsActivity activity2 = (UserDetailsActivity) target;
                if (flag) {
                    int i2 = UserDetailsActivity.DEFAULT_INDEX;
                } else {
                    User user2 = activity2.user;
                    if (user2 != null && user2.getFansVisibleSafe() == 0) {
                        AppUtils.showToast(activity2, "\u5bf9\u65b9\u8bbe\u7f6e\u4e86\u9690\u79c1\uff0c\u7c89\u4e1d\u5217\u8868\u4e0d\u53ef\u89c1");
                        return;
                    }
                }
                Intent intent2 = new Intent(activity2, FollowFansActivity.class);
                intent2.putExtra("type", 1);
                intent2.putExtra("u_id", activity2.userId);
                intent2.putExtra("title", "TA\u7684\u7c89\u4e1d");
                activity2.startActivity(intent2);
                return;
            default:
                if (flag) {
                    // Kills the current process, and System.exit follows as a second way to stop
                    // the VM.
                    Process.killProcess(Process.myPid());
                    System.exit(0);
                } else {
                    ((android.app.Dialog) target).dismiss();
                }
        }
    }
}
