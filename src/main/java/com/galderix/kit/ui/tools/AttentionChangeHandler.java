/*
 * Keeps a resource-details screen in step when the attention state of a user changes. It updates
 * the activity only when the reported ID matches the shown user and the state differs from the
 * current one.
 */
package com.galderix.kit.ui.tools;

import com.galderix.kit.bean.User;
import com.galderix.kit.utils.SelectionCallback;

public final class AttentionChangeHandler implements SelectionCallback {
    public final FindResourceDetailsActivity activity;

    public AttentionChangeHandler(FindResourceDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onSelected(Integer att_id, boolean isAttention) {
        FindResourceDetailsActivity activity = this.activity;
        if (att_id != null) {
            User user = activity.user;
            // The state comparison makes repeated reports of the same state a no-op, so the post
            // and the button are not rewritten.
            if (user != null && user.getId() != null && att_id.equals(activity.user.getId()) && activity.isAttention != isAttention) {
                activity.isAttention = isAttention;
                activity.user.setIsattention(isAttention);
                // The post stores its user as a JSON string, so the changed user is serialized
                // again through the activity's Gson.
                activity.post.setUser(activity.gson.toJson(activity.user));
                activity.updateAttentionButton();
            }
        }
    }
}
