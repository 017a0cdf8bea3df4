/*
 * Sends like toggles for ShequPost and ShequPostPl items and draws their like icon and count. A
 * praise call flips the item's flag and count locally, redraws at once, posts an ActionRunnable to
 * the main thread, then sends a signed request. That request's callback later confirms or rolls
 * back the change. updateLikeView is also called from ActivityClickListener, so the draw helpers
 * read the flag and count from the item rather than from arguments. Shared static state is a Gson
 * instance, two listener lists and a main-looper Handler.
 */
package com.galderix.kit.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.galderix.kit.bean.ShequPost;
import com.galderix.kit.bean.ShequPostPl;
import com.galderix.kit.bean.User;
import com.galderix.kit.ui.toolbox.ActionRunnable;

import okhttp3.Request;

import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class PostActionBinder {
    public static final Gson gson;
    public static final CopyOnWriteArrayList likeListeners;
    public static final CopyOnWriteArrayList plLikeListeners;
    /**
     * Bound to the main looper, so runnables posted from any thread run on the UI thread.
     */
    public static final Handler mainHandler;

    static {
        gson = new Gson();
        likeListeners = new CopyOnWriteArrayList();
        plLikeListeners = new CopyOnWriteArrayList();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    public static void praise(Context context, ImageView imageView, TextView textView, ShequPost post, SocketListener listener) {
        // A null context or post does nothing, not even the toast.
        if(context != null && post != null) {
            User user = new UserManager(context).loadUser();
            // Without a stored user or token the item is left untouched and only the toast is
            // shown.
            if(user != null && user.getU_token() != null) {
                // A null flag or any text other than "true" in any case counts as not praised.
                boolean praised = post.getIspraise() != null && "true".equalsIgnoreCase(post.getIspraise());
                int oldLike = post.getLike() == null ? 0 : ((int)post.getLike());
                int like = post.getLike() == null ? 0 : ((int)post.getLike());
                post.setIspraise((praised ? "false" : "true"));
                // Example: 5 likes, not praised, gives 6; praised with 0 gives max(0, -1) = 0, so
                // the count never goes negative.
                int newLike = !praised ? like + 1 : Math.max(0, like - 1);
                post.setLike(newLike);
                // Passing !praised animates only when a like is being added.
                PostActionBinder.updateLikeView(imageView, textView, post, !praised);
                PostActionBinder.mainHandler.post(new ActionRunnable(post, 22));
                HashMap map = new HashMap();
                map.put("u_token", user.getU_token());
                map.put("p_id", post.getId());
                map.put("u_id", post.getU_id());
                map.put("timestamp", AppUtils.getTimestamp());
                // The sign is computed over all four fields, including the timestamp just added,
                // and is sent in the body and as a header.
                String sign = AppUtils.createSign(map);
                String body = AppUtils.buildRequestBody(sign, map);
                ApiCallback fetcher = ApiCallback.postJson(body);
                ((Request.Builder)fetcher.target).url("https://api.community.example/shequ/praise");
                // Carries the pre-toggle flag and count so ActivityClickListener can restore them;
                // mode 2 selects its ShequPost branch.
                ResponseCallback callback = new ActivityClickListener(post, imageView, textView, listener, praised, oldLike, 2);
                ((Request.Builder)fetcher.target).header("sign", sign);
                fetcher.enqueue(callback);
                return;
            }
            AppUtils.showToast(context, "登录信息已失效，请重新登录");
        }
    }

    /**
     * Same flow as praise; z is forwarded to updatePlLikeView and to PraiseCallback and chooses
     * the drawing style.
     */
    public static void praisePl(Context context, ImageView imageView, TextView textView, ShequPostPl postPl, SocketListener listener, boolean z) {
        if(context != null && postPl != null) {
            User user = new UserManager(context).loadUser();
            if(user != null && user.getU_token() != null) {
                boolean praised = postPl.getIspraise() != null && "true".equalsIgnoreCase(postPl.getIspraise());
                int oldLike = postPl.getLike() == null ? 0 : ((int)postPl.getLike());
                int like = postPl.getLike() == null ? 0 : ((int)postPl.getLike());
                postPl.setIspraise((praised ? "false" : "true"));
                int newLike = !praised ? like + 1 : Math.max(0, like - 1);
                postPl.setLike(newLike);
                PostActionBinder.updatePlLikeView(imageView, textView, postPl, !praised, z);
                PostActionBinder.mainHandler.post(new ActionRunnable(postPl, 23));
                HashMap map = new HashMap();
                map.put("u_token", user.getU_token());
                map.put("p_id", postPl.getId());
                map.put("u_id", postPl.getU_id());
                map.put("timestamp", AppUtils.getTimestamp());
                String sign = AppUtils.createSign(map);
                String body = AppUtils.buildRequestBody(sign, map);
                ApiCallback fetcher = ApiCallback.postJson(body);
                ((Request.Builder)fetcher.target).url("https://api.community.example/shequ/postspraise");
                ResponseCallback callback = new PraiseCallback(postPl, imageView, textView, z, listener, praised, oldLike);
                ((Request.Builder)fetcher.target).header("sign", sign);
                fetcher.enqueue(callback);
                return;
            }
            AppUtils.showToast(context, "登录信息已失效，请重新登录");
        }
    }

    /**
     * z asks for the praise animation, which plays only when the item is praised and the icon view
     * exists.
     */
    public static void updateLikeView(ImageView imageView, TextView textView, ShequPost post, boolean z) {
        if(post == null) {
            return;
        }
        boolean praised = post.getIspraise() != null && "true".equalsIgnoreCase(post.getIspraise());
        if(imageView != null) {
            imageView.setImageResource((praised ? 2131755129 : 2131755128));
            if(praised) {
                if(z) {
                    anim.ViewHolder.playPraise(imageView, imageView.getContext().getColor(2131100482));
                }
            }
        }
        if(textView != null) {
            textView.setText(AppUtils.formatCount(post.getLike()));
        }
    }

    /**
     * z1 true swaps between the praised and plain drawables with no tint. z1 false keeps the
     * current drawable, tints it, and colours the text with the praised or normal colour. The text
     * colour is set only when z1 is false.
     */
    public static void updatePlLikeView(ImageView imageView, TextView textView, ShequPostPl postPl, boolean z, boolean z1) {
        int textColor;
        if(postPl == null) {
            return;
        }
        boolean praised = postPl.getIspraise() != null && "true".equalsIgnoreCase(postPl.getIspraise());
        // Colours are read from whichever view exists, the icon first; with both views null
        // nothing is drawn.
        Context context = imageView == null ? (textView == null ? null : textView.getContext()) : imageView.getContext();
        if(context == null) {
            return;
        }
        if(imageView != null) {
            if(z1) {
                // Clears any tint left by an earlier tinted draw of this view so the drawable
                // shows its own colours.
                imageView.setImageTintList(null);
                imageView.setImageResource((praised ? 2131755129 : 2131755128));
                if(praised && z) {
                    anim.ViewHolder.playPraise(imageView, context.getColor(2131100482));
                }
            }
            else {
                ColorStateList tint = ColorStateList.valueOf((praised ? context.getColor(2131100470) : context.getColor(2131099804)));
                imageView.setImageTintList(tint);
                if(praised && z) {
                    anim.ViewHolder.playPraise(imageView, context.getColor(2131100470));
                }
            }
        }
        if(textView != null) {
            if(!z1) {
                if(praised) {
                    textColor = context.getColor(2131100470);
                }
                else {
                    textColor = context.getColor(2131100543);
                }
                textView.setTextColor(textColor);
            }
            // The count text is refreshed in both styles.
            textView.setText(AppUtils.formatCount(postPl.getLike()));
        }
    }
}
