/*
 * Dialog listing events for the current month and day, grouped by year. onCreate styles the views,
 * sets up an empty list adapter, records today's month and day and then calls loadHistory.
 * loadHistory posts a signed JSON request, and its reply goes to RequestCallback type 0. That
 * callback parses the data, runs groupByYear and swaps the groups into the adapter's items. When
 * the layout has no recyclerView, adapter stays null and the callback leaves the list alone.
 */
package com.galderix.kit.ui.toolbox;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.BaseActivity;
import common.ViewUtils;
import app.dispatch.ClickDispatcher;

import com.galderix.kit.R;
import com.galderix.kit.adapter.DataListAdapter;
import com.galderix.kit.adapter.StringListHolder;
import com.galderix.kit.bean.HistoryToday;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.ApiCallback;
import okhttp3.Request;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class HistoryTodayDialog extends BaseActivity {
    public RecyclerView recyclerView;
    public DataListAdapter adapter;
    public int month;
    public int day;

    public HistoryTodayDialog(final Context context) {
        super(context);
    }

    @Override
    public final void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        this.setContentView(R.layout.dialog_history_today);
        AppUtils.setGradientBackground(this.findViewById(R.id.history_today_root), GradientDrawable.Orientation.TL_BR, new int[] { this.getContext().getColor(R.color.white), this.getContext().getColor(R.color.windowBackground) });
        this.recyclerView = this.findViewById(R.id.recyclerView);
        if (this.recyclerView != null) {
            this.recyclerView.setLayoutManager(new LinearLayoutManager(this.getContext()));
            this.recyclerView.setHasFixedSize(true);
            // Up to ten off-screen item views are kept ready for reuse before they go back to the
            // shared recycled pool.
            this.recyclerView.setItemViewCacheSize(10);
            this.adapter = new DataListAdapter(this.getContext(), new ArrayList());
            this.recyclerView.setAdapter(this.adapter);
        }
        this.setOnShowListener(new ConvertShowListener(this, 15));
        final View viewById = this.findViewById(R.id.head_layout);
        if (viewById != null) {
            // The same 25 dp radius is repeated eight times because the corner array takes an x
            // and a y radius for each of the four corners.
            final float radius = AppUtils.dpToPx(this.getContext(), 25.0f);
            AppUtils.setGradientBackground(viewById, GradientDrawable.Orientation.TL_BR, new int[] { this.getContext().getColor(R.color.windowBackgroundBlack), this.getContext().getColor(R.color.windowBackgroundHighlight) }, new float[] { radius, radius, radius, radius, radius, radius, radius, radius });
        }
        final Calendar instance = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so January reads 0 and is stored as 1. Both fields must be
        // set before loadHistory reads them.
        this.month = instance.get(2) + 1;
        this.day = instance.get(5);
        final View viewById2 = this.findViewById(R.id.done);
        if (viewById2 != null) {
            viewById2.setOnClickListener(new ClickDispatcher(this, 20));
        }
        this.loadHistory();
        ViewUtils.postToView(this.findViewById(android.R.id.content));
    }

    public final void loadHistory() {
        final int month = this.month;
        final int day = this.day;
        HashMap map = new HashMap();
        map.put("month", month);
        map.put("day", day);
        map.put("timestamp", AppUtils.getTimestamp());
        // The sign is derived from the same map that becomes the request body, and it is sent
        // again as the sign header.
        String sign = AppUtils.createSign(map);
        ApiCallback request = ApiCallback.postJson(AppUtils.buildRequestBody(sign, map));
        // postJson returns a wrapper whose target is the OkHttp Request.Builder, so the URL and
        // the header are set on that builder before enqueue sends it.
        Request.Builder builder = (Request.Builder) request.target;
        builder.url("https://api.kit.example/function/history_today");
        builder.header("sign", sign);
        request.enqueue(new RequestCallback(this, 0));
    }

    /**
     * Returns a new empty list for null or empty input, so the caller can always put the result
     * into the adapter.
     */
    public static ArrayList<StringListHolder> groupByYear(final HistoryTodayDialog dialog, final List<HistoryToday> todayList) {
        final ArrayList<StringListHolder> groups = new ArrayList<StringListHolder>();
        if (todayList == null || todayList.isEmpty()) {
            return groups;
        }
        // LinkedHashMap keeps years in the order they first appear. For example, events from 1990,
        // 2001 and 1990 give a "1990" group of two events followed by a "2001" group of one.
        final Map<String, List<HistoryToday>> linkedHashMap = new LinkedHashMap<String, List<HistoryToday>>();
        for (final HistoryToday t : todayList) {
            final String year = t.getYear();
            List<HistoryToday> historyTodayList = linkedHashMap.get(year);
            if (historyTodayList == null) {
                historyTodayList = new ArrayList<HistoryToday>();
                linkedHashMap.put(year, historyTodayList);
            }
            historyTodayList.add(t);
        }
        for (final Map.Entry<String, List<HistoryToday>> entry : linkedHashMap.entrySet()) {
            final StringListHolder holder = new StringListHolder();
            holder.title = entry.getKey();
            final List items = entry.getValue();
            holder.list = items;
            groups.add(holder);
        }
        return groups;
    }
}
