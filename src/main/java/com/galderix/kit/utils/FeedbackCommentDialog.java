/*
 * Shows a bottom sheet with one feedback post and its nested replies, and sends new replies.
 * showDialog builds or reuses a sheet kept in static fields, looks up its views, binds the post
 * through bindPost and asks for the first page of replies through loadReplies; the refresh and
 * load-more listeners hold the instance for later pages. Replies go out through publishComment, or
 * through uploadMedia first when images are picked, whose callback gets the same text and ids.
 * publishComment and loadReplies sign their parameter map and send the signature in a "sign"
 * header.
 */
package com.galderix.kit.utils;

import com.bumptech.glide.RequestManager;

import com.bumptech.glide.Glide;

import common.CardDialog;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.galderix.kit.adapter.ClickActionListener;
import com.galderix.kit.adapter.PostImageAdapter;
import com.galderix.kit.bean.FeedbackPostPl;
import com.galderix.kit.bean.Image;
import com.galderix.kit.bean.User;
import com.galderix.kit.dallara.DallaRa;
import com.galderix.kit.widget.NineGridView;
import com.xiaomi.push.service.F0;
import androidx.appcompat.app.AppCompatDelegate;
import app.core.MessageDispatcher;
import okhttp3.Request;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import app.json.editor.CallbackDispatcher;
import params.MapParams;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 反馈帖子评论详情弹窗工具类。
 * <p>
 * 展示原帖详情信息和图片，加载楼中楼回复评论列表，并处理评论的发布。
 */
public final class FeedbackCommentDialog {
    /**
     * Static, so every instance shares it; showDialog replaces it only when it builds a new sheet,
     * otherwise views come from the sheet left by the last call.
     */
    public static AppCompatDelegate dialogView;
    public final Context context;
    /**
     * Static sheet reused across calls; see the rebuild condition in showDialog.
     */
    public static BottomSheetDialog dialog;
    public ImageView moreButton, avatarView, myAvatarView;
    public TextView nameText, officialText, timeText, contentText, replyHintText, replyCountText, likeText;
    public ShimmerRecyclerView commentList;
    public CardView likeCard, inputCard;
    public RelativeLayout replyBar;
    public final DrawableTransitionOptions imageLoader;
    public DallaRa dallaRa;
    public NineGridView imageGrid;
    public final RequestOptions networkClient;
    public SmartRefreshLayout refreshLayout;
    /**
     * loadReplies reads page when it builds the request, so page must be set before each call;
     * showDialog resets it to 1.
     */
    public int offset = 0, page = 1;
    /**
     * Static post being shown; publishComment and bindPost read it, so both act on the last post
     * passed to showDialog, not on the instance they get.
     */
    public static FeedbackPostPl currentPost;
    /**
     * Author of the shown post, parsed in showDialog; each request instead loads the signed-in
     * user from UserManager.
     */
    public User user;
    public ArrayList arrayList;
    /**
     * Created only in showDialog; uploadMedia needs it, so an instance from the bare constructor
     * cannot upload.
     */
    public com.google.gson.Gson gson;

    /**
     * Sets only the context and the two image options; views, user and gson stay null until
     * showDialog fills them.
     */
    public FeedbackCommentDialog(Context context, FeedbackPostPl post) {
        this.context = context;
        this.networkClient = new RequestOptions();
        this.imageLoader = DrawableTransitionOptions.withCrossFade();
    }

    /**
     * Sends a reply to the current post; topPid and targetPid go to MapParams.putIds under the
     * top_p_id and target_p_id keys, and fileCount and fileList describe images already uploaded.
     */
    public static void publishComment(FeedbackCommentDialog dialogUtils, ShimmerRecyclerView commentList, String content, int fileCount, String fileList, int topPid, int targetPid) {
        String issueContent = content;
        LogUtils.info("issueContent：" + content, "FeedbackCommentDetailsUtils");
        // 内容带回复标记时，去掉其中的 uid 部分
        if (content.contains("[***]回复 uid:") && content.contains("[***/]")) {
            // Removes a space plus the piece the two helpers extract after the "回复 uid:" marker up
            // to the closing marker; only this cleaned text is sent.
            issueContent = content.replace(" " + AppUtils.substringBetween(AppUtils.substringAfter(content, "[***]回复 uid:"), " ", "[***/]"), "");
        }
        LogUtils.info("issueContent：" + issueContent, "FeedbackCommentDetailsUtils");
        Context context = dialogUtils.context;
        // The loading dialog opens here and this method never closes it.
        CardDialog.showLoadingDialog(context);
        User user = new UserManager(context).loadUser();
        HashMap map = new HashMap<>();
        map.put("u_token", user.getU_token());
        map.put("p_id", currentPost.getP_id());
        map.put("content", issueContent);
        MapParams.putIds(topPid, map, "top_p_id", targetPid, "target_p_id");
        map.put("files", fileCount);
        map.put("file_list", fileList);
        // The timestamp is in the map, so the signature computed next covers it; a field added
        // after createSign would not be covered.
        map.put("timestamp", AppUtils.getTimestamp());

        String sign = AppUtils.createSign(map);

        ApiCallback callback = ApiCallback.postJson(AppUtils.buildRequestBody(sign, map));

        // The builder is taken from the callback so the URL and sign header are set before enqueue
        // sends it.
        Request.Builder request = (Request.Builder) callback.target;
        request.url("https://api.sample-host.example/feedback/issuecomment");
        request.header("sign", sign);

        // The original content, not issueContent, goes to the callback along with the ids and the
        // signed-in user.
        callback.enqueue(new CommentPostCallback(dialogUtils, fileList, content, commentList, targetPid, user, topPid, 1));
    }

    /**
     * A positive replyToId shows the given hint, trimmed, with the input card; zero or negative
     * resets the hint to "回复 " plus the author's remark from RemarkCache and shows the reply bar
     * instead.
     */
    public static void updateReplyTarget(FeedbackCommentDialog dialogUtils, String replyHint, int replyToId) {
        if (replyToId > 0) {
            dialogUtils.replyHintText.setText(replyHint.trim());
            dialogUtils.inputCard.setVisibility(View.VISIBLE);
            dialogUtils.replyBar.setVisibility(View.GONE);
        } else {
            TextView hintText = dialogUtils.replyHintText;
            Integer id = dialogUtils.user.getId();
            String name = dialogUtils.user.getName();
            hintText.setText("回复 " + RemarkCache.getRemark(dialogUtils.context, id, name) + ":");
            dialogUtils.inputCard.setVisibility(View.GONE);
            dialogUtils.replyBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends the images picked in ImagePickerSheet.selectedImages; FeedbackUploadCallback gets the
     * text and both ids to carry on. Needs gson, so call it only on an instance returned by
     * showDialog.
     */
    public static void uploadMedia(FeedbackCommentDialog dialogUtils, ShimmerRecyclerView commentList, String content, int topPid, int targetPid) {
        Context context = dialogUtils.context;
        CardDialog.showLoadingDialog(context);
        User user = new UserManager(context).loadUser();
        ArrayList mediaList = new ArrayList<>();
        // Only each image's width and height go into the media list; the image list itself is
        // handed to OssUploader as the last argument.
        for (Image image : (ArrayList<Image>) ImagePickerSheet.selectedImages) {
            HashMap media = new HashMap<>();
            media.put("width", image.getWidth());
            media.put("height", image.getHeight());
            mediaList.add(media);
        }
        HashMap signParams = new HashMap<>();
        signParams.put("u_token", user.getU_token());
        signParams.put("timestamp", AppUtils.getTimestamp());
        // Here the signature covers only u_token and timestamp, not the media list.
        String sign = AppUtils.createSign(signParams);
        HashMap bodyMap = new HashMap<>();
        bodyMap.put("u_token", user.getU_token());
        // The timestamp is reused from signParams so the body carries the value that was signed.
        bodyMap.put("timestamp", signParams.get("timestamp"));
        // media is a JSON string nested inside the JSON body, not a nested array.
        bodyMap.put("media", dialogUtils.gson.toJson(mediaList));
        bodyMap.put("sign", sign);
        String body = dialogUtils.gson.toJson(bodyMap);
        ArrayList images = ImagePickerSheet.selectedImages;
        OssUploader.enqueueUpload(null, new FeedbackUploadCallback(dialogUtils, commentList, content, topPid, targetPid), body, sign, images);
    }

    /**
     * Splits a comma-separated string into Uris and skips blank entries. Example: " a, ,b " is
     * trimmed to "a, ,b", split into "a", " " and "b", and gives two Uris; null or blank input
     * gives an empty list.
     */
    public static ArrayList parseUriList(String uriStringList) {
        ArrayList uriList = new ArrayList();
        if (uriStringList != null) {
            uriStringList = uriStringList.trim();
            if (uriStringList.contains(",")) {
                String[] uris = uriStringList.split(",");
                for (String uriString : uris) {
                    if (!uriString.trim().isEmpty()) {
                        uriList.add(Uri.parse(uriString.trim()));
                    }
                }
            } else {
                if (!uriStringList.isEmpty()) {
                    uriList.add(Uri.parse(uriStringList));
                }
            }
        }
        return uriList;
    }

    /**
     * Each call returns a new instance, but the sheet is rebuilt only for a different post or a
     * null id, or when built on another screen. Reopening the same post on its screen reuses the sheet.
     */
    public static FeedbackCommentDialog showDialog(Context context, FeedbackPostPl post) {
        FeedbackCommentDialog commentDetailsUtils = new FeedbackCommentDialog(context, post);

        // Also rebuilt when built on another screen: a finished screen's window can no longer show it
        if (currentPost == null || post.getId() == null || !post.getId().equals(currentPost.getId()) || ((ContextWrapper) dialog.getContext()).getBaseContext() != context) {
            dialog = new BottomSheetDialog(context, 2132082981);
            dialog.setContentView(2131558539);
            dialog.setCancelable(true);
            dialog.setCanceledOnTouchOutside(false);
            // Set only on rebuild, so the key listener keeps the instance from the call that built
            // the sheet.
            dialog.setOnKeyListener(new DialogKeyListener(commentDetailsUtils, 1));
            dialogView = dialog.getDelegate();
        }

        // Assigned after the check above, which compares against the previous post.
        currentPost = post;

        // Expanded with the full screen height as peek height on every call, including reuse.
        dialog.getBehavior().setState(3);
        dialog
            .getBehavior()
            .setPeekHeight(AppUtils.getScreenHeight(context));

        // On a reused sheet these are the same views, so the text and listeners set below
        // overwrite the earlier post's.
        commentDetailsUtils.avatarView = (ImageView) dialogView.findViewById(2131363820);
        commentDetailsUtils.myAvatarView = (ImageView) dialogView.findViewById(2131362884);
        commentDetailsUtils.nameText = (TextView) dialogView.findViewById(2131363823);
        commentDetailsUtils.officialText = (TextView) dialogView.findViewById(2131362949);
        commentDetailsUtils.timeText = (TextView) dialogView.findViewById(2131363462);
        commentDetailsUtils.moreButton = (ImageView) dialogView.findViewById(2131362716);
        commentDetailsUtils.contentText = (TextView) dialogView.findViewById(2131362252);
        commentDetailsUtils.likeText = (TextView) dialogView.findViewById(2131362724);
        commentDetailsUtils.imageGrid = (NineGridView) dialogView.findViewById(2131362913);
        commentDetailsUtils.dallaRa = (DallaRa) dialogView.findViewById(2131362615);
        commentDetailsUtils.commentList = (ShimmerRecyclerView) dialogView.findViewById(2131362235);
        commentDetailsUtils.refreshLayout = (SmartRefreshLayout) dialogView.findViewById(2131363126);
        commentDetailsUtils.inputCard = (CardView) dialogView.findViewById(2131363282);
        commentDetailsUtils.replyHintText = (TextView) dialogView.findViewById(2131362237);
        commentDetailsUtils.replyBar = (RelativeLayout) dialogView.findViewById(2131361988);
        commentDetailsUtils.replyCountText = (TextView) dialogView.findViewById(2131362228);
        commentDetailsUtils.likeCard = (CardView) dialogView.findViewById(2131362221);
        commentDetailsUtils.gson = new com.google.gson.Gson();
        // The post carries its author as JSON; a null result becomes an empty User so bindPost can
        // call its getters.
        commentDetailsUtils.user = (User) commentDetailsUtils.gson.fromJson(post.getUser(), new FeedbackCommentDetailsUtils$7().getType());
        if (commentDetailsUtils.user == null) {
            commentDetailsUtils.user = new User();
        }

        commentDetailsUtils.bindPost();
        // Reset before loadReplies, which reads page while building the request.
        commentDetailsUtils.page = 1;
        // Without a post id no replies are requested.
        if (currentPost.getId() != null) {
            commentDetailsUtils.loadReplies(currentPost.getId(), commentDetailsUtils.commentList, commentDetailsUtils.refreshLayout);
        }
        // Two adapters of one class serve refresh and load more; both hold this instance.
        commentDetailsUtils.refreshLayout.setOnRefreshListener(new PagingListenerAdapter(commentDetailsUtils));
        commentDetailsUtils.refreshLayout.setOnLoadMoreListener(new PagingListenerAdapter(commentDetailsUtils));

        // Replaced on every call, unlike the key listener.
        dialog.setOnDismissListener(new DismissListener(0));
        return commentDetailsUtils;
    }

    /**
     * Requests one page of nested replies under topPid, using page as it is now; ResponseHandler
     * receives the list and refresh layout.
     */
    public final void loadReplies(int topPid, ShimmerRecyclerView commentList, SmartRefreshLayout refreshLayout) {
        Context context = this.context;
        User user = new UserManager(context).loadUser();
        HashMap map = new HashMap<>();
        map.put("u_token", user.getU_token());
        map.put("top_p_id", topPid);
        map.put("page", this.page);
        map.put("timestamp", AppUtils.getTimestamp());

        String sign = AppUtils.createSign(map);

        String body = AppUtils.buildRequestBody(sign, map);

        ApiCallback callback = ApiCallback.postJson(body);

        ((Request.Builder) callback.target).url("https://api.sample-host.example/feedback/soncomment");
        ((Request.Builder) callback.target).header("sign", sign);

        callback.enqueue(new ResponseHandler(this, refreshLayout, commentList, 3));
    }

    public final void bindPost() {
        Context context = this.context;
        // Glide cannot start loads for a destroyed activity, so binding stops early when the host
        // screen is finishing or destroyed.
        if (context instanceof Activity) {
            Activity a = (Activity) context;
            if (a.isFinishing() || a.isDestroyed())
                return;
        }
        final FeedbackPostPl post = currentPost;
        // user is the post author; currentUser is the signed-in account whose avatar fills the
        // reply row.
        final User currentUser = new UserManager(context).loadUser();
        RequestManager req = Glide.with(context);

        // 主楼作者头像
        UserItemClickListener openAuthor = new UserItemClickListener(this, 0);
        // Both avatars are loaded at 100 by 100 pixels.
        req.load(RichTextUrlUtils.convertMediaUrls(user.getHeadimg())).override(100, 100).into(avatarView);
        avatarView.setOnClickListener(openAuthor);
        nameText.setOnClickListener(openAuthor);

        req.load(RichTextUrlUtils.convertMediaUrls(currentUser.getHeadimg())).override(100, 100).into(myAvatarView);

        RemarkCache.bindRemark(context, nameText, user.getId(), user.getName());

        if (Boolean.TRUE.equals(user.getOfficial())) {
            officialText.setVisibility(View.VISIBLE);
        } else {
            officialText.setVisibility(View.GONE);
        }

        timeText.setText(AppUtils.formatTime(post.getTime().intValue()));

        // A null reply count shows as 0, appended right after the label text.
        int sonCommentCount = post.getSonCommentCount() == null ? 0 : post.getSonCommentCount().intValue();
        replyCountText.setText(context.getString(2132017182) + sonCommentCount);

        String content = post.getContent();
        if (content == null || content.isEmpty()) {
            contentText.setVisibility(View.GONE);
        } else {
            contentText.setVisibility(View.VISIBLE);
            contentText
                .setText(content);
        }

        // A null like count shows as 0.
        int likeCount = post.getLike() == null ? 0 : post.getLike().intValue();
        likeText.setText(String.valueOf(likeCount));

        replyHintText.setText("回复 " + RemarkCache.getRemark(context, user.getId(), user.getName()) + ":");

        moreButton.setOnClickListener(new ClickActionListener(8));

        // Parsed Uris are stored on the post, so the comma string is split only the first time
        // that post is bound.
        ArrayList postImages = post.getFile_list_uri();
        if (postImages == null) {
            postImages = parseUriList(post.getFile_list());
            post.setFile_list_uri(postImages);
        }
        if (!postImages.isEmpty()) {
            imageGrid.setVisibility(View.VISIBLE);
            ArrayList postImagesFinal = postImages;
            // The click dispatcher gets this instance and the same Uri list the adapter shows.
            imageGrid.setOnImageClickListener(new CallbackDispatcher(this, postImagesFinal, 19));
            PostImageAdapter imageAdapter = new PostImageAdapter(context, networkClient, imageLoader, postImages);
            imageGrid.setAdapter(imageAdapter);
        } else {
            imageGrid.setVisibility(View.GONE);
        }

        dallaRa.setTranslucentStatus(AppUtils.getStatusBarHeight(context));
        dallaRa.initialize();
        dallaRa.setLoader(new F0(21));
        dallaRa.setOnStateChangedListener(new MessageDispatcher(22));

        // Like card and input card use one listener class, told apart by the last argument.
        likeCard.setOnClickListener(new UserItemClickListener(this, 1));
        inputCard.setOnClickListener(new UserItemClickListener(this, 2));
    }
}
