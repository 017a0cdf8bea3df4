package app.message2;

import android.app.Activity;
import android.content.Context;

import app.message.db.MessageDatabaseHelper;

import com.galderix.kit.bean.User;
import com.galderix.kit.ui.home.fragment.information.HomeThreeFragment;

/**
 * Inbox work chosen by kind: 2 (on a worker thread) marks the user's notifications read and then
 * has the lists reloaded, 6 reloads the conversations after a new private message, any other kind
 * reloads both lists.
 */
public final class FragmentRunnable implements Runnable {
    public final HomeThreeFragment fragment;
    public final int kind;

    public FragmentRunnable(HomeThreeFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 2: {
                Context context = fragment.getContext();
                User user = fragment.currentUser;
                if (context == null || user == null || user.getId() == null) {
                    return;
                }
                MessageDatabaseHelper.markAllInteractionAsRead(context.getApplicationContext(), user.getId());
                Activity activity = fragment.getActivity();
                if (activity != null) {
                    activity.runOnUiThread(new FragmentRunnable(fragment, 0));
                }
                return;
            }
            case 6:
                fragment.refresh();
                return;
            default:
                fragment.refreshLists();
        }
    }
}
