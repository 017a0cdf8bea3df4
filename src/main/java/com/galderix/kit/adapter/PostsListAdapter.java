/*
 * RecyclerView adapter for community posts, with view type 0 for text posts and 1 for posts with a
 * nine-grid of images. Construction registers three hooks: a profile listener with UserManager, a
 * weak like listener in PostActionBinder.likeListeners and a weak reference to itself in
 * activeAdapters; releaseListeners removes all three. bindPostView decodes the user and plate JSON
 * on every bind, fills the row and installs click listeners that lead to toggleAttention,
 * showPostDialog, openUserDetails and removePostById. toggleAttention signs and sends the follow
 * or unfollow request and leaves the row update to AttentionResponseCallback.
 */
package com.galderix.kit.adapter;


import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import okhttp3.Request;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ClickRouter;
import app.click.ClickDispatcher2;
import app.util.AppHelper;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.galderix.kit.R;
import com.galderix.kit.base.ExpandTextView;
import com.galderix.kit.bean.ShequPlate;
import com.galderix.kit.bean.ShequPost;
import com.galderix.kit.bean.User;
import com.galderix.kit.dallara.DallaRa;
import com.galderix.kit.ui.UserDetailsActivity;
import com.galderix.kit.utils.ApiCallback;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.PostActionBinder;
import com.galderix.kit.utils.RemarkCache;
import com.galderix.kit.utils.ShareHelper;
import com.galderix.kit.utils.UserManager;
import com.galderix.kit.widget.NineGridView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;


/**
 * 帖子列表 Adapter
 */
public final class PostsListAdapter extends RecyclerView.Adapter {

    // ===================== 静态资源 =====================
    /** 头像加载选项（尺寸、占位图/错误图） */
    public static final RequestOptions avatarOptions = new RequestOptions().override(100, 100).centerCrop().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).placeholder(R.drawable.defaultpic).error(R.drawable.defaultpic);

    /** 默认加载选项（给九宫格图片用） */
    public static final RequestOptions defaultOptions = new RequestOptions().centerCrop();

    /** 过渡动画配置（给九宫格图片用） */
    public static final DrawableTransitionOptions transitionOptions = DrawableTransitionOptions.withCrossFade();

    /**
     * Holds weak references to every adapter built, so a registration never keeps a discarded list
     * alive. Cleared entries are removed in the constructor and in releaseListeners.
     */
    public static final CopyOnWriteArrayList<WeakReference<PostsListAdapter>> activeAdapters = new CopyOnWriteArrayList();

    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    // ===================== 上下文 / 数据 / 开关 =====================
    public final Context context;
    /**
     * Stored by reference and not copied, so removePostById also changes the caller's list.
     */
    public final ArrayList posts;
    /**
     * In the code shown, this is used only as ShareHelper.canTogglePrivacy in showPostDialog.
     */
    public final boolean showAttentionButton;

    /** 可能为 null */
    public final DallaRa dallaRa;

    // ===================== UI/工具 =====================
    /** Gson：用于解析 user/plate 这类 JSON 字段 */
    public final Gson gson = new Gson();

    /**
     * Computed once from the screen width minus 40dp. For example, if dpToPx returns 120 for 40dp,
     * a 1080px screen gives 960. Every bind passes this value to ExpandTextView.initWidth.
     */
    public final int itemWidth;

    // ===================== 运行时状态 =====================
    public final String currentUserId;
    /** 注册到 UserManager 的监听 */
    public final AttentionCallbackAdapter refreshObserver = new AttentionCallbackAdapter(this, 0);
    /** 点赞监听（以弱引用登记到 PostActionBinder） */
    public final BoundAdapterHolder userObserver = new BoundAdapterHolder(this);

    public final LayoutInflater inflater;

    public RecyclerView recyclerView;

    public PostsListAdapter(Context context, ArrayList posts, DallaRa dallaRa,
                            boolean showAttentionButton) {
        this.context = context;
        this.posts = posts;
        this.dallaRa = dallaRa;
        this.showAttentionButton = showAttentionButton;

        WindowManager wm = AppHelper.requireWindowManager();
        int screenWidth = wm.getDefaultDisplay().getWidth();
        // The width is read once at construction, so a later rotation does not change itemWidth.
        this.itemWidth = screenWidth - AppUtils.dpToPx(context, 40.0f);
        this.inflater = LayoutInflater.from(context);

        UserManager userManager = new UserManager(context);
        User currentUser = userManager.loadUser();
        // Null when no user is stored. In that case no post counts as your own, and bindPostView
        // passes a null id to RemarkCache.
        this.currentUserId = currentUser == null ? null : String.valueOf(currentUser.getId());

        // 注册用户资料变化监听
        UserManager.addListener(refreshObserver);

        // 点赞监听：以弱引用登记到 PostActionBinder
        CopyOnWriteArrayList listeners = PostActionBinder.likeListeners;
        // The lock keeps this add from running in the middle of the scan and removeAll in
        // releaseListeners, which synchronizes on the same list.
        synchronized (listeners) {
            listeners.add(new WeakReference(userObserver));
        }

        // 注册到活跃 Adapter 列表，顺带清理已回收的引用
        CopyOnWriteArrayList list = activeAdapters;
        synchronized (list) {
            // Cleared entries are collected first and removed in one call, because
            // CopyOnWriteArrayList iterators do not support remove.
            ArrayList deadRefs = new ArrayList();
            Iterator iterator = list.iterator();
            while (iterator.hasNext()) {
                WeakReference next = (WeakReference) iterator.next();
                if (next.get() == null) {
                    deadRefs.add(next);
                }
            }
            if (!deadRefs.isEmpty()) {
                list.removeAll(deadRefs);
            }
            activeAdapters.add(new WeakReference(this));
        }

        if (dallaRa != null)
            dallaRa.reset();
    }

    // ===================== 生命周期 / 数据辅助 =====================
    public final void releaseListeners() {
        // This undoes the three constructor registrations. Without it, the UserManager listener
        // and both weak entries stay registered after the list is gone.
        UserManager.removeListener(this.refreshObserver);

        // 移除本 Adapter 的点赞监听及已回收的引用
        BoundAdapterHolder observer = this.userObserver;
        if (observer == null) {
            Gson gson = PostActionBinder.gson;
        } else {
            CopyOnWriteArrayList listeners = PostActionBinder.likeListeners;
            synchronized (listeners) {
                ArrayList deadRefs = new ArrayList();
                Iterator iterator = listeners.iterator();
                while (iterator.hasNext()) {
                    WeakReference next = (WeakReference) iterator.next();
                    BoundAdapterHolder holder = (BoundAdapterHolder) next.get();
                    // One pass removes this adapter's like listener and any entries whose referent
                    // has been collected.
                    if (holder == null || holder == observer) {
                        deadRefs.add(next);
                    }
                }
                PostActionBinder.likeListeners.removeAll(deadRefs);
            }
        }

        // 从活跃 Adapter 列表移除自身及已回收的引用
        CopyOnWriteArrayList activeAdapters = PostsListAdapter.activeAdapters;
        synchronized (activeAdapters) {
            CopyOnWriteArrayList list = activeAdapters;
            PostsListAdapter self = this;
            ArrayList deadRefs = new ArrayList();
            Iterator iterator = list.iterator();
            while (iterator.hasNext()) {
                WeakReference next = (WeakReference) iterator.next();
                PostsListAdapter adapter = (PostsListAdapter) next.get();
                // Removes this adapter along with cleared references, so an adapter released twice
                // simply finds nothing to remove.
                if (adapter == null || adapter == self) {
                    deadRefs.add(next);
                }
            }
            if (!deadRefs.isEmpty()) {
                PostsListAdapter.activeAdapters.removeAll(deadRefs);
            }
        }
    }

    /**
     * Only the first post with a matching id is removed, followed by a single notifyItemRemoved.
     * Posts with a null id never match.
     */
    public final void removePostById(int postId) {
        for (int i = 0; i < posts.size(); i++) {
            ShequPost post = (ShequPost) posts.get(i);
            if (post.getId() != null && post.getId().intValue() == postId) {
                posts.remove(i);
                notifyItemRemoved(i);
                return;
            }
        }
    }

    /**
     * 发起关注/取关请求。
     * id1 == true 表示"关注"操作，false 表示"取关"操作
     */
    public final void toggleAttention(PostViewHolder7 viewHolder, int position, User targetUser,
                                      boolean id1) {
        // 1. 构造请求参数 map
        UserManager userManager = new UserManager(context);
        // The user is loaded again for each call because the request needs the phone and password,
        // not just the cached id.
        User currentUser = userManager.loadUser();
        if (currentUser == null) {
            return; // 没有登录用户，无法操作
        }
        HashMap params = new HashMap();
        String phone = currentUser.getPhone();
        // The phone value is what gets sent, and it becomes an empty string when the phone is
        // null.
        String nickname = currentUser.getPhone();
        if (phone == null) {
            nickname = "";
        }
        params.put("phone", nickname);
        String password = currentUser.getPassword();
        if (password == null) {
            password = "";
        }
        params.put("password", password);
        params.put("to_user_id", String.valueOf(targetUser.getId()));
        // The timestamp is added before signing, so it is covered by the signature.
        params.put("timestamp", AppUtils.getTimestamp());
        // 2. 对参数进行签名，并生成请求体
        String sign = AppUtils.createSign(params);
        String body = AppUtils.buildRequestBody(sign, params);
        String url = "/user/cancelattention";
        // true selects /user/attention (follow); false keeps /user/cancelattention (unfollow).
        if (id1) {
            url = "/user/attention";
        }

        // 3. 发起网络请求（关注/取关接口）
        ApiCallback apiCallback = ApiCallback.postJson(body);
        // This relies on postJson having put a Request.Builder in target; the URL and header must
        // be set on it before enqueue.
        Request.Builder requestBuilder = (Request.Builder) apiCallback.target;

        requestBuilder.url("https://backend.example" + url);
        requestBuilder.header("sign", sign);
        // The callback receives the URL, user, flag, position and holder, so it can update that
        // row once the response arrives.
        AttentionResponseCallback attentionCallback = new AttentionResponseCallback(this, url, targetUser, id1, position, viewHolder);
        // The request is sent asynchronously. Nothing in this method changes the button; that
        // happens in the callback.
        apiCallback.enqueue(attentionCallback);
    }

    /**
     * 弹出帖子操作弹窗。
     */
    public final void showPostDialog(ShequPost post) {
        // Posts without an id get no dialog.
        if (post.getId() == null) return;
        ShareHelper dialog = new ShareHelper(this.context, post);
        dialog.canTogglePrivacy = this.showAttentionButton;
        ShareHelper.setupDialog(dialog);
        // Separate PostActionListener3 instances serve the size callback and the selection
        // listener, and both point back to this adapter.
        dialog.sizeCallback = new PostActionListener3(this);
        dialog.selectionListener = new PostActionListener3(this);
        dialog.show();
    }

    /**
     * 跳转用户详情页
     */
    public final void openUserDetails(User user) {
        Context context = this.context;
        Intent intent = new Intent(context, UserDetailsActivity.class);

        intent.putExtra("id", user.getId());
        intent.putExtra("headImg", user.getHeadimg());
        intent.putExtra("name", user.getName());
        context.startActivity(intent);
    }

    /**
     * 更新按钮背景色 + header/footer（纯 UI 层，不调网络）
     */
    public final void updateAttentionView(PostViewHolder7 viewHolder, boolean followed) {
        CardView attentionCard = viewHolder.attentionCard;
        if (attentionCard == null)
            return;

        Context context = this.context;
        View footerView = viewHolder.footerLayout;

        // The follow states mirror the fan list: followed shows the tab colour with the header
        // visible and the footer hidden, and not followed shows blue_full with the reverse.
        if (followed) {
            attentionCard.setCardBackgroundColor(context.getColor(R.color.tab));

            if (viewHolder.headerLayout != null)
                viewHolder.headerLayout.setVisibility(0);

            if (footerView != null)
                footerView.setVisibility(8);

        } else {
            attentionCard.setCardBackgroundColor(context.getColor(R.color.blue_full));
            if (viewHolder.headerLayout != null)
                viewHolder.headerLayout.setVisibility(8);

            if (footerView != null)
                footerView.setVisibility(0);
        }
    }

    // ===================== RecyclerView 基础 =====================
    /** Refreshes the row of the post at position (its like state changed elsewhere). */
    public final void notifyPostChanged(int position) {
        notifyItemChanged(position);
    }

    @Override
    public final int getItemCount() {
        // A null list counts as empty.
        return posts == null ? 0 : posts.size();
    }

    @Override
    public final int getItemViewType(int position) {
        // The post decides the row type: 0 inflates the simple layout and 1 the image layout. Any
        // other value makes onCreateViewHolder return null.
        return ((ShequPost) posts.get(position)).getViewType();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast is safe for non-null holders, since onCreateViewHolder declares PostViewHolder7
        // as its return type.
        bindPostView((PostViewHolder7) holder, position);
    }

    /**
     * 绑定帖子数据到 holder：头像 / 昵称 / 板块 / 内容 / 时间 / 点赞评论 / 关注状态
     */
    public final void bindPostView(PostViewHolder7 holder, int position) {
        if (position >= posts.size()) return;
        ShequPost post = (ShequPost) posts.get(position);

        // 用户信息绑定
        User user = (User) this.gson.fromJson(post.getUser(), new com.google.gson.reflect.TypeToken<User>() {}.getType());

        ImageView avatar = holder.avatarView;
        Glide.with(avatar)
                .load(user.getHeadimg()).apply(avatarOptions)
                .into(avatar);
        String currentId = this.currentUserId;
        // The stored id string is turned back into an Integer so RemarkCache can compare it with
        // the post author's id.
        Integer compareUserId = currentId == null ? null : Integer.valueOf(currentId);
        RemarkCache.bindRemarkView(holder.nickView, compareUserId, user.getId(), user.getName());
        // VIP users get the level view set to VISIBLE (0); everyone else gets GONE (8).
        int vipVisibility = user.isVip() ? 0 : 8;
        holder.levelView.setVisibility(vipVisibility);

        // 板块信息（整块可点击）
        ShequPlate plate = (ShequPlate) this.gson.fromJson(post.getPlate(), new com.google.gson.reflect.TypeToken<ShequPlate>() {}.getType());

        // likeCountView shows the plate name here. Clicking it or imageCard opens the plate
        // through ClickRouter with code 23.
        holder.likeCountView.setText(plate.getName());
        ClickRouter plateListener = new ClickRouter(this, plate, 23);
        holder.imageCard.setOnClickListener(plateListener);
        holder.likeCountView.setOnClickListener(plateListener);

        String postTime = AppUtils.formatTimeAndIp(post.getTime(), user.getIp());
        holder.timeView.setText(postTime);

        int attentionVisibility = 8;
        // Only posts whose secret value is 1 show actionLayout; null and other values hide it.
        if (post.getsecret() != null && post.getsecret().intValue() == 1)
            attentionVisibility = 0;
        holder.actionLayout.setVisibility(attentionVisibility);

        // 内容展开（最多 3 行）
        ExpandTextView contentView = holder.contentView;
        int contentWidth = this.itemWidth;
        // Width, line limit and suffix colours are all set before setOriginalText further down,
        // which supplies the text.
        contentView.initWidth(contentWidth);
        contentView.setMaxLines(3);
        contentView.setHasAnimation(true);
        contentView.setCloseInNewLine(false);
        Context context = this.context;
        int openColor = context.getColor(R.color.text_8);
        contentView.setOpenSuffixColor(openColor);

        Context context2 = this.context;
        int closeColor = context2.getColor(R.color.text_8);
        contentView.setCloseSuffixColor(closeColor);

        // The values -1 and -2 match LayoutParams.MATCH_PARENT and WRAP_CONTENT.
        AppUtils.setViewSize(-1, -2, 0, contentView);

        // PostOpenListener is used twice: mode 0 for a tap on the content and mode 1 for a tap on
        // the whole row below.
        PostOpenListener openDetailListener = new PostOpenListener(this, post, 0);
        contentView.setOnClickListener(openDetailListener);
        String content = post.getContent();
        contentView.setOriginalText(content);
        Integer etime = user.getEtime();
        AppUtils.bindExpireTime(context, etime, holder.likeText, holder.commentLayout);

        // 关注按钮：自己的帖子隐藏关注区
        View listItems = holder.attentionCard;
        boolean followed = user.isIsattention();
        // The author counts as you only when the stored id string equals the author's id string.
        // With no logged-in user this is always false.
        boolean self = currentUserId != null && currentUserId.equals(String.valueOf(user.getId()));
        if (self) {
            // Recycled holders keep old listeners, so each branch sets the click handler or clears
            // it on every bind.
            listItems.setVisibility(View.GONE);
            listItems.setOnClickListener(null);
        } else {
            listItems.setVisibility(View.VISIBLE);
            updateAttentionView(holder, followed);
            listItems.setOnClickListener(new AttentionClickListener(this, position, holder, user));
        }

        // 点赞 / 评论数
        String likeCount = AppUtils.formatCount(post.getLike());
        holder.shareCountView.setText(likeCount);
        String commentCount = AppUtils.formatCount(post.getPosts());
        holder.commentCountView.setText(commentCount);

        // 点赞状态显示
        PostActionBinder.updateLikeView(holder.likeIcon, holder.shareCountView, post, false);

        // 点赞点击
        ClickDispatcher2 likeListener = new ClickDispatcher2(this, post, holder, 5);
        holder.likeLayout.setOnClickListener(likeListener);

        // 帖子点击
        PostOpenListener openListener = new PostOpenListener(this, post, 1);
        View rootView = holder.itemView;
        rootView.setOnClickListener(openListener);

        // 帖子长按
        PostLongClickListener2 longPressListener = new PostLongClickListener2(this, post, 1);
        // Long-pressing the row uses mode 1, and long-pressing the content uses mode 0, so the
        // content gets its own handler.
        rootView.setOnLongClickListener(longPressListener);

        // 内容长按
        PostLongClickListener2 contentCopyListener = new PostLongClickListener2(this, post, 0);
        contentView.setOnLongClickListener(contentCopyListener);

        // 点击头像/昵称
        UserClickListener3 avatarListener = new UserClickListener3(this, user, 0);
        avatar.setOnClickListener(avatarListener);
        UserClickListener3 nickListener = new UserClickListener3(this, user, 1);
        holder.nickView.setOnClickListener(nickListener);

        // 带图帖子：绑定九宫格
        if (holder instanceof PostImageViewHolder) {
            // Only holders created for view type 1 reach this branch.
            PostImageViewHolder imageHolder = (PostImageViewHolder) holder;
            ArrayList<Uri> imageUris = post.getFile_list_uri();

            // 九宫格图片点击
            CallbackDispatcher callback = new CallbackDispatcher(this, imageUris, post, 5);
            imageHolder.imageGrid.setOnImageClickListener(callback);
            NineGridView imageGridView = imageHolder.imageGrid;
            Context nineGridContext = this.context;
            RequestOptions imageGalleryOptions = defaultOptions;
            DrawableTransitionOptions loadingTransition = transitionOptions;
            // A new grid adapter is built on every bind, but it shares the static image options
            // and the cross-fade transition.
            PostImageAdapter nineGridAdapter = new PostImageAdapter(nineGridContext, imageGalleryOptions, loadingTransition, imageUris);
            imageGridView.setAdapter(nineGridAdapter);
        }
    }

    @Override
    public final PostViewHolder7 onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflaterLocal = this.inflater;
        // Rows are inflated without attaching. Any view type other than 0 or 1 falls through to
        // the null return below.
        if (viewType == 0) {
            View itemView = inflaterLocal.inflate(R.layout.layout_simple, parent, false);
            return new PostViewHolder8(itemView);

        }
        if (viewType == 1) {
            View itemView = inflaterLocal.inflate(R.layout.layout_publishing, parent, false);
            return new PostImageViewHolder(itemView);

        }
        return null;
    }
}
