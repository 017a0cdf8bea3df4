/*
 * Refresh and load-more listener whose two callbacks do no work, so refresh and load-more events
 * reaching it change nothing. It stores a target and a mode, but neither is read in this class.
 */
package com.galderix.kit.ui;

import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.simple.SimpleMultiListener;

public final class NoOpPageListener extends SimpleMultiListener implements OnLoadMoreListener, OnRefreshListener {

    public final int mode;
    public final Object target;

    public NoOpPageListener(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onLoadMore(RefreshLayout refreshLayout) {
        // Intentionally empty.
    }

    @Override
    public final void onRefresh(RefreshLayout refreshLayout) {
        // Intentionally empty.
    }
}
