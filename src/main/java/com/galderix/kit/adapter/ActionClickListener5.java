/*
 * Handles taps in several follow lists and in one comment dialog, choosing what to do from `kind`.
 * Kinds 0 and 2 load the signed-in user and build a signed follow or unfollow POST for the tapped
 * user, then enqueue it with a result callback. Kind 1 only forwards the tap to the adapter's
 * listener. Kind 3 reuses the same fields to carry a dialog, an activity, a flag and a number. It
 * dismisses the dialog and then either passes the number to `AppUtils` or fetches a comment detail
 * for it.
 */
package com.galderix.kit.adapter;


import androidx.recyclerview.widget.RecyclerView;
import okhttp3.Request;
import android.view.View;

import app.dispatch.ActionListener;
import android.app.Dialog;
import androidx.appcompat.app.AppCompatActivity;
import app.quadevik.FollowActionCallback;
import app.post.PostFollowCallback;
import com.xiaomi.push.service.I0_2;
import com.galderix.kit.bean.User;
import com.galderix.kit.ui.FansNotifyActivity;
import com.galderix.kit.ui.FollowFansCallback;
import com.galderix.kit.ui.PostDetailActivity;
import com.galderix.kit.utils.ApiCallback;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.CommentCheckCallback;
import com.galderix.kit.utils.UserManager;

import java.util.ArrayList;
import java.util.HashMap;

public final class ActionClickListener5 implements View.OnClickListener {

    // Selects the action: 0-2 toggle following a user from a list, 3 handles the comment dialog.
    public final int kind;
    /**
     * The adapter for kinds 0 to 2, or the `Dialog` for kind 3; `onClick` casts it by kind.
     */
    public final Object target;
    public final int position;
    /**
     * A `User` for kinds 0 to 2, but the host `AppCompatActivity` for kind 3.
     */
    public final Object user;
    /**
     * For list kinds, true means the user is already followed, so the tap unfollows; for kind 3 it
     * is the dialog's accepted flag.
     */
    public final boolean cancel;

    /**
     * `kind` must match the adapter's real class (0 `FansNotifyAdapter`, 1 `UserListAdapter`, 2
     * `PraiseUserAdapter`), or the cast in `onClick` throws `ClassCastException`.
     */
    public ActionClickListener5(RecyclerView.Adapter adapter, int position, User user, boolean cancel, int kind) {
        this.kind = kind;
        this.target = adapter;
        this.position = position;
        this.user = user;
        this.cancel = cancel;
    }

    /**
     * Fixes `kind` at 3 and stores the arguments in reused fields. For example, `(dialog, act,
     * true, 57)` later fetches the comment detail for 57.
     */
    public ActionClickListener5(Dialog dialog, AppCompatActivity activity, boolean accepted, int followers) {
        this.kind = 3;
        this.target = dialog;
        this.user = activity;
        this.cancel = accepted;
        this.position = followers;
    }

    @Override
    public final void onClick(View v) {
        final int position = this.position;
        final boolean cancel = this.cancel;
        final Object user = this.user;
        final Object target = this.target;
        switch (this.kind) {
            case 0: {
                FansNotifyAdapter fansAdapter = (FansNotifyAdapter) target;
                // A negative or stale index past the list end makes the tap do nothing, so a row
                // removed before the click is ignored.
                if (position < 0) return;
                if (position >= fansAdapter.items.size()) return;
                FollowFansCallback callback = (FollowFansCallback) fansAdapter.viewCache;
                if (callback != null) {
                    boolean follow = !cancel;
                    int valueField = FansNotifyActivity.INITIAL_VALUE;
                    FansNotifyActivity activity = (FansNotifyActivity) callback.target;
                    User userSnapshot = new UserManager(activity).loadUser();
                    // With no stored login, no request is sent.
                    if (userSnapshot == null) return;
                    HashMap<String, String> params = new HashMap<>();
                    params.put("phone", userSnapshot.getPhone() == null ? "" : userSnapshot.getPhone());
                    params.put("password", userSnapshot.getPassword() == null ? "" : userSnapshot.getPassword());
                    User targetUser = (User) user;
                    params.put("to_user_id", String.valueOf(targetUser.getId()));
                    params.put("timestamp", AppUtils.getTimestamp());
                    // The signature covers only the entries put so far, so all four parameters
                    // must be in the map before this call.
                    String sign = AppUtils.createSign(params);
                    String postData = AppUtils.buildRequestBody(sign, params);
                    // `cancel == true` gives `follow == false` and the "/user/cancelattention"
                    // path.
                    String endpoint = follow ? "/user/attention" : "/user/cancelattention";
                    ApiCallback request = ApiCallback.postJson(postData);
                    String url = "https://api.app-backend.example".concat(endpoint);
                    // `postJson` exposes its `Request.Builder` through `target`; the URL and the
                    // "sign" header must be set on it before `enqueue`.
                    Request.Builder builder = (Request.Builder) request.target;
                    builder.url(url);
                    builder.header("sign", sign);
                    request.enqueue(new FollowActionCallback(activity, endpoint, position, follow, targetUser, 2));
                }
                return;
            }
            case 1: {
                UserListAdapter userListAdapter = (UserListAdapter) target;
                if (position < 0) return;
                if (position >= userListAdapter.users.size()) return;
                UserActionListener listener = userListAdapter.listener;
                if (listener != null) {
                    // The third argument is the requested state, the opposite of the current one.
                    listener.onFollowClick(position, (User) user, !cancel);
                    return;
                }
                return;
            }
            case 2: {
                PraiseUserAdapter userAdapter = (PraiseUserAdapter) target;
                if (position < 0) return;
                if (position >= userAdapter.users.size()) return;
                ActionListener listener = (ActionListener) userAdapter.listener;
                if (listener != null) {
                    boolean follow = !cancel;
                    // The cached adapter and list are read from static `AppUtils` fields at click
                    // time and handed to the callback, not taken from `userAdapter`.
                    PraiseUserAdapter cachedAdapter = AppUtils.praiseAdapter;
                    ArrayList<User> cachedList = AppUtils.praiseList;
                    PostDetailActivity activity = (PostDetailActivity) listener.target;
                    User userSnapshot = new UserManager(activity).loadUser();
                    if (userSnapshot == null) return;
                    Integer userId = userSnapshot.getId();
                    User targetUser = (User) user;
                    // Users cannot follow themselves
                    if (userId == null || !userSnapshot.getId().equals(targetUser.getId())) {
                        HashMap<String, String> params = new HashMap<>();
                        params.put("phone", userSnapshot.getPhone() == null ? "" : userSnapshot.getPhone());
                        params.put("password", userSnapshot.getPassword() == null ? "" : userSnapshot.getPassword());
                        params.put("to_user_id", String.valueOf(targetUser.getId()));
                        params.put("timestamp", AppUtils.getTimestamp());
                        String sign = AppUtils.createSign(params);
                        String postData = AppUtils.buildRequestBody(sign, params);
                        String endpoint = follow ? "/user/attention" : "/user/cancelattention";
                        ApiCallback request = ApiCallback.postJson(postData);
                        String url = "https://api.app-backend.example".concat(endpoint);
                        Request.Builder builder = (Request.Builder) request.target;
                        builder.url(url);
                        builder.header("sign", sign);
                        PostFollowCallback cb = new PostFollowCallback();
                        cb.position = position;
                        cb.users = cachedList;
                        cb.follow = follow;
                        cb.adapter = cachedAdapter;
                        cb.activity = activity;
                        cb.user = targetUser;
                        cb.endpoint = endpoint;
                        request.enqueue(cb);
                    }
                }
                return;
            }
            default: {
                ((Dialog) target).dismiss();
                AppCompatActivity hostActivity = (AppCompatActivity) user;
                // The dialog is always dismissed first. The rest runs only while the activity is
                // still alive.
                if (hostActivity.isFinishing() || hostActivity.isDestroyed()) return;
                if (!cancel) {
                    // The number is stored in shared static state before `handlePendingPosition`
                    // runs with this activity.
                    AppUtils.pendingPosition = position;
                    AppUtils.handlePendingPosition(hostActivity);
                } else {
                    ApiCallback request = new ApiCallback();
                    // The query URL is built by `I0_2.n` from the base string and the number held
                    // in `position`.
                    String url = I0_2.n("https://api.app-backend.example/shequ/share/commentdetail?id=", position);
                    ((Request.Builder) request.target).url(url);
                    // `CommentCheckCallback` receives the same number and the activity.
                    request.enqueue(new CommentCheckCallback(position, hostActivity));
                }
            }
        }
    }
}
