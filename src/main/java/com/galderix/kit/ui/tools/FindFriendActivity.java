/*
 * Shows a stored daily list of find-friend posts for three tabs: all, male (sex 1) and female (sex
 * 2). It also lets a logged-in user publish a post. onCreate builds the view binding, adds a
 * full-screen DallaRa overlay and a PostAdapter over the posts list, then calls
 * loadFriendCandidates. That method reads the current tab's daily record from FindFriendStore: a
 * cached list is sent to the server for a check; with no cache it fetches the list, and a sex tab
 * is first carved out of the all-tab cache and then topped up by a request that excludes every
 * user already cached. Requests are signed parameter maps posted through ApiCallback, and their
 * callback objects lead to showPosts or showPostsIfTabMatches, which refill the adapter list. The
 * dialog helpers keep the send button's alpha and the image strip's visibility in step with the
 * entered text and SelectedImagePaths.
 */
package com.galderix.kit.ui.tools;

import common.CardDialog;

import okhttp3.Request;

import views.ViewFinder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.xiaomi.push.service.I0_2;
import binding.ActivityFindFriendBinding;
import callback.FindFriendHolder;
import app.core.MessageDispatcher;
import splash.SplashTarget;
import text.EditTextUtils;
import app.dallara.callbacks.ImageLoader;
import app.dallara.callbacks.SecretToggleCallback;
import com.galderix.kit.adapter.ImageGridAdapter;
import com.galderix.kit.adapter.ImageSelectAdapter;
import com.galderix.kit.adapter.PostAdapter;
import com.galderix.kit.base.BaseActivity;
import com.galderix.kit.bean.Folder;
import com.galderix.kit.bean.ShequPost;
import com.galderix.kit.bean.User;
import com.galderix.kit.dallara.DallaRa;
import com.galderix.kit.ui.toolbox.FriendSearchCallback;
import com.galderix.kit.utils.ApiCallback;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.FindFriendStore;
import com.galderix.kit.utils.ImagePickerSheet;
import com.galderix.kit.utils.RemarkCache;
import com.galderix.kit.utils.SelectedImagePaths;
import com.galderix.kit.utils.UserManager;
import com.galderix.kit.widget.RealtimeBlurView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 按标签（综合/男/女）展示搭子列表。
 *
 * 逻辑：
 * 1. 优先读取该标签的缓存（若存在则向服务器校验后展示）。
 * 2. 若无缓存：
 * - 性别=全部：直接请求 10 条。
 * - 性别=男/女：先从综合缓存按性别过滤并去重，凑满 10 条则保存并展示，不足 10 时再请求补充。
 */
public class FindFriendActivity extends BaseActivity implements ImageLoader {

    public static final int defaultCode = 0;
    public static final int defaultPadding = 0;

    /**
     * Set only after every required view has been found in onCreate; the later methods reach the
     * tabs, avatar, name and recycler through it.
     */
    public ActivityFindFriendBinding binding;
    public ShimmerRecyclerView recyclerView;

    /**
     * Kept so that a new tab-weight animation can cancel one that is still running.
     */
    public ValueAnimator weightAnimator;
    /**
     * Full-screen overlay added over the content in onCreate; back presses are swallowed while it
     * is showing.
     */
    public DallaRa dallaRa;
    public User currentUser;

    /**
     * Backing list handed to PostAdapter; showPosts refills this same instance rather than
     * replacing it.
     */
    public ArrayList<ShequPost> posts;
    public PostAdapter adapter;
    /**
     * Set true each time fetchFindFriends sends a request.
     */
    public boolean loading = false;
    public long lastTime = 0;

    // null 表示“综合”标签
    public Integer sexFilter = null;

    /**
     * refreshEmptyState does nothing until this is set.
     */
    public ImageGridAdapter listAdapter;
    public ImageSelectAdapter tabAdapter;
    /**
     * Holds the send button, text field and image strip that refreshEmptyState and
     * updateSearchButtonAlpha look up; it is dismissed in onDestroy.
     */
    public com.google.android.material.bottomsheet.BottomSheetDialog searchDialog;
    public PopupWindow popupWindow;

    public final Gson gson = new Gson();
    public Folder folder = null;
    /**
     * Any value of 0 or above makes submitFindFriend pass true as its text-type flag.
     */
    public int selectedIndex = -1;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppUtils.setupStatusBar(this);

        // ── Init view binding ──
        View rootView = getLayoutInflater().inflate(2131558446, null, false);
        // id always holds the resource currently being looked up, so when the labeled block is
        // left early the exception below names that view.
        int id = 2131361904;
        // 任一必需的 View 缺失时跳出并抛出异常
        missingId:
        {
            LinearLayout topBar = (LinearLayout) ViewFinder.findChildViewById(id, rootView);
            if (topBar == null) break missingId;
            id = 2131361978;
            // Views whose result is not kept are still required: a null here throws just like the
            // stored ones.
            if ((RealtimeBlurView) ViewFinder.findChildViewById(id, rootView) == null) break missingId;
            id = 2131361999;
            View firstTabView = ViewFinder.findChildViewById(id, rootView);
            if (firstTabView == null) break missingId;
            id = 2131362014;
            CardView cardView = (CardView) ViewFinder.findChildViewById(id, rootView);
            if (cardView == null) break missingId;
            id = 2131362070;
            ImageView firstIcon = (ImageView) ViewFinder.findChildViewById(id, rootView);
            if (firstIcon == null) break missingId;
            id = 2131362099;
            ImageView secondIcon = (ImageView) ViewFinder.findChildViewById(id, rootView);
            if (secondIcon == null) break missingId;
            id = 2131362207;
            ImageView thirdIcon = (ImageView) ViewFinder.findChildViewById(id, rootView);
            if (thirdIcon == null) break missingId;
            id = 2131362225;
            if ((LinearLayout) ViewFinder.findChildViewById(id, rootView) == null) break missingId;
            id = 2131362299;
            if ((TextView) ViewFinder.findChildViewById(id, rootView) == null) break missingId;
            id = 2131362500;
            View secondTabView = ViewFinder.findChildViewById(id, rootView);
            if (secondTabView == null) break missingId;
            // The root is cast rather than looked up, so the layout root must be a RelativeLayout.
            RelativeLayout rootLayout = (RelativeLayout) rootView;
            id = 2131362886;
            if ((LinearLayout) ViewFinder.findChildViewById(id, rootView) == null) break missingId;
            id = 2131363117;
            ShimmerRecyclerView shimmerView = (ShimmerRecyclerView) ViewFinder.findChildViewById(id, rootView);
            if (shimmerView == null) break missingId;
            id = 2131363822;
            ShapeableImageView avatarView = (ShapeableImageView) ViewFinder.findChildViewById(id, rootView);
            if (avatarView == null) break missingId;
            id = 2131363823;
            TextView nameView = (TextView) ViewFinder.findChildViewById(id, rootView);
            if (nameView == null) break missingId;

            binding = new ActivityFindFriendBinding(rootLayout, topBar, firstTabView, cardView, firstIcon,
                    secondIcon, thirdIcon, secondTabView, shimmerView, avatarView, nameView);
            setContentView(rootLayout);

            // With no saved user the screen closes before any listener or request is set up, since
            // later steps read the user's token and id.
            currentUser = new UserManager(this).loadUser();
            if (currentUser == null) {
                Toast.makeText(this, "请先登录", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }

            // Pushes the top bar down by the status bar height.
            AppUtils.setPadding(binding.topBar, 0,
                    AppUtils.getStatusBarHeight(binding.rootLayout.getContext()), 0, 0);
            // Light mode only: both tabs get four-stop vertical gradients; in dark mode their
            // layout backgrounds stay as they are.
            if (!AppUtils.isDarkMode(this)) {
                GradientDrawable.Orientation orientation = GradientDrawable.Orientation.TOP_BOTTOM;
                AppUtils.setGradientBackground(binding.femaleTab, orientation, new int[]{
                        Color.parseColor("#ECE2E5"),
                        Color.parseColor("#F5C7D6"),
                        Color.parseColor("#EFD2DC"),
                        Color.parseColor("#EAE3E5")
                });
                AppUtils.setGradientBackground(binding.maleTab, orientation, new int[]{
                        Color.parseColor("#E2E5EC"),
                        Color.parseColor("#C7D4F5"),
                        Color.parseColor("#D2D5EF"),
                        Color.parseColor("#E2E5EC")
                });
            }

            RequestManager requestManager = Glide.with(this);
            I0_2.y(currentUser, requestManager, 100, 100)
                    .into(binding.avatarImage);
            // The name view is bound through RemarkCache, with the user's id and name as inputs.
            RemarkCache.bindRemark(this, binding.nameText, currentUser.getId(), currentUser.getName());

            // ── Init DallaRa ──
            dallaRa = new DallaRa(this, null);
            // The activity serves as the overlay's image loader; see loadImage.
            dallaRa.setLoader(this);
            dallaRa.setOnStateChangedListener(new MessageDispatcher(21));
            FrameLayout.LayoutParams dallaRaLp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            // addContentView places the overlay above the whole layout, matching the parent in
            // both directions.
            addContentView(dallaRa, dallaRaLp);

            recyclerView = binding.recyclerView;
            recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            recyclerView.setNestedScrollingEnabled(false);
            posts = new ArrayList<>();
            adapter = new PostAdapter(this, posts, dallaRa);
            // The adapter's selected ids start from the unlocked ids stored in FindFriendStore.
            adapter.selectedIds = FindFriendStore.loadUnlockedIds(this);
            adapter.extra = new FindFriendCallback2(this, 5);
            recyclerView.setAdapter(adapter);

            // One listener class serves all four clickable views; the int argument tells them
            // apart (0 card, 1 back, 2 menu, 3 filter).
            binding.backButton.setOnClickListener(new FindFriendClickListener(this, 1));
            binding.menuButton.setOnClickListener(new FindFriendClickListener(this, 2));
            binding.filterButton.setOnClickListener(new FindFriendClickListener(this, 3));

            // The first load is for the all tab, since sexFilter starts out null.
            loadFriendCandidates();

            binding.cardView.setOnClickListener(new FindFriendClickListener(this, 0));
            return;
        }
        // Reached only through a break; the message carries the resource name of the last id
        // tried.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Does nothing when onCreate closed without a user; otherwise it reloads the saved user
        // and asks the server for a fresh copy.
        if (currentUser == null) return;
        currentUser = new UserManager(this).loadUser();
        UserManager userManager = new UserManager(this);
        userManager.fetchUser(new FindFriendCallback2(this, 0));
    }

    @Override
    public final void onBackPressed() {
        // While the overlay is showing, back does nothing here, so the screen stays open.
        if (!dallaRa.isShowing()) super.onBackPressed();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (dallaRa != null) {
            dallaRa = null;
        }
        // The dialog is dismissed, and the static picker state and shared selected paths are
        // reset, so the next visit starts with no leftover selection.
        CardDialog.dismissDialog(searchDialog);
        ImagePickerSheet.reset();
        SelectedImagePaths.clear();
    }

    /**
     * Maps the filter to a cache key: 2 gives tab_female, 1 gives tab_male, and null or any other
     * value gives tab_all.
     */
    public static String tabKeyForSex(Integer sex) {
        if (sex != null && sex == 2) return "tab_female";
        else if (sex != null && sex == 1) return "tab_male";
        return "tab_all";
    }

    public final void loadFriendCandidates() {
        // Computed once, so later callbacks compare against the tab that was current when this
        // load began.
        final String tabKey = tabKeyForSex(sexFilter);

        // 1) 优先读取该标签的缓存
        ArrayList<ShequPost> cached = FindFriendStore.loadDailyRecord(this, tabKey);
        // Any cached list, even an empty one, skips fetching entirely; an empty list ends up in
        // showPosts with no ids to check.
        if (cached != null) {
            // 已缓存：有帖子 id 时先向服务器校验再展示
            ArrayList<Integer> postIds = new ArrayList<>();
            for (ShequPost post : cached)
                if (post.getId() != null)
                    postIds.add(post.getId());
            // No post carries an id, so there is nothing to check and the cached list is shown as
            // it is.
            if (postIds.isEmpty()) {
                showPosts(cached);
            } else {
                // Both the fallback runnable and the updater hold the cached list, and both are
                // handed to the response callback.
                ActivityTaskRunnable fallback = new ActivityTaskRunnable(this, cached, 5);
                FindFriendPostCheck updater = new FindFriendPostCheck(this, cached);
                HashMap<String, Object> params = new HashMap<>();
                params.put("u_token", currentUser.getU_token());
                // Ids are sent comma-joined, for example 12,15,31.
                params.put("post_ids", TextUtils.join(",", postIds));
                params.put("timestamp", AppUtils.getTimestamp());
                // The signature is built from the finished map and is sent with the body and as
                // the SIGN header, so every parameter must be added before this call.
                String sign = AppUtils.createSign(params);
                ApiCallback call = ApiCallback.postJson(AppUtils.buildRequestBody(sign, params));
                // ApiCallback exposes its OkHttp Request.Builder, so the URL and header can be set
                // before enqueue.
                Request.Builder request = (Request.Builder) call.target;
                request.url("https://api.app.example/shequ/checkFindFriends");
                request.header("SIGN", sign);
                call.enqueue(new FindFriendResponseCallback(this, fallback, updater, 1));
            }
            return;
        }

        // 2) 无缓存：按性别筛选 10 条（优先从综合缓存过滤去重）
        if (sexFilter == null) {
            // The all tab has no narrower source, so it always asks the server for 10.
            fetchFindFriends(null, null, 10, new FindFriendCallback2(this, 6));
            return;
        }

        ArrayList<ShequPost> shequPosts = FindFriendStore.loadDailyRecord(this, "tab_all");
        // With no all-tab cache there is nothing to filter, so 10 are requested with no sex and no
        // exclusions.
        if (shequPosts == null) {
            fetchFindFriends(null, null, 10, new FindFriendCallback2(this, 1));
            return;
        }

        Integer sexValue = sexFilter;
        // sexFilter is non-null here, because the all tab returned above.
        int sex = sexValue;
        ArrayList<ShequPost> filtered = new ArrayList<>();
        for (ShequPost p : shequPosts) {
            User u = parseUser(p);
            // Posts whose user can't be parsed or has no sex are dropped.
            if (u != null && u.getSex() != null && u.getSex().intValue() == sex) filtered.add(p);
        }
        filtered = removeDuplicateUsers(filtered);
        // Example: 14 matches from 12 distinct users leave 12, so the first 10 are saved for this
        // tab and shown; 6 distinct users instead lead to a request for 4 more.
        if (filtered.size() >= 10) {
            ArrayList<ShequPost> finalList = new ArrayList<>(filtered.subList(0, 10));
            FindFriendStore.saveDailyRecord(finalList, tabKey, this);
            showPostsIfTabMatches(tabKey, finalList);
            return;
        }

        // User ids from all three daily caches are excluded, so the top-up brings no one already
        // listed on any tab.
        HashSet<Integer> excludeIds = collectAllUserIds();
        // FriendSearchCallback gets the numeric sex, the partial list, the exclusions and the tab
        // key.
        fetchFindFriends(sexValue, excludeIds, 10 - filtered.size(), new FriendSearchCallback(sex, this, filtered, excludeIds, tabKey));
    }

    /**
     * Parses the post's user field into a User with Gson; a null post, a null field or any parse
     * error gives null.
     */
    public final User parseUser(ShequPost post) {
        if (post == null || post.getUser() == null) return null;
        try {
            return gson.fromJson(post.getUser(), new TypeToken<User>(){}.getType());
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Adds each non-null u_id to ids; a null list adds nothing.
     */
    public static void collectUserIds(ArrayList<ShequPost> posts, HashSet<Integer> ids) {
        if (posts == null) return;
        for (ShequPost p : posts)
            if (p.getU_id() != null)
                ids.add(p.getU_id());
    }

    /**
     * Keeps the first post for each u_id, in order, and keeps every post whose u_id is null.
     * Example: ids 5, 7, 5, null, null give 5, 7, null, null. A list under two items comes back as
     * the same instance.
     */
    public static ArrayList<ShequPost> removeDuplicateUsers(ArrayList<ShequPost> posts) {
        if (posts.size() < 2) return posts;
        Set<Integer> seenIds = new LinkedHashSet<>();
        ArrayList<ShequPost> deduped = new ArrayList<>(posts.size());
        for (ShequPost post : posts) {
            Integer id = post.getU_id();
            if (id == null || seenIds.add(id)) deduped.add(post);
        }
        return deduped;
    }

    /**
     * Always asks for page 1. sex and exclude_ids are sent only when given, and an empty exclusion
     * set counts as none. The caller's callback is wrapped in a RequestCallback bound to this
     * activity.
     */
    public final void fetchFindFriends(Integer sex, HashSet<Integer> excludeIds, int size, FolderLoadCallback callback) {
        loading = true;
        HashMap<String, Object> params = new HashMap<>();
        params.put("u_token", currentUser.getU_token());
        params.put("page", 1);
        params.put("size", size);
        params.put("timestamp", AppUtils.getTimestamp());
        if (sex != null) params.put("sex", sex);
        if (excludeIds != null && !excludeIds.isEmpty())
            params.put("exclude_ids", TextUtils.join(",", excludeIds));

        // Signed in the same way as the check request, after all parameters are in.
        String sign = AppUtils.createSign(params);
        ApiCallback call = ApiCallback.postJson(AppUtils.buildRequestBody(sign, params));
        Request.Builder request = (Request.Builder) call.target;
        request.url("https://api.app.example/shequ/findFriends");
        request.header("SIGN", sign);
        call.enqueue(new RequestCallback(this, callback, 1));
    }

    /**
     * Union of the user ids in the three daily caches; a cache that is absent adds nothing.
     */
    public final HashSet<Integer> collectAllUserIds() {
        HashSet<Integer> ids = new HashSet<>();
        collectUserIds(FindFriendStore.loadDailyRecord(this, "tab_all"), ids);
        collectUserIds(FindFriendStore.loadDailyRecord(this, "tab_male"), ids);
        collectUserIds(FindFriendStore.loadDailyRecord(this, "tab_female"), ids);
        return ids;
    }

    /**
     * Results that arrive after the user has switched tab are dropped here instead of overwriting
     * the visible list.
     */
    public final void showPostsIfTabMatches(String tabKey, ArrayList<ShequPost> posts) {
        if (tabKey.equals(tabKeyForSex(sexFilter))) showPosts(posts);
    }

    /**
     * Deduplicates, sets each post's view type and URI list, then swaps the adapter contents.
     */
    public final void showPosts(ArrayList<ShequPost> post) {

        // 去重，保证同一页面的用户不重复
        post = removeDuplicateUsers(post);

        for (ShequPost p : post) {
            // A non-zero files count gives view type 1 and a URI list from file_list split on
            // commas, so a,b gives two URIs. A null or zero count gives type 0. If files is set
            // but file_list is empty, the list stays empty and the type is still 1.
            if (p.getFiles() != null && p.getFiles() != 0) {
                ArrayList<Uri> uris = new ArrayList<>();
                String fileList = p.getFile_list();
                if (fileList != null && !fileList.isEmpty()) {
                    if (fileList.contains(",")) {
                        String[] split = fileList.split(",");
                        for (String uri : split) {
                            uris.add(Uri.parse(uri));
                        }
                    } else {
                        uris.add(Uri.parse(fileList));
                    }
                }
                p.setFile_list_uri(uris);
                p.setViewType(1);
            } else {
                p.setViewType(0);
            }
        }

        // 更新 UI
        posts.clear();
        // The list given to the adapter in onCreate is refilled in place before the adapter is
        // notified.
        posts.addAll(post);
        this.adapter.notifyDataSetChanged();
        // The shimmer placeholder and the loading dialog are removed even when the list is empty.
        recyclerView.hideShimmerAdapter();
        CardDialog.dismissLoading();
    }

    @Override
    public final void loadImage(Context context, Uri uri, SecretToggleCallback callback) {
        // Overlay images load through Glide into a SplashTarget that wraps the given callback.
        Glide.with(context).load(uri).into(new SplashTarget(callback));
    }

    public final void submitFindFriend(int files, String content, String fileList) {
        // True whenever selectedIndex is 0 or more; the flag goes to FindFriendHolder with the
        // response. All parameters are put in before signing.
        boolean isTextType = selectedIndex >= 0;
        HashMap<String, Object> params = new HashMap<>();
        params.put("u_token", currentUser.getU_token());
        params.put("content", content);
        params.put("files", files);
        params.put("file_list", fileList);
        params.put("timestamp", AppUtils.getTimestamp());
        String sign = AppUtils.createSign(params);
        ApiCallback call = ApiCallback.postJson(AppUtils.buildRequestBody(sign, params));
        Request.Builder request = (Request.Builder) call.target;
        request.url("https://api.app.example/shequ/addFindFriend");
        request.header("sign", sign);
        call.enqueue(new FindFriendHolder(this, isTextType));
    }

    /**
     * Syncs the image strip with SelectedImagePaths. It is visible with at least one path and gone
     * with none, and the default transition runs only on a real change. The send button is
     * refreshed afterwards.
     */
    public final void refreshEmptyState() {
        if (listAdapter == null) return;
        listAdapter.replaceItems(SelectedImagePaths.getPaths());
        View imageList = searchDialog.findViewById(2131363117);
        if (imageList != null) {
            int targetVisibility = listAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE;
            if (imageList.getVisibility() != targetVisibility) {
                // 带过渡动画切换可见性
                androidx.transition.TransitionManager.beginDelayedTransition((ViewGroup) imageList, null);
                imageList.setVisibility(targetVisibility);
            }
        }
        updateSearchButtonAlpha();
    }

    /**
     * The send button is fully opaque when the text field has text, and half opaque when the text
     * is empty or the field is absent; without the dialog or the button it returns early.
     */
    public final void updateSearchButtonAlpha() {
        if (searchDialog == null) return;
        View sendBtn = (CardView) searchDialog.findViewById(2131362109);
        EditText editText = (EditText) searchDialog.findViewById(2131362390);
        if (sendBtn == null) return;
        boolean enabled = !(editText != null && editText.getText() != null
                ? EditTextUtils.textOf(editText) : "").isEmpty();
        sendBtn.setAlpha(enabled ? 1.0f : 0.5f);
    }

    public final void animateTabWeights(Integer targetSex) {
        float maleTarget;
        float femaleTarget;

        // 女：男性标签压缩到 0；男：女性标签压缩到 0；其余两者均为 1
        if (targetSex != null && targetSex == 2) {
            maleTarget = 0.0f;
            femaleTarget = 1.0f;
        } else if (targetSex != null && targetSex == 1) {
            femaleTarget = 0.0f;
            maleTarget = 1.0f;
        } else {
            femaleTarget = 1.0f;
            maleTarget = 1.0f;
        }

        LinearLayout.LayoutParams lpFemale = (LinearLayout.LayoutParams) binding.femaleTab.getLayoutParams();
        LinearLayout.LayoutParams lpMale = (LinearLayout.LayoutParams) binding.maleTab.getLayoutParams();

        float startFemale = lpFemale.weight;
        float startMale = lpMale.weight;

        // 如果目标跟当前差不多，就不再执行动画
        if (Math.abs(startFemale - femaleTarget) < 0.01f && Math.abs(startMale - maleTarget) < 0.01f) {
            return;
        }

        // A running animation is cancelled first, so two animators never write the weights at
        // once.
        if (weightAnimator != null && weightAnimator.isRunning()) {
            weightAnimator.cancel();
        }

        // Runs a 0 to 1 fraction over 1000 ms with deceleration, and ExpandAnimatorListener gets
        // both layout params with their start and target weights. Example: going from all to
        // female, the female weight stays 1 and the male weight goes from 1 to 0.
        weightAnimator = ValueAnimator.ofFloat(0f, 1f);
        weightAnimator.setDuration(1000);
        weightAnimator.setInterpolator(new DecelerateInterpolator());
        weightAnimator.addUpdateListener(new ExpandAnimatorListener(this, lpFemale, startFemale, femaleTarget, lpMale, startMale, maleTarget));
        weightAnimator.start();
    }
}
