/*
 * Turns one reply from the feedback posts request into list state for FeedbackSearchActivity. A
 * reply is used only while its searchVersion still equals the activity's requestId, so results of
 * a superseded query never land. The JSON is parsed with Gson into a Result of FeedbackPost, each
 * post gets a view type and parsed attachment URIs, then page 1 replaces the list and adapter
 * while later pages append to it and update the load-more state. A null result, a non-200 code or
 * null data ends in FeedbackSearchActivity.onRequestFailed.
 */
package com.galderix.kit.ui.helpfeedback;

import android.net.Uri;

import androidx.core.widget.NestedScrollView;

import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.google.gson.reflect.TypeToken;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.galderix.kit.adapter.FeedbackPostAdapter;
import com.galderix.kit.bean.FeedbackPost;
import com.galderix.kit.bean.Result;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.LogUtils;
import com.galderix.kit.utils.ResponseCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class FeedbackSearchResponseCallback
    implements ResponseCallback {

    public final FeedbackSearchActivity activity;
    /**
     * Value of the activity's requestId when the request was made, compared on every reply and
     * failure.
     */
    public final int searchVersion;

    public FeedbackSearchResponseCallback(FeedbackSearchActivity activity, int searchVersion) {
        this.activity = activity;
        this.searchVersion = searchVersion;
    }

    @Override
    public void onResponse(String response) {
        LogUtils.info(response, "FeedbackSearch /feedback/posts");
        FeedbackSearchActivity activity = this.activity;
        // Ignore responses that belong to an outdated search
        if (searchVersion != activity.requestId) return;
        final Result<List<FeedbackPost>> result =
            (Result<List<FeedbackPost>>) activity.gson.fromJson(
                response,
                new TypeToken<Result<List<FeedbackPost>>>() {}.getType()
            );
        // A first page re-enables load-more and clears any earlier no-more-data mark, since a new
        // query may have more pages.
        if (activity.page == 1) {
            ((SmartRefreshLayout) activity.views.context).setNoMoreData(false);
            ((SmartRefreshLayout) activity.views.context).setEnableLoadMore(true);
        }
        ((SmartRefreshLayout) activity.views.context).finishRefresh(true);
        // By this point the refresh spinner has been closed for every current reply, failed ones
        // included.
        if (result != null && result.getCode() == 200 && result.getData() != null) {
            final List<FeedbackPost> postList = result.getData();
            for (FeedbackPost post : postList) {
                Integer files = post.getFiles();
                // Posts with a null or zero files count get view type 0 and their URI list is left
                // untouched; all others get type 1.
                if (files != null && files != 0) {
                    ArrayList<Uri> locationList = new ArrayList<>();
                    String location = post.getFile_list();
                    if (location != null) {
                        location = location.trim();
                        // Worked example: " a.png, ,b.png " trims to "a.png, ,b.png", splits into
                        // three parts, skips the blank one and yields two URIs; a value with no
                        // comma yields one URI, and an empty one yields none.
                        if (location.contains(",")) {
                            for (String s : location.split(",")) {
                                if (!s.trim().isEmpty())
                                    locationList.add(Uri.parse(s.trim()));
                            }
                        } else if (!location.isEmpty()) {
                            locationList.add(Uri.parse(location));
                        }
                    }
                    // The list is set even when empty, so a post with files but no usable
                    // locations still gets a non-null list.
                    post.setFile_list_uri(locationList);
                    post.setViewType(1);
                } else {
                    post.setViewType(0);
                }
            }

            // Fewer than 30 posts counts as the last page: 30 keeps load-more open, 29 closes it.
            boolean noMoreData = postList.size() < 30;
            // Only load-more replies are finished here; page 1 was already finished by
            // finishRefresh above.
            if (activity.page > 1) {
                if (noMoreData) {
                    ((SmartRefreshLayout) activity.views.context).finishLoadMoreWithNoMoreData();
                    ((SmartRefreshLayout) activity.views.context).setEnableLoadMore(false);
                } else {
                    ((SmartRefreshLayout) activity.views.context).finishLoadMore(true);
                    ((SmartRefreshLayout) activity.views.context).setEnableLoadMore(true);
                }
            }

            // An empty first page still installs an empty adapter carrying the keyword and shows
            // the NestedScrollView (visibility 0 is VISIBLE); the other branch shows the list and
            // sets the NestedScrollView to 8, GONE.
            if (postList.isEmpty() && activity.page == 1) {
                activity.posts = new ArrayList<>();
                activity.adapter =
                    new FeedbackPostAdapter(
                        activity,
                        activity.posts,
                        activity.dallaRa
                    );
                activity.adapter.setKeyword(activity.keyword);
                ((ShimmerRecyclerView) activity.views.filePath).setAdapter(activity.adapter);
                ((ShimmerRecyclerView) activity.views.filePath).hideShimmerAdapter();
                ((androidx.core.widget.NestedScrollView) activity.views.bucketName).setVisibility(0);
            } else {
                ((ShimmerRecyclerView) activity.views.filePath).setVisibility(0);
                ((androidx.core.widget.NestedScrollView) activity.views.bucketName).setVisibility(8);
                // Page 1 builds a fresh list and adapter, so posts from the previous query are
                // dropped rather than mixed in.
                if (activity.page == 1) {
                    activity.posts = new ArrayList<>();
                    activity.posts.addAll(postList);
                    activity.adapter =
                        new FeedbackPostAdapter(
                            activity,
                            activity.posts,
                            activity.dallaRa
                        );
                    activity.adapter.setKeyword(activity.keyword);
                    ((ShimmerRecyclerView) activity.views.filePath).setAdapter(activity.adapter);
                    ((ShimmerRecyclerView) activity.views.filePath).hideShimmerAdapter();
                } else if (activity.adapter != null && activity.posts != null) {
                    // Later pages append in place and notify only the new range: 30 existing posts
                    // plus 12 new notifies an insert at 30 with count 12. With no adapter or list
                    // yet, the page is dropped.
                    int offset = activity.posts.size();
                    activity.posts.addAll(postList);
                    activity.adapter.notifyItemRangeInserted(offset, postList.size());
                }
            }
            // Returning here keeps the success path away from the failure handling below.
            return;
        }
        // The toast appears only when the server sent a message; onRequestFailed runs either way.
        final String msg =
            result == null ? null : result.getMsg();
        if (msg != null) {
            AppUtils.showToast(activity, msg);
        }
        FeedbackSearchActivity.onRequestFailed(activity);
    }

    @Override
    public void onFailure(IOException e) {
        LogUtils.info(e.getMessage(), "FeedbackSearch /feedback/posts fail");
        FeedbackSearchActivity activity = this.activity;
        // Stale failures are ignored just like stale replies.
        if (searchVersion != activity.requestId) return;
        FeedbackSearchActivity.onRequestFailed(activity);
    }
}
