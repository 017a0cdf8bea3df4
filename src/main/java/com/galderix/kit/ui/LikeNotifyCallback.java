/*
 * Acts as both the pull-to-refresh/load-more listener and the HTTP response callback for
 * LikeNotifyActivity's like-message list. Refresh resets page to 1 and load-more advances it
 * before calling requestLikeMessages. The activity's page field therefore tells onResponse which
 * page a body belongs to. Parsed records go to onListLoaded; any failure goes to onLoadFailed.
 */
package com.galderix.kit.ui;

import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.galderix.kit.bean.MessageInformation;
import com.galderix.kit.utils.LogUtils;
import com.galderix.kit.utils.ResponseCallback;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class LikeNotifyCallback implements OnLoadMoreListener, OnRefreshListener, ResponseCallback {
    public final LikeNotifyActivity activity;

    public LikeNotifyCallback(LikeNotifyActivity activityHost) {
        this.activity = activityHost;
    }

    // 加载下一页
    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        LikeNotifyActivity activityHost = this.activity;
        // The page is raised before the request; after page 2 has loaded, pulling up requests page
        // 3.
        activityHost.page += 1;
        activityHost.requestLikeMessages();
    }

    // 刷新，从第一页重新加载
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        LikeNotifyActivity activityHost = this.activity;
        activityHost.page = 1;
        activityHost.requestLikeMessages();
    }

    @Override
    public void onResponse(String body) {
        LikeNotifyActivity activityHost = this.activity;
        // A null binding means the screen's views are gone, so the response is dropped without
        // touching them.
        if (activityHost.binding == null) {
            return;
        }
        LogUtils.info(body, "LikeNotify /function/likemessage");
        // On the first page, any earlier no-more-data state is cleared so loading more works
        // again.
        if (activityHost.page == 1) {
            activityHost.binding.refreshLayout.setNoMoreData(false);
            activityHost.binding.refreshLayout.setEnableLoadMore(true);
        }
        // Refresh is finished on every response that reaches here, success or not.
        activityHost.binding.refreshLayout.finishRefresh(true);

        try {
            JSONObject json = new JSONObject(body);
            if (json.optInt("code") == 200) {
                JSONObject data = json.optJSONObject("data");
                if (data != null) {
                    JSONArray records = data.optJSONArray("records");
                    ArrayList<MessageInformation> list = new ArrayList<>();
                    if (records != null) {
                        for (int i = 0; i < records.length(); i++) {
                            // Records that parse to null are skipped, so the list may be shorter
                            // than the array; an empty array still reaches onListLoaded with an
                            // empty list.
                            MessageInformation entry = LikeNotifyActivity.parseMessage(activityHost, records.optJSONObject(i));
                            if (entry != null) {
                                list.add(entry);
                            }
                        }
                    }
                    LikeNotifyActivity.onListLoaded(activityHost, list);
                    return;
                }
            }
        } catch (Exception error) {
            error.printStackTrace();
        }
        // Reached when the code is not 200, data is missing, or parsing throws.
        activityHost.onLoadFailed();
    }

    @Override
    public void onFailure(IOException error) {
        LogUtils.info(error.getMessage(), "LikeNotify /function/likemessage fail");
        LikeNotifyActivity activityHost = this.activity;
        if (activityHost.binding == null) {
            return;
        }
        activityHost.onLoadFailed();
    }
}
