/*
 * Binds FeedbackPost rows in two layouts chosen by each post's view type: 1 inflates the image
 * layout with a nine-cell grid, and any other value inflates the text layout. Each bind parses the
 * post's user JSON, loads the avatar, shows a remark-aware nickname, formats time and views, fills
 * an expandable content view with optional keyword highlighting, then styles status, type and
 * counts and wires click listeners. setKeyword stores the search term and rebinds every row, and
 * openUserDetails opens a user's page. The current user's id is read once in the constructor and
 * reused for every nickname.
 */
package com.galderix.kit.adapter;


import androidx.recyclerview.widget.RecyclerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.galderix.kit.utils.UserManager;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.json.editor.CallbackDispatcher;
import app.adapter.ClickRouter;
import app.util.AppHelper;

import com.galderix.kit.R;
import com.galderix.kit.base.ExpandTextView;
import com.galderix.kit.bean.FeedbackPost;
import com.galderix.kit.bean.User;
import com.galderix.kit.dallara.DallaRa;
import com.galderix.kit.ui.UserDetailsActivity;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.FeedbackPraiseUtils;
import com.galderix.kit.utils.RemarkCache;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * 帖子 RecyclerView 适配器
 * 负责渲染帖子列表和处理用户交互
 */
public final class FeedbackPostAdapter extends RecyclerView.Adapter {


    /**
     * One Gson instance serves every bind; it is paired with the FeedbackListAdapter$1 token to
     * parse each post's user string.
     */
    public final Gson gson = new Gson();

    //  成员变量
    public final Context context;
    /**
     * Raw list; each element is cast to FeedbackPost when read, and the caller's list is held by
     * reference.
     */
    public final ArrayList posts;
    public final int itemWidth;
    public final LayoutInflater inflater;
    public final DallaRa dallaRa;
    public final String currentUserId;

    //  Glide图片加载配置
    public static final RequestOptions avatarOptions = new RequestOptions()
            .override(100, 100)
            .centerCrop()
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .placeholder(2131100546)
            .error(2131100546);

    /**
     * gridOptions and glideTransition are handed to each image post's PostImageAdapter, so all
     * grids share one crop and cross-fade.
     */
    public static final RequestOptions gridOptions = new RequestOptions().centerCrop();

    public static final DrawableTransitionOptions glideTransition = DrawableTransitionOptions.withCrossFade();

    //  关键字高亮相关
    public String keyword;  //  每次搜索时更新

    // Row taps of FeedbackHolder rows (ActionClickListener4 kind 1) open the post at that position.
    public final FeedbackClickListener itemClickListener = new FeedbackClickListener(this, null, 1);


    /**
     * 构造函数
     */
    public FeedbackPostAdapter(Context context, ArrayList posts, DallaRa dallaRa) {
        this.context = context;
        this.posts = posts;
        this.dallaRa = dallaRa;

        //  计算帖子项宽度 (屏幕宽度 - 边距)
        android.view.Display display = AppHelper.requireWindowManager().getDefaultDisplay();
        // The usable text width is the display width minus AppUtils.dpToPx(context, 40f); every
        // bind passes it to the content view's initWidth.
        this.itemWidth = display.getWidth() - AppUtils.dpToPx(context, 40f);
        this.inflater = LayoutInflater.from(context);

        User currentUser = new UserManager(context).loadUser();
        // Null when no user is saved or the saved user has no id; otherwise kept as a string and
        // turned back into an Integer for each nickname bind.
        this.currentUserId = currentUser != null && currentUser.getId() != null
                ? String.valueOf(currentUser.getId())
                : null;
    }

    @Override
    public final int getItemCount() {
        // A null list counts as empty rather than throwing.
        return posts == null ? 0 : posts.size();
    }

    /**
     * The layout choice comes straight from the post; onCreateViewHolder treats only 1 as an image
     * post.
     */
    @Override
    public final int getItemViewType(int position) {
        //  viewType 为 1 时使用 ImagePostViewHolder
        return ((FeedbackPost) posts.get(position)).getViewType();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PostViewHolder viewHolder = (PostViewHolder) holder;
        // Returns before touching the holder when the position is past the current list size.
        if (position >= posts.size()) return;

        FeedbackPost post = (FeedbackPost) posts.get(position);
        //  解析用户信息
        Type userToken = (new FeedbackListAdapter$1()).getType();
        // User is null when the post's user string is null; the avatar, nickname and click
        // listeners below all accept a null user.
        User user = (User) this.gson.fromJson(post.getUser(), userToken);

        //  加载头像
        Glide.with(viewHolder.avatar)
                .load(user == null ? null : user.getHeadimg())
                .apply(avatarOptions)
                .into(viewHolder.avatar);

        //  设置用户昵称 (带备注功能)
        Integer selfIdInt = this.currentUserId == null ? null : Integer.valueOf(this.currentUserId);
        Integer targetIdInt = user == null ? null : user.getId();
        String targetName = user != null ? user.getName() : null;
        // Binds the nickname with the viewer's id and the poster's id and name, so a remark, when
        // one exists, can be shown instead of the raw name.
        RemarkCache.bindRemarkView(
                viewHolder.nickname, selfIdInt, targetIdInt, targetName

        );

        // 设置时间和浏览量
        int viewsCount = post.getViews() == null ? 0 : post.getViews();
        String formattedTime;
        // A missing time yields an empty string, so the line still shows the separator and view
        // count.
        if (post.getTime() == null) {
            formattedTime = "";
        } else {
            DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
            // getTime() is read as seconds and scaled to milliseconds; for example 90 becomes
            // 90000 ms, formatted in the device's default locale.
            formattedTime = format.format(new Date(post.getTime().intValue() * 1000L));
        }
        // With no time and null views the text reads " · 0浏览", because null views fall back to 0.
        String timeAndViews = formattedTime + " · " + viewsCount + "浏览";
        viewHolder.timeText.setText(timeAndViews);

        //  设置帖子内容 (支持展开/收起和关键字高亮)
        ExpandTextView contentView = viewHolder.content;
        contentView.initWidth(itemWidth);
        contentView.setMaxLines(3);
        contentView.setHasAnimation(true);
        contentView.setCloseInNewLine(false);
        contentView.setOpenSuffixColor(this.context.getColor(R.color.text_gray_light));
        contentView.setCloseSuffixColor(this.context.getColor(R.color.text_gray_light));
        AppUtils.setViewSize(
                -1,
                -2,
                0,
                contentView

        );

        // 设置帖子点击事件
        contentView.setOnClickListener(new FeedbackClickListener(this, post, 0));

        //  处理关键字高亮
        String postContent = post.getContent();
        // contentText holds either the plain String or a SpannableStringBuilder with highlights,
        // and is cast to CharSequence only when handed to the view.
        Object contentText = postContent == null ? "" : postContent;
        // Matching ignores case by lowering both strings, but spans are placed on the original
        // text, so the original casing stays visible.
        if (postContent != null && this.keyword != null) {
            String contentLower = postContent.toLowerCase();
            String keywordLower = this.keyword.toLowerCase();
            if (contentLower.contains(keywordLower)) {
                SpannableStringBuilder spannable = new SpannableStringBuilder(postContent);
                int highlightColor = this.context.getResources().getColor(R.color.blue);

                int searchStart = 0;
                while (true) {
                    // Scans left to right; for content "Abc abc" and keyword "ab", matches at 0
                    // and 4 give highlighted ranges [0,2) and [4,6).
                    int foundIndex = contentLower.indexOf(keywordLower, searchStart);
                    if (foundIndex < 0) break;

                    int endIndex = keyword.length() + foundIndex;
                    spannable.setSpan(new ForegroundColorSpan(highlightColor), foundIndex, endIndex, 33);
                    spannable.setSpan(new StyleSpan(Typeface.BOLD), foundIndex, endIndex, 33);
                    // Resuming at the match end keeps matches from overlapping: in "aaa" with
                    // keyword "aa", only [0,2) is marked. setKeyword stores only non-empty values,
                    // so each pass moves searchStart forward.
                    searchStart = endIndex;
                }

                contentText = spannable;
            }
        }

        contentView.setOriginalText((CharSequence) contentText);

        // 设置帖子状态和类型
        int status = com.xiaomi.push.service.I0_2.a(post.getStatus());
        int statusColor = this.context.getColor(com.xiaomi.push.service.I0_2.c(status));
        // The status value is computed once and drives the card colour, the status label colour
        // and the status label text below.
        viewHolder.imageCard.setCardBackgroundColor(statusColor);

        int statusTextColor = this.context.getColor(com.xiaomi.push.service.I0_2.g(status));
        viewHolder.likeText.setTextColor(statusTextColor);

        viewHolder.likeText.setText(com.xiaomi.push.service.I0_2.e(status));

        String typeText = com.xiaomi.push.service.I0_2.h(com.xiaomi.push.service.I0_2.b(post.getType()));
        viewHolder.commentText.setText(typeText);

        // 设置点赞、收藏、分享数
        String likeCount = AppUtils.formatCount(post.getLike());
        // viewText carries the like count and shareText the getPosts() count; the praise state is
        // then applied to moreIcon and viewText.
        viewHolder.viewText.setText(likeCount);

        String collectCount = AppUtils.formatCount(post.getPosts());
        viewHolder.shareText.setText(collectCount);

        //  刷新点赞和收藏状态
        FeedbackPraiseUtils.applyPostPraiseState(viewHolder.moreIcon, viewHolder.viewText, post, false);

        //  设置按钮点击事件
        ClickRouter clickRouter = new ClickRouter(this, viewHolder, 9);
        // A new ClickRouter is built on every bind, so it always refers to the holder being bound.
        viewHolder.actionBar.setOnClickListener(clickRouter);

        // The whole row uses kind 1 and the content view kind 0, so taps on the text and taps
        // elsewhere on the row go through different branches.
        viewHolder.itemView.setOnClickListener(new FeedbackClickListener(this, post, 1));

        //  设置头像和昵称点击跳转到用户详情
        viewHolder.avatar.setOnClickListener(new UserClickListener(this, user, 0));
        // Avatar and nickname get kinds 0 and 1 of UserClickListener with the same user, which may
        // be null.
        viewHolder.nickname.setOnClickListener(new UserClickListener(this, user, 1));

        //  根据帖子类型处理图片
        if (viewHolder instanceof ImagePostViewHolder) {
            //  处理图片帖子 (type == 1)
            ImagePostViewHolder imageHolder = (ImagePostViewHolder) viewHolder;
            // Grid image taps are routed through a CallbackDispatcher of kind 1 that holds this
            // holder.
            CallbackDispatcher listener = new CallbackDispatcher(this, viewHolder, 1);
            imageHolder.nineGridView.setOnImageClickListener(listener);

            ArrayList<Uri> uris = ((FeedbackPost) posts.get(position)).getFile_list_uri();
            RequestOptions imageOptions = gridOptions;
            DrawableTransitionOptions transition = glideTransition;
            // A fresh PostImageAdapter is set on every bind, so a recycled grid never keeps the
            // previous post's URIs.
            imageHolder.nineGridView.setAdapter(new PostImageAdapter(
                    this.context, imageOptions, transition, uris
            ));
        }

    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = this.inflater;
        View view;

        // View type 1 inflates item_feedback_post and wraps it in ImagePostViewHolder; every other
        // value gets item_feedback_post2 with TextPostViewHolder.
        if (viewType == 1) {
            //  图片帖子布局
            view = inflater.inflate(R.layout.item_feedback_post, parent, false);
            return new ImagePostViewHolder(view);
        } else {
            //  文本帖子布局
            view = inflater.inflate(R.layout.item_feedback_post2, parent, false);
            return new TextPostViewHolder(view);
        }
    }

    /**
     * 设置关键字高亮
     */
    public final void setKeyword(String text) {
        // For example "  Foo " is stored as "Foo", while null or "   " clears the keyword to null,
        // which turns highlighting off.
        String trimmed = text == null ? null : text.trim();
        this.keyword = (trimmed != null && !trimmed.isEmpty()) ? trimmed : null;
        ArrayList flush = this.posts;
        // Every current row is marked changed so each one rebinds with the new keyword; a null
        // list notifies a range of 0.
        notifyItemRangeChanged(0, flush == null ? 0 : flush.size());
    }

    /**
     * 跳转到用户详情页
     */
    public final void openUserDetails(User user) {
        // Does nothing when the user or its id is null; otherwise it passes the id, head image and
        // name under "id", "headImg" and "name".
        if (user != null && user.getId() != null) {
            Intent intent = new Intent(this.context, UserDetailsActivity.class);
            intent.putExtra("id", user.getId());
            intent.putExtra("headImg", user.getHeadimg());
            intent.putExtra("name", user.getName());
            this.context.startActivity(intent);
        }
    }
}
