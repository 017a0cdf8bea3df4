/*
 * Receives results for the two paged emoji lists and for a server-side message delete. For list
 * loads, type 0 feeds the top list and messageAdapter, any other type feeds the bottom list and
 * historyAdapter, and index is the page number that was requested. For delete responses, index is
 * the message id, and a network failure queues that id for an offline delete.
 */
package com.galderix.kit.ui.message;

import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.galderix.kit.adapter.EmojiAdapter;
import com.galderix.kit.utils.MessageSyncHelper;
import com.galderix.kit.utils.ResponseCallback;
import com.galderix.kit.utils.ListLoadListener;

import java.io.IOException;
import java.util.List;

/**
 * MessageActivity 内匿名回调合并类。
 */
public final class MessageLoadCallback implements ListLoadListener, ResponseCallback {
    public final int type;
    public final MessageActivity activity;
    /**
     * Requested page number for list loads, or the message id for the delete callbacks.
     */
    public final int index;

    public MessageLoadCallback(MessageActivity activity, int index, int type) {
        this.type = type;
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void onError(String message) {
        switch (type) {
            case 0: {
                MessageActivity activity = this.activity;
                // The in-flight flag is cleared before the finishing check so a later load-more
                // can still start.
                activity.topLoadFinished = false;
                if (!activity.isFinishing()) {
                    SmartRefreshLayout refreshLayout = activity.topRefreshLayout;
                    if (refreshLayout != null) {
                        // Passing false marks the load-more as failed, so the page offset stays
                        // put and the same page is requested on the next pull.
                        refreshLayout.finishLoadMore(false);
                    }

                    Toast.makeText(activity, TextUtils.isEmpty(message) ? "加载失败" : message, Toast.LENGTH_SHORT).show();
                }
                return;
            }
            default:
                final MessageActivity activity = this.activity;
                activity.bottomLoadFinished = false;
                if (!activity.isFinishing()) {
                    SmartRefreshLayout refreshLayout = activity.bottomRefreshLayout;
                    if (refreshLayout != null) {
                        refreshLayout.finishLoadMore(false);
                    }
                    Toast.makeText(activity, TextUtils.isEmpty(message) ? "加载失败" : message, Toast.LENGTH_SHORT).show();
                }
                return;
        }
    }

    @Override
    public void onListLoaded(List list, boolean lastPage) {
        switch (type) {
            case 0: {
                MessageActivity activity = this.activity;
                activity.topLoadFinished = false;
                if (!activity.isFinishing()) {
                    // The offset advances only once the page has arrived, so a failed request is
                    // retried with the same number.
                    activity.topPageOffset = index;
                    EmojiAdapter adapter = activity.messageAdapter;
                    if (adapter != null) {
                        adapter.addEmojis(list);
                    }
                    SmartRefreshLayout refreshLayout = activity.topRefreshLayout;
                    if (refreshLayout != null) {
                        if (lastPage) {
                            refreshLayout.finishLoadMore(true);
                        } else {
                            refreshLayout.finishLoadMoreWithNoMoreData();
                        }
                    }
                }
                return;
            }
            default:
                final MessageActivity activity = this.activity;
                activity.bottomLoadFinished = false;
                // The flag is already cleared, so returning here still leaves loading unblocked.
                if (activity.isFinishing()) return;

                activity.bottomPageOffset = index;
                EmojiAdapter adapter = activity.historyAdapter;
                if (adapter != null) {
                    adapter.addEmojis(list);
                }
                SmartRefreshLayout refreshLayout = activity.bottomRefreshLayout;
                if (refreshLayout != null) {
                    if (lastPage) {
                        refreshLayout.finishLoadMore(true);
                    } else {
                        refreshLayout.finishLoadMoreWithNoMoreData();
                    }
                }
                return;
        }
    }

    @Override
    public void onResponse(String resp) {
        Log.d("删除消息", "服务器软删除结果: " + resp);
    }

    @Override
    public void onFailure(IOException e) {
        Log.e("删除消息", "服务器软删除失败", e);
        int index = this.index;
        // The delete is queued with index as the message id so it can be sent later; the local
        // copy is handled elsewhere.
        MessageSyncHelper.enqueueOfflineDelete(activity, index, "message");
    }

}
