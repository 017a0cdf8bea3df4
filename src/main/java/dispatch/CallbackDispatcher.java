package dispatch;

import androidx.activity.result.ActivityResultCallback;

import com.galderix.kit.ui.setting.NotificationSettingActivity;
import com.google.android.material.materialswitch.MaterialSwitch;

/**
 * Answer of the notification permission request on the notification settings screen: granted
 * enables and turns on the switches, refused turns the main switch off again.
 */
public final class CallbackDispatcher implements ActivityResultCallback<Boolean> {
    public final Object target;
    public final int kind;

    public CallbackDispatcher(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onActivityResult(Boolean granted) {
        NotificationSettingActivity activity = (NotificationSettingActivity) target;
        if (Boolean.TRUE.equals(granted)) {
            activity.setSwitchesEnabled(true);
            activity.enableAllSwitches();
        } else {
            ((MaterialSwitch) activity.binding.mainSwitch).setChecked(false);
        }
    }
}
