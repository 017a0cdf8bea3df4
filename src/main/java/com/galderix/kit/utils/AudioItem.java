/*
 * Keeps the open CommentDetailSheet's displayed user in step with a follow-state change for a user
 * id. When the id matches that user and the flag differs, it updates the user, rewrites the
 * current post's stored user JSON and refreshes the sheet's follow state.
 */
package com.galderix.kit.utils;

import com.google.gson.Gson;
import com.galderix.kit.bean.ShequPostPl;
import com.galderix.kit.bean.User;

public final class AudioItem implements SelectionCallback {
    @Override
    public final void onSelected(Integer userId, boolean z) {
        if(userId != null) {
            CommentDetailSheet sheet = CommentDetailSheet.instance;
            if(sheet != null) {
                User commentUser = sheet.jsonUsersBean;
                // Returning when the flag already equals z avoids reserialising and redrawing for
                // a no-op change.
                if(commentUser != null && userId.equals(commentUser.getId()) && sheet.jsonUsersBean.isIsattention() != z) {
                    sheet.jsonUsersBean.setIsattention(z);
                    ShequPostPl post = CommentDetailSheet.currentPost;
                    if(post != null) {
                        post.setUser(new Gson().toJson(sheet.jsonUsersBean));
                    }
                    sheet.updateAttentionState(z);
                }
            }
        }
    }
}
