/*
 * Drives paging for one tab of the resource browser and opens details for tapped posts. Each
 * instance is bound to a tab index, and reads and writes that tab's page number and loaded-ID list
 * on the activity before calling fetchResources.
 */
package com.galderix.kit.ui.tools;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import android.content.Intent;

import com.galderix.kit.adapter.PostClickListener;
import com.galderix.kit.bean.ShequPost;

import java.util.ArrayList;
import java.util.List;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

public final class FindResourcePagingListener implements PostClickListener, OnLoadMoreListener, OnRefreshListener {
    public final FindResourceActivity activity;
    public final int tabPosition;

    public FindResourcePagingListener(FindResourceActivity activity, int i) {
        this.activity = activity;
        this.tabPosition = i;
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        FindResourceActivity activity = this.activity;
        ArrayList<Integer> arrayList = activity.pages;
        int i = this.tabPosition;
        // Advances only this tab's page counter, for example from 2 to 3, then fetches with true
        // to mark a load-more.
        arrayList.set(i, arrayList.get(i) + 1);
        activity.fetchResources(refreshLayout, i, true);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        FindResourceActivity activity = this.activity;
        ArrayList<Integer> arrayList = activity.pages;
        int i = this.tabPosition;
        // Refresh resets the page to 1 and empties this tab's loaded-ID list before fetching with
        // false, so the refresh starts again from the first page.
        arrayList.set(i, 1);
        ((List) activity.loadedIdLists.get(i)).clear();
        activity.fetchResources(refreshLayout, i, false);
    }

    @Override
    public void onPostClick(ShequPost shequPost) {
        FindResourceActivity activity = this.activity;
        Intent intent = new Intent(activity, (Class<?>) FindResourceDetailsActivity.class);
        intent.putExtra("post", shequPost);
        // Passes the tab index along with the post, so the details screen knows which tab the post
        // came from.
        intent.putExtra("tabPosition", this.tabPosition);
        activity.startActivity(intent);
    }
}
