/*
 * Shows one comment and its replies in a full-height bottom sheet, and sends new replies. show()
 * builds or reuses the static dialog and binds its views into a new sheet object. It then fills
 * the header through bindData(), requests the first page of replies with loadComments() and
 * registers the sheet as instance; showDialog() displays the dialog afterwards. submitComment()
 * posts text, and uploadMedia() sends the picked images together with their sizes. The dialog,
 * current comment, listeners and instance are static and shared by every sheet, so release()
 * clears them together.
 */
package com.galderix.kit.utils;

import android.net.Uri;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsControllerCompat;
import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import common.CardDialog;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Point;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.Gson;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.galderix.kit.adapter.ClickActionListener;
import com.galderix.kit.adapter.PostImageAdapter;
import com.galderix.kit.bean.Image;
import com.galderix.kit.bean.ShequPostPl;
import com.galderix.kit.bean.User;
import com.galderix.kit.dallara.DallaRa;
import com.galderix.kit.ui.PostDetailListener;
import com.galderix.kit.ui.toolbox.DismissListener;
import com.galderix.kit.ui.toolbox.ToolboxTask;
import com.galderix.kit.widget.NineGridView;
import okhttp3.Request;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import app.json.editor.CallbackDispatcher;
import text.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.WeakHashMap;

public final class CommentDetailSheet {
    /**
     * All view fields are filled by show() from the dialog layout, so a sheet made only through
     * the constructor has null views and bindData() would fail on it.
     */
    public ImageView commentAvatar, currentAvatar;

    public TextView commentContent, locationTextView;
    public CardView followCard, likeCard, replyCard;

    /**
     * Viewer view that show() re-parents onto the dialog's decor view; bindData() resets it and
     * sets its loader each time.
     */
    public DallaRa dallaRa;

    public int stateFlag = 0;

    /**
     * Cross-fade transition handed, with glideOptions, to the PostImageAdapter that fills the
     * image grid.
     */
    public final DrawableTransitionOptions imageLoader;

    public RelativeLayout followedLayout, unfollowedLayout;

    public LinearLayout emptyLayout;

    public TextView replyHintTextView;

    public RelativeLayout replyInputLayout;

    public ImageView ivVip;

    public ShimmerRecyclerView commentRecyclerView;

    public Gson gson;

    public TextView commentTime;

    public TextView commentUserName;

    public NineGridView commentImages;

    public boolean loading = false;

    public TextView commentCountTextView;

    /**
     * Delegate of the current dialog; every view lookup in show() goes through it, so it is
     * replaced whenever the dialog is rebuilt.
     */
    public static AppCompatDelegate dialogHolder;

    public ArrayList list;

    public ImageView moreButton;

    public static IndexCallback currentSelection;

    public final RequestOptions glideOptions;

    /**
     * One-based page number sent by loadComments(); show() resets it to 1 before the first
     * request.
     */
    public int page = 1;

    public TextView commentNum;

    /**
     * Single dialog shared by all sheets; show() rebuilds it only when the comment or the hosting
     * screen changes, otherwise it is reused.
     */
    public static BottomSheetDialog dialog;

    /**
     * Comment being shown; submitComment() reads its p_id, and bindData() reads its text, counts
     * and files.
     */
    public static ShequPostPl currentPost;
    public static PostDetailListener activeCallback;
    public static CommentDetailSheet instance;
    /**
     * Added to UserManager in show() and removed in release(), only while instance is set.
     */
    public static final AudioItem userListener = new AudioItem();
    public SmartRefreshLayout refreshLayout;
    public final Context context;
    /**
     * Author of currentPost, parsed in show() from the post's user JSON string.
     */
    public User jsonUsersBean;
    public int pageSize;
    public int totalCount;

    /**
     * Stores only the context and the Glide options; the post argument is not kept, and views and
     * data come later from show().
     */
    public CommentDetailSheet(Context context, ShequPostPl shequPostPl) {
        this.context = context;
        glideOptions = new RequestOptions();
        imageLoader = DrawableTransitionOptions.withCrossFade();
    }

    /**
     * Posts a reply to currentPost. It shows a loading dialog, builds a map with token, post id,
     * cleaned content, parent ids, file count, file list and timestamp, signs that map, and sends
     * it as the body with the signature also in a sign header. CommentPostCallback receives the
     * unstripped text str together with the file list and both parent ids.
     */
    public static void submitComment(CommentDetailSheet sheet, ShimmerRecyclerView recyclerView, String str, int fileCount, String fileList, int topPId, int targetPId) {
        String issueContent = str;
        LogUtils.info("issueContent：" + str, "CommentDetailsUtils");
        // Strip the reply marker before sending the content
        if (str.contains("[***]回复 uid:") && str.contains("[***/]")) {
            // Only text with both the opening and the closing marker changes. The part that
            // AppUtils returns between the first space after "uid:" and the closing marker is
            // removed together with its leading space, and the markers themselves stay in the
            // content.
            issueContent = str.replace(" " + AppUtils.substringBetween(AppUtils.substringAfter(str, "[***]回复 uid:"), " ", "[***/]"), "");
        }
        LogUtils.info("issueContent：" + issueContent, "CommentDetailsUtils");
        Context context = sheet.context;
        CardDialog.showLoadingDialog(context);
        User user = new UserManager(context).loadUser();
        HashMap hashMap = new HashMap<>();
        hashMap.put("u_token", user.getU_token());
        hashMap.put("p_id", currentPost.getP_id());
        hashMap.put("content", issueContent);
        // StringUtils adds the two parent ids under the top_p_id and target_p_id keys; how it
        // treats zero ids is decided there.
        StringUtils.putParentIds(topPId, hashMap, "top_p_id", targetPId, "target_p_id");
        hashMap.put("files", fileCount);
        hashMap.put("file_list", fileList);
        hashMap.put("timestamp", AppUtils.getTimestamp());
        // The signature covers exactly this map, which also becomes the body, so a key put after
        // this line would be sent unsigned.
        String sign = AppUtils.createSign(hashMap);
        ApiCallback callback = ApiCallback.postJson(AppUtils.buildRequestBody(sign, hashMap));
        // ApiCallback exposes its OkHttp Request.Builder as target; the URL and the sign header
        // must be set on it before enqueue.
        Request.Builder request = (Request.Builder) callback.target;
        request.url("https://api.community-app.example/shequ/issuecomment");
        request.header("sign", sign);
        callback.enqueue(new CommentPostCallback(sheet, fileList, str, recyclerView, targetPId, user, topPId, 0));
    }

    /**
     * A positive targetId means replying to a particular reply: the given hint is shown trimmed,
     * and replyCard takes the place of the input row. Zero or a negative id resets the hint to the
     * author's remark name and brings the input row back.
     */
    public static void updateReplyHint(CommentDetailSheet sheet, String hint, int targetId) {
        if (targetId > 0) {
            sheet.replyHintTextView.setText(hint.trim());
            sheet.replyCard.setVisibility(View.VISIBLE);
            sheet.replyInputLayout.setVisibility(View.GONE);
        } else {
            TextView hintView = sheet.replyHintTextView;
            Integer id = sheet.jsonUsersBean.getId();
            String name = sheet.jsonUsersBean.getName();
            hintView.setText("回复 " + RemarkCache.getRemark(sheet.context, id, name) + ":");
            sheet.replyCard.setVisibility(View.GONE);
            sheet.replyInputLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Prepares an image upload for a reply. It records the width and height of every image in
     * ImagePickerSheet.selectedImages, signs only the token and the timestamp, and hands a JSON
     * body plus the images to OssUploader. UploadCallback receives the signature and the reply
     * parameters.
     */
    public static void uploadMedia(CommentDetailSheet sheet, ShimmerRecyclerView recyclerView, String str, int topPId, int targetPId) {
        Context context = sheet.context;
        CardDialog.showLoadingDialog(context);
        User user = new UserManager(context).loadUser();
        ArrayList mediaList = new ArrayList<>();
        for (Image image : (ArrayList<Image>) ImagePickerSheet.selectedImages) {
            HashMap media = new HashMap<>();
            media.put("width", image.getWidth());
            media.put("height", image.getHeight());
            mediaList.add(media);
        }
        HashMap signParams = new HashMap<>();
        signParams.put("u_token", user.getU_token());
        // One timestamp object goes into both the signed map and the body, so the signature
        // matches the value that is sent.
        Object timestamp = AppUtils.getTimestamp();
        signParams.put("timestamp", timestamp);
        String sign = AppUtils.createSign(signParams);
        HashMap bodyParams = new HashMap<>();
        bodyParams.put("u_token", user.getU_token());
        bodyParams.put("timestamp", timestamp);
        // media is already a JSON string here, so in the final body it appears as an escaped
        // string rather than a nested array.
        bodyParams.put("media", sheet.gson.toJson(mediaList));
        bodyParams.put("sign", sign);
        String body = sheet.gson.toJson(bodyParams);
        ArrayList images = ImagePickerSheet.selectedImages;
        OssUploader.enqueueUpload(null, new UploadCallback(sheet, sign, recyclerView, str, topPId, targetPId), body, sign, images);
    }

    /**
     * Clears all static state. The user listener is removed only when an instance was registered,
     * matching the add in show(). The shared dialog is dismissed last.
     */
    public static void release() {
        currentPost = null;
        currentSelection = null;
        activeCallback = null;
        if (instance != null) {
            instance = null;
            UserManager.removeListener(userListener);
        }
        dialog.dismiss();
    }

    /**
     * Does nothing if no dialog or window exists; otherwise sets the same light or dark appearance
     * for both the status bar and the navigation bar.
     */
    public static void setLightStatusBar(boolean light) {
        BottomSheetDialog baseDialog = dialog;
        Window window = baseDialog != null ? baseDialog.getWindow() : null;
        if (window == null) {
            return;
        }
        View decorView = window.getDecorView();
        WindowInsetsControllerCompat menu = WindowCompat.getInsetsController(window, decorView);
        menu.setAppearanceLightNavigationBars(light);
        menu.setAppearanceLightStatusBars(light);
    }

    /**
     * Requests page this.page of the replies under topPId, signed like the other requests.
     * ResponseHandler receives the refresh layout and the list, so callers set page first; show()
     * passes the id of currentPost.
     */
    public final void loadComments(int topPId, ShimmerRecyclerView recyclerView, SmartRefreshLayout smartRefreshLayout) {
        User user = new UserManager(context).loadUser();
        HashMap hashMap = new HashMap<>();
        hashMap.put("u_token", user.getU_token());
        hashMap.put("top_p_id", Integer.valueOf(topPId));
        hashMap.put("page", Integer.valueOf(this.page));
        hashMap.put("timestamp", AppUtils.getTimestamp());
        String sign = AppUtils.createSign(hashMap);
        ApiCallback callback = ApiCallback.postJson(AppUtils.buildRequestBody(sign, hashMap));
        Request.Builder request = (Request.Builder) callback.target;
        request.url("https://api.community-app.example/shequ/soncomment");
        request.header("sign", sign);
        callback.enqueue(new ResponseHandler(this, smartRefreshLayout, recyclerView, 0));
    }

    public static CommentDetailSheet show(Context context, ShequPostPl shequPostPl) {
        CommentDetailSheet sheet = new CommentDetailSheet(context, shequPostPl);
        // The dialog is rebuilt when a different comment is shown or when it was built on another
        // screen; the old one is closed so no screen keeps a sheet that back can no longer close
        if (currentPost == null || !shequPostPl.getId().equals(currentPost.getId()) || ((ContextWrapper) dialog.getContext()).getBaseContext() != context) {
            if (dialog != null) dialog.dismiss();
            // Fresh dialog with the sheet theme and layout; the key listener, touch listener and
            // sheet callback below are attached only once per built dialog.
            dialog = new BottomSheetDialog(context, 2132083368);
            dialog.setContentView(2131558527);
            dialog.setCancelable(true);
            // Back can close the sheet, but a touch outside it cannot.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnKeyListener(new DialogKeyListener(sheet, 0));
            AppCompatDelegate holder = dialog.getDelegate();
            dialogHolder = holder;
            View emptyView = holder.findViewById(2131362236);
            RecyclerView recyclerView = (RecyclerView) dialogHolder.findViewById(2131362235);
            if (recyclerView != null) {
                recyclerView.addOnItemTouchListener(new ImageSwipeListener(emptyView, 0));
            }
            dialog.getBehavior().addBottomSheetCallback(new PageScrollListener(0));
        }
        // Assigned only after the check above, so that comparison always sees the previously shown
        // comment.
        currentPost = shequPostPl;
        BottomSheetBehavior behavior = dialog.getBehavior();
        // The sheet is pinned fully open at the top: collapsed is skipped, and dragging and
        // swipe-hiding are off; state 3 is BottomSheetBehavior.STATE_EXPANDED.
        behavior.setSkipCollapsed(true);
        behavior.setDraggable(false);
        behavior.setHideable(false);
        behavior.setExpandedOffset(0);
        WindowManager windowManager = (WindowManager) context.getSystemService("window");
        Point point = new Point();
        if (windowManager != null && windowManager.getDefaultDisplay() != null) {
            windowManager.getDefaultDisplay().getRealSize(point);
        }
        // The Point stays at 0,0 when no window manager or display is available. In that case y is
        // 0 and the height comes from AppUtils.getScreenHeight instead.
        int screenHeight = point.y;
        if (screenHeight <= 0) {
            screenHeight = AppUtils.getScreenHeight(context).intValue();
        }
        behavior.setPeekHeight(screenHeight);
        behavior.setState(3);
        // Views are looked up on every call, even on a reused dialog, because each call creates a
        // new sheet object.
        sheet.commentAvatar = (ImageView) dialogHolder.findViewById(2131363820);
        sheet.currentAvatar = (ImageView) dialogHolder.findViewById(2131362884);
        sheet.commentUserName = (TextView) dialogHolder.findViewById(2131363823);
        sheet.ivVip = (ImageView) dialogHolder.findViewById(2131363880);
        sheet.commentTime = (TextView) dialogHolder.findViewById(2131363462);
        sheet.moreButton = (ImageView) dialogHolder.findViewById(2131362716);
        sheet.commentContent = (TextView) dialogHolder.findViewById(2131362252);
        sheet.commentCountTextView = (TextView) dialogHolder.findViewById(2131362724);
        sheet.commentImages = (NineGridView) dialogHolder.findViewById(2131362913);
        sheet.followCard = (CardView) dialogHolder.findViewById(2131362640);
        sheet.followedLayout = (RelativeLayout) dialogHolder.findViewById(2131362643);
        sheet.unfollowedLayout = (RelativeLayout) dialogHolder.findViewById(2131362642);
        sheet.dallaRa = (DallaRa) dialogHolder.findViewById(2131362615);
        sheet.commentRecyclerView = (ShimmerRecyclerView) dialogHolder.findViewById(2131362235);
        sheet.refreshLayout = (SmartRefreshLayout) dialogHolder.findViewById(2131363126);
        sheet.replyCard = (CardView) dialogHolder.findViewById(2131363282);
        sheet.replyHintTextView = (TextView) dialogHolder.findViewById(2131362237);
        sheet.replyInputLayout = (RelativeLayout) dialogHolder.findViewById(2131361988);
        sheet.commentNum = (TextView) dialogHolder.findViewById(2131362228);
        sheet.likeCard = (CardView) dialogHolder.findViewById(2131362221);
        sheet.emptyLayout = (LinearLayout) dialogHolder.findViewById(2131363205);
        sheet.locationTextView = (TextView) dialogHolder.findViewById(2131363207);
        ImageView actionIcon = (ImageView) dialogHolder.findViewById(2131363067);
        if (actionIcon != null) {
            actionIcon.setOnClickListener(new ClickAction(sheet, 3));
        }
        sheet.gson = new Gson();
        sheet.jsonUsersBean = (User) sheet.gson.fromJson(shequPostPl.getUser(), new CommentDetailsUtils$10().getType());
        Window window = dialog.getWindow();
        if (window != null) {
            // Move the image viewer onto the dialog's decor view so it covers the whole window
            DallaRa watcher = sheet.dallaRa;
            // On a reused dialog the viewer is already a child of the decor view, so it is not
            // moved again.
            if (watcher != null && watcher.getParent() != window.getDecorView()) {
                ViewGroup decorView = (ViewGroup) window.getDecorView();
                if (sheet.dallaRa.getParent() instanceof ViewGroup) {
                    ((ViewGroup) sheet.dallaRa.getParent()).removeView(sheet.dallaRa);
                }
                // -1 is MATCH_PARENT, so the viewer spans the whole window in both directions.
                decorView.addView(sheet.dallaRa, new ViewGroup.LayoutParams(-1, -1));
            }
            DallaRa attachedWatcher = sheet.dallaRa;
            if (attachedWatcher != null) {
                attachedWatcher.setTranslucentStatus(0);
                DallaRa insetsTarget = sheet.dallaRa;
                // The same AudioListAdapter type serves as the insets listener here and as the
                // refresh and load-more listeners below; the mode number picks its role.
                AudioListAdapter viewModeListener = new AudioListAdapter(sheet, 0);
                ViewCompat.setOnApplyWindowInsetsListener(insetsTarget, viewModeListener);
            }
            View contentRoot = dialogHolder.findViewById(2131362509);
            if (contentRoot != null) {
                AudioListAdapter rootListener = new AudioListAdapter(sheet, 1);
                ViewCompat.setOnApplyWindowInsetsListener(contentRoot, rootListener);
            }
        }
        // The header is bound before the first page is requested, and page is reset so the request
        // starts from the beginning.
        sheet.bindData();
        sheet.page = 1;
        sheet.loadComments(currentPost.getId(), sheet.commentRecyclerView, sheet.refreshLayout);
        SmartRefreshLayout smartRefreshLayout = sheet.refreshLayout;
        smartRefreshLayout.setOnRefreshListener(new AudioListAdapter(sheet, 2));
        smartRefreshLayout.setOnLoadMoreListener(new AudioListAdapter(sheet, 3));
        // instance and the user listener are set together so that release() can undo both.
        instance = sheet;
        UserManager.addListener(userListener);
        dialog.setOnDismissListener(new DismissListener(sheet, 4));
        return sheet;
    }

    /**
     * Fills the header from currentPost and its author: avatars, name, VIP badge, time, reply
     * count, text, likes, image grid, follow state, and the click listeners. It returns early for
     * a finishing or destroyed Activity, because Glide refuses to start loads for a destroyed one.
     */
    public final void bindData() {
        Context context = this.context;
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
        }
        ShequPostPl post = currentPost;
        User user = new UserManager(context).loadUser();
        // Both avatars are requested at 100 by 100 pixels.
        Glide.with(context).load(RichTextUrlUtils.convertMediaUrls(jsonUsersBean.getHeadimg())).override(100, 100).into(commentAvatar);
        ClickAction listener = new ClickAction(this, 4);
        commentAvatar.setOnClickListener(listener);
        commentUserName.setOnClickListener(listener);
        Glide.with(context).load(RichTextUrlUtils.convertMediaUrls(user.getHeadimg())).override(100, 100).into(currentAvatar);
        RemarkCache.bindRemark(context, commentUserName, jsonUsersBean.getId(), jsonUsersBean.getName());
        boolean isVip = jsonUsersBean.isVip();
        ImageView vipImage = ivVip;
        vipImage.setVisibility(isVip ? View.VISIBLE : View.GONE);
        vipImage.setOnClickListener(new ClickAction(this, 5));
        commentTime.setText(AppUtils.formatTimeAndIp(post.getTime(), jsonUsersBean.getIp()));
        // A string resource forms the label and is followed by the formatted reply count.
        commentNum.setText(context.getString(2132017182) + AppUtils.formatCount(post.getSonCommentCount()));
        String content = post.getContent();
        // getContent() must not be null here; an empty text hides the content view instead of
        // showing a blank line.
        if (content.isEmpty()) {
            commentContent.setVisibility(View.GONE);
        } else {
            commentContent.setVisibility(View.VISIBLE);
            commentContent.setText(content);
        }
        commentCountTextView.setText(String.valueOf(post.getLike()));
        AppUtils.bindExpireTime(context, jsonUsersBean.getEtime(), locationTextView, emptyLayout);
        replyHintTextView.setText("回复 " + RemarkCache.getRemark(context, jsonUsersBean.getId(), jsonUsersBean.getName()) + ":");
        moreButton.setOnClickListener(new ClickActionListener(3));
        ArrayList<Uri> file_list_uri = post.getFile_list_uri();
        // A null or empty URI list hides the grid; otherwise a new PostImageAdapter is set on it
        // on each bind.
        if (file_list_uri == null || file_list_uri.isEmpty()) {
            commentImages.setVisibility(View.GONE);
        } else {
            commentImages.setVisibility(View.VISIBLE);
            commentImages.setOnImageClickListener(new CallbackDispatcher(this, post, 18));
            PostImageAdapter gridSquareGridStyle = new PostImageAdapter(context, glideOptions, imageLoader, post.getFile_list_uri());
            commentImages.setAdapter(gridSquareGridStyle);
        }
        // No follow button on the current user's own comment
        if (String.valueOf(user.getId()).equals(String.valueOf(jsonUsersBean.getId()))) {
            followCard.setVisibility(View.GONE);
            followCard.setOnClickListener(null);
        } else {
            followCard.setVisibility(View.VISIBLE);
            updateAttentionState(jsonUsersBean.isIsattention());
            followCard.setOnClickListener(new ClickAction(this, 0));
        }
        // The viewer is reset and given a new loader and state listener on every bind, so a reused
        // dialog does not keep the previous comment's images.
        dallaRa.setTranslucentStatus(0);
        dallaRa.reset();
        dallaRa.setLoader(new com.xiaomi.push.service.F0(21));
        dallaRa.setOnStateChangedListener(new CommentImageCallback(this, 0));
        likeCard.setOnClickListener(new ClickAction(this, 1));
        replyCard.setOnClickListener(new ClickAction(this, 2));
    }

    /**
     * Shows the shared dialog, skipping a finishing or destroyed Activity.
     * ImagePickerSheet.release() runs just before show, and ToolboxTask is posted to the decor
     * view so it runs after the window is attached.
     */
    public final void showDialog() {
        BottomSheetDialog baseDialog = dialog;
        if (baseDialog != null) {
            Context context = this.context;
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
            }
            ImagePickerSheet.release();
            baseDialog.show();
            Window window = baseDialog.getWindow();
            if (window != null) {
                window.getDecorView().post(new ToolboxTask(this, window, 28));
            }
        }
    }

    /**
     * Returns at once if followCard has not been bound. true gives the followed colour and layout,
     * false the unfollowed ones; either layout may be missing and is then skipped.
     */
    public final void updateAttentionState(boolean z) {
        Context context;
        if (this.followCard == null) {
            return;
        }
        context = this.context;
        if (z) {
            this.followCard.setCardBackgroundColor(context.getColor(2131100471));
            if (this.followedLayout != null) {
                this.followedLayout.setVisibility(View.VISIBLE);
            }
            if (this.unfollowedLayout != null) {
                this.unfollowedLayout.setVisibility(View.GONE);
            }
        } else {
            this.followCard.setCardBackgroundColor(context.getColor(2131100470));
            if (this.followedLayout != null) {
                this.followedLayout.setVisibility(View.GONE);
            }
            if (this.unfollowedLayout != null) {
                this.unfollowedLayout.setVisibility(View.VISIBLE);
            }
        }
    }
}
