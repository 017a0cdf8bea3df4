/*
 * Routes two callbacks to PlateCodeSearchActivity: a selection from an IndexCallback triggers
 * filterResults, and a load-more request from the refresh layout triggers loadNextPage.
 */
package com.galderix.kit.ui.toolbox;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

public final class TimerCallbackAdapter implements IndexCallback, OnLoadMoreListener {
    public final PlateCodeSearchActivity owner;

    public TimerCallbackAdapter(PlateCodeSearchActivity plateCodeSearchActivity) {
        this.owner = plateCodeSearchActivity;
    }

    @Override
    public void onSelected(int index) {
        // The selected index is not passed on to the activity.
        owner.filterResults();
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        owner.loadNextPage();
    }
}
