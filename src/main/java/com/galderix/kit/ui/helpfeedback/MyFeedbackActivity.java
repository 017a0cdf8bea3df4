/*
 * Shows a paged list of feedback posts, requested with a mine flag, with pull-to-refresh and
 * load-more. onCreate binds the required views into Views and finishes at once when no user is
 * stored. It then wires the DallaRa view, the back image and the refresh layout, shows a shimmer
 * placeholder and requests page 1. MyFeedbackPostsCallback instances act as the HTTP callback, the
 * refresh and load-more listeners and the DallaRa state listener. finishRefresh rolls page back
 * after a failed later page, or shows the empty view when the first page fails.
 */
package com.galderix.kit.ui.helpfeedback;

import androidx.recyclerview.widget.RecyclerView;

import androidx.recyclerview.widget.SimpleItemAnimator;

import com.bumptech.glide.Glide;

import okhttp3.Request;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.dallara.callbacks.ImageLoader;
import app.dallara.callbacks.SecretToggleCallback;
import app.dispatch.ClickDispatcher;
import splash.SplashTarget;
import views.ViewLookup;

import com.airbnb.lottie.LottieAnimationView;
import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.galderix.kit.adapter.FeedbackPostAdapter;
import com.galderix.kit.base.BaseActivity;
import com.galderix.kit.bean.FeedbackPost;
import com.galderix.kit.bean.User;
import com.galderix.kit.dallara.DallaRa;
import com.galderix.kit.utils.ApiCallback;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.UserManager;

import java.util.ArrayList;
import java.util.HashMap;

public class MyFeedbackActivity extends BaseActivity
        implements ImageLoader {

    public static final int CLASS_INIT;

    /**
     * Non-null once onCreate has passed its view checks; a missing view throws before binding is
     * ever used.
     */
    public Views binding;

    /** The screen's views (app.ui.common.EmojiPopupMenu was misused as this binding). */
    public static final class Views {
        /**
         * Holds only the views used after onCreate; the other required ids are checked there but
         * not stored.
         */
        public final RelativeLayout rootLayout;
        public final ImageView backImage;
        public final DallaRa watcherView;
        public final NestedScrollView emptyScroll;
        public final ShimmerRecyclerView recycler;
        public final SmartRefreshLayout refresh;
        public final View statusBar;

        public Views(RelativeLayout rootLayout, ImageView backImage, DallaRa watcherView, NestedScrollView emptyScroll,
                ShimmerRecyclerView recycler, SmartRefreshLayout refresh, View statusBar) {
            this.rootLayout = rootLayout;
            this.backImage = backImage;
            this.watcherView = watcherView;
            this.emptyScroll = emptyScroll;
            this.recycler = recycler;
            this.refresh = refresh;
            this.statusBar = statusBar;
        }
    }

    public DallaRa dallaRa;

    public ArrayList<FeedbackPost> feedbackList;
    public FeedbackPostAdapter adapter;

    public final com.google.gson.Gson gson = new com.google.gson.Gson();

    /**
     * A 1-based page number read by loadPosts; onCreate sets it to 1 and finishRefresh steps it
     * back after a failed later page.
     */
    public int page = 1;

    static {
        CLASS_INIT = 0;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        AppUtils.setupStatusBar(this);

        // Inflated without a parent; the lookups below run on this tree before it becomes the
        // content view.
        View view = getLayoutInflater().inflate(2131558462, null, false);

        // each required child view is looked up in turn; the id of the first missing one is reported
        int missingId = 2131362207;
        ImageView backImage = (ImageView) ViewLookup.find(2131362207, view);
        if (backImage != null) {
            missingId = 2131362615;
            DallaRa watcherView = (DallaRa) ViewLookup.find(2131362615, view);
            if (watcherView != null) {
                missingId = 2131362777;
                if ((LottieAnimationView) ViewLookup.find(2131362777, view) != null) {
                    // The layout's root has to be a RelativeLayout, or this cast throws
                    // ClassCastException.
                    RelativeLayout rootLayout = (RelativeLayout) view;
                    missingId = 2131362918;
                    NestedScrollView emptyScroll = (NestedScrollView) ViewLookup.find(2131362918, view);
                    if (emptyScroll != null) {
                        missingId = 2131363117;
                        ShimmerRecyclerView recycler = (ShimmerRecyclerView) ViewLookup.find(2131363117, view);
                        if (recycler != null) {
                            missingId = 2131363126;
                            SmartRefreshLayout refresh = (SmartRefreshLayout) ViewLookup.find(2131363126, view);
                            if (refresh != null) {
                                missingId = 2131363376;
                                View statusBar = ViewLookup.find(2131363376, view);
                                if (statusBar != null) {
                                    missingId = 2131363496;
                                    if ((LinearLayout) ViewLookup.find(2131363496, view) != null) {
                                        binding = new Views(rootLayout, backImage, watcherView, emptyScroll, recycler, refresh, statusBar);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // binding is still null when any lookup failed, and missingId names that view, for example
        // 2131363376 when the status bar spacer is absent.
        if (binding == null) {
            String resourceName = view.getResources().getResourceName(missingId);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }

        setContentView(view);

        UserManager manager = new UserManager(this);

        // With no stored user, the screen closes before any listener or request is set up.
        if (manager.loadUser() == null) {

            AppUtils.showToast(this, "请先登录");

            finish();

            return;
        }

        // The spacer takes the status bar's height, so the content starts below the status bar.
        binding.statusBar.getLayoutParams().height =
                AppUtils.getStatusBarHeight(this);
        binding.statusBar.requestLayout();

        // DallaRa loads its images through loadImage and reports state changes to its own posts
        // callback.
        dallaRa = binding.watcherView;
        dallaRa.setLoader(this);
        dallaRa.setIndexProvider(null);
        dallaRa.setOnStateChangedListener(new MyFeedbackPostsCallback(this));

        binding.backImage.setOnClickListener(
                new ClickDispatcher(
                        this, 6));

        binding.recycler.setLayoutManager(
                new LinearLayoutManager(this));
        binding.recycler.setItemViewCacheSize(20);
        // Change animations are turned off only when the animator is a SimpleItemAnimator, which
        // prevents the cross-fade on item changes.
        RecyclerView.ItemAnimator itemAnimator = binding.recycler.getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }

        SmartRefreshLayout refreshLayout = binding.refresh;

        refreshLayout.setOnRefreshListener(new MyFeedbackPostsCallback(this));

        refreshLayout.setOnLoadMoreListener(new MyFeedbackPostsCallback(this));

        getOnBackPressedDispatcher()
                .addCallback(
                        this,
                        new androidx.activity.OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // DallaRa gets the back press first; the activity finishes only when DallaRa
                // returns false.
                if (!dallaRa.handleBackPressed()) finish();
            }
        });

        // Start state for the first load: page 1, the list visible with a shimmer placeholder, the
        // empty view hidden, and load-more enabled with its no-more-data flag cleared.
        page = 1;

        binding.emptyScroll.setVisibility(View.GONE);

        binding.recycler.setVisibility(View.VISIBLE);

        binding.recycler.showShimmerAdapter();

        binding.refresh.setNoMoreData(false);

        binding.refresh.setEnableLoadMore(true);

        loadPosts();
    }

    @Override
    public final void loadImage(
            Context context,
            Uri uri,
            SecretToggleCallback callback) {
        Glide.with(context).load(uri).into(new SplashTarget(callback));
    }

    /**
     * Ends both the refresh and the load-more as failed. For example, a failure while page is 3
     * sets it to 2. When page 1 fails, the shimmer is hidden and the empty view is shown, while
     * the list's visibility is left as it is.
     */
    public static void finishRefresh(MyFeedbackActivity act) {

        act.binding.refresh.finishRefresh(0, false, null);

        act.binding.refresh.finishLoadMore(false);

        // a failed load of a later page rolls the page counter back
        if (act.page > 1) {

            act.page--;

        } else {

            act.binding.recycler.hideShimmerAdapter();
            act.binding.emptyScroll.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the same signed request as HelpAndFeedbackActivity.loadPosts plus mine=1, so the sign
     * covers token, page, mine and timestamp. Without a user or token, it shows a toast and ends
     * the refresh and load-more as failed.
     */
    public final void loadPosts() {

        UserManager manager = new UserManager(this);

        User user = manager.loadUser();

        if (user == null
                || user.getU_token() == null) {

            AppUtils.showToast(
                    this,
                    "登录信息已失效，请重新登录");

            binding.refresh.finishRefresh(0, false, null);
            binding.refresh.finishLoadMore(false);

            return;
        }

        HashMap<String,Object> map =
                new HashMap<>();

        map.put(
                "u_token",
                user.getU_token());

        map.put(
                "page",
                page);

        map.put(
                "mine",
                1);

        map.put(
                "timestamp",
                AppUtils.getTimestamp());

        String sign =
                AppUtils.createSign(map);

        ApiCallback request =
                ApiCallback.postJson(AppUtils.buildRequestBody(sign, map));

        Request.Builder builder =
                (Request.Builder) request.target;

        // The URL and sign header go on the Request.Builder after the body has been built from the
        // same map and sign.
        builder.url("https://api.service.example/feedback/posts");
        builder.header("sign", sign);

        request.enqueue(
                new MyFeedbackPostsCallback(
                        this));
    }
}
