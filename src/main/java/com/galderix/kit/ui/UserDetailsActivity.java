/*
 * Shows a user profile. onCreate binds one large layout into a DetailLayoutHolder, reads the id,
 * avatar and name extras, and starts signed POST requests for the profile, badges, posts, comments
 * and the avatar and wallpaper listings. Each request fills a parameter map, signs it with
 * AppUtils.createSign, passes the signature to AppUtils.buildRequestBody and sends it again as a
 * "sign" header, then hands the reply to a callback object that holds this activity. pageViews is
 * the pager's shared page list: addPage and removePage change it and then call refreshTabs, which
 * rebuilds the adapter and tab titles from it. The share dialog, the follow button and the
 * own-profile styling all restyle views held in binding.
 */
package com.galderix.kit.ui;

import androidx.core.view.ViewCompat;

import okhttp3.Request;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.W_2;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.donkingliang.consecutivescroller.ConsecutiveScrollerLayout;
import com.donkingliang.consecutivescroller.ConsecutiveViewPager;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.xiaomi.push.service.I0_2;
import com.galderix.kit.R;
import com.galderix.kit.adapter.ActionClickListener3;
import com.galderix.kit.adapter.PostsListAdapter;
import com.galderix.kit.adapter.ViewPagerAdapter;
import com.galderix.kit.adapter.WallpaperAdapter;
import com.galderix.kit.base.BaseActivity;
import com.galderix.kit.base.ExpandTextView;
import com.galderix.kit.bean.ShequPost;
import com.galderix.kit.bean.ShequPostPl;
import com.galderix.kit.bean.User;
import com.galderix.kit.dallara.DallaRa;
import com.galderix.kit.ui.message.MessageActivity;
import com.galderix.kit.utils.ApiCallback;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.LogUtils;
import com.galderix.kit.utils.PostActionBinder;
import com.galderix.kit.utils.RemarkCache;
import com.galderix.kit.utils.RichTextUrlUtils;
import com.galderix.kit.utils.UserManager;
import app.click.ClickDispatcher2;
import app.screens.DetailLayoutHolder;
import edge.WindowEdgeHelper;
import listener.DismissListener;
import app.json.editor.CallbackDispatcher;
import app.dallara.callbacks.ImageLoader;
import app.dallara.callbacks.SecretToggleCallback;
import app.adapter.MultiTypeAdapter;
import splash.SplashTarget;
import views.ViewFinder;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Profile screen for the user id passed in the "id" extra. Posts and comments pages are always at
 * pager indices 0 and 1; avatar and wallpaper pages are appended after them by addPage. Implements
 * ImageLoader so the DallaRa loads its pictures through loadImage.
 */
public class UserDetailsActivity extends BaseActivity implements ImageLoader {
    public static final int DEFAULT_INDEX = 0;
    /**
     * removePost notifies this list's adapter only when both the list and its adapter are
     * non-null.
     */
    public ShimmerRecyclerView shimmerList;
    /**
     * onDestroy releases this adapter's listeners and clears the field.
     */
    public PostsListAdapter adapter;
    /**
     * Profile id from the "id" extra, 0 when the extra is missing. It is compared with the
     * logged-in user's id to choose own-profile styling, and showShareDialog returns early when it
     * is not positive.
     */
    public int userId;
    public User user;
    /**
     * Set only when the "headImg" extra is present: it is that extra passed through
     * RichTextUrlUtils.convertMediaUrls. The share dialog prefers it when non-empty and otherwise
     * converts headImgUrl again.
     */
    public String avatarUrl;
    /**
     * Raw "headImg" extra, possibly null; openMessage forwards it unchanged.
     */
    public String headImgUrl;
    /**
     * Raw "name" extra, possibly null; displayName holds the same value with null turned into "".
     */
    public String userName;
    public MultiTypeAdapter badgeAdapter;
    /**
     * openMessage refuses to open a chat when blocked is true and mutualFollow is false; any other
     * combination of the two flags lets the chat open.
     */
    public boolean blocked;
    public boolean mutualFollow;
    public DetailLayoutHolder binding;
    /**
     * Picture viewer found by R.id.image_watcher. removeComment and removePost close it when it is
     * visible.
     */
    public DallaRa dallaRa;
    /**
     * Ordered like the tabs: index 0 is the posts page, 1 the comments page, and any avatar or
     * wallpaper page follows in the order addPage ran.
     */
    public ArrayList pageViews;
    public WallpaperAdapter avatarAdapter;
    public WallpaperAdapter wallpaperAdapter;
    public View avatarPage;
    public View wallpaperPage;
    /**
     * removePost searches this list by post id and removes the first match.
     */
    public ArrayList posts;
    /**
     * removeComment searches this list by comment id and removes the first match.
     */
    public ArrayList postComments;
    public RecyclerView commentList;
    public View postsPageView = null;
    public View commentsPageView = null;
    /**
     * Page numbers start at 1 and are sent as the "page" parameter by loadPosts and loadComments.
     */
    public int postPage = 1;
    public int commentPage = 1;
    public int totalCount = 0;
    /**
     * removePage resets these counters to 1 and clears the matching item list, so a page added
     * again starts from the first page.
     */
    public int avatarPageNo = 1;
    public int wallpaperPageNo = 1;
    public final ArrayList avatarItems = new ArrayList();
    public final ArrayList wallpaperItems = new ArrayList();
    /**
     * Set by addPage and cleared by removePage together with the matching page view and adapter.
     */
    public boolean hasAvatarPage = false;
    public boolean hasWallpaperPage = false;
    /**
     * bindPost uses this instance to parse the JSON user embedded in a post.
     */
    public final Gson gson = new Gson();
    public String headline = "";
    public String displayName = "";

    /* Add user page */
    public static void addPage(UserDetailsActivity activity, String str, ArrayList arrayList) {
        // Both kinds of page use the same layout. It is inflated without a parent, so it stays
        // detached until the pager adapter shows it.
        View page = LayoutInflater.from(activity.binding.rootLayout.getContext()).inflate(2131558732, null);
        // Any type other than "avatar" is handled as the wallpaper page.
        if ("avatar".equals(str)) {
            activity.hasAvatarPage = true;
            activity.avatarPage = page;
            activity.avatarAdapter = activity.createPageAdapter(page, "avatar", arrayList);
        } else {
            activity.hasWallpaperPage = true;
            activity.wallpaperPage = page;
            activity.wallpaperAdapter = activity.createPageAdapter(page, "wallpaper", arrayList);
        }
        // The page is appended, so with only the posts and comments pages present it lands at
        // index 2, the third tab. refreshTabs then rebuilds the adapter so the new tab appears.
        activity.pageViews.add(page);
        activity.refreshTabs();
    }

    /**
     * Removes the avatar or wallpaper page and keeps the selection on the same page, or on the
     * nearest page to its left. With pages [posts, comments, avatar, wallpaper] and item 3
     * selected, removing avatar (index 2) gives 3 > 2, so the selection becomes 2, the wallpaper's
     * new index. With item 2 selected, min(2, 1) = 1 selects comments. With item 0 selected,
     * min(0, 1) keeps 0.
     */
    public static void removePage(UserDetailsActivity activity, String str) {
        View removedPage;
        if ("avatar".equals(str)) {
            removedPage = activity.avatarPage;
        } else {
            removedPage = activity.wallpaperPage;
        }
        // Nothing happens when the page was never added or was already removed. The second check
        // also covers pageViews before onCreate has created it.
        if (removedPage != null) {
            ArrayList arrayList = activity.pageViews;
            if (arrayList != null && arrayList.contains(removedPage)) {
                int indexOf = activity.pageViews.indexOf(removedPage);
                int currentItem = activity.binding.pager.getCurrentItem();
                if (currentItem > indexOf) {
                    currentItem--;
                } else {
                    currentItem = Math.min(currentItem, indexOf - 1);
                }
                // The target index is selected before the adapter swap because refreshTabs reads
                // the pager's current item and restores it after rebuilding. It is set again once
                // the list has shrunk.
                activity.binding.pager.setCurrentItem(currentItem, false);
                // All state of the removed kind is reset so that a later addPage and paging start
                // fresh.
                if ("avatar".equals(str)) {
                    activity.hasAvatarPage = false;
                    activity.avatarPage = null;
                    activity.avatarAdapter = null;
                    activity.avatarItems.clear();
                    activity.avatarPageNo = 1;
                } else {
                    activity.hasWallpaperPage = false;
                    activity.wallpaperPage = null;
                    activity.wallpaperAdapter = null;
                    activity.wallpaperItems.clear();
                    activity.wallpaperPageNo = 1;
                }
                activity.pageViews.remove(removedPage);
                activity.refreshTabs();
                activity.binding.pager.setCurrentItem(currentItem, false);
            }
        }
    }

    /**
     * DallaRa calls this once onCreate has registered the activity with setLoader. Glide loads the
     * URI into a SplashTarget that wraps the given callback.
     */
    @Override
    public final void loadImage(Context context, Uri imageUri, SecretToggleCallback callback) {
        RequestBuilder loadRequest = Glide.with(context)
                .load(imageUri);
        loadRequest.into(new SplashTarget(callback));
    }

    /**
     * Own-profile styling. The follow button becomes the edit-profile button, and the card at the
     * top gets a gradient and the membership text. Each view gets UserDetailsClickListener, whose
     * int argument picks the action it runs.
     */
    public final void styleEditButton() {
        this.binding.floatCard.setCardBackgroundColor(getColor(2131100546));
        this.binding.floatLayout.setBackground(null);
        this.binding.floatText.setText("编辑资料");
        this.binding.floatText.setTextColor(getColor(2131100542));
        this.binding.floatCard.setOnClickListener(new UserDetailsClickListener(this, 0));
        this.binding.cardView.setCardBackgroundColor(getColor(2131100470));
        AppUtils.setGradientBackground(this.binding.infoLayout, GradientDrawable.Orientation.TL_BR, new int[]{
                getColor(2131100472), getColor(2131100470)
        });
        this.binding.titleText.setText("V+开通会员享特权");
        this.binding.titleText.setTextColor(getColor(2131100559));
        this.binding.cardView.setOnClickListener(new UserDetailsClickListener(this, 1));
    }

    /**
     * Requests one page of this user's comments using the logged-in user's token, commentPage and
     * u_id. The reply goes to UserDetailsLoadCallback in mode 0; loadPosts uses mode 1 of the same
     * class.
     */
    public final void loadComments(final ShimmerRecyclerView shimmerView, final SmartRefreshLayout refreshLayout) {
        User currentUser = new UserManager(binding.rootLayout.getContext()).loadUser();
        HashMap<String, Object> params = new HashMap();
        params.put("u_token", currentUser.getU_token());
        params.put("page", this.commentPage);
        params.put("u_id", this.userId);
        params.put("timestamp", AppUtils.getTimestamp());
        // The map is signed only after every parameter has been put, because createSign reads the
        // map as it stands at this point. A key added later would not be covered by the signature.
        String signature = AppUtils.createSign(params);
        ApiCallback apiCall = ApiCallback.postJson(AppUtils.buildRequestBody(signature, params));
        // ApiCallback exposes its request builder through target. The URL and the header are set
        // on it before enqueue sends the request.
        Request.Builder request = (Request.Builder) apiCall.target;
        request.url("https://api.service.example/shequ/usercomment");
        request.addHeader("sign", signature);
        apiCall.enqueue(new UserDetailsLoadCallback(this, refreshLayout, shimmerView, 0));
    }

    /**
     * Same signed request shape as loadComments, but for the posts endpoint with postPage, and
     * with mode 1 so the shared callback handles it as the posts list.
     */
    public final void loadPosts(final ShimmerRecyclerView shimmerView, final SmartRefreshLayout refreshLayout) {
        User currentUser = new UserManager(binding.rootLayout.getContext()).loadUser();
        HashMap<String, Object> params = new HashMap();
        params.put("u_token", currentUser.getU_token());
        params.put("page", this.postPage);
        params.put("u_id", this.userId);
        params.put("timestamp", AppUtils.getTimestamp());
        String signature = AppUtils.createSign(params);
        ApiCallback apiCall = ApiCallback.postJson(AppUtils.buildRequestBody(signature, params));
        Request.Builder request = (Request.Builder) apiCall.target;
        request.url("https://api.service.example/shequ/posts");
        request.addHeader("sign", signature);
        apiCall.enqueue(new UserDetailsLoadCallback(this, refreshLayout, shimmerView, 1));
    }

    /**
     * Also posts to the posts endpoint, but sends author_id instead of u_id and puts count into
     * "p_id". onCreate pairs p_id 1 with "avatar" and p_id 5 with "wallpaper". The type and
     * pageIndex go to ActivityResponseCallback with the reply.
     */
    public final void loadPostsPage(final int count, final int pageIndex, final String type) {
        User currentUser = new UserManager(binding.rootLayout.getContext()).loadUser();
        HashMap<String, Object> params = new HashMap();
        params.put("u_token", currentUser.getU_token());
        params.put("page", pageIndex);
        params.put("p_id", count);
        params.put("author_id", this.userId);
        params.put("timestamp", AppUtils.getTimestamp());
        String signature = AppUtils.createSign(params);
        ApiCallback apiCall = ApiCallback.postJson(AppUtils.buildRequestBody(signature, params));
        Request.Builder request = (Request.Builder) apiCall.target;
        request.url("https://api.service.example/shequ/posts");
        request.addHeader("sign", signature);
        apiCall.enqueue(new ActivityResponseCallback(this, type, pageIndex));
    }

    /**
     * Both ids are sent as strings: from_user_id is the logged-in user and to_user_id is this
     * profile. UserDetailsCallbacks handles the reply; the same class also serves as the picture
     * viewer's state listener.
     */
    public final void loadUserDetails() {
        LogUtils.info("getUserDetailsRequest", "UserDetailsActivity");
        User currentUser = new UserManager(binding.rootLayout.getContext()).loadUser();
        HashMap<String, Object> params = new HashMap();
        params.put("from_user_id", String.valueOf(currentUser.getId()));
        params.put("to_user_id", String.valueOf(this.userId));
        params.put("timestamp", AppUtils.getTimestamp());
        String signature = AppUtils.createSign(params);
        ApiCallback apiCall = ApiCallback.postJson(AppUtils.buildRequestBody(signature, params));
        Request.Builder request = (Request.Builder) apiCall.target;
        request.url("https://api.service.example/user/getUser");
        request.addHeader("sign", signature);
        apiCall.enqueue(new UserDetailsCallbacks(this));
    }

    /**
     * Everything here depends on the view lookups succeeding. Only when every required view is
     * found does control reach the setup code and the final return; otherwise it falls through to
     * the throw.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setupStatusBar(this);
        // The layout is inflated without a parent and becomes the content view once the holder is
        // built.
        View root = getLayoutInflater().inflate(2131558481, null, false);
        // Look up every required view; the first one that is missing ends in the exception below.
        int id = 2131361911;
        MaterialCardView cardView = (MaterialCardView) ViewFinder.find(2131361911, root);
        if (cardView != null) {
        id = 2131361913;
        LinearLayout infoLayout = (LinearLayout) ViewFinder.find(2131361913, root);
        if (infoLayout != null) {
        id = 2131361912;
        TextView titleText = (TextView) ViewFinder.find(2131361912, root);
        if (titleText != null) {
        id = 2131361915;
        TextView subtitleText = (TextView) ViewFinder.find(2131361915, root);
        if (subtitleText != null) {
        id = 2131361916;
        LinearLayout toolLayout = (LinearLayout) ViewFinder.find(2131361916, root);
        if (toolLayout != null) {
        id = 2131361934;
        ImageView leftIcon = (ImageView) ViewFinder.find(2131361934, root);
        if (leftIcon != null) {
        id = 2131361936;
        CardView topCard = (CardView) ViewFinder.find(2131361936, root);
        if (topCard != null) {
        id = 2131361939;
        FrameLayout frameLayout = (FrameLayout) ViewFinder.find(2131361939, root);
        if (frameLayout != null) {
        id = 2131361940;
        View separatorView = ViewFinder.find(2131361940, root);
        if (separatorView != null) {
        id = 2131361941;
        RecyclerView itemList = (RecyclerView) ViewFinder.find(2131361941, root);
        if (itemList != null) {
        id = 2131361945;
        TextView labelText = (TextView) ViewFinder.find(2131361945, root);
        if (labelText != null) {
        id = 2131361946;
        LinearLayout actionLayout = (LinearLayout) ViewFinder.find(2131361946, root);
        if (actionLayout != null) {
        id = 2131361947;
        ImageView actionIcon = (ImageView) ViewFinder.find(2131361947, root);
        if (actionIcon != null) {
        id = 2131361948;
        // Some lookups, like this one, are only checked for presence; their views are not passed
        // to DetailLayoutHolder.
        if ((TextView) ViewFinder.find(2131361948, root) != null) {
        id = 2131362430;
        TextView actionText = (TextView) ViewFinder.find(2131362430, root);
        if (actionText != null) {
        id = 2131362432;
        LinearLayout footerLayout = (LinearLayout) ViewFinder.find(2131362432, root);
        if (footerLayout != null) {
        id = 2131362522;
        ShapeableImageView coverImage = (ShapeableImageView) ViewFinder.find(2131362522, root);
        if (coverImage != null) {
        id = 2131362524;
        ImageView playIcon = (ImageView) ViewFinder.find(2131362524, root);
        if (playIcon != null) {
        id = 2131362533;
        ShapeableImageView thumbImage = (ShapeableImageView) ViewFinder.find(2131362533, root);
        if (thumbImage != null) {
        id = 2131362545;
        TextView durationText = (TextView) ViewFinder.find(2131362545, root);
        if (durationText != null) {
        id = 2131362592;
        RelativeLayout overlayLayout = (RelativeLayout) ViewFinder.find(2131362592, root);
        if (overlayLayout != null) {
        id = 2131362593;
        RelativeLayout panelLayout = (RelativeLayout) ViewFinder.find(2131362593, root);
        if (panelLayout != null) {
        id = 2131362594;
        LinearLayout statusLayout = (LinearLayout) ViewFinder.find(2131362594, root);
        if (statusLayout != null) {
        id = 2131362595;
        ExpandTextView contentText = (ExpandTextView) ViewFinder.find(2131362595, root);
        if (contentText != null) {
        id = 2131362596;
        ScrollView contentScroll = (ScrollView) ViewFinder.find(2131362596, root);
        if (contentScroll != null) {
        id = 2131362598;
        if ((RelativeLayout) ViewFinder.find(2131362598, root) != null) {
        id = 2131362599;
        RelativeLayout headerLayout = (RelativeLayout) ViewFinder.find(2131362599, root);
        if (headerLayout != null) {
        id = 2131362600;
        if ((ImageView) ViewFinder.find(2131362600, root) != null) {
        id = 2131362601;
        TextView headerText = (TextView) ViewFinder.find(2131362601, root);
        if (headerText != null) {
        id = 2131362602;
        LinearLayout chipLayout = (LinearLayout) ViewFinder.find(2131362602, root);
        if (chipLayout != null) {
        id = 2131362603;
        ImageView chipIcon = (ImageView) ViewFinder.find(2131362603, root);
        if (chipIcon != null) {
        id = 2131362604;
        if ((LinearLayout) ViewFinder.find(2131362604, root) != null) {
        id = 2131362605;
        TextView chipText = (TextView) ViewFinder.find(2131362605, root);
        if (chipText != null) {
        id = 2131362606;
        LinearLayout badgeLayout = (LinearLayout) ViewFinder.find(2131362606, root);
        if (badgeLayout != null) {
        id = 2131362607;
        ImageView badgeIcon = (ImageView) ViewFinder.find(2131362607, root);
        if (badgeIcon != null) {
        id = 2131362608;
        LinearLayout menuLayout = (LinearLayout) ViewFinder.find(2131362608, root);
        if (menuLayout != null) {
        id = 2131362609;
        TextView menuText = (TextView) ViewFinder.find(2131362609, root);
        if (menuText != null) {
        id = 2131362611;
        ShapeableImageView menuImage = (ShapeableImageView) ViewFinder.find(2131362611, root);
        if (menuImage != null) {
        id = 2131362612;
        TextView metaText = (TextView) ViewFinder.find(2131362612, root);
        if (metaText != null) {
        id = 2131362615;
        if ((DallaRa) ViewFinder.find(2131362615, root) != null) {
        id = 2131362631;
        TextView metaSubText = (TextView) ViewFinder.find(2131362631, root);
        if (metaSubText != null) {
        id = 2131362636;
        CardView bottomCard = (CardView) ViewFinder.find(2131362636, root);
        if (bottomCard != null) {
        id = 2131362777;
        if ((LottieAnimationView) ViewFinder.find(2131362777, root) != null) {
        id = 2131362887;
        TextView likeText = (TextView) ViewFinder.find(2131362887, root);
        if (likeText != null) {
        id = 2131362933;
        if ((LinearLayout) ViewFinder.find(2131362933, root) != null) {
        id = 2131362934;
        TextView shareText = (TextView) ViewFinder.find(2131362934, root);
        if (shareText != null) {
        id = 2131363071;
        TextView commentText = (TextView) ViewFinder.find(2131363071, root);
        if (commentText != null) {
        id = 2131363073;
        if ((LinearLayout) ViewFinder.find(2131363073, root) != null) {
        id = 2131363126;
        SmartRefreshLayout refreshLayout = (SmartRefreshLayout) ViewFinder.find(2131363126, root);
        if (refreshLayout != null) {
        id = 2131363205;
        LinearLayout scrollerLayout = (LinearLayout) ViewFinder.find(2131363205, root);
        if (scrollerLayout != null) {
        id = 2131363207;
        TextView scrollerIcon = (TextView) ViewFinder.find(2131363207, root);
        if (scrollerIcon != null) {
        id = 2131363238;
        ConsecutiveScrollerLayout sideCard = (ConsecutiveScrollerLayout) ViewFinder.find(2131363238, root);
        if (sideCard != null) {
        id = 2131363285;
        ImageView sideIcon = (ImageView) ViewFinder.find(2131363285, root);
        if (sideIcon != null) {
        id = 2131363286;
        CardView promoCard = (CardView) ViewFinder.find(2131363286, root);
        if (promoCard != null) {
        id = 2131363287;
        CardView promoFrame = (CardView) ViewFinder.find(2131363287, root);
        if (promoFrame != null) {
        id = 2131363288;
        ImageView promoIcon = (ImageView) ViewFinder.find(2131363288, root);
        if (promoIcon != null) {
        id = 2131363410;
        TabLayout tabLayout = (TabLayout) ViewFinder.find(2131363410, root);
        if (tabLayout != null) {
        id = 2131363411;
        LinearLayout tabContainer = (LinearLayout) ViewFinder.find(2131363411, root);
        if (tabContainer != null) {
        id = 2131363485;
        RelativeLayout bottomLayout = (RelativeLayout) ViewFinder.find(2131363485, root);
        if (bottomLayout != null) {
        id = 2131363487;
        RelativeLayout extraLayout = (RelativeLayout) ViewFinder.find(2131363487, root);
        if (extraLayout != null) {
        id = 2131363488;
        LinearLayout secondaryLayout = (LinearLayout) ViewFinder.find(2131363488, root);
        if (secondaryLayout != null) {
        id = 2131363558;
        TextView extraText = (TextView) ViewFinder.find(2131363558, root);
        if (extraText != null) {
        id = 2131363843;
        if ((CardView) ViewFinder.find(2131363843, root) != null) {
        id = 2131363844;
        LinearLayout tertiaryLayout = (LinearLayout) ViewFinder.find(2131363844, root);
        if (tertiaryLayout != null) {
        id = 2131363846;
        LinearLayout bottomBar = (LinearLayout) ViewFinder.find(2131363846, root);
        if (bottomBar != null) {
        id = 2131363864;
        ConsecutiveViewPager pager = (ConsecutiveViewPager) ViewFinder.find(2131363864, root);
        if (pager != null) {
        id = 2131363876;
        MaterialCardView floatCard = (MaterialCardView) ViewFinder.find(2131363876, root);
        if (floatCard != null) {
        id = 2131363877;
        LinearLayout floatLayout = (LinearLayout) ViewFinder.find(2131363877, root);
        if (floatLayout != null) {
        id = 2131363880;
        ImageView floatIcon = (ImageView) ViewFinder.find(2131363880, root);
        if (floatIcon != null) {
        id = 2131363882;
        TextView floatText = (TextView) ViewFinder.find(2131363882, root);
        if (floatText != null) {
        // Built only after all lookups succeed. The argument order must match DetailLayoutHolder's
        // constructor, since most arguments share a type and a swap would still compile.
        this.binding = new DetailLayoutHolder((RelativeLayout) root, cardView, infoLayout, titleText, subtitleText,
                toolLayout, leftIcon, topCard, frameLayout, separatorView, itemList, labelText, actionLayout,
                actionIcon, actionText, footerLayout, coverImage, playIcon, thumbImage, durationText,
                overlayLayout, panelLayout, statusLayout, contentText, contentScroll, headerLayout, headerText,
                chipLayout, chipIcon, chipText, badgeLayout, badgeIcon, menuLayout, menuText, menuImage,
                metaText, metaSubText, bottomCard, likeText, shareText, commentText, refreshLayout,
                scrollerLayout, scrollerIcon, sideCard, sideIcon, promoCard, promoFrame, promoIcon, tabLayout,
                tabContainer, bottomLayout, extraLayout, secondaryLayout, extraText, tertiaryLayout, bottomBar,
                pager, floatCard, floatLayout, floatIcon, floatText);
        // Must run before findViewById(R.id.image_watcher) further down, because the activity's view
        // lookup only searches the content view set here.
        setContentView(this.binding.rootLayout);
        // Pushes extraLayout below the status bar by giving it a top margin equal to the bar's
        // height.
        AppUtils.setMargins(this.binding.extraLayout, 0, AppUtils.getStatusBarHeight(this.binding.rootLayout.getContext()), 0, 0);

        // The int argument selects which action the shared click listener runs for each view.
        this.binding.leftIcon.setOnClickListener(new UserDetailsClickListener(this, 6));
        this.binding.promoCard.setOnClickListener(new UserDetailsClickListener(this, 7));
        this.binding.sideIcon.setOnClickListener(new UserDetailsClickListener(this, 8));

        // A missing "id" extra gives 0. The later userId > 0 checks then skip the remark fetch,
        // and the share dialog does not open.
        this.userId = getIntent().getIntExtra("id", 0);
        String intent = getIntent().getStringExtra("headImg");
        String stringExtra = getIntent().getStringExtra("name");
        this.headImgUrl = intent;
        this.userName = stringExtra;
        this.displayName = stringExtra == null ? "" : stringExtra;

        // Can be null when nobody is logged in. The user and its id are both checked before the
        // comparison.
        User user = new UserManager(this).loadUser();
        //判断是否是自己 如果是自己的资料则改变关注那个为编辑
        if (user != null && user.getId() != null && user.getId().intValue() == userId) {
            styleEditButton();
        }

        ShapeableImageView coverImageView = binding.coverImage;
        // These transition names let a shared-element transition match the avatar and back views.
        ViewCompat.setTransitionName(coverImageView, "avatar_shared");
        ViewCompat.setTransitionName(binding.leftIcon, "avatar_back_shared");
        binding.coverImage.setOnClickListener(new UserDetailsClickListener(this, 3));
        // Images load only when the "headImg" extra was given. Without it avatarUrl stays null,
        // and the share dialog falls back to converting headImgUrl.
        if (intent != null) {
            this.avatarUrl = RichTextUrlUtils.convertMediaUrls(intent);
            Glide.with(this).load(this.avatarUrl).into(this.binding.coverImage);
            Glide.with(this).load(RichTextUrlUtils.convertMediaUrls(intent)).into(this.binding.thumbImage);
            // The same converted URL is also loaded into playIcon as a blurred image.
            AppUtils.loadBlurImage(this.binding.playIcon, this, RichTextUrlUtils.convertMediaUrls(intent));
        }

        // Shows the cached remark for this user when there is one, otherwise the name extra, with
        // null turned into "".
        this.binding.likeText.setText(RemarkCache.getRemark(this, Integer.valueOf(this.userId), stringExtra == null ? "" : stringExtra));
        int statusBarHeight = AppUtils.getStatusBarHeight(this.binding.rootLayout.getContext());
        // Top margin is 50 dp plus the status bar height. For example, if 50 dp is 150 px and the
        // bar is 72 px, the margin is 222 px.
        AppUtils.setMargins(this.binding.tertiaryLayout, 0, AppUtils.dpToPx(this.binding.rootLayout.getContext(), 50.0F) + statusBarHeight, 0, 0);
        // The gradient is applied only for another user's profile, because styleEditButton has
        // already cleared floatLayout's background on one's own profile.
        if (user == null || user.getId() == null || user.getId().intValue() != this.userId) {
            AppUtils.setGradientBackground(this.binding.floatLayout, GradientDrawable.Orientation.TL_BR, new int[]{
                    this.binding.rootLayout.getContext().getColor(2131100472),
                    this.binding.rootLayout.getContext().getColor(2131100470)
            });
        }
        this.binding.scrollerLayout.setOnVerticalScrollChangeListener(new UserDetailsCallback(this, 4));

        // The profile request is sent on every create. The remark fetch below also needs a
        // positive id and a logged-in user.
        loadUserDetails();
        if (this.userId > 0) {
            User currentUser = new UserManager(this).loadUser();
            if (currentUser != null && currentUser.getId() != null) {
                RemarkCache.fetchRemark(this, this.userId, new UserDetailsCallback(this, 3));
            }
        }
        // The same list instance goes to the adapter and to MultiResponseCallback, so the callback
        // can fill the list the adapter reads.
        ArrayList badges = new ArrayList();
        badgeAdapter = new MultiTypeAdapter(3, badges);
        // One intent, carrying u_id, is shared by badge item clicks and the frame click.
        Intent intent1 = new Intent(this, BadgeActivity.class);
        intent1.putExtra("u_id", this.userId);
        this.badgeAdapter.itemClickListener = new CallbackDispatcher(this, intent1, 9);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        binding.itemList.setLayoutManager(linearLayoutManager);
        binding.itemList.setAdapter(badgeAdapter);
        binding.frameLayout.setOnClickListener(new ActionClickListener3(this, intent1, 5));

        binding.frameLayout.setVisibility(View.GONE);

        // The badge request sends only u_id and the timestamp, with no user token, signed the same
        // way as the other requests.
        HashMap<String, Object> params = new HashMap();
        params.put("u_id", this.userId);
        params.put("timestamp", AppUtils.getTimestamp());
        String signature = AppUtils.createSign(params);
        ApiCallback badgeCall = ApiCallback.postJson(AppUtils.buildRequestBody(signature, params));
        Request.Builder badgeRequest = (Request.Builder) badgeCall.target;
        badgeRequest.url("https://api.service.example/badge/user");
        badgeRequest.addHeader("sign", signature);
        badgeCall.enqueue(new MultiResponseCallback(this, badges, 1));
        User currentUser = new UserManager(this).loadUser();
        // Computed again here and passed to both DialogClickListener instances so each knows
        // whether this is the viewer's own profile.
        final boolean isCurrentUser = currentUser != null && currentUser.getId() != null
                && currentUser.getId().intValue() == userId;
        binding.toolLayout.setOnClickListener(new DialogClickListener(this, isCurrentUser, 0));
        binding.footerLayout.setOnClickListener(new DialogClickListener(this, isCurrentUser, 1));

        // Keeps both starting pages alive; refreshTabs later raises the limit to the full page
        // count.
        this.binding.pager.setOffscreenPageLimit(2);
        LayoutInflater inflater = LayoutInflater.from(this.binding.rootLayout.getContext());
        // The posts and comments pages are separate inflations of the same layout, each with its
        // own ShimmerRecyclerView. Their loads start before the pages are attached to the pager,
        // and both share binding.refreshLayout.
        this.postsPageView = inflater.inflate(2131558725, null);
        ShimmerRecyclerView postsRecyclerView =
                (ShimmerRecyclerView) this.postsPageView.findViewById(R.id.shimmerList);
        loadPosts(postsRecyclerView, this.binding.refreshLayout);
        this.commentsPageView = inflater.inflate(2131558725, null);
        ShimmerRecyclerView commentsRecyclerView =
                (ShimmerRecyclerView) this.commentsPageView.findViewById(R.id.shimmerList);
        loadComments(commentsRecyclerView, this.binding.refreshLayout);

        // Posts come first and comments second, matching the tab titles set just below and the
        // order refreshTabs expects.
        this.pageViews = new ArrayList();
        this.pageViews.add(this.postsPageView);
        this.pageViews.add(this.commentsPageView);
        this.binding.pager.setAdapter(new ViewPagerAdapter(UserDetailsActivity.this.pageViews));
        this.binding.pager.addOnPageChangeListener(new PageSelectedListener(this, 0));
        // setupWithViewPager creates one tab per page, so tabs 0 and 1 exist for the title calls
        // that follow.
        this.binding.tabLayout.setupWithViewPager(this.binding.pager);
        this.binding.tabLayout.getTabAt(0).setText("帖子");
        this.binding.tabLayout.getTabAt(1).setText("评论");
        // Pull-to-refresh and load-more share the UserDetailsCallback class, told apart by codes
        // 11 and 12.
        this.binding.refreshLayout.setOnRefreshListener(new UserDetailsCallback(this, 11));
        this.binding.refreshLayout.setOnLoadMoreListener(new UserDetailsCallback(this, 12));
        this.binding.refreshLayout.setOnMultiListener(new NoOpPageListener(this, 0));
        // Page 1 of the avatar and wallpaper listings is requested here, each with its own p_id.
        loadPostsPage(1, 1, "avatar");
        loadPostsPage(5, 1, "wallpaper");

        // The picture viewer is found on the activity's content view. It gets this activity as its
        // loader, a long-press listener and a state listener; its index provider is set to null.
        this.dallaRa = (DallaRa) findViewById(R.id.image_watcher);
        this.dallaRa.setOnPictureLongPressListener(new UserDetailsCallback(this, 1));
        this.dallaRa.setLoader(this);
        this.dallaRa.setIndexProvider(null);
        this.dallaRa.setOnStateChangedListener(new UserDetailsCallbacks(this));
        // Because the activity is passed as the lifecycle owner, the back callback is removed when
        // the activity is destroyed.
        getOnBackPressedDispatcher().addCallback(this, new W_2(this, 4));
        // Returning here skips the missing-view throw that follows the nested checks.
        return;
        }}}}}}}}}}
        }}}}}}}}}}
        }}}}}}}}}}
        }}}}}}}}}}
        }}}}}}}}}}
        }}}}}}}}}}
        }}}}}}}}}}
        // Reached only when a lookup returned null. id then holds that view's resource id, and its
        // name goes into the exception message.
        String resourceName = root.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onDestroy() {
        // Listeners are released and the reference dropped before the superclass finishes
        // destroying the activity.
        if (adapter != null) {
            adapter.releaseListeners();
            adapter = null;
        }
        super.onDestroy();
    }

    /**
     * Linear search by id that removes only the first match; comments with a null id are skipped.
     * For example, with ids [4, 7, 9], removing 7 deletes index 1 and notifies the adapter of
     * position 1. The picture viewer is closed whenever it is visible, even when no comment
     * matched.
     */
    public final void removeComment(int commentId) {
        if (postComments != null) {
            for (int index = 0; index < postComments.size(); index++) {
                ShequPostPl shequPostPl = (ShequPostPl) postComments.get(index);
                if (shequPostPl.getId() != null && shequPostPl.getId().intValue() == commentId) {
                    postComments.remove(index);
                    if (commentList != null && commentList.getAdapter() != null) {
                        commentList.getAdapter().notifyItemRemoved(index);
                    }
                    break;
                }
            }
        }
        View view = this.dallaRa;
        if (view != null && view.getVisibility() == View.VISIBLE) {
            this.dallaRa.close();
        }
    }

    /**
     * Works like removeComment, but searches posts and notifies shimmerList's adapter at the
     * position that was removed.
     */
    public final void removePost(int postId) {
        if (posts != null) {
            for (int index = 0; index < posts.size(); index++) {
                ShequPost shequPost = (ShequPost) posts.get(index);
                if (shequPost.getId() != null && shequPost.getId().intValue() == postId) {
                    posts.remove(index);
                    if (shimmerList != null && shimmerList.getAdapter() != null) {
                        shimmerList.getAdapter().notifyItemRemoved(index);
                    }
                    break;
                }
            }
        }
        View view = this.dallaRa;
        if (view != null && view.getVisibility() == View.VISIBLE) {
            this.dallaRa.close();
        }
    }

    /**
     * Blocked accounts can be messaged only when the follow is mutual. Otherwise the raw id, head
     * image and name extras are forwarded to MessageActivity; note the lowercase "headimg" key.
     */
    public final void openMessage() {
        if (blocked && !mutualFollow) {
            AppUtils.showToast(this, "该账号已被封禁，仅互相关注可私信");
            return;
        }
        Intent intent = new Intent(this, MessageActivity.class);
        intent.putExtra("id", userId);
        intent.putExtra("headimg", headImgUrl);
        intent.putExtra("name", userName);
        startActivity(intent);
    }

    /**
     * Replaces the pager adapter with a new one over pageViews and sets the offscreen limit to the
     * page count so every page stays alive. setupWithViewPager recreates the tabs, so all titles
     * are set again here.
     */
    public final void refreshTabs() {
        int currentItem = this.binding.pager.getCurrentItem();
        this.binding.pager.setAdapter(new ViewPagerAdapter(UserDetailsActivity.this.pageViews));
        this.binding.pager.setOffscreenPageLimit(UserDetailsActivity.this.pageViews.size());
        this.binding.tabLayout.setupWithViewPager(this.binding.pager);
        int tabCount = this.binding.tabLayout.getTabCount();
        this.binding.tabLayout.getTabAt(0).setText("帖子");
        if (tabCount > 1) {
            this.binding.tabLayout.getTabAt(1).setText("评论");
        }
        // Pages after the first two are titled by identity with avatarPage or wallpaperPage. With
        // pages [posts, comments, wallpaper], tab 2 gets the wallpaper title. A page matching
        // neither keeps the title the adapter gives it.
        for (int i = 2; i < tabCount; i++) {
            View view = (View) UserDetailsActivity.this.pageViews.get(i);
            if (view == this.avatarPage) {
                this.binding.tabLayout.getTabAt(i).setText("头像");
            } else if (view == this.wallpaperPage) {
                this.binding.tabLayout.getTabAt(i).setText("壁纸");
            }
        }
        // Restores the selection captured before the rebuild, because replacing the adapter can
        // move it.
        this.binding.pager.setCurrentItem(currentItem);
    }

    /**
     * Fills the post preview views from one post. The author is parsed from the JSON string the
     * post holds.
     */
    public final void bindPost(Context context, ShequPost post) {
        Type type = new UserTypeToken().getType();
        User postUser = (User) this.gson.fromJson(post.getUser(), type);
        // The file count comes from the URI list when present, otherwise from getFiles(),
        // otherwise it stays 0. For example, three URIs show "/3" and keep chipLayout visible;
        // exactly one hides it.
        int total = 0;
        if (post.getFile_list_uri() != null) {
            total = post.getFile_list_uri().size();
        } else if (post.getFiles() != null) {
            total = post.getFiles();
        }
        I0_2.y(postUser, Glide.with(context), 100, 100)
                .into(this.binding.menuImage);
        RemarkCache.bindRemark(context, this.binding.metaText, postUser.getId(), postUser.getName());
        this.binding.chipLayout.setVisibility(total == 1 ? View.GONE : View.VISIBLE);
        this.binding.menuText.setText("/" + total);
        AppUtils.bindContent(this.binding.contentScroll,
                this.binding.contentText, this.binding.overlayLayout, this.binding.panelLayout, post.getContent());
        this.binding.headerText.setText(AppUtils.formatCount(post.getLike()));
        this.binding.chipText.setText(AppUtils.formatCount(post.getPosts()));
        // PostClickListener2 receives the post, and its int argument picks the action for each
        // view.
        this.binding.chipIcon.setOnClickListener(new PostClickListener2(this, post, 0));
        this.binding.menuLayout.setOnClickListener(new PostClickListener2(this, post, 1));
        this.binding.statusLayout.setOnClickListener(new PostClickListener2(this, post, 2));
        // The like icon and count are refreshed from the post's state before the like click
        // handler is attached.
        PostActionBinder.updateLikeView(this.binding.badgeIcon, this.binding.headerText, post, false);
        this.binding.badgeLayout.setOnClickListener(new ClickDispatcher2(this, context, post, 14));
    }

    /**
     * Shows the items in a three-column grid. The returned adapter wraps the list passed in, and
     * addPage stores it as the avatar or wallpaper adapter.
     */
    public final WallpaperAdapter createPageAdapter(View view, String type, ArrayList items) {
        ShimmerRecyclerView shimmerRecyclerView = (ShimmerRecyclerView) view.findViewById(R.id.shimmerList);
        this.binding.rootLayout.getContext();
        shimmerRecyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        WallpaperAdapter wallpaperAdapter = new WallpaperAdapter(items, type,
                this.binding.rootLayout.getContext());
        // Item clicks go through CallbackDispatcher with the page type, so one handler serves both
        // page kinds.
        wallpaperAdapter.clickListener = new CallbackDispatcher(this, type, 10);
        shimmerRecyclerView.setAdapter(wallpaperAdapter);
        return wallpaperAdapter;
    }

    /**
     * Builds and shows the profile share and action dialog. It does nothing when there is no
     * positive user id or the activity is finishing, so no dialog is shown over a closing screen.
     */
    public final void showShareDialog() {
        if (userId <= 0 || isFinishing()) {
            return;
        }
        final User currentUser = new UserManager(this).loadUser();
        final boolean isCurrentUser = currentUser != null && currentUser.getId() != null
                && currentUser.getId().intValue() == userId;
        base.BaseActivity ds = new base.BaseActivity(this);
        ds.requestWindowFeature(Window.FEATURE_NO_TITLE);
        ds.setContentView(2131558599);
        ds.setCancelable(true);
        ds.setCanceledOnTouchOutside(true);
        DismissListener insetsListener = new DismissListener(6);
        Window window = ds.getWindow();
        // The edge-to-edge preference defaults to on from Android 10 (API 29, Q) and off below it.
        // It is read twice with the same key and default, so the window setup and the insets
        // listener agree.
        SharedPreferences sharedPreferences = getSharedPreferences("window_preferences", MODE_PRIVATE);
        WindowEdgeHelper.apply(
                window,
                sharedPreferences.getBoolean(
                        "edge_to_edge_enabled",
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q),
                null);

        View decor = window.getDecorView();
        DismissListener systemInsetsListener =
                getSharedPreferences("window_preferences", MODE_PRIVATE).getBoolean(
                        "edge_to_edge_enabled",
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                        ? insetsListener
                        : null;
        // Installs the insets listener only when edge-to-edge is enabled; passing null otherwise
        // leaves the decor view without one.
        ViewCompat.setOnApplyWindowInsetsListener(decor, systemInsetsListener);
        ImageView avatarView = (ImageView) ds.findViewById(R.id.coverImage);
        TextView usernameText = (TextView) ds.findViewById(R.id.likeText);
        ImageView closeButton = (ImageView) ds.findViewById(R.id.btnClose);
        LinearLayout editProfileButton = (LinearLayout) ds.findViewById(R.id.btnEditProfile);
        LinearLayout followButton = (LinearLayout) ds.findViewById(R.id.btnFollow);
        LinearLayout blockButton = (LinearLayout) ds.findViewById(R.id.btnBlock);
        LinearLayout decoratedBorder = (LinearLayout) ds.findViewById(R.id.decoratedBorder);
        // Each decorated border is optional in the layout, so every lookup is null-checked before
        // its gradient is applied.
        if (decoratedBorder != null) {
            decoratedBorder.setBackground(new GradientDrawable(
                    GradientDrawable.Orientation.TL_BR,
                    new int[]{-14234369, -15089922, -15353090}));
        }
        LinearLayout decoratedBorder2 = (LinearLayout) ds.findViewById(R.id.decoratedBorder2);
        if (decoratedBorder2 != null) {
            decoratedBorder2.setBackground(new GradientDrawable(
                    GradientDrawable.Orientation.TL_BR,
                    new int[]{-10950633, -13310191, -15538680}));
        }
        LinearLayout decoratedBorder3 = (LinearLayout) ds.findViewById(R.id.decoratedBorder3);
        if (decoratedBorder3 != null) {
            decoratedBorder3.setBackground(new GradientDrawable(
                    GradientDrawable.Orientation.TL_BR,
                    new int[]{-535466, -78290, -15587}));
        }
        LinearLayout decoratedBorder4 = (LinearLayout) ds.findViewById(R.id.decoratedBorder4);
        if (decoratedBorder4 != null) {
            decoratedBorder4.setBackground(new GradientDrawable(
                    GradientDrawable.Orientation.TL_BR,
                    new int[]{-11800955, -12851836, -13706109}));
        }
        LinearLayout decoratedBorder5 = (LinearLayout) ds.findViewById(R.id.decoratedBorder5);
        if (decoratedBorder5 != null) {
            decoratedBorder5.setBackground(new GradientDrawable(
                    GradientDrawable.Orientation.TL_BR,
                    new int[]{getColor(2131100472), getColor(2131100470)}));
        }
        if (avatarView != null) {
            // Prefers the converted avatar URL and falls back to converting headImgUrl when
            // avatarUrl is null or empty. The image is limited to 100 by 100 pixels.
            String shareAvatarPath = (this.avatarUrl != null && !this.avatarUrl.isEmpty()) ? this.avatarUrl : RichTextUrlUtils.convertMediaUrls(this.headImgUrl);
            Glide
                    .with(this)
                    .load(shareAvatarPath)
                    .override(100, 100)
                    .into(avatarView);
        }
        if (usernameText != null) {
            String fallbackName = this.userName != null ? this.userName : "";
            // The remark lookup is keyed by the logged-in user's id (null when logged out) and
            // this profile's id, and falls back to the name or "".
            String displayName = RemarkCache.getRemarkOrDefault(
                    currentUser == null ? null : currentUser.getId(),
                    this.userId,
                    fallbackName);
            usernameText.setText(displayName);
        }
        TextView userIdText = (TextView) ds.findViewById(R.id.shareUserId);
        if (userIdText != null) {
            // Shows the id with a leading "#", for example "#1024" for user 1024.
            userIdText.setText("#" + userId);
            userIdText.setOnClickListener(new UserDetailsClickListener(this, 2));
        }
        if (closeButton != null) {
            closeButton.setOnClickListener(new ActionClickListener(ds, 8));
        }
        if (editProfileButton != null) {
            editProfileButton.setVisibility(isCurrentUser ? View.GONE : View.VISIBLE);
            editProfileButton.setOnClickListener(new UserDetailsDialogClickListener(this, ds, 0));
        }
        // On one's own profile the edit button's parent row and the first divider are hidden as
        // well as the button itself.
        if (isCurrentUser && editProfileButton != null) {
            View parent = (View) editProfileButton.getParent();
            if (parent != null) {
                parent.setVisibility(View.GONE);
            }
            View divider = ds.findViewById(R.id.dialog_line1);
            if (divider != null) {
                divider.setVisibility(View.GONE);
            }
        }
        if (followButton != null) {
            followButton.setVisibility(isCurrentUser ? View.GONE : View.VISIBLE);
            followButton.setOnClickListener(new UserDetailsDialogClickListener(this, ds, 1));
        }
        if (blockButton != null) {
            blockButton.setVisibility(isCurrentUser ? View.GONE : View.VISIBLE);
            blockButton.setOnClickListener(new UserDetailsDialogClickListener(this, ds, 2));
        }
        // Recomputed with the same fallback rules as the avatar and name above, so the share
        // actions receive what the dialog shows.
        final String sharePhotoPath =
                avatarUrl != null && !avatarUrl.isEmpty()
                        ? avatarUrl
                        : RichTextUrlUtils.convertMediaUrls(headImgUrl);
        final String shareName = this.userName != null ? this.userName : "";
        final String shareDisplayName = RemarkCache.getRemarkOrDefault(
                currentUser == null ? null : currentUser.getId(),
                this.userId,
                shareName);

        int[] shareButtonIds = new int[]{
                R.id.btnWechat, R.id.btnMoments, R.id.btnQQ, R.id.btnQZone, R.id.btnCopyApp};
        ArrayList<View> animatedActionViews = new ArrayList<>();
        // Share buttons missing from the layout are skipped. Each button found gets a listener
        // carrying its own id, the name and the photo path.
        for (int buttonId : shareButtonIds) {
            View btn = ds.findViewById(buttonId);
            if (btn != null) {
                btn.setOnClickListener(
                        new UserDetailsMenuClickListener(this,
                                ds,
                                buttonId,
                                shareDisplayName,
                                sharePhotoPath));
                animatedActionViews.add(btn);
            }
        }

        ArrayList<View> dialogActionViews = new ArrayList<>();
        if (editProfileButton != null && editProfileButton.getVisibility() == View.VISIBLE) {
            dialogActionViews.add(editProfileButton);
        }
        if (followButton != null && followButton.getVisibility() == View.VISIBLE) {
            dialogActionViews.add(followButton);
        }
        if (blockButton != null && blockButton.getVisibility() == View.VISIBLE) {
            dialogActionViews.add(blockButton);
        }
        // Share buttons animate first, then whichever of the edit, follow and block buttons are
        // visible; on one's own profile only share buttons animate.
        animatedActionViews.addAll(dialogActionViews);

        float[] delays = new float[animatedActionViews.size()];
        for (int i = 0; i < delays.length; i++) {
            // Delays start at 150 and grow by 20 per view. For example, five share buttons plus
            // three action buttons get 150, 170, … 290.
            delays[i] = 150 + i * 20;
        }
        AppUtils.playStaggeredAnimation(animatedActionViews.toArray(new View[0]), delays);
        ds.show();
    }

    /**
     * Following shows the muted card with the mutual or one-way label. Otherwise the gradient and
     * the follow label are restored, using the same colors onCreate applies to other users'
     * profiles.
     */
    public final void updateFollowButton(boolean following, boolean mutualFollow) {
        if (following) {
            this.binding.floatCard.setCardBackgroundColor(getColor(2131100546));
            this.binding.floatLayout.setBackground(null);
            this.binding.floatText.setText(mutualFollow ? "互相关注" : "已关注");
            this.binding.floatText.setTextColor(getColor(2131100542));
            return;
        }
        this.binding.floatCard.setCardBackgroundColor(getColor(2131100470));
        AppUtils.setGradientBackground(this.binding.floatLayout, GradientDrawable.Orientation.TL_BR, new int[]{
                getColor(2131100472), getColor(2131100470)
        });
        this.binding.floatText.setText("关注");
        this.binding.floatText.setTextColor(getColor(2131100559));
    }
}
