/*
 * Keeps the follow state of the post author shown in PostDetailActivity in line with a selection
 * callback. The post keeps its user as a JSON string, so the user is decoded, matched by id,
 * updated, re-encoded into the post, and the follow button is refreshed.
 */
package com.galderix.kit.ui;

import com.google.gson.reflect.TypeToken;
import com.galderix.kit.bean.User;
import com.galderix.kit.utils.SelectionCallback;

public final class PostAttentionListener implements SelectionCallback {
    public final PostDetailActivity activity;

    public PostAttentionListener(PostDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelected(Integer userId, boolean attention) {
        // The callback is ignored when there is no user id or no post loaded.
        if (userId != null && activity.post != null) {
            User sonComment = activity.gson.fromJson(activity.post.getUser(), new TypeToken<User>() {
            }.getType());
            if (sonComment != null && userId.equals(sonComment.getId())) {
                // Only a real change is written back, so a repeated notification with the same
                // state does not re-encode the user or touch the button.
                if (sonComment.isIsattention() != attention) {
                    sonComment.setIsattention(attention);
                    activity.post.setUser(activity.gson.toJson(sonComment));
                    activity.updateAttentionButton(attention);
                }
            }
        }
    }
}
