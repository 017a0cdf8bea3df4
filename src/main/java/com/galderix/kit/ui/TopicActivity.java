/*
 * Runs a topic detail screen. onCreate first sets the window up for a Material container-transform
 * shared-element transition. It then inflates the layout, checks each required view into a
 * ProfileBinding and moves the transition onto the cover image while the surrounding views fade
 * and slide in. A two-span staggered grid and an avatar stack are filled with ten sample comments.
 * When the intent carries a positive topic id, signed requests go out for the topic detail and the
 * first comment page. The scroll and avatar runnables are posted after 630 ms, reposted by
 * onResume and cancelled by onPause and onDestroy, while back presses either close the comment
 * panel or fade out once and finish through the return transition.
 */
package com.galderix.kit.ui;

import com.google.android.material.transition.platform.MaterialContainerTransformSharedElementCallback;

import com.google.android.material.transition.platform.MaterialContainerTransform;

import com.google.android.material.shape.ShapeAppearanceModel;

import com.bumptech.glide.Glide;

import okhttp3.Request;

import android.animation.ArgbEvaluator;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.imageview.ShapeableImageView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.galderix.kit.R;
import com.galderix.kit.adapter.TopicCommentAdapter;
import com.galderix.kit.adapter.TopicSonCommentAdapter;
import com.galderix.kit.base.BaseActivity;
import com.galderix.kit.bean.TopicCommentItem;
import com.galderix.kit.utils.ApiCallback;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.UserManager;
import com.galderix.kit.widget.AutoPollRecyclerView;
import com.galderix.kit.widget.AvatarStackView;
import com.galderix.kit.widget.RealtimeBlurView;

import app.ui.holder.UiTaskHolder;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;
import com.google.android.material.transition.MaterialFade;
import app.screens.ProfileBinding;
import app.screens.SearchPanel;
import views.ViewFinder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Activity for one topic. The view fields are reachable only after onCreate has built binding, and
 * the static helpers take the activity as an explicit self argument.
 */
public class TopicActivity extends BaseActivity {
    public static String[] labels;
    /**
     * Ten sample avatar image URLs; onCreate uses indexes 0 to 9, one per sample comment, so it
     * needs at least ten entries.
     */
    public static final String[] avatarUrls = new String[]{
            "https://picsum.photos/seed/ava1/200/200",
            "https://picsum.photos/seed/ava2/200/200",
            "https://picsum.photos/seed/ava3/200/200",
            "https://picsum.photos/seed/ava4/200/200",
            "https://picsum.photos/seed/ava5/200/200",
            "https://picsum.photos/seed/ava6/200/200",
            "https://picsum.photos/seed/ava7/200/200",
            "https://picsum.photos/seed/ava8/200/200",
            "https://picsum.photos/seed/ava9/200/200",
            "https://picsum.photos/seed/ava10/200/200"
    };
    /**
     * Set once in onCreate after every required view has been found. It stays null before that, so
     * onBackPressed, onPause, onResume and onDestroy check it before touching views.
     */
    public ProfileBinding binding;
    /**
     * Theme colour without its alpha byte; setThemeColor stores only the low 24 bits here.
     */
    public int themeColor = 0x2D76B4;
    /**
     * Comment panel state; hideCommentPanel resets it to 0.
     */
    public int commentState = 0;
    /**
     * Adapter that showCommentPanel refills in place with the reply items it receives.
     */
    public TopicSonCommentAdapter replyAdapter;

    /**
     * Guard for startEnterAnimation: once it is true, later scheduled attempts return at once, so
     * the label offset is applied a single time.
     */
    public boolean transitionDone;
    /**
     * Screen coordinates of dateText, as x then y, recorded by startEnterAnimation.
     */
    public int[] startLocation;
    /**
     * Screen coordinates of summaryText, recorded alongside startLocation.
     */
    public int[] endLocation;
    /**
     * Screen coordinates of loadingView before it is translated; used to work out its offset from
     * dateText.
     */
    public int[] targetLocation;

    /**
     * Topic id from the intent extra; -1 when the extra or the intent is missing, and requests are
     * sent only for values above 0.
     */
    public int topicId = 0;
    /**
     * Set by the first back press that starts the exit fade, so repeated presses do not restart
     * the animations or call finish again.
     */
    public boolean exiting = false;
    /**
     * Runnable tagged 0. It is final so that the same instance posted in onCreate and onResume can
     * be matched by removeCallbacks in onPause, onResume and onDestroy.
     */
    public final TopicPostRunnable scrollRunnable = new TopicPostRunnable(this, 0);
    /**
     * Runnable tagged 1, posted and removed with the same single-instance pattern as
     * scrollRunnable.
     */
    public final TopicPostRunnable avatarRunnable = new TopicPostRunnable(this, 1);

    public TopicActivity() {
        new ArgbEvaluator();
    }

    /**
     * Builds the shared-element transform, used entering when isEntering is true and returning
     * when it is false. onCreate calls it twice: once before the layout exists, when binding is
     * null and the whole content root is the target, and again after binding is built, when the
     * cover image is the target.
     */
    public final MaterialContainerTransform createSharedTransition(boolean isEntering) {
        MaterialContainerTransform transition = new MaterialContainerTransform(this, isEntering);

        // All three colours are opaque with equal red, green and blue bytes, so the morphing
        // container and the scrim behind it show one solid dark grey.
        transition.setContainerColor(0xFF272727);
        transition.setScrimColor(0xFF272727);
        transition.setEndContainerColor(0xFF272727);
        transition.setFadeMode(0);

        // With the layout available, only the cover image morphs. The five views excluded below
        // are faded and slid separately by fadeIn and fadeOut, so leaving them out stops the
        // transform from moving them a second time.
        if (binding != null) {
            transition.addTarget((ImageView) binding.coverView);

            transition.excludeTarget(binding.backgroundView, true);
            transition.excludeTarget(binding.buttonRow, true);
            transition.excludeTarget(binding.footerLayout, true);
            transition.excludeTarget((SmartRefreshLayout) binding.tabContainer, true);
            transition.excludeTarget(binding.bodyLayout, true);
        } else {
            // Fallback used during the first call from onCreate, before any view is bound.
            transition.addTarget(android.R.id.content);
        }

        // Both directions run for 350 ms, the same value fadeIn uses as its start delay.
        transition.setDuration(350);
        transition.setInterpolator(new FastOutSlowInInterpolator());

        // 25 dp in pixels for the rounded end of the morph; at a density of 3 this gives 75 px.
        float cornerSizePx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, getResources().getDisplayMetrics());

        ShapeAppearanceModel startModel = ShapeAppearanceModel.builder().setAllCornerSizes(cornerSizePx).build();

        ShapeAppearanceModel endModel = ShapeAppearanceModel.builder().setAllCornerSizes(0f).build();

        // On entry the shape goes from rounded (25 dp) to square corners. On return the two models
        // swap, so the image rounds back off as it shrinks.
        if (isEntering) {
            transition.setStartShapeAppearanceModel(startModel);
            transition.setEndShapeAppearanceModel(endModel);
        } else {
            transition.setStartShapeAppearanceModel(endModel);
            transition.setEndShapeAppearanceModel(startModel);
        }

        return transition;
    }

    /**
     * Moves loadingView so that it sits exactly over dateText and hides dateText. It gives up for
     * now while the activity is finishing or the views are not ready, and posts another attempt
     * tagged 2 after 100 ms whenever the layout is unmeasured or scrolled. transitionDone makes it
     * run to completion only once.
     */
    public static void startEnterAnimation(TopicActivity self) {
        if (self.transitionDone || self.isDestroyed() || self.isFinishing()) return;

        // Any of the three views with a zero width or height has not been laid out yet, so
        // getLocationOnScreen would give positions that are not final.
        if (self.binding.dateText.getWidth() <= 0 || self.binding.dateText.getHeight() <= 0
                || self.binding.summaryText.getWidth() <= 0 || self.binding.summaryText.getHeight() <= 0
                || ((TextView) self.binding.loadingView).getWidth() <= 0 || ((TextView) self.binding.loadingView).getHeight() <= 0) {
            new Handler(Looper.getMainLooper()).postDelayed(new TopicPostRunnable(self, 2), 100);
            return;
        }

        // Clears any leftover slide on buttonRow and shows it fully, so the views measured below
        // are not shifted by an entrance animation still in progress.
        if (self.binding.buttonRow.getTranslationY() != 0f) {
            self.binding.buttonRow.setTranslationY(0f);
            self.binding.buttonRow.setAlpha(1f);
        }

        // Screen positions would include a scroll offset, so the attempt is put off until the
        // scroll view is back at the top.
        if (((NestedScrollView) self.binding.emptyView).getScrollY() != 0) {
            new Handler(Looper.getMainLooper()).postDelayed(new TopicPostRunnable(self, 2), 100);
            return;
        }

        // Arrays are filled in x then y order by getLocationOnScreen.
        self.startLocation = new int[2];
        self.binding.dateText.getLocationOnScreen(self.startLocation);

        self.endLocation = new int[2];
        self.binding.summaryText.getLocationOnScreen(self.endLocation);

        // Measured before loadingView is translated, so targetLocation is its laid-out position.
        self.targetLocation = new int[2];
        ((TextView) self.binding.loadingView).getLocationOnScreen(self.targetLocation);

        ((TextView) self.binding.loadingView).setTranslationX(self.startLocation[0] - self.targetLocation[0]);
        ((TextView) self.binding.loadingView).setTranslationY(self.startLocation[1] - self.targetLocation[1]);
        ((TextView) self.binding.loadingView).setVisibility(View.VISIBLE);
        // loadingView now stands where dateText is. For example, dateText at (40, 900) and
        // loadingView at (40, 1200) give a translation of (0, -300). Hiding dateText leaves a
        // single visible copy, and INVISIBLE keeps its space in the layout.
        self.binding.dateText.setVisibility(View.INVISIBLE);

        // Set only after the offset has been applied, so an early return above leaves room for a
        // later retry.
        self.transitionDone = true;
    }

    /**
     * Applies one colour to three views. An input of 0xFF2D76B4 gives rgb 0xFF2D76B4 and a stored
     * themeColor of 0x2D76B4. The OR with 0xFF000000 makes the drawn colour opaque even when the
     * caller passes only 24 bits.
     */
    public final void setThemeColor(int color) {
        int[] colors = new int[4];
        int[] coverColors = new int[3];

        int rgb = 0xFF000000 | color;
        this.themeColor = (color & 0xFFFFFF);

        // Fully transparent black, the start stop of both gradients below.
        final int TRANSPARENT = Color.parseColor("#00000000");
        coverColors[0] = TRANSPARENT;
        coverColors[1] = TRANSPARENT;
        coverColors[2] = rgb;
        // Top-to-bottom gradient over the cover area: clear for the first two of three stops, then
        // the solid colour, so the image shows through at the top and blends into the body below.
        AppUtils.setGradientBackground(binding.backgroundView, GradientDrawable.Orientation.TOP_BOTTOM, coverColors);

        colors[0] = TRANSPARENT;
        colors[1] = rgb;
        colors[2] = rgb;
        colors[3] = rgb;
        // Four stops with a single transparent one make the body reach the solid colour after the
        // first quarter, and it stays solid the rest of the way.
        AppUtils.setGradientBackground(binding.bodyLayout, GradientDrawable.Orientation.TOP_BOTTOM, colors);
        // statsLayout is checked for null, unlike the other two views, before it gets the plain
        // colour.
        if (binding.statsLayout != null) {
            binding.statsLayout.setBackgroundColor(rgb);
        }
    }

    /**
     * Shows the comment overlay in the given panel with the given reply items. It does nothing
     * when the activity is going away, binding is not built yet or items is empty, so an empty
     * list leaves the panel's previous state untouched.
     */
    public static void showCommentPanel(TopicActivity self, SearchPanel binding, ArrayList items) {
        if (self.isDestroyed() || self.isFinishing()) return;
        if (self.binding == null) return;
        if (items.isEmpty()) return;

        TopicSonCommentAdapter adapter = self.replyAdapter;
        // The adapter's own list is cleared and refilled instead of being replaced, because the
        // adapter keeps and reads that list object. Looping is switched off before the full
        // refresh.
        ArrayList adapterItems = adapter.items;
        adapterItems.clear();
        adapterItems.addAll(items);
        adapter.looping = false;
        adapter.notifyDataSetChanged();
        View view = (AutoPollRecyclerView) binding.closeView;
        // Alpha is set to 0 before the view is made visible, so the fade transition starts from
        // nothing and the follow-up runnable takes over from there.
        view.setAlpha(0f);

        RelativeLayout root = self.binding.headerLayout;
        Transition transition = new MaterialFade();
        transition.setDuration(450L);
        transition.setInterpolator(new FastOutSlowInInterpolator());
        // Must run before setVisibility below: beginDelayedTransition records the current scene,
        // and the visibility change made afterwards is what the 450 ms MaterialFade animates
        // within headerLayout.
        TransitionManager.beginDelayedTransition(root, transition);

        view.setVisibility(View.VISIBLE);

        // The follow-up runnable, tagged 1, is delayed by the same 450 ms as the fade, so it runs
        // once the fade has finished.
        view.postDelayed(new TopicViewRunnable(self, binding, 1), 450L);
    }

    /**
     * Entrance slide: the view starts transparent and value pixels below its place, then rises to
     * its place at full opacity. It waits 350 ms, the shared-transition length, and then animates
     * for 280 ms. Cancelling first stops any running fadeOut from fighting this animation.
     */
    public static void fadeIn(int value, View self) {
        self.animate().cancel();
        self.setAlpha(0f);
        self.setTranslationY(value);
        // The null listener removes any listener left on the view's reused ViewPropertyAnimator by
        // an earlier animation.
        self.animate().alpha(1f).translationY(0f)
                .setStartDelay(350L)
                .setDuration(280L)
                .setInterpolator(new FastOutSlowInInterpolator())
                .setListener(null)
                .start();
    }

    /**
     * Exit slide: fades the view out while moving it value pixels down, starting at once and
     * lasting 160 ms. Unlike fadeIn, it animates from the view's current alpha rather than
     * resetting it.
     */
    public static void fadeOut(int value, View self) {
        self.animate().cancel();
        self.animate().alpha(0f).translationY(value)
                .setStartDelay(0L)
                .setDuration(160L)
                .setInterpolator(new FastOutSlowInInterpolator())
                .start();
    }

    /**
     * Opens the user detail screen with the user's id, head image and name as extras. Ids of 0 or
     * below are ignored, so an entry without an id produces no navigation.
     */
    public final void openUserDetails(int userId, String headImg, String name) {
        if (userId <= 0) return;
        Intent intent = new Intent(this, UserDetailsActivity.class);
        intent.putExtra("id", userId);
        intent.putExtra("headImg", headImg);
        intent.putExtra("name", name);
        startActivity(intent);
    }

    /**
     * Builds the input for the avatar stack. Null and empty URLs are skipped, and contains() keeps
     * only the first copy of each URL, so a list [a, null, a, b] gives [a, b]. The check is a
     * linear scan per item, which stays small for the short lists used here.
     */
    public static ArrayList collectAvatarUrls(ArrayList items) {
        ArrayList urls = new ArrayList();

        // Distinct, non-empty avatar URLs in list order
        Iterator iterator = items.iterator();
        while (iterator.hasNext()) {
            TopicCommentItem item = (TopicCommentItem) iterator.next();
            String avatarUrl = item.getAvatarUrl();
            if (avatarUrl != null && !avatarUrl.isEmpty() && !urls.contains(avatarUrl)) {
                urls.add(avatarUrl);
            }
        }
        return urls;
    }

    /**
     * Steps run in a fixed order. Window features and shared-element transitions are set before
     * super.onCreate and before any content is added. The layout is then bound view by view, with
     * a NullPointerException if any required view is missing. After that come sizing, entrance
     * animations, sample data, network requests and the start of the polling runnables.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        AppUtils.setupStatusBar(this);
        // requestFeature must be called before any content is set on the window, which is why this
        // comes before super.onCreate and setContentView.
        getWindow().requestFeature(13);
        // The content root carries the shared-element name until the layout exists. The same name
        // is moved to the cover image once binding is built.
        findViewById(android.R.id.content).setTransitionName("shared_element_banner_parallax");

        setEnterSharedElementCallback(new MaterialContainerTransformSharedElementCallback());
        setExitSharedElementCallback(new MaterialContainerTransformSharedElementCallback());
        Window window = this.getWindow();
        // With the overlay turned off, the shared element is drawn inside its own hierarchy during
        // the transition, not on the window overlay.
        window.setSharedElementsUseOverlay(false);

        // First pair of transitions, built while binding is still null, so they target the whole
        // content root. They are replaced below once the cover view exists.
        getWindow().setSharedElementEnterTransition(createSharedTransition(true));
        getWindow().setSharedElementReturnTransition(createSharedTransition(false));

        super.onCreate(savedInstanceState);
        AppUtils.setupStatusBar(this);

        LayoutInflater layoutInflater = getLayoutInflater();
        // Inflated with no parent; it becomes the activity content through setContentView once
        // every required view has been found.
        View rootView = layoutInflater.inflate(R.layout.activity_topic, null, false);
        // Before each lookup, id is set to the view about to be looked up. If a lookup returns
        // null, the nested ifs fall through to the end of the method, and id still names the
        // missing view for the exception message.
        int id;
        id = R.id.avatar_image;
        AvatarStackView avatarImage = (AvatarStackView) ViewFinder.findView(R.id.avatar_image, rootView);
        if (avatarImage != null) {
            id = R.id.background_view;
            View backgroundView = ViewFinder.findView(R.id.background_view, rootView);
            if (backgroundView != null) {
                id = R.id.body_layout;
                LinearLayout bodyLayout = (LinearLayout) ViewFinder.findView(R.id.body_layout, rootView);
                if (bodyLayout != null) {
                    id = R.id.button_row;
                    ImageView buttonRow = (ImageView) ViewFinder.findView(R.id.button_row, rootView);
                    if (buttonRow != null) {
                        id = R.id.cover_view;
                        CollapsingToolbarLayout coverView = (CollapsingToolbarLayout) ViewFinder.findView(R.id.cover_view, rootView);
                        if (coverView != null) {
                            id = R.id.empty_view;
                            // The views from dateText to infoLayout are looked up inside
                            // emptyView, not the root, and are gathered into the SearchPanel built
                            // below.
                            View emptyView = ViewFinder.findView(R.id.empty_view, rootView);
                            if (emptyView != null) {
                                id = R.id.backdrop_view;
                                // This lookup only checks that the view is present; the result is
                                // not kept.
                                if ((RealtimeBlurView) ViewFinder.findView(R.id.backdrop_view, emptyView) != null) {
                                    id = R.id.date_text;
                                    CardView dateText = (CardView) ViewFinder.findView(R.id.date_text, emptyView);
                                    if (dateText != null) {
                                        id = R.id.follow_button;
                                        CardView followButton = (CardView) ViewFinder.findView(R.id.follow_button, emptyView);
                                        if (followButton != null) {
                                            id = R.id.grid_container;
                                            AutoPollRecyclerView gridContainer = (AutoPollRecyclerView) ViewFinder.findView(R.id.grid_container, emptyView);
                                            if (gridContainer != null) {
                                                id = R.id.summary_text;
                                                TextView summaryText = (TextView) ViewFinder.findView(R.id.summary_text, emptyView);
                                                if (summaryText != null) {
                                                    id = R.id.following_text;
                                                    // Presence check only; the view is not passed on.
                                                    if ((TextView) ViewFinder.findView(R.id.following_text, emptyView) != null) {
                                                        id = R.id.likes_text;
                                                        ShapeableImageView likesText = (ShapeableImageView) ViewFinder.findView(R.id.likes_text, emptyView);
                                                        if (likesText != null) {
                                                            id = R.id.metrics_container;
                                                            CardView metricsContainer = (CardView) ViewFinder.findView(R.id.metrics_container, emptyView);
                                                            if (metricsContainer != null) {
                                                                id = R.id.menu_button;
                                                                TextView menuButton = (TextView) ViewFinder.findView(R.id.menu_button, emptyView);
                                                                if (menuButton != null) {
                                                                    id = R.id.cover_container;
                                                                    ShapeableImageView coverContainer = (ShapeableImageView) ViewFinder.findView(R.id.cover_container, emptyView);
                                                                    if (coverContainer != null) {
                                                                        id = R.id.info_layout;
                                                                        LinearLayout infoLayout = (LinearLayout) ViewFinder.findView(R.id.info_layout, emptyView);
                                                                        if (infoLayout != null) {
                                                                            // Panel object built from the views found under
                                                                            // emptyView, the same object later reached as
                                                                            // binding.payload.
                                                                            SearchPanel emptyView2 = new SearchPanel((FrameLayout) emptyView, dateText, followButton, gridContainer, summaryText, likesText, metricsContainer, menuButton, coverContainer, infoLayout);

                                                                            // The views from here on are looked up from the root
                                                                            // view again.
                                                                            id = R.id.grid_container;
                                                                            AutoPollRecyclerView gridContainer2 = (AutoPollRecyclerView) ViewFinder.findView(R.id.grid_container, rootView);
                                                                            if (gridContainer2 != null) {
                                                                                id = R.id.summary_text;
                                                                                TextView summaryText2 = (TextView) ViewFinder.findView(R.id.summary_text, rootView);
                                                                                if (summaryText2 != null) {
                                                                                    id = R.id.close_view;
                                                                                    ImageView closeView = (ImageView) ViewFinder.findView(R.id.close_view, rootView);
                                                                                    if (closeView != null) {
                                                                                        id = R.id.clear_view;
                                                                                        // The next two lookups only check that the views are
                                                                                        // present.
                                                                                        if ((TextView) ViewFinder.findView(R.id.clear_view, rootView) != null) {
                                                                                            id = R.id.loading_view;
                                                                                            if ((LottieAnimationView) ViewFinder.findView(R.id.loading_view, rootView) != null) {
                                                                                                // The inflated root itself is the header layout and
                                                                                                // becomes the activity content.
                                                                                                RelativeLayout headerLayout = (RelativeLayout) rootView;
                                                                                                id = R.id.footer_layout;
                                                                                                LinearLayout footerLayout = (LinearLayout) ViewFinder.findView(R.id.footer_layout, rootView);
                                                                                                if (footerLayout != null) {
                                                                                                    id = R.id.entrance_icon_container;
                                                                                                    ImageView entranceIconContainer = (ImageView) ViewFinder.findView(R.id.entrance_icon_container, rootView);
                                                                                                    if (entranceIconContainer != null) {
                                                                                                        id = R.id.tab_container;
                                                                                                        TextView tabContainer = (TextView) ViewFinder.findView(R.id.tab_container, rootView);
                                                                                                        if (tabContainer != null) {
                                                                                                            id = R.id.section_divider;
                                                                                                            CardView sectionDivider = (CardView) ViewFinder.findView(R.id.section_divider, rootView);
                                                                                                            if (sectionDivider != null) {
                                                                                                                id = R.id.smart_refresh_layout;
                                                                                                                SmartRefreshLayout smartRefreshLayout = (SmartRefreshLayout) ViewFinder.findView(R.id.smart_refresh_layout, rootView);
                                                                                                                if (smartRefreshLayout != null) {
                                                                                                                    id = R.id.scroll_view;
                                                                                                                    NestedScrollView emptyView3 = (NestedScrollView) ViewFinder.findView(R.id.scroll_view, rootView);
                                                                                                                    if (emptyView3 != null) {
                                                                                                                        id = R.id.like_text;
                                                                                                                        TextView likeText = (TextView) ViewFinder.findView(R.id.like_text, rootView);
                                                                                                                        if (likeText != null) {
                                                                                                                            id = R.id.menu_button;
                                                                                                                            TextView summaryText3 = (TextView) ViewFinder.findView(R.id.menu_button, rootView);
                                                                                                                            if (summaryText3 != null) {
                                                                                                                                id = R.id.comment_text;
                                                                                                                                TextView commentText = (TextView) ViewFinder.findView(R.id.comment_text, rootView);
                                                                                                                                if (commentText != null) {
                                                                                                                                    id = R.id.content_text;
                                                                                                                                    TextView contentText = (TextView) ViewFinder.findView(R.id.content_text, rootView);
                                                                                                                                    if (contentText != null) {
                                                                                                                                        id = R.id.button_row_layout;
                                                                                                                                        RelativeLayout buttonRow2 = (RelativeLayout) ViewFinder.findView(R.id.button_row_layout, rootView);
                                                                                                                                        if (buttonRow2 != null) {
                                                                                                                                            id = R.id.tab_container_layout;
                                                                                                                                            RelativeLayout tabContainer2 = (RelativeLayout) ViewFinder.findView(R.id.tab_container_layout, rootView);
                                                                                                                                            if (tabContainer2 != null) {
                                                                                                                                                id = R.id.chip_container;
                                                                                                                                                LinearLayout chipContainer = (LinearLayout) ViewFinder.findView(R.id.chip_container, rootView);
                                                                                                                                                if (chipContainer != null) {
                                                                                                                                                    // Reached only when every lookup above succeeded, so
                                                                                                                                                    // every view passed to the binding is non-null.
                                                                                                                                                    this.binding = new ProfileBinding(headerLayout, avatarImage, backgroundView, bodyLayout, buttonRow, coverView, emptyView2, gridContainer2, summaryText2, closeView, footerLayout, entranceIconContainer, tabContainer, sectionDivider, smartRefreshLayout, emptyView3, likeText, summaryText3, commentText, contentText, buttonRow2, tabContainer2, chipContainer);
                                                                                                                                                    // From here on the layout is attached, and
                                                                                                                                                    // findViewById on the content root works.
                                                                                                                                                    setContentView(headerLayout);
                                                                                                                                                    ((FrameLayout) ((SearchPanel) this.binding.payload).inputView).setElevation(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30, this.getResources().getDisplayMetrics()));
                                                                                                                                                    // Tapping the avatar stack runs the click handler
                                                                                                                                                    // tagged 0.
                                                                                                                                                    this.binding.avatarImage.setOnClickListener(new TopicActionClickListener(this, 0));
                                                                                                                                                    // The transition name moves from the content root to
                                                                                                                                                    // the cover image, so the morph settled by the
                                                                                                                                                    // second createSharedTransition pair applies to the
                                                                                                                                                    // image alone.
                                                                                                                                                    findViewById(android.R.id.content).setTransitionName(null);
                                                                                                                                                    ((ImageView) binding.coverView).setTransitionName("shared_element_banner_parallax");

                                                                                                                                                    // Rebuilt now that binding is set: these transitions
                                                                                                                                                    // target the cover view and exclude the five views
                                                                                                                                                    // that fadeIn and fadeOut animate separately.
                                                                                                                                                    getWindow().setSharedElementEnterTransition(createSharedTransition(true));
                                                                                                                                                    getWindow().setSharedElementReturnTransition(createSharedTransition(false));

                                                                                                                                                    DisplayMetrics dm = getResources().getDisplayMetrics();
                                                                                                                                                    // The cover height follows the screen width at a
                                                                                                                                                    // 1.26 ratio. For example, a 1080 px wide screen
                                                                                                                                                    // gives 857 px after truncation.
                                                                                                                                                    int imageHeightPx = (int) (dm.widthPixels / 1.26f);

                                                                                                                                                    ViewGroup.LayoutParams params2 = ((ImageView) binding.coverView).getLayoutParams();
                                                                                                                                                    // The cover image and the background view below get
                                                                                                                                                    // the same height, so the gradient background lines
                                                                                                                                                    // up with the image.
                                                                                                                                                    params2.height = imageHeightPx;
                                                                                                                                                    ((ImageView) binding.coverView).setLayoutParams(params2);

                                                                                                                                                    ((ImageView) binding.coverView).setScaleType(ImageView.ScaleType.CENTER_CROP);

                                                                                                                                                    ViewGroup.LayoutParams params3 = binding.backgroundView.getLayoutParams();
                                                                                                                                                    params3.height = imageHeightPx;
                                                                                                                                                    binding.backgroundView.setLayoutParams(params3);

                                                                                                                                                    // buttonRow starts below the status bar plus 50 dp
                                                                                                                                                    // and fills the rest of the cover height. For
                                                                                                                                                    // example, a 857 px cover with a 72 px status bar
                                                                                                                                                    // and 150 px for 50 dp gives a top margin of 222 and
                                                                                                                                                    // a height of 635. Small covers clamp the height at
                                                                                                                                                    // 0 rather than letting it go negative.
                                                                                                                                                    ViewGroup.MarginLayoutParams params4 = (ViewGroup.MarginLayoutParams) binding.buttonRow.getLayoutParams();
                                                                                                                                                    int imageOffsetTop = AppUtils.getStatusBarHeight(this) + (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50f, getResources().getDisplayMetrics());
                                                                                                                                                    int computedHeight = imageHeightPx - imageOffsetTop;
                                                                                                                                                    if (computedHeight < 0) computedHeight = 0;
                                                                                                                                                    params4.height = computedHeight;
                                                                                                                                                    params4.topMargin = imageOffsetTop;
                                                                                                                                                    params4.leftMargin = 0;
                                                                                                                                                    params4.rightMargin = 0;
                                                                                                                                                    params4.bottomMargin = 0;
                                                                                                                                                    binding.buttonRow.setLayoutParams(params4);

                                                                                                                                                    // Top padding equal to the status bar height keeps
                                                                                                                                                    // the info panel's contents from sitting under the
                                                                                                                                                    // status bar.
                                                                                                                                                    AppUtils.setPadding(binding.infoLayout, 0, AppUtils.getStatusBarHeight(this), 0, 0);

                                                                                                                                                    // 初始化动画Runnable
                                                                                                                                                    Handler handler = new Handler(Looper.getMainLooper());
                                                                                                                                                    // First entrance attempt, tagged 2, posted 680 ms
                                                                                                                                                    // after creation. That is past the 350 ms transition
                                                                                                                                                    // plus the 280 ms fade, and startEnterAnimation
                                                                                                                                                    // reposts the same tag every 100 ms until the views
                                                                                                                                                    // are ready.
                                                                                                                                                    handler.postDelayed(new TopicPostRunnable(this, 2), 680L);
                                                                                                                                                    // The starting colour, with full alpha in the
                                                                                                                                                    // argument, is stored as 0x2D76B4 by setThemeColor.
                                                                                                                                                    setThemeColor(0xFF2D76B4);

                                                                                                                                                    // The five views that the shared transition excludes
                                                                                                                                                    // are hidden straight away. The first frame does not
                                                                                                                                                    // show them before fadeIn takes over, and fadeIn
                                                                                                                                                    // also starts from alpha 0.
                                                                                                                                                    binding.backgroundView.setAlpha(0f);
                                                                                                                                                    binding.buttonRow.setAlpha(0f);
                                                                                                                                                    binding.footerLayout.setAlpha(0f);
                                                                                                                                                    ((SmartRefreshLayout) binding.tabContainer).setAlpha(0f);
                                                                                                                                                    // Posted to bodyLayout so that the runnable tagged 3
                                                                                                                                                    // runs after the current layout pass.
                                                                                                                                                    binding.bodyLayout.post(new TopicPostRunnable(this, 3));

                                                                                                                                                    ((NestedScrollView) this.binding.emptyView).addOnLayoutChangeListener(new TopicLayoutChangeListener(this));
                                                                                                                                                    // Loads the signed-in user's head image into the
                                                                                                                                                    // follow button, using the user that UserManager
                                                                                                                                                    // returns for this context.
                                                                                                                                                    com.bumptech.glide.RequestBuilder headImgRequest = Glide.with(this).load(new UserManager(this).loadUser().getHeadimg());
                                                                                                                                                    headImgRequest.into((ImageView) this.binding.followButton);

                                                                                                                                                    NestedScrollView emptyViewRef = (NestedScrollView) this.binding.emptyView;
                                                                                                                                                    UiTaskHolder view2 = new UiTaskHolder(this);
                                                                                                                                                    // Scroll changes in the scroll view go to this
                                                                                                                                                    // holder, which is built with the activity.
                                                                                                                                                    emptyViewRef.setOnScrollChangeListener(view2);

                                                                                                                                                    float density = getResources().getDisplayMetrics().density;
                                                                                                                                                    // Each view slides up from a different depth, scaled
                                                                                                                                                    // by density so the distance is the same in dp on
                                                                                                                                                    // every screen. At a density of 3 the offsets are
                                                                                                                                                    // 30, 180, 120, 210 and 240 px, and all five views
                                                                                                                                                    // start together after the 350 ms delay.
                                                                                                                                                    fadeIn((int) (10f * density), binding.footerLayout);
                                                                                                                                                    fadeIn((int) (60f * density), binding.backgroundView);
                                                                                                                                                    fadeIn((int) (40f * density), binding.buttonRow);
                                                                                                                                                    fadeIn((int) (70f * density), (SmartRefreshLayout) binding.tabContainer);
                                                                                                                                                    fadeIn((int) (80f * density), binding.bodyLayout);

                                                                                                                                                    // Cover image URL from the screen that launched this
                                                                                                                                                    // one. A missing or empty URL skips loading, and the
                                                                                                                                                    // image keeps whatever the layout sets.
                                                                                                                                                    String imgUrl = getIntent() != null ? getIntent().getStringExtra("extra_parallax_img_url") : null;
                                                                                                                                                    if (imgUrl != null && !imgUrl.isEmpty()) {
                                                                                                                                                        // dontAnimate turns off Glide's cross-fade, so the
                                                                                                                                                        // image appears at once inside the morphing shared
                                                                                                                                                        // element. The listener receives the load result.
                                                                                                                                                        com.bumptech.glide.RequestBuilder builder = Glide.with(this).load(imgUrl);
                                                                                                                                                        ((com.bumptech.glide.RequestBuilder) builder.dontAnimate()).listener(new DrawableTarget()).into((ImageView) binding.coverView);
                                                                                                                                                    }

                                                                                                                                                    // -1 when there is no intent or no extra, which the
                                                                                                                                                    // checks above 0 further down treat as no topic.
                                                                                                                                                    topicId = getIntent() != null ? getIntent().getIntExtra("extra_topic_id", -1) : -1;

                                                                                                                                                    // 布置主题评论区
                                                                                                                                                    StaggeredGridLayoutManager params5 = new StaggeredGridLayoutManager(2, 0);
                                                                                                                                                    ((AutoPollRecyclerView) binding.gridContainer).setLayoutManager(params5);
                                                                                                                                                    ((AutoPollRecyclerView) binding.gridContainer).setHasFixedSize(false);

                                                                                                                                                    // Item events from the comment adapter go to a
                                                                                                                                                    // holder that gets the activity.
                                                                                                                                                    TopicCommentAdapter commentAdapter = new TopicCommentAdapter(this);
                                                                                                                                                    TopicActivityHolder opt = new TopicActivityHolder(this);
                                                                                                                                                    commentAdapter.callback = opt;

                                                                                                                                                    ArrayList items = new ArrayList();
                                                                                                                                                    // The ten sample comments pair the avatarUrls
                                                                                                                                                    // entries, in index order, with fixed names and
                                                                                                                                                    // texts. Each has a last argument of 1, and they
                                                                                                                                                    // fill the grid before any request has run.
                                                                                                                                                    items.add(new TopicCommentItem(avatarUrls[0], "追梦人", "希望明年的我，依然热爱生活，眼里有光。", 1));
                                                                                                                                                    items.add(new TopicCommentItem(avatarUrls[1], "星辰", "愿你所求皆如愿，所行化坦途。", 1));
                                                                                                                                                    items.add(new TopicCommentItem(avatarUrls[2], "晚风", "明年今日，愿我成为更勇敢的自己。", 1));
                                                                                                                                                    items.add(new TopicCommentItem(avatarUrls[3], "向阳", "把每一天都活成想要的样子，加油！", 1));
                                                                                                                                                    items.add(new TopicCommentItem(avatarUrls[4], "墨白", "希望未来不会辜负现在努力的自己。", 1));
                                                                                                                                                    items.add(new TopicCommentItem(avatarUrls[5], "清欢", "愿岁月不负努力，星光不负赶路人。", 1));
                                                                                                                                                    items.add(new TopicCommentItem(avatarUrls[6], "拾光", "期待明年遇见更好的自己和更好的你。", 1));
                                                                                                                                                    items.add(new TopicCommentItem(avatarUrls[7], "未眠", "所有的不期而遇，都是努力后的惊喜。", 1));
                                                                                                                                                    items.add(new TopicCommentItem(avatarUrls[8], "远行", "记得早睡早起，记得爱自己，记得向前走。", 1));
                                                                                                                                                    items.add(new TopicCommentItem(avatarUrls[9], "守候", "希望那时候的我，感谢现在没有放弃的自己。", 1));

                                                                                                                                                    // Filled in place on the adapter's own list, with
                                                                                                                                                    // looping off and a refresh before the adapter is
                                                                                                                                                    // attached to the grid.
                                                                                                                                                    ArrayList adapterItems = commentAdapter.items;
                                                                                                                                                    adapterItems.clear();
                                                                                                                                                    adapterItems.addAll(items);
                                                                                                                                                    commentAdapter.looping = false;
                                                                                                                                                    commentAdapter.notifyDataSetChanged();
                                                                                                                                                    ((AutoPollRecyclerView) binding.gridContainer).setAdapter(commentAdapter);

                                                                                                                                                    // 设置底部评论头像堆叠
                                                                                                                                                    ((AvatarStackView) binding.chipContainer).setAvatars(collectAvatarUrls(items));

                                                                                                                                                    // 设置底部评论点击事件
                                                                                                                                                    ((CardView) binding.sectionDivider).setOnClickListener(new TopicActionClickListener(this, 1));

                                                                                                                                                    // 发起主题请求
                                                                                                                                                    int topicId = this.topicId;
                                                                                                                                                    // No request is sent without a positive topic id.
                                                                                                                                                    // The signature is computed over the same parameters
                                                                                                                                                    // that go into the body, and it is sent again as the
                                                                                                                                                    // SIGN header.
                                                                                                                                                    if (topicId > 0) {
                                                                                                                                                        HashMap params6 = new HashMap();
                                                                                                                                                        params6.put("t_id", topicId);
                                                                                                                                                        // The timestamp is one of the signed parameters, so
                                                                                                                                                        // the signature changes with each request.
                                                                                                                                                        params6.put("timestamp", AppUtils.getTimestamp());
                                                                                                                                                        String sign = AppUtils.createSign(params6);
                                                                                                                                                        String body = AppUtils.buildRequestBody(sign, params6);
                                                                                                                                                        ApiCallback call2 = ApiCallback.postJson(body);
                                                                                                                                                        // The OkHttp Request.Builder exposed as call2.target
                                                                                                                                                        // receives the endpoint and header after the body
                                                                                                                                                        // has been set.
                                                                                                                                                        Request.Builder builder2 = (Request.Builder) call2.target;
                                                                                                                                                        builder2.url("https://api.app.example/topic/detail");
                                                                                                                                                        builder2.addHeader("SIGN", sign);
                                                                                                                                                        // The topic detail response goes to a callback built
                                                                                                                                                        // with the activity, the cover URL from the intent
                                                                                                                                                        // and the tag 4.
                                                                                                                                                        call2.enqueue(new MultiResponseCallback(this, imgUrl, 4));
                                                                                                                                                    }

                                                                                                                                                    // 发起评论列表请求
                                                                                                                                                    topicId = this.topicId;
                                                                                                                                                    // Comment list request for page 1 with up to 40
                                                                                                                                                    // comments per page, signed the same way as the
                                                                                                                                                    // detail request.
                                                                                                                                                    if (topicId > 0) {
                                                                                                                                                        HashMap params7 = new HashMap();
                                                                                                                                                        params7.put("t_id", topicId);
                                                                                                                                                        params7.put("page", 1);
                                                                                                                                                        params7.put("pageSize", 40);
                                                                                                                                                        params7.put("timestamp", AppUtils.getTimestamp());
                                                                                                                                                        String sign = AppUtils.createSign(params7);
                                                                                                                                                        String body = AppUtils.buildRequestBody(sign, params7);
                                                                                                                                                        ApiCallback call3 = ApiCallback.postJson(body);
                                                                                                                                                        Request.Builder builder3 = (Request.Builder) call3.target;
                                                                                                                                                        builder3.url("https://api.app.example/topic/comments");
                                                                                                                                                        builder3.addHeader("SIGN", sign);
                                                                                                                                                        // The comment list response goes to
                                                                                                                                                        // CommentSubmitCallback with the activity.
                                                                                                                                                        call3.enqueue(new CommentSubmitCallback(this));
                                                                                                                                                    }

                                                                                                                                                    // Both runnables start 630 ms after creation, once
                                                                                                                                                    // the 350 ms transition and the 280 ms fade-in have
                                                                                                                                                    // had time to finish.
                                                                                                                                                    long initialDelay = 630L;
                                                                                                                                                    ((AutoPollRecyclerView) this.binding.gridContainer).postDelayed(this.scrollRunnable, initialDelay);
                                                                                                                                                    ((AutoPollRecyclerView) this.binding.gridContainer).postDelayed(this.avatarRunnable, initialDelay);
                                                                                                                                                    // Normal exit; the code below runs only when a
                                                                                                                                                    // required view was not found.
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
        }
        // Reached only when a lookup returned null; id then holds the last id assigned, which is
        // the missing view, so the exception names it by its full resource name.
        Resources resources = rootView.getResources();
        String name = resources.getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(name));
    }

    /**
     * A first back press closes the comment panel if it is open and stays on the screen. Otherwise
     * the exit fade starts once and the activity finishes through the shared return transition;
     * presses while exiting do nothing.
     */
    @Override
    public final void onBackPressed() {
        // 0 is the value of View.VISIBLE, so this branch runs only while the panel's input layer
        // is showing.
        if (this.binding != null && ((FrameLayout) ((SearchPanel) this.binding.payload).inputView).getVisibility() == 0) {
            SearchPanel panel = (SearchPanel) binding.payload;
            hideCommentPanel(panel);
            return;
        }
        // Despite its name, this variable holds the downward slide distance passed to each fadeOut
        // call.
        int cornerSizePx;
        // Only the first press gets past this guard, and exiting is never reset, so the exit
        // sequence cannot start twice.
        if (!this.exiting) {
            this.exiting = true;
            DisplayMetrics dm = getResources().getDisplayMetrics();
            float density = dm.density;

            // The exit offsets are smaller than the entrance offsets; at a density of 3 they are
            // 24, 144, 96, 168 and 192 px.
            cornerSizePx = (int) (8f * density);
            fadeOut(cornerSizePx, binding.footerLayout);

            cornerSizePx = (int) (48f * density);
            fadeOut(cornerSizePx, binding.backgroundView);

            cornerSizePx = (int) (32f * density);
            fadeOut(cornerSizePx, binding.buttonRow);

            cornerSizePx = (int) (56f * density);
            fadeOut(cornerSizePx, (SmartRefreshLayout) binding.tabContainer);

            cornerSizePx = (int) (64f * density);
            fadeOut(cornerSizePx, binding.bodyLayout);

            ((TextView) binding.loadingView).animate().alpha(0f)
                    .setDuration(160L)
                    .setStartDelay(0L)
                    .start();

            // Runs the return transition built by createSharedTransition(false) before the
            // activity finishes, while the fades above go on at the same time for their 160 ms.
            supportFinishAfterTransition();
        }
        return;
    }

    /**
     * Closes the comment overlay: click listeners and polling stop, then the clear view slides up
     * 40 dp and fades over 300 ms while the card fades over 200 ms. The final step, tagged 0, runs
     * after 300 ms. Calling it while the input layer is not visible does nothing.
     */
    public final void hideCommentPanel(SearchPanel binding) {
        if (((FrameLayout) binding.inputView).getVisibility() != View.VISIBLE)
            return;

        commentState = 0;

        ((FrameLayout) binding.inputView).setOnClickListener(null);
        CardView cardView = (CardView) binding.cardView;
        cardView.setOnClickListener(null);

        ((AutoPollRecyclerView) binding.closeView).stopPolling();

        // The 40 dp slide distance in pixels; at a density of 3 it is 120 px, applied upward as a
        // negative translation.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        float offsetPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, dm);

        ((CardView) binding.clearView).animate()
                .alpha(0f)
                .translationY(-offsetPx)
                .setDuration(300L)
                .setInterpolator(new FastOutSlowInInterpolator())
                .start();

        // The card fades faster than the clear view, so it has gone before the slide ends.
        cardView.animate()
                .alpha(0f)
                .setDuration(200L)
                .start();

        ((FrameLayout) binding.inputView).postDelayed(new TopicViewRunnable(this, binding, 0), 300L);
    }

    /**
     * While the screen is not in the foreground, the grid polling and the avatar rotation are
     * stopped, and any pending start runnables are removed.
     */
    @Override
    public final void onPause() {
        super.onPause();
        if (this.binding != null) {
            ((AutoPollRecyclerView) this.binding.gridContainer).removeCallbacks(this.scrollRunnable);
            ((AutoPollRecyclerView) this.binding.gridContainer).stopPolling();
            ((AvatarStackView) this.binding.chipContainer).removeCallbacks(this.avatarRunnable);
            AvatarStackView avatarStack = (AvatarStackView) this.binding.chipContainer;
            // Clearing the stack's running flag and removing its rotate runnable stops the
            // rotation after it has started, not just a start that is still pending.
            avatarStack.isRunning = false;
            avatarStack.removeCallbacks(avatarStack.rotateRunnable);
        }
    }

    /**
     * Restarts the two runnables 100 ms after the screen returns. Removing them first keeps at
     * most one pending copy of each, even when onResume runs while the first posts from onCreate
     * are still waiting.
     */
    @Override
    public final void onResume() {
        super.onResume();
        if (this.binding != null) {
            AutoPollRecyclerView recyclerView = (AutoPollRecyclerView) this.binding.gridContainer;
            Runnable runnable = this.scrollRunnable;
            recyclerView.removeCallbacks(runnable);
            ((AutoPollRecyclerView) this.binding.gridContainer).postDelayed(runnable, 100L);
            AvatarStackView avatarStack = (AvatarStackView) this.binding.chipContainer;
            Runnable runnable2 = this.avatarRunnable;
            avatarStack.removeCallbacks(runnable2);
            ((AvatarStackView) this.binding.chipContainer).postDelayed(runnable2, 100L);
        }
    }

    /**
     * Runs the same teardown as onPause, so no polling, rotation or pending runnable touches the
     * views after the activity is destroyed.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        // binding stays null when onCreate failed on a missing view, so the views are touched only
        // when it exists.
        if (this.binding != null) {
            ((AutoPollRecyclerView) this.binding.gridContainer).removeCallbacks(this.scrollRunnable);
            ((AutoPollRecyclerView) this.binding.gridContainer).stopPolling();
            ((AvatarStackView) this.binding.chipContainer).removeCallbacks(this.avatarRunnable);
            AvatarStackView avatarStack = (AvatarStackView) this.binding.chipContainer;
            avatarStack.isRunning = false;
            avatarStack.removeCallbacks(avatarStack.rotateRunnable);
        }
    }

}
