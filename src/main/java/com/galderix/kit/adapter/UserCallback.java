/*
 * Link-click handler for user links in PostListAdapter rows. When the clicked text equals the
 * expected text, the adapter opens the details of the stored user. Any other text runs the
 * fallback MediaTask instead. The comparison uses TextUtils.equals, so two nulls count as equal.
 * Every action value follows the same steps.
 */
package com.galderix.kit.adapter;

import android.text.TextUtils;

import app.color.MediaTask;

import com.galderix.kit.bean.User;
import com.galderix.kit.utils.LinkClickListener;

public final class UserCallback implements LinkClickListener {
    public final PostListAdapter adapter;
    public final String expectedText;
    public final int action;
    public final User user;
    public final MediaTask fallback;

    public UserCallback(PostListAdapter adapter, User user, String expectedText, MediaTask fallback, int action) {
        this.action = action;
        this.adapter = adapter;
        this.user = user;
        this.expectedText = expectedText;
        this.fallback = fallback;
    }

    @Override
    public final void onLinkClicked(String string) {
        switch (this.action) {

            case 0: {
                User user = this.user;
                String string2 = this.expectedText;
                MediaTask task = this.fallback;
                PostListAdapter adapter = this.adapter;
                // For example, with expectedText "@name", a click on "@name" opens the user and a
                // click on "#tag" runs the fallback.
                boolean z = TextUtils.equals(string2, string);
                if (z) {
                    adapter.openUserDetails(user);
                } else {
                    // fallback must be non-null whenever a different text can be clicked.
                    task.run();
                }
                return;
            }
            default: {
                User user = this.user;
                String string2 = this.expectedText;
                MediaTask task = this.fallback;
                PostListAdapter adapter = this.adapter;
                boolean z2 = TextUtils.equals(string2, string);
                if (z2) {
                    adapter.openUserDetails(user);
                } else {
                    task.run();
                }
                return;
            }
        }
    }
}
