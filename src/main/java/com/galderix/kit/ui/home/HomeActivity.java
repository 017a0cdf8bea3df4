/*
 * Runs the app's main screen: a bottom navigation bar that switches four tab fragments inside one
 * container, a custom badge on the middle bar item that reflects a background post upload, and a
 * full-screen image viewer (DallaRa) that gets its images through loadImage. onCreate builds
 * ProfileBinding from the inflated layout, restores the current tab from saved state or the shared
 * NavigationRecord, resumes a pending post saved in shared preferences, and registers this screen
 * with IssuePostPublisher and LoginStatusManager; onDestroy undoes both registrations. The tab key
 * string held by NavigationRecord is the shared state: every showHome… method writes it,
 * onSaveInstanceState saves it, and onCreate reads it back. Other activities hand new posts back
 * through onActivityResult, which inserts them into the community and profile tabs. On create and
 * on every resume, minors mode sends the user to ToolBoxActivity and finishes this screen.
 */
package com.galderix.kit.ui.home;

import app.core.ActionRouter;
import app.core.DispatchAdapter;

import app.dallara.callbacks.ImageLoader;
import app.dallara.callbacks.SecretToggleCallback;

import app.bridge.CallbackAdapter;
import app.dispatch.DispatchRunnable;
import app.screens.ProfileBinding;
import app.click.ClickDispatcher2;
import splash.SplashTarget;
import viewmodel.NavigationRecord;
import views.ViewFinder;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.FragmentContainerView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.W_2;
import androidx.lifecycle.ViewModelProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationMenuView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hjq.permissions.XXPermissions;
import com.tencent.tauth.Tencent;
import com.xiaomi.push.service.I0_2;
import com.galderix.kit.R;
import com.galderix.kit.adapter.ActionClickListener3;
import com.galderix.kit.base.BaseActivity;
import com.galderix.kit.base.ExpandTextView;
import com.galderix.kit.bean.Image;
import com.galderix.kit.bean.ShequPost;
import com.galderix.kit.bean.ShequPostPl;
import com.galderix.kit.bean.User;
import com.galderix.kit.dallara.DallaRa;
import com.galderix.kit.ui.IssuePostActivity;
import com.galderix.kit.ui.home.fragment.community.HomeTwoFragment;
import com.galderix.kit.ui.home.fragment.home.HomeOneFragment;
import com.galderix.kit.ui.home.fragment.information.HomeThreeFragment;
import com.galderix.kit.ui.home.fragment.my.HomeFourFragment;
import com.galderix.kit.ui.tools.ToolBoxActivity;
import com.galderix.kit.utils.ApiCallback;
import com.galderix.kit.utils.AppConfigManager;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.PendingIssuePost;
import com.galderix.kit.utils.IssuePostPublisher;
import com.galderix.kit.utils.LogUtils;
import com.galderix.kit.utils.LoginStatusManager;
import com.galderix.kit.utils.MessageSyncHelper;
import com.galderix.kit.utils.NotificationHelper;
import com.galderix.kit.utils.PendingPostCleaner;
import com.galderix.kit.utils.PostActionBinder;
import com.galderix.kit.utils.QqShareListener;
import com.galderix.kit.utils.RemarkCache;
import com.galderix.kit.utils.ShareHelper;
import com.galderix.kit.utils.UserManager;

import okhttp3.Request;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Serves as DallaRa's image loader and as the bottom bar's item-selected listener. Most of the
 * state below is public so that helper classes built with this activity (listeners, runnables,
 * holder) can reach it.
 */
@SuppressLint({"Range","RestrictedApi"})
public class HomeActivity extends BaseActivity implements ImageLoader, NavigationBarView.OnItemSelectedListener {
    
    // Set the first time onResume handles the notification-permission flag. It is a plain field
    // that is not saved in the Bundle, so a recreated activity may ask again.
    public boolean permissionRequested = false;
    // The object that IssuePostPublisher reaches through homeRef. onDestroy clears homeRef only
    // while it still points at this holder.
    public final com.galderix.kit.ui.home.HomeActivityHolder activityHolder = new com.galderix.kit.ui.home.HomeActivityHolder(HomeActivity.this);
// These badge views come from the layout inflated onto the middle bar item in onCreate. They stay
// null until then, and the badge methods return early while they are null.
public View navBadgeView;
        public View navBadgeDot;
public View navBadgeText;
        public ImageView navBadgeImage;
    public static final int DEFAULT_TAB = 0;
    public static final int mode = 0, INITIAL_INDEX = 0, w = 0;
    
    // Each tab fragment stays null until its tab is first shown or onCreate creates it.
    // hideFragments and onActivityResult skip any that are still null.
    public HomeOneFragment homeOneFragment = null;
    public HomeTwoFragment homeTwoFragment = null;
    public HomeThreeFragment homeThreeFragment = null;
    public HomeFourFragment homeFourFragment = null;
    
    // Parses the JSON user string that bindPost and bindPostPl read from a post.
    public final Gson gson = new Gson();
    public long lastTime = 0L;
    
    // The ViewModel-backed record of the current tab key ("homeOneFragment" … "homeFourFragment").
    // It stays null when onCreate leaves early for minors mode, so onSaveInstanceState checks it
    // before use.
    public NavigationRecord navigationRecord;
public DallaRa dallaRa;

    // Makes onResume fetch the app config only once for each instance of this activity.
    public boolean initDone = false;
    
    // Added to LoginStatusManager.unreadListeners in onCreate and removed in onDestroy.
    public final com.galderix.kit.ui.home.HomeUnreadListener unreadListener = new com.galderix.kit.ui.home.HomeUnreadListener(HomeActivity.this);
    

    
    

    // DallaRa loads through this callback. The result reaches secretToggleCallback via
    // SplashTarget instead of a view.
    @Override
    public final void loadImage(Context context, Uri uri, final SecretToggleCallback secretToggleCallback) {
        // The request goes into a SplashTarget that wraps the viewer's callback, so Glide hands
        // the loaded drawable to DallaRa rather than binding it to an ImageView.
        RequestBuilder<Drawable> request = Glide.with(context).load(uri);
        request.into(new SplashTarget(secretToggleCallback));
    }

    // Upload progress of a post being published (app.color.ActionRunnable kind 13, posted before
    // each image goes up): the publishing badge shows the image now on its way.
    public final void openImage(String path) {
        loadBadgeImage(path);
    }

    // close is called only while the viewer is showing, so a call with the viewer hidden or not
    // yet set up does nothing.
    public final void dismissDallaRa() {
        if (dallaRa != null && dallaRa.getVisibility() == View.VISIBLE) {
            dallaRa.close();
        }
    }
    
    // Every tab fragment created so far is hidden on the given transaction; null ones are
    // skipped. showHomeOneFragment calls this before show on its target, in the same commit.
    public final void hideFragments(FragmentTransaction transaction) {
        if (homeOneFragment != null) transaction.hide(homeOneFragment);
        if (homeTwoFragment != null) transaction.hide(homeTwoFragment);
        if (homeThreeFragment != null) transaction.hide(homeThreeFragment);
        if (homeFourFragment != null) transaction.hide(homeFourFragment);
    }

    // The tab key is recorded before the commit, so a state save that follows restores this tab.
    public final void showHomeOneFragment() {
        navigationRecord.setCurrentTab("homeOneFragment");
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The fragment is created and added under its tag only on the first visit. Later visits
        // reuse the same instance and keep its state.
        if (homeOneFragment == null) {
            homeOneFragment = new HomeOneFragment();
            transaction.add(R.id.tab_container, homeOneFragment, getString(2132017746));
        }
        // hideFragments also hides the fragment just added or reused. The show that follows comes
        // later in the same transaction, so the target ends up visible and every other tab ends up
        // hidden.
        hideFragments(transaction);
        transaction.show(homeOneFragment);
        transaction.commit();
    }

    public final void showHomeTwoFragment() {
        navigationRecord.setCurrentTab("homeTwoFragment");
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (homeTwoFragment == null) {
            homeTwoFragment = new HomeTwoFragment();
            transaction.add(R.id.tab_container, homeTwoFragment, getString(2132017744));
        }
        hideFragments(transaction);
        transaction.show(homeTwoFragment);
        transaction.commit();
    }

    public final void showHomeThreeFragment() {
        navigationRecord.setCurrentTab("homeThreeFragment");
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (homeThreeFragment == null) {
            homeThreeFragment = new HomeThreeFragment();
            transaction.add(R.id.tab_container, homeThreeFragment, getString(2132017747));
        }
        hideFragments(transaction);
        transaction.show(homeThreeFragment);
        transaction.commit();
    }

    public final void showHomeFourFragment() {
        navigationRecord.setCurrentTab("homeFourFragment");
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (homeFourFragment == null) {
            homeFourFragment = new HomeFourFragment();
            transaction.add(R.id.tab_container, homeFourFragment, getString(2132017748));
        }
        hideFragments(transaction);
        transaction.show(homeFourFragment);
        transaction.commit();
    }

    // The publish item in the middle has its own click listener, so only the four tabs arrive
    // here. Any other item is not selected.
    @Override
    public final boolean onNavigationItemSelected(MenuItem item) {
        // Each of the four tab ids leads to its showHome… method. Returning true lets the bar mark
        // that item as selected.
        int itemId = item.getItemId();
        if (itemId == R.id.bn_home) {
            showHomeOneFragment();
        } else if (itemId == R.id.bn_community) {
            showHomeTwoFragment();
        } else if (itemId == R.id.bn_inbox) {
            showHomeThreeFragment();
        } else if (itemId == R.id.bn_profile) {
            showHomeFourFragment();
        } else {
            return false;
        }
        // The status bar is set up again after each switch, which runs only after the new tab is
        // committed.
        AppUtils.setupStatusBar(this);
        return true;
    }

// Fills the shared post views in binding from a ShequPost: the author's avatar and remark name, a
// page counter, the expandable content, like and post counts, and click handlers.
public final void bindPost(Context  context,ShequPost shequPost){
      Type type = new TypeToken<User>() {}.getType();
// The post stores its author as a JSON string, which is parsed here into a User for the avatar and
// name.
User user2 = (User) gson.fromJson(shequPost.getUser(), type);
        // The count comes from the URI list size, or from the files count when that list is null,
        // or 0 when both are null. For example, a null list with files 3 shows "/3" and keeps
        // statsLayout visible, while a count of 1 hides statsLayout.
        int fileSize = (shequPost.getFile_list_uri() != null) ? shequPost.getFile_list_uri().size() : ((shequPost.getFiles() != null) ? (shequPost.getFiles()) : 0);
                    RequestBuilder request9 = I0_2.y(user2, Glide.with(context), 100, 100);
                    request9.into((ShapeableImageView) this.binding.emptyView);
                    RemarkCache.bindRemark(context, this.binding.dateText, user2.getId(), user2.getName());
        // AppUtils.bindUser runs only when the profile tab is missing or hidden, so the avatar and
        // name set just above are left alone while that tab is on screen.
        HomeFourFragment f4 = this.homeFourFragment;
        if (f4 == null || !f4.isVisible()) {
            AppUtils.bindUser(context, user2, (ShapeableImageView) this.binding.emptyView, this.binding.dateText);
        }
                                    this.binding.statsLayout.setVisibility(fileSize == 1 ? View.GONE : View.VISIBLE);
                                    this.binding.countText.setText("/" + fileSize);
        AppUtils.bindContent(
                (ScrollView) this.binding.tabContainer,
                (ExpandTextView) this.binding.sectionDivider,
                this.binding.infoLayout,
                this.binding.footerLayout,
                shequPost.getContent()
        );
                                    this.binding.nameText.setText(AppUtils.formatCount(shequPost.getLike()));
                                    this.binding.bioText.setText(AppUtils.formatCount(shequPost.getPosts()));
        ((ImageView) this.binding.followButton).setOnClickListener(new com.galderix.kit.ui.home.HomePostClickListener(this, shequPost, 1));
        ((LinearLayout) this.binding.gridContainer).setOnClickListener(new com.galderix.kit.ui.home.HomePostClickListener(this, shequPost, 2));
        // All three HomePostClickListener instances share this post and differ only by kind: 1 for
        // followButton, 2 for gridContainer, 0 for bodyLayout.
        this.binding.bodyLayout.setOnClickListener(new com.galderix.kit.ui.home.HomePostClickListener(this, shequPost, 0));
        // The like icon and count are refreshed here with the false flag. The click on payload is
        // handled by ClickDispatcher2 with kind 18, while bindPostPl uses kind 19.
        PostActionBinder.updateLikeView((ImageView) this.binding.coverView,
                this.binding.nameText, shequPost, false);
        ((LinearLayout) this.binding.payload).setOnClickListener(
                new ClickDispatcher2(this,context, shequPost, 18));

}
    // This fills the same views as bindPost, but for a ShequPostPl. The second counter shows
    // getSonCommentCount, and AppUtils.bindUser is never called.
    public final void bindPostPl(Context  context,ShequPostPl shequPostPl){

      Type type = new TypeToken<User>() {}.getType();
User user2 = (User) gson.fromJson(shequPostPl.getUser(), type);
        // The page count is worked out the same way as in bindPost: the URI list size, then the
        // files count, then 0.
        int fileSize = (shequPostPl.getFile_list_uri() != null) ? shequPostPl.getFile_list_uri().size() : ((shequPostPl.getFiles() != null) ? (shequPostPl.getFiles()) : 0);
RequestBuilder request11 = I0_2.y(user2, Glide.with(context), 100, 100);
request11.into((ShapeableImageView) this.binding.emptyView);
    RemarkCache.bindRemark(context, this.binding.dateText, user2.getId(), user2.getName());
                                    // A single file hides statsLayout, and any other count, 0
                                    // included, shows it along with "/n".
                                    this.binding.statsLayout.setVisibility(fileSize == 1 ? View.GONE : View.VISIBLE);
                                    this.binding.countText.setText("/" + fileSize);
        AppUtils.bindContent(
                (ScrollView) this.binding.tabContainer,
                (ExpandTextView) this.binding.sectionDivider,
                this.binding.infoLayout,
                this.binding.footerLayout,
                shequPostPl.getContent()
        );
                                    this.binding.nameText.setText(AppUtils.formatCount(shequPostPl.getLike()));
                                    this.binding.bioText.setText(AppUtils.formatCount(shequPostPl.getSonCommentCount()));
        ((ImageView) this.binding.followButton).setOnClickListener(new com.galderix.kit.ui.home.HomePostPlClickListener(this, shequPostPl,0));
        ((LinearLayout) this.binding.gridContainer).setOnClickListener(new com.galderix.kit.ui.home.HomePostPlClickListener(this, shequPostPl,1));
        this.binding.bodyLayout.setOnClickListener(new com.galderix.kit.ui.home.HomePostPlClickListener(this, shequPostPl,2));
        // The reply form of the like binder takes an extra true flag, and the click listeners here
        // use kinds 0, 1 and 2 in a different order from bindPost.
        PostActionBinder.updatePlLikeView((ImageView) this.binding.coverView,
                this.binding.nameText, shequPostPl, false, true);
        ((LinearLayout) this.binding.payload).setOnClickListener(
                new ClickDispatcher2(this,context, shequPostPl, 19));

}

    // Built in onCreate from the inflated layout. Several field names do not match the views they
    // hold; for example, loadingView is cast to the BottomNavigationView and tabContainer to a
    // ScrollView.
    public ProfileBinding binding;
    /**
     * 切换 BottomNavigationView 第 3 个 item 上角标的 dot / text 显示。
     * showBadge=false 时同时隐藏并清除角标图片。
     */
    public final void updateBadgeVisibility(boolean showBadge) {
        // The dot is handled only when the badge view exists. When navBadgeView is null (before
        // onCreate attaches the badge), the method returns and changes nothing.
        View itemView = navBadgeView != null ? navBadgeDot : null;
        if (navBadgeView == null) return;

        // showBadge true hides the dot and shows the text, and false does the reverse. onCreate
        // passes IssuePostPublisher.publishing, so the text appears only while a post is being
        // published.
        if (itemView != null) itemView.setVisibility(showBadge ? View.GONE : View.VISIBLE);
        if (navBadgeText != null) navBadgeText.setVisibility(showBadge ? View.VISIBLE : View.GONE);
        if (!showBadge) {
            loadBadgeImage(null);
        }
    }

    public final void loadBadgeImage(String url) {
        if (navBadgeImage == null) return;
        // A null or empty url takes the else branch, which hides the image and clears any pending
        // Glide request.
        if (url != null && !url.isEmpty()) {
            navBadgeImage.setVisibility(View.VISIBLE);

            // The current drawable becomes the placeholder, so the old picture stays on screen
            // until the 120 ms cross-fade to the new one begins.
            Drawable keepWhileLoading = navBadgeImage.getDrawable();

            // content:// 地址转成 Uri 再加载
            Object model = url.startsWith("content://") ? Uri.parse(url) : url;

            // Glide is tied to the application context, so the request follows the application's
            // lifecycle rather than this activity's.
            RequestBuilder<Drawable> request = Glide.with(getApplicationContext())
                    .as(Drawable.class)
                    .load(model)
                    .centerCrop()
                    .transition(DrawableTransitionOptions.withCrossFade(120));
            if (keepWhileLoading != null) request = request.placeholder(keepWhileLoading);
            request.into(navBadgeImage);
        } else {
            // Clearing the view also cancels any request still loading, so a late result cannot
            // make the image visible again.
            navBadgeImage.setVisibility(View.GONE);
            Glide.with(getApplicationContext()).clear(navBadgeImage);
        }
    }

    // When a shared-element return arrives, the enter transition stays postponed until
    // PostponedTransitionListener sees the decor view's next pre-draw. DispatchRunnable kind 18 is
    // posted on the same view 500 ms later.
    @Override
    public final void onActivityReenter(int resultCode, Intent data) {
        super.onActivityReenter(resultCode, data);
        supportPostponeEnterTransition();
        final View rootView = getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnPreDrawListener(new com.galderix.kit.ui.home.PostponedTransitionListener(this, rootView));
        rootView.postDelayed(new DispatchRunnable(this,18), 500);
    }
    
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A QQ share result is passed on only while ShareHelper holds a listener. The request-code
        // checks below then run for every result.
        QqShareListener qqListener = ShareHelper.qqListener;
        if (qqListener != null) {
            Tencent.onActivityResultData(requestCode, resultCode, data, qqListener);
        }
        // 图标返回动画：截图缩放飞回角标
        if (requestCode == 1001) {
            // The screenshot is handed over through a static field and set to null before use, so
            // each bitmap is animated at most once.
            Bitmap transitionBmp = IssuePostActivity.transitionBitmap;
            IssuePostActivity.transitionBitmap = null;
            if (transitionBmp != null && navBadgeView != null) {
                View decor = getWindow().getDecorView();
                if (decor instanceof ViewGroup) {
                    ViewGroup rootGroup = (ViewGroup) decor;
                    // Every size is checked to be above zero because the scales below divide by
                    // the root's width and height, and a zero-size badge would shrink the overlay
                    // to nothing.
                    if (rootGroup.getWidth() > 0 && rootGroup.getHeight() > 0
                            && navBadgeView.getWidth() > 0 && navBadgeView.getHeight() > 0) {
                        final ImageView flyiv = new ImageView(this);
                        flyiv.setScaleType(ImageView.ScaleType.FIT_XY);
                        flyiv.setImageBitmap(transitionBmp);
                        // While clickable, the full-screen overlay takes every touch for the 280
                        // ms the animation runs.
                        flyiv.setClickable(true);
                        rootGroup.addView(flyiv, new FrameLayout.LayoutParams(
                                FrameLayout.LayoutParams.MATCH_PARENT,
                                FrameLayout.LayoutParams.MATCH_PARENT));
                        // With the pivot at the top-left corner, scaling shrinks the overlay
                        // toward its origin, and the translation moves that corner onto the badge.
                        // For example, a 1080x2340 root and a 120x120 badge at (480, 2200) give
                        // scales of about 0.111 and 0.051, so the overlay ends as a 120x120 box at
                        // (480, 2200).
                        flyiv.setPivotX(0f);
                        flyiv.setPivotY(0f);
                        int[] loc = new int[2];
                        navBadgeView.getLocationInWindow(loc);
                        float scaleX = (float) navBadgeView.getWidth() / rootGroup.getWidth();
                        float scaleY = (float) navBadgeView.getHeight() / rootGroup.getHeight();
                        flyiv.animate()
                                .scaleX(scaleX).scaleY(scaleY)
                                .translationX(loc[0])
                                .translationY(loc[1])
                                .setDuration(280)
                                .setInterpolator(new AccelerateInterpolator())
                                .withEndAction(new ViewRemovalRunnable(flyiv, rootGroup))
                                .start();
                    }
                }
            }
        }
        // Posts come back from either request code, but only with RESULT_OK and a non-null
        // "new_post" extra. A tab fragment that has not been created yet does not receive the
        // post.
        if (requestCode == 1001 || requestCode == 1003) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                ShequPost newPost = (ShequPost) data.getParcelableExtra("new_post");
                if (newPost != null) {
                    if (homeTwoFragment != null) {
                        com.galderix.kit.ui.home.fragment.community.HomeTwoFragment f2 = homeTwoFragment;
                        f2.prependPost(newPost);
                    }
                    if (homeFourFragment != null) {
                        homeFourFragment.insertPostAtTop(newPost);
                    }
                }
            }
        }
    }
    
    // The window feature and the exit shared-element callback are set before super.onCreate, ahead
    // of any content being set.
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        getWindow().requestFeature(13);
        // 注册过渡共享元素回调（在 super 之前）
        setExitSharedElementCallback(new com.galderix.kit.ui.home.HomeSharedElementCallback());
        getWindow().setSharedElementsUseOverlay(false);
        super.onCreate(savedInstanceState);
        // In minors mode the activity leaves before inflating anything, so binding,
        // navigationRecord and the badge fields all stay null.
        if (AppUtils.isMinorsMode(this)) {
            LogUtils.info("系统未成年人模式已开启，重定向到 ToolBoxActivity", "HomeActivity");
            Intent intent = new Intent(this, ToolBoxActivity.class);
            // The notification-permission flag is passed on only if the caller asked for it and
            // notifications are still not allowed.
            boolean needNotifPermission = getIntent().getBooleanExtra("request_notification_permission", false)
                    && !NotificationHelper.canPostNotifications(this);
            intent.putExtra("request_notification_permission", needNotifPermission);
            startActivity(intent);
            finish();
            return;
        }

        AppUtils.setupStatusBar(this);

        // Each required child view is looked up by id. A missing one throws an exception naming
        // the resource, so a mismatched layout fails here at once rather than later on a null.
        View root = getLayoutInflater().inflate(2131558452, null, false);
        RelativeLayout rootLayout = (RelativeLayout) root;
        RelativeLayout relativeLayout1 = (RelativeLayout) ViewFinder.findChildView(2131362592, root);
        if (relativeLayout1 == null) throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(2131362592)));
        RelativeLayout relativeLayout2 = (RelativeLayout) ViewFinder.findChildView(2131362593, root);
        if (relativeLayout2 == null) throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(2131362593)));
        LinearLayout linearLayout1 = (LinearLayout) ViewFinder.findChildView(2131362594, root);
        if (linearLayout1 == null) throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(2131362594)));
        ExpandTextView expandTextView = (ExpandTextView) ViewFinder.findChildView(2131362595, root);
        if (expandTextView == null) throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(2131362595)));
        ScrollView scrollView = (ScrollView) ViewFinder.findChildView(2131362596, root);
        if (scrollView == null) throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(2131362596)));
        RelativeLayout relativeLayout3 = (RelativeLayout) ViewFinder.findChildView(2131362598, root);
        if (relativeLayout3 == null) throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(2131362598)));
        RelativeLayout relativeLayout4 = (RelativeLayout) ViewFinder.findChildView(2131362599, root);
        if (relativeLayout4 == null) throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(2131362599)));
        ImageView imageView1 = (ImageView) ViewFinder.findChildView(2131362600, root);
        if (imageView1 == null) throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(2131362600)));
        TextView textView1 = (TextView) ViewFinder.findChildView(2131362601, root);
        if (textView1 == null) throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(2131362601)));
        LinearLayout linearLayout2 = (LinearLayout) ViewFinder.findChildView(2131362602, root);
        if (linearLayout2 == null) throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(2131362602)));
        ImageView imageView2 = (ImageView) ViewFinder.findChildView(2131362603, root);
        if (imageView2 == null) throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(2131362603)));
        LinearLayout linearLayout3 = (LinearLayout) ViewFinder.findChildView(2131362604, root);
        if (linearLayout3 == null) throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(2131362604)));
        TextView textView2 = (TextView) ViewFinder.findChildView(2131362605, root);
        if (textView2 == null) throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(2131362605)));
        LinearLayout linearLayout4 = (LinearLayout) ViewFinder.findChildView(2131362606, root);
        if (linearLayout4 == null) throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(2131362606)));
        ImageView imageView3 = (ImageView) ViewFinder.findChildView(2131362607, root);
        if (imageView3 == null) throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(2131362607)));
        LinearLayout linearLayout5 = (LinearLayout) ViewFinder.findChildView(2131362608, root);
        if (linearLayout5 == null) throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(2131362608)));
        TextView textView3 = (TextView) ViewFinder.findChildView(2131362609, root);
        if (textView3 == null) throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(2131362609)));
        ShapeableImageView shapeableImageView = (ShapeableImageView) ViewFinder.findChildView(2131362611, root);
        if (shapeableImageView == null) throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(2131362611)));
        TextView textView4 = (TextView) ViewFinder.findChildView(2131362612, root);
        if (textView4 == null) throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(2131362612)));
        // The image viewer and the tab container are only checked to exist here. They are not
        // passed to ProfileBinding; dallaRa is fetched again further down, and the container is
        // used through R.id.tab_container.
        if ((DallaRa) ViewFinder.findChildView(R.id.image_watcher, root) == null) throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(R.id.image_watcher)));
        if ((FragmentContainerView) ViewFinder.findChildView(R.id.tab_container, root) == null) throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(R.id.tab_container)));
        BottomNavigationView bottomNavigationView = (BottomNavigationView) ViewFinder.findChildView(2131362893, root);
        if (bottomNavigationView == null) throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(2131362893)));
        TextView textView5 = (TextView) ViewFinder.findChildView(2131362934, root);
        if (textView5 == null) throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(2131362934)));
        View plainView = ViewFinder.findChildView(2131363079, root);
        if (plainView == null) throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(2131363079)));
        // setContentView uses the same root that these views were found in, so every reference
        // held in binding belongs to the view tree on screen.
        binding = new ProfileBinding(rootLayout, relativeLayout1, relativeLayout2, linearLayout1, expandTextView, scrollView,
                relativeLayout3, relativeLayout4, imageView1, textView1, linearLayout2, imageView2, linearLayout3, textView2,
                linearLayout4, imageView3, linearLayout5, textView3, shapeableImageView, textView4, bottomNavigationView,
                textView5, plainView);
        setContentView(rootLayout);
        
        // 备注列表尚未为当前用户加载时，请求备注列表
        User user = new UserManager(this).loadUser();
        // The remark list is requested only for a logged-in user whose remarks have not already
        // been loaded. RemarkCache.lastUserId holds the id they were loaded for, so reopening the
        // screen as the same user skips the request.
        if (user != null && user.getId() != null && user.getU_token() != null) {
            Integer loadedUserId = RemarkCache.lastUserId;
            if (loadedUserId == null || !loadedUserId.equals(user.getId())) {
                Integer userId = user.getId();
                HashMap params = new HashMap<>();
                params.put("u_token", user.getU_token());
                params.put("timestamp", AppUtils.getTimestamp());
                // The sign is computed over u_token and timestamp. It goes into the request body
                // and is also sent as the "sign" header; the response goes to ApiCallback together
                // with the user id.
                String sign = AppUtils.createSign(params);
                ApiCallback call = ApiCallback.postJson(AppUtils.buildRequestBody(sign, params));
                Request.Builder request = (Request.Builder) call.target;
                request.url("https://api.app.example/user/get_remark_list");
                request.addHeader("sign", sign);
                call.enqueue(new ApiCallback(userId, 1));
            }
        }

// 初始化导航记录，用于跟踪当前 Tab
        // The default ViewModelProvider key is used, so the NavigationRecord in this activity's
        // store is shared with any lookup that uses the default key, and it survives
        // configuration changes.
        navigationRecord = new ViewModelProvider(this).get(NavigationRecord.class);
        // === 自定义 BottomNavigationView 角标 ===
        ((BottomNavigationView) binding.loadingView).setElevation(0f);
        // The bar's first child is its menu view, and child index 2 is the middle of the five
        // items, the one that gets the custom badge.
        BottomNavigationMenuView menuView = (BottomNavigationMenuView) ((BottomNavigationView) binding.loadingView).getChildAt(0);
        // The badge layout is inflated with menuView as parent but not attached, so its own layout
        // params can be copied and re-centred before it is added to the item.
        final BottomNavigationItemView extendedItemView = (BottomNavigationItemView) menuView.getChildAt(2);
        LayoutInflater inflater = LayoutInflater.from(this);
        View badgeView = inflater.inflate(2131558666, menuView, false);
        navBadgeView = badgeView;
        navBadgeDot   = badgeView.findViewById(R.id.badge_dot);
        navBadgeText  = badgeView.findViewById(R.id.badge_text);
        navBadgeImage = (ImageView) badgeView.findViewById(R.id.badge_image);

        FrameLayout.LayoutParams badgeParams = new FrameLayout.LayoutParams(
                badgeView.getLayoutParams());
        badgeParams.gravity = Gravity.CENTER;

        extendedItemView.setShifting(false);
        // Because the middle item is not checkable, tapping it never makes it the selected tab.
        // Its own click listener, ActionClickListener3 kind 10, handles the tap instead.
        extendedItemView.setCheckable(false);
        extendedItemView.addView(badgeView, badgeParams);

        extendedItemView.setOnClickListener(new ActionClickListener3(this,
                badgeView, 10));

        ((BottomNavigationView) binding.loadingView).setOnItemSelectedListener(this);
        ((BottomNavigationView) binding.loadingView).setOnItemReselectedListener( new com.galderix.kit.ui.home.HomeActivityCallback(this,6));

        // 初始化角标可见性
        updateBadgeVisibility(IssuePostPublisher.publishing);

        // 注册当前首页，供 IssuePostPublisher 回调
        IssuePostPublisher.homeRef =
                (activityHolder == null ? null : new WeakReference<>(activityHolder));
        
        
        
        
        // DallaRa gets this activity as its loader, so each picture it shows is fetched through
        // loadImage.
        dallaRa = (DallaRa) findViewById(R.id.image_watcher);
        dallaRa.setOnPictureLongPressListener(new com.galderix.kit.ui.home.HomeActivityCallback(this,0));
        dallaRa.setLoader(this);
        dallaRa.setIndexProvider(null);
View backgroundView =binding.backgroundView;
        // Six colour stops run top to bottom: the first and last use one resource colour and the
        // four middle stops share another.
        int[] gradientColors = {
                getColor(2131100545),
                getColor(2131100550),
                getColor(2131100550),
                getColor(2131100550),
                getColor(2131100550),
                getColor(2131100545)
        };
                AppUtils.setGradientBackground(
                        backgroundView,
                        GradientDrawable.Orientation.TOP_BOTTOM,
                        gradientColors
                );
        // Viewer state changes go to DispatchAdapter kind 17.
        dallaRa.setOnStateChangedListener(new DispatchAdapter(this,17));
        
        // 初始化 Fragment，优先用最新状态，其次用记录
        String restoredTab = null;
        // The tab key from saved state wins. Next comes the ViewModel record, which outlives
        // configuration changes, and with neither of them the home tab is used.
        if (savedInstanceState != null) {
            restoredTab = savedInstanceState.getString("state_current_tab");
        }
        if (restoredTab == null) {
            restoredTab = navigationRecord.currentTab.getValue();
        }
        
        // Only one tab fragment is created and committed here. The showHome… methods create the
        // others on first use, apart from the inbox tab, which is pre-added below.
        if (restoredTab == null) {
            // 无记录时默认首页
            navigationRecord.setCurrentTab("homeOneFragment");
            homeOneFragment = new HomeOneFragment();
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // replace clears whatever fragments are already in tab_container, such as ones the
            // FragmentManager restored, before adding the new instance under its tag.
            transaction.replace(R.id.tab_container, homeOneFragment, getString(2132017746));
            transaction.commit();
            AppUtils.setupStatusBar(this);
        } else {
            navigationRecord.setCurrentTab(restoredTab);
            switch (restoredTab) {
                case "homeTwoFragment":
                    homeTwoFragment = new HomeTwoFragment();
                    FragmentManager fragmentManager2 = getSupportFragmentManager();
                    FragmentTransaction transaction2 = fragmentManager2.beginTransaction();
                    transaction2.replace(R.id.tab_container, homeTwoFragment, getString(2132017744));
                    transaction2.commit();
                    AppUtils.setupStatusBar(this);
                    break;
                case "homeThreeFragment":
                    homeThreeFragment = new HomeThreeFragment();
                    FragmentManager fragmentManager3 = getSupportFragmentManager();
                    FragmentTransaction transaction3 = fragmentManager3.beginTransaction();
                    transaction3.replace(R.id.tab_container, homeThreeFragment, getString(2132017747));
                    transaction3.commit();
                    AppUtils.setupStatusBar(this);
                    break;
                case "homeFourFragment":
                    homeFourFragment = new HomeFourFragment();
                    FragmentManager fragmentManager4 = getSupportFragmentManager();
                    FragmentTransaction transaction4 = fragmentManager4.beginTransaction();
                    transaction4.replace(R.id.tab_container, homeFourFragment, getString(2132017748));
                    transaction4.commit();
                    AppUtils.setupStatusBar(this);
                    break;
                // The default case covers "homeOneFragment" and any unknown key, both of which
                // fall back to the home tab.
                default:
                    homeOneFragment = new HomeOneFragment();
                    FragmentManager fragmentManager0 = getSupportFragmentManager();
                    FragmentTransaction transaction0 = fragmentManager0.beginTransaction();
                    transaction0.replace(R.id.tab_container, homeOneFragment, getString(2132017746));
                    transaction0.commit();
                    AppUtils.setupStatusBar(this);
                    break;
            }
            // Only the matching bar item is marked as checked here. The fragment was already
            // committed above, so the listener's switch logic is not needed.
            int targetItemId;
            switch (restoredTab) {
                case "homeTwoFragment":
                    targetItemId = R.id.bn_community;
                    break;
                case "homeFourFragment":
                    targetItemId = R.id.bn_profile;
                    break;
                case "homeThreeFragment":
                    targetItemId = R.id.bn_inbox;
                    break;
                default:
                    targetItemId = R.id.bn_home;
                    break;
            }
            ((BottomNavigationView) binding.loadingView).getMenu().findItem(targetItemId).setChecked(true);
        }
        
        // 预先添加并隐藏 homeThreeFragment
        if (homeThreeFragment == null) {
            // When the restored tab was not the inbox, the inbox fragment is added hidden in its
            // own commit. A later showHomeThreeFragment finds it non-null and just shows it.
            homeThreeFragment = new HomeThreeFragment();
            FragmentManager fragmentManager5 = getSupportFragmentManager();
            FragmentTransaction transaction5 = fragmentManager5.beginTransaction();
            transaction5.add(R.id.tab_container, homeThreeFragment, getString(2132017747));
            transaction5.hide(homeThreeFragment);
            transaction5.commit();
        }
        
      ((RelativeLayout) binding.chipContainer).setOnClickListener(  new com.galderix.kit.ui.home.HomeMenuToggleListener(this,0));
      binding.avatarImage.setOnClickListener( new com.galderix.kit.ui.home.HomeMenuToggleListener(this,1));
// === 启动后恢复未完成的发布任务 ===
        if (!IssuePostPublisher.publishing) {
            Context ctx = getApplicationContext();
            PendingIssuePost task = null;
            if (ctx != null) {
                // A pending post is stored as JSON under key "task" in the "pending_issue_post"
                // preferences, and it is read only while no publish is running.
                String taskJson = ctx.getApplicationContext()
                        .getSharedPreferences("pending_issue_post", 0)
                        .getString("task", null);
                if (taskJson != null && !taskJson.isEmpty()) {
                    // JSON that cannot be parsed removes the stored task, so the same bad entry is
                    // not read again on the next start.
                    try {
                        task = PendingPostCleaner.gson.fromJson(taskJson, PendingIssuePost.class);
                    } catch (Exception e) {
                        PendingPostCleaner.clearPendingPost(ctx);
                    }
                }
            }
            // A task is resumed only when a logged-in user has a token. In every other case the
            // stored task is cleared.
            if (task != null) {
                User loggedUser = new UserManager(ctx).loadUser();
                if (loggedUser != null && loggedUser.getU_token() != null) {
                    // A task with no saved token is accepted. A task whose token differs from the
                    // logged-in token is discarded, and so is any task when nobody is logged in.
                    if (task.userToken == null || task.userToken.equals(loggedUser.getU_token())) {
                        // 由保存的 uri 重新构建图片列表
                        ArrayList<Image> imageList = new ArrayList<>();
                        // Null and empty paths are dropped. For example, ["a", "", null] rebuilds
                        // into a list of a single Image.
                        if (task.imagePaths != null) {
                            ArrayList<String> uris =
                                    task.imagePaths;
                            for (String uri : uris) {
                                if (uri != null && !uri.isEmpty()) {
                                    imageList.add(new Image(uri));
                                }
                            }
                        }
                        LogUtils.info("恢复未完成的发布任务, 图片:" + imageList.size(), "IssuePostPublisher");
                        // The resumed post is published with the application context, so its
                        // upload is not tied to this activity instance.
                        IssuePostPublisher.publishPost(
                                ctx, task.content,
                                task.plateId,
                                task.plateName,
                                task.plateImg,
                                imageList
                        );
                    } else {
                        PendingPostCleaner.clearPendingPost(ctx);
                    }
                } else {
                    PendingPostCleaner.clearPendingPost(ctx);
                }
            }
        }
    // Selecting the inbox item through the bar calls onNavigationItemSelected, which shows the
    // pre-added inbox fragment and records its key.
    if (getIntent() != null && getIntent().getBooleanExtra("go_information_tab", false)) {
            ((BottomNavigationView) binding.loadingView).setSelectedItemId(R.id.bn_inbox);
        }
        AppUtils.setupStatusBar(this);

        AppUtils.setupNavigationBar(this);

        // The back callback is registered with this activity as its lifecycle owner, so it is
        // removed when the activity is destroyed.
        HomeTaskRunnable backTask = new HomeTaskRunnable(this, 1);
        getOnBackPressedDispatcher().addCallback(this, new W_2(true, backTask, 9));

        // Private and system messages are requested on every create, each with its own adapter for
        // the results.
        MessageSyncHelper.requestPrivateMessages(this, new ActionRouter(HomeActivity.this, 19), false);
        MessageSyncHelper.requestSystemMessages(this, new CallbackAdapter(HomeActivity.this,17));

        // 注册未读消息监听器
        if (unreadListener != null) {
            // The shared list is copy-on-write and is checked for the listener first, so it is
            // never added twice.
            CopyOnWriteArrayList list = LoginStatusManager.unreadListeners;
            if (!list.contains(unreadListener)) {
                list.add(unreadListener);
            }
        } else {
            List messageTypes = LoginStatusManager.messageTypes;
        }

        LogUtils.info("HomeActivity onCreate 注册监听器完成，当前共 "
                + LoginStatusManager.unreadListeners.size() + " 个监听器", "UnreadBadge");
    }
    
    /**
     * 保存当前 Tab 状态，用于 Activity 被系统回收后恢复
     */
    @Override
    public final void onSaveInstanceState(Bundle outState) {
        // The key is saved only when navigationRecord exists and holds a value; onCreate reads it
        // back under "state_current_tab". With a minors-mode early exit the record is null and
        // nothing is saved.
        super.onSaveInstanceState(outState);
        NavigationRecord record = this.navigationRecord;
        if (record != null) {
            String recordedTab = record.currentTab.getValue();
            if (recordedTab != null) {
                outState.putString("state_current_tab", recordedTab);
            }
        }
    }
    
    @Override
    public final void onDestroy() {
        super.onDestroy();
        // homeRef is cleared only while it still points at this holder, so a newer home screen
        // that has already registered stays registered.
        if (IssuePostPublisher.currentHome() == activityHolder) {
            IssuePostPublisher.homeRef = null;
        }
        // 移除未读消息监听器
        if (unreadListener != null) {
            // Removing the listener balances the add in onCreate. If that add never happened, the
            // remove simply finds nothing.
            LoginStatusManager.unreadListeners.remove(unreadListener);
        } else {
            List messageTypes = LoginStatusManager.messageTypes;
        }
    }
    


@Override
    public final void onResume() {
        super.onResume();
        
        // 每次回到主页检查是否开启青少年模式，若已开启则重定向到 ToolBoxActivity
        if (AppUtils.isMinorsMode(this)) {
            // This runs on every resume, so turning on minors mode while the app is in the
            // background redirects the user the next time this screen returns.
            LogUtils.info("系统未成年人模式已开启，重定向到 ToolBoxActivity", "HomeActivity.onResume");
            Intent intent = new Intent(this, ToolBoxActivity.class);
            // As in onCreate, the permission request is forwarded only if it was asked for and
            // notifications are still blocked.
            boolean needNotifPermission = getIntent().getBooleanExtra("request_notification_permission", false)
                    && !NotificationHelper.canPostNotifications(this);
            intent.putExtra("request_notification_permission", needNotifPermission);
            startActivity(intent);
            finish();
            return;
        }

        // 创建通知渠道
        NotificationHelper.createChannels(this);
        
        // 仅在 intent 带 request_notification_permission 标志时申请一次通知权限
        if (!permissionRequested && getIntent().getBooleanExtra("request_notification_permission", false)) {
            // The flag is set before checking, so the request is made at most once per instance
            // even if the user denies it and the activity resumes again.
            permissionRequested = true;
            // The permission result goes to ApiCallback kind 9. When notifications are already
            // allowed, the channels are created again instead.
            if (!NotificationHelper.canPostNotifications(this)) {
                XXPermissions.with(this)
                    .permission(Manifest.permission.POST_NOTIFICATIONS)
                    .request(new ApiCallback(HomeActivity.this, 9));
            } else {
                NotificationHelper.createChannels(this);
            }
        }
        // 分享链接（MainActivity.handleDeepLink）带来的帖子或用户，首页显示后打开一次
        if (AppUtils.postId > 0) AppUtils.openPost(this, AppUtils.postId, data -> { });
        // A positive static post id opens that post, and a positive user id opens
        // UserDetailsActivity. A value of 0 means nothing is waiting.
        if (AppUtils.userId > 0) startActivity(new Intent(this, com.galderix.kit.ui.UserDetailsActivity.class).putExtra("id", AppUtils.userId));
        // Both ids are reset after use, so a shared link is opened only once. For example, postId
        // 42 opens its post and the next resume sees 0.
        AppUtils.postId = AppUtils.userId = 0;
        // onResume already runs on the main thread, so runOnUiThread runs HomeTaskRunnable kind 0
        // straight away, before the config fetch below.
        runOnUiThread(new HomeTaskRunnable(this, 0));
// 首次回到主页时初始化配置
        if (!initDone) {
            // initDone is set before the fetch, so even a failed fetch is not retried on later
            // resumes of this instance.
            initDone = true;
            AppConfigManager.fetch(this, null, false);
        }
    }
}
