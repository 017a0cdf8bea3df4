package app.message2;

import com.galderix.kit.ui.message.ChatSettingActivity;
import com.google.android.material.materialswitch.MaterialSwitch;

/**
 * Keeps the chat settings screen's pin switch in step when the conversation is pinned elsewhere;
 * the switch is set without saving again.
 */
public final class MessageChangeListener implements MessageListener {
    public final Object target;
    public final int kind;

    public MessageChangeListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onStatus(Integer userId, Integer peerId, boolean top) {
        ChatSettingActivity activity = (ChatSettingActivity) target;
        if (activity.isFinishing() || peerId == null || peerId != activity.targetId) {
            return;
        }
        activity.suppressSwitch = true;
        ((MaterialSwitch) activity.views.enabledSwitch).setChecked(top);
        activity.suppressSwitch = false;
    }
}
