/*
 * Shows the current user's like notifications in a list that loads 20 items per page, with
 * pull-to-refresh and load-more on a SmartRefreshLayout. onCreate binds the views, wires up the
 * list and the refresh layout, and sends the first request. requestLikeMessages posts a signed
 * request for the current page and hands the reply to LikeNotifyCallback. The page field is shared
 * state: onListLoaded uses it to choose between replacing the list (page 1) and appending to it,
 * and onLoadFailed steps it back after a later page fails. parseMessage turns one JSON record into
 * a MessageInformation.
 */
package com.galderix.kit.ui;

import androidx.recyclerview.widget.RecyclerView;

import androidx.recyclerview.widget.SimpleItemAnimator;

import okhttp3.Request;

import views.ViewFinder;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.galderix.kit.adapter.MultiTypeAdapter;
import com.galderix.kit.base.BaseActivity;
import com.galderix.kit.bean.MessageInformation;
import com.galderix.kit.bean.User;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.ApiCallback;
import com.galderix.kit.utils.RichTextUrlUtils;
import com.galderix.kit.utils.UserManager;

import databinding.LikeNotifyBinding;
import app.color.ActionRunnable;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

// 点赞通知列表，分页加载。
public class LikeNotifyActivity extends BaseActivity {

    /**
     * The value is set in the static block rather than inline, so it is not a compile-time
     * constant, and reading it from another class initializes this class.
     */
    public static final int DEFAULT_INDEX;
    public LikeNotifyBinding binding;
    /**
     * This is the backing list shared with the adapter. It is replaced on each page-1 result and
     * appended to on later pages, and each replacement comes with a new adapter.
     */
    public ArrayList notifyList;
    public MultiTypeAdapter adapter;
    /**
     * This is the 1-based page number sent with each request; page 1 means a fresh list.
     */
    public int page = 1;

    static {
        DEFAULT_INDEX = 0;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setupStatusBar(this);
        // The layout is inflated without a parent, and then each required child is checked in
        // turn.
        View view = getLayoutInflater().inflate(2131558455, null, false);
        // id is set to each view ID just before that view is checked, so when a check fails, the
        // exception thrown at the end names the first missing view.
        int id = 2131362207;
        ImageView emptyIcon = (ImageView) ViewFinder.findChildViewById(2131362207, view);
        if (emptyIcon != null) {
            id = 2131362777;
            if (ViewFinder.findChildViewById(2131362777, view) != null) {
                RelativeLayout root = (RelativeLayout) view;
                id = 2131362914;
                NestedScrollView scrollView = (NestedScrollView) ViewFinder.findChildViewById(2131362914, view);
                if (scrollView != null) {
                    id = 2131363117;
                    ShimmerRecyclerView listView = (ShimmerRecyclerView) ViewFinder.findChildViewById(2131363117, view);
                    if (listView != null) {
                        id = 2131363126;
                        SmartRefreshLayout refreshLayout = (SmartRefreshLayout) ViewFinder.findChildViewById(2131363126, view);
                        if (refreshLayout != null) {
                            id = 2131363374;
                            View loadingView = ViewFinder.findChildViewById(2131363374, view);
                            if (loadingView != null) {
                                id = 2131363496;
                                if (ViewFinder.findChildViewById(2131363496, view) != null) {
                                    id = 2131363491;
                                    if (ViewFinder.findChildViewById(2131363491, view) != null) {
                                        // Some of the checked views only have to exist and are not
                                        // passed to the binding.
                                        binding = new LikeNotifyBinding(root, emptyIcon, scrollView, listView,
                                                refreshLayout, loadingView);
                                        setContentView(root);
                                        // The view bound as loadingView is resized to the status
                                        // bar height, and requestLayout applies the new height.
                                        binding.loadingView.getLayoutParams().height = AppUtils.getStatusBarHeight(this);
                                        binding.loadingView.requestLayout();
                                        binding.emptyIcon.setOnClickListener(new ActionClickListener(this, 7));
                                        binding.listView.setLayoutManager(new LinearLayoutManager(this));
                                        binding.listView.setItemViewCacheSize(20);
                                        RecyclerView.ItemAnimator itemAnimator = binding.listView.getItemAnimator();
                                        // 关闭条目变更动画
                                        if (itemAnimator instanceof SimpleItemAnimator) {
                                            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
                                        }
                                        SmartRefreshLayout layout = binding.refreshLayout;
                                        // Separate instances of the same callback class are
                                        // registered for refresh and for load-more.
                                        layout.setOnRefreshListener(new LikeNotifyCallback(this));
                                        layout.setOnLoadMoreListener(new LikeNotifyCallback(this));
                                        // The first load runs with page at its initial value of 1.
                                        requestLikeMessages();
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // This is reached only when a nested check fails; the resource name of id is looked up for
        // the message.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The binding is cleared here, so code running after destroy must not use it.
        binding = null;
    }

    public final void requestLikeMessages() {
        User user = new UserManager(this).loadUser();
        // Without a stored user or a non-empty token, no request is sent and the load is treated
        // as failed; on page 1 that shows the empty view.
        if (user == null || user.getU_token() == null || user.getU_token().isEmpty()) {
            onLoadFailed();
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("u_token", user.getU_token());
        params.put("page", page);
        // pageSize 20 matches the size check in onListLoaded, where a page with fewer items is
        // taken as the last one.
        params.put("pageSize", 20);
        params.put("timestamp", AppUtils.getTimestamp());
        // The sign is computed from the same map that forms the body and is also sent as a header,
        // so both must come from this one map.
        String sign = AppUtils.createSign(params);
        ApiCallback request = ApiCallback.postJson(AppUtils.buildRequestBody(sign, params));
        // The request's target is the OkHttp builder, so the URL and header are set on it before
        // enqueue.
        Request.Builder builder = (Request.Builder) request.target;
        builder.url("https://api.app.example/function/likemessage");
        builder.addHeader("sign", sign);
        request.enqueue(new LikeNotifyCallback(this));
    }

    public final void onLoadFailed() {
        // Both refresh and load-more are ended as failed, since either one may have started this
        // load.
        binding.refreshLayout.finishRefresh(0, false, null);
        binding.refreshLayout.finishLoadMore(false);
        // A failed later page steps page back and leaves the list unchanged, e.g. page 3 failing
        // leaves page at 2. A failed first page shows the empty view instead.
        if (page > 1) {
            page--;
        } else {
            binding.listView.hideShimmerAdapter();
            binding.listView.setVisibility(View.GONE);
            binding.scrollView.setVisibility(View.VISIBLE);
        }
    }

    public static void onListLoaded(LikeNotifyActivity activity, ArrayList newList) {
        // Fewer than 20 items marks the last page, e.g. 7 items on page 3 end loading with no more
        // data and disable load-more.
        boolean noMore = newList.size() < 20;
        // Load-more state is only changed for later pages; a page-1 result leaves it as it is.
        if (activity.page > 1) {
            if (noMore) {
                activity.binding.refreshLayout.finishLoadMoreWithNoMoreData();
                activity.binding.refreshLayout.setEnableLoadMore(false);
            } else {
                activity.binding.refreshLayout.finishLoadMore(true);
                activity.binding.refreshLayout.setEnableLoadMore(true);
            }
        }
        // An empty first page installs a fresh empty adapter before showing the empty view, so
        // rows from an earlier refresh do not remain.
        if (newList.isEmpty() && activity.page == 1) {
            activity.notifyList = new ArrayList<>();
            activity.adapter = new MultiTypeAdapter(activity, activity.notifyList);
            activity.binding.listView.setAdapter(activity.adapter);
            activity.binding.listView.hideShimmerAdapter();
            activity.binding.listView.setVisibility(View.GONE);
            activity.binding.scrollView.setVisibility(View.VISIBLE);
        } else {
            activity.binding.listView.setVisibility(View.VISIBLE);
            activity.binding.scrollView.setVisibility(View.GONE);
            if (activity.page == 1) {
                // 首页加载时在后台标记消息已读
                User user = new UserManager(activity).loadUser();
                // Only a user with an id starts the background thread; the list is shown either
                // way.
                if (user != null && user.getId() != null) {
                    int userId = user.getId();
                    new Thread(new ActionRunnable(activity, userId, 4), "like-notify-read").start();
                }
                // A page-1 result builds a new list and adapter, discarding all earlier pages.
                activity.notifyList = new ArrayList<>();
                activity.notifyList.addAll(newList);
                activity.adapter = new MultiTypeAdapter(activity, activity.notifyList);
                // Only this adapter gets FollowFansCallback as extra; the adapter built for an
                // empty first page gets none.
                activity.adapter.extra = new FollowFansCallback(activity);
                activity.binding.listView.setAdapter(activity.adapter);
                activity.binding.listView.hideShimmerAdapter();
            } else {
                // Items are appended after the old end and only that range is announced, e.g. 20
                // old rows plus 7 new gives an insert at 20 with count 7.
                int lastPosition = activity.notifyList.size();
                activity.notifyList.addAll(newList);
                activity.adapter.notifyItemRangeInserted(lastPosition, newList.size());
            }
        }
    }

    public static MessageInformation parseMessage(LikeNotifyActivity activity, JSONObject r) {
        // A null record yields null, the same as a record that fails to parse.
        if (r == null) return null;
        try {
            String issueUser = r.optString("issueUser");
            int userId;
            String userPic_uri;
            String userName;
            // When issueUser is missing or empty, the sender fields fall back to null and an id of
            // 0.
            if (!issueUser.isEmpty()) {
                // issueUser holds JSON as text; if that text does not parse, the exception makes
                // the whole record null.
                JSONObject u = new JSONObject(issueUser);
                userId = u.optInt("id");
                String userPic = u.optString("headimg");
                // The avatar URL is passed through convertMediaUrls before it is stored.
                userPic_uri = RichTextUrlUtils.convertMediaUrls(userPic);
                userName = u.optString("name");
            } else {
                userPic_uri = null;
                userName = null;
                userId = 0;
            }
            String content = r.optString("content");
            // The ids are read from tags embedded in content, e.g. <pid>42</pid> gives pid 42. The
            // content itself is passed on with its tags intact.
            int pid = AppUtils.toInt(AppUtils.substringBetween(content, "<pid>", "</pid>"));
            int plid = AppUtils.toInt(AppUtils.substringBetween(content, "<plid>", "</plid>"));
            int toppid = AppUtils.toInt(AppUtils.substringBetween(content, "<toppid>", "</toppid>"));
            int tgpid = AppUtils.toInt(AppUtils.substringBetween(content, "<tgpid>", "</tgpid>"));
            // Appending three zeros multiplies the time text by 1000 before formatTime renders it,
            // e.g. 1700 becomes 1700000.
            String time = AppUtils.formatTime(r.optString("time") + "000");
            return new MessageInformation(r.optString("type"), pid, plid, toppid, tgpid,
                    userId, userPic_uri, userName, content, time, r.optInt("isread"));
        } catch (Exception e) {
            // Any exception is logged and the method returns null for the record.
            e.printStackTrace();
            return null;
        }
    }
}
