/*
 * Shows a paged list of feedback posts to a logged-in user, with pull-to-refresh, load-more, an
 * app bar and a floating menu of three sub-menu cards. onCreate binds the inflated layout,
 * finishes at once when no user is stored, and wires click listeners, the DallaRa view and the
 * refresh layout before calling loadPosts for the current page. loadPosts signs a map of token,
 * page and timestamp and posts it. HelpAndFeedbackPostsCallback instances serve as the HTTP
 * callback, the refresh and load-more listeners and the DallaRa state listener. finishRefresh
 * undoes a failed load, and onActivityResult either prepends a new post or reloads from page 1.
 */
package com.galderix.kit.ui.helpfeedback;

import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import okhttp3.Request;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.dallara.callbacks.ImageLoader;
import app.dallara.callbacks.SecretToggleCallback;
import app.screens.ListItemBinding;
import splash.SplashTarget;
import app.color.ActionRunnable;
import views.ViewLookup;

import com.airbnb.lottie.LottieAnimationView;
import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.imageview.ShapeableImageView;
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

public class HelpAndFeedbackActivity extends BaseActivity
        implements ImageLoader {

    public static final int defaultCode;

    /**
     * Request code that onActivityResult matches; the screen that creates a post has to be started
     * with this same code, or its result is ignored.
     */
    private static final int CODE_NEW_FEEDBACK = 2001;

    /**
     * Assigned only when every required view is found in onCreate; its fields are cast to concrete
     * widget types at each use.
     */
    public ListItemBinding binding;

    public DallaRa dallaRa;

    /**
     * Either of these may still be null when a result arrives, and onActivityResult then reloads
     * instead of inserting.
     */
    public ArrayList<FeedbackPost> feedbackList;
    public FeedbackPostAdapter adapter;

    public final com.google.gson.Gson gson = new com.google.gson.Gson();

    /**
     * A 1-based page number read by loadPosts when it builds the request. finishRefresh steps it
     * back after a failed later page, and onActivityResult resets it to 1 before reloading.
     */
    public int page = 1;

    /**
     * collapseMenu clears this flag first and returns at once when it is already false, so a
     * second collapse does nothing.
     */
    public boolean menuOpen;
    public boolean animating;
    /**
     * Set only once the login check in onCreate has passed, so onResume sends nothing for a screen
     * that is finishing.
     */
    public boolean ready;
    /**
     * Once collapseMenuThen sets this flag, later calls return without collapsing or posting
     * another action.
     */
    public boolean busy;

    /**
     * The three sub-menu cards, in the order their collapse animations are staggered; the array's
     * length also sets the delay in collapseMenuThen.
     */
    public View[] subMenuViews;
    /**
     * Holds 16 dp converted to pixels: the distance each sub-menu item slides down while it fades
     * out.
     */
    public float translationDp;

    static {
        defaultCode = 0;
    }

    /**
     * Counts parsed through a Result<Stat> type token. The class has no setters or constructor, so
     * any field missing from the JSON stays 0.
     */
    public static class Stat {

        private int total;

        private int resolved;

        /**
         * These accessors are static and take the instance as their argument; passing null throws
         * NullPointerException.
         */
        public static int getResolved(Stat stat) {
            return stat.resolved;
        }

        public static int getTotal(Stat stat) {
            return stat.total;
        }

    }

    /**
     * If any required view is missing, onCreate throws before setContentView, so every later step
     * can assume binding is complete.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        AppUtils.setupStatusBar(this);

        View view = getLayoutInflater().inflate(2131558451, null, false);

        // each required child view is looked up in turn; the id of the first missing one is reported
        int missingId = 2131362014;
        // Some ids are only checked for presence and are not passed to the binding, yet a missing
        // one still stops onCreate.
        CardView firstCard = (CardView) ViewLookup.find(2131362014, view);
        if (firstCard != null) {
            missingId = 2131362207;
            ImageView backImage = (ImageView) ViewLookup.find(2131362207, view);
            if (backImage != null) {
                missingId = 2131362215;
                if ((LinearLayout) ViewLookup.find(2131362215, view) != null) {
                    missingId = 2131362426;
                    LinearLayout linearLayout = (LinearLayout) ViewLookup.find(2131362426, view);
                    if (linearLayout != null) {
                        missingId = 2131362427;
                        View plainView = ViewLookup.find(2131362427, view);
                        if (plainView != null) {
                            missingId = 2131362522;
                            ShapeableImageView avatarImage = (ShapeableImageView) ViewLookup.find(2131362522, view);
                            if (avatarImage != null) {
                                missingId = 2131362615;
                                DallaRa watcherView = (DallaRa) ViewLookup.find(2131362615, view);
                                if (watcherView != null) {
                                    missingId = 2131362777;
                                    if ((LottieAnimationView) ViewLookup.find(2131362777, view) != null) {
                                        // The inflated root itself becomes the binding's root; the
                                        // cast throws ClassCastException if the layout's root is
                                        // not a RelativeLayout.
                                        RelativeLayout rootLayout = (RelativeLayout) view;
                                        missingId = 2131362799;
                                        AppBarLayout appBar = (AppBarLayout) ViewLookup.find(2131362799, view);
                                        if (appBar != null) {
                                            missingId = 2131362833;
                                            CardView secondCard = (CardView) ViewLookup.find(2131362833, view);
                                            if (secondCard != null) {
                                                missingId = 2131362918;
                                                NestedScrollView emptyScroll = (NestedScrollView) ViewLookup.find(2131362918, view);
                                                if (emptyScroll != null) {
                                                    missingId = 2131362973;
                                                    CardView thirdCard = (CardView) ViewLookup.find(2131362973, view);
                                                    if (thirdCard != null) {
                                                        missingId = 2131362974;
                                                        CardView fourthCard = (CardView) ViewLookup.find(2131362974, view);
                                                        if (fourthCard != null) {
                                                            missingId = 2131362975;
                                                            CardView fifthCard = (CardView) ViewLookup.find(2131362975, view);
                                                            if (fifthCard != null) {
                                                                missingId = 2131363117;
                                                                ShimmerRecyclerView recycler = (ShimmerRecyclerView) ViewLookup.find(2131363117, view);
                                                                if (recycler != null) {
                                                                    missingId = 2131363126;
                                                                    SmartRefreshLayout refresh = (SmartRefreshLayout) ViewLookup.find(2131363126, view);
                                                                    if (refresh != null) {
                                                                        missingId = 2131363251;
                                                                        CardView sixthCard = (CardView) ViewLookup.find(2131363251, view);
                                                                        if (sixthCard != null) {
                                                                            missingId = 2131363362;
                                                                            if ((LinearLayout) ViewLookup.find(2131363362, view) != null) {
                                                                                missingId = 2131363363;
                                                                                TextView textView = (TextView) ViewLookup.find(2131363363, view);
                                                                                if (textView != null) {
                                                                                    missingId = 2131363374;
                                                                                    View spacerView = ViewLookup.find(2131363374, view);
                                                                                    if (spacerView != null) {
                                                                                        missingId = 2131363486;
                                                                                        if ((CollapsingToolbarLayout) ViewLookup.find(2131363486, view) != null) {
                                                                                            missingId = 2131363496;
                                                                                            if ((LinearLayout) ViewLookup.find(2131363496, view) != null) {
                                                                                                missingId = 2131363491;
                                                                                                if ((LinearLayout) ViewLookup.find(2131363491, view) != null) {
                                                                                                    binding = new ListItemBinding(rootLayout, firstCard, backImage, linearLayout,
                                                                                                            plainView, avatarImage, watcherView, appBar, secondCard,
                                                                                                            emptyScroll, thirdCard, fourthCard, fifthCard, recycler,
                                                                                                            refresh, sixthCard, textView, spacerView);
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
        }

        // binding stays null when any lookup fails, and missingId then holds that lookup's id. For
        // example, it holds 2131362615 when the DallaRa view is absent, and getResourceName turns
        // that id into a readable name for the message.
        if (binding == null) {
            String resourceName = view.getResources().getResourceName(missingId);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }

        setContentView(view);

        UserManager manager = new UserManager(this);

        // With no stored user, the screen finishes before ready is set and before any listener or
        // request is set up.
        if (manager.loadUser() == null) {

            AppUtils.showToast(this, "请先登录");

            finish();

            return;
        }

        ready = true;
        // Sized to the status bar height and laid out again, so the content below starts beneath
        // the status bar.
        binding.emptyStateView.getLayoutParams().height =
                AppUtils.getStatusBarHeight(this);
        binding.emptyStateView.requestLayout();

        // The DallaRa view loads its images through loadImage, gets no index provider, and reports
        // state changes to its own posts callback.
        dallaRa = (DallaRa) binding.shadowView;
        dallaRa.setLoader(this);
        dallaRa.setIndexProvider(null);
        dallaRa.setOnStateChangedListener(new HelpAndFeedbackPostsCallback(this));

        // Each click listener gets the activity and a distinct index; this screen uses indices 0
        // to 8.
        binding.thumbnailImage.setOnClickListener(
                new HelpAndFeedbackClickListener(this, 0));

        ((CardView) binding.progressView).setOnClickListener(
                new HelpAndFeedbackClickListener(this, 1));

        ((CardView) binding.footerView).setOnClickListener(
                new HelpAndFeedbackClickListener(this, 2));

        loadAvatar();

        ((ShapeableImageView) binding.spacerView).setOnClickListener(
                new HelpAndFeedbackClickListener(this, 3));

        ((ShimmerRecyclerView) binding.overlayView).setLayoutManager(
                new LinearLayoutManager(this));
        ((ShimmerRecyclerView) binding.overlayView).setItemViewCacheSize(20);
        // Change animations can be turned off only on a SimpleItemAnimator, which stops the
        // cross-fade that notifyItemChanged would play. With any other animator, or none, the step
        // is skipped.
        RecyclerView.ItemAnimator itemAnimator = ((ShimmerRecyclerView) binding.overlayView).getItemAnimator();
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }

        ((CardView) binding.footerView).setVisibility(View.VISIBLE);
        ((CardView) binding.footerView).setAlpha(0f);
        ((AppBarLayout) binding.badgeView).addOnOffsetChangedListener(
                new AppBarOffsetListener(this));
        translationDp = AppUtils.dpToPx(this, 16);

        subMenuViews =
                new View[]{
                        (CardView) binding.contentLayout,
                        (CardView) binding.bannerView,
                        (CardView) binding.actionLayout
                };

        // pivot at the bottom-right corner so the items scale towards the menu button
        for (View v : subMenuViews) {
            // Layout has not run yet in onCreate, so getWidth would still be 0. Measuring with
            // UNSPECIFIED specs gives the view's natural size for the pivot corner.
            v.measure(
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            v.setPivotX(v.getMeasuredWidth());
            v.setPivotY(v.getMeasuredHeight());
        }
        // cardView is the view that collapseMenu rotates back to 0 degrees, and headerView is the
        // one it fades out.
        binding.cardView.setOnClickListener(
                new HelpAndFeedbackClickListener(this, 4));

        binding.headerView.setOnClickListener(
                new HelpAndFeedbackClickListener(this, 5));

        ((CardView) binding.contentLayout).setOnClickListener(
                new HelpAndFeedbackClickListener(this, 6));

        ((CardView) binding.bannerView).setOnClickListener(
                new HelpAndFeedbackClickListener(this, 7));

        ((CardView) binding.actionLayout).setOnClickListener(
                new HelpAndFeedbackClickListener(this, 8));

        // One refresh layout handles both pull-to-refresh and load-more, with a separate posts
        // callback instance for each.
        SmartRefreshLayout refreshLayout = (SmartRefreshLayout) binding.subtitleView;

        refreshLayout.setOnRefreshListener(new HelpAndFeedbackPostsCallback(this));

        refreshLayout.setOnLoadMoreListener(new HelpAndFeedbackPostsCallback(this));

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

        // The first load uses page 1, the field's initial value.
        loadPosts();
    }

    /**
     * Image loading for DallaRa. Glide loads the uri and hands the result to a SplashTarget
     * wrapping callback.
     */
    @Override
    public final void loadImage(
            Context context,
            Uri uri,
            SecretToggleCallback callback) {
        Glide.with(context).load(uri).into(new SplashTarget(callback));
    }

    /**
     * Reads the stored user again on each call. With no user or an empty image URL, the avatar
     * view keeps its current image.
     */
    public final void loadAvatar() {

        UserManager manager = new UserManager(this);

        User user = manager.loadUser();

        if (user != null
                && user.getHeadimg() != null
                && !user.getHeadimg().isEmpty()) {

            Glide.with(this)
                    .load(user.getHeadimg())
                    .into((ShapeableImageView) binding.spacerView);
        }
    }

    /**
     * Fades the header, rotates the menu card back to 0, and shrinks, fades and lowers each
     * sub-menu item. Example with three items: start delays are 0, 35 and 70 ms and each animation
     * lasts 120 ms, so the last one ends at 190 ms.
     */
    public final void collapseMenu() {

        if (!menuOpen) {
            return;
        }

        menuOpen = false;

        animating = true;

        AppUtils.setupStatusBar(this);

        binding.headerView.animate()
                .alpha(0f)
                .setDuration(120)
                .withEndAction(
                        new HelpAndFeedbackRunnable(
                                this, 0))
                .start();

        binding.cardView.animate()
                .rotation(0f)
                .setDuration(120)
                .start();

        // Factor 1.2 makes each item start slowly and speed up as it leaves.
        AccelerateInterpolator interpolator =
                new AccelerateInterpolator(1.2f);

        for (int i = 0; i < subMenuViews.length; i++) {

            // Only the last item gets an end action; the others pass null, so
            // HelpAndFeedbackRunnable index 1 runs once, after the whole stagger.
            subMenuViews[i].animate()
                    .alpha(0f)
                    .scaleX(0.6f)
                    .scaleY(0.6f)
                    .translationY(translationDp)
                    .setStartDelay(i * 35L)
                    .setDuration(120)
                    .setInterpolator(interpolator)
                    .withEndAction(
                            i == subMenuViews.length - 1
                                    ? new HelpAndFeedbackRunnable(
                                    this, 1)
                                    : null)
                    .start();
        }
    }

    /**
     * Collapses the menu, then runs the chosen action after 150 + (length - 1) * 35 ms. With three
     * items that is 220 ms, later than the 190 ms at which the last collapse animation ends.
     */
    public final void collapseMenuThen(int actionId) {

        if (busy) {
            return;
        }

        // Set before collapsing, so a second tap during the delay returns at once.
        busy = true;

        collapseMenu();

        // postDelayed runs the action on the main thread; the delay grows with the number of
        // sub-menu items.
        binding.rootContainer.postDelayed(
                new ActionRunnable(
                        this,
                        actionId,
                        6),
                150 + (subMenuViews.length - 1) * 35L);
    }

    /**
     * Requests the posts for the current page value; a HelpAndFeedbackPostsCallback handles the
     * response.
     */
    public final void loadPosts() {

        UserManager manager = new UserManager(this);

        User user = manager.loadUser();

        // A missing user or token ends any running refresh or load-more as failed, so the
        // indicators stop, and no request is sent.
        if (user == null
                || user.getU_token() == null) {

            AppUtils.showToast(
                    this,
                    "登录信息已失效，请重新登录");

            ((SmartRefreshLayout) binding.subtitleView).finishRefresh(0, false, null);
            ((SmartRefreshLayout) binding.subtitleView).finishLoadMore(false);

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

        // The timestamp goes into the map before signing, so the sign covers token, page and
        // timestamp.
        map.put(
                "timestamp",
                AppUtils.getTimestamp());

        // The same sign value is used to build the request body and is sent again as the sign
        // header.
        String sign =
                AppUtils.createSign(map);

        ApiCallback request =
                ApiCallback.postJson(AppUtils.buildRequestBody(sign, map));

        // ApiCallback's target is an OkHttp Request.Builder; the URL and header are set on it
        // after the body and before enqueue.
        Request.Builder builder =
                (Request.Builder) request.target;

        builder.url("https://api.service.example/feedback/posts");
        builder.header("sign", sign);

        request.enqueue(
                new HelpAndFeedbackPostsCallback(
                        this));
    }

    @Override
    public final void onActivityResult(
            int requestCode,
            int resultCode,
            Intent data) {

        super.onActivityResult(
                requestCode,
                resultCode,
                data);

        // Only a successful return with data under the new-feedback code is handled here; other
        // results get only the superclass call.
        if (requestCode
                == CODE_NEW_FEEDBACK
                && resultCode == RESULT_OK
                && data != null) {

            FeedbackPost post =
                    data.getParcelableExtra(
                            "new_feedback");

            // A result without a new_feedback parcel changes nothing, and the stat is not
            // requested either.
            if (post == null) {
                return;
            }

            // When a list and an adapter exist, the post is prepended locally; otherwise the list
            // reloads from page 1.
            if (feedbackList != null
                    && adapter != null) {

                // Runs before insertion, so the view type and file URIs are set when the adapter
                // binds position 0.
                parseFileList(post);

                feedbackList.add(0, post);

                // Only position 0 is reported, which shifts the existing rows down one without
                // rebinding them all.
                adapter.notifyItemInserted(0);

                ((ShimmerRecyclerView) binding.overlayView).setVisibility(
                        View.VISIBLE);

                ((NestedScrollView) binding.dividerView).setVisibility(
                        View.GONE);

                ((ShimmerRecyclerView) binding.overlayView).scrollToPosition(0);

            } else {

                // Resetting to 1 makes loadPosts fetch the first page.
                page = 1;

                loadPosts();
            }

            // The stat is requested again after either branch.
            ApiCallback request = new ApiCallback();
            ((Request.Builder) request.target).url("https://api.service.example/feedback/stat");
            request.enqueue(
                    new HelpAndFeedbackStatCallback(
                            this));
        }
    }

    /**
     * Sets a post's view type from its file count and turns its comma-separated file_list into
     * URIs. With files null or 0, the type is 0 and file_list_uri is left untouched; otherwise the
     * type is 1, even when no URI is found. Example: " a.jpg, ,b.jpg " trims to "a.jpg, ,b.jpg",
     * splits into three parts, drops the blank one and yields a.jpg and b.jpg.
     */
    public static void parseFileList(FeedbackPost item) {

        Integer files = item.getFiles();

        if (files == null || files == 0) {

            item.setViewType(0);

            return;
        }

        ArrayList<Uri> uris =
                new ArrayList<>();

        String list =
                item.getFile_list();

        if (list != null) {

            list = list.trim();

            // A list with no comma is taken whole as a single URI. Split parts are trimmed, and
            // blank ones, for example from a doubled comma, are skipped.
            if (list.contains(",")) {

                String[] array =
                        list.split(",");

                for (String e : array) {

                    if (!e.trim().isEmpty()) {

                        uris.add(
                                Uri.parse(
                                        e.trim()));
                    }
                }

            } else if (!list.isEmpty()) {

                uris.add(
                        Uri.parse(list));
            }
        }

        // A new list is set on each call, replacing any earlier URIs on the post.
        item.setFile_list_uri(uris);

        item.setViewType(1);
    }

    @Override
    public final void onResume() {

        super.onResume();

        // ready is false when onCreate finished early, so nothing loads in that case. onResume
        // also runs right after onCreate, so on first display the avatar loads a second time and
        // the first stat request goes out here.
        if (ready) {

            loadAvatar();

            ApiCallback request = new ApiCallback();
            ((Request.Builder) request.target).url("https://api.service.example/feedback/stat");
            request.enqueue(
                    new HelpAndFeedbackStatCallback(
                            this));
        }
    }

    /**
     * Ends both the refresh and the load-more as failed. When page 1 fails, the shimmer
     * placeholder and the list are hidden and the empty-state scroll view is shown instead.
     */
    public static void finishRefresh(HelpAndFeedbackActivity act) {

        ((SmartRefreshLayout) act.binding.subtitleView).finishRefresh(0, false, null);

        ((SmartRefreshLayout) act.binding.subtitleView).finishLoadMore(false);

        // a failed load of a later page rolls the page counter back
        if (act.page > 1) {

            // Example: a failure while page is 3 sets it to 2.
            act.page--;

        } else {

            ((ShimmerRecyclerView) act.binding.overlayView).hideShimmerAdapter();
            ((ShimmerRecyclerView) act.binding.overlayView).setVisibility(View.GONE);
            ((NestedScrollView) act.binding.dividerView).setVisibility(View.VISIBLE);
        }
    }
}
