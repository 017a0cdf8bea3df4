package app.message2;

import com.galderix.kit.ui.home.fragment.my.HomeFourFragment;

/**
 * Told when the stored user changes (login, logout, profile saved); the profile tab then shows
 * the stored user again.
 */
public final class UserChangeListener {
    public final Object target;
    public final int kind;

    public UserChangeListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    public void onChanged() {
        ((HomeFourFragment) target).bindUserInfo();
    }
}
