/*
 * Shows resources of the current resourceType, either as one swipeable page per category or, for
 * emoji, as one list, and lets the user open a post's detail card and an image viewer. onCreate
 * requires every layout view and a logged-in user, wires the listeners, then calls setupTabs and
 * reload in that order. setupTabs rebuilds either the parallel per-tab lists, whose entry i
 * belongs to category i, or the emoji fields. fetchResources posts a signed page request with
 * page, category and already loaded IDs; onTabResult and onEmojiResult replace or append the
 * returned items and record their IDs.
 */
package com.galderix.kit.ui.tools;

import androidx.recyclerview.widget.RecyclerView;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import com.bumptech.glide.Glide;

import okhttp3.Request;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.viewpager.widget.ViewPager;

import app.dallara.callbacks.ImageLoader;
import app.dallara.callbacks.SecretToggleCallback;
import androidx.core.content.ContextCompat;
import logging.ErrorLogger;
import screens.ActivityFindResourceBinding;
import splash.SplashTarget;
import views.ViewFinder;

import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.tabs.TabLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.galderix.kit.R;
import com.galderix.kit.adapter.ShequPostAdapter;
import com.galderix.kit.adapter.WallpaperAdapter;
import com.galderix.kit.adapter.ViewPagerAdapter;
import com.galderix.kit.base.BaseActivity;
import com.galderix.kit.base.ExpandTextView;
import com.galderix.kit.bean.ShequPost;
import com.galderix.kit.bean.User;
import com.galderix.kit.dallara.DallaRa;
import com.galderix.kit.utils.ApiCallback;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.RemarkCache;
import com.galderix.kit.utils.UserManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Screen listing avatar or emoji resources. Non-emoji types get one ViewPager page per category.
 * Emoji mode uses a single list placed in contentContainer. The activity is also the image loader
 * for dallaRa.
 */
public class FindResourceActivity extends BaseActivity implements ImageLoader {

    /**
     * Assigned in onCreate only after every required view has been found, so it is null if that
     * lookup chain throws.
     */
    public ActivityFindResourceBinding binding;
    /**
     * Shared parser; showPost uses it to turn a post's user field, which holds a JSON string, into
     * a User.
     */
    public final com.google.gson.Gson gson = new com.google.gson.Gson();
    public User user;
    /**
     * The list showPost indexes into; showPost does nothing while it is null or the index is
     * outside it.
     */
    public ArrayList posts;
    public ArrayList resourceList;
    public boolean loading;

    /**
     * The image viewer taken from the content view in onCreate; it loads its pictures through this
     * activity's loadImage and gets first say on the back key.
     */
    public DallaRa dallaRa;

    /**
     * Tab i of the paged mode shows categories[i], and the same string is sent as the category
     * parameter for that tab, so six entries give six tabs and pages.
     */
    public static final String[] avatarCategories = {"全部", "男生", "女生", "动漫", "情侣", "闺蜜"};
    /**
     * Used by setupTabs and fetchResources for every non-avatar type in paged mode; the emoji type
     * itself never reaches that path and fetches without a category.
     */
    public static final String[] emojiCategories = {"全部", "人物", "二次元", "自由", "自然风光", "游戏", "创意设计"};

    /**
     * Chooses the branch in reload and fetchResources, so it must match the type setupTabs last
     * built; with a paged type but emoji-mode state, pages is empty and fetchResources fails on
     * pages.get.
     */
    public String resourceType = "avatar"; // "avatar" or "emoji"
    public PopupWindow popupWindow;

    // 分类 TabLayout 相关
    public final java.util.ArrayList tabViews = new java.util.ArrayList();
    /**
     * These lists and tabViews are filled together in the setupTabs loop and cleared together
     * before it, so they always have equal size and the same index refers to one category in all
     * of them.
     */
    public final java.util.ArrayList refreshLayouts = new java.util.ArrayList();
    public final java.util.ArrayList recyclerViews = new java.util.ArrayList();
    public final java.util.ArrayList postLists = new java.util.ArrayList();
    public final java.util.ArrayList adapters = new java.util.ArrayList();
    public final java.util.ArrayList pages = new java.util.ArrayList(); // 每个分类独立页码
    /**
     * Each entry is the list of post IDs for that tab; fetchResources joins it with commas into
     * the loadedIds parameter.
     */
    public final java.util.ArrayList loadedIdLists = new java.util.ArrayList(); // 每个分类已加载的ID列表
    /**
     * Only cleared in setupTabs; nothing else in this activity reads or writes it.
     */
    public final android.util.SparseArray viewCache = new android.util.SparseArray();
    /**
     * Stays false in emoji mode because that branch of setupTabs returns before the flag is set.
     */
    public boolean initialized = false; // 标志位：分类页面是否已初始化完成
    public int selectedTab = 0; // 默认选中第一个分类（全部）

    /**
     * Builds the binding by hand: each required view is looked up in turn, and the first one that
     * is missing aborts creation with an exception naming its resource.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setupStatusBar(this);

        // 手动绑定布局，缺少必需视图时抛出异常
        View rootView = getLayoutInflater().inflate(2131558447, null, false);
        // missingId is always set to the ID about to be checked, so when a lookup returns null and
        // control falls out of the nesting, it names the failing view; e.g. if contentContainer is
        // found but detailCard is not, missingId is still 2131362014 at the throw.
        int missingId = 2131361904;
        LinearLayout contentContainer = (LinearLayout) ViewFinder.find(2131361904, rootView);
        if (contentContainer != null) {
            missingId = 2131362014;
            CardView detailCard = (CardView) ViewFinder.find(2131362014, rootView);
            if (detailCard != null) {
                missingId = 2131362070;
                ImageView detailCloseButton = (ImageView) ViewFinder.find(2131362070, rootView);
                if (detailCloseButton != null) {
                    missingId = 2131362207;
                    ImageView cardCloseButton = (ImageView) ViewFinder.find(2131362207, rootView);
                    if (cardCloseButton != null) {
                        missingId = 2131362592;
                        RelativeLayout contentLayout = (RelativeLayout) ViewFinder.find(2131362592, rootView);
                        if (contentLayout != null) {
                            missingId = 2131362593;
                            RelativeLayout contentFooter = (RelativeLayout) ViewFinder.find(2131362593, rootView);
                            if (contentFooter != null) {
                                missingId = 2131362595;
                                ExpandTextView contentText = (ExpandTextView) ViewFinder.find(2131362595, rootView);
                                if (contentText != null) {
                                    missingId = 2131362596;
                                    ScrollView contentScroll = (ScrollView) ViewFinder.find(2131362596, rootView);
                                    if (contentScroll != null) {
                                        missingId = 2131362597;
                                        ImageView storageButton = (ImageView) ViewFinder.find(2131362597, rootView);
                                        if (storageButton != null) {
                                            missingId = 2131362598;
                                            RelativeLayout closeButton = (RelativeLayout) ViewFinder.find(2131362598, rootView);
                                            if (closeButton != null) {
                                                missingId = 2131362599;
                                                RelativeLayout profileLayout = (RelativeLayout) ViewFinder.find(2131362599, rootView);
                                                if (profileLayout != null) {
                                                    missingId = 2131362600;
                                                    ImageView filterButton = (ImageView) ViewFinder.find(2131362600, rootView);
                                                    if (filterButton != null) {
                                                        missingId = 2131362603;
                                                        ImageView likeButton = (ImageView) ViewFinder.find(2131362603, rootView);
                                                        if (likeButton != null) {
                                                            missingId = 2131362604;
                                                            LinearLayout typeLayout = (LinearLayout) ViewFinder.find(2131362604,
                                                                    rootView);
                                                            if (typeLayout != null) {
                                                                missingId = 2131362610;
                                                                LinearLayout switchTypeButton = (LinearLayout) ViewFinder.find(2131362610,
                                                                        rootView);
                                                                if (switchTypeButton != null) {
                                                                    missingId = 2131362611;
                                                                    ShapeableImageView avatarImage = (ShapeableImageView) ViewFinder.find(2131362611,
                                                                            rootView);
                                                                    if (avatarImage != null) {
                                                                        missingId = 2131362612;
                                                                        TextView nameText = (TextView) ViewFinder.find(2131362612,
                                                                                rootView);
                                                                        if (nameText != null) {
                                                                            missingId = 2131362615;
                                                                            // This lookup is only checked for presence. The
                                                                            // dallaRa field is fetched again with
                                                                            // findViewById after setContentView.
                                                                            if ((DallaRa) ViewFinder.find(2131362615, rootView)
                                                                                    != null) {
                                                                                // Unlike the other lookups, missingId is not set
                                                                                // before this one; the else branch further down sets
                                                                                // it to this button's ID when the DallaRa lookup
                                                                                // succeeded but the button is missing.
                                                                                ImageView avatarPreviewButton = (ImageView) ViewFinder.find(2131362628,
                                                                                        rootView);
                                                                                if (avatarPreviewButton != null) {
                                                                                    // The root view of the layout must be a
                                                                                    // RelativeLayout, otherwise this cast throws before
                                                                                    // the binding is built.
                                                                                    RelativeLayout root = (RelativeLayout) rootView;
                                                                                    missingId = 2131363079;
                                                                                    View maskView = ViewFinder.find(2131363079, rootView);
                                                                                    if (maskView != null) {
                                                                                        missingId = 2131363410;
                                                                                        TabLayout tabLayout = (TabLayout) ViewFinder.find(2131363410,
                                                                                                rootView);
                                                                                        if (tabLayout != null) {
                                                                                            missingId = 2131363864;
                                                                                            ViewPager viewPager = (ViewPager) ViewFinder.find(2131363864,
                                                                                                    rootView);
                                                                                            if (viewPager != null) {
                                                                                                // Reached only when every lookup above returned a
                                                                                                // view, so each binding field is non-null from here
                                                                                                // on.
                                                                                                binding = new ActivityFindResourceBinding(root, contentContainer,
                                                                                                        detailCard, detailCloseButton, cardCloseButton,
                                                                                                        contentLayout, contentFooter, contentText,
                                                                                                        contentScroll, storageButton, closeButton,
                                                                                                        profileLayout, filterButton, likeButton,
                                                                                                        typeLayout, switchTypeButton, avatarImage,
                                                                                                        nameText, avatarPreviewButton, maskView,
                                                                                                        tabLayout, viewPager);
                                                                                                // Must precede the findViewById call below, which
                                                                                                // searches the content view set here.
                                                                                                setContentView(root);

                                                                                                // 检查用户是否已登录
                                                                                                UserManager userManager = new UserManager(this);
                                                                                                // The login check runs before any listener or
                                                                                                // request is set up; fetchResources reads the user's
                                                                                                // token and would fail with no user.
                                                                                                user = userManager.loadUser();
                                                                                                if (user == null) {
                                                                                                    Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
                                                                                                    finish();
                                                                                                    return;
                                                                                                }

                                                                                                // 设置状态栏适配
                                                                                                AppUtils.setMargins(binding.contentContainer, 0,
                                                                                                        AppUtils.getStatusBarHeight(binding.root.getContext()), 0, 0);

                                                                                                // 初始化 DallaRa
                                                                                                dallaRa = (DallaRa) findViewById(2131362615);
                                                                                                // dallaRa calls back into load() on this
                                                                                                // activity for each image it shows.
                                                                                                dallaRa.setLoader(this);
                                                                                                dallaRa.setIndexProvider(null); // 不显示页码指示器
                                                                                                // Long presses on a picture in the viewer go to a
                                                                                                // ResourceListListener bound to this activity.
                                                                                                dallaRa.setOnPictureLongPressListener(new ResourceListListener(this));

                                                                                                // 背景渐变色
                                                                                                int[] gradientColors = {
                                                                                                        getColor(R.color.f_color_eafff4),
                                                                                                        getColor(R.color.f_color_b0f0e0),
                                                                                                        getColor(R.color.f_color_b0f0e0),
                                                                                                        getColor(R.color.f_color_b0f0e0),
                                                                                                        getColor(R.color.f_color_b0f0e0),
                                                                                                        getColor(R.color.f_color_eafff4)};
                                                                                                AppUtils.setGradientBackground(binding.maskView,
                                                                                                        GradientDrawable.Orientation.TOP_BOTTOM, gradientColors);

                                                                                                // Viewer state changes are reported to an
                                                                                                // ImageSaveCallback bound to this activity.
                                                                                                dallaRa.setOnStateChangedListener(new ImageSaveCallback(this));

                                                                                                // Every button gets its own
                                                                                                // FindResourceClickListener that differs only by the
                                                                                                // integer passed with it; the codes 0 to 8 are each
                                                                                                // used once across these five lines and the four
                                                                                                // card lines below.
                                                                                                binding.closeButton.setOnClickListener(new FindResourceClickListener(this, 6));
                                                                                                binding.filterButton.setOnClickListener(new FindResourceClickListener(this, 7));
                                                                                                binding.switchTypeButton.setOnClickListener(new FindResourceClickListener(this, 8));
                                                                                                binding.likeButton.setOnClickListener(new FindResourceClickListener(this, 0));
                                                                                                binding.storageButton.setOnClickListener(new FindResourceClickListener(this, 1));

                                                                                                // Neither layout consumes clicks, so taps on them
                                                                                                // are not swallowed by these overlays.
                                                                                                binding.profileLayout.setClickable(false);
                                                                                                binding.maskView.setClickable(false);

                                                                                                // 处理返回按键
                                                                                                getOnBackPressedDispatcher().addCallback(this,
                                                                                                        new androidx.activity.OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (!dallaRa.handleBackPressed()) finish();
            }
        });

                                                                                                binding.cardCloseButton.setOnClickListener(new FindResourceClickListener(this, 2));
                                                                                                binding.avatarPreviewButton.setOnClickListener(new FindResourceClickListener(this, 3));
                                                                                                binding.detailCloseButton.setOnClickListener(new FindResourceClickListener(this, 4));
                                                                                                binding.detailCard.setOnClickListener(new FindResourceClickListener(this, 5));

                                                                                                // 为 TabLayout 内容设置内边距
                                                                                                View child = binding.tabLayout.getChildAt(0);
                                                                                                if (child instanceof ViewGroup) {
                                                                                                    ViewGroup tabGroup = (ViewGroup) child;
                                                                                                    // 20dp of horizontal padding with clipToPadding off
                                                                                                    // keeps the first and last tabs away from the edges
                                                                                                    // while still letting the row scroll through the
                                                                                                    // padded area.
                                                                                                    tabGroup.setPadding(AppUtils.dpToPx(this, 20.0F), 0,
                                                                                                            AppUtils.dpToPx(this, 20.0F), 0);
                                                                                                    tabGroup.setClipToPadding(false);
                                                                                                }

                                                                                                // 初始化分类页面（默认头像）
                                                                                                setupTabs(resourceType);

                                                                                                // 加载数据
                                                                                                reload();
                                                                                                // Leaves before the throw below, which is reached
                                                                                                // only on a failed lookup.
                                                                                                return;
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                } else {
                                                                                    missingId = 2131362628;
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
        // Turns the numeric ID kept in missingId into a resource name for the exception message.
        String resourceName = rootView.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * 处理分类页面的资源列表响应
     */
    public final void onTabResult(int tabIndex, java.util.ArrayList data, RefreshLayout refreshLayout, boolean isRefresh) {
        // Drops results whose tab no longer exists, for example a response that arrives after
        // setupTabs has emptied the lists.
        if (tabIndex < 0 || tabIndex >= postLists.size()) {
            return;
        }
        // All four values come from the same index of the parallel lists that setupTabs filled for
        // this tab.
        java.util.ArrayList postList = (java.util.ArrayList) postLists.get(tabIndex);
        RecyclerView.Adapter adapter = (RecyclerView.Adapter) adapters.get(tabIndex);
        ShimmerRecyclerView recyclerView = (ShimmerRecyclerView) recyclerViews.get(tabIndex);
        java.util.List loadedIds = (java.util.List) loadedIdLists.get(tabIndex);

        // An empty result turns off load-more; when isRefresh is false the tab's posts and IDs are
        // also emptied, while with isRefresh true the items already shown are kept.
        if (data.isEmpty()) {
            ((SmartRefreshLayout) refreshLayout).setEnableLoadMore(false);
            if (!isRefresh) {
                postList.clear();
                loadedIds.clear();
                if (adapter != null) adapter.notifyDataSetChanged();
                if (recyclerView != null) recyclerView.hideShimmerAdapter();
            }
        } else {
            ((SmartRefreshLayout) refreshLayout).setEnableLoadMore(true);
            // isRefresh false replaces the tab's contents, isRefresh true appends to them; in both
            // cases load-more is turned back on.
            if (!isRefresh) {
                postList.clear();
                loadedIds.clear();
            }
            // Every returned ID is recorded so the next fetchResources call for this tab sends it
            // in loadedIds.
            for (int i = 0; i < data.size(); i++) {
                loadedIds.add(((ShequPost) data.get(i)).getId());
            }
            // Only the replace path hides the shimmer, which setupTabs showed when it created the
            // page.
            if (!isRefresh) {
                postList.addAll(data);
                if (adapter != null) adapter.notifyDataSetChanged();
                if (recyclerView != null) recyclerView.hideShimmerAdapter();
            } else {
                // Appending notifies only the new range: with 20 items shown and 10 returned,
                // oldSize is 20 and positions 20 to 29 are reported as inserted.
                int oldSize = postList.size();
                postList.addAll(data);
                if (adapter != null) adapter.notifyItemRangeInserted(oldSize, data.size());
            }
        }
    }

    /**
     * 加载网络图片
     *
     * @param context  上下文
     * @param uri      图片地址
     * @param callback 加载结果回调
     */
    @Override
    public final void loadImage(Context context, Uri uri, SecretToggleCallback callback) {
        // This is called by dallaRa through setLoader(this). The result reaches callback
        // through the SplashTarget wrapper, not as a return value.
        Glide.with(context).load(uri).into(new SplashTarget(callback));
    }


    /**
     * Both branches pass isRefresh false, so the result replaces whatever list it targets rather
     * than appending.
     */
    public final void reload() {
        if ("emoji".equals(resourceType)) {
            // 刷新表情包数据
            if (refreshLayout != null) {
                // In emoji mode tabIndex is ignored by fetchResources; when the emoji list has not
                // been built, refreshLayout is null and nothing is fetched.
                fetchResources(refreshLayout, 0, false);
            }
        } else {
            // 刷新第一个分类的数据
            if (!refreshLayouts.isEmpty()) {
                // Always the first category, whichever tab is currently selected.
                fetchResources((RefreshLayout) refreshLayouts.get(0), 0, false);
            }
        }
    }

    // === 分类 TabLayout 相关 ===

    /**
     * 设置分类 Tabs
     */
    public final void setupTabs(String type) {
        // Set true again only at the end of the paged branch, once every page and the pager
        // adapter are in place.
        initialized = false;

        // 清空 ViewPager 的适配器，防止旧视图残留
        binding.viewPager.setAdapter(null);
        binding.viewPager.removeAllViews();

        // 清空所有列表
        tabViews.clear();
        // Clearing all lists together restarts their indices at 0 for the categories built below.
        refreshLayouts.clear();
        recyclerViews.clear();
        postLists.clear();
        adapters.clear();
        pages.clear();
        loadedIdLists.clear();
        viewCache.clear();

        // 清空 TabLayout
        binding.tabLayout.removeAllTabs();

        // 清空帖子列表容器（移除旧的 RefreshLayout）
        if (refreshLayout != null && binding.contentContainer.indexOfChild(refreshLayout) >= 0) {
            binding.contentContainer.removeView(refreshLayout);
        }
        // Nulling the emoji fields lets reload and onEmojiResult skip the emoji view whenever the
        // paged mode is active.
        refreshLayout = null;
        recyclerView = null;
        adapter = null;

        // 清空表情包数据
        emojiPosts = new java.util.ArrayList<>();
        // Each rebuild starts the emoji feed at page 1 with no loaded IDs.
        emojiPage = 1;
        emojiLoadedIds.clear();

        // Emoji mode replaces the tab strip, pager and detail card with a single list added to
        // contentContainer.
        if ("emoji".equals(type)) {
            // 表情包模式：隐藏 TabLayout 和 ViewPager，使用单独的 refreshLayout
            binding.tabLayout.setVisibility(View.GONE);
            binding.viewPager.setVisibility(View.GONE);
            binding.detailCard.setVisibility(View.GONE);

            // 创建 RefreshLayout
            View refreshLayoutView = LayoutInflater.from(this).inflate(R.layout.layout_find_resource_list, null);
            refreshLayoutView.setLayoutParams(new android.widget.LinearLayout.LayoutParams(
                    android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
                    android.widget.LinearLayout.LayoutParams.MATCH_PARENT
            ));

            // 获取 RefreshLayout 和 RecyclerView
            this.refreshLayout = refreshLayoutView.findViewById(R.id.refresh_layout);
            recyclerView = refreshLayoutView.findViewById(R.id.recycler_view);

            // 配置 RecyclerView
            recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            recyclerView.setHasFixedSize(true);
            recyclerView.setItemViewCacheSize(20);
            // 130dp of bottom padding with clipToPadding off lets the last item scroll clear of
            // the bottom edge while items still draw into that space.
            recyclerView.setPadding(0, 0, 0, AppUtils.dpToPx(this, 130.0F)); // 设置底部间距
            recyclerView.setClipToPadding(false);

            // 创建帖子列表
            emojiPosts = new java.util.ArrayList<>();
            adapter = new ShequPostAdapter(this, emojiPosts);
            adapter.callback = new ResourceListListener(this);

            // 设置 RecyclerView
            recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), 1, false));
            recyclerView.setAdapter(adapter);
            // The placeholder stays until onEmojiResult hides it on the first replacing result.
            recyclerView.showShimmerAdapter();

            // 设置 RefreshLayout 监听器
            refreshLayout.setOnRefreshListener(new ResourceListListener(this));
            refreshLayout.setOnLoadMoreListener(new ResourceListListener(this));

            // 添加到容器
            binding.contentContainer.addView(refreshLayoutView);
            // Returns before initialized is set, so in emoji mode the flag stays false.
            return;
        } else {
            // 分类模式：显示 TabLayout 和 ViewPager
            binding.tabLayout.setVisibility(View.VISIBLE);
            binding.viewPager.setVisibility(View.VISIBLE);
            binding.detailCard.setVisibility(View.VISIBLE);
        }

        // Any type other than avatar gets the emoji category names here, since the emoji type
        // already returned above.
        String[] categories = "avatar".equals(type) ? avatarCategories : emojiCategories;

        // 为每个分类创建独立的 RecyclerView
        for (int i = 0; i < categories.length; i++) {
            // 创建 Tab
            TabLayout.Tab tab = binding.tabLayout.newTab();
            // The first tab is styled bold in the accent color and the rest normal in a second
            // color, matching the tab that is selected when added.
            View customView = LayoutInflater.from(this).inflate(R.layout.layout_pagetext, null);
            TextView textView = customView.findViewById(R.id.textview_pagetext);
            if (textView != null) {
                textView.setText(categories[i]);
                if (i == 0) {
                    textView.setTextColor(ContextCompat.getColor(this, R.color.f_color_24ff96));
                    textView.setTypeface(null, android.graphics.Typeface.BOLD);
                } else {
                    textView.setTextColor(ContextCompat.getColor(this, R.color.f_color_666666));
                    textView.setTypeface(null, android.graphics.Typeface.NORMAL);
                }
                tab.setCustomView(customView);
            } else {
                // Falls back to plain tab text when the custom layout has no text view.
                tab.setText(categories[i]);
            }
            // The second argument is true only when no tab exists yet, so just the first tab is
            // added as selected.
            binding.tabLayout.addTab(tab, binding.tabLayout.getTabCount() == 0);

            // 创建页面视图
            View pageView = LayoutInflater.from(this).inflate(R.layout.layout_find_resource_list, null);
            // Set explicitly because the page is inflated without a parent and would otherwise
            // carry no layout parameters.
            pageView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            SmartRefreshLayout refreshLayout = pageView.findViewById(R.id.refresh_layout);
            ShimmerRecyclerView recyclerView = pageView.findViewById(R.id.recycler_view);

            // 配置 RecyclerView
            recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
            recyclerView.setHasFixedSize(true);
            recyclerView.setItemViewCacheSize(20);
            recyclerView.setPadding(0, 0, 0, 0);
            recyclerView.setClipToPadding(false);

            // The listener is told which tab this recycler belongs to.
            recyclerView.addOnAttachStateChangeListener(new RecyclerStateListener(this, i, recyclerView));

            // 创建帖子列表
            java.util.ArrayList posts = new java.util.ArrayList();
            // The adapter shares the list stored below in postLists, so changes that onTabResult
            // makes to that list are what the adapter shows.
            WallpaperAdapter adapter = new WallpaperAdapter(posts, type, this);
            // For example, 20 avatars fill 7 rows of 3, with 2 in the last row, while 20 items of
            // another type fill 10 rows of 2.
            int spanCount = "avatar".equals(type) ? 3 : 2; // 头像3列，其他2列
            recyclerView.setLayoutManager(new GridLayoutManager(recyclerView.getContext(), spanCount));
            recyclerView.setAdapter(adapter);

            // 启用 shimmer 动画
            recyclerView.showShimmerAdapter();

            // 设置点击监听
            if ("avatar".equals(type)) {
                adapter.clickListener = new FindResourcePagingListener(this, i);
            } else {
                adapter.callback = new ResourceListListener(this);
            }

            // 设置下拉刷新和加载更多
            refreshLayout.setOnRefreshListener(new FindResourcePagingListener(this, i));
            refreshLayout.setOnLoadMoreListener(new FindResourcePagingListener(this, i));

            // 保存视图和数据
            tabViews.add(pageView);
            refreshLayouts.add(refreshLayout);
            recyclerViews.add(recyclerView);
            postLists.add(posts);
            adapters.add(adapter);
            // Each tab starts at page 1; fetchResources sends the value stored here.
            pages.add(1);
            loadedIdLists.add(new java.util.ArrayList());
        }

        // 设置 Tab 选择监听
        binding.tabLayout.addOnTabSelectedListener(new TabSelectionHandler(this));

        // 设置 ViewPager 页面切换监听
        binding.viewPager.addOnPageChangeListener(new TabPageChangeListener(this));

        // 设置 ViewPager 适配器
        ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(tabViews);
        binding.viewPager.setAdapter(pagerAdapter);
        // Keeps one page on either side of the current one alive.
        binding.viewPager.setOffscreenPageLimit(1);

        // 标记初始化已完成
        initialized = true;
    }

    // === 表情包模式相关变量 ===
    public ShimmerRecyclerView recyclerView;
    public ShequPostAdapter adapter;
    public SmartRefreshLayout refreshLayout;
    public java.util.ArrayList emojiPosts = new java.util.ArrayList<>();
    /**
     * Sent as the page parameter for emoji requests and reset to 1 by setupTabs.
     */
    public int emojiPage = 1;
    /**
     * IDs already shown in emoji mode; onEmojiResult appends to it and fetchResources sends it as
     * loadedIds.
     */
    public final java.util.ArrayList emojiLoadedIds = new java.util.ArrayList();

    /**
     * 获取资源列表
     * 表情包无分类，其他类型按分类分页
     */
    public final void fetchResources(RefreshLayout refreshLayout, int tabIndex, boolean isRefresh) {
        // The parameters are both signed and sent as the body, so every value must be added before
        // createSign runs.
        HashMap requestParams = new HashMap();
        // Needs a non-null user, which onCreate guarantees by finishing the activity without one.
        requestParams.put("u_token", user.getU_token());
        requestParams.put("timestamp", AppUtils.getTimestamp());
        requestParams.put("resourceType", resourceType);

        // 获取页码和ID列表
        final int page;
        final java.util.List loadedIds;
        final String category;

        // Emoji requests read the single emoji page and ID list; other types read the entries of
        // the requested tab.
        if ("emoji".equals(resourceType)) {
            // 表情包：无分类
            page = emojiPage;
            loadedIds = emojiLoadedIds;
            category = null;
        } else {
            // 其他类型：有分类
            page = (Integer) pages.get(tabIndex);
            String[] categories = "avatar".equals(resourceType) ? avatarCategories : emojiCategories;
            // The range check means an index past the category array leaves out the category
            // parameter.
            category = (tabIndex >= 0 && tabIndex < categories.length) ? categories[tabIndex] : null;
            loadedIds = (java.util.List) loadedIdLists.get(tabIndex);
        }

        requestParams.put("page", page);
        if (category != null) requestParams.put("category", category);
        // The first request sends no loadedIds; later ones join the IDs with commas, e.g. IDs 12,
        // 15 and 9 become "12,15,9".
        if (!loadedIds.isEmpty()) {
            StringBuilder idsBuilder = new StringBuilder();
            for (int i = 0; i < loadedIds.size(); i++) {
                if (i > 0) idsBuilder.append(",");
                idsBuilder.append(loadedIds.get(i));
            }
            requestParams.put("loadedIds", idsBuilder.toString());
        }

        // The signature over the parameter map is used twice: in building the request body and as
        // the SIGN header.
        String token = AppUtils.createSign(requestParams);
        ApiCallback request = ApiCallback.postJson(AppUtils.buildRequestBody(token, requestParams));
        // The builder is reached through the wrapper's target field to set the endpoint and header
        // before the call is queued.
        Request.Builder builder = (Request.Builder) request.target;
        builder.url("https://api.resource-hub.example/shequ/findResource");
        builder.header("SIGN", token);
        // The request runs asynchronously; the refresh layout, tab index and isRefresh flag travel
        // with the callback so they are known when the response is handled.
        request.enqueue(new PostListResponseCallback(this, refreshLayout, tabIndex, isRefresh));
    }

    /**
     * 处理表情包列表响应
     */
    public final void onEmojiResult(java.util.ArrayList data, RefreshLayout refreshLayout,
                                    boolean isRefresh) {
        // Follows the same rules as onTabResult, applied to the single emoji list and its fields.
        if (data.isEmpty()) {
            ((SmartRefreshLayout) refreshLayout).setEnableLoadMore(false);
            if (!isRefresh) {
                emojiPosts.clear();
                emojiLoadedIds.clear();
                if (adapter != null) adapter.notifyDataSetChanged();
                if (recyclerView != null) recyclerView.hideShimmerAdapter();
            }
        } else {
            ((SmartRefreshLayout) refreshLayout).setEnableLoadMore(true);
            if (!isRefresh) {
                emojiPosts.clear();
                emojiLoadedIds.clear();
                // A replacing result also empties the adapter's user cache, which the append path
                // keeps.
                if (adapter != null) adapter.userCache.clear(); // 清空用户缓存
            }

            // 添加ID到已加载列表
            for (int i = 0; i < data.size(); i++) {
                emojiLoadedIds.add(((ShequPost) data.get(i)).getId());
            }

            // Replacing redraws the whole list and hides the shimmer; appending reports only the
            // new range, e.g. 10 new items after 30 existing ones become positions 30 to 39.
            if (!isRefresh) {
                // 一次性更新数据
                emojiPosts.addAll(data);
                if (adapter != null) adapter.notifyDataSetChanged();
                if (recyclerView != null) recyclerView.hideShimmerAdapter();
            } else {
                // 追加：新项插入到末尾
                int oldSize = emojiPosts.size();
                emojiPosts.addAll(data);
                if (adapter != null) {
                    adapter.notifyItemRangeInserted(oldSize, data.size());
                }
            }
        }
    }

    /**
     * The post whose detail showPost last displayed; it stays on the previous post when showPost
     * returns early.
     */
    public ShequPost currentPost;

    /**
     * 显示帖子详情
     */
    public final void showPost(int index) {
        // An out-of-range index or a null list leaves the card and currentPost unchanged.
        if (posts == null || index < 0 || index >= posts.size()) {
            return;
        }

        ShequPost post = (ShequPost) posts.get(index);
        currentPost = post;

        // 解析文本并设置
        AppUtils.bindContent(
                binding.contentScroll, binding.contentText,
                binding.contentLayout, binding.contentFooter,
                post.getContent() != null ? post.getContent() : ""
        );

        // 加载用户头像和姓名
        if (post.getUser() != null && !post.getUser().isEmpty()) {
            try {
                // Malformed JSON makes Gson throw, which the catch below logs instead of crashing
                // the screen.
                User postUser = gson.fromJson(post.getUser(), User.class);
                if (postUser != null) {
                    // 加载头像
                    ((com.bumptech.glide.RequestBuilder) ((com.bumptech.glide.RequestBuilder) Glide.with(this)
                            .load(postUser.getHeadimg()).override(100, 100)).centerCrop()).into(binding.avatarImage);
                    // 显示昵称
                    RemarkCache.bindRemark(this, binding.nameText, postUser.getId(), postUser.getName());
                    AppUtils.bindUser(this, postUser, binding.avatarImage, binding.nameText);
                }
            } catch (Exception e) {
                // Parse or loading errors are logged under this activity's tag and the previous
                // avatar and name stay as they were.
                ErrorLogger.log(e, new StringBuilder("解析用户信息失败: "), "FindResourceActivity");
            }
        }
    }
}
