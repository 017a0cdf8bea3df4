/*
 * Takes the set of acknowledged post IDs and decides whether the cached posts can be shown. If any
 * post with a non-null ID is missing from the set, the daily record is cleared and candidates are
 * reloaded; otherwise the cached list is displayed.
 */
package com.galderix.kit.ui.tools;

import com.galderix.kit.bean.ShequPost;
import com.galderix.kit.utils.FindFriendStore;

import java.util.ArrayList;
import java.util.Set;
import java.util.function.Consumer;

public final class FindFriendPostCheck implements Consumer {
    public final FindFriendActivity activity;
    public final ArrayList posts;

    public FindFriendPostCheck(FindFriendActivity activity, ArrayList posts) {
        this.activity = activity;
        this.posts = posts;
    }

    @Override
    public final void accept(Object obj) {
        int i = FindFriendActivity.defaultPadding;
        FindFriendActivity activity = this.activity;

        Set ackIds = (Set) obj;
        boolean missingAck = false;
        for (ShequPost post : (ArrayList<ShequPost>) this.posts) {
            // Null IDs never force a reload, so an empty list, or one holding only null IDs, is
            // shown directly.
            if (post.getId() != null && !ackIds.contains(post.getId())) {
                missingAck = true;
                break;
            }
        }
        if (missingAck) {
            FindFriendStore.clearDailyRecord(activity);
            activity.loadFriendCandidates();
        } else {
            activity.showPosts(this.posts);
        }
    }
}
