/*
 * Shows a plate's header card and three swipeable post tabs, loading data through signed POST
 * requests. onCreate checks every required view into an ArticleBinding, sets up the image viewer,
 * header and app bar, then requests the plate info and the first page of the new-posts tab. Each
 * tab page gets its own refresh and load-more handlers, and the fields keep a separate adapter,
 * list, refresh layout and page counter per tab. Every request signs its whole parameter map with
 * AppUtils.createSign and sends that signature both in the body and as a "sign" header.
 * onActivityResult puts a newly created post at the top of the first tab, and onDestroy releases
 * the adapters' listeners.
 */
package com.galderix.kit.ui;

import com.bumptech.glide.Glide;

import okhttp3.Request;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tencent.tauth.Tencent;
import com.galderix.kit.R;
import com.galderix.kit.adapter.PostsListAdapter;
import com.galderix.kit.adapter.ViewPagerAdapter;
import com.galderix.kit.base.BaseActivity;
import com.galderix.kit.base.CstAppbarLayout;
import com.galderix.kit.base.ExpandTextView;
import com.galderix.kit.bean.ShequPost;
import com.galderix.kit.bean.User;
import com.galderix.kit.dallara.DallaRa;
import com.galderix.kit.utils.ApiCallback;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.PostActionBinder;
import com.galderix.kit.utils.QqShareListener;
import com.galderix.kit.utils.RemarkCache;
import com.galderix.kit.utils.ShareHelper;
import com.galderix.kit.utils.UserManager;
import app.screens.ArticleBinding;
import app.dallara.callbacks.ImageLoader;
import app.dallara.callbacks.SecretToggleCallback;
import app.click.ClickDispatcher2;
import views.ViewFinder;
import splash.SplashTarget;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Plate page with a header card and three post tabs (new, hot, latest reply). Each tab has its own
 * list, adapter, refresh layout and page counter. It also acts as the image loader for
 * dallaRa.
 */
public class PlateDetailsActivity extends BaseActivity implements ImageLoader {
    public ArticleBinding binding;
    public PostsListAdapter newPostsAdapter;
    public PostsListAdapter hotPostsAdapter;
    public PostsListAdapter replyPostsAdapter;
    /**
     * Raw lists behind the three tabs; onActivityResult inserts ShequPost items into newPosts, so
     * its elements are expected to be posts.
     */
    public final ArrayList newPosts = new ArrayList();
    public final ArrayList hotPosts = new ArrayList();
    public final ArrayList replyPosts = new ArrayList();

    public DallaRa dallaRa;
    /**
     * Sent as p_id whenever the launching intent has no plate_id extra.
     */
    public static final int DEFAULT_PLATE_ID = 0;
    public SmartRefreshLayout newRefreshLayout;
    public SmartRefreshLayout hotRefreshLayout;
    public SmartRefreshLayout replyRefreshLayout;
    /**
     * Per-tab page counters start at 1; onCreate sets newPage to 1 again just before the first
     * load.
     */
    public int newPage = 1;
    public int hotPage = 1;
    public int replyPage = 1;
    public final Gson gson = new Gson();

    /**
     * Called by dallaRa, because onCreate registers this activity as its loader: Glide loads the
     * uri and delivers the result into a SplashTarget built around the given callback.
     */
    @Override
    public final void loadImage(Context context, Uri uri, SecretToggleCallback secretToggleCallback) {
        com.bumptech.glide.RequestBuilder K = Glide.with(context).load(uri);
        K.into(new SplashTarget(secretToggleCallback));
    }

    /**
     * Requests one page of posts for a tab, with the tab label sent as typetwo (onCreate passes
     * "新帖" for page 1 of the first tab). The response goes to a ForumResponseHandler that receives
     * the refresh layout, list view, label and page.
     */
    public final void loadPosts(SmartRefreshLayout refreshLayout, String title, ShimmerRecyclerView recyclerView, int page) {
        UserManager userManager = new UserManager(this);
        User user = userManager.loadUser();
        HashMap signMap = new HashMap();
        signMap.put("u_token", user.getU_token());
        signMap.put("page", page);
        signMap.put("typetwo", title);
        signMap.put("u_id", user.getId());
        // Falls back to DEFAULT_PLATE_ID (0) when no plate_id extra was passed.
        signMap.put("p_id", this.getIntent().getIntExtra("plate_id", DEFAULT_PLATE_ID));
        signMap.put("timestamp", AppUtils.getTimestamp());
        // The signature covers the whole map, timestamp included, so every parameter must be put
        // before this call; a value added afterwards would not be signed.
        String sign = AppUtils.createSign(signMap);
        ApiCallback request = ApiCallback.postJson(AppUtils.buildRequestBody(sign, signMap));
        // The request's target is cast to an OkHttp Request.Builder so the URL and sign header can
        // be set before enqueue.
        Request.Builder builder = (Request.Builder) request.target;
        builder.url("https://api.community.example/shequ/posts");
        builder.addHeader("sign", sign);
        request.enqueue(new ForumResponseHandler(this, refreshLayout, recyclerView, title, page));
    }

    /**
     * Fills the post card views in the binding from one ShequPost. The post carries its author as
     * a JSON string, which Gson parses through PlatePostUserToken before the avatar and name are
     * bound.
     */
    public final void bindPost(Context context, final ShequPost shequPost) {
        String userJson = shequPost.getUser();
        Type type = (new PlatePostUserToken()).getType();
        User user = (User) this.gson.fromJson(userJson, type);
        // Prefers the size of file_list_uri; getFiles() is used only when that list is null, with
        // null files counted as 0. For example, a three-item list shows "/3".
        int imageCount = shequPost.getFile_list_uri() != null ? shequPost.getFile_list_uri().size() : (shequPost.getFiles() == null ? 0 : shequPost.getFiles());

        com.xiaomi.push.service.I0_2.y(user, Glide.with(context), 100, 100)
                .into(this.binding.avatarImage);
        RemarkCache.bindRemark(context, this.binding.nameText, user.getId(), user.getName());
        AppUtils.bindUser(context, user, this.binding.avatarImage, this.binding.nameText);
        // The counter is hidden only for exactly one image; it stays visible for 0 as well as for
        // several.
        this.binding.imageCountLayout.setVisibility(imageCount == 1 ? View.GONE : View.VISIBLE);
        this.binding.imageCountText.setText("/" + imageCount);
        String articleContent = shequPost.getContent();
        AppUtils.bindContent(binding.contentScroll, this.binding.contentText, this.binding.contentLayout, this.binding.contentContainer, articleContent);
        String likeCountStr = AppUtils.formatCount(shequPost.getLike());
        this.binding.likeCountText.setText(likeCountStr);
        String commentCountStr = AppUtils.formatCount(shequPost.getPosts());
        this.binding.commentCountText.setText(commentCountStr);
        // The three PostClickListeners share the post and differ only in the mode they get: 0 for
        // the more button, 1 for the action row, 2 for the content area.
        this.binding.postMoreImage.setOnClickListener(new PostClickListener(this, shequPost, 0));
        this.binding.postActionLayout.setOnClickListener(new PostClickListener(this, shequPost, 1));
        this.binding.postContentLayout.setOnClickListener(new PostClickListener(this, shequPost, 2));
        PostActionBinder.updateLikeView(this.binding.likeImage, this.binding.likeCountText, shequPost, false);
        this.binding.postReplyLayout.setOnClickListener(new ClickDispatcher2(this, context, shequPost, 10));
    }

    /**
     * Forwards share results first, then handles a post returned from the composing screen.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // 处理QQ分享结果
        QqShareListener shareListener = ShareHelper.qqListener;
        // Share results are forwarded only while ShareHelper holds a listener.
        if (shareListener != null) {
            Tencent.onActivityResultData(requestCode, resultCode, data, shareListener);
        }
        
        // 处理发帖页面返回的结果
        if (requestCode == 1002 && resultCode == RESULT_OK && data != null) {
            ShequPost newPost = (ShequPost) data.getParcelableExtra("new_post");
            if (newPost != null) {
                // Moves to tab 0, the new-posts tab, so the inserted post is visible.
                if (binding.viewPager.getCurrentItem() != 0) {
                    binding.viewPager.setCurrentItem(0);
                }
                
                // 添加到adapter的第一个位置
                ViewPagerAdapter adapter = (ViewPagerAdapter) binding.viewPager.getAdapter();
                if (adapter != null) {
                    List pages = adapter.views;
                    // If the adapter, its page list, page 0 or its list view is missing, the post
                    // is not shown here but is still returned to the caller below.
                    View firstPage = pages != null && pages.size() > 0 ? (View) pages.get(0) : null;
                    if (firstPage != null) {
                        ShimmerRecyclerView recyclerView = firstPage.findViewById(R.id.plate_rv);
                        if (recyclerView != null && recyclerView.getAdapter() != null) {
                            // newPosts must be the list behind this RecyclerView's adapter;
                            // otherwise notifyItemInserted(0) would not match the adapter's data.
                            this.newPosts.add(0, newPost);
                            RecyclerView.Adapter adapterBase = recyclerView.getAdapter();
                            adapterBase.notifyItemInserted(0);
                            recyclerView.scrollToPosition(0);
                        }
                    }
                }
                
                // 返回结果给上一个页面
                Intent resultData = new Intent();
                resultData.putExtra("new_post", newPost);
                // setResult only records the result; the caller receives it when this activity
                // finishes.
                setResult(RESULT_OK, resultData);
            }
        }
    }

    /**
     * Order matters: the views are checked and bound, the content view is set, then the viewer,
     * header, requests and tab pages are wired, ending with the tab labels and back handling.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        AppUtils.setupStatusBar(this);
        
        // 按布局顺序查找必需的控件，缺少任何一个都会抛出异常
        View root = getLayoutInflater().inflate(2131558465, null, false);
        // Lookups whose result is discarded are there only for the presence check.
        requireView(root, 2131361904);
        CstAppbarLayout appBarLayout = (CstAppbarLayout) requireView(root, 2131361905);
        requireView(root, 2131361912);
        CardView plateCard = (CardView) requireView(root, 2131361981);
        RelativeLayout plateHeaderLayout = (RelativeLayout) requireView(root, 2131361982);
        ViewPager viewPager = (ViewPager) requireView(root, 2131361983);
        ImageView backImage = (ImageView) requireView(root, 2131362207);
        requireView(root, 2131362213);
        View headerView = requireView(root, 2131362214);
        MaterialCardView topActionCard = (MaterialCardView) requireView(root, 2131362361);
        View lineView = requireView(root, 2131362504);
        RelativeLayout contentLayout = (RelativeLayout) requireView(root, 2131362592);
        RelativeLayout contentContainer = (RelativeLayout) requireView(root, 2131362593);
        LinearLayout postContentLayout = (LinearLayout) requireView(root, 2131362594);
        ExpandTextView contentText = (ExpandTextView) requireView(root, 2131362595);
        ScrollView contentScroll = (ScrollView) requireView(root, 2131362596);
        requireView(root, 2131362598);
        RelativeLayout postHeaderLayout = (RelativeLayout) requireView(root, 2131362599);
        requireView(root, 2131362600);
        TextView likeCountText = (TextView) requireView(root, 2131362601);
        LinearLayout imageCountLayout = (LinearLayout) requireView(root, 2131362602);
        ImageView postMoreImage = (ImageView) requireView(root, 2131362603);
        requireView(root, 2131362604);
        TextView commentCountText = (TextView) requireView(root, 2131362605);
        LinearLayout postReplyLayout = (LinearLayout) requireView(root, 2131362606);
        ImageView likeImage = (ImageView) requireView(root, 2131362607);
        LinearLayout postActionLayout = (LinearLayout) requireView(root, 2131362608);
        TextView imageCountText = (TextView) requireView(root, 2131362609);
        ShapeableImageView avatarImage = (ShapeableImageView) requireView(root, 2131362611);
        TextView nameText = (TextView) requireView(root, 2131362612);
        requireView(root, 2131362615);
        requireView(root, 2131362645);
        TextView postInfoText = (TextView) requireView(root, 2131362646);
        TextView plateInfoText = (TextView) requireView(root, 2131362934);
        requireView(root, 2131363026);
        RelativeLayout gradientLayout = (RelativeLayout) requireView(root, 2131363027);
        ImageView backgroundImage = (ImageView) requireView(root, 2131363019);
        ImageView plateImage = (ImageView) requireView(root, 2131363020);
        ImageView plateIconImage = (ImageView) requireView(root, 2131363021);
        requireView(root, 2131363022);
        requireView(root, 2131363023);
        RelativeLayout infoLayout = (RelativeLayout) requireView(root, 2131363033);
        TextView plateNameText = (TextView) requireView(root, 2131363034);
        TextView titleText = (TextView) requireView(root, 2131363035);
        TextView descriptionText = (TextView) requireView(root, 2131363042);
        MaterialCardView headerCard = (MaterialCardView) requireView(root, 2131363125);
        requireView(root, 2131363173);
        TabLayout tabLayout = (TabLayout) requireView(root, 2131363410);
        Toolbar toolbar = (Toolbar) requireView(root, 2131363489);
        RelativeLayout toolbarLayout = (RelativeLayout) requireView(root, 2131363502);
        RelativeLayout rootLayout = (RelativeLayout) root;
        // The binding holds just the views passed here, and the argument order must match
        // ArticleBinding's constructor.
        binding = new ArticleBinding(rootLayout, appBarLayout, plateCard, plateHeaderLayout,
                viewPager, backImage, headerView, topActionCard, lineView,
                contentLayout, contentContainer, postContentLayout, contentText, contentScroll,
                postHeaderLayout, likeCountText, imageCountLayout, postMoreImage, commentCountText,
                postReplyLayout, likeImage, postActionLayout, imageCountText,
                avatarImage, nameText, postInfoText, plateInfoText, gradientLayout,
                backgroundImage, plateImage, plateIconImage, infoLayout,
                plateNameText, titleText, descriptionText, headerCard,
                tabLayout, toolbar, toolbarLayout);
        setContentView(rootLayout);

        // 初始化 DallaRa
        this.dallaRa = (DallaRa) findViewById(2131362615);
        this.dallaRa.setOnPictureLongPressListener(new PlateDetailsListener(this, 0));
        // Registering this activity makes loadImage the path for the viewer's images.
        this.dallaRa.setLoader(this);
        this.dallaRa.setIndexProvider(null);
        this.dallaRa.setOnStateChangedListener(new PlateDetailsListener2(this));

        // 设置顶部插图偏移
        Toolbar headerContainer = binding.toolbar;
        // Pushes the toolbar down by the status bar height so it is not drawn underneath.
        int statusBarHeight = AppUtils.getStatusBarHeight(this);
        AppUtils.setMargins(headerContainer, 0, statusBarHeight, 0, 0);

        // 信息卡片偏移
        RelativeLayout cardContainer = binding.infoLayout;
        // For example, with a 24 px status bar and 55 dp converting to 110 px, the info card's top
        // margin is 134 px, and the bottom margin is 15 dp.
        int cardOffset = AppUtils.getStatusBarHeight(this) + AppUtils.dpToPx(this, 55.0f);
        AppUtils.setMargins(cardContainer, 0, cardOffset, 0, AppUtils.dpToPx(this, 15.0f));

        // 设置标题文字
        binding.plateNameText.setText(getIntent().getStringExtra("plate_name"));
        binding.titleText.setText(getIntent().getStringExtra("plate_name"));

        // One listener class serves the back button, the top action card and the header card, told
        // apart by modes 0, 1 and 2.
        binding.backImage.setOnClickListener(new PlateDetailsClickListener(this, 0));
        binding.topActionCard.setOnClickListener(new PlateDetailsClickListener(this, 1));
        binding.headerCard.setOnClickListener(new PlateDetailsClickListener(this, 2));
        // 左侧渐变遮罩
        AppUtils.setGradientBackground(binding.gradientLayout, GradientDrawable.Orientation.LEFT_RIGHT, new int[]{503316480, 503316480, 0});
        // The plate_img extra feeds four loads: the blurred background, the icon, the plate image
        // and the bitmap request below.
        AppUtils.loadBlurImage(binding.backgroundImage, this, getIntent().getStringExtra("plate_img"));
        Glide.with(this).load(getIntent().getStringExtra("plate_img")).into(binding.plateIconImage);
        Glide.with(this).load(getIntent().getStringExtra("plate_img")).into(binding.plateImage);
        
        // 异步加载板块图片
        com.bumptech.glide.RequestBuilder plateImageRequest = Glide.with(this)
                .asBitmap()
                .load(getIntent().getStringExtra("plate_img"));
        // The bitmap of the plate image goes to a SplashTarget in mode 1 that holds this activity.
        plateImageRequest.into(new SplashTarget(this, 1));

        binding.appBarLayout.addOnOffsetChangedListener(new PlateAppBarListener(this));
        //板块信息获取
        UserManager userManager=new UserManager(this);
        User user=userManager.loadUser();
        // The plate info request sends only token, plate id and timestamp, with no page or u_id.
        HashMap<String,Object> map = new HashMap<>();
        map.put("u_token",user.getU_token());
        map.put("p_id",getIntent().getIntExtra("plate_id",DEFAULT_PLATE_ID));
        map.put("timestamp",AppUtils.getTimestamp());
        String sign_=AppUtils.createSign(map);
        ApiCallback plateRequest = ApiCallback.postJson(AppUtils.buildRequestBody(sign_, map));
        Request.Builder plateBuilder = (Request.Builder) plateRequest.target;
        plateBuilder.url("https://api.community.example/shequ/platemessage");
        plateBuilder.addHeader("sign", sign_);
        // The response is handled by PlateDetailsListener2, the same class that serves as
        // dallaRa's state listener.
        plateRequest.enqueue(new PlateDetailsListener2(this));

        LayoutInflater inflater = LayoutInflater.from(this);
        // All three tab pages come from the same layout, so their views are looked up inside each
        // page, not through the activity.
        View newTabView = inflater.inflate(R.layout.fragment_recycler,null);
        newRefreshLayout = newTabView.findViewById(R.id.fg_refresh_layout);
        RecyclerView newRecyclerView = newTabView.findViewById(2131362529);
        LinearLayout authorMessage = newTabView.findViewById(R.id.shequ_rv_plate_message);
        View plateEmpty = newTabView.findViewById(R.id.plate_empty);
        UserManager newUserManager = new UserManager(this);
        User newUser = newUserManager.loadUser();
        // This first request sends type=1 and no typetwo to the same posts endpoint. Its reply
        // goes to TopicResponseHandler along with the message block and empty view, while
        // loadPosts right after fills plate_rv.
        HashMap<String,Object> newMap = new HashMap<>();
        newMap.put("u_token",newUser.getU_token());
        newMap.put("page",1);
        newMap.put("u_id",newUser.getId());
        newMap.put("p_id",getIntent().getIntExtra("plate_id", DEFAULT_PLATE_ID));
        newMap.put("type",1);
        newMap.put("timestamp",AppUtils.getTimestamp());
        String newSign = AppUtils.createSign(newMap);
        ApiCallback newRequest = ApiCallback.postJson(AppUtils.buildRequestBody(newSign, newMap));
        Request.Builder newBuilder = (Request.Builder) newRequest.target;
        newBuilder.url("https://api.community.example/shequ/posts");
        newBuilder.addHeader("sign", newSign);
        newRequest.enqueue(new TopicResponseHandler(this,newRecyclerView,authorMessage,plateEmpty,0));
        // Resetting here means the first load and later load-more for this tab both count from
        // page 1.
        newPage = 1;
        loadPosts(newRefreshLayout,"新帖",newTabView.findViewById(R.id.plate_rv),newPage);
        SmartRefreshLayout newRefresh = newRefreshLayout;
        // Refresh and load-more handlers use modes 0 and 1 for this tab, 2 and 3 for the hot tab,
        // and 4 and 5 for the reply tab.
        newRefresh.setOnRefreshListener(new com.galderix.kit.ui.PlateRefreshHandler(this, newTabView, 0));
        newRefresh.setOnLoadMoreListener(new com.galderix.kit.ui.PlateRefreshHandler(this, newTabView, 1));

        View hotTab =inflater.inflate(R.layout.fragment_recycler,null);
        // Only the new-posts tab keeps the plate message block, and no posts request is made for
        // the hot and reply tabs here.
        hotTab.findViewById(R.id.shequ_rv_plate_message).setVisibility(View.GONE);
        SmartRefreshLayout hotRefresh = hotTab.findViewById(R.id.fg_refresh_layout);
        hotRefreshLayout = hotRefresh;
        hotRefresh.setOnRefreshListener(new com.galderix.kit.ui.PlateRefreshHandler(this, hotTab, 2));
        hotRefresh.setOnLoadMoreListener(new com.galderix.kit.ui.PlateRefreshHandler(this, hotTab, 3));
        View newReplyTab = inflater.inflate(R.layout.fragment_recycler,null);
        newReplyTab.findViewById(R.id.shequ_rv_plate_message).setVisibility(View.GONE);
        SmartRefreshLayout replyRefresh = newReplyTab.findViewById(R.id.fg_refresh_layout);
        replyRefreshLayout = replyRefresh;
        replyRefresh.setOnRefreshListener(new com.galderix.kit.ui.PlateRefreshHandler(this, newReplyTab, 4));
        replyRefresh.setOnLoadMoreListener(new com.galderix.kit.ui.PlateRefreshHandler(this, newReplyTab, 5));
        // The order new, hot, reply fixes tab indexes 0 to 2, which the labels below and
        // onActivityResult's lookup of page 0 rely on.
        ArrayList list = new ArrayList();
        list.add(newTabView);
        list.add(hotTab);
        list.add(newReplyTab);
        binding.viewPager.setAdapter(new ViewPagerAdapter(list));
        // The page change listener receives the hot and reply pages.
        binding.viewPager.addOnPageChangeListener(new PlatePageChangeListener(this, hotTab, newReplyTab));

        // setupWithViewPager builds the tabs from the adapter, so the adapter must already be set
        // or the getTabAt calls below would return null.
        binding.tabLayout.setupWithViewPager(binding.viewPager);
        binding.tabLayout.getTabAt(0).setText("新帖");
        binding.tabLayout.getTabAt(1).setText("热门");
        binding.tabLayout.getTabAt(2).setText("最新回复");
        binding.tabLayout.addOnTabSelectedListener(new PlateTabListener(this));
        ActivityCheckRunnable backAction = new ActivityCheckRunnable(this, 1);
        // The callback is added enabled, with this activity as lifecycle owner, so it is removed
        // when the activity is destroyed.
        this.getOnBackPressedDispatcher().addCallback(this, new androidx.fragment.app.W_2(true, backAction, 2));
    }
    
    /**
     * Each adapter releases its listeners and is cleared before super.onDestroy; the null checks
     * cover adapters that were never assigned.
     */
    @Override
    public final void onDestroy() {
        // 释放所有 PostsListAdapter 的监听器
        if (newPostsAdapter != null) {
            newPostsAdapter.releaseListeners();
            newPostsAdapter = null;
        }
        if (hotPostsAdapter != null) {
            hotPostsAdapter.releaseListeners();
            hotPostsAdapter = null;
        }
        if (replyPostsAdapter != null) {
            replyPostsAdapter.releaseListeners();
            replyPostsAdapter = null;
        }
        super.onDestroy();
    }

    /**
     * Throws NullPointerException with the resource name when the ID is missing, so a layout
     * mismatch fails at once in onCreate and not on a later access.
     */
    private static View requireView(View root, int id) {
        View child = ViewFinder.findChildViewById(id, root);
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
        }
        return child;
    }

}
