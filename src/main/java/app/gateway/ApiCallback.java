package app.gateway;

import android.widget.Toast;
import app.cache.CacheEditor;
import app.cache.DiskCache;
import app.call.CallConfig;
import app.core.NetworkStateCallback;
import app.header.Header;
import app.request.RequestParams;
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
import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * One class serving several roles chosen by type; context, key and payload hold different objects
 * per role, so every cast must match the constructor used.
 */
public final class ApiCallback implements ResponseCallback {
    // Selects the role of this instance and the branch taken in the callbacks.
    public final int type;
    /**
     * Volatile is required so the double-checked locking in getInstance never publishes a
     * half-built instance.
     */
    public static volatile ApiCallback instance;
    public boolean attention;
    public Object context, key, payload;

    public ApiCallback(int type) {
        this.type = type;
    }

    /**
     * Type 5 role. The NetworkStateCallback in context is built around this instance.
     */
    public ApiCallback(RequestParams requestParams, CallConfig callConfig) {
        type = 5;
        context = new NetworkStateCallback(this, 1);
        payload = requestParams;
        key = callConfig;
    }

    public ApiCallback(FindResourceDetailsActivity findResourceDetailsActivity, String str, boolean attention, User user) {
        type = 3;
        context = findResourceDetailsActivity;
        key = str;
        this.attention = attention;
        payload = user;
    }

    /**
     * Type 2 role. payload holds one written flag per cache value only while the entry is not yet
     * readable, otherwise it is null.
     */
    public ApiCallback(DiskCache diskCache, CacheEditor cacheEditor) {
        type = 2;
        context = diskCache;
        key = cacheEditor;
        payload = cacheEditor.readable ? null : new boolean[diskCache.valueCount];
    }

    public ApiCallback(CommentDetailSheet commentDetailSheet, String str, User user, boolean attention) {
        type = 4;
        context = commentDetailSheet;
        key = str;
        payload = user;
        this.attention = attention;
    }

    /**
     * Lazily created type 0 instance. attention starts false, so deliverBatch, deliverList and
     * storeItem do nothing until it is set.
     */
    public static ApiCallback getInstance() {
        if (instance == null) {
            synchronized (ApiCallback.class) {
                if (instance == null) {
                    ApiCallback apiCallback = new ApiCallback(0);
                    apiCallback.attention = false;
                    instance = apiCallback;
                }
            }
        }
        return instance;
    }

    public File getFile() {
        // Locks on the DiskCache so the ownership check and the flag write cannot interleave with
        // another edit.
        synchronized (context) {
            CacheEditor cacheEditor = (CacheEditor) key;
            // An editor that no longer owns the entry must not hand out files.
            if (cacheEditor.owner != this) {
                throw new IllegalStateException();
            }
            // payload is non-null only in this case, so the flag write is guarded by the same
            // test.
            if (!cacheEditor.readable) {
                ((boolean[]) payload)[0] = true;
            }
            File file = cacheEditor.cleanFiles[0];
            ((DiskCache) context).directory.mkdirs();
            return file;
        }
    }

    @Override
    public void onFailure(IOException exception) {
        // Every type except 3 treats key as a String and only logs; only type 3 shows a toast.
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
        // Code 200 means success. The stored user's following count then rises by 1 on follow and
        // falls by 1 on unfollow, floored at 0, and a null count counts as 0. For example, 0 with
        // unfollow stays 0.
        switch (type) {
            default:
                LogUtils.info(str, "CommentDetails " + ((String) key));
                CommentDetailSheet commentDetailSheet = (CommentDetailSheet) context;
                Result result = (Result) commentDetailSheet.gson.e(str, Result.class);
                if (result.getCode() == 200) {
                    user = (User) payload;
                    boolean commentFollow = attention;
                    user.setIsattention(commentFollow);
                    ShequPostPl shequPostPl = CommentDetailSheet.currentPost;
                    if (shequPostPl != null) {
                        shequPostPl.setUser(commentDetailSheet.gson.j(user));
                    }
                    commentDetailSheet.commentUser.setIsattention(commentFollow);
                    commentDetailSheet.updateAttentionState(commentFollow);
                    UserManager userManager = new UserManager(commentDetailSheet.context);
                    User loadUser = userManager.loadUser();
                    if (loadUser != null) {
                        long longValue = loadUser.getAttention() == null ? 0L : loadUser.getAttention().longValue();
                        loadUser.setAttention(commentFollow ? longValue + 1 : Math.max(0L, longValue - 1));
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
                Result result2 = (Result) findResourceDetailsActivity.gson.e(str, Result.class);
                if (result2.getCode() == 200) {
                    boolean resourceFollow = attention;
                    findResourceDetailsActivity.isAttention = resourceFollow;
                    user = (User) payload;
                    user.setIsattention(resourceFollow);
                    findResourceDetailsActivity.post.setUser(findResourceDetailsActivity.gson.j(user));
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
                Toast.makeText(findResourceDetailsActivity, result2.getMsg(), 0).show();
                return;
        }
    }

    /**
     * Does nothing unless attention is true; context must be an EntryStrategy.
     */
    public synchronized void deliverBatch(List list) {
        if (!attention) {
            return;
        }
        ((EntryStrategy) context).enqueueAll(list);
    }

    /**
     * Same as deliverBatch but reads the strategy from payload.
     */
    public synchronized void deliverList(List list) {
        if (!attention) {
            return;
        }
        ((EntryStrategy) payload).enqueueAll(list);
    }

    public void release() throws IOException {
        // Passing false completes the edit without committing it.
        DiskCache.complete((DiskCache) context, this, false);
    }

    /**
     * Also locks the strategy itself, so the store cannot interleave with its other users, and
     * stamps the item with wall-clock time.
     */
    public synchronized void storeItem(Header header) {
        if (!attention) {
            return;
        }
        Object obj = (EntryStrategy) context;
        synchronized (obj) {
            com.bumptech.glide.c_2.m.getClass();
            ((BaseCache) obj).storeAt(System.currentTimeMillis(), header);
        }
    }
}
