/*
 * Shows the logged-in user's fan notifications as a paged list with pull-to-refresh and load-more,
 * 20 entries per page. onCreate checks the layout's required views, builds the ListViews binding,
 * attaches FansNotifyCallback instances as the refresh and load-more listeners, and calls loadFans
 * for page 1. loadFans sends a signed POST for the number in page and hands the reply to
 * FansNotifyCallback. parseFan turns one JSON entry into a User, showFans applies one page of
 * Users to the list, and rollbackPage undoes a failed load. showFans, rollbackPage and loadFans
 * share the page, users, adapter and binding fields, and onDestroy clears binding.
 */
package com.galderix.kit.ui;

import androidx.recyclerview.widget.RecyclerView;

import androidx.recyclerview.widget.DefaultItemAnimator;

import okhttp3.Request;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.airbnb.lottie.LottieAnimationView;
import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.galderix.kit.adapter.FansNotifyAdapter;
import com.galderix.kit.base.BaseActivity;
import com.galderix.kit.bean.User;
import com.galderix.kit.utils.ApiCallback;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.NoticeBadgeUtils;
import com.galderix.kit.utils.RichTextUrlUtils;
import com.galderix.kit.utils.UserManager;
import views.ViewLookup;
import app.screens.ListViews;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class FansNotifyActivity extends BaseActivity {
    public static final int INITIAL_VALUE;

    static {
        INITIAL_VALUE = 0;
    }

    /**
     * Applies one fetched page to the list. A page shorter than 20, the pageSize loadFans sends,
     * counts as the last page. Page 1 replaces users and the adapter, and later pages append and
     * notify only the new range. Example: users holds 20 rows and page 2 brings 7, so load-more
     * ends with no more data and 7 rows are inserted at position 20.
     */
    public static void showFans(FansNotifyActivity fansNotifyActivity, ArrayList arrayList) {
        boolean lastPage = arrayList.size() < 20;

        // Load-more state is only touched for later pages, because page 1 arrives through a
        // refresh or the first load rather than a load-more.
        if (fansNotifyActivity.page > 1) {
            if (lastPage) {
                fansNotifyActivity.binding.refreshLayout.finishLoadMoreWithNoMoreData();
                fansNotifyActivity.binding.refreshLayout.setEnableLoadMore(false);
            } else {
                fansNotifyActivity.binding.refreshLayout.finishLoadMore(true);
                fansNotifyActivity.binding.refreshLayout.setEnableLoadMore(true);
            }
        }
        // An empty first page still installs a new empty adapter so no earlier rows stay visible,
        // then swaps the list for the empty-state scroll view.
        if (arrayList.isEmpty() && fansNotifyActivity.page == 1) {
            fansNotifyActivity.users = new ArrayList<>();
            fansNotifyActivity.adapter = new FansNotifyAdapter(fansNotifyActivity, fansNotifyActivity.users);
            fansNotifyActivity.binding.listView.setAdapter(fansNotifyActivity.adapter);
            fansNotifyActivity.binding.listView.hideShimmerAdapter();
            fansNotifyActivity.binding.listView.setVisibility(View.GONE);
            fansNotifyActivity.binding.scrollView.setVisibility(View.VISIBLE);
        } else {
            fansNotifyActivity.binding.listView.setVisibility(View.VISIBLE);
            fansNotifyActivity.binding.scrollView.setVisibility(View.GONE);
            if (fansNotifyActivity.page == 1) {
                // Finds the newest follow time on the first page, starting from 0, so a page with
                // no times saves 0. Example: times 100, null and 250 give 250.
                int latestFollowSeconds = 0;
                Iterator<User> iterator = arrayList.iterator();
                while (iterator.hasNext()) {
                    User user = iterator.next();
                    if (user.getFollowTimeSeconds() != null) {
                        latestFollowSeconds = Math.max(latestFollowSeconds, user.getFollowTimeSeconds().intValue());
                    }
                }
                User loginUser = new UserManager(fansNotifyActivity).loadUser();
                // With no stored user or no user id, the badge time is not saved, but the list is
                // still shown.
                if (loginUser != null && loginUser.getId() != null) {
                    NoticeBadgeUtils.saveBadgeTime(fansNotifyActivity.getApplicationContext(), loginUser.getId(), latestFollowSeconds);
                }
                // A new list is filled from the page rather than keeping the caller's list, so
                // later appends go only into users.
                fansNotifyActivity.users = new ArrayList<>();
                fansNotifyActivity.users.addAll(arrayList);
                fansNotifyActivity.adapter = new FansNotifyAdapter(fansNotifyActivity, fansNotifyActivity.users);
                fansNotifyActivity.adapter.viewCache = new FollowFansCallback(fansNotifyActivity);
                fansNotifyActivity.binding.listView.setAdapter(fansNotifyActivity.adapter);
                fansNotifyActivity.binding.listView.hideShimmerAdapter();
            } else {
                // The insert position is read before addAll, so it points at the first new row.
                int insertPos = fansNotifyActivity.users.size();
                fansNotifyActivity.users.addAll(arrayList);
                fansNotifyActivity.adapter.notifyItemRangeInserted(insertPos, arrayList.size());
            }
        }
    }

    /**
     * Raw list of User objects behind the adapter; page 1 replaces it and later pages append to
     * it.
     */
    public ArrayList users;

    public FansNotifyAdapter adapter;

    /**
     * 1-based page number that loadFans sends; rollbackPage steps it back when a later page fails.
     */
    public int page = 1;

    public ListViews binding;

    /**
     * Builds a User from one notification entry: "time" becomes the follow time and "fanUser"
     * holds a nested JSON string with the fan's fields. Returns null for a null entry, an empty or
     * missing fanUser, or any exception while parsing, so callers must skip nulls. Missing numeric
     * fields become 0 through optInt.
     */
    public static User parseFan(FansNotifyActivity fansNotifyActivity, JSONObject jSONObject) {
        try {
            if (jSONObject == null) {
                return null;
            }
            User user = new User();
            user.setFollowTimeSeconds(jSONObject.optInt("time"));
            // optString returns an empty string for a missing key, so an entry without fanUser is
            // dropped by the check below.
            String fanUserJson = jSONObject.optString("fanUser");
            if (fanUserJson.isEmpty()) {
                return null;
            }
            JSONObject fanUser = new JSONObject(fanUserJson);
            user.setId(fanUser.optInt("id"));
            user.setName(fanUser.optString("name"));
            user.setSex(fanUser.optInt("sex"));
            // The head image URL goes through RichTextUrlUtils.convertMediaUrls before it is
            // stored.
            user.setHeadimg(RichTextUrlUtils.convertMediaUrls(fanUser.optString("headimg")));
            user.setIsattention(fanUser.optBoolean("isattention"));
            return user;
        } catch (Exception exception) {
            exception.printStackTrace();
            return null;
        }
    }

    /**
     * Handles a failed load: both the refresh and load-more indicators end as failed. For a page
     * after the first, page steps back by one, so page 3 becomes 2 and the rows already shown
     * stay. A failure on page 1 hides the shimmer and shows the empty-state view.
     */
    public final void rollbackPage() {
        // Arguments are a delay of 0 and success false, so the refresh header closes at once in
        // its failed state.
        this.binding.refreshLayout.finishRefresh(0, false, null);
        this.binding.refreshLayout.finishLoadMore(false);
        if (this.page > 1) {
            this.page--;
            return;
        }
        this.binding.listView.hideShimmerAdapter();
        this.binding.listView.setVisibility(View.GONE);
        this.binding.scrollView.setVisibility(View.VISIBLE);
    }

    /**
     * Requires a stored user with a non-empty u_token, and otherwise treats the load as failed
     * through rollbackPage. The signature is computed after every parameter, timestamp included,
     * is in the map; a parameter added after createSign would not be covered. The same signature
     * goes into the body builder and the "sign" header.
     */
    public final void loadFans() {
        User currentUser = new UserManager(this).loadUser();
        if (currentUser == null || currentUser.getU_token() == null || currentUser.getU_token().isEmpty()) {
            rollbackPage();
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("u_token", currentUser.getU_token());
        params.put("page", this.page);
        params.put("pageSize", 20);
        params.put("timestamp", AppUtils.getTimestamp());
        String sign = AppUtils.createSign(params);
        ApiCallback request = ApiCallback.postJson(AppUtils.buildRequestBody(sign, params));
        // The request's target is an OkHttp Request.Builder, and the URL and header must be set on
        // it before enqueue sends the call.
        Request.Builder builder = (Request.Builder) request.target;
        builder.url("https://api.app.example/function/fansmessage");
        builder.addHeader("sign", sign);
        request.enqueue(new FansNotifyCallback(this));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setupStatusBar(this);
        View inflate = getLayoutInflater().inflate(2131558443, null, false);
        // Holds the id of the view being looked up, reported if it is missing.
        int i = 2131362207;
        ImageView imageView = (ImageView) ViewLookup.findChildViewById(2131362207, inflate);
        if (imageView != null) {
            i = 2131362777;
            if ((LottieAnimationView) ViewLookup.findChildViewById(2131362777, inflate) != null) {
                // The inflated root itself is the RelativeLayout that becomes the content view.
                RelativeLayout relativeLayout = (RelativeLayout) inflate;
                i = 2131362914;
                NestedScrollView nestedScrollView = (NestedScrollView) ViewLookup.findChildViewById(2131362914, inflate);
                if (nestedScrollView != null) {
                    i = 2131363117;
                    ShimmerRecyclerView shimmerRecyclerView = (ShimmerRecyclerView) ViewLookup.findChildViewById(2131363117, inflate);
                    if (shimmerRecyclerView != null) {
                        i = 2131363126;
                        SmartRefreshLayout smartRefreshLayout = (SmartRefreshLayout) ViewLookup.findChildViewById(2131363126, inflate);
                        if (smartRefreshLayout != null) {
                            i = 2131363374;
                            View statusBarView = ViewLookup.findChildViewById(2131363374, inflate);
                            if (statusBarView != null) {
                                i = 2131363496;
                                if ((RelativeLayout) ViewLookup.findChildViewById(2131363496, inflate) != null) {
                                    i = 2131363491;
                                    if ((LinearLayout) ViewLookup.findChildViewById(2131363491, inflate) != null) {
                                        this.binding = new ListViews(relativeLayout, imageView, nestedScrollView, shimmerRecyclerView, smartRefreshLayout, statusBarView);
                                        setContentView(relativeLayout);
                                        // loadingView's height is set to the status bar height,
                                        // and requestLayout applies the changed layout params.
                                        this.binding.loadingView.getLayoutParams().height = AppUtils.getStatusBarHeight(this);
                                        this.binding.loadingView.requestLayout();
                                        this.binding.emptyIcon.setOnClickListener(new ActionClickListener(this, 5));
                                        this.binding.listView.setLayoutManager(new LinearLayoutManager(this));
                                        // Keeps up to 20 off-screen rows cached, the same size as
                                        // one page.
                                        this.binding.listView.setItemViewCacheSize(20);
                                        RecyclerView.ItemAnimator itemAnimator = this.binding.listView.getItemAnimator();
                                        // Change animations are turned off so that updated rows
                                        // redraw in place without a cross-fade; other animators
                                        // are left as they are.
                                        if (itemAnimator instanceof DefaultItemAnimator) {
                                            ((DefaultItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
                                        }
                                        SmartRefreshLayout refreshLayout = this.binding.refreshLayout;
                                        refreshLayout.setOnRefreshListener(new FansNotifyCallback(this));
                                        refreshLayout.setOnLoadMoreListener(new FansNotifyCallback(this));
                                        // The first load uses page 1 from the field initializer.
                                        loadFans();
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(inflate.getResources().getResourceName(i)));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // showFans, rollbackPage and the onCreate setup read binding, so none of them may run
        // after it is cleared here.
        this.binding = null;
    }
}
