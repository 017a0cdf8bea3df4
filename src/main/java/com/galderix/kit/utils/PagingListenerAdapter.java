/*
 * Drives the paging of the FeedbackCommentDialog's reply list. Both gestures change the owner's
 * page counter and then call the same loadReplies with the current post's id and the owner's list
 * and layout. The page number therefore reaches loadReplies only through owner.page, which each
 * handler sets before the call.
 */
package com.galderix.kit.utils;

import androidx.annotation.NonNull;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

/** Pull to refresh (page 1) and load more (next page) of the feedback comment sheet's replies. */
public final class PagingListenerAdapter implements OnRefreshListener, OnLoadMoreListener {
    public final FeedbackCommentDialog owner;

    public PagingListenerAdapter(FeedbackCommentDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        owner.page = 1;
        owner.loadReplies(FeedbackCommentDialog.currentPost.getId(), owner.commentList, owner.refreshLayout);
    }

    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Increments before loading. For example, after a refresh page is 1, so the first
        // load-more asks for page 2.
        owner.page = owner.page + 1;
        owner.loadReplies(FeedbackCommentDialog.currentPost.getId(), owner.commentList, owner.refreshLayout);
    }
}
