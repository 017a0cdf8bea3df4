/*
 * Handles the reply to a request that sets a user's attention state, for a resource details screen
 * (type 3) or for a comment detail sheet (type 4 or any other type). On a 200 reply it parses the
 * JSON into a Result and applies the attention flag to the given User. It then writes that user
 * back into the shown post and refreshes the screen's attention control. It also adjusts the
 * stored current user's attention count and calls UserManager.postResult. Failures are logged, and
 * only the resource screen also shows a toast.
 */
package app.gateway;

import android.widget.Toast;
import com.xiaomi.push.service.I0_2;
import com.galderix.kit.bean.Result;
import com.galderix.kit.bean.ShequPostPl;
import com.galderix.kit.bean.User;
import com.galderix.kit.ui.tools.FindResourceDetailsActivity;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.CommentDetailSheet;
import com.galderix.kit.utils.LogUtils;
import com.galderix.kit.utils.ResponseCallback;
import com.galderix.kit.utils.UserManager;
import java.io.IOException;

public final class ApiCallback implements ResponseCallback {
    // Selects the role of this instance and the branch taken in the callbacks.
    public final int type;
    /**
     * attention is the state to apply on success; context is the screen, key is used only in log
     * text, and payload is the User whose state changes.
     */
    public boolean attention;
    public Object context, key, payload;

    public ApiCallback(int type) {
        this.type = type;
    }

    /**
     * Resource-screen callback; type 3 sends both callbacks into the FindResourceDetailsActivity
     * branch.
     */
    public ApiCallback(FindResourceDetailsActivity findResourceDetailsActivity, String str, boolean attention, User user) {
        type = 3;
        context = findResourceDetailsActivity;
        key = str;
        this.attention = attention;
        payload = user;
    }

    /**
     * Comment-sheet callback; type 4 falls into the default branches, which cast context to
     * CommentDetailSheet.
     */
    public ApiCallback(CommentDetailSheet commentDetailSheet, String str, User user, boolean attention) {
        type = 4;
        context = commentDetailSheet;
        key = str;
        payload = user;
        this.attention = attention;
    }

    @Override
    public void onFailure(IOException exception) {
        // Only type 3 differs here: it logs and also shows a short failure toast on the activity,
        // while every other type only logs.
        switch (type) {
            default:
                String concat = I0_2.s(new StringBuilder("CommentDetails "), (String) key, " fail");
                LogUtils.info(exception.getMessage(), concat);
                return;
            case 3:
                String concat2 = I0_2.s(new StringBuilder("FindResource "), (String) key, " fail");
                LogUtils.info(exception.getMessage(), concat2);
                Toast.makeText((FindResourceDetailsActivity) context, "操作失败，请稍后再试", 0).show();
                return;
        }
    }

    @Override
    public void onResponse(String str) {
        User user;
        switch (type) {
            default:
                LogUtils.info(str, "CommentDetails " + ((String) key));
                CommentDetailSheet commentDetailSheet = (CommentDetailSheet) context;
                Result result = commentDetailSheet.gson.fromJson(str, Result.class);
                // Any code other than 200 skips all state changes and shows the server message
                // instead.
                if (result.getCode() == 200) {
                    user = (User) payload;
                    boolean commentFollow = attention;
                    user.setIsattention(commentFollow);
                    // currentPost is static and may be null, so the post's copy of the user is
                    // refreshed only when a post is set.
                    ShequPostPl shequPostPl = CommentDetailSheet.currentPost;
                    if (shequPostPl != null) {
                        shequPostPl.setUser(commentDetailSheet.gson.toJson(user));
                    }
                    commentDetailSheet.jsonUsersBean.setIsattention(commentFollow);
                    commentDetailSheet.updateAttentionState(commentFollow);
                    UserManager userManager = new UserManager(commentDetailSheet.context);
                    User loadUser = userManager.loadUser();
                    if (loadUser != null) {
                        // A null stored count is treated as 0; following adds one and unfollowing
                        // subtracts one, floored at 0, e.g. 5 becomes 6 or 4, and 0 stays 0.
                        long longValue = loadUser.getAttention() == null ? 0L : loadUser.getAttention().longValue();
                        loadUser.setAttention(commentFollow ? longValue + 1 : Math.max(0L, longValue - 1));
                        // The adjusted user is saved before postRefresh is called.
                        userManager.saveUser(loadUser);
                        UserManager.postRefresh();
                    }
                    UserManager.postResult(user.getId(), commentFollow);
                    return;
                }
                AppUtils.showToast(commentDetailSheet.context, result.getMsg());
                return;
            case 3:
                LogUtils.info(str, "FindResource " + ((String) key));
                FindResourceDetailsActivity findResourceDetailsActivity = (FindResourceDetailsActivity) context;
                Result result2 = findResourceDetailsActivity.gson.fromJson(str, Result.class);
                if (result2.getCode() == 200) {
                    boolean resourceFollow = attention;
                    // The activity flag, the user and the post's serialized user are all updated
                    // before updateAttentionButton runs.
                    findResourceDetailsActivity.isAttention = resourceFollow;
                    user = (User) payload;
                    user.setIsattention(resourceFollow);
                    findResourceDetailsActivity.post.setUser(findResourceDetailsActivity.gson.toJson(user));
                    findResourceDetailsActivity.updateAttentionButton();
                    UserManager userManager2 = new UserManager(findResourceDetailsActivity);
                    User loadUser2 = userManager2.loadUser();
                    if (loadUser2 != null) {
                        long longValue2 = loadUser2.getAttention() == null ? 0L : loadUser2.getAttention().longValue();
                        loadUser2.setAttention(resourceFollow ? longValue2 + 1 : Math.max(0L, longValue2 - 1));
                        userManager2.saveUser(loadUser2);
                        UserManager.postRefresh();
                    }
                    UserManager.postResult(user.getId(), resourceFollow);
                    return;
                }
                // Non-200 replies leave every state untouched and only toast the server message.
                Toast.makeText(findResourceDetailsActivity, result2.getMsg(), 0).show();
                return;
        }
    }
}
