/*
 * Shows one feedback post with its author, status progress, images and paged comments, and lets
 * the signed-in user reply. onCreate binds the required views through requireChild, reads the post
 * from the launching intent, and checks for a stored user. It then calls fillDetails to render the
 * post before it sends a signed detail request and asks for the first page of comments through
 * loadComments. Every request follows the same pattern: a parameter map with the user token and a
 * timestamp is signed with AppUtils.createSign, and the sign is passed to the body builder and set
 * as a header. The binding, gson and dallaRa fields are set in onCreate, and fillDetails,
 * parseUser, createAdapter and uploadImages all depend on them.
 */
package com.galderix.kit.ui.helpfeedback;

import common.CardDialog;

import com.bumptech.glide.Glide;

import okhttp3.Request;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;

import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.gson.Gson;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.xiaomi.push.service.I0_2;
import com.galderix.kit.adapter.ActionClickListener3;
import com.galderix.kit.adapter.FeedbackPlListAdapter;
import com.galderix.kit.adapter.PostImageAdapter;
import com.galderix.kit.base.BaseActivity;
import com.galderix.kit.base.ExpandTextView;
import com.galderix.kit.bean.FeedbackPost;
import com.galderix.kit.bean.Image;
import com.galderix.kit.bean.User;
import com.galderix.kit.dallara.DallaRa;
import com.galderix.kit.utils.ApiCallback;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.FeedbackPraiseUtils;
import com.galderix.kit.utils.ImagePickerSheet;
import com.galderix.kit.utils.OssUploader;
import com.galderix.kit.utils.RemarkCache;
import com.galderix.kit.utils.UserManager;
import com.galderix.kit.widget.NineGridView;
import app.color.ActionRunnable;
import app.dallara.callbacks.ImageLoader;
import app.dallara.callbacks.SecretToggleCallback;
import app.screens.PostDetailViews;
import app.screens.SearchPanel;
import app.json.editor.CallbackDispatcher;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import text.StringUtils;
import splash.SplashTarget;
import views.ViewLookup;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

@SuppressLint("SetTextI18n")
public class FeedbackDetailsActivity extends BaseActivity implements ImageLoader {
    public static final int ZERO = 0;

    /**
     * Set in onCreate from the inflated layout; every method that touches the UI reads its views
     * through this object.
     */
    public PostDetailViews binding;
    /**
     * Post taken from the "feedbackPost" intent extra; onCreate finishes the activity when it is
     * missing, so the other methods treat it as non-null. fillDetails also stores parsed file URIs
     * back into it.
     */
    public FeedbackPost feedbackPost;
    /**
     * Created in onCreate after the login check; parseUser and uploadImages both need it, so they
     * cannot run earlier.
     */
    public Gson gson;
    /**
     * Found by id in onCreate and given this activity as its image loader; the back-press callback
     * asks it first.
     */
    public DallaRa dallaRa;
    /**
     * Passed as the data list to FeedbackPlListAdapter in createAdapter.
     */
    public ArrayList imageList;
    /**
     * Shared Glide options passed, together with the cross-fade transition below, to the
     * PostImageAdapter built in fillDetails.
     */
    public final RequestOptions requestOptions = new RequestOptions();
    public final DrawableTransitionOptions imagePool = DrawableTransitionOptions.withCrossFade();
    /**
     * Sent as the "page" parameter by loadComments; it starts at 1.
     */
    public int page = 1;
    public int replyTarget = 0;

    /**
     * Splits a comma-separated string into Uri objects, trimming each piece and skipping blank
     * ones; null or blank input gives an empty list rather than null. Example: " a.jpg, ,b.jpg "
     * is trimmed, split into "a.jpg", " " and "b.jpg", and yields two URIs because the blank
     * middle piece is dropped. A single value with no comma becomes one URI.
     */
    public static ArrayList parseUriList(String urisRaw) {
        ArrayList uris = new ArrayList();
        if (urisRaw != null) {
            String trimmed = urisRaw.trim();
            if (trimmed.contains(",")) {
                String[] parts = trimmed.split(",");
                for (String part : parts) {
                    if (!part.trim().isEmpty()) {
                        uris.add(Uri.parse(part.trim()));
                    }
                }
            } else if (!trimmed.isEmpty()) {
                uris.add(Uri.parse(trimmed));
            }
        }
        return uris;
    }

    /**
     * Glide loads the URI into a SplashTarget that wraps the callback, so dallaRa receives the
     * image asynchronously; onCreate registers this activity as dallaRa's loader.
     */
    @Override
    public final void loadImage(Context context, Uri uri, SecretToggleCallback secretToggleCallback) {
        Glide.with(context).load(uri).into(new SplashTarget(secretToggleCallback));
    }

    /**
     * Renders the post held in feedbackPost onto the bound views without any network call. It
     * needs binding and gson, through parseUser, so it can only run after onCreate has set them.
     * Each optional field falls back to zero, empty text or a hidden view when it is null.
     */
    public final void fillDetails() {
        User user = parseUser(feedbackPost.getUser());

        I0_2.y(user, Glide.with(this), 100, 100).into(binding.promoImage);

        // One listener instance serves both the avatar and the name, so tapping either one
        // triggers the same action for this author.
        ActionClickListener3 clickListener3 = new ActionClickListener3(this, user, 9);
        binding.promoImage.setOnClickListener(clickListener3);
        binding.promoLink.setOnClickListener(clickListener3);
        RemarkCache.bindRemark(this, binding.promoLink, user.getId(), user.getName());

        binding.typeText.setText(I0_2.h(I0_2.b(feedbackPost.getType())));

        //判断时间戳为null
        String time = feedbackPost.getTime() == null ? "" : new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(feedbackPost.getTime() * 1000L));
        int view = feedbackPost.getViews() == null ? 0 : feedbackPost.getViews();
        // The time is stored in seconds and multiplied by 1000 because Date expects milliseconds.
        // With a null time and null views the line reads " · 0浏览".
        String v = time + " · " + view + "浏览";
        binding.promoBody.setText(v);

        String content = feedbackPost.getContent();
        // Content that is null or only whitespace hides the view instead of leaving an empty
        // block.
        if (content == null || content.trim().isEmpty()) {
            binding.contentText.setVisibility(View.GONE);
        } else {
            binding.contentText.setVisibility(View.VISIBLE);
            binding.contentText.setText(content);
        }

        // The grid needs both the reported file count and a non-empty URI list; either one alone
        // is not enough.
        int imageNum = feedbackPost.getFiles() == null ? 0 : feedbackPost.getFiles();
        ArrayList fileUris = feedbackPost.getFile_list_uri();
        // Parsed URIs are written back into the post, so later calls reuse them instead of parsing
        // file_list again.
        if (fileUris == null || fileUris.isEmpty()) {
            fileUris = parseUriList(feedbackPost.getFile_list());
            feedbackPost.setFile_list_uri(fileUris);
        }
        // Example: files = 2 with a blank file_list yields no URIs, so the grid stays hidden.
        if (imageNum > 0 && !fileUris.isEmpty()) {
            binding.imageGrid.setVisibility(View.VISIBLE);
            // The click dispatcher and the adapter receive the same URI list, so tap positions
            // match the images shown.
            binding.imageGrid.setOnImageClickListener(new CallbackDispatcher(this, fileUris, 11));
            binding.imageGrid.setAdapter(new PostImageAdapter(this, requestOptions, imagePool, fileUris));
        } else {
            binding.imageGrid.setVisibility(View.GONE);
        }

        // The like count goes into timeText, then moreIcon and timeText are handed to
        // FeedbackPraiseUtils with the post so they reflect its like state.
        binding.timeText.setText(AppUtils.formatCount(feedbackPost.getLike()));
        FeedbackPraiseUtils.applyPostPraiseState(binding.moreIcon, binding.timeText, feedbackPost, false);
        binding.commentContainer.setOnClickListener(new FeedbackDetailsClickListener(this, 5));
        // A null comment count becomes 0 and fills two views; shareText prefixes it with a string
        // resource.
        int posts = feedbackPost.getPosts() == null ? 0 : feedbackPost.getPosts();
        binding.commentCount.setText(AppUtils.formatCount(posts));
        binding.shareText.setText(getString(2132017181) + AppUtils.formatCount(posts));


        final FeedbackPost feedback = feedbackPost;
        // The raw status is mapped once to an index that drives the status text, its colors, the
        // step line, the percentage and the deferred runnable below.
        final int statusIndex = I0_2.a(feedback.getStatus());
        binding.statusText.setText(I0_2.e(statusIndex));
        binding.statusText.setTextColor(getColor(I0_2.g(statusIndex)));
        // Status indices 1 to 4 have a step text; any other index leaves it empty.
        switch (statusIndex) {//状态追踪
            case 1:
                binding.promoTitle.setText("提交成功，进入待处理队列");
                break;
            case 2:
                binding.promoTitle.setText("工作人员正在查看、复现、评估你的问题 / 建议");
                break;
            case 3:
                binding.promoTitle.setText("问题修复 / 建议 处理完成");
                break;
            case 4:
                binding.promoTitle.setText("反馈处理完结（包含不采纳、无法复现等情况）");
                break;
            default:
                binding.promoTitle.setText("");
                break;
        }
        // The percentage text is the lookup result with "%" appended.
        binding.tipBody.setText(I0_2.f(statusIndex) + "%");
        binding.promoCard.setCardBackgroundColor(getColor(I0_2.c(statusIndex)));
        binding.bannerCard.setCardBackgroundColor(getColor(I0_2.g(statusIndex)));

        // Posted to promoCard's message queue, so the runnable runs later on the UI thread, after
        // fillDetails has returned.
        binding.promoCard.post(new ActionRunnable(this, statusIndex, 5));

        //展示状态关联内容
        String statusRemark = feedback.getStatus_remark();
        // The remark card checks the raw status (2 or 3), not the mapped index, and needs a
        // non-blank remark. The null check comes first because comparing a null Integer with == 2
        // would unbox it and throw.
        if (feedback.getStatus() != null && (feedback.getStatus() == 2 || feedback.getStatus() == 3) && statusRemark != null && !statusRemark.trim().isEmpty()) {
            binding.relatedCard.setVisibility(View.VISIBLE);
            binding.relatedTitle.setText(statusRemark);
            // A missing status_time leaves the meta line empty instead of formatting null.
            binding.relatedMeta.setText(feedback.getStatus_time() != null ? AppUtils.formatTime(feedback.getStatus_time()) : "");
        } else {
            binding.relatedCard.setVisibility(View.GONE);
        }

        binding.badgeIcon.setOnClickListener(new FeedbackDetailsClickListener(this, 6));
    }

    /**
     * Builds the comment adapter over imageList and dallaRa and wires three callbacks. They are
     * one class told apart by codes 1, 2 and 3, so reply and like taps are routed back to this
     * activity.
     */
    public final FeedbackPlListAdapter createAdapter() {
        FeedbackPlListAdapter adapter = new FeedbackPlListAdapter(this, imageList, dallaRa);
        adapter.replyListener = new FeedbackReplyCallback(this, 1);
        adapter.likeListener = new FeedbackReplyCallback(this, 2);
        // The adapter calls deleteListener for a tap on the comment text (the "more" action).
        adapter.deleteListener = new FeedbackReplyCallback(this, 3);
        return adapter;
    }

    /**
     * Requests one page of comments for this post using the current page field;
     * CommentListCallback gets the same list and refresh layout to handle the response. With no
     * stored user it finishes both refresh and load-more, passing true, so neither indicator keeps
     * spinning.
     */
    public final void loadComments(ShimmerRecyclerView commentList, SmartRefreshLayout refreshLayout) {
        User user = new UserManager(this).loadUser();
        if (user == null) {
            refreshLayout.finishRefresh(true);
            refreshLayout.finishLoadMore(true);
            return;
        }
        HashMap params = new HashMap<>();
        params.put("u_token", user.getU_token());
        params.put("p_id", feedbackPost.getId());
        params.put("page", page);
        params.put("timestamp", AppUtils.getTimestamp());
        // The sign covers exactly the entries in the map at this point, so a parameter added after
        // this line would be left out of the sign.
        String sign = AppUtils.createSign(params);
        ApiCallback request = ApiCallback.postJson(AppUtils.buildRequestBody(sign, params));
        // request.target holds the OkHttp Request.Builder; it is cast so the URL and sign header
        // can be set before enqueue.
        Request.Builder builder = (Request.Builder) request.target;
        builder.url("https://api.service.example/feedback/comment");
        builder.header("sign", sign);
        request.enqueue(new CommentListCallback(this, commentList, refreshLayout));
    }

    /**
     * Posts a reply with text, a file count and an already prepared file list; topId is turned
     * into the "top_p_id" and "target_p_id" entries by putParentIds. The loading dialog shown
     * first is dismissed here only in the missing-user branch; otherwise it is still open when the
     * request is enqueued.
     */
    public final void sendComment(ShimmerRecyclerView commentList, String content, int fileCount, String fileList, int topId) {
        CardDialog.showLoadingDialog(binding.rootLayout.getContext());
        User user = new UserManager(binding.rootLayout.getContext()).loadUser();
        if (user == null) {
            CardDialog.dismissLoading();
            AppUtils.showToast(this, "登录信息已失效，请重新登录");
            return;
        }
        HashMap params = new HashMap<>();
        params.put("u_token", user.getU_token());
        params.put("p_id", feedbackPost.getId());
        params.put("content", content);
        StringUtils.putParentIds(topId, params, "top_p_id", 0, "target_p_id");
        params.put("files", fileCount);
        params.put("file_list", fileList);
        params.put("timestamp", AppUtils.getTimestamp());
        String sign = AppUtils.createSign(params);
        ApiCallback request = ApiCallback.postJson(AppUtils.buildRequestBody(sign, params));
        Request.Builder builder = (Request.Builder) request.target;
        builder.url("https://api.service.example/feedback/issuecomment");
        builder.header("sign", sign);
        request.enqueue(new CommentPostCallback(this, topId, fileList, commentList, user));
    }

    /**
     * When count is above zero, shows the trimmed draft and the send button and hides the hint.
     * When count is zero or negative, it restores the placeholder string, hides send and shows the
     * hint. text is read only in the first branch, so it may be null when count is 0.
     */
    public final void updateDraft(int count, String text) {
        if (count > 0) {
            binding.draftText.setText(text.trim());
            binding.sendButton.setVisibility(View.VISIBLE);
            binding.draftHint.setVisibility(View.GONE);
        } else {
            binding.draftText.setText(getString(2132017487));
            binding.sendButton.setVisibility(View.GONE);
            binding.draftHint.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Parses the author JSON with the User type token. Gson returns null for null or empty input,
     * and that becomes an empty User, so fillDetails can call getId and getName without a null
     * check. Malformed JSON still throws from fromJson.
     */
    public final User parseUser(String userJson) {
        User user = (User) gson.fromJson(userJson, new FeedbackDetailsActivity$12().getType());
        return user == null ? new User() : user;
    }

    /** Finds a child view of the layout and fails with its resource name when it is missing. */
    private static View requireChild(View root, int id) {
        View child = ViewLookup.findChildById(id, root);
        // The resource name is looked up only on failure, so the message names the missing id.
        if (child == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(id)));
        }
        return child;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        AppUtils.setupStatusBar(this);
        View root = getLayoutInflater().inflate(2131558444, null, false);
        RelativeLayout titleBar = (RelativeLayout) requireChild(root, 2131361904);
        LinearLayout bottomBar = (LinearLayout) requireChild(root, 2131361985);
        // Views whose results are discarded are still required; if the layout lacks any of them,
        // requireChild throws a NullPointerException naming the id.
        requireChild(root, 2131361987);
        RelativeLayout inputPanel = (RelativeLayout) requireChild(root, 2131361988);
        requireChild(root, 2131362220);
        CardView commentInput = (CardView) requireChild(root, 2131362221);
        requireChild(root, 2131362224);
        requireChild(root, 2131362225);
        requireChild(root, 2131362226);
        TextView draftText = (TextView) requireChild(root, 2131362237);
        TextView contentText = (TextView) requireChild(root, 2131362252);
        requireChild(root, 2131362265);
        TextView typeText = (TextView) requireChild(root, 2131362438);
        MaterialCardView actionCard = (MaterialCardView) requireChild(root, 2131362502);
        requireChild(root, 2131362564);
        RelativeLayout headerLayout = (RelativeLayout) requireChild(root, 2131362592);
        RelativeLayout infoLayout = (RelativeLayout) requireChild(root, 2131362593);
        LinearLayout contentLayout = (LinearLayout) requireChild(root, 2131362594);
        ExpandTextView expandText = (ExpandTextView) requireChild(root, 2131362595);
        ScrollView scrollView = (ScrollView) requireChild(root, 2131362596);
        RelativeLayout backButton = (RelativeLayout) requireChild(root, 2131362598);
        RelativeLayout menuLayout = (RelativeLayout) requireChild(root, 2131362599);
        ImageView menuButton = (ImageView) requireChild(root, 2131362600);
        TextView titleText = (TextView) requireChild(root, 2131362601);
        LinearLayout statsLayout = (LinearLayout) requireChild(root, 2131362602);
        requireChild(root, 2131362603);
        LinearLayout actionLayout = (LinearLayout) requireChild(root, 2131362604);
        TextView actionText = (TextView) requireChild(root, 2131362605);
        LinearLayout footerLayout = (LinearLayout) requireChild(root, 2131362606);
        ImageView footerIcon = (ImageView) requireChild(root, 2131362607);
        requireChild(root, 2131362608);
        TextView footerText = (TextView) requireChild(root, 2131362609);
        ShapeableImageView headerAvatar = (ShapeableImageView) requireChild(root, 2131362611);
        TextView headerName = (TextView) requireChild(root, 2131362612);
        requireChild(root, 2131362615);
        requireChild(root, 2131362640);
        requireChild(root, 2131362642);
        requireChild(root, 2131362643);
        ImageView badgeIcon = (ImageView) requireChild(root, 2131362716);
        TextView badgeText = (TextView) requireChild(root, 2131362724);
        requireChild(root, 2131362799);
        ShapeableImageView myAvatar = (ShapeableImageView) requireChild(root, 2131362884);
        NineGridView imageGrid = (NineGridView) requireChild(root, 2131362913);
        NestedScrollView nestedScroll = (NestedScrollView) requireChild(root, 2131362917);
        TextView emptyText = (TextView) requireChild(root, 2131362934);
        MaterialCardView relatedCard = (MaterialCardView) requireChild(root, 2131362943);
        requireChild(root, 2131362944);
        requireChild(root, 2131362945);
        TextView relatedTitle = (TextView) requireChild(root, 2131362946);
        TextView relatedMeta = (TextView) requireChild(root, 2131362947);
        View divider = requireChild(root, 2131363016);
        TextView shareText = (TextView) requireChild(root, 2131363043);
        ShimmerRecyclerView commentList = (ShimmerRecyclerView) requireChild(root, 2131363060);
        TextView commentCount = (TextView) requireChild(root, 2131363062);
        LinearLayout commentContainer = (LinearLayout) requireChild(root, 2131363071);
        ImageView moreIcon = (ImageView) requireChild(root, 2131363072);
        View gradientView = requireChild(root, 2131363079);
        SmartRefreshLayout refreshLayout = (SmartRefreshLayout) requireChild(root, 2131363126);
        requireChild(root, 2131363281);
        MaterialCardView sendButton = (MaterialCardView) requireChild(root, 2131363282);
        requireChild(root, 2131363284);
        requireChild(root, 2131363293);
        TextView statusText = (TextView) requireChild(root, 2131363377);
        TextView tipBody = (TextView) requireChild(root, 2131363378);
        CardView bannerCard = (CardView) requireChild(root, 2131363379);
        CardView promoCard = (CardView) requireChild(root, 2131363380);
        TextView promoTitle = (TextView) requireChild(root, 2131363381);
        TextView promoBody = (TextView) requireChild(root, 2131363462);
        requireChild(root, 2131363510);
        requireChild(root, 2131363513);
        ShapeableImageView promoImage = (ShapeableImageView) requireChild(root, 2131363820);
        TextView promoLink = (TextView) requireChild(root, 2131363823);
        requireChild(root, 2131363845);
        // The inflated root is itself the RelativeLayout used as the binding's root and as the
        // content view.
        RelativeLayout rootLayout = (RelativeLayout) root;
        binding = new PostDetailViews(rootLayout, titleBar, bottomBar, inputPanel, commentInput, draftText,
                contentText, typeText, actionCard, headerLayout, infoLayout, contentLayout, expandText,
                scrollView, backButton, menuLayout, menuButton, titleText, statsLayout, actionLayout,
                actionText, footerLayout, footerIcon, footerText, headerAvatar, headerName, badgeIcon,
                badgeText, myAvatar, imageGrid, nestedScroll, emptyText, relatedCard, relatedTitle,
                relatedMeta, divider, shareText, commentList, commentCount, commentContainer, moreIcon,
                gradientView, refreshLayout, sendButton, statusText, tipBody, bannerCard, promoCard,
                promoTitle, promoBody, promoImage, promoLink);
        setContentView(rootLayout);

        feedbackPost = getIntent().getParcelableExtra("feedbackPost");
        if (feedbackPost == null) {
            finish();
            return;
        }
        User user = new UserManager(this).loadUser();
        if (user == null) {
            AppUtils.showToast(this, "请先登录");
            finish();
            return;
        }
        gson = new Gson();
        // Pushes the title bar down by the status bar height so it sits below the status bar.
        AppUtils.setMargins(binding.titleBar, 0, AppUtils.getStatusBarHeight(binding.rootLayout.getContext()), 0, 0);
        // Looked up after setContentView, so findViewById searches the layout set above; this id
        // was already required while binding.
        dallaRa = (DallaRa) findViewById(2131362615);
        dallaRa.setLoader(this);
        dallaRa.setIndexProvider(null);
        // Six colors, the first and last from one resource and the middle four from another, are
        // drawn top to bottom on gradientView.
        int[] colors = {
                getColor(2131100545),
                getColor(2131100550),
                getColor(2131100550),
                getColor(2131100550),
                getColor(2131100550),
                getColor(2131100545)
        };
        AppUtils.setGradientBackground(binding.gradientView, GradientDrawable.Orientation.TOP_BOTTOM, colors);
        // PostDetailCallback is one class used with different codes: 1 for dallaRa state changes,
        // 0 for the detail response, and 2 and 3 for refresh and load-more.
        dallaRa.setOnStateChangedListener(new PostDetailCallback(this, 1));
        I0_2.y(user, Glide.with(this), 100, 100).into(binding.myAvatar);
        // Renders from the intent's post right away, so the screen is filled before the detail
        // request answers.
        fillDetails();

        // The user is loaded again for the detail request; the response goes to PostDetailCallback
        // with code 0.
        User currentUser = new UserManager(this).loadUser();
        if (currentUser != null) {
            HashMap params = new HashMap<>();
            params.put("u_token", currentUser.getU_token());
            params.put("id", feedbackPost.getId());
            params.put("timestamp", AppUtils.getTimestamp());
            String sign = AppUtils.createSign(params);
            ApiCallback request = ApiCallback.postJson(AppUtils.buildRequestBody(sign, params));
            Request.Builder builder = (Request.Builder) request.target;
            builder.url("https://api.service.example/feedback/postdetail");
            builder.header("sign", sign);
            request.enqueue(new PostDetailCallback(this, 0));
        }
        // The first comment page is requested with page at its initial value of 1.
        loadComments(binding.commentList, binding.refreshLayout);
        binding.refreshLayout.setOnRefreshListener(new PostDetailCallback(this, 2));
        binding.refreshLayout.setOnLoadMoreListener(new PostDetailCallback(this, 3));
        SearchPanel.dismissDialog();
        // FeedbackDetailsClickListener is one class told apart by codes: 0 on the back button, 1
        // on the menu, 2 on the comment input, 3 on the action card and 4 on send, while
        // fillDetails uses 5 and 6.
        binding.commentInput.setOnClickListener(new FeedbackDetailsClickListener(this, 2));
        binding.actionCard.setOnClickListener(new FeedbackDetailsClickListener(this, 3));
        binding.sendButton.setOnClickListener(new FeedbackDetailsClickListener(this, 4));
        // A back press goes to dallaRa first; the activity finishes only when dallaRa reports that
        // it did not handle it.
        getOnBackPressedDispatcher().addCallback(this, new androidx.activity.OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (!dallaRa.handleBackPressed()) finish();
            }
        });
        binding.backButton.setOnClickListener(new FeedbackDetailsClickListener(this, 0));
        binding.menuButton.setOnClickListener(new FeedbackDetailsClickListener(this, 1));
    }

    /**
     * Collects the width and height of each image in ImagePickerSheet.selectedImages into a JSON
     * media list. It sends that list with the token, timestamp and sign to OssUploader along with
     * the images. FeedbackUploadCallback receives the list view, content and topId for when the
     * upload completes. The loading dialog is dismissed here only when no user is stored.
     */
    public final void uploadImages(ShimmerRecyclerView commentList, String content, int topId) {
        CardDialog.showLoadingDialog(binding.rootLayout.getContext());
        User user = new UserManager(binding.rootLayout.getContext()).loadUser();
        if (user == null) {
            CardDialog.dismissLoading();
            AppUtils.showToast(this, "登录信息已失效，请重新登录");
            return;
        }
        ArrayList mediaList = new ArrayList<>();
        // selectedImages is a static list shared with the picker; the cast requires every element
        // to be an Image.
        for (Image image : (ArrayList<Image>) ImagePickerSheet.selectedImages) {
            HashMap size = new HashMap<>();
            size.put("width", image.getWidth());
            size.put("height", image.getHeight());
            mediaList.add(size);
        }
        HashMap signParams = new HashMap<>();
        signParams.put("u_token", user.getU_token());
        signParams.put("timestamp", AppUtils.getTimestamp());
        // Only the token and timestamp are signed; media is added to the body after signing, so it
        // is not part of the sign.
        String sign = AppUtils.createSign(signParams);
        HashMap body = new HashMap<>();
        body.put("u_token", user.getU_token());
        // The body reuses the exact timestamp that was signed; calling getTimestamp again could
        // give a value that no longer matches the sign.
        body.put("timestamp", signParams.get("timestamp"));
        // media is serialized to a JSON string and nested inside the JSON body, so it is encoded
        // twice, e.g. [{"width":1080,"height":720}] ends up as a quoted string field.
        body.put("media", gson.toJson(mediaList));
        body.put("sign", sign);
        String json = gson.toJson(body);
        ArrayList images = ImagePickerSheet.selectedImages;
        OssUploader.enqueueUpload(null, new FeedbackUploadCallback(this, commentList, content, topId), json, sign, images);
    }
}
