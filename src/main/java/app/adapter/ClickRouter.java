/*
 * Routes clicks from many list adapters through one View.OnClickListener. Each instance stores an
 * action code, a host object and a payload, and onClick switches on the code, casts host and
 * payload to the types that branch expects, and then does that branch's work. Most branches read
 * either the bound item or a holder's current binding position. They then start an activity, call
 * a callback held by the adapter, or send a signed API request. Instances share no state, but the
 * host and payload given to the constructor must match the branch chosen by action, or the cast
 * fails with a ClassCastException when the view is clicked.
 */
package app.adapter;

import android.animation.ValueAnimator;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.google.android.material.imageview.ShapeableImageView;
import com.galderix.kit.R;
import com.galderix.kit.adapter.PostsListAdapter;
import com.galderix.kit.adapter.MessageAdapter;
import com.galderix.kit.adapter.PraiseUserAdapter;
import com.galderix.kit.adapter.CommentCallback;
import com.galderix.kit.ui.message.MessageViewHolder;
import com.galderix.kit.adapter.ProfileViewHolder;
import com.galderix.kit.adapter.PostViewHolder;
import com.galderix.kit.adapter.NotifyAdapter;
import com.galderix.kit.adapter.ShequPostAdapter;
import com.galderix.kit.adapter.FeedbackPostAdapter;
import com.galderix.kit.adapter.FeedbackPlListAdapter;
import com.galderix.kit.adapter.PlateViewHolder;
import com.galderix.kit.adapter.FeedbackPostPlPlListAdapter;
import com.galderix.kit.adapter.RankViewHolder;
import com.galderix.kit.adapter.ShequPostRankAdapter;
import com.galderix.kit.adapter.HeightAnimatorListener;
import com.galderix.kit.adapter.PostAdapter;
import com.galderix.kit.adapter.FlowAnimatorListener;
import com.galderix.kit.adapter.ShequPostViewHolder;
import com.galderix.kit.adapter.ToolBoxAdapter;
import com.galderix.kit.adapter.ItemViewHolder;
import com.galderix.kit.adapter.EmojiAdapter;
import com.galderix.kit.adapter.UserListAdapter;
import com.galderix.kit.adapter.TopicCommentAdapter;
import com.galderix.kit.adapter.TopicSonCommentAdapter;
import com.galderix.kit.adapter.PostPlListAdapter;
import com.galderix.kit.adapter.ActionClickListener3;
import com.galderix.kit.adapter.ImageSelectAdapter;
import com.galderix.kit.adapter.FollowUsAdapter;
import com.galderix.kit.adapter.ToolViewHolder;
import com.galderix.kit.adapter.OptionListAdapter;
import com.galderix.kit.adapter.ImageViewHolder2;
import com.galderix.kit.adapter.CallbackDispatcher;
import com.galderix.kit.adapter.ImagePreviewAdapter2;
import com.galderix.kit.adapter.ImageViewHolder3;
import com.galderix.kit.adapter.EmojiSelectListener;
import com.galderix.kit.adapter.FansNotifyAdapter;
import com.galderix.kit.adapter.MultiTypeAdapter;
import com.galderix.kit.adapter.CommunityWeatherAdapter;

import com.galderix.kit.base.BaseActivity;
import com.galderix.kit.bean.Announcement;
import com.galderix.kit.bean.AppConfig;
import com.galderix.kit.bean.Emoji;
import com.galderix.kit.bean.FeedbackPost;
import com.galderix.kit.bean.Folder;
import com.galderix.kit.bean.Image;
import com.galderix.kit.bean.Message;
import com.galderix.kit.bean.MessageInformation;
import com.galderix.kit.bean.ShequPlate;
import com.galderix.kit.bean.ShequPost;
import com.galderix.kit.bean.ToolBean;
import com.galderix.kit.bean.TopicCommentItem;
import com.galderix.kit.bean.TopicSonCommentItem;
import com.galderix.kit.bean.User;
import com.galderix.kit.ui.AboutAppActivity;
import com.galderix.kit.ui.AnnouncementActivity;
import com.galderix.kit.ui.FansNotifyActivity;
import com.galderix.kit.ui.FollowFansCallback;
import com.galderix.kit.ui.LikeNotifyActivity;
import com.galderix.kit.ui.PlateDetailsActivity;
import com.galderix.kit.ui.PostDetailActivity;
import com.galderix.kit.ui.SearchActivity;
import com.galderix.kit.ui.TopicActivity;
import com.galderix.kit.ui.UserDetailsActivity;
import com.galderix.kit.ui.VipActivity;
import com.galderix.kit.ui.WebViewActivity;
import com.galderix.kit.ui.SearchCallbacks;
import com.galderix.kit.ui.home.fragment.information.HomeThreeFragment;
import com.galderix.kit.ui.TopicActivityHolder;
import com.galderix.kit.ui.TopicClickListener;
import com.galderix.kit.ui.SonCommentSubmitCallback;
import com.galderix.kit.ui.smalltools.ShoppingDiscountActivity;
import com.galderix.kit.ui.smalltools.TopSearchActivity;
import com.galderix.kit.ui.toolbox.jsoncode.JsonCodeViewer;
import com.galderix.kit.ui.tools.DiaryActivityCallbacks;
import com.galderix.kit.ui.MultiResponseCallback;
import com.galderix.kit.utils.FeedbackPraiseUtils;
import com.galderix.kit.utils.ImagePickerListener;
import com.galderix.kit.utils.ImageUriList;
import com.galderix.kit.utils.ImagePickerSheet;
import com.galderix.kit.utils.LoginStatusManager;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.MessageSyncHelper;
import com.galderix.kit.utils.UserManager;
import com.galderix.kit.utils.ApiCallback;
import com.galderix.kit.widget.AutoPollRecyclerView;
import com.galderix.kit.widget.FlowLayout;

import app.dispatch.ActionListener;
import app.json.editor.JsonLine;
import app.json.editor.LineAdapter;
import app.json.editor.LineViewHolder;
import app.message2.BadgeCallback;
import app.message2.FragmentRunnable;
import app.screens.ProfileBinding;
import app.screens.SearchPanel;
import ai.chat.ListUpdateTask;
import storage.FileStorage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

import okhttp3.Request;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

/**
 * Shared click listener; {@code action} selects which item click is handled.
 */
public final class ClickRouter implements View.OnClickListener {

    /**
     * Branch selector read on every click. Values 0 to 28 pick their own case, and any other value
     * falls to the default son-comment branch.
     */
    public final int action;
    /**
     * Object that each branch casts to its own adapter or activity type. In most cases it is the
     * adapter that created this listener, and in a few it is an activity.
     */
    public final Object host;
    /**
     * Per-branch argument. It is either the bound item (a User, Folder, Emoji, JSONObject and so
     * on) or the view holder whose current position is looked up when the click arrives.
     */
    public final Object payload;

    /**
     * The action comes from the second argument and the adapter becomes the host; the mode
     * argument is not stored.
     */
    public ClickRouter(int mode, int action, Object payload, RecyclerView.Adapter host) {
        this.action = action;
        this.host = host;
        this.payload = payload;
    }

    /**
     * General form whose host may be any object, such as the search activity used by action 1.
     */
    public ClickRouter(Object host, Object payload, int action) {
        this.action = action;
        this.host = host;
        this.payload = payload;
    }

    /**
     * Always selects action 25, the picker-grid preview; only the adapter and the holder are kept.
     */
    public ClickRouter(int mode, ImageSelectAdapter host, PlateViewHolder payload, Image image) {
        action = 25;
        this.host = host;
        this.payload = payload;
    }

    @Override
    public final void onClick(View v) {
        Object source = host;
        // Every case ends in a return, so no case falls through into the next one.
        switch (action) {
            case 0:
                // For this action the host is the coupon page adapter holding the activity, and the
                // payload must be the link string.
                ShoppingDiscountActivity activity = (ShoppingDiscountActivity) ((app.adapter.MultiTypeAdapter) source).host;
                ShoppingDiscountActivity.openLink(activity, (String) payload);
                return;
            case 1:
                // Here the host is the activity itself, not an adapter.
                TopSearchActivity topSearchActivity = (TopSearchActivity) source;
                int defaultFlags = TopSearchActivity.DEFAULT_FLAGS;
                topSearchActivity.getClass();
                // optString returns an empty string when the key is absent, so Uri.parse is never
                // handed null. Any failure to start the viewer, including no app that can handle
                // the link, is printed and swallowed.
                String url = ((JSONObject) payload).optString("url");
                try {
                    topSearchActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 2:
                LineAdapter adapter = (LineAdapter) source;
                if (adapter.callback != null) {
                    // Position -1 means the holder is no longer bound to an item. The click is
                    // then ignored instead of indexing the line list with it.
                    int linePosition = ((LineViewHolder) payload).getBindingAdapterPosition();
                    if (linePosition != -1) {
                        ActionListener actionListener = adapter.callback;
                        JsonLine jsonLine = (JsonLine) adapter.lines.get(linePosition);
                        actionListener.getClass();
                        JsonCodeViewer jsonCodeViewer = (JsonCodeViewer) actionListener.target;
                        jsonCodeViewer.getClass();
                        // A checked line that is also selected is expanded: checked is cleared and
                        // every line whose startPosition is after this line's startPosition and no
                        // later than its type value is shown. An unchecked line goes through
                        // FileStorage.collapseLines instead. Example: a line at startPosition 3
                        // with type 10 makes the lines starting at 4 through 10 visible.
                        if (jsonLine.checked) {
                            List<JsonLine> jSONArrayLineList = jsonCodeViewer.jsonNodes;
                            if (jsonLine.selected) {
                                if (jsonLine.checked) {
                                    jsonLine.checked = false;
                                    for (JsonLine child : jSONArrayLineList) {
                                        int childStart = child.startPosition;
                                        if (childStart > jsonLine.startPosition && childStart <= jsonLine.type) {
                                            child.visible = true;
                                        }
                                    }
                                    // Children that are themselves collapsed keep their own children hidden.
                                    for (JsonLine child : jSONArrayLineList) {
                                        int childStart = child.startPosition;
                                        // Example: the first pass shows a nested line at 5 with
                                        // type 8. If that line is selected and checked, the lines
                                        // starting at 6 through 8 are hidden again.
                                        if (childStart > jsonLine.startPosition && childStart <= jsonLine.type && child.selected && child.checked) {
                                            for (JsonLine grandChild : jSONArrayLineList) {
                                                int grandChildStart = grandChild.startPosition;
                                                if (grandChildStart > child.startPosition && grandChildStart <= child.type) {
                                                    grandChild.visible = false;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            FileStorage.collapseLines(jsonCodeViewer.jsonNodes, jsonLine);
                        }
                        // The visible list is rebuilt from the full node list after either branch,
                        // so the adapter receives only the lines that displayLines lets through.
                        jsonCodeViewer.adapter.setLines(FileStorage.displayLines(jsonCodeViewer.jsonNodes));
                        return;
                    }
                }
                return;
            case 3:
                // Nothing happens when the adapter has no listener. The listener's target must be
                // the AboutAppActivity.
                FollowFansCallback callback = ((FollowUsAdapter) source).listener;
                if (callback != null) {
                    int defaultMode = AboutAppActivity.DEFAULT_MODE;
                    AboutAppActivity aboutAppActivity = (AboutAppActivity) callback.target;
                    aboutAppActivity.getClass();
                    AppConfig.FollowUs followUs = (AppConfig.FollowUs) payload;
                    // Keywords are tested in order against the lower-cased name, and the first
                    // match wins, so a name that holds keywords from two branches goes to the
                    // earlier one. A name that matches none opens its URL in the activity's web
                    // page, or shows the not-yet-open toast when the URL is empty.
                    String lowerCase = followUs.getName().toLowerCase();
                    String url2 = followUs.getUrl();
                    if (lowerCase.contains("抖音") || lowerCase.contains("douyin") || lowerCase.contains("aweme")) {
                        if (!TextUtils.isEmpty(url2)) {
                            try {
                                // The URL is percent-encoded and wrapped in that app's own scheme.
                                // setPackage limits resolution to that single package, so when the
                                // app is missing, ActivityNotFoundException is thrown rather than
                                // another handler being offered.
                                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("snssdk1128://webview/?url=" + Uri.encode(url2)));
                                intent.setPackage("com.ss.android.ugc.aweme");
                                intent.addFlags(268435456);
                                aboutAppActivity.startActivity(intent);
                                AppUtils.showToast(aboutAppActivity, "已拉起抖音 App");
                                return;
                            } catch (ActivityNotFoundException e) {
                                AppUtils.showToast(aboutAppActivity, "未安装抖音 App");
                                return;
                            } catch (Exception e) {
                                AppUtils.showToast(aboutAppActivity, "拉起抖音失败");
                                return;
                            }
                        }
                        // Reached only when the name matched this branch but the URL is empty.
                        AppUtils.showToast(aboutAppActivity, "暂未开放，敬请期待");
                        return;
                    } else if (lowerCase.contains("哔哩") || lowerCase.contains("bilibili") || lowerCase.contains("b站")) {
                        if (!TextUtils.isEmpty(url2)) {
                            try {
                                Intent intent2 = new Intent("android.intent.action.VIEW", Uri.parse("bilibili://forward?-Btarget=" + Uri.encode(url2)));
                                intent2.setPackage("tv.danmaku.bili");
                                intent2.addFlags(268435456);
                                aboutAppActivity.startActivity(intent2);
                                AppUtils.showToast(aboutAppActivity, "已拉起 Bilibili App");
                                return;
                            } catch (ActivityNotFoundException e) {
                                AppUtils.showToast(aboutAppActivity, "未安装 Bilibili App");
                                return;
                            } catch (Exception e) {
                                AppUtils.showToast(aboutAppActivity, "拉起B站失败");
                                return;
                            }
                        }
                        AppUtils.showToast(aboutAppActivity, "暂未开放，敬请期待");
                        return;
                    } else if (lowerCase.contains("微博") || lowerCase.contains("weibo")) {
                        // The Weibo link may be a bare uid or a URL containing it.
                        String uid = null;
                        if (!TextUtils.isEmpty(url2)) {
                            String trimmed = url2.trim();
                            // Example: "1234567" is used whole. "u/1234567?from=x" gives 1234567
                            // from its first run of five or more digits. "id 1234" has no such
                            // run, so uid stays null and the placeholder toast is shown.
                            if (trimmed.matches("\\d+")) {
                                uid = trimmed;
                            } else {
                                Matcher matcher = Pattern.compile("\\d{5,}").matcher(trimmed);
                                if (matcher.find()) {
                                    uid = matcher.group();
                                }
                            }
                        }
                        if (TextUtils.isEmpty(uid)) {
                            AppUtils.showToast(aboutAppActivity, "暂未开放，敬请期待");
                            return;
                        }
                        try {
                            // Unlike the other two app branches, only the extracted uid is passed
                            // on, not the configured link.
                            Intent intent3 = new Intent("android.intent.action.VIEW", Uri.parse("sinaweibo://userinfo?uid=" + uid));
                            intent3.setPackage("com.sina.weibo");
                            intent3.addFlags(268435456);
                            aboutAppActivity.startActivity(intent3);
                            AppUtils.showToast(aboutAppActivity, "已拉起微博 App");
                            return;
                        } catch (ActivityNotFoundException e) {
                            AppUtils.showToast(aboutAppActivity, "未安装微博 App");
                            return;
                        } catch (Exception e) {
                            AppUtils.showToast(aboutAppActivity, "拉起微博失败");
                            return;
                        }
                    } else if (TextUtils.isEmpty(url2)) {
                        AppUtils.showToast(aboutAppActivity, "暂未开放，敬请期待");
                        return;
                    } else {
                        // The fallback page is titled with the configured name.
                        aboutAppActivity.openWebPage(url2, followUs.getName());
                        return;
                    }
                }
                return;
            case 4:
                MultiTypeAdapter multiTypeAdapter = (MultiTypeAdapter) source;
                // The holder position indexes the adapter's data list directly, so that list must
                // line up one-to-one with adapter positions.
                int position = ((ToolViewHolder) payload).getBindingAdapterPosition();
                if (position != -1) {
                    FollowFansCallback callback2 = (FollowFansCallback) multiTypeAdapter.extra;
                    if (callback2 != null) {
                        Announcement announcement = (Announcement) ((ArrayList) multiTypeAdapter.data).get(position);
                        AnnouncementActivity announcementActivity = (AnnouncementActivity) callback2.target;
                        announcementActivity.getClass();
                        if (announcement != null) {
                            // The view-count report is only enqueued. The link handling below goes
                            // on at once, without waiting for the response.
                            if (announcement.getId() != null) {
                                HashMap<String, Object> params = new HashMap<>();
                                params.put("id", announcement.getId());
                                params.put("timestamp", AppUtils.getTimestamp());
                                // The id and a fresh timestamp are signed first, and the same
                                // signature goes into both the request body and the sign header,
                                // so params must not change after createSign.
                                String sign = AppUtils.createSign(params);
                                ApiCallback callback3 = ApiCallback.postJson(AppUtils.buildRequestBody(sign, params));
                                Request.Builder builder = (Request.Builder) callback3.target;
                                builder.url("https://api.app.example/announcement/incrementViews");
                                builder.header("sign", sign);
                                callback3.enqueue(new MultiResponseCallback(announcementActivity, announcement, 2));
                            }
                            // An announcement with a null id skips the view report, but its link
                            // is still opened.
                            String link = announcement.getLink();
                            if (!TextUtils.isEmpty(link)) {
                                // The special value is matched after trimming and ignoring case,
                                // so " vipactivity " also opens the VIP screen. The prefix checks
                                // below use the untrimmed link.
                                if ("VipActivity".equalsIgnoreCase(link.trim())) {
                                    announcementActivity.startActivity(new Intent(announcementActivity, VipActivity.class));
                                    return;
                                }
                                Intent intent4 = new Intent(announcementActivity, WebViewActivity.class);
                                if (!link.startsWith("http://") && !link.startsWith("https://")) {
                                    if (link.startsWith("/")) {
                                        link = "https://api.app.example" + link;
                                    } else {
                                        link = "https://api.app.example/" + link;
                                    }
                                }
                                intent4.putExtra("url", link);
                                intent4.putExtra("title", "官方公告");
                                announcementActivity.startActivity(intent4);
                                return;
                            }
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            case 5:
                OptionListAdapter adapter2 = (OptionListAdapter) source;
                adapter2.getClass();
                // The tap is ignored when the holder is unbound.
                int position2 = ((ImageViewHolder2) payload).getBindingAdapterPosition();
                if (position2 != -1) {
                    // The old position is saved before it is overwritten so that both the previous
                    // and the new row are refreshed.
                    int previousPosition = adapter2.selectedPosition;
                    adapter2.selectedPosition = position2;
                    // When the same row is tapped again, both calls refresh that one row.
                    adapter2.notifyItemChanged(previousPosition);
                    adapter2.notifyItemChanged(position2);
                    DiaryActivityCallbacks diaryActivityCallbacks = (DiaryActivityCallbacks) adapter2.listener;
                    if (diaryActivityCallbacks != null) {
                        // The diary mood (sent as "mood") is one-based. Tapping position 0 stores
                        // 1, and position 4 stores 5.
                        diaryActivityCallbacks.activity.pageIndex = position2 + 1;
                        return;
                    }
                    return;
                }
                return;
            case 6:
                CallbackDispatcher dispatcher = ((ImagePreviewAdapter2) source).clickListener;
                // The post click is forwarded only when the preview adapter has a dispatcher and
                // the post adapter has a callback.
                if (dispatcher != null) {
                    ((ImageViewHolder3) payload).getBindingAdapterPosition();
                    ShequPostAdapter shequPostAdapter = (ShequPostAdapter) dispatcher.owner;
                    // The position checked belongs to the outer post holder stored in the
                    // dispatcher, not to the tapped image. Any image in a still-bound post
                    // therefore opens the post stored in the dispatcher's tag.
                    if (shequPostAdapter.callback != null && ((ProfileViewHolder) dispatcher.set).getBindingAdapterPosition() != -1) {
                        shequPostAdapter.callback.onPostClick((ShequPost) dispatcher.tag);
                        return;
                    }
                    return;
                }
                return;
            case 7:
                EmojiAdapter emojiAdapter = (EmojiAdapter) source;
                EmojiSelectListener emojiSelectListener = emojiAdapter.selectListener;
                if (emojiSelectListener != null) {
                    // The emoji is the payload fixed when this listener was built, not the result
                    // of a position lookup.
                    emojiSelectListener.onEmojiSelected((Emoji) payload);
                    return;
                }
                return;
            case 8:
                FansNotifyAdapter adapter3 = (FansNotifyAdapter) source;
                adapter3.getClass();
                User user = (User) payload;
                // Rows whose user id is null are ignored. The adapter's activity must be a
                // FansNotifyActivity.
                if (user.getId() != null) {
                    FansNotifyActivity fansNotifyActivity = (FansNotifyActivity) adapter3.activity;
                    Intent intent5 = new Intent(fansNotifyActivity, UserDetailsActivity.class);
                    intent5.putExtra("id", user.getId());
                    intent5.putExtra("headImg", user.getHeadimg());
                    intent5.putExtra("name", user.getName());
                    fansNotifyActivity.startActivity(intent5);
                    return;
                }
                return;
            case 9:
                FeedbackPostAdapter adapter4 = (FeedbackPostAdapter) source;
                adapter4.getClass();
                PostViewHolder postViewHolder = (PostViewHolder) payload;
                int position3 = postViewHolder.getBindingAdapterPosition();
                if (position3 != -1) {
                    ArrayList<FeedbackPost> arrayList = adapter4.posts;
                    // Both the unbound check and the size check keep a position that went stale
                    // after a list change from indexing past the end of posts.
                    if (position3 < arrayList.size()) {
                        FeedbackPost post = arrayList.get(position3);
                        // The praise toggle works on the holder's icon and text views and reports
                        // back through a CommentCallback built on this adapter with mode 0.
                        CommentCallback callback4 = new CommentCallback(adapter4, 0);
                        FeedbackPraiseUtils.togglePraise(adapter4.context, postViewHolder.moreIcon, postViewHolder.viewText, post, callback4);
                        return;
                    }
                    return;
                }
                return;
            case 10:
                FeedbackPlListAdapter adapter5 = (FeedbackPlListAdapter) source;
                adapter5.getClass();
                User user2 = (User) payload;
                // No id check is made here or in actions 11 and 12. The user's id, avatar and name
                // are passed as extras to the user page.
                Intent intent6 = new Intent(adapter5.activity, UserDetailsActivity.class);
                intent6.putExtra("id", user2.getId());
                intent6.putExtra("headImg", user2.getHeadimg());
                intent6.putExtra("name", user2.getName());
                adapter5.activity.startActivity(intent6);
                return;
            case 11:
                FeedbackPostPlPlListAdapter adapter6 = (FeedbackPostPlPlListAdapter) source;
                adapter6.getClass();
                User user3 = (User) payload;
                Intent intent7 = new Intent(adapter6.context, UserDetailsActivity.class);
                intent7.putExtra("id", user3.getId());
                intent7.putExtra("headImg", user3.getHeadimg());
                intent7.putExtra("name", user3.getName());
                adapter6.context.startActivity(intent7);
                return;
            case 12:
                PostAdapter postAdapter = (PostAdapter) source;
                postAdapter.getClass();
                User user4 = (User) payload;
                Intent intent8 = new Intent(postAdapter.context, UserDetailsActivity.class);
                intent8.putExtra("id", user4.getId());
                intent8.putExtra("headImg", user4.getHeadimg());
                intent8.putExtra("name", user4.getName());
                postAdapter.context.startActivity(intent8);
                return;
            case 13:
                MultiTypeAdapter multiTypeAdapter2 = (MultiTypeAdapter) source;
                multiTypeAdapter2.getClass();
                // An unbound holder drops the click. Otherwise the same view is forwarded to the
                // listener kept in the adapter's extra field.
                if (((RecyclerView.ViewHolder) payload).getBindingAdapterPosition() != -1) {
                    ((ShoppingClickListener) multiTypeAdapter2.extra).onClick(v);
                    return;
                }
                return;
            case 14:
                ImagePickerListener imagePickerListener = (ImagePickerListener) ((MultiTypeAdapter) source).extra;
                if (imagePickerListener != null) {
                    ImagePickerSheet imagePickerSheet = imagePickerListener.owner;
                    imagePickerSheet.getClass();
                    Folder folder = (Folder) payload;
                    // The static currentFolder is set before showFolder runs. The grid is then
                    // scrolled back to position 0 and the dim overlay is hidden.
                    ImagePickerSheet.currentFolder = folder;
                    imagePickerSheet.folderNameView.setText(folder.getName());
                    imagePickerSheet.showFolder(folder);
                    imagePickerSheet.gridRecycler.scrollToPosition(0);
                    imagePickerSheet.hideDimView();
                    return;
                }
                return;
            case 15:
                UserListAdapter adapter7 = (UserListAdapter) source;
                adapter7.getClass();
                User user5 = (User) payload;
                // A null user or a null id ends the click with no effect.
                if (user5 == null || user5.getId() == null) {
                    return;
                }
                Intent intent9 = new Intent(adapter7.context, UserDetailsActivity.class);
                intent9.putExtra("id", user5.getId());
                intent9.putExtra("headImg", user5.getHeadimg());
                intent9.putExtra("name", user5.getName());
                adapter7.context.startActivity(intent9);
                return;
            case 16:
                MultiTypeAdapter multiTypeAdapter3 = (MultiTypeAdapter) source;
                multiTypeAdapter3.getClass();
                MessageInformation messageInformation = (MessageInformation) payload;
                // The id is a number, so only a value above 0 opens the user page; the activity is
                // read from the adapter's context.
                if (messageInformation.getId() > 0) {
                    LikeNotifyActivity likeNotifyActivity = (LikeNotifyActivity) multiTypeAdapter3.context;
                    Intent intent10 = new Intent(likeNotifyActivity, UserDetailsActivity.class);
                    intent10.putExtra("id", messageInformation.getId());
                    intent10.putExtra("headImg", messageInformation.getHead_img());
                    intent10.putExtra("name", messageInformation.getName());
                    likeNotifyActivity.startActivity(intent10);
                    return;
                }
                return;
            case 17:
                MultiTypeAdapter multiTypeAdapter4 = (MultiTypeAdapter) source;
                multiTypeAdapter4.getClass();
                int position5 = ((ItemViewHolder) payload).getBindingAdapterPosition();
                if (position5 != -1) {
                    FollowFansCallback callback5 = (FollowFansCallback) multiTypeAdapter4.extra;
                    if (callback5 != null) {
                        // The row's item is read from the adapter's data list by holder position.
                        MessageInformation messageInformation2 = (MessageInformation) ((ArrayList) multiTypeAdapter4.data).get(position5);
                        LikeNotifyActivity likeNotifyActivity2 = (LikeNotifyActivity) callback5.target;
                        likeNotifyActivity2.getClass();
                        if (messageInformation2 != null) {
                            int getpId = messageInformation2.getpId();
                            // A post id of 0 or less shows a may-be-deleted toast instead of
                            // opening anything.
                            if (getpId <= 0) {
                                AppUtils.showToast(likeNotifyActivity2, "相关内容可能已删除，无法查看");
                            } else {
                                AppUtils.openPost(likeNotifyActivity2, getpId, new ActionListener(messageInformation2, 26));
                            }
                        }
                        // Every interaction in the activity's list is marked read, not just the
                        // tapped one. This runs even when the post could not be opened or the item
                        // was null.
                        MultiTypeAdapter multiTypeAdapter5 = likeNotifyActivity2.adapter;
                        if (multiTypeAdapter5 != null) {
                            boolean changed = false;
                            for (MessageInformation messageInformation3 : (ArrayList<MessageInformation>) multiTypeAdapter5.data) {
                                if (messageInformation3.getIsRead() == 0) {
                                    messageInformation3.setIsRead(1);
                                    changed = true;
                                }
                            }
                            // The refresh runs only when at least one flag actually flipped from 0 to 1.
                            if (changed) {
                                multiTypeAdapter5.notifyDataSetChanged();
                            }
                        }
                        // The local flags are flipped first. The read state is then synced through
                        // MessageSyncHelper, and unread listeners are told through
                        // LoginStatusManager.
                        MessageSyncHelper.markAllInteractionRead(likeNotifyActivity2);
                        LoginStatusManager.notifyUnreadChanged();
                        return;
                    }
                    return;
                }
                return;
            case 18:
                MessageAdapter messageAdapter = (MessageAdapter) source;
                messageAdapter.getClass();
                Message message = (Message) payload;
                Intent intent11 = new Intent(messageAdapter.context, UserDetailsActivity.class);
                // optInt returns 0 and optString an empty string for missing keys, so an issuer
                // object without these fields still opens the page with those defaults.
                intent11.putExtra("id", message.getIssueUser().optInt("id"));
                intent11.putExtra("headImg", message.getIssueUser().optString("headImg"));
                intent11.putExtra("name", message.getIssueUser().optString("name"));
                messageAdapter.context.startActivity(intent11);
                return;
            case 19:
                NotifyAdapter adapter8 = (NotifyAdapter) source;
                adapter8.getClass();
                int adapterPosition = ((MessageViewHolder) payload).getBindingAdapterPosition();
                // The first row is not a message, so list indices are shifted by one.
                int position6 = adapterPosition - 1;
                // Example: adapter position 3 maps to messages index 2. Position 0, the leading
                // row, gives -1 and is rejected, and so is any index at or past the list size.
                if (adapter8.listener != null && adapterPosition != -1 && position6 >= 0 && position6 < adapter8.messages.size()) {
                    BadgeCallback badgeCallback = adapter8.listener;
                    MessageInformation messageInformation4 = (MessageInformation) adapter8.messages.get(position6);
                    badgeCallback.getClass();
                    List notifyTypes = HomeThreeFragment.notifyTypes;
                    HomeThreeFragment homeThreeFragment = badgeCallback.fragment;
                    Context requireContext = homeThreeFragment.requireContext();
                    // The post is opened, or the toast shown, before the background task. That
                    // task starts only when the fragment holds a current user with an id.
                    if (requireContext != null && messageInformation4 != null) {
                        int getpId2 = messageInformation4.getpId();
                        if (getpId2 <= 0) {
                            AppUtils.showToast(requireContext, "相关内容可能已删除，无法查看");
                        } else {
                            AppUtils.openPost(requireContext, getpId2, new ActionListener(messageInformation4, 26));
                        }
                    }
                    User user6 = homeThreeFragment.currentUser;
                    if (user6 != null && user6.getId() != null) {
                        // The fragment task runs on a new thread rather than the main thread.
                        new Thread(new FragmentRunnable(homeThreeFragment, 2)).start();
                        return;
                    }
                    return;
                }
                return;
            case 20:
                CommunityWeatherAdapter communityWeatherAdapter = (CommunityWeatherAdapter) source;
                communityWeatherAdapter.getClass();
                Intent intent12 = new Intent(communityWeatherAdapter.context, PostDetailActivity.class);
                // The whole post object is handed to the detail screen as its shequPost extra.
                intent12.putExtra("shequPost", (ShequPost) payload);
                communityWeatherAdapter.context.startActivity(intent12);
                return;
            case 21:
                PostPlListAdapter adapter9 = (PostPlListAdapter) source;
                adapter9.getClass();
                User user7 = (User) payload;
                Intent intent13 = new Intent(adapter9.context, UserDetailsActivity.class);
                intent13.putExtra("id", user7.getId());
                intent13.putExtra("headImg", user7.getHeadimg());
                intent13.putExtra("name", user7.getName());
                adapter9.context.startActivity(intent13);
                return;
            case 22:
                // Handled the same way as action 21 on the same adapter type: both open the user
                // page without an id check.
                PostPlListAdapter adapter10 = (PostPlListAdapter) source;
                adapter10.getClass();
                User user8 = (User) payload;
                Intent intent14 = new Intent(adapter10.context, UserDetailsActivity.class);
                intent14.putExtra("id", user8.getId());
                intent14.putExtra("headImg", user8.getHeadimg());
                intent14.putExtra("name", user8.getName());
                adapter10.context.startActivity(intent14);
                return;
            case 23:
                PostsListAdapter adapter11 = (PostsListAdapter) source;
                adapter11.getClass();
                ShequPlate shequPlate = (ShequPlate) payload;
                // Plates with a null id are ignored. The id, name and header image are sent as
                // extras to the plate detail screen.
                if (shequPlate.getId() != null) {
                    Intent intent15 = new Intent(adapter11.context, PlateDetailsActivity.class);
                    intent15.putExtra("plate_id", shequPlate.getId());
                    intent15.putExtra("plate_name", shequPlate.getName());
                    intent15.putExtra("plate_img", shequPlate.getHeadImg());
                    adapter11.context.startActivity(intent15);
                    return;
                }
                return;
            case 24:
                PraiseUserAdapter adapter12 = (PraiseUserAdapter) source;
                adapter12.getClass();
                User user9 = (User) payload;
                // The user page opens only for a non-null id.
                if (user9.getId() != null) {
                    // For this adapter the stored context must be the PostDetailActivity; it is
                    // used both as the intent context and as the starter.
                    PostDetailActivity activity2 = adapter12.context;
                    Intent intent16 = new Intent(activity2, UserDetailsActivity.class);
                    intent16.putExtra("id", user9.getId());
                    intent16.putExtra("headImg", user9.getHeadimg());
                    intent16.putExtra("name", user9.getName());
                    activity2.startActivity(intent16);
                    return;
                }
                return;
            case 25:
                // The adapter's pendingState must hold the picker listener. Nothing happens until
                // the sheet's dallaRa, its grid and the static grid adapter all exist.
                ImagePickerListener imagePickerListener2 = (ImagePickerListener) ((ImageSelectAdapter) source).pendingState;
                if (imagePickerListener2 != null) {
                    PlateViewHolder plateViewHolder = (PlateViewHolder) payload;
                    ImagePickerSheet imagePickerSheet2 = imagePickerListener2.owner;
                    if (imagePickerSheet2.dallaRa != null && imagePickerSheet2.gridRecycler != null && ImagePickerSheet.gridAdapter != null) {
                        // Multi-select mode and any earlier preview list are reset before the
                        // preview opens.
                        imagePickerSheet2.multiSelect = false;
                        imagePickerSheet2.previewImages = null;
                        // Collect the visible image views by adapter position for the preview transition.
                        SparseArray sparseArray = new SparseArray();
                        int childIndex = 0;
                        // Only children currently attached to the grid are visited, so positions
                        // off screen are absent from the map. Children without an adapter position
                        // (-1) or without an icon view are skipped.
                        while (childIndex < imagePickerSheet2.gridRecycler.getChildCount()) {
                            View childAt = imagePickerSheet2.gridRecycler.getChildAt(childIndex);
                            imagePickerSheet2.gridRecycler.getClass();
                            int childPosition = imagePickerSheet2.gridRecycler.getChildAdapterPosition(childAt);
                            ImageView imageView = (ImageView) childAt.findViewById(R.id.icon);
                            if (childPosition != -1 && imageView != null) {
                                sparseArray.put(childPosition, imageView);
                            }
                            childIndex++;
                        }
                        ImageView imageView2 = plateViewHolder.icon;
                        // indexOfValue matches the tapped holder's icon against the stored views
                        // by reference. The preview opens only when that icon is among the
                        // collected views, and otherwise the click does nothing.
                        if (sparseArray.indexOfValue(imageView2) >= 0) {
                            ImageUriList list = new ImageUriList();
                            imagePickerSheet2.dallaRa.show(imageView2, sparseArray, list);
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            case 26:
                ShequPostRankAdapter adapter13 = (ShequPostRankAdapter) source;
                adapter13.getClass();
                // The position is checked for -1 and against the size of posts, since it may be
                // stale. A missing listener also drops the click.
                int position7 = ((RankViewHolder) payload).getBindingAdapterPosition();
                if (position7 != -1) {
                    ArrayList<ShequPost> arrayList2 = adapter13.posts;
                    if (position7 < arrayList2.size()) {
                        SearchCallbacks searchCallbacks = adapter13.listener;
                        if (searchCallbacks != null) {
                            ShequPost shequPost = arrayList2.get(position7);
                            int initialState = SearchActivity.INITIAL_STATE;
                            BaseActivity searchActivity = searchCallbacks.activity;
                            searchActivity.getClass();
                            Intent intent17 = new Intent(searchActivity, PostDetailActivity.class);
                            intent17.putExtra("shequPost", shequPost);
                            searchActivity.startActivity(intent17);
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            case 27:
                ToolBoxAdapter adapter14 = (ToolBoxAdapter) source;
                adapter14.getClass();
                ShequPostViewHolder shequPostViewHolder = (ShequPostViewHolder) payload;
                int position8 = shequPostViewHolder.getBindingAdapterPosition();
                if (position8 != -1) {
                    ToolBean toolBean = (ToolBean) adapter14.tools.get(position8);
                    // The flag is flipped first, and the old value then decides the direction:
                    // false means expand, true means collapse.
                    boolean expanded = toolBean.isExpanded();
                    toolBean.setExpanded(!expanded);
                    ValueAnimator valueAnimator = shequPostViewHolder.animator;
                    // A running height animation is cancelled and the badge rotation stopped.
                    // Rapid taps therefore start from the current state instead of running two
                    // animations at once.
                    if (valueAnimator != null && valueAnimator.isRunning()) {
                        shequPostViewHolder.animator.cancel();
                        shequPostViewHolder.animator = null;
                    }
                    shequPostViewHolder.officialBadge.animate().cancel();
                    FlowLayout flowLayout = shequPostViewHolder.tagLayout;
                    if (!expanded) {
                        ViewGroup.LayoutParams layoutParams = flowLayout.getLayoutParams();
                        // Expansion starts from zero height with the layout made visible. The
                        // ListUpdateTask, built with mode 6, is posted to the layout's queue, so
                        // it runs after these layout changes have been applied.
                        layoutParams.height = 0;
                        flowLayout.setLayoutParams(layoutParams);
                        flowLayout.setVisibility(0);
                        flowLayout.post(new ListUpdateTask(adapter14, flowLayout, shequPostViewHolder, 6));
                        // The badge turns to 90 degrees on expand and back to 0 on collapse, over
                        // the same 300 ms as the height change.
                        shequPostViewHolder.officialBadge.animate().rotation(90.0f).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                        return;
                    }
                    // Collapse animates from the current height down to zero over 300 ms, for
                    // example 240 px to 0. A layout already at height 0 is hidden straight away,
                    // because there is nothing to animate.
                    int measuredHeight = flowLayout.getHeight();
                    if (measuredHeight == 0) {
                        flowLayout.setVisibility(8);
                        return;
                    }
                    ValueAnimator ofInt = ValueAnimator.ofInt(measuredHeight, 0);
                    shequPostViewHolder.animator = ofInt;
                    ofInt.setDuration(300);
                    shequPostViewHolder.animator.setInterpolator(new AccelerateDecelerateInterpolator());
                    shequPostViewHolder.animator.addUpdateListener(new HeightAnimatorListener(flowLayout, 0));
                    // Both listeners receive the flow layout. The update listener is built with
                    // mode 0, and the lifecycle listener takes the holder and mode 1.
                    shequPostViewHolder.animator.addListener(new FlowAnimatorListener(flowLayout, shequPostViewHolder, 1));
                    shequPostViewHolder.animator.start();
                    shequPostViewHolder.officialBadge.animate().rotation(0.0f).setDuration(300).setInterpolator(new AccelerateDecelerateInterpolator()).start();
                    return;
                }
                return;
            case 28:
                TopicCommentAdapter topicCommentAdapter = (TopicCommentAdapter) source;
                TopicActivityHolder topicActivityHolder = topicCommentAdapter.callback;
                if (topicActivityHolder != null) {
                    TopicActivity topicActivity = topicActivityHolder.activity;
                    // Without a binding, the click does nothing.
                    ProfileBinding profileBinding = topicActivity.binding;
                    if (profileBinding != null) {
                        TopicCommentItem topicCommentItem = (TopicCommentItem) payload;
                        // The tapped comment's avatar, its remark-or-name text and its content
                        // fill the panel held in the binding's payload.
                        com.bumptech.glide.RequestBuilder requestBuilder = Glide.with(topicActivity).load(topicCommentItem.getAvatarUrl()).transition(DrawableTransitionOptions.withCrossFade());
                        SearchPanel searchPanel = (SearchPanel) profileBinding.payload;
                        requestBuilder.into((ShapeableImageView) searchPanel.windowStyler);
                        ((TextView) searchPanel.recyclerView).setText(com.galderix.kit.utils.RemarkCache.getRemark(topicActivity, topicCommentItem.getUId(), topicCommentItem.getName()));
                        ((TextView) searchPanel.titleView).setText(topicCommentItem.getContent());
                        ((TextView) searchPanel.titleView).post(new com.galderix.kit.ui.CallbackRunnable(searchPanel, 7));
                        // The reply panel shows the logged-in user's avatar when a non-empty one
                        // is stored; otherwise that image view is left as it was.
                        User currentUser = new UserManager(topicActivity).loadUser();
                        String headimg;
                        if (currentUser != null) {
                            headimg = currentUser.getHeadimg();
                        } else {
                            headimg = null;
                        }
                        if (headimg != null && !headimg.isEmpty()) {
                            Glide.with(topicActivity).load(headimg).transition(DrawableTransitionOptions.withCrossFade()).into((ShapeableImageView) searchPanel.sheetHelper);
                        }
                        // The reply adapter and its two-span staggered grid are created once and
                        // reused on later opens, but its callback is replaced on every open.
                        if (topicActivity.replyAdapter == null) {
                            topicActivity.replyAdapter = new TopicSonCommentAdapter(topicActivity);
                            ((AutoPollRecyclerView) searchPanel.closeView).setLayoutManager(new StaggeredGridLayoutManager(2, 0));
                            ((AutoPollRecyclerView) searchPanel.closeView).setAdapter(topicActivity.replyAdapter);
                        }
                        topicActivity.replyAdapter.callback = new TopicActivityHolder(topicActivity);
                        ((AutoPollRecyclerView) searchPanel.closeView).stopPolling();
                        ((AutoPollRecyclerView) searchPanel.closeView).setVisibility(8);
                        ((CardView) searchPanel.cardView).setOnClickListener(new TopicClickListener(topicActivity, searchPanel, 0));
                        ((CardView) searchPanel.clearView).setClickable(true);
                        ((FrameLayout) searchPanel.inputView).setOnClickListener(new TopicClickListener(topicActivity, searchPanel, 1));
                        ((CardView) searchPanel.clearView).setAlpha(1.0f);
                        ((CardView) searchPanel.clearView).setTranslationY(0.0f);
                        ((CardView) searchPanel.cardView).setAlpha(1.0f);
                        ((FrameLayout) searchPanel.inputView).setVisibility(0);
                        topicActivity.commentState = topicCommentItem.getCid();
                        ((CardView) searchPanel.context).setOnClickListener(new TopicClickListener(topicActivity, searchPanel, 2));
                        ((LinearLayout) searchPanel.listLayout).setOnClickListener(new ActionClickListener3(topicActivity, topicCommentItem, 4));
                        // Replies are requested only for a positive comment id: page 1 with 20
                        // items, signed like the other requests. The response is handled by
                        // SonCommentSubmitCallback against this panel.
                        if (topicCommentItem.getCid() > 0) {
                            HashMap hashMap = new HashMap();
                            hashMap.put("c_id", topicCommentItem.getCid());
                            hashMap.put("page", 1);
                            hashMap.put("pageSize", 20);
                            hashMap.put("timestamp", AppUtils.getTimestamp());
                            String sign2 = AppUtils.createSign(hashMap);
                            ApiCallback callback6 = ApiCallback.postJson(AppUtils.buildRequestBody(sign2, hashMap));
                            Request.Builder builder2 = (Request.Builder) callback6.target;
                            builder2.url("https://api.app.example/topic/sonComments");
                            builder2.header("SIGN", sign2);
                            callback6.enqueue(new SonCommentSubmitCallback(topicActivity, searchPanel));
                            return;
                        }
                        return;
                    }
                    return;
                }
                return;
            default:
                // Any action outside 0 to 28 lands here, so the host must be a
                // TopicSonCommentAdapter.
                TopicSonCommentAdapter topicSonCommentAdapter = (TopicSonCommentAdapter) source;
                TopicActivityHolder topicActivityHolder2 = topicSonCommentAdapter.callback;
                if (topicActivityHolder2 != null) {
                    String[] strArr = TopicActivity.avatarUrls;
                    TopicActivity topicActivity2 = topicActivityHolder2.activity;
                    topicActivity2.getClass();
                    TopicSonCommentItem topicSonCommentItem = (TopicSonCommentItem) payload;
                    // Null items and user ids of 0 or less are ignored. Otherwise the activity
                    // opens the user page with the id, avatar and name.
                    if (topicSonCommentItem != null && topicSonCommentItem.getUId() > 0) {
                        topicActivity2.openUserDetails(topicSonCommentItem.getUId(), topicSonCommentItem.getAvatarUrl(), topicSonCommentItem.getName());
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
