/*
 * Routes SearchActivity's follow clicks, image long presses, share-sheet size changes and the
 * clear-history confirmation back into the activity. kind is stored, but in each switch both
 * branches run identical code, so behaviour here does not vary with it.
 */
package com.galderix.kit.ui;

import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;

import com.galderix.kit.adapter.UserActionListener;
import com.galderix.kit.bean.User;
import com.galderix.kit.utils.EmojiPickListener;
import com.galderix.kit.utils.SizeCallback;

import app.dallara.callbacks.PageRefreshListener;
import dialog.ConfirmDialog;

// Callbacks of SearchActivity; kind picks the behaviour where one instance type serves several cases.
public final class SearchCallbacks implements
        PageRefreshListener, EmojiPickListener, UserActionListener, SizeCallback {
    public final int kind;
    public final SearchActivity activity;

    public SearchCallbacks(SearchActivity activity, int kind) {
        super();
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onFollowClick(int position, User user, boolean isFollow) {
        switch (kind) {
            case 2:
                activity.updateAttention(user, isFollow);
                break;
            default:
                activity.updateAttention(user, isFollow);
                break;
        }
    }

    @Override
    public void onImageLongPress(Uri uri, int position) {
        // Closes the list by triggering the close icon's own click, and only while the title bar
        // is visible.
        if (activity.searchListBinding.titleBar.getVisibility() == View.VISIBLE) {
            activity.searchListBinding.closeIcon.performClick();
        }
    }

    @Override
    public void onSizeChanged(int width, int height) {
        switch (kind) {
            case 3:
                // The null check means a size change before the viewer exists does nothing;
                // otherwise a visible viewer is closed.
                if (activity.dallaRa != null && activity.dallaRa.getVisibility() == View.VISIBLE)
                    activity.dallaRa.close();
                break;
            default:
                if (activity.dallaRa != null && activity.dallaRa.getVisibility() == View.VISIBLE)
                    activity.dallaRa.close();
                break;
        }
    }

    @Override
    public void onEmojiPicked(ConfirmDialog sheet) {
        // Clearing history dismisses the dialog, removes the "keywords" entry from the preferences
        // held by searchHistory, leaves user mode and redraws the tags; apply writes the change in
        // the background.
        sheet.dismiss();
        ((SharedPreferences) activity.searchHistory.target).edit().remove("keywords").apply();
        activity.isUserMode = false;
        activity.refreshHistoryTags();
    }
}
