/*
 * Counts the stored user's rows with isread 0 in the local message database and turns that count
 * into the inbox badge. onUnreadChanged passes this same object to runOnUiThread, so the query and
 * the badge update both happen in run.
 */
package com.galderix.kit.ui.home;

import android.database.Cursor;

import com.google.android.material.badge.BadgeDrawable;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.galderix.kit.R;
import com.galderix.kit.bean.User;
import com.galderix.kit.utils.UnreadListener;
import com.galderix.kit.utils.UserManager;

import app.message.db.MessageDatabaseHelper;

/**
 * Shows the number of unread messages received by the logged-in user on the inbox tab of the
 * bottom navigation. It may be called from any thread; the work runs on the UI thread.
 */
public final class HomeUnreadListener implements UnreadListener, Runnable {
    public final HomeActivity activity;

    public HomeUnreadListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onUnreadChanged() {
        activity.runOnUiThread(this);
    }

    @Override
    public final void run() {
        HomeActivity activity = this.activity;
        // Returning early here keeps a late post from touching a navigation view that is being
        // torn down.
        if (activity.binding == null || activity.isFinishing() || activity.isDestroyed()) return;
        // The binding's loadingView is the bottom navigation bar in this layout, and the cast
        // fails if it is any other view type.
        BottomNavigationView navigation = (BottomNavigationView) activity.binding.loadingView;
        User user = new UserManager(activity).loadUser();
        int unread = 0;
        // With no stored user or id, unread stays 0 and the badge is removed.
        if (user != null && user.getId() != null) {
            try {
                Cursor cursor = MessageDatabaseHelper.queryMessages(activity, "`isread`=0 AND `reception_id`=?",
                        null, new String[]{String.valueOf(user.getId())});
                unread = cursor.getCount();
                cursor.close();
            } catch (Exception e) {
                // A failing query also counts as zero, so the badge is removed.
                unread = 0;
            }
        }
        // For example, 3 matching rows show a badge reading 3, while 0 rows remove the badge
        // rather than showing zero.
        if (unread > 0) {
            BadgeDrawable badge = navigation.getOrCreateBadge(R.id.bn_inbox);
            badge.setNumber(unread);
            badge.setVisible(true);
        } else {
            navigation.removeBadge(R.id.bn_inbox);
        }
    }
}
