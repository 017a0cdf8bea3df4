package app.post;

import androidx.recyclerview.widget.RecyclerView;

import com.galderix.kit.bean.Result;
import com.galderix.kit.bean.User;
import com.galderix.kit.ui.PostDetailActivity;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.LogUtils;
import com.galderix.kit.utils.ResponseCallback;
import com.galderix.kit.utils.UserManager;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Reply to a follow or unfollow sent from the user list of a post (ActionClickListener5 kind 2).
 * On code 200 the row's user takes the new state, the local user's follow count moves by one and
 * the change is posted to UserManager's listeners; any other code shows the server's message.
 */
public final class PostFollowCallback implements ResponseCallback {
    public int position;
    public ArrayList<User> users;
    public boolean follow;
    public RecyclerView.Adapter adapter;
    public PostDetailActivity activity;
    public User user;
    public String endpoint;

    @Override
    public void onResponse(String response) {
        LogUtils.info(response, "PostFollow " + endpoint);
        Result result = new Gson().fromJson(response, Result.class);
        if (result != null && result.getCode() == 200) {
            if (users != null && position >= 0 && position < users.size()) {
                users.get(position).setIsattention(follow);
                if (adapter != null) {
                    adapter.notifyItemChanged(position);
                }
            }
            UserManager userManager = new UserManager(activity);
            User me = userManager.loadUser();
            if (me != null) {
                Long attention = me.getAttention() == null ? 0L : me.getAttention();
                me.setAttention(follow ? attention + 1 : Math.max(0L, attention - 1));
                userManager.saveUser(me);
                UserManager.postRefresh();
            }
            UserManager.postResult(user.getId(), follow);
            return;
        }
        AppUtils.showToast(activity, result == null ? null : result.getMsg());
    }

    @Override
    public void onFailure(IOException e) {
        LogUtils.info(e.getMessage(), "PostFollow " + endpoint + " fail");
        AppUtils.showToast(activity, "网络错误：" + e.getMessage());
    }
}
