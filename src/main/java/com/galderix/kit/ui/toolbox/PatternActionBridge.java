/*
 * Lets one object act as both the selection callback and the load-more listener for a
 * PostalCodeDialog.
 */
package com.galderix.kit.ui.toolbox;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

/**
 * 桥接适配器：把选择回调与刷新回调转发到 PostalCodeDialog。
 */
public final class PatternActionBridge implements IndexCallback, OnLoadMoreListener {

    public final PostalCodeDialog owner;

    public PatternActionBridge(PostalCodeDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onSelected(int position) {
        owner.applyFilter();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        owner.loadNextPage();
    }
}
