/*
 * Drives the paged announcement list. Refresh resets the activity's page to 1 and load-more
 * advances it; both then call the activity's loadPage, whose reply comes back to onResponse or
 * onFailure here. The activity's page field is shared state, and onResponse reads it to tell a
 * first page from a later one. A 200 reply with a data object becomes a batch of Announcement
 * objects for showAnnouncements; every other outcome ends in finishLoading.
 */
package com.galderix.kit.ui;

import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.galderix.kit.bean.Announcement;
import com.galderix.kit.utils.LogUtils;
import com.galderix.kit.utils.ResponseCallback;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

// Refresh, load-more and response handling of AnnouncementActivity.
public final class AnnouncementCallback implements OnLoadMoreListener, OnRefreshListener, ResponseCallback {

    public final AnnouncementActivity activity;

    public AnnouncementCallback(AnnouncementActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // The page is raised before loadPage so the request asks for the next page, e.g. page 2
        // after the first.
        activity.page++;
        activity.loadPage();
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Going back to 1 also makes onResponse clear the no-more-data flag and re-enable
        // load-more.
        activity.page = 1;
        activity.loadPage();
    }

    @Override
    public void onResponse(String json) {
        // Once the binding is gone the reply is dropped without touching any view.
        if (activity.binding == null) return;
        LogUtils.info(json, "Announcement /announcement/list");

        // Only a first-page reply reopens paging, so a list that earlier reached its end can load
        // more again after a refresh.
        if (activity.page == 1) {
            ((SmartRefreshLayout) activity.binding.e).setNoMoreData(false);
            ((SmartRefreshLayout) activity.binding.e).setEnableLoadMore(true);
        }
        ((SmartRefreshLayout) activity.binding.e).finishRefresh(true);

        try {
            JSONObject root = new JSONObject(json);
            int code = root.optInt("code");
            if (code == 200) {
                JSONObject data = root.optJSONObject("data");
                if (data != null) {
                    JSONArray records = data.optJSONArray("records");
                    ArrayList<Announcement> batch = new ArrayList<>();
                    if (records != null) {
                        // An element that is not an object gives a null item, and the resulting
                        // exception is caught below, ending in finishLoading instead of showing
                        // the batch.
                        for (int i = 0; i < records.length(); i++) {
                            JSONObject item = records.optJSONObject(i);
                            // Gson maps each record from its JSON text, then the raw "time" value
                            // is converted by parseTimeSeconds and stored separately.
                            Announcement ann = activity.gson.fromJson(item.toString(), Announcement.class);
                            ann.setTimeSeconds(AnnouncementActivity.parseTimeSeconds(activity, item.opt("time")));
                            batch.add(ann);
                        }
                    }
                    // A missing or empty records array still reaches showAnnouncements with an
                    // empty batch; the return skips finishLoading.
                    AnnouncementActivity.showAnnouncements(activity, batch);
                    return;
                }
            }
        } catch (Exception e) {
            // Parse errors are printed and fall through to finishLoading below.
            e.printStackTrace();
        }
        // Not 200, no data or unparseable
        AnnouncementActivity.finishLoading(activity);
    }

    @Override
    public void onFailure(IOException e) {
        LogUtils.info(e.getMessage(), "Announcement /announcement/list fail");
        // The failure is logged even after the view is gone; only the view update is skipped.
        if (activity.binding == null) return;
        AnnouncementActivity.finishLoading(activity);
    }
}
