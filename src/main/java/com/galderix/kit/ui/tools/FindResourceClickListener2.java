/*
 * Handles clicks on a resource-details screen. One listener class serves several buttons, and the
 * int mode picks the action: close the screen, save all images, open the post, follow or unfollow
 * the author, or open the author's profile. Every branch reads state straight from the
 * FindResourceDetailsActivity it was built with, such as its image list, post, user, and its
 * saving and follow flags. Saving requires a VIP expiry later than now and passes a copy of the
 * image list to a background thread. Following signs a form and sends it asynchronously, and the
 * callback receives the path and the new follow state.
 */
package com.galderix.kit.ui.tools;

import common.CardDialog;

import okhttp3.Request;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.galderix.kit.bean.User;
import com.galderix.kit.ui.PostDetailActivity;
import com.galderix.kit.ui.UserDetailsActivity;
import com.galderix.kit.ui.VipActivity;
import com.galderix.kit.utils.ApiCallback;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.UserManager;

import java.util.ArrayList;
import java.util.HashMap;

public final class FindResourceClickListener2 implements View.OnClickListener {
    public final FindResourceDetailsActivity activity;
    /**
     * Selects the branch in onClick: values 0 to 4 have their own cases, and any other value opens
     * the user profile.
     */
    public final int mode;

    public FindResourceClickListener2(FindResourceDetailsActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        int defaultId = 0;
        Long expireTime;
        Intent intent;
        FindResourceDetailsActivity act = this.activity;
        switch (mode) {
            case 0: {
                int defaultIndex = FindResourceDetailsActivity.DEFAULT_INDEX;
                act.finish();
                return;
            }
            case 1: {
                int defaultIndex = FindResourceDetailsActivity.DEFAULT_INDEX;
                User savedUser = new UserManager(act).loadUser();
                // A missing saved user or a missing expiry counts as not VIP; the expiry is
                // compared with System.currentTimeMillis, so it is held in epoch milliseconds.
                expireTime = savedUser == null ? null : savedUser.getVip_expire_time();
                if (expireTime != null && expireTime > System.currentTimeMillis()) {
                    // While a save is running, isSaving makes further taps do nothing; it is set
                    // before the thread starts, so a quick second tap cannot start another save.
                    if (!act.isSaving) {
                        if (act.imageUris.isEmpty()) {
                            Toast.makeText(act, "暂无可保存的图片", Toast.LENGTH_SHORT).show();
                        } else {
                            act.isSaving = true;
                            CardDialog.showLoadingDialog(act);
                            // The thread gets a copy of imageUris, so later changes to the
                            // activity's list do not reach the running save.
                            new Thread(new ActivityTaskRunnable(act, new ArrayList<>(act.imageUris), 8)).start();
                        }
                    }
                } else {
                    Toast.makeText(act, "全部保存为会员特权，开通会员即可使用", Toast.LENGTH_SHORT).show();
                    intent = new Intent(act, VipActivity.class);
                    act.startActivity(intent);
                }
                return;
            }
            // Modes 2 and 3 do the same thing: they open the post detail screen with the current
            // post as the shequPost extra.
            case 2: {
                int defaultIndex = FindResourceDetailsActivity.DEFAULT_INDEX;
                intent = new Intent(act, PostDetailActivity.class);
                intent.putExtra("shequPost", act.post);
                act.startActivity(intent);
                return;
            }
            case 3: {
                int defaultIndex = FindResourceDetailsActivity.DEFAULT_INDEX;
                intent = new Intent(act, PostDetailActivity.class);
                intent.putExtra("shequPost", act.post);
                act.startActivity(intent);
                return;
            }
            case 4: {
                User userx = act.user;
                // Without a target user id there is nothing to follow, and without a saved login
                // no request is sent; both cases return silently.
                if (userx != null && userx.getId() != null) {
                    User targetUser = act.user;
                    boolean currentAttention = act.isAttention;
                    boolean newAttention = !currentAttention;
                    User loadedUser = new UserManager(act).loadUser();
                    if (loadedUser != null) {
                        HashMap map = new HashMap<>();
                        map.put("phone", loadedUser.getPhone() == null ? "" : loadedUser.getPhone());
                        map.put("password", loadedUser.getPassword() != null ? loadedUser.getPassword() : "");
                        map.put("to_user_id", String.valueOf(targetUser.getId()));
                        map.put("timestamp", AppUtils.getTimestamp());
                        // The sign is computed only after every field, including the timestamp, is
                        // in the map, and the same value goes into both the body and the sign
                        // header.
                        String sign = AppUtils.createSign(map);
                        String body = AppUtils.buildRequestBody(sign, map);
                        // The current state picks the endpoint: when not following it calls
                        // attention, and when following it calls cancelattention; the callback
                        // receives the path and the inverted flag.
                        String path = !currentAttention ? "/user/attention" : "/user/cancelattention";
                        ApiCallback callback = ApiCallback.postJson(body);
                        String url = "https://api.service.example".concat(path);
                        Request.Builder request = (Request.Builder) callback.target;
                        request.url(url);
                        request.addHeader("sign", sign);
                        callback.enqueue(new app.gateway.ApiCallback(act, path, newAttention, targetUser));
                    }
                }
                return;
            }
            default: {
                int defaultIndex = FindResourceDetailsActivity.DEFAULT_INDEX;
                intent = new Intent(act, UserDetailsActivity.class);
                // A null user id falls back to defaultId, which is 0.
                intent.putExtra("id", act.user.getId() != null ? act.user.getId().intValue() : defaultId);
                intent.putExtra("headImg", act.user.getHeadimg());
                intent.putExtra("name", act.user.getName());
                act.startActivity(intent);
                return;
            }
        }
    }
}
