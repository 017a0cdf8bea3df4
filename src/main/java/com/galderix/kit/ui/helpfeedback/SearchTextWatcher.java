/*
 * Debounces typing in the feedback search field of FeedbackSearchActivity. Each change cancels the
 * pending search runnable. A non-empty trimmed query schedules a new MediaTask 300 ms later, while
 * an empty one resets the search state and hides the result views at once. The activity's handler,
 * searchRunnable, keyword, page, requestId, posts and adapter are shared with the rest of the
 * search code.
 */
package com.galderix.kit.ui.helpfeedback;

import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import androidx.core.widget.NestedScrollView;

import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import app.color.MediaTask;

public final class SearchTextWatcher implements TextWatcher {

    public final FeedbackSearchActivity activity;

    public SearchTextWatcher(FeedbackSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        final FeedbackSearchActivity activity = this.activity;
        Runnable runnable = activity.searchRunnable;
        Handler handler = activity.handler;
        // Removing the old runnable means only the last change within 300 ms runs a search: three
        // letters typed 100 ms apart lead to one search with all three.
        if (runnable != null) {
            handler.removeCallbacks(runnable);
        }

        // Whitespace-only text counts as empty, so "  " clears the results like an empty field.
        final String query =
                s == null ? "" : s.toString().trim();
        if (query.isEmpty()) {
            activity.keyword = "";
            activity.page = 1;
            // Bumping requestId makes FeedbackSearchResponseCallback ignore any reply still
            // pending for the cleared query.
            activity.requestId++;
            activity.posts = null;
            activity.adapter = null;
            ShimmerRecyclerView recyclerView =
                    (ShimmerRecyclerView) activity.views.filePath;
            // The adapter is removed and the shimmer hidden, so no old rows or loading
            // placeholders stay on screen.
            recyclerView.setAdapter(null);
            recyclerView.hideShimmerAdapter();
            androidx.core.widget.NestedScrollView nestedScrollView =
                    (NestedScrollView) activity.views.bucketName;
            nestedScrollView.setVisibility(View.GONE);
            SmartRefreshLayout refreshLayout =
                    (SmartRefreshLayout) activity.views.context;
            refreshLayout.finishRefresh(true);
            SmartRefreshLayout swipeRefreshLayout =
                    (SmartRefreshLayout) activity.views.context;
            swipeRefreshLayout.setNoMoreData(false);
            SmartRefreshLayout swipeRefreshLayout2 =
                    (SmartRefreshLayout) activity.views.context;
            swipeRefreshLayout2.setEnableLoadMore(false);
            SmartRefreshLayout swipeRefreshLayout3 =
                    (SmartRefreshLayout) activity.views.context;
            // The refresh layout itself is hidden last, after its spinner is closed, no-more-data
            // is cleared and load-more is turned off.
            swipeRefreshLayout3.setVisibility(View.GONE);
            return;
        }

        // Debounce: run the search 300 ms after the last change
        handler.postDelayed(
                activity.searchRunnable = new MediaTask(this, query, 15),
                300L
        );
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
