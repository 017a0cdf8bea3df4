/*
 * Drives a profile screen. onCreateView looks up every required view into a CardLayoutHolder,
 * shows the user stored by UserManager, asks the server for fresh user data and the badge list,
 * and wires the click and scroll listeners. A view pager shows the views in pageViews. setupTabs
 * rebuilds its adapter and labels the tabs, and addPage and removePage insert or drop the optional
 * avatar and wallpaper pages. The loaders each put a signed JSON body on an okhttp Request.Builder
 * and hand the response to a callback object that holds this fragment. onDestroyView unregisters
 * the user listener and sets binding to null, so code that can run later must check binding first.
 */
package com.galderix.kit.ui.home.fragment.my;

import androidx.transition.TransitionManager;

import androidx.transition.AutoTransition;

import okhttp3.Request;

import androidx.core.view.ViewCompat;

import app.screens.CardLayoutHolder;
import com.bumptech.glide.Glide;

import app.adapter.MultiTypeAdapter;


import app.dispatch.DispatchRunnable;

import app.json.editor.CallbackDispatcher;

import app.message2.UserChangeListener;

import views.ViewFinder;

import util.StringUtils;


import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.donkingliang.consecutivescroller.ConsecutiveScrollerLayout;
import com.donkingliang.consecutivescroller.ConsecutiveViewPager;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.xiaomi.push.service.I0_2;
import com.galderix.kit.adapter.CommentListAdapter;
import com.galderix.kit.adapter.PostsListAdapter;
import com.galderix.kit.adapter.ViewPagerAdapter;
import com.galderix.kit.adapter.WallpaperAdapter;
import com.galderix.kit.bean.ShequPost;
import com.galderix.kit.bean.User;
import com.galderix.kit.ui.home.HomeActivity;
import com.galderix.kit.utils.ApiCallback;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.UserManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;
import java.util.WeakHashMap;

public class HomeFourFragment extends Fragment {


    /**
     * Assigned at the end of onCreateView and set to null in onDestroyView. bindUserInfo and
     * insertPostAtTop return early while it is null, but setupTabs, addPage and removePage
     * dereference it directly, so they must only run while the view exists.
     */
    public CardLayoutHolder binding;
    public User currentUser;
    /**
     * Both post adapters are released and cleared in onDestroyView so they do not outlive the
     * view.
     */
    public PostsListAdapter postsListAdapter;
    public PostsListAdapter userPostsListAdapter;
    /**
     * Obtained in onCreateView from this fragment's own ViewModelStore, so it survives view
     * recreation within the same fragment instance.
     */
    public HomeFourViewModel viewModel;
    public WallpaperAdapter avatarAdapter;
    public WallpaperAdapter wallpaperAdapter;
    /**
     * avatarView and wallpaperView hold the exact View objects placed in pageViews. removePage
     * finds pages and setupTabs labels them by comparing references, not by position.
     */
    public View avatarView;
    public View wallpaperView;
    /**
     * Pages of the view pager in tab order. setupTabs labels index 0 as posts and index 1 as
     * comments. addPage appends avatar or wallpaper pages after them. addPage, removePage and
     * setupTabs all dereference this list, so it must be assigned before any of them runs.
     */
    public ArrayList pageViews;
    /**
     * insertPostAtTop adds to this list and then notifies only the adapter of the recycler view on
     * postsPage, so the two must be the same list.
     */
    public ArrayList posts;
    public ArrayList userPosts;
    public View postsPage = null;
    public View commentsPage = null;
    /**
     * Page counters start at 1. loadUserPosts sends postPage and loadUserComments sends
     * userCommentPage as the "page" value. removePage puts avatarPage or wallpaperPage back to 1.
     */
    public int postPage = 1;
    public int userCommentPage = 1;
    public int selectedTab = 0;
    public int avatarPage = 1;
    public int wallpaperPage = 1;
    public boolean loading = false;
    /**
     * Final lists that are only cleared, never replaced. removePage empties the one that matches
     * the removed page.
     */
    public final ArrayList avatarItems = new ArrayList();
    public final ArrayList wallpaperItems = new ArrayList();
    public MultiTypeAdapter badgeAdapter;
    /**
     * Set by addPage and cleared by removePage, together with the view, adapter, item list and
     * page counter of the same type.
     */
    public boolean avatarAdded = false;
    public boolean wallpaperAdded = false;
    public final Gson gson = new Gson();
    /**
     * The same instance is passed to UserManager.addObserver at the end of onCreateView and
     * removed from UserManager.loginObservers in onDestroyView. Keeping it in a final field is
     * what lets the removal find it.
     */
    public final UserChangeListener userChangeListener = new UserChangeListener(this, 2);

    /**
     * Inflates one grid page and fills it with imageUrls through setupImageGrid. Any type other
     * than "avatar" is treated as wallpaper. The page is appended to pageViews and the tabs are
     * rebuilt, so the order of calls sets the tab order. setupTabs labels by reference, so both
     * orders get correct labels. A second call for the same type adds another page, and the field
     * then points only at the newest one.
     */
    public static void addPage(HomeFourFragment fragment, String type, ArrayList imageUrls) {
        View inflate = LayoutInflater.from(fragment.requireContext()).inflate(2131558732, (ViewGroup) null);
        if ("avatar".equals(type)) {
            fragment.avatarAdded = true;
            fragment.avatarView = inflate;
            fragment.avatarAdapter = fragment.setupImageGrid(inflate, "avatar", imageUrls);
        } else {
            fragment.wallpaperAdded = true;
            fragment.wallpaperView = inflate;
            fragment.wallpaperAdapter = fragment.setupImageGrid(inflate, "wallpaper", imageUrls);
        }
        fragment.pageViews.add(inflate);
        fragment.setupTabs();
    }

    /**
     * Removes the avatar or wallpaper page and resets its state. Nothing happens if that page was
     * never added or is no longer in pageViews. If the current page lies after the removed one,
     * the target moves back by one; otherwise the target is the current page capped at the page
     * just before the removed one. Example with pages posts, comments, avatar, wallpaper: removing
     * avatar (index 2) while on 3 gives 2, which is wallpaper after removal. While on 2 it gives
     * min(2, 1) = 1, the comments tab.
     */
    public static void removePage(HomeFourFragment fragment, String type) {
        int targetItem;
        View view;
        if ("avatar".equals(type)) {
            view = fragment.avatarView;
        } else {
            view = fragment.wallpaperView;
        }
        if (view != null) {
            ArrayList arrayList = fragment.pageViews;
            if (arrayList != null && arrayList.contains(view)) {
                int indexOf = fragment.pageViews.indexOf(view);
                int currentItem = fragment.binding.viewPager.getCurrentItem();
                if (currentItem > indexOf) {
                    targetItem = currentItem - 1;
                } else {
                    targetItem = Math.min(currentItem, indexOf - 1);
                }
                // The pager is moved before the rebuild because setupTabs reads getCurrentItem at
                // its start and restores it after replacing the adapter. Moving first makes the
                // rebuild land on the target instead of an index that may no longer exist.
                fragment.binding.viewPager.setCurrentItem(targetItem, false);
                // All state of the removed type goes back to its initial values, so a later
                // addPage for that type starts again from page 1 with empty items.
                if ("avatar".equals(type)) {
                    fragment.avatarAdded = false;
                    fragment.avatarView = null;
                    fragment.avatarAdapter = null;
                    fragment.avatarItems.clear();
                    fragment.avatarPage = 1;
                } else {
                    fragment.wallpaperAdded = false;
                    fragment.wallpaperView = null;
                    fragment.wallpaperAdapter = null;
                    fragment.wallpaperItems.clear();
                    fragment.wallpaperPage = 1;
                }
                fragment.pageViews.remove(view);
                fragment.setupTabs();
                // Repeats the move after the rebuild with smooth scrolling off. setupTabs ends
                // with the one-argument setCurrentItem.
                fragment.binding.viewPager.setCurrentItem(targetItem, false);
            }
        }
    }

    /**
     * Starts a delayed AutoTransition on the recycler view before swapping its layout manager and
     * adapter, so the layout change that follows is animated rather than applied at once.
     */
    public static void setupRecyclerView(RecyclerView recyclerView, LinearLayoutManager layoutManager, RecyclerView.Adapter adapter) {
        TransitionManager.beginDelayedTransition(recyclerView, new AutoTransition());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Puts a new post at the head of the posts list. It returns quietly when the view is
     * destroyed, the posts page or list does not exist yet, or the page's recycler view or adapter
     * is missing. The local selectedTab hides the field of the same name. It is 1 only while the
     * pager shows page 0.
     */
    public final void insertPostAtTop(ShequPost post) {
        int selectedTab;
        int offset;
        if (this.binding == null || this.postsPage == null || this.posts == null) {
            return;
        }
        // The list is looked up on postsPage rather than through binding, because it lives inside
        // a page view.
        ShimmerRecyclerView recyclerView = (ShimmerRecyclerView) this.postsPage.findViewById(2131363117);
        if (recyclerView == null || recyclerView.getAdapter() == null) {
            return;
        }
        int position = 0;
        if (this.binding.viewPager.getCurrentItem() == 0) {
            selectedTab = 1;
        } else {
            selectedTab = 0;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        View firstView = null;
        LinearLayoutManager linearLayoutManager = null;
        // On the first tab, remember the visible item and its offset so the list does not jump
        if (selectedTab != 0 && (layoutManager instanceof LinearLayoutManager)) {
            LinearLayoutManager linearLayoutManager2 = (LinearLayoutManager) layoutManager;
            int firstPosition = linearLayoutManager2.findFirstVisibleItemPosition();
            if (firstPosition >= 0) {
                firstView = linearLayoutManager2.findViewByPosition(firstPosition);
            }
            if (firstView != null) {
                // Distance of the first visible item's top from the inner edge of the top padding,
                // which is the same reference scrollToPositionWithOffset uses below. Example: item
                // top at 12 px with 8 px padding gives an offset of 4.
                offset = firstView.getTop() - recyclerView.getPaddingTop();
                position = firstPosition;
            } else {
                // findFirstVisibleItemPosition can return -1 when nothing is laid out. The
                // position is then not above 0, and the list just scrolls to the top below.
                position = firstPosition;
                offset = 0;
            }
            linearLayoutManager = linearLayoutManager2;
        } else {
            offset = 0;
        }
        this.posts.add(0, post);
        recyclerView.getAdapter().notifyItemInserted(0);
        // The item that was first visible has moved down one index. Scrolling to position + 1 with
        // the same offset keeps it at the same pixel spot. Example: position 5 at offset 4 becomes
        // position 6 at offset 4. At position 0, or off the first tab, the list scrolls to the top
        // so the new post is visible.
        if (linearLayoutManager != null && position > 0) {
            linearLayoutManager.scrollToPositionWithOffset(position + 1, offset);
        } else {
            recyclerView.scrollToPosition(0);
        }
    }

    /**
     * Requires the host activity to be a HomeActivity, because the cast throws otherwise; its
     * image viewer is handed to the adapter.
     */
    public final CommentListAdapter createPostAdapter(ArrayList postDataList) {
        // getActivity returns null when the fragment is detached, and the field read on the next
        // line then throws.
        HomeActivity activity = (HomeActivity) getActivity();
        CommentListAdapter adapter = new CommentListAdapter(requireContext(), postDataList, activity.dallaRa, true);
        // The post adapter shares the HomeFourCallbacks click handler type with the badge adapter
        // and the scroll listener set up in onCreateView.
        adapter.clickListener = new HomeFourCallbacks(this);
        adapter.expandListener = new CallbackDispatcher(this, activity, 13);
        return adapter;
    }

    /**
     * Requests fresh data for the stored user and returns at once if no user or no id is stored.
     * from_user_id and to_user_id are both the user's own id. The signature comes from I0_2.r
     * instead of AppUtils.createSign, and the same map is passed to it twice before being used for
     * the body. The result goes to UserInfoResponseCallback.
     */
    public final void fetchUser() {
        User user = new UserManager(requireContext()).loadUser();
        if (user == null || user.getId() == null) {
            return;
        }
        String id = String.valueOf(user.getId());
        HashMap params = StringUtils.mapOf("from_user_id", id, "to_user_id", id);
        String sign = I0_2.r("timestamp", params, params);
        String buildJsonBody = AppUtils.buildRequestBody(sign, params);
        ApiCallback apiCallback = ApiCallback.postJson(buildJsonBody);
        // target is the okhttp Request.Builder prepared by postJson. The URL and the sign header
        // are set on it before enqueue sends the request.
        Request.Builder request = (Request.Builder) apiCallback.target;
        request.url("https://api.community.example/user/getUser");
        request.addHeader("sign", sign);
        apiCallback.enqueue(new UserInfoResponseCallback(this));
    }

    /**
     * Fetches one page of the stored user's comments, using userCommentPage as the page number.
     * The user is not null-checked, so with no stored user the token read throws. The timestamp
     * goes into the map before AppUtils.createSign, so the signature covers every field of the
     * body. PostListResponseCallback also serves loadUserPosts. The final argument, 1 here and 0
     * there, is the only difference between the two calls.
     */
    public final void loadUserComments(ShimmerRecyclerView recyclerView, SmartRefreshLayout refreshLayout) {
        User user = new UserManager(requireContext()).loadUser();
        HashMap hashMap = new HashMap();
        hashMap.put("u_token", user.getU_token());
        hashMap.put("page", this.userCommentPage);
        hashMap.put("u_id", user.getId());
        hashMap.put("timestamp", AppUtils.getTimestamp());
        String createSign = AppUtils.createSign(hashMap);
        String buildJsonBody = AppUtils.buildRequestBody(createSign, hashMap);
        ApiCallback apiCallback = ApiCallback.postJson(buildJsonBody);
        Request.Builder request = (Request.Builder) apiCallback.target;
        request.url("https://api.community.example/shequ/usercomment");
        request.addHeader("sign", createSign);
        apiCallback.enqueue(new PostListResponseCallback(this, refreshLayout, recyclerView, 1));
    }

    /**
     * Same request shape as loadUserComments, but it sends postPage and posts to the posts
     * endpoint. Its response is handled with final argument 0. With no stored user the token read
     * also throws here.
     */
    public final void loadUserPosts(ShimmerRecyclerView recyclerView, SmartRefreshLayout refreshLayout) {
        User user = new UserManager(requireContext()).loadUser();
        HashMap hashMap = new HashMap();
        hashMap.put("u_token", user.getU_token());
        hashMap.put("page", this.postPage);
        hashMap.put("u_id", user.getId());
        hashMap.put("timestamp", AppUtils.getTimestamp());
        String createSign = AppUtils.createSign(hashMap);
        String buildJsonBody = AppUtils.buildRequestBody(createSign, hashMap);
        ApiCallback apiCallback = ApiCallback.postJson(buildJsonBody);
        Request.Builder request = (Request.Builder) apiCallback.target;
        request.url("https://api.community.example/shequ/posts");
        request.addHeader("sign", createSign);
        apiCallback.enqueue(new PostListResponseCallback(this, refreshLayout, recyclerView, 0));
    }

    /**
     * Posts to the same endpoint as loadUserPosts, but the map carries p_id set to postId and
     * author_id set to the stored user's id. The page comes from the caller instead of a field.
     * fromId and page are passed to TabPostsResponseCallback together with the response.
     */
    public final void loadPostComments(int postId, int page, String fromId) {
        User user = new UserManager(requireContext()).loadUser();
        HashMap hashMap = new HashMap();
        hashMap.put("u_token", user.getU_token());
        hashMap.put("page", page);
        hashMap.put("p_id", postId);
        hashMap.put("author_id", user.getId());
        hashMap.put("timestamp", AppUtils.getTimestamp());
        String createSign = AppUtils.createSign(hashMap);
        String buildJsonBody = AppUtils.buildRequestBody(createSign, hashMap);
        ApiCallback apiCallback = ApiCallback.postJson(buildJsonBody);
        Request.Builder request = (Request.Builder) apiCallback.target;
        request.url("https://api.community.example/shequ/posts");
        request.addHeader("sign", createSign);
        apiCallback.enqueue(new TabPostsResponseCallback(this, fromId, page));
    }

    /**
     * Rebuilds the pager from pageViews after every change to that list. Each call creates a new
     * ViewPagerAdapter and re-attaches the TabLayout, which recreates the tabs from that adapter,
     * and then sets the labels. Tab 0 is always labelled posts ("帖子"), and tab 1 comments ("评论")
     * when present. Tabs from index 2 get avatar ("头像") or wallpaper ("壁纸") by matching the page
     * reference. An empty pageViews makes the requireNonNull on tab 0 throw.
     */
    public final void setupTabs() {
        // Read before setAdapter, which resets the pager to its first page, so the selection can
        // be restored at the end.
        int currentItem = this.binding.viewPager.getCurrentItem();
        ViewPagerAdapter adapter = new ViewPagerAdapter(this.pageViews);
        this.binding.viewPager.setAdapter(adapter);
        // The offscreen limit equals the page count, so every page stays alive while the user
        // switches tabs.
        this.binding.viewPager.setOffscreenPageLimit(this.pageViews.size());
        this.binding.tabLayout.setupWithViewPager(this.binding.viewPager);
        int tabCount = this.binding.tabLayout.getTabCount();
        Objects.requireNonNull(this.binding.tabLayout.getTabAt(0)).setText("帖子");
        if (tabCount > 1) {
            Objects.requireNonNull(this.binding.tabLayout.getTabAt(1)).setText("评论");
        }
        for (int i = 2; i < tabCount; i++) {
            View view = (View) this.pageViews.get(i);
            if (view == this.avatarView) {
                Objects.requireNonNull(this.binding.tabLayout.getTabAt(i)).setText("头像");
            } else if (view == this.wallpaperView) {
                Objects.requireNonNull(this.binding.tabLayout.getTabAt(i)).setText("壁纸");
            }
        }
        this.binding.viewPager.setCurrentItem(currentItem);
    }

    /**
     * Fills the header from the user stored by UserManager. It does nothing once the view is
     * destroyed or when no user is stored, and it records the user in currentUser. The same head
     * image feeds the large avatar, the small avatar and the blurred background.
     */
    public final void bindUserInfo() {
        if (this.binding == null) {
            return;
        }
        User user = new UserManager(requireContext()).loadUser();
        if (user == null) {
            return;
        }
        this.currentUser = user;
        Glide.with(this).load(user.getHeadimg()).into(this.binding.avatarImage);
        Glide.with(this).load(user.getHeadimg()).into(this.binding.smallAvatarImage);
        AppUtils.loadBlurImage(this.binding.avatarBackground, requireContext(), user.getHeadimg());
        this.binding.nameText.setText(user.getName());
        this.binding.smallNameText.setText(user.getName());
        this.binding.praiseText.setText(AppUtils.formatCount(user.getPraise()));
        // Literal backslash-n sequences in the stored text become real line breaks. A null or
        // empty introduction shows a string resource instead.
        String introduce = user.getIntroduce() == null ? "" : user.getIntroduce().replace("\\n", "\n");
        this.binding.introduceText.setText(introduce.isEmpty() ? getString(2132017341) : introduce);
        // Unlike praise and fans, attention is not passed through formatCount, and a null value
        // throws here.
        this.binding.attentionText.setText(user.getAttention().toString());
        this.binding.fansText.setText(AppUtils.formatCount(user.getFans()));
        AppUtils.bindExpireTime(requireContext(), user.getEtime(), this.binding.endTimeText, this.binding.endTimeLayout);
        String ip = user.getIp();
        String trimmedIp;
        String ipText;
        if (ip != null && !(trimmedIp = ip.trim()).isEmpty() && !"0".equals(trimmedIp)) {
            ipText = "IP：".concat(trimmedIp);
        } else {
            ipText = "IP：未知";
        }
        this.binding.ipText.setText(ipText);
        AppUtils.bindSexIcon(this.binding.sexCard, this.binding.sexImage, user.getSex());
        // Members see a renew label ("续费会员") and the VIP image (0, visible). Others see an offer
        // to join ("V+开通会员享特权") and the image is hidden (8, gone).
        this.binding.vipText.setText(user.isVip() ? "续费会员" : "V+开通会员享特权");
        this.binding.vipImage.setVisibility(user.isVip() ? 0 : 8);
        // Set again on every call, which replaces the earlier listener instead of adding another.
        this.binding.vipImage.setOnClickListener(new MyMenuClickListener(this, 1));
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // The key is built the way ViewModelProvider.get(Class) builds its default key, so this
        // returns the same instance that a plain get(HomeFourViewModel.class) on this store would.
        // Local and anonymous classes have no canonical name and are rejected first.
        ViewModelProvider provider = new ViewModelProvider(getViewModelStore(), getDefaultViewModelProviderFactory(), getDefaultViewModelCreationExtras());
        String canonicalName = HomeFourViewModel.class.getCanonicalName();
        if (canonicalName == null) {
            throw new IllegalArgumentException("Local and anonymous classes can not be ViewModels");
        }
        this.viewModel = provider.get("androidx.lifecycle.ViewModelProvider.DefaultKey:".concat(canonicalName), HomeFourViewModel.class);
        View rootView = layoutInflater.inflate(2131558616, viewGroup, false);
        int id = 2131361911;
        // Each required view is looked up in turn, and id is set to its resource id just before
        // the lookup. If any lookup returns null, control falls out of the nested ifs to the throw
        // at the end, which then names the view that was missing. Some views are only checked for
        // presence and not passed to the holder.
        MaterialCardView materialCardView = (MaterialCardView) ViewFinder.findView(2131361911, rootView);
        if (materialCardView != null) {
            id = 2131361912;
            if ((TextView) ViewFinder.findView(2131361912, rootView) != null) {
                id = 2131361915;
                TextView textView2 = (TextView) ViewFinder.findView(2131361915, rootView);
                if (textView2 != null) {
                    id = 2131361916;
                    LinearLayout linearLayout = (LinearLayout) ViewFinder.findView(2131361916, rootView);
                    if (linearLayout != null) {
                        id = 2131361939;
                        FrameLayout frameLayout = (FrameLayout) ViewFinder.findView(2131361939, rootView);
                        if (frameLayout != null) {
                            id = 2131361940;
                            View dividerView = ViewFinder.findView(2131361940, rootView);
                            if (dividerView != null) {
                                id = 2131361941;
                                RecyclerView recyclerView = (RecyclerView) ViewFinder.findView(2131361941, rootView);
                                if (recyclerView != null) {
                                    id = 2131362430;
                                    TextView textView3 = (TextView) ViewFinder.findView(2131362430, rootView);
                                    if (textView3 != null) {
                                        id = 2131362432;
                                        LinearLayout linearLayout2 = (LinearLayout) ViewFinder.findView(2131362432, rootView);
                                        if (linearLayout2 != null) {
                                            id = 2131362522;
                                            ShapeableImageView shapeableImageView = (ShapeableImageView) ViewFinder.findView(2131362522, rootView);
                                            if (shapeableImageView != null) {
                                                id = 2131362524;
                                                ImageView imageView = (ImageView) ViewFinder.findView(2131362524, rootView);
                                                if (imageView != null) {
                                                    id = 2131362533;
                                                    ShapeableImageView shapeableImageView2 = (ShapeableImageView) ViewFinder.findView(2131362533, rootView);
                                                    if (shapeableImageView2 != null) {
                                                        id = 2131362545;
                                                        TextView textView4 = (TextView) ViewFinder.findView(2131362545, rootView);
                                                        if (textView4 != null) {
                                                            id = 2131362631;
                                                            TextView textView5 = (TextView) ViewFinder.findView(2131362631, rootView);
                                                            if (textView5 != null) {
                                                                id = 2131362777;
                                                                if ((LottieAnimationView) ViewFinder.findView(2131362777, rootView) != null) {
                                                                    id = 2131362887;
                                                                    TextView textView6 = (TextView) ViewFinder.findView(2131362887, rootView);
                                                                    if (textView6 != null) {
                                                                        id = 2131362933;
                                                                        if ((LinearLayout) ViewFinder.findView(2131362933, rootView) != null) {
                                                                            id = 2131363071;
                                                                            TextView textView7 = (TextView) ViewFinder.findView(2131363071, rootView);
                                                                            if (textView7 != null) {
                                                                                id = 2131363073;
                                                                                if ((LinearLayout) ViewFinder.findView(2131363073, rootView) != null) {
                                                                                    id = 2131363126;
                                                                                    SmartRefreshLayout smartRefreshLayout = (SmartRefreshLayout) ViewFinder.findView(2131363126, rootView);
                                                                                    if (smartRefreshLayout != null) {
                                                                                        // The inflated root must be a RelativeLayout, or
                                                                                        // this cast throws. It becomes both the holder root
                                                                                        // and the returned view.
                                                                                        RelativeLayout relativeLayout = (RelativeLayout) rootView;
                                                                                        id = 2131363205;
                                                                                        LinearLayout linearLayout5 = (LinearLayout) ViewFinder.findView(2131363205, rootView);
                                                                                        if (linearLayout5 != null) {
                                                                                            id = 2131363207;
                                                                                            TextView textView8 = (TextView) ViewFinder.findView(2131363207, rootView);
                                                                                            if (textView8 != null) {
                                                                                                id = 2131363238;
                                                                                                ConsecutiveScrollerLayout consecutiveScrollerLayout = (ConsecutiveScrollerLayout) ViewFinder.findView(2131363238, rootView);
                                                                                                if (consecutiveScrollerLayout != null) {
                                                                                                    id = 2131363285;
                                                                                                    ImageView imageView2 = (ImageView) ViewFinder.findView(2131363285, rootView);
                                                                                                    if (imageView2 != null) {
                                                                                                        id = 2131363286;
                                                                                                        CardView cardView = (CardView) ViewFinder.findView(2131363286, rootView);
                                                                                                        if (cardView != null) {
                                                                                                            id = 2131363287;
                                                                                                            CardView cardView2 = (CardView) ViewFinder.findView(2131363287, rootView);
                                                                                                            if (cardView2 != null) {
                                                                                                                id = 2131363288;
                                                                                                                ImageView imageView3 = (ImageView) ViewFinder.findView(2131363288, rootView);
                                                                                                                if (imageView3 != null) {
                                                                                                                    id = 2131363410;
                                                                                                                    TabLayout tabLayout = (TabLayout) ViewFinder.findView(2131363410, rootView);
                                                                                                                    if (tabLayout != null) {
                                                                                                                        id = 2131363411;
                                                                                                                        LinearLayout linearLayout6 = (LinearLayout) ViewFinder.findView(2131363411, rootView);
                                                                                                                        if (linearLayout6 != null) {
                                                                                                                            id = 2131363485;
                                                                                                                            RelativeLayout relativeLayout2 = (RelativeLayout) ViewFinder.findView(2131363485, rootView);
                                                                                                                            if (relativeLayout2 != null) {
                                                                                                                                id = 2131363487;
                                                                                                                                RelativeLayout relativeLayout3 = (RelativeLayout) ViewFinder.findView(2131363487, rootView);
                                                                                                                                if (relativeLayout3 != null) {
                                                                                                                                    id = 2131363488;
                                                                                                                                    LinearLayout linearLayout7 = (LinearLayout) ViewFinder.findView(2131363488, rootView);
                                                                                                                                    if (linearLayout7 != null) {
                                                                                                                                        id = 2131363558;
                                                                                                                                        TextView textView9 = (TextView) ViewFinder.findView(2131363558, rootView);
                                                                                                                                        if (textView9 != null) {
                                                                                                                                            id = 2131363843;
                                                                                                                                            if ((CardView) ViewFinder.findView(2131363843, rootView) != null) {
                                                                                                                                                id = 2131363844;
                                                                                                                                                LinearLayout linearLayout8 = (LinearLayout) ViewFinder.findView(2131363844, rootView);
                                                                                                                                                if (linearLayout8 != null) {
                                                                                                                                                    id = 2131363864;
                                                                                                                                                    ConsecutiveViewPager consecutiveViewPager = (ConsecutiveViewPager) ViewFinder.findView(2131363864, rootView);
                                                                                                                                                    if (consecutiveViewPager != null) {
                                                                                                                                                        id = 2131363876;
                                                                                                                                                        MaterialCardView materialCardView2 = (MaterialCardView) ViewFinder.findView(2131363876, rootView);
                                                                                                                                                        if (materialCardView2 != null) {
                                                                                                                                                            id = 2131363877;
                                                                                                                                                            LinearLayout linearLayout9 = (LinearLayout) ViewFinder.findView(2131363877, rootView);
                                                                                                                                                            if (linearLayout9 != null) {
                                                                                                                                                                id = 2131363878;
                                                                                                                                                                TextView textView10 = (TextView) ViewFinder.findView(2131363878, rootView);
                                                                                                                                                                if (textView10 != null) {
                                                                                                                                                                    id = 2131363880;
                                                                                                                                                                    ImageView imageView4 = (ImageView) ViewFinder.findView(2131363880, rootView);
                                                                                                                                                                    if (imageView4 != null) {
                                                                                                                                                                        this.binding = new CardLayoutHolder(relativeLayout, materialCardView, textView2, linearLayout, frameLayout, dividerView, recyclerView, textView3, linearLayout2, shapeableImageView, imageView, shapeableImageView2, textView4, textView5, textView6, textView7, smartRefreshLayout, linearLayout5, textView8, consecutiveScrollerLayout, imageView2, cardView, cardView2, imageView3, tabLayout, linearLayout6, relativeLayout2, relativeLayout3, linearLayout7, textView9, linearLayout8, consecutiveViewPager, materialCardView2, linearLayout9, textView10, imageView4);
                                                                                                                                                                        // Posted to the root view, so it runs on the main
                                                                                                                                                                        // thread after this method has returned and binding
                                                                                                                                                                        // has been assigned.
                                                                                                                                                                        relativeLayout.post(new DispatchRunnable(this, 21));
                                                                                                                                                                        this.binding.viewPager.setOffscreenPageLimit(2);
                                                                                                                                                                        // Shows the locally stored user first, then
                                                                                                                                                                        // fetchUser requests fresh data from the server.
                                                                                                                                                                        bindUserInfo();
                                                                                                                                                                        fetchUser();
                                                                                                                                                                        this.binding.cardView.setOnClickListener(new MyMenuClickListener(this, 2));
                                                                                                                                                                        ShapeableImageView shapeableImageView3 = this.binding.avatarImage;
                                                                                                                                                                        ViewCompat.setTransitionName(shapeableImageView3, "avatar_shared");
                                                                                                                                                                        this.binding.avatarImage.setOnClickListener(new MyMenuClickListener(this, 3));
                                                                                                                                                                        this.binding.vipCard.setOnClickListener(new MyMenuClickListener(this, 4));
                                                                                                                                                                        this.binding.actionImage.setOnClickListener(new MyMenuClickListener(this, 5));
                                                                                                                                                                        this.binding.badgeFrame.setOnClickListener(new MyMenuClickListener(this, 6));
                                                                                                                                                                        // This list is shared. The badge adapter is built on
                                                                                                                                                                        // it and the same object is handed to
                                                                                                                                                                        // BadgeResponseCallback below.
                                                                                                                                                                        ArrayList arrayList2 = new ArrayList();
                                                                                                                                                                        this.badgeAdapter = new MultiTypeAdapter(3, arrayList2);
                                                                                                                                                                        this.badgeAdapter.itemClickListener = new HomeFourCallbacks(this);
                                                                                                                                                                        requireContext();
                                                                                                                                                                        LinearLayoutManager fastScrollLinearLayoutManager = new LinearLayoutManager(requireContext());
                                                                                                                                                                        // Orientation 0 is horizontal, so badges form a
                                                                                                                                                                        // single row.
                                                                                                                                                                        fastScrollLinearLayoutManager.setOrientation(0);
                                                                                                                                                                        this.binding.badgeList.setLayoutManager(fastScrollLinearLayoutManager);
                                                                                                                                                                        this.binding.badgeList.setAdapter(this.badgeAdapter);
                                                                                                                                                                        // The badge frame (8, gone) is hidden from the
                                                                                                                                                                        // start. The badge request is only sent when a
                                                                                                                                                                        // stored user with an id exists.
                                                                                                                                                                        this.binding.badgeFrame.setVisibility(8);
                                                                                                                                                                        User loadUser = new UserManager(requireContext()).loadUser();
                                                                                                                                                                        if (loadUser != null && loadUser.getId() != null) {
                                                                                                                                                                            HashMap hashMap = new HashMap();
                                                                                                                                                                            hashMap.put("u_id", loadUser.getId());
                                                                                                                                                                            hashMap.put("timestamp", AppUtils.getTimestamp());
                                                                                                                                                                            String createSign = AppUtils.createSign(hashMap);
                                                                                                                                                                            String buildJsonBody = AppUtils.buildRequestBody(createSign, hashMap);
                                                                                                                                                                            ApiCallback apiCallback = ApiCallback.postJson(buildJsonBody);
                                                                                                                                                                            Request.Builder request = (Request.Builder) apiCallback.target;
                                                                                                                                                                            request.url("https://api.community.example/badge/user");
                                                                                                                                                                            request.addHeader("sign", createSign);
                                                                                                                                                                            apiCallback.enqueue(new BadgeResponseCallback(this, arrayList2));
                                                                                                                                                                        }
                                                                                                                                                                        this.binding.attentionLayout.setOnClickListener(new MyMenuClickListener(this, 7));
                                                                                                                                                                        this.binding.fansLayout.setOnClickListener(new MyMenuClickListener(this, 0));
                                                                                                                                                                        CardLayoutHolder cardLayoutHolder = this.binding;
                                                                                                                                                                        // The top bar is pushed below the status bar. The
                                                                                                                                                                        // header is pushed a further 35 dp, converted to
                                                                                                                                                                        // pixels for this device.
                                                                                                                                                                        AppUtils.setPadding(cardLayoutHolder.topBar, 0, AppUtils.getStatusBarHeight(cardLayoutHolder.root.getContext()), 0, 0);
                                                                                                                                                                        AppUtils.setPadding(this.binding.headerLayout, 0, AppUtils.getStatusBarHeight(requireContext()) + AppUtils.dpToPx(requireContext(), 35.0f), 0, 0);
                                                                                                                                                                        // The membership area gets a gradient from top-left
                                                                                                                                                                        // to bottom-right between two color resources.
                                                                                                                                                                        AppUtils.setGradientBackground(this.binding.vipLayout, GradientDrawable.Orientation.TL_BR, new int[]{requireContext().getColor(2131100472), requireContext().getColor(2131100470)});
                                                                                                                                                                        this.binding.scrollerLayout.setOnVerticalScrollChangeListener(new HomeFourCallbacks(this));
                                                                                                                                                                        // The observer is registered last, after everything
                                                                                                                                                                        // it could touch has been bound. onDestroyView
                                                                                                                                                                        // removes it again.
                                                                                                                                                                        UserManager.addObserver(this.userChangeListener);
                                                                                                                                                                        return relativeLayout;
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
                        }
                    }
                }
            }
        }
        // Reached only when one of the required views was not found. getResourceName turns the
        // last tried id into its resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    /**
     * Cleans up in reverse of onCreateView. The user listener is removed first, then both post
     * adapters release their listeners and are dropped. binding is set to null last, so callbacks
     * that arrive later see it as null and return early where they check for it.
     */
    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        UserManager.loginObservers.remove(this.userChangeListener);
        PostsListAdapter postsListAdapter = this.postsListAdapter;
        if (postsListAdapter != null) {
            postsListAdapter.releaseListeners();
            this.postsListAdapter = null;
        }
        PostsListAdapter postsListAdapter2 = this.userPostsListAdapter;
        if (postsListAdapter2 != null) {
            postsListAdapter2.releaseListeners();
            this.userPostsListAdapter = null;
        }
        this.binding = null;
    }

    /**
     * Sets up a three-column grid on the page's recycler view with a WallpaperAdapter for the
     * given list and type ("avatar" or "wallpaper"). Its click dispatcher is given the same type
     * string. Returns the adapter so addPage can store it in the field of that type.
     */
    public final WallpaperAdapter setupImageGrid(View view, String str, ArrayList arrayList) {
        ShimmerRecyclerView recyclerView = (ShimmerRecyclerView) view.findViewById(2131363117);
        requireContext();
        recyclerView.setLayoutManager(new GridLayoutManager(requireContext(), 3));
        WallpaperAdapter avatarAdapter = new WallpaperAdapter(arrayList, str, requireContext());
        avatarAdapter.clickListener = new CallbackDispatcher(this, str, 12);
        recyclerView.setAdapter(avatarAdapter);
        return avatarAdapter;
    }
}
