/*
 * Routes one click to one of many actions, chosen by the integer action fixed when the listener is
 * built. The actions cover liking posts and comments, opening chats, badge details, tools and
 * image viewers, and toggling image or color selection. Each constructor stores a receiver in
 * target and two arguments in value and extra, and onClick casts those three objects back to the
 * types its action's branch expects. Most branches pass a screen's binding views and a callback to
 * PostActionBinder or FeedbackPraiseUtils. The others change the host activity's state and then
 * start an activity or refresh an adapter. The instance's own fields never change after
 * construction.
 */
package app.click;

import databinding.ActivitySearchListBinding;
import app.screens.ArticleBinding;
import app.screens.DetailBinding;
import app.screens.DetailLayoutHolder;
import app.screens.ListLayoutHolder;
import app.screens.PostDetailViews;
import app.screens.ProfileBinding;

import app.adapter.MultiTypeAdapter;
import android.util.Pair;

import android.app.ActivityOptions;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.galderix.kit.adapter.BasePostViewHolder;
import com.galderix.kit.adapter.CallbackDispatcher;
import com.galderix.kit.adapter.FeedViewHolder;
import com.galderix.kit.adapter.IconTextViewHolder;
import com.galderix.kit.adapter.ImageSelectAdapter;
import com.galderix.kit.adapter.MessageAdapter;
import com.galderix.kit.adapter.PlateViewHolder;
import com.galderix.kit.adapter.PostActionListener3;
import com.galderix.kit.adapter.PostAdapter;
import com.galderix.kit.adapter.PostClickListener;
import com.galderix.kit.adapter.PostPlListAdapter;
import com.galderix.kit.adapter.PostViewHolder7;
import com.galderix.kit.adapter.PostsListAdapter;
import com.galderix.kit.adapter.ProfileViewHolder;
import com.galderix.kit.adapter.ShequPostAdapter;
import com.galderix.kit.adapter.ShequPostViewHolder;
import com.galderix.kit.adapter.ToolBoxAdapter;
import com.galderix.kit.adapter.WallpaperAdapter;
import com.galderix.kit.adapter.WallpaperViewHolder;
import com.galderix.kit.base.FullHeightDialog;
import com.galderix.kit.bean.Badge;
import com.galderix.kit.bean.FeedbackPost;
import com.galderix.kit.bean.FeedbackPostPl;
import com.galderix.kit.bean.Image;
import com.galderix.kit.bean.ShequPost;
import com.galderix.kit.bean.ShequPostPl;
import com.galderix.kit.bean.SonComment;
import com.galderix.kit.bean.ToolBean;
import com.galderix.kit.bean.User;
import com.galderix.kit.dallara.DallaRa;
import com.galderix.kit.ui.BadgeActivity;
import com.galderix.kit.ui.BadgeDetailActivity;
import com.galderix.kit.ui.FollowFansCallback;
import com.galderix.kit.ui.LoginCallback;
import com.galderix.kit.ui.MainActivity;
import com.galderix.kit.ui.PlateDetailsActivity;
import com.galderix.kit.ui.PostDetailActivity;
import com.galderix.kit.ui.SearchActivity;
import com.galderix.kit.ui.ToastResultCallback;
import com.galderix.kit.ui.UserDetailsActivity;
import com.galderix.kit.ui.VipActivity;
import com.galderix.kit.ui.helpfeedback.FeedbackDetailsActivity;
import com.galderix.kit.ui.helpfeedback.FeedbackToastCallback;
import com.galderix.kit.ui.home.HomeActivity;
import com.galderix.kit.ui.login.OneClickLoginAdapter;
import com.galderix.kit.ui.message.MessageActivity;
import com.galderix.kit.ui.toolbox.BeadPatternActivity;
import com.galderix.kit.ui.toolbox.ColorItem;
import com.galderix.kit.ui.toolbox.FingerRouletteActivity;
import com.galderix.kit.ui.toolbox.RulerActivity;
import com.galderix.kit.ui.toolbox.ToolboxViewHolder;
import com.galderix.kit.ui.tools.DialogFactory;
import com.galderix.kit.ui.tools.FindFriendActivity;
import com.galderix.kit.ui.tools.FindFriendCallback2;
import com.galderix.kit.ui.tools.FindResourceActivity;
import com.galderix.kit.ui.tools.FindResourceDetailsActivity;
import com.galderix.kit.ui.tools.FindResourceImageListener;
import com.galderix.kit.ui.tools.ResourceListListener;
import com.galderix.kit.ui.tools.ToolBoxActivity;
import com.galderix.kit.ui.tools.ToolBoxActivityHolder;
import com.galderix.kit.utils.FeedbackPraiseUtils;
import com.galderix.kit.utils.FindFriendStore;
import com.galderix.kit.utils.ImagePickerCallback;
import com.galderix.kit.utils.LivePhotoUtils;
import com.galderix.kit.utils.PangleAdManager;
import com.galderix.kit.utils.PostActionBinder;
import com.galderix.kit.utils.SelectedImagePaths;
import com.galderix.kit.widget.NineGridView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * One listener type serves every row and screen; what a click does depends only on action, and
 * each branch reads target, value and extra through fixed casts.
 */
public final class ClickDispatcher2 implements View.OnClickListener {
    /**
     * Receiver whose fields or methods a branch uses, such as an adapter, activity or handler; its
     * runtime type must match the cast in the action's branch, or onClick throws
     * ClassCastException.
     */
    public final Object target;
    /**
     * First argument for the branch; depending on action it is a Context, a post, a view holder, a
     * view or a model item.
     */
    public final Object value;
    /**
     * Second argument; often the post or comment being acted on, a view holder or a URL string.
     */
    public final Object extra;
    /**
     * Selects the branch in onClick; any number without its own case, including the 24 set by the
     * handler constructor, runs the default branch.
     */
    public final int action;

    /**
     * General form: the caller picks action and must pass objects in the order its branch casts
     * them, for example a HomeActivity, a Context and a ShequPost for action 18.
     */
    public ClickDispatcher2(Object target, Object value, Object extra, int action) {
        this.action = action;
        this.target = target;
        this.value = value;
        this.extra = extra;
    }

    public ClickDispatcher2(Object target, int typeToken, Object value, Object extra, int action) {
        this.action = action;
        this.target = target;
        this.value = value;
        this.extra = extra;
    }

    /**
     * Builds the image-selection toggle (action 8): the adapter supplies the limit and callback,
     * the holder's container is shown while the image is selected, and the image carries the path
     * that is added or removed.
     */
    public ClickDispatcher2(int position, ImageSelectAdapter adapter, PlateViewHolder holder, Image image) {
        this.action = 8;
        this.target = adapter;
        this.value = image;
        this.extra = holder;
    }

    /**
     * Uses action 24, which has no case of its own, so clicks run the default branch that clears
     * the handler and calls PangleAdManager.postCancel with the callback and flag.
     */
    public ClickDispatcher2(Handler handler, MainActivity activity, LoginCallback callback, AtomicBoolean cancelled) {
        this.action = 24;
        this.target = handler;
        this.value = callback;
        this.extra = cancelled;
    }

    /**
     * Image-viewer click (action 3); value holds the view and extra the URL, the reverse of the
     * parameter order.
     */
    public ClickDispatcher2(MessageAdapter adapter, String url, ImageView imageView) {
        this.action = 3;
        this.target = adapter;
        this.extra = url;
        this.value = imageView;
    }

    /**
     * Tool click (action 9); the sub-tool's name decides whether an activity starts or a dialog is
     * shown.
     */
    public ClickDispatcher2(ToolBoxAdapter adapter, ShequPostViewHolder holder, int position, ToolBean.SubTool subTool) {
        this.action = 9;
        this.target = adapter;
        this.value = holder;
        this.extra = subTool;
    }

    /**
     * Every branch returns right after its work, so no case falls through into the next, even
     * though the default branch sits in the middle of the switch.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void onClick(View view) {
        switch (action) {
            // Restores the clicked ImageView's saved state from the SparseArray through the grid's
            // restorer; with no restorer set the click is ignored.
            case 0:
                NineGridView gridView = (NineGridView) target;
                if (gridView.restorer != null) {
                    gridView.restorer.restoreViewState((ImageView) value, (SparseArray) extra);
                    return;
                }
                return;

            // Reached for action 24 and for any value without a case;
            // removeCallbacksAndMessages(null) drops every pending callback and message first, so
            // none runs after postCancel is handed the login callback and cancel flag.
            default:
                Handler uiHandler = (Handler) target;
                uiHandler.removeCallbacksAndMessages(null);
                PangleAdManager.postCancel((LoginCallback) value, (AtomicBoolean) extra);
                return;

            // Hands the adapter, both strings and the clicked view to OneClickLoginAdapter's
            // static handler.
            case 20:
                OneClickLoginAdapter.onOperatorTermsClick((OneClickLoginAdapter) target, (String) value, (String) extra, view);
                return;

            // Praise toggle for a post on the home screen: the binding's cover image and name text
            // are the views PostActionBinder updates, and the callback is built from the Context
            // with code 1.
            case 18:
                ProfileBinding cloudBinding = ((HomeActivity) target).binding;
                FeedbackToastCallback cloudCallback = new FeedbackToastCallback((Context) value, 1);
                PostActionBinder.praise(
                        (Context) value,
                        (ImageView) cloudBinding.coverView,
                        cloudBinding.nameText,
                        (ShequPost) extra,
                        cloudCallback);
                return;

            // Same flow as action 18 but for a comment (ShequPostPl) through praisePl, with
            // callback code 2 and the final flag true.
            case 19:
                ProfileBinding cloudPlBinding = ((HomeActivity) target).binding;
                FeedbackToastCallback cloudPlCallback = new FeedbackToastCallback((Context) value, 2);
                PostActionBinder.praisePl(
                        (Context) value,
                        (ImageView) cloudPlBinding.coverView,
                        cloudPlBinding.nameText,
                        (ShequPostPl) extra,
                        cloudPlCallback,
                        true);
                return;

            // Feedback post praise; unlike action 17, the result goes to a CallbackDispatcher with
            // action 8 that also holds the activity and post, while moreIcon and timeText are the
            // views passed for updating.
            case 16:
                FeedbackDetailsActivity feedbackActivity = (FeedbackDetailsActivity) target;
                PostDetailViews feedbackBinding = feedbackActivity.binding;
                CallbackDispatcher feedbackCallback =
                        new CallbackDispatcher(feedbackActivity, (Context) value, (FeedbackPost) extra, 8);
                FeedbackPraiseUtils.togglePraise(
                        (Context) value,
                        feedbackBinding.moreIcon,
                        feedbackBinding.timeText,
                        (FeedbackPost) extra,
                        feedbackCallback);
                return;

            // Praise on a feedback comment through togglePostPraise, reporting to a
            // FeedbackToastCallback with code 0.
            case 17:
                PostDetailViews feedbackPlBinding = ((FeedbackDetailsActivity) target).binding;
                FeedbackToastCallback feedbackPlCallback = new FeedbackToastCallback((Context) value, 0);
                FeedbackPraiseUtils.togglePostPraise(
                        (Context) value,
                        feedbackPlBinding.moreIcon,
                        feedbackPlBinding.timeText,
                        (FeedbackPostPl) extra,
                        feedbackPlCallback);
                return;

            // Post praise on the user details screen: badgeIcon and headerText are passed as the
            // icon and count views, with ToastResultCallback code 3.
            case 14:
                DetailLayoutHolder userBinding = ((UserDetailsActivity) target).binding;
                ToastResultCallback userCallback = new ToastResultCallback((Context) value, 3);
                PostActionBinder.praise(
                        (Context) value,
                        userBinding.badgeIcon,
                        userBinding.headerText,
                        (ShequPost) extra,
                        userCallback);
                return;

            // Comment counterpart of action 14, using praisePl with code 4 and the flag true.
            case 15:
                DetailLayoutHolder userPlBinding = ((UserDetailsActivity) target).binding;
                ToastResultCallback userPlCallback = new ToastResultCallback((Context) value, 4);
                PostActionBinder.praisePl(
                        (Context) value,
                        userPlBinding.badgeIcon,
                        userPlBinding.headerText,
                        (ShequPostPl) extra,
                        userPlCallback,
                        true);
                return;

            // List-row praise: unlike the screen-level cases, the Context comes from the adapter
            // and the row holder's likeIcon and shareCountView are updated, with a
            // PostActionListener3 wrapping the adapter as callback.
            case 5:
                PostsListAdapter postsAdapter = (PostsListAdapter) target;
                ShequPost listPost = (ShequPost) value;
                PostViewHolder7 listHolder = (PostViewHolder7) extra;
                PostActionListener3 listCallback = new PostActionListener3(postsAdapter);
                PostActionBinder.praise(
                        postsAdapter.context,
                        listHolder.likeIcon,
                        listHolder.shareCountView,
                        listPost,
                        listCallback);
                return;

            // Search screen praise on the search list binding's arrowIcon and countText, with
            // ToastResultCallback code 2.
            case 13:
                ActivitySearchListBinding searchBinding = ((SearchActivity) target).searchListBinding;
                ToastResultCallback searchCallback = new ToastResultCallback((Context) value, 2);
                PostActionBinder.praise(
                        (Context) value,
                        searchBinding.arrowIcon,
                        searchBinding.countText,
                        (ShequPost) extra,
                        searchCallback);
                return;

            // Plate details praise on the article binding's like image and like count, with
            // ToastResultCallback code 0.
            case 10:
                ArticleBinding articleBinding = ((PlateDetailsActivity) target).binding;
                ToastResultCallback articleCallback = new ToastResultCallback((Context) value, 0);
                PostActionBinder.praise(
                        (Context) value,
                        articleBinding.likeImage,
                        articleBinding.likeCountText,
                        (ShequPost) extra,
                        articleCallback);
                return;

            // Post detail praise; the callback is a CallbackDispatcher with action 7 that keeps
            // the activity, Context and post together.
            case 11:
                PostDetailActivity detailActivity = (PostDetailActivity) target;
                DetailBinding detailBinding = detailActivity.binding;
                CallbackDispatcher detailCallback =
                        new CallbackDispatcher(detailActivity, (Context) value, (ShequPost) extra, 7);
                PostActionBinder.praise(
                        (Context) value,
                        detailBinding.iconImage,
                        detailBinding.titleText,
                        (ShequPost) extra,
                        detailCallback);
                return;

            // Comment praise on the post detail screen, with ToastResultCallback code 1 and the
            // flag true.
            case 12:
                DetailBinding detailPlBinding = ((PostDetailActivity) target).binding;
                ToastResultCallback detailPlCallback = new ToastResultCallback((Context) value, 1);
                PostActionBinder.praisePl(
                        (Context) value,
                        detailPlBinding.iconImage,
                        detailPlBinding.titleText,
                        (ShequPostPl) extra,
                        detailPlCallback,
                        true);
                return;

            // The -1 compared below is RecyclerView.NO_POSITION, which the holder reports while it
            // is not bound to an adapter position.
            case 6:
                ShequPostAdapter shequAdapter = (ShequPostAdapter) target;
                // The post is forwarded only when a listener is set and the holder has a position.
                if (shequAdapter.callback != null && ((ProfileViewHolder) value).getBindingAdapterPosition() != -1) {
                    shequAdapter.callback.onPostClick((ShequPost) extra);
                }
                return;

            // praisePl works on ShequPostPl, so the child comment is first converted by the
            // adapter.
            case 4:
                SonComment sonComment = (SonComment) value;
                PostPlListAdapter plAdapter = (PostPlListAdapter) target;
                ShequPostPl sonPl = plAdapter.toPostPl(sonComment);
                // Like count and praise flag are set from the child comment so the toggle starts
                // from the comment's current values.
                sonPl.setLike(sonComment.getLike());
                sonPl.setIspraise(sonComment.getIspraise());
                FeedViewHolder feedHolder = (FeedViewHolder) extra;
                // CallbackDispatcher with action 4 receives the adapter, the original SonComment
                // and the converted copy.
                CallbackDispatcher sonCallback = new CallbackDispatcher(plAdapter, sonComment, sonPl, 4);
                // Unlike the screen-level comment cases, the final praisePl argument here is
                // false.
                PostActionBinder.praisePl(
                        plAdapter.context,
                        feedHolder.expandIcon,
                        feedHolder.countView,
                        sonPl,
                        sonCallback,
                        false);
                return;

            // Wallpaper tile click. Only a "wallpaper" adapter with a ResourceListListener opens
            // the image viewer; any other type, or a missing listener, falls to the plain post
            // click below.
            case 7:
                WallpaperAdapter wallpaperAdapter = (WallpaperAdapter) target;
                ShequPost wallpaperPost = (ShequPost) value;
                WallpaperViewHolder wallpaperHolder = (WallpaperViewHolder) extra;
                if ("wallpaper".equals(wallpaperAdapter.type)) {
                    ResourceListListener resourceListener = wallpaperAdapter.callback;
                    if (resourceListener != null) {
                        int wallpaperPosition = wallpaperHolder.getBindingAdapterPosition();
                        FindResourceActivity wallpaperActivity = resourceListener.activity;
                        // The activity's current post, post list and later its resource list are
                        // set before showPost, so they all refer to the selected tab.
                        wallpaperActivity.currentPost = wallpaperPost;
                        // The selected tab's list is read from postLists by selectedTab; the cast
                        // assumes it holds ShequPost items.
                        ArrayList<ShequPost> tabPosts =
                                (ArrayList<ShequPost>) wallpaperActivity.postLists.get(wallpaperActivity.selectedTab);
                        wallpaperActivity.posts = tabPosts;
                        // First image of every post in the current tab
                        ArrayList<Uri> wallpaperUris = new ArrayList<>();
                        // The URI list wins; otherwise file_list is read as comma-separated text,
                        // so "a.jpg, b.jpg" yields "a.jpg" and "c.jpg " yields "c.jpg". A post
                        // with neither adds nothing.
                        for (ShequPost resourcePost : tabPosts) {
                            ArrayList<Uri> fileListUri = resourcePost.getFile_list_uri();
                            if (fileListUri != null && !fileListUri.isEmpty()) {
                                wallpaperUris.add(fileListUri.get(0));
                                continue;
                            }
                            if (resourcePost.getFile_list() != null && !resourcePost.getFile_list().isEmpty()) {
                                String fileList = resourcePost.getFile_list();
                                if (fileList.contains(",")) {
                                    wallpaperUris.add(Uri.parse(fileList.split(",")[0].trim()));
                                    continue;
                                }
                                wallpaperUris.add(Uri.parse(fileList.trim()));
                            }
                        }
                        // With no image in the whole tab nothing is shown and the activity's
                        // resourceList stays unchanged.
                        if (wallpaperUris.isEmpty()) {
                            return;
                        }
                        wallpaperActivity.resourceList = wallpaperUris;
                        wallpaperActivity.showPost(wallpaperPosition);
                        // Maps adapter positions to on-screen ImageViews for each visible grid
                        // cell, so the viewer has a view for every tile currently shown.
                        SparseArray previewViews = new SparseArray<>();
                        RecyclerView tabList = (ShimmerRecyclerView) wallpaperActivity.recyclerViews.get(wallpaperActivity.selectedTab);
                        // GridLayoutManager extends LinearLayoutManager, which supplies the first
                        // and last visible positions; a missing list or another layout manager
                        // leaves only the clicked image in the map.
                        if (tabList != null && tabList.getLayoutManager() instanceof GridLayoutManager) {
                            LinearLayoutManager layoutManager = (GridLayoutManager) tabList.getLayoutManager();
                            int firstPosition = layoutManager.findFirstVisibleItemPosition();
                            int lastPosition = layoutManager.findLastVisibleItemPosition();
                            // Positions outside tabPosts are skipped, including -1 from an empty
                            // layout; e.g. a visible range of 4 to 11 with 10 posts ignores 10 and
                            // 11.
                            for (int itemPosition = firstPosition; itemPosition <= lastPosition; itemPosition++) {
                                if (itemPosition >= 0 && itemPosition < tabPosts.size()) {
                                    View itemView = layoutManager.findViewByPosition(itemPosition);
                                    if (itemView != null) {
                                        // The cell's image is looked up by a fixed view id; cells
                                        // without that view are left out.
                                        ImageView itemImage = (ImageView) itemView.findViewById(2131362696);
                                        if (itemImage != null) {
                                            previewViews.put(itemPosition, itemImage);
                                        }
                                    }
                                }
                            }
                        }
                        // The clicked holder's image is put last so it overrides any view found at
                        // the same position.
                        ImageView wallpaperImage = wallpaperHolder.image;
                        previewViews.put(wallpaperPosition, wallpaperImage);
                        // DallaRa receives the clicked image, the position-to-view map and the URI
                        // list of the tab.
                        wallpaperActivity.dallaRa.show(wallpaperImage, previewViews, wallpaperUris);
                        return;
                    }
                }
                // Plain path: the post goes to the adapter's clickListener when one is set.
                PostClickListener wallpaperClickListener = wallpaperAdapter.clickListener;
                if (wallpaperClickListener != null) {
                    wallpaperHolder.getBindingAdapterPosition();
                    wallpaperClickListener.onPostClick(wallpaperPost);
                }
                return;

            // Runs only for a position other than -1 that lies inside the user list, with a listener
            // present and a user id set; otherwise the click does nothing.
            case 2:
                PostAdapter postAdapter = (PostAdapter) target;
                BasePostViewHolder postHolder = (BasePostViewHolder) value;
                User user = (User) extra;
                int userPosition = postHolder.getBindingAdapterPosition();
                // The size check also rejects a position that no longer fits the adapter's items
                // after the list shrank.
                if (userPosition != -1 && userPosition < postAdapter.items.size()) {
                    FindFriendCallback2 friendCallback = (FindFriendCallback2) postAdapter.extra;
                    if (friendCallback != null) {
                        FindFriendActivity friendActivity = friendCallback.activity;
                        // A null user id ends the click without opening a chat.
                        if (user.getId() != null) {
                            Integer userId = user.getId();
                            // The expiry stays null when no current user is loaded, which is
                            // handled the same as an expired VIP.
                            Long vipExpireTime = null;
                            User currentUser = friendActivity.currentUser;
                            if (currentUser != null) {
                                vipExpireTime = currentUser.getVip_expire_time();
                            }
                            // Without an active VIP only a few users a day can be greeted
                            if (vipExpireTime == null || vipExpireTime <= System.currentTimeMillis()) {
                                Set hiIds;
                                // The set of users greeted today is read under the FindFriendStore
                                // class lock, which the writes below also take, so these blocks
                                // never run at the same time.
                                synchronized (FindFriendStore.class) {
                                    SharedPreferences hiPrefs = friendActivity.getSharedPreferences("find_friend_hi", 0);
                                    hiIds = FindFriendStore.parseIdSet(hiPrefs.getString("hi_ids", ""));
                                    // If the stored date is not today, the set starts empty and is
                                    // saved cleared under today's date; three ids saved on an
                                    // earlier day therefore allow new greetings again.
                                    if (!FindFriendStore.todayDate().equals(hiPrefs.getString("hi_date", ""))) {
                                        hiIds = new LinkedHashSet<>();
                                        hiPrefs.edit().putString("hi_date", FindFriendStore.todayDate())
                                                .putString("hi_ids", "").apply();
                                    }
                                }
                                // At most three distinct users a day: with three stored ids a new
                                // user gets a toast and VipActivity instead, while an id already
                                // greeted today passes on to the chat.
                                if (hiIds.size() >= 3 && !hiIds.contains(userId)) {
                                    Toast.makeText(friendActivity,
                                            "\u5f00\u901a\u4f1a\u5458\uff0c\u6bcf\u65e5\u53ef Hi \u66f4\u591a\u7528\u6237",
                                            Toast.LENGTH_SHORT).show();
                                    friendActivity.startActivity(new Intent(friendActivity, VipActivity.class));
                                    return;
                                }
                                // A first greeting today records the id in the daily set and also
                                // in the persisted unlocked set, which this code never resets by
                                // date.
                                if (!hiIds.contains(userId)) {
                                    hiIds.add(userId);
                                    synchronized (FindFriendStore.class) {
                                        friendActivity.getSharedPreferences("find_friend_hi", 0).edit()
                                                .putString("hi_date", FindFriendStore.todayDate())
                                                .putString("hi_ids", TextUtils.join(",", hiIds)).apply();
                                    }
                                    synchronized (FindFriendStore.class) {
                                        Set unlockedIds = FindFriendStore.loadUnlockedIds(friendActivity);
                                        // Set.add returns false for an id already present, so the
                                        // unlocked preferences are written only when the set
                                        // actually changes.
                                        if (unlockedIds.add(userId)) {
                                            friendActivity.getSharedPreferences("find_friend_unlocked", 0).edit()
                                                    .putString("unlock_ids", TextUtils.join(",", unlockedIds)).apply();
                                        }
                                    }
                                    // The adapter's selection is reloaded from storage and every
                                    // row redrawn, so the list reflects the new unlocked set.
                                    friendActivity.adapter.selectedIds = FindFriendStore.loadUnlockedIds(friendActivity);
                                    friendActivity.adapter.notifyDataSetChanged();
                                }
                            }
                            // Every path not stopped by the daily limit, including users with an
                            // active VIP, ends here by opening the chat with the user's id, avatar
                            // and name.
                            Intent chatIntent = new Intent(friendActivity, MessageActivity.class);
                            chatIntent.putExtra("id", user.getId());
                            chatIntent.putExtra("headimg", user.getHeadimg());
                            chatIntent.putExtra("name", user.getName());
                            friendActivity.startActivity(chatIntent);
                        }
                    }
                }
                return;

            // Type picker: the clicked view is compared by identity with the two tabs passed in,
            // and any other view selects "emoji".
            case 22:
                FindResourceActivity resourceActivity = (FindResourceActivity) target;
                String selectedType;
                TextView avatarTab = (TextView) value;
                TextView wallpaperTab = (TextView) extra;
                if (view == avatarTab) {
                    selectedType = "avatar";
                } else if (view == wallpaperTab) {
                    selectedType = "wallpaper";
                } else {
                    selectedType = "emoji";
                }
                // The popup closes whichever type was chosen.
                PopupWindow typePopup = resourceActivity.popupWindow;
                if (typePopup != null) {
                    typePopup.dismiss();
                }
                // Only a change of type resets the tab to 0, rebuilds the tabs and reloads;
                // picking the current type again just closes the popup.
                if (!selectedType.equals(resourceActivity.resourceType)) {
                    resourceActivity.resourceType = selectedType;
                    resourceActivity.selectedTab = 0;
                    resourceActivity.setupTabs(selectedType);
                    resourceActivity.reload();
                }
                return;

            // Message image click; opens the viewer over the conversation's image list when the
            // URL is found there, otherwise over the single URL.
            case 3:
                MessageAdapter messageAdapter = (MessageAdapter) target;
                ArrayList imageUris = messageAdapter.imageUris;
                String imageUrl = (String) extra;
                ImageView clickedImage = (ImageView) value;
                DallaRa dallaRa = messageAdapter.dallaRa;
                if (imageUris != null && !imageUris.isEmpty()) {
                    // A negative index means the URL is not in the list, which leads to the
                    // single-image fallback below.
                    int clickedIndex = messageAdapter.indexOfImageUri(imageUrl);
                    if (clickedIndex >= 0) {
                        // Collect the other visible images of the conversation for the viewer
                        SparseArray visibleImages = new SparseArray<>();
                        // Each tracked image view qualifies only if it is shown, is not the
                        // clicked one and carries a String tag that maps to an index in the list.
                        for (int i = 0; i < messageAdapter.imageViews.size(); i++) {
                            View shownImage = messageAdapter.imageViews.valueAt(i);
                            if (shownImage != null && shownImage != clickedImage && shownImage.isShown()) {
                                Object tag = shownImage.getTag();
                                if (tag instanceof String) {
                                    int shownIndex = messageAdapter.indexOfImageUri((String) tag);
                                    // When two views map to the same index, the first one found is
                                    // kept.
                                    if (shownIndex >= 0 && visibleImages.get(shownIndex) == null) {
                                        visibleImages.put(shownIndex, shownImage);
                                    }
                                }
                            }
                        }
                        // The clicked view is put last, so its index always points at the clicked
                        // image.
                        visibleImages.put(clickedIndex, clickedImage);
                        dallaRa.show(clickedImage, visibleImages, messageAdapter.imageUris);
                        return;
                    }
                }
                // Fallback viewer with one view at index 0 and one URI parsed from the URL, used
                // when the list is null or empty or the URL is not in it.
                SparseArray singleImage = new SparseArray<>();
                singleImage.put(0, clickedImage);
                ArrayList singleUri = new ArrayList<>();
                singleUri.add(Uri.parse(imageUrl));
                dallaRa.show(clickedImage, singleImage, singleUri);
                return;

            // Badge click. The adapter's items field holds the FollowFansCallback whose target is
            // the BadgeActivity; without it the click is ignored.
            case 1:
                FollowFansCallback badgeCallback = (FollowFansCallback) ((MultiTypeAdapter) target).items;
                if (badgeCallback != null) {
                    IconTextViewHolder badgeHolder = (IconTextViewHolder) extra;
                    BadgeActivity badgeActivity = (BadgeActivity) badgeCallback.target;
                    // The activity, icon and back views are stored in static weak references on
                    // BadgeDetailActivity, so that screen can reach them without keeping them from
                    // being garbage collected.
                    BadgeDetailActivity.activityRef = new WeakReference<>(badgeActivity);
                    ImageView backView = badgeActivity.binding.filePath;
                    ImageView iconView = badgeHolder.iconView;
                    BadgeDetailActivity.iconViewRef = new WeakReference<>(iconView);
                    BadgeDetailActivity.backViewRef = new WeakReference<>(backView);
                    Intent badgeIntent = new Intent(badgeActivity, BadgeDetailActivity.class);
                    Badge badge = (Badge) value;
                    badgeIntent.putExtra("extra_icon_url", badge.getIcon_url());
                    badgeIntent.putExtra("extra_name", badge.getName());
                    badgeIntent.putExtra("extra_desc", badge.getDesc());
                    // A null obtained flag counts as not obtained.
                    boolean obtained = Boolean.TRUE.equals(badge.getObtained());
                    badgeIntent.putExtra("extra_obtained", obtained);
                    if (obtained) {
                        badgeIntent.putExtra("extra_obtain_time", badge.getObtain_time());
                        // extra_is_self is true when the activity's targetUserId is 0.
                        badgeIntent.putExtra("extra_is_self", badgeActivity.targetUserId == 0);
                    } else if (badge.getProgress_current() != null && badge.getProgress_target() != null
                            && badge.getProgress_current() >= 0L && badge.getProgress_target() > 0L) {
                        // Progress extras go only with unobtained badges whose two values are
                        // present, current at least 0 and target above 0; e.g. 3 of 10 is sent,
                        // while a target of 0 sends none.
                        badgeIntent.putExtra("extra_progress_current", badge.getProgress_current());
                        badgeIntent.putExtra("extra_progress_target", badge.getProgress_target());
                        badgeIntent.putExtra("extra_progress_unit", badge.getProgress_unit());
                    }
                    // The icon and back views are paired with transition names for a
                    // shared-element scene transition into the detail screen.
                    Pair[] sharedElements = new Pair[2];
                    sharedElements[0] = new Pair<>(iconView, "badge_icon_shared");
                    ImageView sharedBack = backView;
                    sharedElements[1] = new Pair<>(sharedBack, "badge_back_shared");
                    badgeActivity.startActivity(badgeIntent,
                            ActivityOptions.makeSceneTransitionAnimation(badgeActivity, sharedElements)
                                    .toBundle());
                }
                return;

            // Tool click; nothing happens when the adapter has no listener.
            case 9:
                ToolBoxActivityHolder toolListener = ((ToolBoxAdapter) target).listener;
                if (toolListener != null) {
                    ((ShequPostViewHolder) value).getBindingAdapterPosition();
                    ToolBoxActivity toolActivity = toolListener.activity;
                    String toolName = ((ToolBean.SubTool) extra).getName();
                    // Two fixed tool names close any open tool dialog and start their own activity
                    // instead of using a dialog.
                    if ("\u6307\u5c16\u8f6e\u76d8".equals(toolName)) {
                        toolActivity.dismissToolDialog();
                        toolActivity.startActivity(new Intent(toolActivity, FingerRouletteActivity.class));
                    } else if ("\u5c3a\u5b50".equals(toolName)) {
                        toolActivity.dismissToolDialog();
                        toolActivity.startActivity(new Intent(toolActivity, RulerActivity.class));
                    } else {
                        // Other names look up a DialogFactory in the activity's map; a name
                        // without one only shows a toast containing that name.
                        DialogFactory dialogFactory = (DialogFactory) toolActivity.toolDialogs.get(toolName);
                        if (dialogFactory != null) {
                            // The same tool again: show its existing dialog instead of creating a new one
                            if (toolName.equals(toolActivity.currentToolName)) {
                                Dialog openDialog = toolActivity.toolDialog;
                                // An existing dialog for the same tool is reused: if showing,
                                // nothing changes; if hidden, it is shown and styled again.
                                if (openDialog != null) {
                                    if (!openDialog.isShowing()) {
                                        toolActivity.toolDialog.show();
                                        ToolBoxActivity.styleDialog(toolActivity.toolDialog);
                                    }
                                    return;
                                }
                            }
                            // Switching tools dismisses the previous dialog, then records the new
                            // dialog and its name before showing it, so a repeated click on the
                            // same tool takes the reuse path above.
                            toolActivity.dismissToolDialog();
                            Dialog newDialog = dialogFactory.createDialog();
                            toolActivity.toolDialog = newDialog;
                            toolActivity.currentToolName = toolName;
                            newDialog.show();
                            ToolBoxActivity.styleDialog(newDialog);
                        } else {
                            Toast.makeText(toolActivity, "\u5b50\u5de5\u5177: " + toolName, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                return;

            // Closes the dialog first, then starts an asynchronous save of the image at the URI,
            // with a FindResourceImageListener on the activity for the result.
            case 23:
                FindResourceDetailsActivity detailsActivity = (FindResourceDetailsActivity) target;
                ((FullHeightDialog) value).dismiss();
                LivePhotoUtils.saveNetworkImageAsync(detailsActivity,
                        (Uri) extra, new FindResourceImageListener(detailsActivity));
                return;

            // Toggles an image in the shared SelectedImagePaths store, keyed by path; the holder's
            // container is visible exactly while the path is selected.
            case 8:
                ImageSelectAdapter selectAdapter = (ImageSelectAdapter) target;
                Image imageItem = (Image) value;
                // Deselecting is never limited; selecting checks the count first with the
                // adapter's spanCount as the cap, so with spanCount 9 and 9 stored paths a tenth
                // image only shows a toast.
                boolean isSelected = SelectedImagePaths.containsPath(imageItem.getPath());
                if (isSelected) {
                    // 取消选中
                    SelectedImagePaths.removePath(imageItem.getPath());
                    ((PlateViewHolder) extra).container.setVisibility(View.GONE);
                    // The selection callback comes from selectionState and is called only when
                    // set, after the store and the view are updated.
                    ImagePickerCallback uncheckCallback = (ImagePickerCallback) selectAdapter.selectionState;
                    if (uncheckCallback != null) {
                        uncheckCallback.onImageChecked(imageItem, false);
                    }
                } else {
                    // 检查是否超过最大选择数量
                    if (SelectedImagePaths.count() >= selectAdapter.spanCount) {
                        Toast.makeText(selectAdapter.context,
                                "最多只能选择" + selectAdapter.spanCount + "张图片",
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // 选中图片
                    SelectedImagePaths.addPath(imageItem.getPath());
                    ((PlateViewHolder) extra).container.setVisibility(View.VISIBLE);
                    ImagePickerCallback checkCallback = (ImagePickerCallback) selectAdapter.selectionState;
                    if (checkCallback != null) {
                        checkCallback.onImageChecked(imageItem, true);
                    }
                }

                return;
            // Toggles a color id in the bead pattern activity's hidden set, so clicking the same
            // color twice restores it.
            case 21:
                MultiTypeAdapter hostAdapter = (MultiTypeAdapter) target;
                BeadPatternActivity host = (BeadPatternActivity) hostAdapter.host;
                int colorIdx = ((ColorItem) value).id;

                if (host.hiddenIndices.contains(colorIdx)) {
                    host.hiddenIndices.remove(colorIdx);
                } else {
                    host.hiddenIndices.add(colorIdx);
                }

                if (host.boardView != null) {
                    // An empty hidden set is passed to the board view as null rather than as an
                    // empty set.
                    HashSet<Integer> newHidden = host.hiddenIndices.isEmpty() ? null : host.hiddenIndices;
                    host.boardView.setHiddenIndices(newHidden);
                }

                // After the toggle, the holder position is refreshed.
                hostAdapter.notifyItemChanged(((ToolboxViewHolder) extra).getBindingAdapterPosition());
                return;

        }

    }
}
