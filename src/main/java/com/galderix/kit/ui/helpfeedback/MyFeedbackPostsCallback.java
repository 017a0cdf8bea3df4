/*
 * Drives paging of the feedback post list for MyFeedbackActivity. Refresh and load-more set
 * activity.page and call activity.loadPosts(), and onResponse rebuilds the list on page 1 or
 * appends on later pages, reading page when the reply arrives. Before display, each post's
 * comma-separated file_list becomes a list of Uris, and a view type is chosen from its files
 * count. The dallaRa state callbacks only change the system bars.
 */
package com.galderix.kit.ui.helpfeedback;

import app.dallara.callbacks.ImageViewerListener;

import android.net.Uri;
import android.view.View;


import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.galderix.kit.adapter.FeedbackPostAdapter;
import com.galderix.kit.bean.FeedbackPost;
import com.galderix.kit.bean.Result;
import com.galderix.kit.dallara.DallaRa;
import com.galderix.kit.utils.ActivityStatusBarTinter;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.LogUtils;
import com.galderix.kit.utils.ResponseCallback;

import java.io.IOException;
import java.util.ArrayList;

public final class MyFeedbackPostsCallback implements ResponseCallback, com.scwang.smart.refresh.layout.listener.OnRefreshListener, com.scwang.smart.refresh.layout.listener.OnLoadMoreListener, ImageViewerListener {
    public final MyFeedbackActivity activity;

    public MyFeedbackPostsCallback(MyFeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageChanged(int position) {
    }

    @Override
    public void onLoadMore(com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
        // The page is incremented before loading, so the reply appends.
        activity.page += 1;
        activity.loadPosts();
    }


    @Override
    public void onStateChangeUpdate(int pos, Uri imageUri, float progress, int status) {
    }


    @Override
    public void onRefresh(com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
        // Page 1 makes the reply replace the list and re-enable load-more.
        activity.page = 1;
        activity.loadPosts();
    }

    @Override
    public void onStateChanged(DallaRa w, int pos, int width, Uri imageUri, int type) {
        MyFeedbackActivity act = activity;
        // Type 3 goes full screen with transparent bars. Type 4 leaves full screen, sets the
        // navigation bar color from the fixed constant and re-tints the status bar. Other types do
        // nothing.
        if (type == 3) {
            ImmersionBar.with(act).fullScreen(true).transparentStatusBar().transparentNavigationBar().init();
        } else if (type == 4) {
            ImmersionBar.with(act).fullScreen(false).navigationBarColor(2131100467).transparentStatusBar().init();
            ActivityStatusBarTinter.refresh(act);
        }
    }

    @Override
    public void onResponse(String responseText) {
        LogUtils.info(responseText, "MyFeedback /feedback/posts");
        @SuppressWarnings("unchecked")
        Result<ArrayList<FeedbackPost>> result = (Result<ArrayList<FeedbackPost>>) activity.gson.fromJson(responseText, new TypeToken<Result<ArrayList<FeedbackPost>>>() {
        }.getType());
        // A first-page reply clears the no-more-data state and re-enables load-more. The refresh
        // indicator is finished for every reply.
        if (activity.page == 1) {
            activity.binding.refresh.setNoMoreData(false);
            activity.binding.refresh.setEnableLoadMore(true);
        }
        activity.binding.refresh.finishRefresh(true);

        if (result != null && result.getCode() == 200 && result.getData() != null) {
            ArrayList<FeedbackPost> data = result.getData();
            for (FeedbackPost post : data) {
                String fileListStr = post.getFile_list();
                Integer imageCount = post.getFiles();
                // A non-null, non-zero files count gives view type 1 and a Uri list, and null or 0
                // gives view type 0 with file_list_uri left unset. A null file_list with a
                // non-zero count still gets view type 1 with an empty list.
                if (imageCount != null && imageCount != 0){
                    ArrayList<Uri> postFileList = new ArrayList<Uri>();
                    if (fileListStr != null) {
                        String trimmed = fileListStr.trim();
                        // Example: " a.jpg, ,b.jpg " trims to "a.jpg, ,b.jpg" and splits into
                        // three parts. The blank middle part is dropped, leaving two Uris. Text
                        // without a comma becomes one Uri unless it is empty.
                        if (trimmed.contains(",")) {
                            // 按逗号分割
                            String[] parts = trimmed.split(",");
                            for (String part : parts) {
                                String t = part.trim();
                                if (!t.isEmpty()) {
                                    postFileList.add(Uri.parse(t));
                                }
                            }
                        } else {
                            // 单个文件
                            if (!trimmed.isEmpty()) {
                                postFileList.add(Uri.parse(trimmed));
                            }
                        }
                    }
                    post.setFile_list_uri(postFileList);
                    post.setViewType(1);
                }else {
                    post.setViewType(0);
                }
            }
            // 判断是否还有更多数据
            boolean hasMoreData = data.size() >= 30;
            // Only later pages use the size test. Fewer than 30 posts, say 7, ends load-more with
            // the no-more-data footer, while 30 or more finishes the load and keeps load-more
            // enabled.
            if (activity.page > 1) {
                if (!hasMoreData) {
                    activity.binding.refresh.finishLoadMoreWithNoMoreData();
                    activity.binding.refresh.setEnableLoadMore(false);
                } else {
                    activity.binding.refresh.finishLoadMore(true);
                    activity.binding.refresh.setEnableLoadMore(true);
                }
            }

            // 检查是否为空数据
            if (data.isEmpty() && activity.page == 1) {
                // 显示空布局
                activity.feedbackList = new ArrayList<>();
                activity.adapter = new FeedbackPostAdapter(activity, activity.feedbackList, activity.dallaRa);
                activity.binding.recycler.setAdapter(activity.adapter);
                activity.binding.recycler.hideShimmerAdapter();
                activity.binding.emptyScroll.setVisibility(View.VISIBLE);
            } else {
                // 正常数据
                activity.binding.recycler.setVisibility(View.VISIBLE);
                activity.binding.emptyScroll.setVisibility(View.GONE);

                // Page 1 replaces the list and adapter, so rows from before a refresh are dropped.
                if (activity.page == 1) {
                    activity.feedbackList = new ArrayList<>();
                    activity.feedbackList.addAll(data);
                    activity.adapter = new FeedbackPostAdapter(activity, activity.feedbackList, activity.dallaRa);
                    activity.binding.recycler.setAdapter(activity.adapter);
                    activity.binding.recycler.hideShimmerAdapter();
                } else {
                    // Appending needs both an existing adapter and an existing list. former is the
                    // size before adding, so with 30 rows and 30 new posts, positions 30 to 59 are
                    // announced.
                    if (activity.adapter != null && activity.feedbackList != null) {
                        int former = activity.feedbackList.size();
                        activity.feedbackList.addAll(data);
                    activity.adapter.notifyItemRangeInserted(former, data.size());
                }
                }

            }

        } else {
            // A null result or a non-200 code shows the server message when present and lets the
            // activity finish the refresh state.
            String msg = result == null ? null : result.getMsg();
            if (msg != null) {
                AppUtils.showToast(activity, msg);
            }
            MyFeedbackActivity.finishRefresh(activity);
        }
    }

    @Override
    public void onFailure(IOException e) {
        // Failures are logged, and the refresh state is finished through the activity.
        LogUtils.info(e.getMessage(), "MyFeedback /feedback/posts fail");
        MyFeedbackActivity.finishRefresh(activity);
    }
}
