/*
 * Bundles several unrelated listener interfaces into one object that carries three untyped slots
 * (owner, set, tag) and an int type. Each callback casts those slots to the concrete classes that
 * its branch expects, so whoever builds an instance must pair the slots with the matching method
 * and type, or the cast throws ClassCastException. Praise results refresh the like state of a
 * sub-comment, a post detail or a feedback detail. Loaded posts are filtered against excluded user
 * IDs. Image viewer state is restored into the right adapter. Picked wheel values reload a history
 * dialog, and badge updates set a seen flag before running a follow-up task.
 */
package com.galderix.kit.adapter;


import dialog.ConfirmDialog;
import com.bumptech.glide.Glide;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.galderix.kit.R;
import com.galderix.kit.bean.Diary;
import com.galderix.kit.bean.FeedbackPost;
import com.galderix.kit.bean.FeedbackPostPl;
import com.galderix.kit.bean.ShequPost;
import com.galderix.kit.bean.ShequPostPl;
import com.galderix.kit.bean.SonComment;
import com.galderix.kit.bean.User;
import com.galderix.kit.ui.PlateDetailsActivity;
import com.galderix.kit.ui.PostDetailActivity;
import com.galderix.kit.ui.SearchActivity;
import com.galderix.kit.ui.UserDetailsActivity;
import com.galderix.kit.ui.helpfeedback.FeedbackDetailsActivity;
import com.galderix.kit.ui.helpfeedback.FeedbackReplyCallback;
import com.galderix.kit.ui.home.HomeActivity;
import com.galderix.kit.ui.toolbox.HistoryTodayDialog;
import com.galderix.kit.ui.toolbox.WheelPickerView;
import com.galderix.kit.ui.tools.FindFriendActivity;
import com.galderix.kit.ui.tools.FolderLoadCallback;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.BadgeCountListener;
import com.galderix.kit.utils.BatchCompletionTask;
import com.galderix.kit.utils.EmojiPickListener;
import com.galderix.kit.utils.FeedbackPraiseUtils;
import com.galderix.kit.utils.FindFriendStore;
import com.galderix.kit.utils.LogUtils;
import com.galderix.kit.utils.NoticeBadgeUtils;
import com.galderix.kit.utils.RemarkCache;
import com.galderix.kit.utils.SocketListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import common.CardDialog;
import app.click.ClickDispatcher2;
import app.click.ViewStateRestorer;

/**
 * Callback shared by several screens; {@code type} selects the behaviour.
 */
public final class CallbackDispatcher implements ViewStateRestorer, SocketListener, BadgeCountListener, 
        EmojiPickListener, FolderLoadCallback, com.galderix.kit.utils.AnimationEndListener {
    /**
     * All four fields are set once by the constructor. What owner, set and tag hold changes with
     * the callback being run and with type, as the casts in each method show.
     */
    public final Object owner;
    public final Object set;
    public final Object tag;
    public final int type;

    public CallbackDispatcher(Object owner, Object set, Object tag, int type) {
        this.type = type;
        this.owner = owner;
        this.set = set;
        this.tag = tag;
    }
    
    @Override
    public void onPraiseResult(String msg, boolean success) {
        // Type 4 is a sub-comment inside PostPlListAdapter and 7 is PostDetailActivity. Every
        // other value falls through to the FeedbackDetailsActivity branch.
        switch (type) {
            case 4: {
                PostPlListAdapter adapter = (PostPlListAdapter) owner;
                ShequPostPl post = (ShequPostPl) tag;
                SonComment comment = (SonComment) set;
    
                // On success the praise flag and like count are copied from the post in tag into
                // the sub-comment in set, so the comment shows the server's result.
                if (success) {
                    String date = post.getIspraise();
                    comment.setIspraise(date);
                    comment.setLike(post.getLike());
                    
                    // The adapter's likeListener is itself a CallbackDispatcher: its tag holds the
                    // sub-comment list and its set holds the parent post. Serializing that list
                    // back into the parent's sonComment keeps the stored JSON in step with the
                    // comment that was just edited.
                    CallbackDispatcher listener = (CallbackDispatcher) adapter.likeListener;
                    if (listener != null) {
                        PostPlListAdapter adapter2 = (PostPlListAdapter) listener.owner;
                        String commentsJson = PostPlListAdapter.stripFileListJunk(adapter2.gson.toJson((ArrayList) listener.tag));

                        ShequPostPl mCurrentPost = (ShequPostPl) listener.set;
                        mCurrentPost.setSonComment(commentsJson);
                    }
                } else {
                    String message = msg;

                    // A failed result with a null message fails silently.
                    if (message != null) {
                        AppUtils.showToast(adapter.context, message);
                    }
                }
                return;
            }
            
            case 7: {
                int zero = PostDetailActivity.INITIAL_ZERO;
                PostDetailActivity activity = (PostDetailActivity) owner;
                Context context = (Context) set;
                String msg2 = msg;
    
                // The toast appears only on failure. The icon and count below are refreshed in
                // both cases from whatever the post in tag currently holds.
                if (!success && msg2 != null) {
                    AppUtils.showToast(context, msg2);
                }

                ShequPost post = (ShequPost) tag;
                String state = post.getIspraise();
                
                // The check ignores case, and any other state, null included, shows the grey icon.
                activity.binding.promoCard.setImageResource(
                        "true".equalsIgnoreCase(state) ? R.drawable.cloud_sync_color_300x300 : R.drawable.cloud_grey_300x300);
                activity.binding.likeCount.setText(AppUtils.formatCount(post.getLike()));
                return;
            }
            
            default: {
                int zero = FeedbackDetailsActivity.ZERO;
                FeedbackDetailsActivity activity = (FeedbackDetailsActivity) owner;
                Context context = (Context) set;
                String msg2 = msg;

                if (!success && msg2 != null) {
                    AppUtils.showToast(context, msg2);
                }

                FeedbackPost post = (FeedbackPost) tag;
                String state = post.getIspraise();

                activity.binding.likeIcon.setImageResource(
                        "true".equalsIgnoreCase(state) ? R.drawable.cloud_sync_color_300x300 : R.drawable.cloud_grey_300x300);
                activity.binding.likeCount.setText(AppUtils.formatCount(post.getLike()));
            }
        }
    }
    
    @Override
    public void onFoldersLoaded(ArrayList posts) {
        int code = FindFriendActivity.defaultCode;
        FindFriendActivity activity = (FindFriendActivity) owner;
        ArrayList dataList = posts;

        // The set slot is a HashSet of user IDs to skip, and posts with a null u_id are always
        // kept. Example: posts by users 3, 5 and null with set {5} leave the posts by 3 and null.
        ArrayList newResults = new ArrayList();

        for (ShequPost post : (ArrayList<ShequPost>) dataList) {
            if (post.getU_id() != null) {
                Integer uId = post.getU_id();
                Set set1 = ((HashSet) set);

                if (set1.contains(uId)) {
                    continue;
                }
            }
            newResults.add(post);
        }

        if (newResults.isEmpty()) {
            activity.recyclerView.finishLoadMore();
            CardDialog.dismissLoading();
            String currentTab = FindFriendActivity.tabKeyForSex(activity.sexFilter);
            String tab1 = (String) tag;

            // The tag slot is the tab the request was made for. The toast shows only if that tab
            // still matches the tab for the current sex filter, so a result that arrives after a
            // tab switch stays quiet.
            if (tab1.equals(currentTab)) {
                Toast.makeText(activity, "暂时没有更多推荐啦", Toast.LENGTH_SHORT).show();
            }
        } else {
            // The day's stored record is cleared and then rewritten with only the filtered list
            // under "tab_all", before the list is shown if that tab is active.
            FindFriendStore.clearDailyRecord(activity);
            FindFriendStore.saveDailyRecord(newResults, "tab_all", activity);
            activity.showPostsIfTabMatches("tab_all", newResults);
        }
    }
    
    @Override
    public void restoreViewState(View host, SparseArray states) {
        // Type 0 is a diary list, 1 is a feedback reply, 2 is a post list, and every other value
        // is PostsListAdapter.
        switch (type) {
            case 0: {
                DiaryAdapter adapter = (DiaryAdapter) owner;
                BasePostViewHolder2 holder = (BasePostViewHolder2) set;

                int position = holder.getAdapterPosition();

                // NO_POSITION (-1) or an index past the list end means the holder is stale, for
                // example after the list shrank, so nothing is shown.
                if (position == -1 || position >= adapter.diaries.size()) {
                    return;
                }

                ImageView imageView = (ImageView) host;
                Diary diary = (Diary) tag;
                ArrayList<Uri> sourceList = diary.getFile_list_uri();
                
                adapter.dallaRa.show(imageView, states, sourceList);
                return;
            }
            
            case 1: {
                FeedbackPlListAdapter adapter = (FeedbackPlListAdapter) owner;
                ArrayList items = (ArrayList) set;
                adapter.dallaRa.show((ImageView) host, states, items);
    
                FeedbackReplyCallback parent = adapter.likeListener;
        
                // Without a likeListener only the image viewer is updated. With one, the parent
                // activity's header is rebound to this reply's author, text and counts.
                if (parent != null) {
                    Context context = parent.activity.binding.root.getContext();
                    FeedbackPostPl post = (FeedbackPostPl) tag;
                    User author = parent.activity.parseUser(post.getUser());

                    int totalImageCount;
                    // The image count prefers the URI list size, then the files count, then 0.
                    // Example: URI list null and files 3 gives 3.
                    if (post.getFile_list_uri() != null) {
                        totalImageCount = post.getFile_list_uri().size();
                    } else if (post.getFiles() == null) {
                        totalImageCount = 0;
                    } else {
                        totalImageCount = post.getFiles();
                    }

                    (com.xiaomi.push.service.I0_2.y(
                            author,
                            Glide.with(context),
                            100, 100
                    )).into(parent.activity.binding.userAvatar);

                    RemarkCache.bindRemark(context, parent.activity.binding.userName, author.getId(), author.getName());
                    AppUtils.bindUser(context, author, parent.activity.binding.userAvatar, parent.activity.binding.userName);

                    // The action row is hidden when there is exactly one image. The source label
                    // shows the total, for example "/3".
                    parent.activity.binding.actionRow.setVisibility(totalImageCount == 1 ? View.GONE : View.VISIBLE);
                    parent.activity.binding.sourceName.setText("/" + totalImageCount);
                    String bodyText = post.getContent() != null ? post.getContent() : "";

                    AppUtils.bindContent(parent.activity.binding.bodyScroll, parent.activity.binding.bodyText, parent.activity.binding.commentLayout, parent.activity.binding.likeLayout, bodyText);

                    // Null like and reply counts are shown as 0 instead of "null".
                    parent.activity.binding.voteCount.setText(String.valueOf(
                            post.getLike() != null ? post.getLike() : 0
                    ));

                    parent.activity.binding.replyCount.setText(String.valueOf(
                            post.getSonCommentCount() != null ? post.getSonCommentCount() : 0
                    ));
                    // New listeners replace the earlier ones each time, so the tag and more
                    // buttons always act on the reply shown last.
                    parent.activity.binding.tagLayout.setOnClickListener(new ActionClickListener3(parent.activity, post, 8));
                    FeedbackPraiseUtils.applyPraiseState(parent.activity.binding.voteIcon, parent.activity.binding.voteCount, post, false);
                    ClickDispatcher2 moreListener = new ClickDispatcher2(parent.activity, context, post, 17);
                    parent.activity.binding.moreLayout.setOnClickListener(moreListener);
                }
    
                return;
            }
            
            case 2: {
                PostAdapter adapter = (PostAdapter) owner;
                BasePostViewHolder holder = (BasePostViewHolder) set;
    
                int position = holder.getAdapterPosition();

                if (position == -1 || position >= adapter.items.size()) {
                    return;
                }

                ImageView imageView = (ImageView) host;
                ShequPost item = (ShequPost) tag;
                ArrayList<Uri> uriList = item.getFile_list_uri();

                adapter.dallaRa.show(imageView, states, uriList);
    
                return;
            }

            default: {
                PostsListAdapter adapter = (PostsListAdapter) owner;
                ArrayList items = (ArrayList) set;

                // A null or empty image list returns before the viewer opens, and the post is not
                // bound to any screen.
                if (items == null || items.isEmpty()) {
                    return;
                }

                ImageView imageView2 = (ImageView) host;
                adapter.dallaRa.show(imageView2, states, items);

                ShequPost post = (ShequPost) tag;
                Context bCtx = adapter.context;

                // Only these four activity types get the post bound. Any other context skips
                // binding but is still logged.
                if (bCtx instanceof HomeActivity) {
                    ((HomeActivity) bCtx).bindPost(bCtx, post);
                } else if (bCtx instanceof PlateDetailsActivity) {
                    ((PlateDetailsActivity) bCtx).bindPost(bCtx, post);
                } else if (bCtx instanceof SearchActivity) {
                    ((SearchActivity) bCtx).bindPost(bCtx, post);
                } else if (bCtx instanceof UserDetailsActivity) {
                    ((UserDetailsActivity) bCtx).bindPost(bCtx, post);
                }

                LogUtils.info("mContext:" + bCtx, "PostListAdapter");

                return;
            }
        }
    }
    
    @Override
    public void onEmojiPicked(ConfirmDialog dialog) {
        HistoryTodayDialog fragment = (HistoryTodayDialog) owner;

        // The set and tag slots are the month and day wheels. Both values are written to the
        // dialog before loadHistory, so the load uses the newly picked date, and only then does
        // the picker close.
        int month = ((WheelPickerView) set).getValue();
        fragment.month = month;

        int day = ((WheelPickerView) tag).getValue();
        fragment.day = day;

        fragment.loadHistory();
        dialog.dismiss();
    }
    
    /**
     * The count is stored in a static field every time. When checkSeen is set, it is compared with
     * the stored "announce_seen_ts" value (0 if absent), and the result goes into slot 0 of the
     * boolean array held in owner. Example: count 5 against a stored 3 gives true. The task in tag
     * runs last in every case, so it sees the updated flag.
     */
    public void updateBadge(int count, boolean checkSeen) {
        NoticeBadgeUtils.badgeCountB = count;
        
        if (checkSeen) {
            SharedPreferences sharedPreferences = ((Context) set).getApplicationContext().
                    getSharedPreferences("notice_badge", ContextWrapper.MODE_PRIVATE);
    
            long lastCount = sharedPreferences.getLong("announce_seen_ts", 0);
            
            boolean[] aBoolean = (boolean[]) owner;
            boolean unseen = count > lastCount;
            aBoolean[0] = unseen;
        }
        BatchCompletionTask r2 = (BatchCompletionTask) tag;
        r2.run();
    }
}
