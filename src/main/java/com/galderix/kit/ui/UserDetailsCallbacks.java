/*
 * Handles the profile reply and image-viewer events for a UserDetailsActivity. onResponse parses
 * the reply into Result<User>, and on code 200 stores the user, sets blocked and mutualFollow, and
 * either shows the ban notice or, when a ban has just been lifted, restores the content and
 * reloads the current tab from page 1. It then fills the header with the avatar, counts, intro,
 * IP, sex icon and VIP badge, and wires either the edit button or the follow controls. Any other
 * code shows the server's message as a toast. The viewer callbacks keep an "n/total" counter and
 * the header's visibility up to date.
 */
package com.galderix.kit.ui;

import androidx.transition.TransitionManager;

import androidx.transition.Transition;

import androidx.transition.AutoTransition;

import com.bumptech.glide.Glide;

import android.graphics.Color;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.google.gson.reflect.TypeToken;
import com.galderix.kit.adapter.ActionClickListener3;
import com.galderix.kit.bean.AppConfig;
import com.galderix.kit.bean.Result;
import com.galderix.kit.bean.User;
import com.galderix.kit.dallara.DallaRa;
import com.galderix.kit.utils.AppConfigManager;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.LogUtils;
import com.galderix.kit.utils.RemarkCache;
import com.galderix.kit.utils.ResponseCallback;
import com.galderix.kit.utils.RichTextUrlUtils;
import com.galderix.kit.utils.UserManager;
import app.dallara.callbacks.ImageViewerListener;

import java.io.IOException;
import java.lang.reflect.Type;

public final class UserDetailsCallbacks implements ResponseCallback, ImageViewerListener {
    @Override
    public void onPageChanged(int position) {
        // The counter is 1-based, so position 0 shows "1".
        activity.binding.shareText.setText(String.valueOf(position + 1));
    }

    @Override
    public void onStateChangeUpdate(int position, Uri imageUri, float positionOffset, int positionOffsetPixels) {
        if (positionOffsetPixels == 4) {
            activity.binding.headerLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStateChanged(DallaRa dallaRa, int position, int total, Uri imageUri, int actionEvent) {
        activity.binding.shareText.setText(String.valueOf(position + 1));
        activity.binding.menuText.setText("/" + total);
        activity.binding.chipLayout.setVisibility(total > 1 ? View.VISIBLE : View.GONE);
        if (actionEvent == 3) {
            LogUtils.info("点击了图片 [" + position + "]" + imageUri, "HomeActivity");
            RelativeLayout headerLayout = activity.binding.headerLayout;
            Transition transition = new AutoTransition();
            transition.setDuration(100L);
            // beginDelayedTransition has to run before the visibility change, so that the change
            // is animated rather than applied at once.
            TransitionManager.beginDelayedTransition(headerLayout, transition);
            activity.binding.headerLayout.setVisibility(View.VISIBLE);
        } else if (actionEvent == 4) {
            LogUtils.info("退出了查看大图", "HomeActivity");
        }
    }

    public final UserDetailsActivity activity;

    public UserDetailsCallbacks(UserDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String message) {
        LogUtils.info(message, "UserDetailsActivity onResponse");
        // Reading the field triggers UserDetailsActivity's static initialisation.
        int initialValue = UserDetailsActivity.DEFAULT_INDEX;
        int code;
        // The anonymous TypeToken subclass keeps the generic type Result<User>, which a plain
        // class literal would lose.
        Type type = new TypeToken<Result<User>>() {
        }.getType();
        Result<User> result = (Result<User>) activity.gson.fromJson(message, type);
        code = result.getCode();
        String msg = result.getMsg();

        if (code == 200) {
            activity.user = result.getData();
            // The old flag is saved before being overwritten, so the restore branch runs only when
            // a blocked profile becomes unblocked. A first reply for an unbanned user, with
            // previousBlocked false, takes neither branch.
            boolean previousBlocked = activity.blocked;
            activity.blocked = activity.user != null && activity.user.isBannedNow();
            // Mutual follow needs both flags: the viewer follows this user and this user follows
            // the viewer.
            activity.mutualFollow = activity.user != null && activity.user.isIsattention() && activity.user.isIsfans();
            // A banned profile hides its tabs, pager, intro and extra row, shows the ban notice,
            // and stops load-more so no further pages are requested.
            if (activity.blocked) {
                    activity.binding.tabContent.setVisibility(View.GONE);
                    activity.binding.pagerView.setVisibility(View.GONE);
                    activity.binding.metaSubText.setVisibility(View.GONE);
                    activity.binding.tertiaryLayout.setVisibility(View.GONE);
                    activity.binding.actionLayout.setVisibility(View.VISIBLE);
                    activity.binding.refreshLayout.setEnableLoadMore(false);
                    activity.binding.refreshLayout.setEnableAutoLoadMore(false);
                    activity.binding.refreshLayout.finishLoadMore(true);
                    activity.binding.actionIcon.setColorFilter(activity.getColor(2131100546));
                    View actionLayout = activity.binding.actionLayout;
                    actionLayout.getViewTreeObserver().addOnPreDrawListener(new PreDrawLayoutListener(activity, actionLayout));
                    // The default rules title is used unless a config about-link's name contains
                    // the rules phrase; the first match supplies both title and URL. A relative
                    // URL is made absolute: "/rules.html" gets the host prefix directly, while
                    // "rules.html" gets the host plus a slash. An empty URL stays empty.
                    String rulesTitle = "示例应用社区规范";
                    String rulesUrl = "";
                    AppConfig appConfig = AppConfigManager.getCachedConfig(activity);
                    if (appConfig != null && appConfig.about != null) {
                        for (AppConfig.AboutLink link : appConfig.about.safeLinks()) {
                            String name = link.getName();
                            if (name.contains("社区规范")) {
                                rulesTitle = name;
                                rulesUrl = link.getUrl();
                                break;
                            }
                        }
                    }
                    if (!TextUtils.isEmpty(rulesUrl)) {
                        if (!rulesUrl.startsWith("http://") && !rulesUrl.startsWith("https://")) {
                            rulesUrl = (rulesUrl.startsWith("/") ? "https://www.app.example" : "https://www.app.example/") + rulesUrl;
                        }
                    } else {
                        rulesUrl = "";
                    }
                    String banSuffix = "》的相关规定，该账号已被封禁";
                    SpannableString spannableString = new SpannableString("由于违反《" + rulesTitle + banSuffix);
                    // 5 is the length of the fixed text before the title, so the link span covers
                    // exactly the title. Example: a 6-character title spans characters 5 to 11.
                    int start = 5;
                    int end = start + rulesTitle.length();
                    spannableString.setSpan(new LinkSpan(activity, rulesUrl, rulesTitle),
                            start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    activity.binding.labelText.setText(spannableString);
                    // LinkMovementMethod is needed for the span to receive clicks, and the
                    // transparent highlight stops a colored block from showing when it is tapped.
                    activity.binding.labelText.setMovementMethod(LinkMovementMethod.getInstance());
                    activity.binding.labelText.setHighlightColor(Color.TRANSPARENT);
            } else if (previousBlocked) {
                activity.binding.tabContent.setVisibility(View.VISIBLE);
                activity.binding.pagerView.setVisibility(View.VISIBLE);
                activity.binding.metaSubText.setVisibility(View.VISIBLE);
                activity.binding.tertiaryLayout.setVisibility(View.VISIBLE);
                activity.binding.actionLayout.setVisibility(View.GONE);
                activity.binding.refreshLayout.setEnableLoadMore(true);
                activity.binding.refreshLayout.setEnableAutoLoadMore(true);
                if (activity.totalCount == 1) {
                    activity.commentPage = 1;
                    activity.loadComments((ShimmerRecyclerView) activity.commentsPageView.findViewById(2131363117), activity.binding.refreshLayout);
                } else if (activity.totalCount >= 2 && activity.totalCount < activity.pageViews.size()) {
                    View reopenedPage = (View) activity.pageViews.get(activity.totalCount);
                    if (reopenedPage == activity.avatarPage) {
                        activity.avatarPageNo = 1;
                        activity.loadPostsPage(1, 1, "avatar");
                    } else if (reopenedPage == activity.wallpaperPage) {
                        activity.wallpaperPageNo = 1;
                        activity.loadPostsPage(5, 1, "wallpaper");
                    }
                } else {
                    activity.postPage = 1;
                    activity.loadPosts((ShimmerRecyclerView) activity.postsPageView.findViewById(2131363117), activity.binding.refreshLayout);
                }
            }
            // With no user data, the work stops after the ban handling and the header keeps its
            // previous content.
            if (activity.user == null) {
                return;
            }
            activity.headImgUrl = activity.user.getHeadimg();
            activity.userName = activity.user.getName();
            activity.displayName = activity.user.getName() != null ? activity.user.getName() : "";
            // The cover, thumbnail and blurred background all load the head image after
            // convertMediaUrls.
            activity.avatarUrl = RichTextUrlUtils.convertMediaUrls(activity.user.getHeadimg());
            Glide.with(activity).load(activity.avatarUrl).into(activity.binding.coverImage);
            Glide.with(activity).load(RichTextUrlUtils.convertMediaUrls(activity.user.getHeadimg())).into(activity.binding.thumbImage);
            AppUtils.loadBlurImage(activity.binding.playIcon, activity, RichTextUrlUtils.convertMediaUrls(activity.user.getHeadimg()));
            User currentUser = new UserManager(activity).loadUser();
            // Both remark views get the viewer's id, null when nobody is logged in, together with
            // the viewed userId and the user's name.
            RemarkCache.bindRemarkView(activity.binding.likeText, currentUser == null ? null : currentUser.getId(), activity.userId, activity.user.getName());
            RemarkCache.bindRemarkView(activity.binding.durationText, currentUser != null ? currentUser.getId() : null, activity.userId, activity.user.getName());

            activity.binding.commentText.setText(AppUtils.formatCount(activity.user.getPraise()));
            // Escaped "\n" sequences from the server become real line breaks, and an empty intro
            // falls back to a string resource.
            String introduce = activity.user.getIntroduce().replace("\\n", "\n");
            activity.binding.metaSubText.setText(introduce.isEmpty() ? activity.getString(2132017341) : introduce);
            activity.binding.subtitleText.setText(activity.user.getAttention().toString());
            activity.binding.actionText.setText(AppUtils.formatCount(activity.user.getFans()));
            AppUtils.bindExpireTime(activity, activity.user.getEtime(), activity.binding.timeText, activity.binding.gridLayout);
            String ipAddress = activity.user.getIp();
            String ipText;
            // A null, blank or "0" IP shows the unknown text; anything else is shown trimmed.
            if (ipAddress == null) {
                ipText = "IP：未知";
            } else {
                String ipValue = ipAddress.trim();
                ipText = ipValue.isEmpty() || "0".equals(ipValue) ? "IP：未知" : "IP：" + ipValue;
            }
            activity.binding.extraText.setText(ipText);
            AppUtils.bindSexIcon(activity.binding.promoCard, activity.binding.promoIcon, activity.user.getSex());
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) activity.binding.bottomCard.getLayoutParams();
            // The bottom card's start margin is 20 dp when the sex card is hidden and 10 dp when
            // it shows, so the spacing stays even either way.
            layoutParams.setMarginStart(AppUtils.dpToPx(activity, activity.binding.promoCard.getVisibility() == View.GONE ? 20F : 10F));
            activity.binding.bottomCard.setLayoutParams(layoutParams);
            boolean vip = activity.user.isVip();
            activity.binding.floatIcon.setVisibility(vip ? View.VISIBLE : View.GONE);
            activity.binding.floatIcon.setOnClickListener(new UserDetailsClickListener(activity, 4));
            User selfUser = new UserManager(activity).loadUser();
            // On the viewer's own profile the edit button is styled instead of follow controls.
            // The ids are compared through intValue, so equal boxed values match even when they
            // are different objects.
            if (selfUser != null
                    && selfUser.getId() != null
                    && activity.user.getId() != null
                    && selfUser.getId().intValue() == activity.user.getId().intValue()) {
                activity.styleEditButton();
            } else {
                // For other users the follow button shows the follow and mutual state, and the
                // follow card and the other card get their click handlers.
                activity.updateFollowButton(activity.user.isIsattention(), activity.mutualFollow);
                activity.binding.floatCard.setOnClickListener(new ActionClickListener3(activity, activity.user, 6));
                activity.binding.cardView.setOnClickListener(new UserDetailsClickListener(activity, 5));
            }
        } else {
            // Any code other than 200 leaves the profile as it was and shows the server's msg in a
            // toast.
            AppUtils.showToast(activity.binding.rootLayout.getContext(), msg);
        }
    }

    @Override
    public void onFailure(IOException exception) {
        LogUtils.info(exception.getMessage(), "UserDetailsActivity onFailure");
    }
}
