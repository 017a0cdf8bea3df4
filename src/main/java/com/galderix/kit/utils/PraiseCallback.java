/*
 * Handles the server reply to a like or unlike request on a community post. A reply with code 200
 * copies the server's like flag and count into the post, refreshes the icon and count views and
 * reports success. Any other code, an unparsable reply, or a network failure restores the flag and
 * count captured at construction and reports failure. Every path also posts an ActionRunnable for
 * the post to the main handler.
 */
package com.galderix.kit.utils;

import android.widget.ImageView;
import android.widget.TextView;

import com.galderix.kit.bean.Result;
import com.galderix.kit.bean.ShequPostPl;
import com.galderix.kit.ui.toolbox.ActionRunnable;

import java.io.IOException;
import java.lang.reflect.Type;

public final class PraiseCallback implements ResponseCallback {
    public final ShequPostPl post;                    // 被点赞的帖子
    public final ImageView likeIcon;        // UI 点赞按钮
    public final TextView likeCount;      // UI 点赞数
    /**
     * Passed unchanged to every updatePlLikeView call.
     */
    public final boolean isPraised;
    public final SocketListener resultListener;       // 调用方回调
    public final boolean wasPraised;   // 初始状态
    public final int likeBefore;       // 初始点赞数

    public PraiseCallback(ShequPostPl post, ImageView likeIcon, TextView likeCount, boolean isPraised, SocketListener resultListener, boolean wasPraised, int likeBefore) {
        this.post = post;
        this.likeIcon = likeIcon;
        this.likeCount = likeCount;
        this.isPraised = isPraised;
        this.resultListener = resultListener;
        this.wasPraised = wasPraised;
        this.likeBefore = likeBefore;

    }

    @Override
    public final void onResponse(String responseBody) {
        LogUtils.info(responseBody, "PraiseUtils /shequ/postspraise");

        Type type = new PraiseUtils$2$1().getType();
        // Parsed with the shared Gson in PostActionBinder using the generic type from
        // PraiseUtils$2$1. A null result counts as failure.
        Result result = (Result) PostActionBinder.gson.fromJson(responseBody, type);

        boolean success = result != null && result.getCode() == 200;
        if (success) {
            PraiseUtils$PraiseState data = (PraiseUtils$PraiseState) result.getData();
            if (data != null) {
                // Any ispraise other than "true" in any letter case, null included, is stored as
                // "false".
                post.setIspraise("true".equalsIgnoreCase(data.ispraise) ? "true" : "false");
                Integer like = data.like;
                // A missing count leaves the post's like count unchanged.
                if (like != null) {
                    post.setLike(like);
                }
                PostActionBinder.updatePlLikeView(likeIcon, likeCount, post, false, isPraised);
                PostActionBinder.mainHandler.post(new ActionRunnable(post, 23));
            }
            // Success is reported even when the reply carries no data.
            resultListener.onPraiseResult(result.getMsg(), true);
        } else {
            // 点赞失败，回滚
            post.setIspraise(wasPraised ? "true" : "false");
            post.setLike(likeBefore);
            PostActionBinder.updatePlLikeView(likeIcon, likeCount, post, false, isPraised);
            PostActionBinder.mainHandler.post(new ActionRunnable(post, 23));
            // The message is null when nothing could be parsed.
            resultListener.onPraiseResult(result == null ? null : result.getMsg(), false);
        }
    }

    @Override
    public final void onFailure(IOException e) {
        LogUtils.info(e.getMessage(), "PraiseUtils /shequ/postspraise fail");

        // 网络错误，回滚
        post.setIspraise(wasPraised ? "true" : "false");
        post.setLike(likeBefore);
        PostActionBinder.updatePlLikeView(likeIcon, likeCount, post, false, isPraised);
        PostActionBinder.mainHandler.post(new ActionRunnable(post, 23));
        resultListener.onPraiseResult(null, false);
    }
}
