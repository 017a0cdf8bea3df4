package com.galderix.kit.adapter;

import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.SocketListener;

/**
 * Result of a like on a row of the user's comment list: a failure that carries a message is
 * shown, a success stays silent (the row's icon and count were already updated).
 */
public final class PostLikeCallback implements SocketListener {
    public final CommentListAdapter adapter;

    public PostLikeCallback(CommentListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onPraiseResult(String message, boolean success) {
        if (!success && message != null) {
            AppUtils.showToast(adapter.context, message);
        }
    }
}
