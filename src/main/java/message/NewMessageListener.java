package message;

import com.galderix.kit.ui.home.fragment.information.HomeThreeFragment;

/**
 * Registered in LoginStatusManager.newMessageListeners by the message tab, which reloads its
 * conversation list when a private message arrives.
 */
public final class NewMessageListener {
    public final HomeThreeFragment fragment;

    public NewMessageListener(HomeThreeFragment fragment) {
        this.fragment = fragment;
    }
}
