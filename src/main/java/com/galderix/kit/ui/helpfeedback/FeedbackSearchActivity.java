/*
 * Android screen that searches feedback posts by keyword and pages through the results. onCreate
 * binds every required view into an IssuePublisher holder and wires the search input, toolbar
 * buttons and refresh layout. search() resets paging and state, then fetchPosts() sends a signed
 * POST carrying the user token, page and keyword, and hands a FeedbackSearchResponseCallback the
 * request id current at send time. onRequestFailed undoes the page step or falls back to the empty
 * layout. The page, keyword and requestId fields are shared between these steps and the listener
 * and callback objects that receive this activity.
 */
package com.galderix.kit.ui.helpfeedback;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.bumptech.glide.Glide;

import okhttp3.Request;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.location.IssuePublisher;
import com.airbnb.lottie.LottieAnimationView;
import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.xiaomi.push.service.I0_2;
import com.galderix.kit.R;
import com.galderix.kit.adapter.FeedbackPostAdapter;
import com.galderix.kit.base.BaseActivity;
import com.galderix.kit.bean.User;
import com.galderix.kit.dallara.DallaRa;
import com.galderix.kit.utils.ApiCallback;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.UserManager;
import strings.StringUtils;
import splash.SplashTarget;
import app.color.MediaTask;
import views.ViewFinder;
import app.dallara.callbacks.ImageLoader;
import app.dallara.callbacks.SecretToggleCallback;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Screen for searching feedback posts by keyword. It also acts as the ImageLoader for its own
 * DallaRa.
 */
public class FeedbackSearchActivity extends BaseActivity implements ImageLoader {

    public static final int DEFAULT_VALUE = 0;
    public final com.google.gson.Gson gson = new com.google.gson.Gson();
    /**
     * Main-thread handler; onSearchSubmit and onDestroy remove any pending searchRunnable from it.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Pending search task kept here so it can be cancelled before it runs.
     */
    public MediaTask searchRunnable;

    public FeedbackPostAdapter adapter;
    public ArrayList posts;

    /**
     * Holder for the bound views: context is the SmartRefreshLayout, filePath the post list,
     * bucketName the empty layout, fileList the search input, animatedView the DallaRa,
     * popupWindow and retryCount the two toolbar images, remoteName the top spacer.
     */
    public IssuePublisher views;

    /**
     * One-based page number sent with each request; search() resets it to 1 and onRequestFailed
     * steps it back.
     */
    public int page = 1;
    public String keyword = "";

    public DallaRa dallaRa;

    /**
     * Incremented by every new search, so each search has its own id.
     */
    public int requestId;

    @Override
    public final void loadImage(Context context, Uri uri, SecretToggleCallback callback) {
        // Glide loads the uri into a SplashTarget wrapping the callback; DallaRa uses this once
        // onCreate registers the activity with setLoader(this).
        Glide.with(context).load(uri).into(new SplashTarget(callback));
    }

    /**
     * Stops both refresh and load-more indicators as failed, then either rolls back the page or,
     * on the first page, swaps the shimmer for the empty layout.
     */
    public static void onRequestFailed(FeedbackSearchActivity activity) {
        ((SmartRefreshLayout) activity.views.context).finishRefresh(0, false, null);
        ((SmartRefreshLayout) activity.views.context).finishLoadMore(false);
        int currentPage = activity.page;
        // For example, if loading page 3 fails, page becomes 2, so the next load-more asks for
        // page 3 again; if page 1 fails, there is nothing to roll back and the empty state is
        // shown.
        if (currentPage > 1) {
            activity.page = currentPage - 1;
        } else {
            ((ShimmerRecyclerView) activity.views.filePath).hideShimmerAdapter();
            ((NestedScrollView) activity.views.bucketName).setVisibility(0);
        }
    }

    public final void search(String keyword) {
        // Skips work once the activity is closing, since the views below may no longer be usable.
        if (isFinishing() || isDestroyed()) return;
        this.keyword = keyword;
        // A new keyword always starts from the first page.
        page = 1;
        // Responses carrying an older request id are ignored
        requestId++;
        ((NestedScrollView) views.bucketName).setVisibility(8);
        ((SmartRefreshLayout) views.context).setVisibility(0);
        ((ShimmerRecyclerView) views.filePath).setVisibility(0);
        ((ShimmerRecyclerView) views.filePath).showShimmerAdapter();
        ((SmartRefreshLayout) views.context).setNoMoreData(false);
        ((SmartRefreshLayout) views.context).setEnableLoadMore(true);
        // Visibility is set before the request so the shimmer placeholder shows while it is in
        // flight: empty layout gone, refresh layout and list visible.
        fetchPosts();
    }

    public final void fetchPosts() {
        UserManager userManager = new UserManager(this);
        User user = userManager.loadUser();
        // Without a user or token no request is sent; both indicators are finished as failed so
        // they do not keep spinning.
        if (user == null || user.getU_token() == null) {
            AppUtils.showToast(this, "登录信息已失效，请重新登录");
            ((SmartRefreshLayout) views.context).finishRefresh(0, false, null);
            ((SmartRefreshLayout) views.context).finishLoadMore(false);
            return;
        }

        // Captured before the asynchronous call because requestId may change if another search
        // starts before this response arrives.
        int searchVersion = requestId;

        HashMap dataParams = new HashMap();
        dataParams.put("u_token", user.getU_token());
        dataParams.put("page", page);
        // A null or empty keyword leaves the key out entirely rather than sending an empty value.
        if (keyword != null && !keyword.isEmpty()) {
            dataParams.put("keyword", keyword);
        }
        // The same signature goes into the request body builder and into the sign header below.
        String signature = I0_2.r("timestamp", dataParams, dataParams);
        ApiCallback request = ApiCallback.postJson(AppUtils.buildRequestBody(signature, dataParams));
        // The callback's target is the OkHttp Request.Builder, so the URL and header must be set
        // on it before enqueue.
        Request.Builder builder = (Request.Builder) request.target;
        builder.url("https://api.kitapp.example/feedback/posts");
        builder.header("sign", signature);
        request.enqueue(new FeedbackSearchResponseCallback(this, searchVersion));
    }

    public final void onSearchSubmit() {
        // An explicit submit cancels any pending scheduled search so it cannot run a second time
        // afterwards.
        if (searchRunnable != null) {
            handler.removeCallbacks(searchRunnable);
            searchRunnable = null;
        }
        // A null editor text is treated as empty; empty input returns early, leaving the keyboard
        // open and no search started.
        String input = ((EditText) views.fileList).getText() == null ? "" : StringUtils.getText((EditText) views.fileList);
        if (input.isEmpty()) {
            return;
        }
        // The keyboard is hidden only when there is a real query to run.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(((EditText) views.fileList).getWindowToken(), 0);
        }
        search(input);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setupStatusBar(this);

        View rootView = getLayoutInflater().inflate(R.layout.activity_feedback_search, null, false);
        // viewId always holds the id being looked up, so if a lookup fails the exception at the
        // end names that view; for example, a missing post_list leaves viewId set to
        // R.id.post_list.
        int viewId = R.id.toolbar_back;
        ImageView popupWindow = (ImageView) ViewFinder.findChildViewById(R.id.toolbar_back, rootView);
        if (popupWindow != null) {
            viewId = R.id.watcher;
            DallaRa watcher = (DallaRa) ViewFinder.findChildViewById(R.id.watcher, rootView);
            if (watcher != null) {
                viewId = R.id.progressBar;
                if ((LottieAnimationView) ViewFinder.findChildViewById(R.id.progressBar, rootView) != null) {
                    RelativeLayout rootLayout = (RelativeLayout) rootView;
                    viewId = R.id.empty_layout;
                    NestedScrollView emptyLayout = (NestedScrollView) ViewFinder.findChildViewById(R.id.empty_layout, rootView);
                    if (emptyLayout != null) {
                        viewId = R.id.post_list;
                        ShimmerRecyclerView postList = (ShimmerRecyclerView) ViewFinder.findChildViewById(R.id.post_list, rootView);
                        if (postList != null) {
                            viewId = R.id.refresh_layout;
                            SmartRefreshLayout refreshView = (SmartRefreshLayout) ViewFinder.findChildViewById(R.id.refresh_layout, rootView);
                            if (refreshView != null) {
                                viewId = R.id.toolbar_button;
                                ImageView toolbarButton = (ImageView) ViewFinder.findChildViewById(R.id.toolbar_button, rootView);
                                if (toolbarButton != null) {
                                    viewId = R.id.toolbar_search_icon;
                                    if ((CardView) ViewFinder.findChildViewById(R.id.toolbar_search_icon, rootView) != null) {
                                        viewId = R.id.toolbar_search_input;
                                        EditText searchInput = (EditText) ViewFinder.findChildViewById(R.id.toolbar_search_input, rootView);
                                        if (searchInput != null) {
                                            viewId = R.id.top_spacer;
                                            View topSpacer = ViewFinder.findChildViewById(R.id.top_spacer, rootView);
                                            if (topSpacer != null) {
                                                viewId = R.id.toolbar_layout;
                                                if ((LinearLayout) ViewFinder.findChildViewById(R.id.toolbar_layout, rootView) != null) {
                                                    // Reached only when every required view was found;
                                                    // the holder is filled before setContentView so
                                                    // later code can use it.
                                                    IssuePublisher activityRemote = new IssuePublisher();
                                                    activityRemote.popupWindow = popupWindow;
                                                    activityRemote.animatedView = watcher;
                                                    activityRemote.bucketName = emptyLayout;
                                                    activityRemote.filePath = postList;
                                                    activityRemote.context = refreshView;
                                                    activityRemote.retryCount = toolbarButton;
                                                    activityRemote.fileList = searchInput;
                                                    activityRemote.remoteName = topSpacer;
                                                    views = activityRemote;
                                                    setContentView(rootLayout);

                                                    UserManager userManager = new UserManager(this);
                                                    User user = userManager.loadUser();
                                                    // With no stored user the screen closes at once and
                                                    // none of the listeners below are attached.
                                                    if (user == null) {
                                                        AppUtils.showToast(this, "请先登录");
                                                        finish();
                                                        return;
                                                    }

                                                    ((View) views.remoteName).getLayoutParams().height = AppUtils.getScreenHeight(this);
                                                    ((View) views.remoteName).requestLayout();

                                                    // The DallaRa gets this activity as its image
                                                    // loader, no index provider, and a state listener.
                                                    dallaRa = (DallaRa) views.animatedView;
                                                    dallaRa.setLoader(this);
                                                    dallaRa.setIndexProvider(null);
                                                    dallaRa.setOnStateChangedListener(new FeedbackSearchRefreshListener(this));

                                                    ((ImageView) views.popupWindow).setOnClickListener(new ToolbarClickListener(this, 0));

                                                    // The cache of 20 off-screen item views reduces
                                                    // rebinding while scrolling back and forth.
                                                    LinearLayoutManager layoutManager = new LinearLayoutManager(this);
                                                    ((ShimmerRecyclerView) views.filePath).setLayoutManager(layoutManager);
                                                    ((ShimmerRecyclerView) views.filePath).setItemViewCacheSize(20);

                                                    // Change animations are turned off only when the
                                                    // default SimpleItemAnimator is present, which
                                                    // avoids the cross-fade flicker when an item is
                                                    // updated in place.
                                                    RecyclerView.ItemAnimator animator = ((ShimmerRecyclerView) views.filePath).getItemAnimator();
                                                    if (animator instanceof SimpleItemAnimator) {
                                                        ((SimpleItemAnimator) animator).setSupportsChangeAnimations(false);
                                                    }

                                                    ((EditText) views.fileList).addTextChangedListener(new SearchTextWatcher(this));
                                                    ((EditText) views.fileList).setOnEditorActionListener(new SearchEditorActionListener(this, 0));
                                                    ((ImageView) views.retryCount).setOnClickListener(new ToolbarClickListener(this, 1));

                                                    ((SmartRefreshLayout) views.context).setEnableLoadMore(false);
                                                    // Load-more stays disabled from creation until
                                                    // search() enables it, and one listener class serves
                                                    // both refresh and load-more.
                                                    SmartRefreshLayout refreshLayout = (SmartRefreshLayout) views.context;
                                                    refreshLayout.setOnRefreshListener(new FeedbackSearchRefreshListener(this));
                                                    refreshLayout.setOnLoadMoreListener(new FeedbackSearchRefreshListener(this));

                                                    getOnBackPressedDispatcher().addCallback(this, new androidx.activity.OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // The DallaRa can consume the back press first; the screen closes only when it
                // reports it did not.
                if (!dallaRa.handleBackPressed()) finish();
            }
        });

                                                    ((EditText) views.fileList).requestFocus();
                                                    ((SmartRefreshLayout) views.context).setVisibility(8);
                                                    // The refresh layout stays hidden until the first
                                                    // search makes it visible.
                                                    return;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // The resource name of the missing id is added to the exception message.
        String str = rootView.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(str));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Removing the pending search here keeps it from running on the handler after the activity
        // is destroyed.
        if (searchRunnable != null) {
            handler.removeCallbacks(searchRunnable);
            searchRunnable = null;
        }
    }
}
