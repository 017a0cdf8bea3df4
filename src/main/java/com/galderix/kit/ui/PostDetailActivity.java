/*
 * Shows one community post passed in the intent, with author, board tag, text, image grid, like
 * and comment counts and a paged comment list, and sends a detail request and a first comment page
 * request to the forum API while it is created. onCreate inflates the layout, requires each view,
 * builds the binding, then reads intent extras that pick a focused comment and allow a like-list
 * sheet to open. The static helpers take the activity as an argument and read its binding, post
 * and gson to post a comment, request upload signatures for picked images, or switch the input
 * bar. State shared across calls includes the comments list, pageIndex and the static praise
 * dialog fields in AppUtils, which this screen sets in showPraiseDialog and clears in onDestroy.
 */
package com.galderix.kit.ui;

import okhttp3.Request;

import views.ViewFinder;

import com.bumptech.glide.request.RequestOptions;

import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;

import android.annotation.SuppressLint;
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

import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.gson.Gson;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.tencent.tauth.Tencent;
import com.galderix.kit.R;
import com.galderix.kit.adapter.ActionClickListener3;
import com.galderix.kit.adapter.PostImageAdapter;
import com.galderix.kit.base.BaseActivity;
import com.galderix.kit.base.ExpandTextView;
import com.galderix.kit.bean.Image;
import com.galderix.kit.bean.ShequPlate;
import com.galderix.kit.bean.ShequPost;
import com.galderix.kit.bean.ShequPostPl;
import com.galderix.kit.bean.User;
import com.galderix.kit.dallara.DallaRa;
import com.galderix.kit.ui.toolbox.FriendSearchCallback;
import com.galderix.kit.utils.ApiCallback;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.DismissListener;
import com.galderix.kit.utils.ImagePickerSheet;
import com.galderix.kit.utils.OssUploader;
import com.galderix.kit.utils.PostActionBinder;
import com.galderix.kit.utils.RemarkCache;
import com.galderix.kit.utils.ShareHelper;
import com.galderix.kit.utils.UserManager;
import com.galderix.kit.widget.NineGridView;

import app.screens.SearchPanel;
import common.CardDialog;
import app.screens.DetailBinding;
import app.click.ClickDispatcher2;
import app.dallara.callbacks.ImageLoader;
import app.dallara.callbacks.SecretToggleCallback;
import splash.SplashTarget;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint("SetTextI18n")
public class PostDetailActivity extends BaseActivity implements ImageLoader {
    /**
     * Center-crop options and a cross-fade transition are built once and handed to
     * PostImageAdapter for the post's image grid.
     */
    public final RequestOptions requestBuilder = new RequestOptions().centerCrop();
    public final DrawableTransitionOptions imageCache = DrawableTransitionOptions.withCrossFade();
    /**
     * Assigned in onCreate once every required view has been found; the static helpers reach views
     * only through it, so they must not run before onCreate.
     */
    public DetailBinding binding;
    /**
     * The post parcelled in the intent under "shequPost"; its author and board arrive as JSON
     * strings inside it and are decoded with gson.
     */
    public ShequPost post;
    public Gson gson;
    public DallaRa dallaRa;
    /**
     * Comment rows in display order; removeComment reports a row's index here as the adapter
     * position, so this list must mirror the adapter's order.
     */
    public ArrayList<ShequPostPl> comments;

    /**
     * Sent as "page" with each comment request by loadComments.
     */
    public int pageIndex = 1; // 分页

    /**
     * Comment targets read from the intent; 0 means no target, and loadComments turns them into a
     * single focus_id.
     */
    public int focusCommentId;
    public boolean openCommentDetail;
    public int topCommentId;
    public int detailFocusCommentId;
    public int groupCommentId;
    public boolean detailLoaded;
    /**
     * Together with a positive praiseTargetId this lets showPraiseDialog open the like-list sheet;
     * praiseType picks its title.
     */
    public boolean showPraiseSheet;
    public String praiseType;
    public int praiseTargetId;
    /**
     * Set by showPraiseDialog so the sheet opens at most once, and checked by onDestroy to decide
     * whether this screen clears the shared dialog.
     */
    public boolean praiseSheetShown;

    /*关注回调*/
    public final PostAttentionListener userListener = new PostAttentionListener(this);

    /*分享回调*/
    @Override
    public final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded to the share SDK only while ShareHelper.qqListener is set;
        // otherwise only the base class sees them.
        if (ShareHelper.qqListener != null) {
            Tencent.onActivityResultData(requestCode, resultCode, data, ShareHelper.qqListener);
        }
    }

    /*创建*/

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 设置全面屏
        AppUtils.setupStatusBar(this);

        // 查找布局中的全部视图
        View rootView = getLayoutInflater().inflate(2131558466, null, false);
        // Each lookup throws with the view's resource name if the view is absent; lookups whose
        // result is discarded still make the screen fail early when the layout lacks that view.
        RelativeLayout topBar = requireView(2131361904, rootView);
        LinearLayout inputActions = requireView(2131361985, rootView);
        requireView(2131361987, rootView);
        RelativeLayout inputLayout = requireView(2131361988, rootView);
        requireView(2131362220, rootView);
        CardView contentCard = requireView(2131362221, rootView);
        requireView(2131362224, rootView);
        requireView(2131362225, rootView);
        requireView(2131362226, rootView);
        TextView inputText = requireView(2131362237, rootView);
        TextView contentText = requireView(2131362252, rootView);
        requireView(2131362265, rootView);
        MaterialCardView inputCard = requireView(2131362502, rootView);
        requireView(2131362564, rootView);
        RelativeLayout detailContentLayout = requireView(2131362592, rootView);
        RelativeLayout detailMoreLayout = requireView(2131362593, rootView);
        LinearLayout detailCommentLayout = requireView(2131362594, rootView);
        ExpandTextView detailContentText = requireView(2131362595, rootView);
        ScrollView detailScrollView = requireView(2131362596, rootView);
        RelativeLayout detailMask = requireView(2131362598, rootView);
        RelativeLayout detailTopLayout = requireView(2131362599, rootView);
        ImageView detailClose = requireView(2131362600, rootView);
        TextView detailLikeCount = requireView(2131362601, rootView);
        LinearLayout detailPageLayout = requireView(2131362602, rootView);
        ImageView detailMoreIcon = requireView(2131362603, rootView);
        LinearLayout detailActionLayout = requireView(2131362604, rootView);
        TextView detailReplyCount = requireView(2131362605, rootView);
        LinearLayout detailShareLayout = requireView(2131362606, rootView);
        ImageView detailLikeIcon = requireView(2131362607, rootView);
        LinearLayout detailReplyLayout = requireView(2131362608, rootView);
        TextView detailPageTotal = requireView(2131362609, rootView);
        ShapeableImageView detailAvatar = requireView(2131362611, rootView);
        TextView detailName = requireView(2131362612, rootView);
        requireView(R.id.image_watcher, rootView);
        CardView followCard = requireView(2131362640, rootView);
        RelativeLayout followLayout = requireView(2131362642, rootView);
        RelativeLayout followedLayout = requireView(2131362643, rootView);
        ImageView moreIcon = requireView(2131362716, rootView);
        TextView likeCount = requireView(2131362724, rootView);
        requireView(2131362777, rootView);
        requireView(2131362799, rootView);
        ShapeableImageView myAvatar = requireView(2131362884, rootView);
        NineGridView imageGrid = requireView(2131362913, rootView);
        NestedScrollView scrollView = requireView(2131362917, rootView);
        TextView titleText = requireView(2131362934, rootView);
        TextView plateName = requireView(2131362981, rootView);
        View divider = requireView(2131363016, rootView);
        RelativeLayout plateLayout = requireView(2131363018, rootView);
        TextView plateHeat = requireView(2131363030, rootView);
        ImageView plateIcon = requireView(2131363031, rootView);
        MaterialCardView plateCard = requireView(2131363022, rootView);
        TextView commentTitle = requireView(2131363043, rootView);
        ShimmerRecyclerView commentList = requireView(2131363060, rootView);
        TextView commentCount = requireView(2131363062, rootView);
        ImageView commentIcon = requireView(2131363067, rootView);
        LinearLayout likeLayout = requireView(2131363071, rootView);
        ImageView likeIcon = requireView(2131363072, rootView);
        View gradientView = requireView(2131363079, rootView);
        SmartRefreshLayout commentRefresh = requireView(2131363126, rootView);
        LinearLayout expireLayout = requireView(2131363205, rootView);
        TextView expireText = requireView(2131363207, rootView);
        requireView(2131363281, rootView);
        MaterialCardView sendCard = requireView(2131363282, rootView);
        requireView(2131363284, rootView);
        requireView(2131363293, rootView);
        TextView timeText = requireView(2131363462, rootView);
        requireView(2131363510, rootView);
        requireView(2131363513, rootView);
        ShapeableImageView avatar = requireView(2131363820, rootView);
        TextView nameText = requireView(2131363823, rootView);
        requireView(2131363845, rootView);
        ImageView vipIcon = requireView(2131363880, rootView);
        // The constructor takes the views by position, so adding or moving a view means changing
        // this argument list in step with DetailBinding.
        binding = new DetailBinding((RelativeLayout) rootView, topBar, inputActions, inputLayout, contentCard,
                inputText, contentText, inputCard, detailContentLayout, detailMoreLayout, detailCommentLayout,
                detailContentText, detailScrollView, detailMask, detailTopLayout, detailClose, detailLikeCount,
                detailPageLayout, detailMoreIcon, detailActionLayout, detailReplyCount, detailShareLayout,
                detailLikeIcon, detailReplyLayout, detailPageTotal, detailAvatar, detailName, followCard,
                followLayout, followedLayout, moreIcon, likeCount, myAvatar, imageGrid, scrollView, titleText,
                plateName, divider, plateLayout, plateHeat, plateIcon, plateCard, commentTitle, commentList,
                commentCount, commentIcon, likeLayout, likeIcon, gradientView, commentRefresh, expireLayout,
                expireText, sendCard, timeText, avatar, nameText, vipIcon);
        // The content view has to be attached before findViewById below, because the activity
        // lookup searches only the attached hierarchy.
        setContentView(binding.root);
        // Registered here and removed in onDestroy, so the user manager stops referencing this
        // screen once it is gone.
        UserManager.addListener(userListener);

        // A missing int extra reads as 0 and a missing boolean as false; praiseType stays null
        // when absent.
        var intent = getIntent();
        focusCommentId = intent.getIntExtra("focus_comment_id", 0);
        openCommentDetail = intent.getBooleanExtra("open_comment_detail", false);
        topCommentId = intent.getIntExtra("top_comment_id", 0);
        detailFocusCommentId = intent.getIntExtra("detail_focus_comment_id", 0);
        groupCommentId = intent.getIntExtra("group_comment_id", 0);
        showPraiseSheet = intent.getBooleanExtra("show_praise_sheet", false);
        praiseType = intent.getStringExtra("praise_type");
        praiseTargetId = intent.getIntExtra("praise_target_id", 0);

        // 适应边缘UI，使内容延伸到状态栏
        AppUtils.setMargins(binding.topBar, 0, AppUtils.getStatusBarHeight(binding.root.getContext()), 0, INITIAL_ZERO);

        // DallaRa

        dallaRa = findViewById(R.id.image_watcher);
        dallaRa.setOnPictureLongPressListener(new PostDetailListener(this, 11));
        // With this activity as the viewer's loader, every picture the viewer shows is fetched
        // through loadImage below.
        dallaRa.setLoader(this);
        dallaRa.setIndexProvider(null);
        // The gradient runs top to bottom from c3 through four c2 stops back to c3, so the middle
        // stays flat and only the two ends blend.
        AppUtils.setGradientBackground(binding.gradientView,
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{
                        getColor(R.color.c3),
                        getColor(R.color.c2),
                        getColor(R.color.c2),
                        getColor(R.color.c2),
                        getColor(R.color.c2),
                        getColor(R.color.c3)
                }
        );
        dallaRa.setOnStateChangedListener(new PostDetailCallbacks(this, 7));
        dallaRa.initialize();
        dallaRa.setOnLiveModeChangedListener(new PostDetailListener(this, 1));

        // 初始化
        post = getIntent().getParcelableExtra("shequPost");
        // Kept in a field for later decoding in bindComment and for building the upload body in
        // uploadMediaSign.
        gson = new Gson();
        // The post extra must be present, since post is dereferenced here with no check.
        User user = (User) gson.fromJson(post.getUser(), new UserTypeToken().getType());
        User currentUser = new UserManager(binding.root.getContext()).loadUser();

        // 加载用户头像和名称
        ((RequestBuilder) Glide.with(this).load(user.getHeadimg()).override(100, 100)).into(binding.avatar);
        // Avatar and name share one listener, so a tap on either runs the same action.
        PostDetailUserClickListener userClickListener = new PostDetailUserClickListener(this, user, 0);
        binding.avatar.setOnClickListener(userClickListener);
        binding.nameText.setOnClickListener(userClickListener);
        com.xiaomi.push.service.I0_2.y(currentUser, Glide.with(this), 100, 100).into(binding.myAvatar);
        RemarkCache.bindRemark(this, binding.nameText, user.getId(), user.getName());
        // A non-VIP author's badge is GONE, so it takes no space in the row.
        binding.vipIcon.setVisibility(user.isVip() ? View.VISIBLE : View.GONE);
        binding.vipIcon.setOnClickListener(new PostDetailClickListener(this, 5));

        // 版块标签设置
        ShequPlate plate = (ShequPlate) gson.fromJson(post.getPlate(), new PlateTypeToken().getType());
        binding.plateName.setText(plate.getName());
        // A board with no heat still gets the bare label; see updatePlateHeat.
        updatePlateHeat(plate);
        // The tag area, card, name and icon share one listener, so a tap anywhere on the board tag
        // acts the same.
        ActionClickListener3 plateClickListener = new ActionClickListener3(this, plate, 3);
        binding.plateLayout.setOnClickListener(plateClickListener);
        binding.plateCard.setOnClickListener(plateClickListener);
        binding.plateName.setOnClickListener(plateClickListener);
        binding.plateIcon.setOnClickListener(plateClickListener);

        // 设置内容与图片
        binding.timeText.setText(AppUtils.formatTimeAndIp(post.getTime(), user.getIp()));
        binding.contentText.setText(post.getContent());
        binding.likeCount.setText(AppUtils.formatCount(post.getLike()));
        PostActionBinder.updateLikeView(binding.likeIcon, binding.likeCount, post, false);
        binding.likeLayout.setOnClickListener(new PostDetailClickListener(this, 6));
        // Badge and title both come from the post's posts field; decrementCommentCount later
        // rewrites both from that same field.
        binding.commentCount.setText(AppUtils.formatCount(post.getPosts()));
        binding.commentTitle.setText(getString(R.string.comments_count1) + AppUtils.formatCount(post.getPosts()));
        AppUtils.bindExpireTime(binding.root.getContext(), user.getEtime(), binding.expireText, binding.expireLayout);
        binding.commentIcon.setOnClickListener(new PostDetailClickListener(this, 7));
        binding.moreIcon.setOnClickListener(new PostDetailClickListener(this, 8));

        // 图片加载
        if (post.getFiles() > 0) {
            binding.imageGrid.setVisibility(View.VISIBLE);
            binding.imageGrid.setOnImageClickListener(new PostDetailListener(this, 0));
            binding.imageGrid.setAdapter(new PostImageAdapter(this, requestBuilder, imageCache, post.getFile_list_uri()));
        } else {
            binding.imageGrid.setVisibility(View.GONE);
        }

        // 关注
        if (String.valueOf(currentUser.getId()).equals(String.valueOf(user.getId()))) {
            binding.followCard.setVisibility(View.GONE);
            binding.followCard.setOnClickListener(null);
        } else {
            binding.followCard.setVisibility(View.VISIBLE);
            // The initial follow state comes from the decoded author's isattention flag.
            updateAttentionButton(user.isIsattention());
            binding.followCard.setOnClickListener(new PostDetailUserClickListener(this, user, 1));
        }

        // 版块头像
        ((RequestBuilder) Glide.with(this).load(plate.getHeadImg()).override(100, 100)).into(binding.plateIcon);

        // 数据加载
        if (post != null && post.getId() != null) {
            var currentUser_ = new UserManager(this).loadUser();
            if (currentUser_ != null && currentUser_.getU_token() != null) {
                // Signed fields are u_token, id and timestamp; the resulting sign is passed to the
                // body builder and also sent as the sign header.
                HashMap<String, Object> criteria = new HashMap<>();
                criteria.put("u_token", currentUser_.getU_token());
                criteria.put("id", post.getId());
                criteria.put("timestamp", AppUtils.getTimestamp());
                String sign = AppUtils.createSign(criteria);
                ApiCallback requestHandler = ApiCallback.postJson(AppUtils.buildRequestBody(sign, criteria));
                // The callback's target is the OkHttp request builder, so URL and header have to
                // be set on it before enqueue.
                Request.Builder request = (Request.Builder) requestHandler.target;
                request.url("https://api.forum-app.example/shequ/postdetail");
                request.addHeader("sign", sign);
                requestHandler.enqueue(new PostDetailCallbacks(this, 1));
            }
        }

        // 评论（首次加载）
        loadComments(post.getId(), binding.commentList, binding.refreshLayout);
        // The pull and load-more listeners are attached only after the first comment page request
        // has been enqueued.
        SmartRefreshLayout refreshLayout = binding.refreshLayout;
        refreshLayout.setOnRefreshListener(new PostDetailCallbacks(this, 8));
        refreshLayout.setOnLoadMoreListener(new PostDetailCallbacks(this, 9));

        SearchPanel.dismissDialog();

        // The input row and the card top share the same listener action.
        binding.inputLayout.setOnClickListener(new PostDetailClickListener(this, 2));
        binding.cardTop.setOnClickListener(new PostDetailClickListener(this, 2));
        binding.inputCard.setOnClickListener(new PostDetailClickListener(this, 3));
        binding.sendCard.setOnClickListener(new PostDetailClickListener(this, 4));
        getOnBackPressedDispatcher().addCallback(this, new androidx.fragment.app.W_2(this, 3));
        binding.detailMask.setOnClickListener(new PostDetailClickListener(this, 0));
        binding.detailClose.setOnClickListener(new PostDetailClickListener(this, 1));
    }

    /*查找必需的子视图，缺失时抛出异常*/
    @SuppressWarnings("unchecked")
    private static <T extends View> T requireView(int id, View root) {
        // The cast below is unchecked: a view of another type than the caller's variable fails
        // with ClassCastException at the call site, not inside this method.
        View found = ViewFinder.findChildViewById(id, root);
        if (found == null) {
            // Throwing here rather than returning null makes a layout missing a required view fail
            // during onCreate, naming the view's resource.
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
        }
        return (T) found;
    }

    /**
     * Requests one comment page for postId at the current pageIndex and hands the reply, with the
     * list and refresh layout, to ResponseHandler. The focus id follows a priority: focusCommentId
     * if positive, else topCommentId when openCommentDetail is set, else none; for example
     * focusCommentId 0, openCommentDetail true and topCommentId 42 send focus_id 42. The stored
     * user is loaded on every call and must exist.
     */
    public final void loadComments(int postId, ShimmerRecyclerView recyclerView, SmartRefreshLayout pullToRefreshLayout) {
        var currentUser = new UserManager(this).loadUser();
        HashMap<String, Object> criteria = new HashMap<>();
        criteria.put("u_token", currentUser.getU_token());
        criteria.put("p_id", postId);
        criteria.put("page", pageIndex);
        int focusId = focusCommentId > INITIAL_ZERO ? focusCommentId : openCommentDetail ? topCommentId : INITIAL_ZERO;
        if (focusId > INITIAL_ZERO) {
            // With no target, focus_id is left out of the request rather than sent as 0.
            criteria.put("focus_id", focusId);
        }
        String sign = com.xiaomi.push.service.I0_2.r("timestamp", criteria, criteria);
        var requestHandler = ApiCallback.postJson(AppUtils.buildRequestBody(sign, criteria));
        Request.Builder request = (Request.Builder) requestHandler.target;
        request.url("https://api.forum-app.example/shequ/comment");
        request.addHeader("sign", sign);
        requestHandler.enqueue(new ResponseHandler(this, recyclerView, pullToRefreshLayout, 0));
    }

    /**
     * Shows the loading dialog, collects the width and height of each image in
     * ImagePickerSheet.selectedImages, and passes them with the selection to OssUploader;
     * ForumResponseHandler then gets the signature, comment list, text and file count for the next
     * step. The selection must hold Image items, since it is cast to ArrayList<Image>.
     */
    public static void uploadMediaSign(PostDetailActivity ctx, ShimmerRecyclerView simpleRefreshablePagingRecycler, String str, int fileCount) {
        // 显示加载状态
        CardDialog.showLoadingDialog(ctx.binding.root.getContext());

        User loadUser = new UserManager(ctx.binding.root.getContext()).loadUser();

        ArrayList<HashMap<String, Object>> mediaList = new ArrayList<>();
        var iterator = ((ArrayList<Image>) ImagePickerSheet.selectedImages).iterator();

        // mediaList follows the selection order with one entry per picked image; an empty
        // selection sends an empty list.
        while (iterator.hasNext()) {
            Image imgData = iterator.next();
            HashMap<String, Object> mediaInfo = new HashMap<>();
            mediaInfo.put("width", imgData.getWidth());
            mediaInfo.put("height", imgData.getHeight());
            mediaList.add(mediaInfo);
        }

        // 创建请求参数
        HashMap<String, Object> requestParams = new HashMap<>();
        requestParams.put("u_token", loadUser.getU_token());
        requestParams.put("timestamp", AppUtils.getTimestamp());
        String signature = AppUtils.createSign(requestParams);

        // 创建完整请求体
        HashMap<String, Object> requestBody = new HashMap<>();
        requestBody.put("u_token", loadUser.getU_token());
        // The body reuses the timestamp that was signed, so body and signature carry the same
        // value.
        requestBody.put("timestamp", requestParams.get("timestamp"));
        // media is nested as a JSON string inside the JSON body, not as a JSON array.
        requestBody.put("media", ctx.gson.toJson(mediaList));
        requestBody.put("sign", signature);

        // 序列化请求体
        String requestJson = ctx.gson.toJson(requestBody);

        // 调用API获取上传签名
        OssUploader.enqueueUpload(null, new ForumResponseHandler(ctx, signature, simpleRefreshablePagingRecycler, str, fileCount), requestJson, signature, ImagePickerSheet.selectedImages);
    }

    /**
     * Posts a comment on ctx.post with text, file count and file list, and hands the reply to
     * ForumResponseHandler together with parentId, the file list, the comment list view (the
     * parameter named pullToRefreshLayout) and the current user. parentId is sent as top_p_id.
     */
    public static void submitComment(PostDetailActivity ctx, ShimmerRecyclerView pullToRefreshLayout, String commentText, int fileCount, String fileList, int parentId) {

        //加载状态
        CardDialog.showLoadingDialog(ctx.binding.root.getContext());

        User currentUser = new UserManager(ctx.binding.root.getContext()).loadUser();
        HashMap<String, Object> params = new HashMap<>();
        params.put("u_token", currentUser.getU_token());
        params.put("p_id", ctx.post.getId());
        params.put("content", commentText);
        // A reply names the top comment it belongs to; target_p_id stays 0 (reply to that comment itself).
        params.put("top_p_id", parentId);
        params.put("target_p_id", 0);
        params.put("files", fileCount);
        params.put("file_list", fileList);

        //上传时间戳
        params.put("timestamp", AppUtils.getTimestamp());
        // timestamp is added before signing so that it falls under the signature along with every
        // other body field.
        String signature = AppUtils.createSign(params);
        ApiCallback requestHandler = ApiCallback.postJson(AppUtils.buildRequestBody(signature, params));
        Request.Builder request = (Request.Builder) requestHandler.target;
        request.url("https://api.forum-app.example/shequ/issuecomment");
        request.addHeader("sign", signature);

        /* 响应逻辑 */
        requestHandler.enqueue(new ForumResponseHandler(ctx, parentId, fileList, pullToRefreshLayout, currentUser));
    }

    /**
     * Mirrors a draft into the input bar: a count above 0 shows the trimmed text with the send
     * button in place of the input actions, while 0 or less restores the placeholder string and
     * the actions. commentText is read only in the first case, so it may be null when the count is
     * 0.
     */
    public static void updateContentView(PostDetailActivity screen, String commentText, int commentCount) {
        if (commentCount > 0) {
            screen.binding.inputText.setText(commentText.trim());
            screen.binding.sendCard.setVisibility(View.VISIBLE);
            screen.binding.inputActions.setVisibility(View.GONE);
        } else {
            screen.binding.inputText.setText(screen.getString(R.string.empty_view_information));
            screen.binding.sendCard.setVisibility(View.GONE);
            screen.binding.inputActions.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Splits a comma-separated string into URIs, trimming each piece and dropping blank ones;
     * null, blank input or the literal text "null" yield an empty list. For example " a , ,b "
     * yields [a, b].
     */
    public static ArrayList<Uri> parseUriList(String serializedUris) {
        ArrayList<Uri> uriList = new ArrayList<>();

        if (serializedUris == null) {
            return uriList;
        }

        String trimmedInput = serializedUris.trim();
        if (trimmedInput.isEmpty() || "null".equals(trimmedInput)) {
            return uriList;
        }

        // Without a comma the whole trimmed string becomes a single URI.
        if (trimmedInput.contains(",")) {
            String[] segments = trimmedInput.split(",");
            for (String segment : segments) {
                String trimmedSegment = segment.trim();
                if (!trimmedSegment.isEmpty()) {
                    uriList.add(Uri.parse(trimmedSegment));
                }
            }
            return uriList;
        }

        uriList.add(Uri.parse(trimmedInput));
        return uriList;
    }

    @Override
    public final void loadImage(Context context, Uri primaryUri, SecretToggleCallback secondaryUriFlag) {
        var resourceRequest = Glide.with(context).load(primaryUri);
        resourceRequest.into(new SplashTarget(secondaryUriFlag));
    }

    @Override
    public final void onDestroy() {
        // Pairs with addListener in onCreate.
        UserManager.removeListener(userListener);
        // praiseDialog lives in a static field. It is dismissed and cleared here so the field
        // stops holding a dialog built on this activity; a screen that built none leaves the
        // sheet another post's screen still shows alone.
        if (praiseSheetShown) {
            if (AppUtils.praiseDialog != null && AppUtils.praiseDialog.isShowing()) {
                AppUtils.praiseDialog.dismiss();
            }
            AppUtils.praiseDialog = null;
        }
        super.onDestroy();
    }

    /**
     * Fills the comment detail panel for one comment: commenter avatar and name, image page total,
     * expandable text, like and reply counts, and listeners for more, reply, comment and share.
     * The image count prefers the size of the URI list, then the files count, then 0.
     */
    public final void bindComment(Context ctx, ShequPostPl postData) {
        User commenterInfo = (User) gson.fromJson(postData.getUser(), new UserTypeToken().getType());
        int totalImages;

        if (postData.getFile_list_uri() != null) {
            totalImages = postData.getFile_list_uri().size();
        } else {
            totalImages = postData.getFiles() != null ? postData.getFiles() : 0;
        }

        com.xiaomi.push.service.I0_2.y(commenterInfo, Glide.with(ctx), 100, 100).into(binding.detailAvatar);
        RemarkCache.bindRemark(ctx, binding.detailName, commenterInfo.getId(), commenterInfo.getName());
        AppUtils.bindUser(ctx, commenterInfo, binding.detailAvatar, binding.detailName);

        // The page indicator is hidden only when the count is exactly 1; for example 3 images show
        // "/3".
        binding.detailPageLayout.setVisibility(totalImages == 1 ? View.GONE : View.VISIBLE);
        binding.detailPageTotal.setText("/" + totalImages);

        AppUtils.bindContent(binding.detailScrollView, binding.detailContentText, binding.detailContentLayout, binding.detailMoreLayout, postData.getContent());

        binding.detailLikeCount.setText(String.valueOf(postData.getLike()));
        binding.detailReplyCount.setText(String.valueOf(postData.getSonCommentCount()));

        // Each listener captures this comment, so showing a different comment means calling
        // bindComment again.
        binding.detailMoreIcon.setOnClickListener(new PostDetailCommentClickListener(this, postData, 0));
        binding.detailReplyLayout.setOnClickListener(new PostDetailCommentClickListener(this, postData, 1));
        binding.detailCommentLayout.setOnClickListener(new PostDetailCommentClickListener(this, postData, 2));

        PostActionBinder.updatePlLikeView(binding.detailLikeIcon, binding.detailLikeCount, postData, false, true);

        binding.detailShareLayout.setOnClickListener(new ClickDispatcher2(this, ctx, postData, 12));
    }

    /**
     * Followed shows a c7 card with the followed layout; not followed shows a c6 card with the
     * follow layout, so exactly one of the two layouts is visible after each call.
     */
    public final void updateAttentionButton(boolean isAttention) {
        if (isAttention) {
            binding.followCard.setCardBackgroundColor(getColor(R.color.c7));
            binding.followedLayout.setVisibility(View.VISIBLE);
            binding.followLayout.setVisibility(View.GONE);
        } else {
            binding.followCard.setCardBackgroundColor(getColor(R.color.c6));
            binding.followedLayout.setVisibility(View.GONE);
            binding.followLayout.setVisibility(View.VISIBLE);
        }
    }

    /*更新热度*/
    public final void updatePlateHeat(com.galderix.kit.bean.ShequPlate plate) {
        // A null plate leaves the label as it is.
        if (plate == null) {
            return;
        }
        // A null heat shows just 热度; a heat of 128 shows 热度 128.
        binding.plateHeat.setText(plate.getHeat() == null ? "热度" : "热度 " + plate.getHeat());
    }

    /*评论数减一并刷新显示*/
    public final void decrementCommentCount() {
        // Clamps at 0: null or 0 becomes 0 and 5 becomes 4; the post field, badge and title are
        // all rewritten so they agree.
        Integer posts = post.getPosts();
        int count = posts != null && posts > 0 ? posts - 1 : 0;
        post.setPosts(count);
        binding.commentCount.setText(AppUtils.formatCount((long) count));
        binding.commentTitle.setText(getString(R.string.comments_count1) + AppUtils.formatCount((long) count));
    }

    /*移除指定评论，并关闭正在显示的大图*/
    public final void removeComment(int commentId) {
        // Removes only the first comment whose id matches, notifies the adapter at that index and
        // lowers the count once; with no match the list and count stay unchanged.
        for (int index = 0; index < comments.size(); index++) {
            ShequPostPl comment = comments.get(index);
            if (comment.getId() != null && comment.getId() == commentId) {
                comments.remove(index);
                if (binding.commentList.getAdapter() != null) {
                    binding.commentList.getAdapter().notifyItemRemoved(index);
                }
                decrementCommentCount();
                break;
            }
        }
        // The image viewer is closed whenever it is visible, whether or not a comment matched.
        if (dallaRa != null && dallaRa.getVisibility() == View.VISIBLE) {
            dallaRa.close();
        }
    }

    /**
     * Opens the like-list bottom sheet at most once per screen, and only when the intent asked for
     * it with a positive target id; returns whether it opened. The dialog lives in the static
     * AppUtils.praiseDialog, so a sheet another screen still shows is dismissed first.
     */
    public final boolean showPraiseDialog() {
        if (praiseSheetShown || !showPraiseSheet || praiseTargetId <= 0) {
            return false;
        }
        // Set before any setup, so every later call returns false even if a step below throws.
        praiseSheetShown = true;
        var type = praiseType;
        if (AppUtils.praiseDialog != null && AppUtils.praiseDialog.isShowing()) {
            AppUtils.praiseDialog.dismiss();
        }
        AppUtils.praiseDialog = new BottomSheetDialog(this, R.style.DialogTheme4);
        // Integer two thirds of the screen height, for example 2400 gives 1600; it serves as both
        // content height and peek height.
        int height = AppUtils.getScreenHeight(this) * 2 / 3;
        LinearLayout contentView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.droplike, null);
        // -1 is MATCH_PARENT, so the content spans the sheet's full width.
        contentView.setLayoutParams(new LinearLayout.LayoutParams(-1, height));

        AppUtils.praiseDialog.setContentView(contentView);
        AppUtils.praiseDialog.setCancelable(true);
        AppUtils.praiseDialog.setCanceledOnTouchOutside(true);
        AppUtils.praiseDialog.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
        AppUtils.praiseDialog.getBehavior().setPeekHeight(height);

        TextView titleText = AppUtils.praiseDialog.findViewById(R.id.likedrop_title);
        TextView subtitleText = AppUtils.praiseDialog.findViewById(R.id.com_num);
        if (titleText != null) {
            // Only the type "comment" selects the comment title; any other value, null included,
            // selects the post title.
            titleText.setText("comment".equals(type) ? "评论点赞" : "帖子点赞");
        }
        if (subtitleText != null) {
            subtitleText.setText("id:" + praiseTargetId);
        }

        ShimmerRecyclerView recyclerView = AppUtils.praiseDialog.findViewById(R.id.likedrop_listview);
        TextView emptyView = AppUtils.praiseDialog.findViewById(R.id.comment_emptyview);
        AppUtils.praiseRefreshLayout = AppUtils.praiseDialog.findViewById(R.id.likedrop_refreshLayout);

        // Views found inside the sheet may be null; each is set up only when present, yet the
        // loaders below still receive them as found.
        if (recyclerView != null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
            recyclerView.showShimmerAdapter();
        }
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
        SmartRefreshLayout refreshLayout = AppUtils.praiseRefreshLayout;
        if (refreshLayout != null) {
            refreshLayout.setOnLoadMoreListener(new FriendSearchCallback(this, type, praiseTargetId, recyclerView, emptyView));
        }

        AppUtils.praiseDialog.setOnDismissListener(new DismissListener(1));
        // Page and list are reset before the sheet shows, so a previous sheet's pages do not carry
        // over.
        AppUtils.praisePage = 1;
        AppUtils.praiseList = new ArrayList<>();
        AppUtils.praiseDialog.show();
        // The first page loads after show; later pages come from the load-more listener attached
        // above.
        AppUtils.loadPraiseList(this, type, praiseTargetId, recyclerView, emptyView);
        return true;
    }

    public int pendingCount = 0;

    /**
     * Zero used as the no-target threshold for comment ids and as the top bar's bottom margin.
     */
    public static final int INITIAL_ZERO = 0;
}
