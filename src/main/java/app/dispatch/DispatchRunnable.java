/*
 * Runs a single UI step against one object, with the step picked by an integer kind. Each instance
 * pairs one target with one kind, and run() switches on the kind to a private method that casts
 * the target and then reads or changes its views and fields directly. Those methods share nothing
 * but the two final fields. Several of them only flip flags that other classes own, such as
 * launching, rolling, isPolling and cancelled. Two of them, kinds 20 and 21, build whole pager
 * screens from a view model's cached map, or start loads when nothing is cached.
 */
package app.dispatch;

import app.core.DispatchAdapter;
import app.pager.CommunityPageListener;
import app.message2.PostLayoutManager;
import app.click.AutoScrollAdapter;
import app.input.EditTextView;

import android.app.Activity;
import android.app.Application;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Trace;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.textfield.TextInputLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.galderix.kit.adapter.PostsListAdapter;
import com.galderix.kit.adapter.PlateAdapter;
import com.galderix.kit.adapter.ViewPagerAdapter;
import com.galderix.kit.base.DebouncedFragment;
import com.galderix.kit.bean.ShequPlate;
import com.galderix.kit.ui.PageSelectedListener;
import com.galderix.kit.ui.NoOpPageListener;
import com.galderix.kit.ui.home.HomeActivity;
import com.galderix.kit.ui.home.fragment.community.CommunityCallback;
import com.galderix.kit.ui.home.fragment.community.CommunityClickListener;
import com.galderix.kit.ui.home.fragment.community.HomeTwoFragment;
import com.galderix.kit.ui.home.fragment.community.PlateResponseCallback;
import com.galderix.kit.ui.home.fragment.home.HomeOneFragment;
import com.galderix.kit.ui.home.fragment.my.HomeFourFragment;
import com.galderix.kit.ui.home.fragment.my.HomeFourCallbacks;
import com.galderix.kit.ui.message.MessageImageListActivity;
import com.galderix.kit.ui.message.MessageCallback;
import com.galderix.kit.ui.message.MessageQueryTask;
import com.galderix.kit.ui.smalltools.TopSearchActivity;
import com.galderix.kit.ui.toolbox.ConvertDialog;
import com.galderix.kit.ui.toolbox.FingerRouletteActivity;
import com.galderix.kit.ui.toolbox.RequestCallback;
import com.galderix.kit.ui.toolbox.ColorPickerActivity2;
import com.galderix.kit.ui.toolbox.DiceActivity;
import com.galderix.kit.ui.toolbox.ExpressQueryHelper;
import com.galderix.kit.ui.toolbox.SplitBillSheet;
import com.galderix.kit.utils.ApiCallback;
import okhttp3.Request;
import com.galderix.kit.utils.LogUtils;
import com.galderix.kit.utils.PendingQueue;
import com.galderix.kit.view.VerificationCodeInputView;
import com.galderix.kit.widget.AutoPollRecyclerView;
import com.galderix.kit.widget.AvatarStackView;

import java.lang.reflect.Method;
import java.nio.MappedByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;

import androidx.transition.AutoTransition;
import androidx.transition.Transition;
import androidx.transition.TransitionManager;

/**
 * Runs one of several UI tasks chosen by kind. The target must be the type that kind's method
 * casts to, or run() throws ClassCastException. Any kind outside 4..28 falls to the default
 * branch, which needs a RequestCallback target.
 */
public final class DispatchRunnable implements Runnable {

    /**
     * Chooses the branch in run(). The gaps 9 and 13 to 16 have no case, so they fall to the
     * default branch just like out-of-range values do.
     */
    private final int kind;
    /**
     * Held as Object because each kind needs a different type. For kind 19 and the default branch
     * it is a wrapper whose own target field holds the activity that is actually used.
     */
    private final Object target;

    /**
     * Nothing is checked here. A target that does not match the kind only fails when run() casts
     * it.
     */
    public DispatchRunnable(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void run() {
        // Each case calls exactly one method and then breaks, so one run() performs exactly one
        // task.
        switch (kind) {
            case 4: detachFromParent(); break;
            case 5: hideHomeOverlay(); break;
            case 6: showSearchInfo(); break;
            case 7: showSoftKeyboard(); break;
            case 8: moveCursorToEnd(); break;
            case 10: startAutoPoll(); break;
            case 11: resetAvatarStack(); break;
            case 12: restoreImageScale(); break;
            case 17: releaseDebounce(); break;
            case 18: startPostponedTransition(); break;
            case 19: updateLiveBadgeInset(); break;
            case 20: populateHomeTwo(); break;
            case 21: populateHomeFour(); break;
            case 22: loadMessageHistory(); break;
            case 23: queryMessageImages(); break;
            case 24: updateSheetDraggable(); break;
            case 25: enableConvertBack(); break;
            case 26: fitColorPickerImage(); break;
            case 27: showDiceResult(); break;
            case 28: showExpressVerification(); break;
            default: showRouletteHint(); break;
        }
    }

    /**
     * The cast is to LinearLayout even though only View methods are used. If the view has no
     * ViewGroup parent, nothing happens, so a second run after removal is a no-op.
     */
    private void detachFromParent() {
        View view = (LinearLayout) target;
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    private void hideHomeOverlay() {
        HomeOneFragment homeOneFragment = (HomeOneFragment) target;
        // The binding can be null once the fragment's view is gone, and then nothing is touched.
        // Alpha is set back to 1 after hiding so that a later show starts fully opaque.
        if (homeOneFragment.binding != null) {
            homeOneFragment.binding.sectionDivider.setVisibility(View.GONE);
            homeOneFragment.binding.sectionDivider.setAlpha(1.0f);
        }
    }

    private void showSearchInfo() {
        TopSearchActivity topSearchActivity = (TopSearchActivity) target;
        LinearLayoutCompat backgroundView = (LinearLayoutCompat) topSearchActivity.binding.backgroundView;
        // beginDelayedTransition must be called before the visibility change so that the change is
        // captured and animated inside backgroundView over 500 ms.
        Transition navigationAnimation = new AutoTransition();
        navigationAnimation.setDuration(500L);
        TransitionManager.beginDelayedTransition(backgroundView, navigationAnimation);
        ((CardView) topSearchActivity.binding.infoLayout).setVisibility(View.VISIBLE);
    }

    private void showSoftKeyboard() {
        VerificationCodeInputView verificationCodeInputView = (VerificationCodeInputView) target;
        // "input_method" is the input method service name. The flag value 1 passed to
        // showSoftInput is SHOW_IMPLICIT. If the service is missing, the keyboard is simply not
        // requested.
        InputMethodManager inputMethodManager = (InputMethodManager) verificationCodeInputView.getContext().getSystemService("input_method");
        if (inputMethodManager != null) {
            inputMethodManager.showSoftInput(verificationCodeInputView.inputField, 1);
        }
    }

    private void moveCursorToEnd() {
        EditTextView editTextView = (EditTextView) target;
        // Empty text leaves the selection alone. Otherwise the cursor moves to the end only when
        // the selection is not already collapsed there. For example, "abc" with selection 1..1
        // becomes 3..3, while 3..3 returns early.
        int length = editTextView.getText().length();
        if (length > 0) {
            if (editTextView.getSelectionStart() == length && editTextView.getSelectionEnd() == length) {
                return;
            }
            editTextView.setSelection(length);
        }
    }

    private void startAutoPoll() {
        AutoPollRecyclerView autoPollRecyclerView = (AutoPollRecyclerView) target;
        // These checks keep a second poll loop from being scheduled while one is already running,
        // and stop polling when the view has turned it off.
        if (autoPollRecyclerView.isPolling || !autoPollRecyclerView.canRun) {
            return;
        }
        // Polling needs an AutoScrollAdapter for getRealItemCount, which is used as the number of
        // distinct items. Adapter positions are folded onto that count further down.
        if (!(autoPollRecyclerView.getAdapter() instanceof AutoScrollAdapter)) {
            return;
        }
        AutoScrollAdapter adapter = (AutoScrollAdapter) autoPollRecyclerView.getAdapter();
        int itemCount = adapter.getRealItemCount();
        if (itemCount == 0) {
            return;
        }
        // 测量每个条目的宽度，全部条目都能显示在可见区域内时不滚动
        boolean needLoop = true;
        // With no laid-out children the widths cannot be measured. needLoop then stays true and
        // polling starts anyway.
        if (autoPollRecyclerView.getChildCount() != 0) {
            int[] widths = new int[itemCount];
            int recorded = 0;
            // Stops as soon as every distinct item has a recorded width, even if more children
            // remain.
            for (int idx = 0; idx < autoPollRecyclerView.getChildCount() && recorded < itemCount; idx++) {
                View child = autoPollRecyclerView.getChildAt(idx);
                if (child == null) {
                    continue;
                }
                // Children that are being removed or not yet bound report -1 and are skipped.
                int index = autoPollRecyclerView.getChildAdapterPosition(child);
                if (index == -1) {
                    continue;
                }
                // Folds repeated positions onto one slot. For example, with 3 items, position 7
                // maps to slot 1, and a slot already measured is skipped.
                int slot = index % itemCount;
                if (widths[slot] != 0) {
                    continue;
                }
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // Each width includes the left and right margins, so the total matches the
                // horizontal space the items really take.
                widths[slot] = child.getWidth() + params.leftMargin + params.rightMargin;
                recorded++;
            }
            // If some item never appeared among the children, it did not fit on screen, so
            // needLoop stays true without comparing totals.
            if (recorded >= itemCount) {
                int total = 0;
                for (int col = 0; col < itemCount; col++) {
                    total += widths[col];
                }
                RecyclerView.LayoutManager layoutManager = autoPollRecyclerView.getLayoutManager();
                if (layoutManager instanceof StaggeredGridLayoutManager) {
                    int spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
                    if (spanCount > 1) {
                        // In a staggered grid, items share rows across spans. For example, widths
                        // summing to 900 with 3 spans give 300 per row.
                        total /= spanCount;
                    }
                }
                // Loops only when the content is wider than the inner width. For example, width
                // 1080 with padding 20 and 20 leaves 1040, so a total of 900 does not scroll.
                needLoop = total > autoPollRecyclerView.getWidth() - autoPollRecyclerView.getPaddingLeft() - autoPollRecyclerView.getPaddingRight();
            }
        }
        if (!needLoop) {
            return;
        }
        // The adapter is told about its items before the poll starts.
        adapter.onItemsUpdated();
        // The flag is set before posting so the guard above rejects overlapping starts. Removing
        // resumeRunnable keeps a pending resume from starting a second loop. The 16 ms delay is
        // about one frame at 60 Hz.
        autoPollRecyclerView.isPolling = true;
        autoPollRecyclerView.removeCallbacks(autoPollRecyclerView.resumeRunnable);
        autoPollRecyclerView.postDelayed(autoPollRecyclerView.pollRunnable, 16L);
    }

    /**
     * Only clears the flag. Nothing is redrawn here.
     */
    private void resetAvatarStack() {
        ((AvatarStackView) target).isVisibleToUser = false;
    }

    /**
     * Scales back to 1 from whatever the current scale is, over 200 ms, slowing toward the end.
     */
    private void restoreImageScale() {
        ((ImageView) target).animate().scaleX(1.0f).scaleY(1.0f).setDuration(200L).setInterpolator(new DecelerateInterpolator()).start();
    }

    /**
     * Clearing launching lets the fragment accept its next launch.
     */
    private void releaseDebounce() {
        ((DebouncedFragment) target).launching = false;
    }

    /**
     * Resumes an enter transition the activity postponed. It should run only after the views the
     * transition needs are in place.
     */
    private void startPostponedTransition() {
        ((HomeActivity) target).supportStartPostponedEnterTransition();
    }

    private void updateLiveBadgeInset() {
        int[] location = new int[2];
        // The target here is a DispatchAdapter whose target field is the HomeActivity.
        HomeActivity homeActivity = (HomeActivity) ((DispatchAdapter) target).target;
        // The inset is the title bar's bottom edge in screen coordinates. For example, a top y of
        // 72 and a height of 144 give 216.
        homeActivity.binding.titleBar.getLocationOnScreen(location);
        homeActivity.dallaRa.setLiveBadgeTopInset(homeActivity.binding.titleBar.getHeight() + location[1]);
    }

    private void populateHomeTwo() {
        HomeTwoFragment fragment = (HomeTwoFragment) target;
        // Skips the whole build when the fragment is detached or its view holder is gone.
        // requireContext below would otherwise throw.
        if (!fragment.isAdded() || fragment.viewHolder == null) {
            return;
        }
        LayoutInflater inflater = LayoutInflater.from(fragment.requireContext());
        // Collects the inflated pages in pager order: index 0 is the recommended page and index 1
        // is the attention page.
        ArrayList pages = new ArrayList<>();

        // 初始化第一页
        fragment.firstPage = inflater.inflate(2131558726, null);
        ShimmerRecyclerView recommendedRecyclerView = fragment.firstPage.findViewById(2131363064);
        ShimmerRecyclerView recyclerview = fragment.firstPage.findViewById(2131363024);
        SmartRefreshLayout smartRefreshLayout = fragment.firstPage.findViewById(2131363126);
        CoordinatorLayout coordinatorLayout = fragment.firstPage.findViewById(2131362265);
        recyclerview.setHasFixedSize(true);
        // getValue() is null while the view model holds no data yet.
        Object notSet = null;
        // The view model's map caches earlier results. A missing "recommend_posts" entry triggers
        // a fetch, an empty list shows the error layout, and a non-empty list is bound at once.
        Object rootResult = fragment.viewModel.liveData.getValue();
        HashMap rootMap = (HashMap) (rootResult == notSet ? null : rootResult);
        ArrayList recommendPostList = (ArrayList) (rootMap != null ? rootMap.get("recommend_posts") : null);
        if (recommendPostList == null) {
            fragment.loadRecommendPosts(recommendedRecyclerView, smartRefreshLayout);
        } else {
            LogUtils.info("data!=null", "HomeTwoFragment");
            if (recommendPostList.isEmpty()) {
                recommendedRecyclerView.hideShimmerAdapter();
                recommendedRecyclerView.setVisibility(View.GONE);
                View errorLayout = fragment.firstPage.findViewById(2131362918);
                if (errorLayout != null) {
                    errorLayout.setVisibility(View.VISIBLE);
                }
            } else {
                recommendedRecyclerView.setVisibility(View.VISIBLE);
                View coverView = fragment.firstPage.findViewById(2131362918);
                if (coverView != null) {
                    coverView.setVisibility(View.GONE);
                }
                PostsListAdapter adapter = new PostsListAdapter(fragment.requireContext(), recommendPostList, ((HomeActivity) fragment.getActivity()).dallaRa, false);
                adapter.recyclerView = recommendedRecyclerView;
                // The previous adapter's listeners are released before the fragment points at the
                // new adapter, so the old one does not keep reacting.
                PostsListAdapter previousAdapter = fragment.latestAdapter;
                if (previousAdapter != null) {
                    previousAdapter.releaseListeners();
                }
                fragment.latestAdapter = adapter;
                // Only the attach check of requireContext matters here, since it throws if the
                // fragment is detached. The returned context is not used.
                fragment.requireContext();
                HomeTwoFragment.setupRecycler(recommendedRecyclerView, new LinearLayoutManager(fragment.requireContext()), adapter);
            }
        }
        // 填充板块数据
        Object boardResult = fragment.viewModel.liveData.getValue();
        HashMap boardMap = (HashMap) (boardResult == notSet ? null : boardResult);
        ArrayList<ShequPlate> boardList = (ArrayList<ShequPlate>) (boardMap != null ? boardMap.get("recommend_plate") : null);
        if (boardList == null) {
            // ApiCallback exposes its Request.Builder as target so the URL can be set before
            // enqueueing. PlateResponseCallback fills recyclerview when the response arrives.
            ApiCallback b2 = new ApiCallback();
            ((Request.Builder) b2.target).url("https://api.toolkit.example/shequ/plate");
            b2.enqueue(new PlateResponseCallback(fragment, recyclerview));
        } else {
            fragment.requireContext();
            // 给RecyclerView设置布局管理器
            PostLayoutManager layoutManager = new PostLayoutManager(0, 9, false);
            // The layout manager is set before the adapter so the first layout pass already has
            // it.
            recyclerview.setLayoutManager(layoutManager);
            // 初始化适配器
            PlateAdapter plateAdapter = new PlateAdapter(fragment.requireContext(), boardList);
            recyclerview.setAdapter(plateAdapter);
        }
        // Every non-null plate is added to the shared PendingQueue.items under PendingQueue.LOCK.
        // contains() skips plates that are already present, so repeated runs do not duplicate
        // entries. The inner lock on the same monitor is reentrant.
        if (boardList != null && !boardList.isEmpty()) {
            synchronized (PendingQueue.LOCK) {
                for (ShequPlate board : boardList) {
                    if (board != null) {
                        synchronized (PendingQueue.LOCK) {
                            ArrayList items = PendingQueue.items;
                            if (!items.contains(board)) {
                                items.add(board);
                            }
                        }
                    }
                }
            }
        }
        // Refresh and load-more on the first page use CommunityCallback kinds 4 and 5. The second
        // page uses kinds 2 and 3 below.
        smartRefreshLayout.setOnRefreshListener(new CommunityCallback(fragment, recommendedRecyclerView, smartRefreshLayout, 4));
        smartRefreshLayout.setOnLoadMoreListener(new CommunityCallback(fragment, recommendedRecyclerView, smartRefreshLayout, 5));
        // 初始化第二页
        fragment.secondPage =
                inflater.inflate(2131558723, null);
        SmartRefreshLayout refreshLayout = fragment.secondPage.findViewById(2131363126);
        ShimmerRecyclerView recycler = fragment.secondPage.findViewById(2131363117);
        // Stored on the fragment so its callbacks and reload paths can reach the attention list
        // later.
        fragment.refreshLayout = refreshLayout;
        fragment.recyclerView = recycler;
        recycler.setNestedScrollingEnabled(false);
        // When already loaded, attentionPage is reset to 1 before reloading, so the list restarts
        // from its first page.
        if (fragment.loaded) {
            SmartRefreshLayout smartRefreshLayout2 = fragment.refreshLayout;
            if (smartRefreshLayout2 != null) {
                ShimmerRecyclerView shimmerRecyclerView2 = fragment.recyclerView;
                if (shimmerRecyclerView2 != null) {
                    fragment.attentionPage = 1;
                    // 加载关注列表数据
                    fragment.loadAttentionPosts(shimmerRecyclerView2, smartRefreshLayout2);
                }
            }
        } else {
            // 加载关注列表数据
            fragment.loadAttentionPosts(recycler, refreshLayout);
        }
        refreshLayout.setOnRefreshListener(new CommunityCallback(fragment, recycler, refreshLayout, 2));
        refreshLayout.setOnLoadMoreListener(new CommunityCallback(fragment, recycler, refreshLayout, 3));
        // The insertion order sets the pager order that the click and page listeners work with.
        pages.add(fragment.firstPage);
        pages.add(fragment.secondPage);
        ((ViewPager) fragment.viewHolder.headerLayout).setAdapter(new ViewPagerAdapter(pages));
        ((TextView) fragment.viewHolder.avatarImage).setOnClickListener(new CommunityClickListener(fragment, 0));
        ((TextView) fragment.viewHolder.backgroundView).setOnClickListener(new CommunityClickListener(fragment, 1));
        ((LinearLayout) fragment.viewHolder.nameText).setOnClickListener(new CommunityClickListener(fragment, 2));
        ((ViewPager) fragment.viewHolder.headerLayout).addOnPageChangeListener(new CommunityPageListener(fragment, 1));
    }

    private void populateHomeFour() {
        HomeFourFragment homeFourFragment = (HomeFourFragment) target;
        // Same guard as kind 20: no work without an attached fragment and a live binding.
        if (!homeFourFragment.isAdded() || homeFourFragment.binding == null) {
            return;
        }
        // getValue() is null while the view model holds no data yet.
        Object notSet = null;
        // Each page is inflated only once. Later runs reuse postsPage and commentsPage but still
        // rebuild pageViews and the pager adapter.
        if (homeFourFragment.postsPage == null) {
            View inflate = LayoutInflater.from(homeFourFragment.requireContext()).inflate(2131558725, null);
            homeFourFragment.postsPage = inflate;
            ShimmerRecyclerView postsRecyclerView = (ShimmerRecyclerView) inflate.findViewById(2131363117);
            SmartRefreshLayout refreshLayout = homeFourFragment.binding.refreshLayout;
            Object result = homeFourFragment.viewModel.liveData.getValue();
            HashMap hashMap = (HashMap) (result == notSet ? null : result);
            // "myposts" follows the same rule: null loads from the network, empty shows the empty
            // view, and anything else is bound.
            ArrayList postList = (ArrayList) (hashMap != null ? hashMap.get("myposts") : null);
            if (postList == null) {
                homeFourFragment.loadUserPosts(postsRecyclerView, refreshLayout);
            } else {
                LogUtils.info("data!=null", "HomeTwoFragment");
                if (postList.isEmpty()) {
                    postsRecyclerView.hideShimmerAdapter();
                    postsRecyclerView.setVisibility(View.GONE);
                    View emptyView = inflate.findViewById(2131362918);
                    if (emptyView != null) {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                } else {
                    postsRecyclerView.setVisibility(View.VISIBLE);
                    View emptyView = inflate.findViewById(2131362918);
                    if (emptyView != null) {
                        emptyView.setVisibility(View.GONE);
                    }
                    PostsListAdapter postsListAdapter = new PostsListAdapter(homeFourFragment.requireContext(), postList,
                            ((HomeActivity) homeFourFragment.getActivity()).dallaRa, false);
                    postsListAdapter.recyclerView = postsRecyclerView;
                    // The old posts adapter releases its listeners before it is replaced.
                    PostsListAdapter previousAdapter = homeFourFragment.postsListAdapter;
                    if (previousAdapter != null) {
                        previousAdapter.releaseListeners();
                    }
                    homeFourFragment.postsListAdapter = postsListAdapter;
                    homeFourFragment.requireContext();
                    HomeFourFragment.setupRecyclerView(postsRecyclerView, new LinearLayoutManager(homeFourFragment.requireContext()), postsListAdapter);
                }
            }
        }
        if (homeFourFragment.commentsPage == null) {
            View inflate = LayoutInflater.from(homeFourFragment.requireContext()).inflate(2131558725, null);
            homeFourFragment.commentsPage = inflate;
            ShimmerRecyclerView shimmerRecyclerView = (ShimmerRecyclerView) inflate.findViewById(2131363117);
            SmartRefreshLayout refreshLayout = homeFourFragment.binding.refreshLayout;
            // Same null normalization as above, applied to the "mycomment" entry.
            Object result = homeFourFragment.viewModel.liveData.getValue();
            if (result == notSet) {
                result = null;
            }
            HashMap hashMap = (HashMap) result;
            ArrayList commentList = (ArrayList) (hashMap != null ? hashMap.get("mycomment") : null);
            if (commentList == null) {
                homeFourFragment.loadUserComments(shimmerRecyclerView, refreshLayout);
            } else {
                LogUtils.info("data!=null", "HomeFourFragment");
                if (commentList.isEmpty()) {
                    shimmerRecyclerView.hideShimmerAdapter();
                    shimmerRecyclerView.setVisibility(View.GONE);
                    View emptyView = homeFourFragment.commentsPage.findViewById(2131362918);
                    if (emptyView != null) {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                } else {
                    shimmerRecyclerView.setVisibility(View.VISIBLE);
                    View emptyView = homeFourFragment.commentsPage.findViewById(2131362918);
                    if (emptyView != null) {
                        emptyView.setVisibility(View.GONE);
                    }
                    homeFourFragment.requireContext();
                    // Comment lists are bound through createPostAdapter rather than a new
                    // PostsListAdapter, and no previous adapter is released.
                    HomeFourFragment.setupRecyclerView(shimmerRecyclerView, new LinearLayoutManager(homeFourFragment.requireContext()), homeFourFragment.createPostAdapter(commentList));
                }
            }
        }
        // The order is posts, comments, then avatar and wallpaper, each added only when its flag
        // is set and its view exists. For example, with avatar off and wallpaper on there are 3
        // pages and wallpaper sits at index 2.
        homeFourFragment.pageViews = new ArrayList<>();
        homeFourFragment.pageViews.add(homeFourFragment.postsPage);
        homeFourFragment.pageViews.add(homeFourFragment.commentsPage);
        if (homeFourFragment.avatarAdded) {
            View avatarPage = homeFourFragment.avatarView;
            if (avatarPage != null) {
                homeFourFragment.pageViews.add(avatarPage);
            }
        }
        if (homeFourFragment.wallpaperAdded) {
            View wallpaperPage = homeFourFragment.wallpaperView;
            if (wallpaperPage != null) {
                homeFourFragment.pageViews.add(wallpaperPage);
            }
        }
        // The offscreen limit equals the page count, so no page is destroyed while swiping.
        homeFourFragment.binding.viewPager.setOffscreenPageLimit(homeFourFragment.pageViews.size());
        homeFourFragment.binding.viewPager.setAdapter(new ViewPagerAdapter(homeFourFragment.pageViews));
        homeFourFragment.binding.viewPager.addOnPageChangeListener(new PageSelectedListener(homeFourFragment, 1));
        // setupWithViewPager creates one tab per adapter page, which the following lines then
        // rename.
        homeFourFragment.binding.tabLayout.setupWithViewPager(homeFourFragment.binding.viewPager);
        int tabCount = homeFourFragment.binding.tabLayout.getTabCount();
        // Tabs 0 and 1 always exist because the posts and comments pages are always added. They
        // are titled "posts" and "comments".
        homeFourFragment.binding.tabLayout.getTabAt(0).setText("帖子");
        homeFourFragment.binding.tabLayout.getTabAt(1).setText("评论");
        // 额外的标签页按页面对象确定标题
        for (int i = 2; i < tabCount; i++) {
            View page = (View) homeFourFragment.pageViews.get(i);
            if (page == homeFourFragment.avatarView) {
                homeFourFragment.binding.tabLayout.getTabAt(i).setText("头像");
            } else if (page == homeFourFragment.wallpaperView) {
                homeFourFragment.binding.tabLayout.getTabAt(i).setText("壁纸");
            }
        }
        SmartRefreshLayout refreshLayout = homeFourFragment.binding.refreshLayout;
        refreshLayout.setOnRefreshListener(new HomeFourCallbacks(homeFourFragment));
        refreshLayout.setOnLoadMoreListener(new HomeFourCallbacks(homeFourFragment));
        homeFourFragment.binding.refreshLayout.setOnMultiListener(new NoOpPageListener(homeFourFragment, 1));
        // The loading flag makes the avatar and wallpaper requests fire only once, however often
        // this runs.
        if (!homeFourFragment.loading) {
            homeFourFragment.loading = true;
            homeFourFragment.loadPostComments(1, 1, "avatar");
            homeFourFragment.loadPostComments(5, 1, "wallpaper");
        }
    }

    private void loadMessageHistory() {
        MessageCallback messageCallback = (MessageCallback) target;
        // Delegates to the activity that the callback holds.
        messageCallback.activity.loadHistory();
    }

    private void queryMessageImages() {
        // A new task is built on each run, with kind 2 and no arguments.
        new MessageQueryTask((MessageImageListActivity) target, 2).execute(new Void[0]);
    }

    private void updateSheetDraggable() {
        SplitBillSheet splitBillSheet = (SplitBillSheet) target;
        BottomSheetBehavior bottomSheetBehavior = splitBillSheet.sheetBehavior;
        // Without a behavior or a scroll view, the sheet keeps its current draggable setting.
        if (bottomSheetBehavior == null) {
            return;
        }
        View viewObj = splitBillSheet.scrollView;
        if (viewObj == null) {
            return;
        }
        boolean topOfList = true;
        // The sheet is draggable only when the scroll view cannot scroll further up, that is, when
        // it is at its top.
        if (viewObj.canScrollVertically(-1)) {
            topOfList = false;
        }
        bottomSheetBehavior.setDraggable(topOfList);
    }

    private void enableConvertBack() {
        ConvertDialog convertDialog = (ConvertDialog) target;
        // Clears cancelled and re-enables the back button together, so the dialog can be left
        // again.
        convertDialog.cancelled = false;
        convertDialog.backButton.setEnabled(true);
    }

    private void fitColorPickerImage() {
        ((ColorPickerActivity2) target).fitImageToView();
    }

    private void showDiceResult() {
        StringBuilder summary = new StringBuilder();
        DiceActivity diceActivity = (DiceActivity) target;
        int total = 0;
        // Builds the sum text. For example, [3, 5, 2] gives "3 + 5 + 2 = 10", while a single die
        // [4] gives "4" followed by the points suffix.
        for (int i = 0; i < diceActivity.diceValues.size(); i++) {
            int number = diceActivity.diceValues.get(i);
            total += number;
            if (i > 0) {
                summary.append(" + ");
            }
            summary.append(number);
        }
        // An empty list leaves only the points suffix, and the total stays 0.
        if (diceActivity.diceValues.size() > 1) {
            summary.append(" = ");
            summary.append(total);
        } else {
            summary.append(" 点");
        }
        diceActivity.resultView.setText(String.valueOf(total));
        diceActivity.hintTextView.setText(summary.toString());
        // rolling is cleared and the start card re-enabled only after the result is shown, so a
        // new roll cannot start mid-display. The label then reads "roll again".
        diceActivity.vibrate(200L);
        diceActivity.rolling = false;
        diceActivity.rollLabel.setText("再扔一次");
        diceActivity.startCard.setEnabled(true);
    }

    private void showExpressVerification() {
        ((ExpressQueryHelper) target).showVerification();
    }

    private void showRouletteHint() {
        // The target is a RequestCallback whose target is the FingerRouletteActivity. The hint
        // fades to full opacity over 300 ms while the countdown starts.
        FingerRouletteActivity activity = (FingerRouletteActivity) ((RequestCallback) target).target;
        activity.hintView.animate().alpha(1.0f).setDuration(300L).start();
        activity.startCountdown(300L);
    }
}
