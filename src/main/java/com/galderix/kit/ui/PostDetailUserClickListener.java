/*
 * Handles a click on a user in the post detail screen, using the action code fixed at construction
 * to pick the behaviour. Code 0 opens UserDetailsActivity and passes the user's id, head image and
 * name as extras. Any other code flips the follow state. It reads the saved login, signs a
 * parameter map of phone, password, target user id and timestamp, and posts it to the follow or
 * unfollow endpoint. NetworkResponseCallback handles the reply.
 */
package com.galderix.kit.ui;

import okhttp3.Request;

import android.content.Intent;
import android.view.View;

import com.galderix.kit.bean.User;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.ApiCallback;
import com.galderix.kit.utils.UserManager;


import java.util.HashMap;

public final class PostDetailUserClickListener implements View.OnClickListener {
    public final int action;
    public final PostDetailActivity activity;
    public final User user;

    public PostDetailUserClickListener(PostDetailActivity activity, User user, int i) {
        this.action = i;
        this.activity = activity;
        this.user = user;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0: {
                PostDetailActivity activity = this.activity;
                User user = this.user;
                int defaultValue = PostDetailActivity.INITIAL_ZERO;
                Intent intent = new Intent(activity, UserDetailsActivity.class);
                intent.putExtra("id", user.getId());
                intent.putExtra("headImg", user.getHeadimg());
                intent.putExtra("name", user.getName());
                activity.startActivity(intent);
                return;
            }
            default: {
                PostDetailActivity activity = this.activity;
                User user = this.user;
                int defaultValue = PostDetailActivity.INITIAL_ZERO;
                // isAt is the state being asked for, not the current one. A user who is followed
                // now gives false, and false selects the cancel endpoint below.
                boolean isAt = !user.isIsattention();
                User loadUser = new UserManager(activity).loadUser();
                // With no saved login no request is built or sent, so the click does nothing.
                if (loadUser != null) {
                    HashMap hashMap = new HashMap();
                    // A null phone or password becomes an empty string, so neither the signature
                    // nor the body ever carries a null value.
                    hashMap.put("phone", loadUser.getPhone() == null ? "" : loadUser.getPhone());
                    hashMap.put("password", loadUser.getPassword() == null ? "" : loadUser.getPassword());
                    hashMap.put("to_user_id", String.valueOf(user.getId()));
                    hashMap.put("timestamp", AppUtils.getTimestamp());
                    // The same signature goes into the request body and into the sign header added
                    // below, so the map must hold every field before it is signed.
                    String buildSignature = AppUtils.createSign(hashMap);
                    String buildSignedParams = AppUtils.buildRequestBody(buildSignature, hashMap);
                    String path = "/user/attention";
                    if (!isAt) {
                        path = "/user/cancelattention";
                    }
                    ApiCallback call = ApiCallback.postJson(buildSignedParams);
                    String linkUrl = "https://backend.example".concat(path);
                    ((Request.Builder) call.target).url(linkUrl);
                    ((Request.Builder) call.target).addHeader("sign", buildSignature);
                    // The callback gets the path and the intended state, so the reply can be told
                    // apart as a follow or an unfollow. It is created with action code 1.
                    call.enqueue(new NetworkResponseCallback(activity, path, user, isAt, 1));
                    return;
                }
                return;
            }
        }
    }
}
