package app.message2;

import android.view.ViewGroup;

import app.message.db.MessageDatabaseHelper;

import com.galderix.kit.ui.LoginCallback;
import com.galderix.kit.ui.MainActivity;
import com.galderix.kit.ui.message.ChatSettingActivity;
import com.galderix.kit.ui.message.MessageActivity;
import com.galderix.kit.utils.PangleAdManager;

/**
 * One Runnable for three jobs, one constructor each: 2 (worker thread) writes the chat partner's
 * current avatar and name into the stored messages, 0 (UI thread) shows a changed remark on the
 * chat settings screen, 1 polls again for the splash ad container's size.
 */
public final class MuteErrorTask implements Runnable {
    public final int kind;
    public final Object target;
    public final Object first;
    public final Object second;
    public final Object third;

    public MuteErrorTask(int userId, int kind, MessageActivity activity, String headimg, String name) {
        this.kind = kind;
        this.target = activity;
        this.first = userId;
        this.second = headimg;
        this.third = name;
    }

    public MuteErrorTask(ChatSettingActivity activity, int userId, Integer ownerId, String remark) {
        this.kind = 0;
        this.target = activity;
        this.first = userId;
        this.second = ownerId;
        this.third = remark;
    }

    public MuteErrorTask(MainActivity activity, ViewGroup adContainer, LoginCallback callback, int attempt) {
        this.kind = 1;
        this.target = activity;
        this.first = adContainer;
        this.second = callback;
        this.third = attempt;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                ChatSettingActivity activity = (ChatSettingActivity) target;
                // Only a remark for the user this screen shows is applied.
                if (activity.isFinishing() || (Integer) first != activity.targetId) {
                    return;
                }
                activity.remarkName = (String) third;
                activity.refreshHeader();
                return;
            }
            case 1:
                PangleAdManager.waitForSizeThenLoad((MainActivity) target, (ViewGroup) first,
                        (LoginCallback) second, (Integer) third + 1);
                return;
            default:
                MessageDatabaseHelper.updateUserSnapshot((Integer) first,
                        ((MessageActivity) target).getApplicationContext(), (String) second, (String) third);
        }
    }
}
