/*
 * Routes one network response to one of four screens, chosen by mode: 0 for the FollowFansActivity
 * list, 1 for following from PostDetailActivity, 2 for following from SearchActivity, and any
 * other value for UserDetailsActivity. The meaning of extra, view and attention depends on mode.
 * For mode 0, extra is the SmartRefreshLayout, view the ShimmerRecyclerView and attention marks a
 * first load; for the others, extra is a log label, view the User being followed and attention the
 * new follow state. Modes 1 to 3 share one flow: on code 200 they set the user's follow flag,
 * adjust and save the logged-in user's attention count, and post UserManager events.
 */
package com.galderix.kit.ui;

import androidx.transition.TransitionManager;

import androidx.transition.AutoTransition;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.google.gson.reflect.TypeToken;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.galderix.kit.adapter.UserListAdapter;
import com.galderix.kit.base.BaseActivity;
import com.galderix.kit.bean.Result;
import com.galderix.kit.bean.User;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.LogUtils;
import com.galderix.kit.utils.ResponseCallback;
import com.galderix.kit.utils.UserManager;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public final class NetworkResponseCallback implements ResponseCallback {

    /**
     * Selects the branch in both onResponse and onFailure; values other than 0, 1 and 2 take the
     * UserDetailsActivity branch.
     */
    public final int mode;

    public final Object extra;

    public final BaseActivity activity;


    public final Object view;

    public final boolean attention;

    /**
     * Arguments are stored unchecked, and each branch casts activity, extra and view to the types
     * its mode expects, so a mismatched pairing fails with a ClassCastException only when a result
     * arrives.
     */
    public NetworkResponseCallback(BaseActivity activity, Object extra, Object view,
                            boolean attention, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.extra = extra;
        this.view = view;
        this.attention = attention;
    }


    @Override
    public final void onResponse(String result) {
        switch (mode) {
            case 0: {
                boolean z;
                LogUtils.info(result, "FollowFansActivity onResponse");
                SmartRefreshLayout refreshLayout = (SmartRefreshLayout) extra;
                FollowFansActivity activity = (FollowFansActivity) this.activity;
                // Both spinners are stopped first, whichever started the request, so neither keeps
                // spinning on an error code or an empty page.
                refreshLayout.finishLoadMore(true);
                refreshLayout.finishRefresh(true);
                // A first load starts a fresh list and drops earlier rows; a later page appends to
                // the existing list, which is created here only if still null.
                if (attention || (activity.userList == null)) {
                    activity.userList = new ArrayList<User>();
                }//if
                // The TypeToken keeps the generic List<User> type, so Gson builds User objects for
                // data instead of generic maps.
                Type type = new TypeToken<Result<List<User>>>() {
                }.getType(); // 解析返回的 JSON 数据
                Result<List<User>> userResult = activity.gson.fromJson(result, type); // JSON 转 Java 对象
                int code = userResult.getCode();
                String msg = userResult.getMsg();
                if (code == 200) { // 请求成功
                    z = true;
                    List<User> data = userResult.getData(); // 取用户列表
                    if (data == null) {
                        data = new ArrayList<User>();
                    }
                    // 取当前登录用户 ID
                    User currentUser = new UserManager(activity).loadUser();
                    // With no logged-in user or a null id, the id to match becomes -1; rows whose
                    // own id is null are skipped in the loop.
                    int currentUserId = currentUser != null && currentUser.getId() != null
                            ? currentUser.getId().intValue() : -1;
                    // 遍历所有用户，标记当前登录用户自己
                    for (User user : data) {
                        if (user.getId() != null && user.getId().intValue() == currentUserId) {
                            user.setIsattention(true);  // 当前登录用户自己标为已关注
                        }
                    }

                    if (!data.isEmpty()) {// 列表不空，说明有数据
                        ((NestedScrollView) activity.binding.d).setVisibility(View.GONE); // 隐藏空视图
                        UserListAdapter userListAdapter;
                        ShimmerRecyclerView recyclerView = (ShimmerRecyclerView) view;
                        recyclerView.setVisibility(View.VISIBLE);

                        if (data.size() >= 20) {// 如果返回数量 >= 20，说明可能还有更多
                            z = true;
                        } else {// 如果返回数量 < 20，说明已加载完全部
                            z = false;
                        }
                        // Load-more stays on only for a full page: 20 or more rows leave it
                        // enabled, 19 turn it off. The count is this response's rows, not the
                        // accumulated list.
                        refreshLayout.setEnableLoadMore(z);
                        // Rows are appended before the adapter is created or notified, so the
                        // insert range below is computed from the grown list.
                        activity.userList.addAll(data); // 新数据加入列表


                        // The new adapter wraps activity.userList itself, so rows added there later
                        // are the ones it shows.
                        if (attention) {// 首次加载，创建新适配器
                            UserListAdapter userListAdapter2 = new UserListAdapter(activity, activity.userList, false);
                            activity.adapter = userListAdapter2;
                            userListAdapter2.listener = new FollowFansCallback(activity);
                            userListAdapter2.recyclerView = recyclerView; // 回写 recyclerView 引用
                            userListAdapter = userListAdapter2;
                            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
                            // The delayed transition starts before the shimmer placeholder is
                            // hidden and the real adapter set, so that swap is animated.
                            TransitionManager.beginDelayedTransition(recyclerView, new AutoTransition());

                            recyclerView.hideShimmerAdapter();
                            recyclerView.setLayoutManager(linearLayoutManager);

                            recyclerView.setAdapter(userListAdapter);
                        } else if (recyclerView.getAdapter() != null) {// 加载更多，只刷新新增的部分
                            // Example: 20 rows already shown plus 20 new gives a list of 40, so
                            // startPos is 20 and rows 20 to 39 are announced. On a later page with
                            // no adapter yet, nothing is notified.
                            int startPos = activity.userList.size() - data.size(); // 新数据起始位置
                            recyclerView.getAdapter().notifyItemRangeInserted(startPos, data.size());
                        }



                    } else/* 返回空列表*/ {
                        // An empty page turns load-more off; on a later page the existing rows
                        // stay visible, and only a first load switches to the empty view.
                        z = false;
                        refreshLayout.setEnableLoadMore(z); // 无更多数据
                        if (attention) { // 首次加载为空，显示空视图提示
                            ShimmerRecyclerView recyclerView2 = (ShimmerRecyclerView) view;
                            recyclerView2.hideShimmerAdapter();
                            recyclerView2.setVisibility(View.GONE);
                            ((NestedScrollView) activity.binding.d).setVisibility(View.VISIBLE);
                            View child = ((NestedScrollView) activity.binding.d).getChildAt(0);
                            // Only the first TextView child of the empty view's LinearLayout gets
                            // the text; type 0 shows the no-follows message and any other type the
                            // no-fans message.
                            if (child instanceof LinearLayout) {
                                LinearLayout linearLayout = (LinearLayout) child;
                                for (int i = 0; i < linearLayout.getChildCount(); i++) {
                                    View childAt = linearLayout.getChildAt(i);
                                    if (childAt instanceof TextView) { // 根据页面类型显示不同提示文字
                                        ((TextView) childAt).setText(activity.type == 0 ? "暂无关注内容" : "暂无粉丝");
                                        break;
                                    }
                                }
                            }
                        }
                    }// else 返回空列表


                } else { // 返回失败或错误
                    AppUtils.showToast(activity,
                            msg);
                    // A non-200 code disables both refresh and load-more, so no further pull
                    // gesture on this layout sends a request after the toast.
                    refreshLayout.setEnableRefresh(false);
                    refreshLayout.setEnableLoadMore(false);
                }
                break;
            }
            case 1: {
                LogUtils.info(result, "PostDetail " + extra);
                PostDetailActivity context = (PostDetailActivity) activity;
                // Only code and msg are read, so the plain Result class is enough for this
                // response.
                Result attentionResult = context.gson.fromJson(result, Result.class);
                if (attentionResult.getCode() == 200) { // 服务器处理成功
                    long attentionDelta;
                    long attentionDelta2;
                    User postUser = (User) view;
                    postUser.setIsattention(attention);
                    // The post keeps its author as a JSON string, so the updated user is
                    // serialized back with the activity's Gson instance.
                    context.post.setUser(context.gson.toJson(postUser)); // 更新帖子作者信息
                    context.updateAttentionButton(attention); // 更新关注按钮
                    UserManager userManager = new UserManager(context);
                    User loggedInUser = userManager.loadUser();
                    if (loggedInUser != null) {
                        // A null stored count counts as 0. Following adds 1 and unfollowing
                        // subtracts 1 without going below 0, so 5 becomes 4 and 0 stays 0.
                        if (loggedInUser.getAttention() == null) {
                            attentionDelta2 = 0;
                        } else {
                            attentionDelta2 = loggedInUser.getAttention();
                        }
                        if (attention) {
                            attentionDelta = attentionDelta2 + 1;
                            loggedInUser.setAttention(attentionDelta);
                        } else {
                            attentionDelta = Math.max(0, attentionDelta2 - 1);
                            loggedInUser.setAttention(attentionDelta);
                        }
                        userManager.saveUser(loggedInUser); // 保存更新后的用户信息
                        // postRefresh runs only when a logged-in user was saved, while postResult
                        // below is sent for every successful response.
                        UserManager.postRefresh();
                    }
                    UserManager.postResult(postUser.getId(), attention);
                } else {
                    AppUtils.showToast(context,
                            attentionResult.getMsg());
                }
                break;
            }
            case 2: {
                LogUtils.info(result, "SearchActivity " + extra);
                SearchActivity searchContext = (SearchActivity) activity;
                // Same flow as the post-detail branch, but with no button update or author
                // rewrite; only the searched User and the logged-in user's count change.
                Result followResult = searchContext.gson.fromJson(result, Result.class);
                if (followResult.getCode() == 200) {
                    long attentionDelta;
                    long attentionDelta2;
                    User searchUser = (User) view;
                    searchUser.setIsattention(attention);
                    UserManager userManager = new UserManager(searchContext);
                    User loggedInUser = userManager.loadUser();
                    if (loggedInUser != null) {
                        if (loggedInUser.getAttention() == null) {
                            attentionDelta2 = 0;
                        } else {
                            attentionDelta2 = loggedInUser.getAttention();
                        }
                        if (attention) {
                            attentionDelta = attentionDelta2 + 1;
                            loggedInUser.setAttention(attentionDelta);
                        } else {
                            attentionDelta = Math.max(0, attentionDelta2 - 1);
                            loggedInUser.setAttention(attentionDelta);
                        }
                        userManager.saveUser(loggedInUser);
                        UserManager.postRefresh();
                    }
                    UserManager.postResult(searchUser.getId(), attention);
                } else {
                    AppUtils.showToast(searchContext,
                            followResult.getMsg());
                }
                break;
            }
            default: {// case 3
                LogUtils.info(result, "UserDetails " + extra);
                UserDetailsActivity detailContext = (UserDetailsActivity) activity;
                Result attentionResult2 = detailContext.gson.fromJson(result, Result.class);
                if (attentionResult2.getCode() == 200) {
                    long attentionDelta;
                    long attentionDelta2;
                    User detailUser = (User) view;
                    detailUser.setIsattention(attention);
                    boolean isMutual;
                    // Mutual follow holds only when the user is now followed and already follows
                    // back (isIsfans); an unfollow always clears it.
                    if (!attention || !detailUser.isIsfans()) {
                        isMutual = false;
                    } else {
                        isMutual = true;
                    }
                    detailContext.mutualFollow = isMutual;
                    detailContext.updateFollowButton(attention, detailContext.mutualFollow);
                    UserManager userManager = new UserManager(detailContext);
                    User loggedInUser = userManager.loadUser();
                    if (loggedInUser != null) {
                        if (loggedInUser.getAttention() == null) {
                            attentionDelta2 = 0;
                        } else {
                            attentionDelta2 = loggedInUser.getAttention();
                        }
                        if (attention) {
                            attentionDelta = attentionDelta2 + 1;
                            loggedInUser.setAttention(attentionDelta);
                        } else {
                            attentionDelta = Math.max(0, attentionDelta2 - 1);
                            loggedInUser.setAttention(attentionDelta);
                        }
                        userManager.saveUser(loggedInUser);
                        UserManager.postRefresh();
                    }
                    UserManager.postResult(detailUser.getId(), attention);
                } else {
                    AppUtils.showToast(detailContext,
                            attentionResult2.getMsg());
                }
                break;
            }
        }
    }

    @Override
    public final void onFailure(IOException e) {
        // Modes 1 and 3 only log, mode 2 also shows a network-error toast, and mode 0 stops both
        // spinners so the list does not stay in a loading state.
        switch (mode) {
            case 0:
                LogUtils.info(e.getMessage(), "FollowFansActivity onFailure");
                SmartRefreshLayout refreshLayout = (SmartRefreshLayout) extra;
                // Unlike an error code in onResponse, a failure leaves refresh and load-more
                // enabled, so a pull can retry.
                refreshLayout.finishLoadMore(true);
                refreshLayout.finishRefresh(true);
                break;
            case 1: {
                // extra is cast to String in each of these branches, so for modes 1 to 3 it must
                // be a String or null.
                String tag = com.xiaomi.push.service.I0_2.s(new StringBuilder("PostDetail "), (String) extra, " fail");
                LogUtils.info(e.getMessage(), tag);
                break;
            }
            case 2: {
                String tag = com.xiaomi.push.service.I0_2.s(new StringBuilder("SearchActivity "), (String) extra, " fail");
                LogUtils.info(e.getMessage(), tag);
                String str = "网络错误：" + e.getMessage();
                AppUtils.showToast((SearchActivity) activity, str);
                break;
            }
            default: {//case 3
                String tag = com.xiaomi.push.service.I0_2.s(new StringBuilder("UserDetails "), (String) extra, " fail");
                LogUtils.info(e.getMessage(), tag);
                break;
            }
        }
    }

}
