/*
 * Drives paging for the new-fans notification list. Pull-to-refresh resets the activity's page
 * counter to 1 and load-more increments it; both then call loadFans, and the network result comes
 * back to this same object. The page counter lives on the activity and is shared with this
 * callback. It is changed before the request and restored through rollbackPage when the response
 * is unusable or the request fails.
 */
package com.galderix.kit.ui;

import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.galderix.kit.bean.User;
import com.galderix.kit.utils.LogUtils;
import com.galderix.kit.utils.ResponseCallback;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 新粉丝通知页 回调实现
 */
public final class FansNotifyCallback implements OnLoadMoreListener, OnRefreshListener, ResponseCallback {

    public final FansNotifyActivity activity;

    public FansNotifyCallback(FansNotifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        activity.page++;
        activity.loadFans();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        activity.page = 1;
        activity.loadFans();
    }

    @Override
    public void onResponse(String result) {
        // A null binding means the screen's views are gone, so the response is dropped without
        // touching the refresh layout or the page counter.
        if (activity.binding == null) return;
        LogUtils.info(result, "FansNotify /function/fansmessage");
        // Only a first-page response reopens load-more, clearing any no-more-data state left from
        // an earlier pass.
        if (activity.page == 1) {
            activity.binding.refreshLayout.setNoMoreData(false);
            activity.binding.refreshLayout.setEnableLoadMore(true);
        }
        activity.binding.refreshLayout.finishRefresh(true);
        try {
            JSONObject obj = new JSONObject(result);
            // Only code 200 with a data object reaches showFans and returns. A different code,
            // missing data or any parse exception falls through to rollbackPage, so a failed page
            // 3 leaves the counter ready to retry.
            if (obj.optInt("code") == 200) {
                JSONObject data = obj.optJSONObject("data");
                if (data != null) {
                    JSONArray records = data.optJSONArray("records");
                    ArrayList<User> loaded = new ArrayList<>();
                    if (records != null) {
                        for (int i = 0; i < records.length(); i++) {
                            // parseFan may yield null for a record, which is skipped; a missing
                            // records array still shows an empty list.
                            User user = FansNotifyActivity.parseFan(activity, records.optJSONObject(i));
                            if (user != null) loaded.add(user);
                        }
                    }
                    FansNotifyActivity.showFans(activity, loaded);
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        activity.rollbackPage();
    }

    @Override
    public void onFailure(IOException e) {
        LogUtils.info(e.getMessage(), "FansNotify /function/fansmessage fail");
        // The failure is logged first, even when the views are already gone.
        if (activity.binding == null) return;
        activity.rollbackPage();
    }
}
