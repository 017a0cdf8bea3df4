/*
 * Handles the reply to a follow or unfollow request made from a user list screen. Kind 2 casts the
 * stored activity to FansNotifyActivity and every other kind casts it to FollowFansActivity, so
 * the kind and the activity must match. On code 200 the row's attention flag is set, the adapter
 * row is refreshed, the stored user's attention count moves by one, and the target's id and new
 * state are posted. Any other code, or a network failure, shows a toast instead.
 */
package app.quadevik;


import com.galderix.kit.adapter.UserListAdapter;

import com.google.gson.Gson;
import com.xiaomi.push.service.I0_2;
import com.galderix.kit.base.BaseActivity;
import com.galderix.kit.bean.Result;
import com.galderix.kit.bean.User;
import com.galderix.kit.ui.FansNotifyActivity;
import com.galderix.kit.ui.FollowFansActivity;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.LogUtils;
import com.galderix.kit.utils.ResponseCallback;
import com.galderix.kit.utils.UserManager;

import java.io.IOException;

/**
 * Kind 0 collects GNSS signals; the other kinds handle follow responses
 * for FansNotifyActivity (kind 2) and FollowFansActivity (any other kind).
 */
public final class FollowActionCallback implements ResponseCallback {
    /**
     * Chosen once per instance: 2 handles FansNotifyActivity responses, and any other value takes
     * the FollowFansActivity branch.
     */
    public final int kind;
    /**
     * The requested follow state. On success it is written to the row and decides whether the
     * attention count goes up or down.
     */
    public boolean follow;
    /**
     * Must hold a User, because its id is posted with the result.
     */
    public Object target;
    public Object activity;
    /**
     * Cast to String and used in the log tags.
     */
    public Object requestTag;
    /**
     * Index of the target's row in the activity's list. Out-of-range values skip only the row
     * update, not the count update.
     */
    public int position;

    /**
     * Sets kind 1, so the FollowFansActivity branch runs. The activity, requestTag and target
     * fields are left null and must be assigned before a reply arrives.
     */
    public FollowActionCallback() {
        kind = 1;
    }

    @Override
    public void onResponse(String response) {
        switch (kind) {
            case 2:
                LogUtils.info(response, "FansNotify ".concat((String) requestTag));
                // Parses with a new Gson, while the other branch reuses the activity's instance.
                Result result = new Gson().fromJson(response, Result.class);
                FansNotifyActivity fansActivity = (FansNotifyActivity) activity;
                // Only 200 counts as success. Any other code shows the server's message.
                if (result.getCode() == 200) {
                    boolean isFollow = follow;
                    int index = position;
                    // Checked against the current list size, because the list may have changed
                    // while the request was in flight.
                    if (index >= 0 && index < fansActivity.users.size()) {
                        ((User) fansActivity.users.get(index)).setIsattention(isFollow);
                        fansActivity.adapter.notifyItemChanged(index);
                    }
                    UserManager userManager = new UserManager(fansActivity);
                    User user = userManager.loadUser();
                    if (user != null) {
                        // A null count is treated as 0. Following from 5 gives 6, and unfollowing
                        // from 0 gives max(0, -1) = 0, so the count never goes negative.
                        Long attention = user.getAttention() == null ? 0L : user.getAttention();
                        user.setAttention(isFollow ? attention + 1 : Math.max(0L, attention - 1));
                        userManager.saveUser(user);
                        // Refresh is posted only when a stored user exists, but the result below
                        // is posted on every success.
                        UserManager.postRefresh();
                    }
                    UserManager.postResult(((User) target).getId(), isFollow);
                    return;
                }
                AppUtils.showToast(fansActivity, result.getMsg());
                return;
            default:
                LogUtils.info(response, "FollowFans " + ((String) requestTag));
                FollowFansActivity followActivity = (FollowFansActivity) activity;
                Result result2 = followActivity.gson.fromJson(response, Result.class);
                if (result2.getCode() == 200) {
                    boolean isFollow2 = follow;
                    int index2 = position;
                    if (index2 >= 0 && index2 < followActivity.userList.size()) {
                        ((User) followActivity.userList.get(index2)).setIsattention(isFollow2);
                        UserListAdapter adapter = followActivity.adapter;
                        // Only this branch checks the adapter for null before notifying it.
                        if (adapter != null) {
                            adapter.notifyItemChanged(index2);
                        }
                    }
                    UserManager userManager2 = new UserManager(followActivity);
                    User user2 = userManager2.loadUser();
                    if (user2 != null) {
                        Long attention2 = user2.getAttention() == null ? 0L : user2.getAttention();
                        user2.setAttention(isFollow2 ? attention2 + 1 : Math.max(0L, attention2 - 1));
                        userManager2.saveUser(user2);
                        UserManager.postRefresh();
                    }
                    UserManager.postResult(((User) target).getId(), isFollow2);
                    return;
                }
                AppUtils.showToast(followActivity, result2.getMsg());
                return;
        }
    }

    @Override
    public void onFailure(IOException exception) {
        switch (kind) {
            case 2: {
                String logTag = I0_2.s(new StringBuilder("FansNotify "), (String) requestTag, " fail");
                LogUtils.info(exception.getMessage(), logTag);
                // The toast puts a fixed prefix before the exception message.
                AppUtils.showToast((FansNotifyActivity) activity, "网络错误：" + exception.getMessage());
                return;
            }
            default: {
                String logTag = I0_2.s(new StringBuilder("FollowFans "), (String) requestTag, " fail");
                LogUtils.info(exception.getMessage(), logTag);
                AppUtils.showToast((FollowFansActivity) activity, "网络错误：" + exception.getMessage());
                return;
            }
        }
    }

    /**
     * kind picks the branch for both callbacks. Pass a FansNotifyActivity with 2 and a
     * FollowFansActivity with any other value.
     */
    public FollowActionCallback(BaseActivity activity, String requestTag, int position, boolean follow, User target, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.requestTag = requestTag;
        this.position = position;
        this.follow = follow;
        this.target = target;
    }
}
