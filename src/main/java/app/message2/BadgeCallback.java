package app.message2;

import com.galderix.kit.ui.home.fragment.information.HomeThreeFragment;

/**
 * Carries the inbox fragment to the notification rows and the unread-badge refresh, which update
 * it when they finish.
 */
public final class BadgeCallback {
    public final HomeThreeFragment fragment;

    public BadgeCallback(HomeThreeFragment fragment) {
        this.fragment = fragment;
    }
}
