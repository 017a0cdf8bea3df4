/*
 * Runs a search screen for posts and users. Before a search it shows saved keyword tags and a
 * hot-post list requested at creation. After a search it shows results in three pager tabs: an all
 * tab mixing users and posts, a posts tab and a users tab, each a SmartRefreshLayout wrapping a
 * RecyclerView. performSearch resets paging and calls requestSearch, which posts a signed request
 * and hands the reply to SearchResponseCallback. handleSearchResult takes parsed lists plus a
 * flags code that picks which tab is filled, refreshed or extended; each tab keeps its own page
 * counter and result list. onCreate must run first, since the other methods read the binding, tab
 * views and searchHistory it creates.
 */
package com.galderix.kit.ui;

import okhttp3.Request;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tencent.tauth.Tencent;
import com.xiaomi.push.service.I0_2;
import com.galderix.kit.adapter.PostsListAdapter;
import com.galderix.kit.adapter.ShequPostRankAdapter;
import com.galderix.kit.adapter.UserAdapter;
import com.galderix.kit.adapter.UserListAdapter;
import com.galderix.kit.adapter.ViewPagerAdapter;
import com.galderix.kit.base.BaseActivity;
import com.galderix.kit.base.ExpandTextView;
import com.galderix.kit.bean.ShequPost;
import com.galderix.kit.bean.User;
import com.galderix.kit.dallara.DallaRa;
import com.galderix.kit.utils.ApiCallback;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.LogUtils;
import com.galderix.kit.utils.MultiCallback;
import com.galderix.kit.utils.PostActionBinder;
import com.galderix.kit.utils.QqShareListener;
import com.galderix.kit.utils.RemarkCache;
import com.galderix.kit.utils.ShareHelper;
import com.galderix.kit.utils.UserManager;
import com.galderix.kit.widget.FlowLayout;

import databinding.ActivitySearchListBinding;
import com.bumptech.glide.RequestBuilder;
import app.click.ClickDispatcher2;
import app.dallara.callbacks.ImageLoader;
import app.dallara.callbacks.SecretToggleCallback;
import splash.SplashTarget;
import strings.StringUtils;
import views.ViewFinder;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * Also acts as the ImageLoader that onCreate hands to DallaRa, so DallaRa's image loads go through
 * loadImage.
 */
public class SearchActivity extends BaseActivity
        implements ImageLoader {

    public static final int INITIAL_STATE = 0;
    public ActivitySearchListBinding searchListBinding;
    public DallaRa dallaRa;
    /**
     * Posts tab adapter, replaced for flags 0 and 3; its listeners are released each time it is
     * dropped.
     */
    public PostsListAdapter postAdapter;
    public UserListAdapter userAdapter;
    /**
     * All tab adapter, built by rebuildAllAdapter over allUsers and allPosts.
     */
    public UserAdapter resultAdapter;
    /**
     * Adapter for the hot-post list shown before a search, set up in onCreate next to the hot-post
     * request.
     */
    public ShequPostRankAdapter hotPostAdapter;
    /**
     * Keyword history store created in onCreate; performSearch saves into it and
     * refreshHistoryTags reads it, so neither works before onCreate.
     */
    public MultiCallback searchHistory;
    /**
     * When true, history tags show delete icons and the header row, and the expand button is never
     * added; refreshHistoryTags reads it.
     */
    public boolean isUserMode = false;
    /**
     * Selects a history limit of 20 tags instead of 10, and turns the expand arrow 180 degrees.
     */
    public boolean isExpanded = false;
    public boolean showMoreHistory = false;
    public final Gson gson = new Gson();
    /**
     * Keyword of the current search; requestSearch sends this field, not the input box, so refresh
     * and load-more keep the last submitted keyword even after the box is edited.
     */
    public String keyword = "";

    /* ViewPager Tab View */
    public View allTabView;
    public SmartRefreshLayout allRefreshLayout;
    public RecyclerView allRecyclerView;
    /**
     * Page numbers per tab; performSearch sets all three to 1, and a failed load-more in
     * handleSearchResult steps the matching one back by one.
     */
    public int allPage = 1;

    public SmartRefreshLayout postRefreshLayout;
    public RecyclerView postRecyclerView;
    public int postPage = 1;

    public SmartRefreshLayout userRefreshLayout;
    public RecyclerView userRecyclerView;
    public int userPage = 1;

    /* Cached search results backing the tab adapters */
    public ArrayList<ShequPost> allPosts = new ArrayList<>();
    public ArrayList<User> allUsers = new ArrayList<>();
    public ArrayList<ShequPost> postResults = new ArrayList<>();
    public ArrayList<User> userResults = new ArrayList<>();

    /**
     * Bumped once per performSearch; requestSearch takes a snapshot of it and passes that to
     * SearchResponseCallback with the request.
     */
    public int searchVersion = 0;

    @Override
    public final void loadImage(Context context, Uri uri, SecretToggleCallback callback) {
        RequestBuilder builder = Glide.with(context).load(uri);
        builder.into(new SplashTarget(callback));
    }

    /**
     * Starts a new search from the input text; an empty box does nothing. Otherwise the keyword is
     * saved to history, the result area replaces the history area, the pager returns to the first
     * tab and the keyboard is closed before the request goes out.
     */
    public final void performSearch() {
        String q = StringUtils.getText(searchListBinding.searchInput);
        if (TextUtils.isEmpty(q)) {
            return;
        }
        searchHistory.saveSearchKeyword(q);
        refreshHistoryTags();
        searchListBinding.refreshLayout.setVisibility(View.GONE);
        searchListBinding.bottomLayout.setVisibility(View.VISIBLE);
        searchListBinding.viewPager.setCurrentItem(0);
        InputMethodManager imm = (InputMethodManager)
                getSystemService(INPUT_METHOD_SERVICE);
        // Hiding needs a focused view's window token; with no focus the keyboard is left alone.
        if (imm != null && getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(
                    getCurrentFocus().getWindowToken(), 0);
        }
        // Must be set before requestSearch, which reads this field rather than taking the text as
        // an argument.
        keyword = q;
        // Each new search gets a fresh version, which requestSearch captures for its callback.
        searchVersion++;
        allPage = 1;
        postPage = 1;
        userPage = 1;
        // Clears any refresh or load-more spinner left from the previous keyword and turns
        // load-more back on; flag 0 in handleSearchResult then sets load-more from the result
        // sizes.
        resetRefreshLayout(allRefreshLayout);
        resetRefreshLayout(postRefreshLayout);
        resetRefreshLayout(userRefreshLayout);
        // Flag 0 with page 1 for both posts and users is the initial fill for all three tabs.
        requestSearch(1, 1, 0);
    }

    /**
     * Posts a signed search for keyword. A null page is left out of the body, so a call can ask
     * for posts only, users only or both. flags goes to the callback unchanged and is the same
     * code handleSearchResult switches on.
     */
    public final void requestSearch(Integer postPage, Integer userPage, int flags) {
        User me = new UserManager(this).loadUser();
        // Read before sending, so a search started while this one is in flight does not change the
        // number this request carries.
        int version = searchVersion;
        // With no logged-in user no request is made and handleSearchResult gets a failure with
        // null lists. For flag 0 that empties every tab; for 1, 3 and 5 it ends the refresh as
        // failed; for 2, 4 and 6 it steps the page back and fails the load-more.
        if (me == null) {
            LogUtils.info("me==null, skip action=" + flags,
                    "SearchActivity search");
            handleSearchResult(flags, null, null, false);
            return;
        }
        HashMap<String, Object> fields = new HashMap<>();
        fields.put("u_token", me.getU_token());
        fields.put("keyword", keyword);
        if (postPage != null) {
            fields.put("post_page", postPage);
        }
        if (userPage != null) {
            fields.put("user_page", userPage);
        }
        // The value returned here is both built into the body and sent as the sign header.
        String sign = I0_2.r("timestamp", fields, fields);
        String bodyStr = AppUtils.buildRequestBody(sign, fields);
        LogUtils.info("url=https://api.community.example/shequ/search action=" + flags,
                "SearchActivity search");
        ApiCallback request = ApiCallback.postJson(bodyStr);
        // The cast shows target is an OkHttp Request.Builder, so URL and header are set on it
        // before enqueue.
        Request.Builder builder = (Request.Builder) request.target;
        builder.url("https://api.community.example/shequ/search");
        builder.addHeader("sign", sign);
        request.enqueue(new SearchResponseCallback(this, version, postPage, userPage, flags));
    }

    /**
     * Fills the post views in the binding (avatar, name, image count, content, counters) from one
     * post, and points their click handlers at that post.
     */
    public final void bindPost(Context context, ShequPost post) {
        // The author arrives as a JSON string inside the post and is parsed with the shared gson
        // field.
        String userJson = post.getUser();
        Type userType = new TypeToken<User>() {}.getType();
        User user = (User) gson.fromJson(userJson, userType);
        // Prefers the parsed URI list size, then the files count, then 0; for example, with no URI
        // list and files of 3 the count is 3.
        int imageCount = post.getFile_list_uri() != null
                ? post.getFile_list_uri().size()
                : (post.getFiles() == null ? 0 : post.getFiles());
        (I0_2.y(user,
                        Glide.with(context), 100, 100))
                .into(searchListBinding.avatarImage);
        RemarkCache.bindRemark(context, searchListBinding.nameText, user.getId(), user.getName());
        AppUtils.bindUser(context, user, searchListBinding.avatarImage,
                searchListBinding.nameText);
        // The sort row is hidden only for exactly one image; zero images still shows it.
        searchListBinding.sortLayout.setVisibility(
                imageCount == 1 ? View.GONE : View.VISIBLE);
        // Shows the count after a slash, e.g. "/3" for three images.
        searchListBinding.errorText.setText("/" + imageCount);
        AppUtils.bindContent(searchListBinding.scrollView, searchListBinding.descriptionText,
                searchListBinding.contentLayout, searchListBinding.emptyLayout,
                post.getContent());
        searchListBinding.countText.setText(AppUtils.formatCount(post.getLike()));
        searchListBinding.searchHint.setText(AppUtils.formatCount(post.getPosts()));
        // The three listeners share one class and differ only by action code 0, 1 or 2.
        searchListBinding.sortIcon.setOnClickListener(
                new SearchPostClickListener(this, post, 0));
        searchListBinding.likeLayout.setOnClickListener(
                new SearchPostClickListener(this, post, 1));
        searchListBinding.filterLayout.setOnClickListener(
                new SearchPostClickListener(this, post, 2));
        PostActionBinder.updateLikeView(searchListBinding.arrowIcon,
                searchListBinding.countText, post, false);
        searchListBinding.tabContainer.setOnClickListener(
                new ClickDispatcher2(this, context, post, 13));
    }

    /**
     * Applies one search reply to the tabs, chosen by flags. 0 fills all three tabs from a fresh
     * search; 1, 3 and 5 replace the all, posts and users tab on refresh; 2, 4 and 6 append
     * another page to those tabs. Any other value is ignored. For flag 0 null lists count as
     * empty; for the other flags a failure or null list only ends the spinner, and load-more
     * failures also undo a page step.
     */
    public final void handleSearchResult(int flags,
                                         ArrayList<ShequPost> posts, ArrayList<User> users,
                                         boolean isResponseSuccess) {
        switch (flags) {
            case 0:
                // Each list gets its own copy, so appending to postResults or userResults later
                // leaves the lists behind the all tab unchanged.
                allPosts = posts != null ? new ArrayList<>(posts) : new ArrayList<>();
                allUsers = users != null ? new ArrayList<>(users) : new ArrayList<>();
                postResults = posts != null ? new ArrayList<>(posts) : new ArrayList<>();
                userResults = users != null ? new ArrayList<>(users) : new ArrayList<>();
                rebuildAllAdapter();
                // The outgoing posts adapter releases its listeners before it is replaced.
                if (postAdapter != null) postAdapter.releaseListeners();
                postAdapter = new PostsListAdapter(this, postResults, dallaRa, false);
                postAdapter.recyclerView = postRecyclerView;
                postRecyclerView.setAdapter(postAdapter);
                rebuildUserAdapter();
                // Load-more is offered only when a full page of 30 came back; e.g. 30 posts turns
                // it on, 29 turns it off.
                allRefreshLayout.setEnableLoadMore(allPosts.size() >= 30);
                postRefreshLayout.setEnableLoadMore(postResults.size() >= 30);
                userRefreshLayout.setEnableLoadMore(userResults.size() >= 30);
                break;
            case 1:
                allRefreshLayout.finishRefresh(isResponseSuccess);
                // A refresh replaces the all tab only when both lists arrived; otherwise the old
                // results stay and only the spinner ends.
                if (isResponseSuccess && posts != null && users != null) {
                    allPosts = new ArrayList<>(posts);
                    allUsers = new ArrayList<>(users);
                    rebuildAllAdapter();
                    // Clears any no-more-data mark left by an earlier load-more so paging can
                    // start again.
                    allRefreshLayout.setNoMoreData(false);
                    allRefreshLayout.setEnableLoadMore(posts.size() >= 30);
                }
                break;
            case 2:
                if (isResponseSuccess && posts != null) {
                    UserAdapter resultAdapter = this.resultAdapter;
                    if (!posts.isEmpty()) {
                        // A non-empty user list takes one row ahead of the posts.
                        int offset = !resultAdapter.users.isEmpty() ? 1 : 0;
                        ArrayList adapterPosts = resultAdapter.posts;
                        // With users present and 30 posts already shown, 30 new posts are inserted
                        // at position 31, after the user row and the existing posts.
                        int start = adapterPosts.size() + offset;
                        adapterPosts.addAll(posts);
                        resultAdapter.notifyItemRangeInserted(start, posts.size());
                    }
                    // Runs even for an empty page, so an empty reply ends load-more as having no
                    // more data.
                    updateLoadMoreState(posts.size(), allRefreshLayout);
                    break;
                }
                // Failed or null page: undo one page step so the counter matches the last page
                // that arrived.
                allPage--;
                allRefreshLayout.finishLoadMore(false);
                break;
            case 3:
                postRefreshLayout.finishRefresh(isResponseSuccess);
                if (isResponseSuccess && posts != null) {
                    postResults = new ArrayList<>(posts);
                    if (postAdapter != null) postAdapter.releaseListeners();
                    postAdapter = new PostsListAdapter(this, postResults, dallaRa, false);
                    postAdapter.recyclerView = postRecyclerView;
                    postRecyclerView.setAdapter(postAdapter);
                    postRefreshLayout.setNoMoreData(false);
                    postRefreshLayout.setEnableLoadMore(posts.size() >= 30);
                }
                break;
            case 4:
                if (isResponseSuccess && posts != null) {
                    // Insertion starts at the old size; e.g. 30 results plus 30 new ones inserts
                    // 30 rows at position 30.
                    int start = postResults.size();
                    postResults.addAll(posts);
                    if (postAdapter != null) postAdapter.notifyItemRangeInserted(start, posts.size());
                    updateLoadMoreState(posts.size(), postRefreshLayout);
                    break;
                }
                postPage--;
                postRefreshLayout.finishLoadMore(false);
                break;
            case 5:
                userRefreshLayout.finishRefresh(isResponseSuccess);
                // As with flag 3, but for the users tab: only a successful non-null list replaces
                // the old results.
                if (isResponseSuccess && users != null) {
                    userResults = new ArrayList<>(users);
                    rebuildUserAdapter();
                    userRefreshLayout.setNoMoreData(false);
                    userRefreshLayout.setEnableLoadMore(users.size() >= 30);
                }
                break;
            case 6:
                if (isResponseSuccess && users != null) {
                    int start = userResults.size();
                    userResults.addAll(users);
                    if (userAdapter != null) userAdapter.notifyItemRangeInserted(start, users.size());
                    updateLoadMoreState(users.size(), userRefreshLayout);
                    break;
                }
                userPage--;
                userRefreshLayout.finishLoadMore(false);
                break;
            default:
                break;
        }
    }

    /**
     * Rebuilds the history tag views from scratch on every call, so it can follow any change to
     * history, isUserMode or isExpanded.
     */
    public final void refreshHistoryTags() {
        searchListBinding.tagFlowLayout.removeAllViews();
        List<String> tags = searchHistory.getSearchHistory();
        boolean isEmpty = tags.isEmpty();
        searchListBinding.tagContainer.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        // User mode shows the header row and hides the more icon; the normal mode does the
        // reverse. Either one shows its element only when tags exist.
        if (isUserMode) {
            searchListBinding.moreIcon.setVisibility(View.GONE);
            searchListBinding.headerLayout.setVisibility(
                    isEmpty ? View.GONE : View.VISIBLE);
        } else {
            searchListBinding.moreIcon.setVisibility(
                    isEmpty ? View.GONE : View.VISIBLE);
            searchListBinding.headerLayout.setVisibility(View.GONE);
        }
        // With no tags nothing is inflated; the containers above have already been hidden.
        if (isEmpty) return;
        // Up to 10 tags show collapsed and up to 20 expanded: 15 tags show 10 collapsed and 15
        // expanded, while 25 show at most 20.
        int maxCount = isExpanded
                ? Math.min(tags.size(), 20)
                : Math.min(tags.size(), 10);
        // The expand button needs more than 10 tags and normal mode; in user mode isExpanded still
        // sets the 10 or 20 limit.
        boolean canExpand = tags.size() > 10 && !isUserMode;
        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0; i < maxCount; i++) {
            String tag = tags.get(i);
            // Each tag inflates its own item without attaching, and is added to the flow layout
            // only after it is set up.
            View tagView = inflater.inflate(2131558707, searchListBinding.tagFlowLayout, false);
            TextView tagText = tagView.findViewById(2131363548);
            ImageView deleteIcon = tagView.findViewById(2131362664);
            tagText.setText(tag);
            deleteIcon.setVisibility(isUserMode ? View.VISIBLE : View.GONE);
            // In user mode the tag and its delete icon share one listener with code 0; otherwise
            // only the tag gets a listener, with code 1.
            if (isUserMode) {
                SearchKeywordClickListener keywordClick =
                        new SearchKeywordClickListener(this, tag, 0);
                deleteIcon.setOnClickListener(keywordClick);
                tagView.setOnClickListener(keywordClick);
            } else {
                tagView.setOnClickListener(
                        new SearchKeywordClickListener(this, tag, 1));
            }
            searchListBinding.tagFlowLayout.addView(tagView);
        }
        if (canExpand) {
            View expandBtn = inflater.inflate(2131558708, searchListBinding.tagFlowLayout, false);
            ImageView arrowIcon = expandBtn.findViewById(2131362665);
            // Rotated 180 degrees when expanded, unrotated when collapsed.
            arrowIcon.setRotation(isExpanded ? 180f : 0f);
            expandBtn.setOnClickListener(
                    new SearchClickListener(this, 1));
            searchListBinding.tagFlowLayout.addView(expandBtn);
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Share results come back as activity results; they go to the Tencent SDK only while
        // ShareHelper holds a listener.
        QqShareListener shareListener = ShareHelper.qqListener;
        if (shareListener != null) {
            Tencent.onActivityResultData(requestCode, resultCode, data, shareListener);
        }
    }

    @Override
    public final void onBackPressed() {
        // DallaRa handles the back press first; if it takes it, nothing else happens.
        if (dallaRa != null && dallaRa.handleBackPressed()) return;
        // While results are shown, back returns to the history view instead of closing the screen.
        if (searchListBinding.bottomLayout.getVisibility() == View.VISIBLE) {
            searchListBinding.bottomLayout.setVisibility(View.GONE);
            searchListBinding.refreshLayout.setVisibility(View.VISIBLE);
            return;
        }
        super.onBackPressed();
    }

    /**
     * Builds the screen: binds the layout, wires DallaRa and the click and text listeners, starts
     * the hot-post request, creates the three result tabs and draws the history tags. Each
     * required view is looked up by ID first, and a missing one stops creation with a
     * NullPointerException that names it.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtils.setupStatusBar(this);
        View view = getLayoutInflater().inflate(2131558471, null, false);
        int id;
        // Binds the layout's views; a missing one ends in the exception below.
        missingId:
        {
            // id is set before each lookup, so after a break it still holds the ID of the view
            // that was missing.
            id = 2131362189;
            LinearLayout headerLayout = (LinearLayout) ViewFinder.findChild(id, view);
            if (headerLayout == null) break missingId;
            id = 2131362190;
            TextView titleText = (TextView) ViewFinder.findChild(id, view);
            if (titleText == null) break missingId;
            id = 2131362191;
            TextView subtitleText = (TextView) ViewFinder.findChild(id, view);
            if (subtitleText == null) break missingId;
            id = 2131362207;
            ImageView backIcon = (ImageView) ViewFinder.findChild(id, view);
            if (backIcon == null) break missingId;
            id = 2131362307;
            ImageView moreIcon = (ImageView) ViewFinder.findChild(id, view);
            if (moreIcon == null) break missingId;
            id = 2131362456;
            FlowLayout tagFlowLayout = (FlowLayout) ViewFinder.findChild(id, view);
            if (tagFlowLayout == null) break missingId;
            id = 2131362542;
            LinearLayout tagContainer = (LinearLayout) ViewFinder.findChild(id, view);
            if (tagContainer == null) break missingId;
            id = 2131362551;
            SmartRefreshLayout refreshLayout = (SmartRefreshLayout) ViewFinder.findChild(id, view);
            if (refreshLayout == null) break missingId;
            id = 2131362552;
            LinearLayout mainLayout = (LinearLayout) ViewFinder.findChild(id, view);
            if (mainLayout == null) break missingId;
            id = 2131362592;
            RelativeLayout contentLayout = (RelativeLayout) ViewFinder.findChild(id, view);
            if (contentLayout == null) break missingId;
            id = 2131362593;
            RelativeLayout emptyLayoutView = (RelativeLayout) ViewFinder.findChild(id, view);
            if (emptyLayoutView == null) break missingId;
            id = 2131362594;
            LinearLayout filterLayout = (LinearLayout) ViewFinder.findChild(id, view);
            if (filterLayout == null) break missingId;
            id = 2131362595;
            ExpandTextView descriptionText = (ExpandTextView) ViewFinder.findChild(id, view);
            if (descriptionText == null) break missingId;
            id = 2131362596;
            ScrollView scrollView = (ScrollView) ViewFinder.findChild(id, view);
            if (scrollView == null) break missingId;
            id = 2131362598;
            RelativeLayout bottomBar = (RelativeLayout) ViewFinder.findChild(id, view);
            if (bottomBar == null) break missingId;
            id = 2131362599;
            RelativeLayout titleBar = (RelativeLayout) ViewFinder.findChild(id, view);
            if (titleBar == null) break missingId;
            id = 2131362600;
            ImageView closeIcon = (ImageView) ViewFinder.findChild(id, view);
            if (closeIcon == null) break missingId;
            id = 2131362601;
            TextView countText = (TextView) ViewFinder.findChild(id, view);
            if (countText == null) break missingId;
            id = 2131362602;
            LinearLayout sortLayout = (LinearLayout) ViewFinder.findChild(id, view);
            if (sortLayout == null) break missingId;
            id = 2131362603;
            ImageView sortIcon = (ImageView) ViewFinder.findChild(id, view);
            if (sortIcon == null) break missingId;
            id = 2131362604;
            LinearLayout postCountLayout = (LinearLayout) ViewFinder.findChild(id, view);
            if (postCountLayout == null) break missingId;
            id = 2131362605;
            TextView searchHint = (TextView) ViewFinder.findChild(id, view);
            if (searchHint == null) break missingId;
            id = 2131362606;
            LinearLayout tabContainer = (LinearLayout) ViewFinder.findChild(id, view);
            if (tabContainer == null) break missingId;
            id = 2131362607;
            ImageView arrowIcon = (ImageView) ViewFinder.findChild(id, view);
            if (arrowIcon == null) break missingId;
            id = 2131362608;
            LinearLayout likeLayout = (LinearLayout) ViewFinder.findChild(id, view);
            if (likeLayout == null) break missingId;
            id = 2131362609;
            TextView errorText = (TextView) ViewFinder.findChild(id, view);
            if (errorText == null) break missingId;
            id = 2131362611;
            ShapeableImageView avatarImage = (ShapeableImageView) ViewFinder.findChild(id, view);
            if (avatarImage == null) break missingId;
            id = 2131362612;
            TextView nameText = (TextView) ViewFinder.findChild(id, view);
            if (nameText == null) break missingId;
            id = 2131362615;
            // Only checked for presence here; the DallaRa instance is fetched again with
            // findViewById after setContentView.
            if ((DallaRa) ViewFinder.findChild(id, view) == null) break missingId;
            // The inflated root itself serves as the binding's root layout.
            RelativeLayout rootLayout = (RelativeLayout) view;
            id = 2131362934;
            TextView hotTitleText = (TextView) ViewFinder.findChild(id, view);
            if (hotTitleText == null) break missingId;
            id = 2131363079;
            View dividerView = ViewFinder.findChild(id, view);
            if (dividerView == null) break missingId;
            id = 2131363122;
            RecyclerView listView = (RecyclerView) ViewFinder.findChild(id, view);
            if (listView == null) break missingId;
            id = 2131363242;
            TextView emptyText = (TextView) ViewFinder.findChild(id, view);
            if (emptyText == null) break missingId;
            id = 2131363245;
            EditText searchInput = (EditText) ViewFinder.findChild(id, view);
            if (searchInput == null) break missingId;
            id = 2131363374;
            View overlayView = ViewFinder.findChild(id, view);
            if (overlayView == null) break missingId;
            id = 2131363407;
            LinearLayout bottomLayout = (LinearLayout) ViewFinder.findChild(id, view);
            if (bottomLayout == null) break missingId;
            id = 2131363410;
            TabLayout tabLayout = (TabLayout) ViewFinder.findChild(id, view);
            if (tabLayout == null) break missingId;
            id = 2131363496;
            // These two views are required but not kept in the binding.
            if ((LinearLayout) ViewFinder.findChild(id, view) == null) break missingId;
            id = 2131363491;
            if ((LinearLayout) ViewFinder.findChild(id, view) == null) break missingId;
            id = 2131363864;
            ViewPager viewPager = (ViewPager) ViewFinder.findChild(id, view);
            if (viewPager == null) break missingId;

            searchListBinding = new ActivitySearchListBinding(rootLayout, headerLayout, titleText,
                    subtitleText, backIcon, moreIcon, tagFlowLayout, tagContainer,
                    refreshLayout, mainLayout, contentLayout, emptyLayoutView,
                    filterLayout, descriptionText, scrollView, bottomBar, titleBar,
                    closeIcon, countText, sortLayout, sortIcon, postCountLayout,
                    searchHint, tabContainer, arrowIcon, likeLayout,
                    errorText, avatarImage, nameText, hotTitleText, dividerView,
                    listView, emptyText, searchInput, overlayView, bottomLayout,
                    tabLayout, viewPager);
            setContentView(rootLayout);
            dallaRa = (DallaRa) findViewById(2131362615);
            // Makes the activity DallaRa's image loader, so its images go through loadImage.
            dallaRa.setLoader(this);
            dallaRa.setIndexProvider(null);
            dallaRa.setOnPictureLongPressListener(
                    new SearchCallbacks(this, 0));
            // A six-stop top-to-bottom gradient: the first and last stops use one color resource
            // and the middle four use another.
            AppUtils.setGradientBackground(searchListBinding.dividerView, GradientDrawable.Orientation.TOP_BOTTOM,
                    new int[]{getColor(2131100545), getColor(2131100550), getColor(2131100550),
                            getColor(2131100550), getColor(2131100550), getColor(2131100545)});
            dallaRa.setOnStateChangedListener(
                    new SearchDallaRaCallback(this, 1));
            searchListBinding.bottomBar.setOnClickListener(
                    new SearchClickListener(this, 2));
            searchListBinding.closeIcon.setOnClickListener(
                    new SearchClickListener(this, 3));
            RelativeLayout emptyLayout = searchListBinding.emptyLayout;
            // Must exist before refreshHistoryTags at the end of this method and before any
            // performSearch.
            searchHistory = new MultiCallback(this);
            // Sets the overlay to the full screen height; requestLayout makes the new height take
            // effect.
            searchListBinding.overlayView.getLayoutParams().height = AppUtils.getScreenHeight(this);
            searchListBinding.overlayView.requestLayout();
            searchListBinding.tagFlowLayout.setHorizontalSpacing(
                    AppUtils.dpToPx(this, 8));
            searchListBinding.tagFlowLayout.setVerticalSpacing(
                    AppUtils.dpToPx(this, 8));
            searchListBinding.backIcon.setOnClickListener(
                    new SearchClickListener(this, 0));
            searchListBinding.emptyText.setOnClickListener(
                    new SearchClickListener(this, 4));
            searchListBinding.searchInput.addTextChangedListener(
                    new InputTextWatcher(this, 1));
            searchListBinding.searchInput.setOnEditorActionListener(
                    new SearchEditorActionListener(this));
            searchListBinding.moreIcon.setOnClickListener(
                    new SearchClickListener(this, 5));
            searchListBinding.titleText.setOnClickListener(
                    new SearchClickListener(this, 6));
            searchListBinding.subtitleText.setOnClickListener(
                    new SearchClickListener(this, 7));
            searchListBinding.listView.setLayoutManager(new LinearLayoutManager(this));
            // Nested scrolling is off so the list does not take nested scroll events from its
            // parent.
            searchListBinding.listView.setNestedScrollingEnabled(false);
            hotPostAdapter = new ShequPostRankAdapter(this,
                    new SearchCallbacks(this, 5));
            searchListBinding.listView.setAdapter(hotPostAdapter);
            // The hot-post list is requested only for a logged-in user; otherwise no request is
            // sent.
            User me = new UserManager(this).loadUser();
            if (me != null) {
                HashMap<String, Object> fields =
                        new HashMap<>();
                fields.put("u_token", me.getU_token());
                // The timestamp is added before signing so it is among the signed fields.
                fields.put("timestamp", AppUtils.getTimestamp());
                String sign = AppUtils.createSign(fields);
                ApiCallback request = ApiCallback.postJson(AppUtils.buildRequestBody(sign, fields));
                Request.Builder builder = (Request.Builder) request.target;
                builder.url("https://api.community.example/shequ/hotposts");
                builder.addHeader("sign", sign);
                request.enqueue(new SearchDallaRaCallback(this, 0));
            }
            LayoutInflater inflater = LayoutInflater.from(this);

            // Each tab layout is inflated with the pager as parent for layout params but not
            // attached; its root must be a SmartRefreshLayout for the cast below.
            allTabView = inflater.inflate(2131558806, searchListBinding.viewPager, false);
            allRefreshLayout = (SmartRefreshLayout) allTabView;
            allRecyclerView = allTabView.findViewById(2131363189);
            allRecyclerView.setLayoutManager(new LinearLayoutManager(this));

            View postTabView = inflater.inflate(2131558807, searchListBinding.viewPager, false);
            postRefreshLayout = (SmartRefreshLayout) postTabView;
            postRecyclerView = postTabView.findViewById(2131363191);
            postRecyclerView.setLayoutManager(new LinearLayoutManager(this));

            View userTabView = inflater.inflate(2131558808, searchListBinding.viewPager, false);
            userRefreshLayout = (SmartRefreshLayout) userTabView;
            userRecyclerView = userTabView.findViewById(2131363192);
            userRecyclerView.setLayoutManager(new LinearLayoutManager(this));

            // Page order fixes the tab indexes: 0 all, 1 posts, 2 users. setCurrentItem(0) in
            // performSearch depends on this order.
            List<View> tabViews = Arrays.asList(allTabView, postTabView, userTabView);
            searchListBinding.viewPager.setAdapter(new ViewPagerAdapter(tabViews));
            searchListBinding.tabLayout.setupWithViewPager(searchListBinding.viewPager);
            // Titles are set after setupWithViewPager, which creates one tab per page.
            searchListBinding.tabLayout.getTabAt(0).setText("\u7efc\u5408");
            searchListBinding.tabLayout.getTabAt(1).setText("\u5e16\u5b50");
            searchListBinding.tabLayout.getTabAt(2).setText("\u7528\u6237");

            // Load-more stays off until a search result fills a full page.
            allRefreshLayout.setEnableLoadMore(false);
            postRefreshLayout.setEnableLoadMore(false);
            userRefreshLayout.setEnableLoadMore(false);
            // The six refresh and load-more listeners use codes 2 to 7 of SearchDallaRaCallback.
            allRefreshLayout.setOnRefreshListener(new SearchDallaRaCallback(this, 2));
            allRefreshLayout.setOnLoadMoreListener(new SearchDallaRaCallback(this, 3));
            postRefreshLayout.setOnRefreshListener(new SearchDallaRaCallback(this, 4));
            postRefreshLayout.setOnLoadMoreListener(new SearchDallaRaCallback(this, 5));
            userRefreshLayout.setOnRefreshListener(new SearchDallaRaCallback(this, 6));
            userRefreshLayout.setOnLoadMoreListener(new SearchDallaRaCallback(this, 7));

            // Draws the saved history so it shows before any search.
            refreshHistoryTags();
            return;
        }
        // Reached only by a break; puts the missing view's resource name in the exception.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Unregisters each adapter's UserManager callbacks and releases the post adapters'
        // listeners; each adapter may be null if no search has filled it.
        UserAdapter resultAdapter = this.resultAdapter;
        if (resultAdapter != null) {
            UserManager.removeListener(resultAdapter.networkCallback);
            UserManager.removeListener(resultAdapter.userListAdapter.networkCallback);
            resultAdapter.postsListAdapter.releaseListeners();
        }
        if (postAdapter != null) postAdapter.releaseListeners();
        if (userAdapter != null) {
            UserManager.removeListener(userAdapter.networkCallback);
        }
    }

    /**
     * Follows or unfollows target through /user/attention or /user/cancelattention. It does
     * nothing for a null target or ID, when no user is logged in, or when target is the logged-in
     * user.
     */
    public final void updateAttention(User target, boolean isAttention) {
        if (target == null || target.getId() == null) return;
        User me = new UserManager(this).loadUser();
        if (me == null) return;
        if (me.getId() != null
                && me.getId().equals(target.getId())) return;
        HashMap<String, Object> fields =
                new HashMap<>();
        // A null phone or password becomes an empty string so every signed field has a value.
        fields.put("phone", me.getPhone() == null
                ? "" : me.getPhone());
        fields.put("password", me.getPassword() == null
                ? "" : me.getPassword());
        fields.put("to_user_id", String.valueOf(target.getId()));
        fields.put("timestamp", AppUtils.getTimestamp());
        String sign = AppUtils.createSign(fields);
        String bodyStr = AppUtils.buildRequestBody(sign, fields);
        // e.g. isAttention true gives /user/attention, which is appended to the API host below.
        String path = isAttention ? "/user/attention"
                : "/user/cancelattention";
        ApiCallback request = ApiCallback.postJson(bodyStr);
        String url = "https://api.community.example".concat(path);
        Request.Builder builder = (Request.Builder) request.target;
        builder.url(url);
        builder.addHeader("sign", sign);
        // The path, target and follow direction go to the callback with code 2.
        request.enqueue(new NetworkResponseCallback(this, path, target, isAttention, 2));
    }

    /**
     * Replaces the all tab's adapter with a new UserAdapter over allUsers and allPosts. The old
     * adapter's UserManager callbacks and post listeners are removed first.
     */
    public final void rebuildAllAdapter() {
        UserAdapter resultAdapter = this.resultAdapter;
        if (resultAdapter != null) {
            UserManager.removeListener(resultAdapter.networkCallback);
            UserManager.removeListener(resultAdapter.userListAdapter.networkCallback);
            resultAdapter.postsListAdapter.releaseListeners();
        }
        this.resultAdapter = new UserAdapter(this, dallaRa,
                allUsers, allPosts);
        // Code 6 is for the user rows in the all tab; rebuildUserAdapter uses code 2 for the users
        // tab.
        this.resultAdapter.userListAdapter.listener = new SearchCallbacks(this, 6);
        allRecyclerView.setAdapter(this.resultAdapter);
    }

    /**
     * Follows the same pattern for the users tab over userResults, removing the old adapter's
     * callback first.
     */
    public final void rebuildUserAdapter() {
        if (userAdapter != null) {
            UserManager.removeListener(userAdapter.networkCallback);
        }
        userAdapter = new UserListAdapter(this, userResults, true);
        userAdapter.listener = new SearchCallbacks(this, 2);
        userAdapter.recyclerView = userRecyclerView;
        userRecyclerView.setAdapter(userAdapter);
    }

    /**
     * Sets each post's view type from its files. It is 0 when files is null or 0, or file_list is
     * null. Otherwise it is 1, and file_list is split into URIs stored on the post; e.g. "a,b"
     * gives two URIs.
     */
    public static void assignViewTypes(SearchActivity activity,
                                       ArrayList<ShequPost> posts) {
        for (ShequPost shequPost : posts) {
            if (shequPost.getFiles() == null
                    || shequPost.getFiles() == 0
                    || shequPost.getFile_list() == null) {
                shequPost.setViewType(0);
            } else {
                ArrayList<Uri> uris = new ArrayList<>();
                // A value without commas becomes one URI without splitting; String.split drops
                // trailing empty parts, so "a,b," also gives two.
                if (shequPost.getFile_list().contains(",")) {
                    String[] parts = shequPost.getFile_list().split(",");
                    for (String part : parts) {
                        uris.add(Uri.parse(part));
                    }
                } else {
                    uris.add(Uri.parse(shequPost.getFile_list()));
                }
                shequPost.setFile_list_uri(uris);
                shequPost.setViewType(1);
            }
        }
    }

    /**
     * Ends both spinners as successful, clears no-more-data and turns load-more back on; a null
     * layout is ignored.
     */
    public static void resetRefreshLayout(SmartRefreshLayout refreshLayout) {
        if (refreshLayout == null) return;
        refreshLayout.finishRefresh(true);
        refreshLayout.finishLoadMore(true);
        refreshLayout.setNoMoreData(false);
        refreshLayout.setEnableLoadMore(true);
    }

    /**
     * Handles a page returned by load-more. Fewer than 30 items means the last page, so load-more
     * is turned off and marked finished; 30 or more ends normally and leaves paging on.
     */
    public static void updateLoadMoreState(int size, SmartRefreshLayout refreshLayout) {
        if (size < 30) {
            refreshLayout.setEnableLoadMore(false);
            refreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            refreshLayout.finishLoadMore(true);
        }
    }
}
