/*
 * Acts as the listener for many roles on the user details page, and reads and writes the shared
 * UserDetailsActivity. It fills the comment detail panel, opens posts, stores remark results, and
 * removes posts or comments when sizes change. It also drives refresh and load-more for the
 * selected tab, sends a new remark name, and animates the header while scrolling. The tab index,
 * page counters and binding all live on the activity, so every method depends on it.
 */
package com.galderix.kit.ui;

import com.bumptech.glide.Glide;

import okhttp3.Request;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import android.animation.ArgbEvaluator;
import com.donkingliang.consecutivescroller.ConsecutiveScrollerLayout;
import app.click.ClickDispatcher2;
import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.google.gson.reflect.TypeToken;
import com.galderix.kit.R;
import com.galderix.kit.adapter.ShequPostActionListener;
import com.galderix.kit.adapter.ShequPostClickListener;
import com.galderix.kit.bean.ShequPostPl;
import com.galderix.kit.bean.User;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.EmojiPickListener;
import com.galderix.kit.utils.IndexCallback;
import com.galderix.kit.utils.ApiCallback;
import com.galderix.kit.utils.PostActionBinder;
import com.galderix.kit.utils.RemarkCache;
import com.galderix.kit.utils.RemarkCallback;
import com.galderix.kit.utils.SizeCallback;
import com.galderix.kit.utils.UserManager;
import app.screens.DetailLayoutHolder;
import dialog.ConfirmDialog;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import common.CardDialog;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import app.dallara.callbacks.PageRefreshListener;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * 用户详情页回调处理器
 */
public final class UserDetailsCallback implements ShequPostActionListener, PageRefreshListener,
        ShequPostClickListener, RemarkCallback, ConsecutiveScrollerLayout.OnVerticalScrollChangeListener, EmojiPickListener, SizeCallback,
        IndexCallback, OnLoadMoreListener, OnRefreshListener {
    /**
     * Only onSizeChanged branches on action: 6 and 7 remove posts, and any other value removes
     * comments.
     */
    public final int action;
    public final UserDetailsActivity activity;

    public UserDetailsCallback(UserDetailsActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    /**
     * Used as the confirm listener of the remark dialog. action is fixed at 5, and only the
     * activity is stored.
     */
    public UserDetailsCallback(UserDetailsActivity activity, CardDialog dialog) {
        this.action = 5;
        this.activity = activity;
    }

    @Override
    public void onPostAction(ShequPostPl postPl) {
        // Fills the detail panel from one comment, in this order: author avatar and name, image
        // count, content, like and reply counts, and then the click handlers.
        DetailLayoutHolder binding = activity.binding;
        Context context = binding.rootLayout.getContext();
        Type userType = new TypeToken<User>() {
        }.getType();
        // The author comes as JSON in getUser() and is parsed with the activity's Gson.
        User postUser = (User) activity.gson.fromJson(postPl.getUser(), userType);
        // Uses the size of the file URI list if there is one. Otherwise it falls back to
        // getFiles(), and to 0 when that is null as well.
        int imageCount = postPl.getFile_list_uri() != null ? postPl.getFile_list_uri().size()
                : (postPl.getFiles() == null ? 0 : postPl.getFiles());
        (com.xiaomi.push.service.I0_2.y(
                postUser,
                Glide.with(context),
                100, 100)).into(binding.menuImage);
        RemarkCache.bindRemark(
                context, binding.metaText, postUser.getId(), postUser.getName());
        // The chip row is hidden only for exactly one image. With zero images it still shows, and
        // the counter reads "/0".
        binding.chipLayout.setVisibility(imageCount == 1 ? View.GONE : View.VISIBLE);
        binding.menuText.setText("/" + imageCount);

        AppUtils.bindContent(
                binding.contentScroll, binding.contentText,
                binding.overlayLayout, binding.panelLayout,
                postPl.getContent());

        binding.headerText.setText(AppUtils.formatCount(postPl.getLike()));
        binding.chipText.setText(AppUtils.formatCount(postPl.getSonCommentCount()));

        // All three ReplyClickListener instances share postPl and differ only in action 0, 1 and
        // 2.
        binding.chipIcon.setOnClickListener(new ReplyClickListener(activity, postPl, 0));
        binding.menuLayout.setOnClickListener(new ReplyClickListener(activity, postPl, 1));
        binding.statusLayout.setOnClickListener(new ReplyClickListener(activity, postPl, 2));

        PostActionBinder.updatePlLikeView(
                binding.badgeIcon,
                binding.headerText,
                postPl,
                false,
                true
        );

        // The like view is drawn first, and then its layout gets a ClickDispatcher2 with action
        // 15.
        binding.badgeLayout.setOnClickListener(
                new ClickDispatcher2(activity, context, postPl, 15)
        );
    }

    @Override
    public void onPostClick(ShequPostPl postPl) {
        AppUtils.openPost(activity.binding.rootLayout.getContext(), postPl);
    }

    @Override
    public void onImageLongPress(Uri uri, int requestCode) {
        // A long press does something only while the header is visible. It then simulates a tap on
        // chipIcon, which reuses the action 0 ReplyClickListener set in onPostAction.
        if (activity.binding.headerLayout.getVisibility() == View.VISIBLE) {
            activity.binding.chipIcon.performClick();
        }
    }

    @Override
    public void onResult(String headline, String displayName) {
        // Remark results that arrive after the page has closed are ignored.
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        // An empty display name keeps the old one. A headline that is not null replaces the
        // current one, even when it is empty.
        if (displayName != null && !displayName.isEmpty()) {
            activity.displayName = displayName;
        }
        if (headline != null) {
            activity.headline = headline;
        }
    }

    @Override
    public void onSizeChanged(int mode, int count) {
        switch (action) {
            case 6:
            case 7:
                // Posts are removed only for mode 0 under actions 6 and 7, and comments only for
                // mode 1 otherwise. Any other combination does nothing.
                if (mode == 0) {
                    activity.removePost(count);
                }
                return;
            default:
                if (mode == 1) {
                    activity.removeComment(count);
                }
        }
    }

    @Override
    public void onIndex(int index) {
        activity.removeComment(index);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // User details reload on every refresh. When the user is blocked, the list reload is
        // skipped and the indicator closes after 800 ms.
        activity.loadUserDetails();
        if (activity.blocked) {
            activity.binding.refreshLayout.finishRefresh(800, true, Boolean.FALSE);
            return;
        }
        // totalCount holds the selected tab index. 1 is comments, 2 up to the last page view is
        // the avatar or wallpaper page, and any other value, including 0, is posts.
        int tab = activity.totalCount;
        if (tab == 1) {
            // A pull to refresh restarts the shown tab at page 1.
            activity.commentPage = 1;
            activity.loadComments((ShimmerRecyclerView) activity.commentsPageView.findViewById(R.id.shimmerList),
                    activity.binding.refreshLayout);
        } else if (tab >= 2 && tab < activity.pageViews.size()) {
            View curPage = (View) activity.pageViews.get(activity.totalCount);
            if (curPage == activity.avatarPage) {
                // Avatar uses 1 and wallpaper uses 5 as the first argument, here and in
                // onLoadMore.
                activity.loadPostsPage(1, 1, "avatar");
            } else if (curPage == activity.wallpaperPage) {
                activity.loadPostsPage(5, 1, "wallpaper");
            }
        } else {
            activity.postPage = 1;
            activity.loadPosts((ShimmerRecyclerView) activity.postsPageView.findViewById(R.id.shimmerList),
                    activity.binding.refreshLayout);
        }
    }

    @Override
    public void onLoadMore(RefreshLayout refreshLayout) {
        // When the user is blocked, load-more closes at once and no page counter changes.
        if (activity.blocked) {
            activity.binding.refreshLayout.finishLoadMore(true);
            return;
        }
        int tab = activity.totalCount;
        if (tab == 1) {
            // Counters go up before loading, so after page 3 the next request asks for page 4.
            activity.commentPage++;
            activity.loadComments((ShimmerRecyclerView) activity.commentsPageView.findViewById(R.id.shimmerList),
                    activity.binding.refreshLayout);
        } else if (tab >= 2 && tab < activity.pageViews.size()) {
            View curPage = (View) activity.pageViews.get(activity.totalCount);
            if (curPage == activity.avatarPage) {
                activity.avatarPageNo++;
                activity.loadPostsPage(1, activity.avatarPageNo, "avatar");
            } else if (curPage == activity.wallpaperPage) {
                activity.wallpaperPageNo++;
                activity.loadPostsPage(5, activity.wallpaperPageNo, "wallpaper");
            }
        } else {
            activity.postPage++;
            activity.loadPosts((ShimmerRecyclerView) activity.postsPageView.findViewById(R.id.shimmerList),
                    activity.binding.refreshLayout);
        }
    }

    @Override
    public void onEmojiPicked(ConfirmDialog dialog) {
        // A null input becomes empty, and spaces are trimmed before the 20-character limit. A
        // 21-character remark keeps the dialog open and shows a toast.
        CharSequence content = CardDialog.getInputText();
        String remark = content == null ? "" : content.toString().trim();
        if (remark.length() > 20) {
            AppUtils.showToast(activity, "备注名最大不能超过20字");
            return;
        }
        // The dialog closes only after the length check has passed.
        dialog.dismiss();
        UserManager session = new UserManager(activity);
        User user = session.loadUser();
        // Without a saved token and user id, no request is sent and the user is asked to log in
        // again.
        if (user == null || user.getU_token() == null || user.getId() == null) {
            AppUtils.showToast(activity, "登录信息已失效，请重新登录");
            return;
        }
        CardDialog.showLoading(activity);
        // The signature covers the token, the target user id, the remark and a timestamp. The same
        // sign goes in both the body and the header.
        HashMap params = new HashMap<>();
        params.put("u_token", user.getU_token());
        params.put("b_id", activity.userId);
        params.put("remark", remark);
        params.put("timestamp", AppUtils.getTimestamp());
        String sign = AppUtils.createSign(params);
        ApiCallback request = ApiCallback.postJson(AppUtils.buildRequestBody(sign, params));
        Request.Builder builder = (Request.Builder) request.target;
        builder.url("https://api.service.example/user/set_remark");
        builder.addHeader("sign", sign);
        // ResponseHandler action 1 receives the trimmed remark and the current user to handle the
        // reply.
        request.enqueue(new ResponseHandler(activity, remark, user, 1));
    }

    /**
     * 根据滚动距离渐变标题栏颜色、透明度及返回图标大小
     */
    @Override
    public void onScrollChanged(int scrollY) {
        DetailLayoutHolder binding = activity.binding;
        binding.headerContainer.setTranslationY(-scrollY);
        // min is the scroll progress, clamped to 0 to 1, measured against the top of the intro
        // layout, or of the tab layout when the intro is hidden. The max with 1 avoids dividing by
        // zero. For example, scrollY 150 with a top of 300 gives 0.5.
        float min = Math.min(1.0F, Math.max(0.0F, (float) scrollY
                / Math.max((binding.introLayout.getVisibility() == View.VISIBLE ? binding.introLayout : binding.tabLayout).getTop(), 1)));
        // The cover and info fade out while the title fades in by the same amount.
        float alpha = 1.0F - min;
        binding.coverImage.setAlpha(alpha);
        binding.infoLayout.setAlpha(alpha);
        binding.titleText.setAlpha(min);
        Context context = binding.rootLayout.getContext();
        // The toolbar colour and both icon tints blend linearly between two colour resources as
        // min changes.
        binding.toolbar.setBackgroundColor((Integer) new ArgbEvaluator()
                .evaluate(min, context.getColor(2131100550), context.getColor(2131100467)));
        Drawable drawable = binding.moreIcon.getDrawable();
        int iconColor = (Integer) new ArgbEvaluator()
                .evaluate(min, context.getColor(2131100559), context.getColor(2131100542));
        PorterDuff.Mode mode = PorterDuff.Mode.SRC_IN;
        drawable.setColorFilter(iconColor, mode);
        binding.backIcon.getDrawable()
                .setColorFilter((Integer) new ArgbEvaluator()
                        .evaluate(min, context.getColor(2131100559), context.getColor(2131100542)), mode);
        // The back icon grows from 20 to 25 dp while its start margin shrinks from 25 to 20 dp. At
        // min 0.5 both are 22.5 dp.
        float grow = min * 5.0F;
        int size = AppUtils.dpToPx(activity, 20.0F + grow);
        int margin = AppUtils.dpToPx(activity, 25.0F - grow);
        ViewGroup.LayoutParams layoutParams = binding.backIcon.getLayoutParams();
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) layoutParams;
            // Layout params are set again only when a value changed, so setLayoutParams does not
            // ask for a layout on every scroll event.
            if (params.width != size || params.height != size || params.leftMargin != margin) {
                params.width = size;
                params.height = size;
                params.setMarginStart(margin);
                binding.backIcon.setLayoutParams(params);
            }
        }
    }
}
