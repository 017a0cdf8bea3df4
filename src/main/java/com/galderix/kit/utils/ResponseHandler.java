/*
 * Serves as one callback object for several unrelated asynchronous results: HTTP responses and
 * failures, an image-pick result and a splash ad close. The kind chosen at construction picks the
 * branch. The three untyped fields target, holder and extra are cast to different types per kind,
 * so a handler must be built with the objects its kind expects, or the casts throw. Kinds 0 and 3
 * load paged comment lists into a refresh layout and recycler, kinds 1 and 2 finish an emoji
 * upload and save, kind 4 stores a token on the saved user, and any other kind syncs private
 * messages.
 */
package com.galderix.kit.utils;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import androidx.recyclerview.widget.DefaultItemAnimator;
import app.color.ActionRunnable;

import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.google.gson.JsonObject;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.galderix.kit.R;
import com.galderix.kit.adapter.FeedbackPostPlPlListAdapter;
import com.galderix.kit.adapter.PostPlListAdapter;
import com.galderix.kit.bean.Emoji;
import com.galderix.kit.bean.FeedbackPostPl;
import com.galderix.kit.bean.Image;
import com.galderix.kit.bean.Result;
import com.galderix.kit.bean.ResultData;
import com.galderix.kit.bean.ShequPostPl;
import com.galderix.kit.bean.User;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import listener.DismissListener;
import tasks.UiTask;
import androidx.transition.AutoTransition;
import androidx.transition.TransitionManager;

public final class ResponseHandler implements ResponseCallback, ImageListCallback, CSJSplashAd.SplashAdListener {
    /**
     * Chooses the branch in onResponse and onFailure: 0 comment detail page, 1 emoji upload, 2
     * emoji save, 3 feedback comment page, 4 token request; any other value handles private
     * message sync.
     */
    public final int kind;
    /**
     * Per kind: the CommentDetailSheet (0), the uploaded Image (1), the chosen Emoji (2), the
     * FeedbackCommentDialog (3), the UserManager (4), an OnSuccessListener (other kinds), or the
     * ItemsCallback for onResult.
     */
    public final Object target;
    /**
     * Per kind: the SmartRefreshLayout (0, 3), an EmojiSelectionListener (1, 2), the phone number
     * String (4), a Context (other kinds), or the Activity for onResult.
     */
    public final Object holder;
    /**
     * Per kind: the ShimmerRecyclerView (0, 3), a Context (1, 2), an ActionListener (4), the User
     * (other kinds), or the ArrayList handed to ImageTask in onResult.
     */
    public final Object extra;

    /**
     * Stores owner as target, context as holder and listener as extra, whatever those parameter
     * names suggest for a given kind.
     */
    public ResponseHandler(Object owner, Object context, Object listener, int kind) {
        this.kind = kind;
        this.target = owner;
        this.holder = context;
        this.extra = listener;
    }

    @Override
    public void onResult(ArrayList list) {
        ArrayList arrayList = new ArrayList();
        for (Image image : (ArrayList<Image>) list) {
            arrayList.add(image.getPath());
        }
        ((android.app.Activity) this.holder).getWindow().getDecorView().post(new ImageTask(
                (ArrayList) this.extra,
                (ItemsCallback) this.target,
                arrayList,
                5
        ));
    }

    @Override
    public void onResponse(String json) {
        switch (kind) {

            case 0: {
                // The loading indicators are ended before parsing, so an exception below leaves no
                // spinner running; load more is switched on here and may be switched off later.
                SmartRefreshLayout smartRefreshLayout = (SmartRefreshLayout) holder;
                smartRefreshLayout.finishLoadMore(true);
                smartRefreshLayout.finishRefresh(true);
                smartRefreshLayout.setEnableLoadMore(true);
                CommentDetailSheet detailSheet = (CommentDetailSheet) target;
                // Page 1 is a refresh, so the list starts over; later pages append to the same
                // list the adapter already holds.
                if (detailSheet.page == 1) {
                    detailSheet.list = new ArrayList<>();
                }
                // The parsed value is read as Result<ResultData<ShequPostPl>>, giving the page's
                // items and the post details.
                java.lang.reflect.Type listType = new CommentDetailsUtils$4().getType();
                Result<ResultData<ShequPostPl>> response = (Result<ResultData<ShequPostPl>>) detailSheet.gson.fromJson(json, listType);
                int code = response.getCode();
                String message = response.getMsg();
                ShimmerRecyclerView recyclerView = (ShimmerRecyclerView) extra;
                Context context = detailSheet.context;

                if (code == 200) {
                    ArrayList<ShequPostPl> items = response.getData().getData();
                    // Stored in a static field that ReplyDialogOpener later reads for the post id.
                    CommentDetailSheet.currentPost = response.getData().getDetails();

                    ArrayList<Uri> uriList = new ArrayList<>();
                    // Turns the comma-separated file_list into Uris, trimming parts; a blank value
                    // or the literal text null counts as no files. Example: " a.jpg, ,b.jpg "
                    // trims to "a.jpg, ,b.jpg", splits into three parts and yields two Uris.
                    String filesField = CommentDetailSheet.currentPost.getFile_list();
                    if (filesField != null) {
                        filesField = filesField.trim();
                        if (!filesField.isEmpty() && !"null".equals(filesField)) {
                            if (filesField.contains(",")) {
                                for (String part : filesField.split(",")) {
                                    part = part.trim();
                                    if (!part.isEmpty()) {
                                        uriList.add(Uri.parse(part));
                                    }
                                }
                            } else {
                                uriList.add(Uri.parse(filesField));
                            }
                        }
                    }
                    CommentDetailSheet.currentPost.setFile_list_uri(uriList);

                    // Runs only after currentPost and its Uri list are both set.
                    detailSheet.bindData();

                    // An empty page turns off load more; only on page 1 is the empty view shown in
                    // place of the list.
                    if (items.isEmpty()) {
                        recyclerView.hideShimmerAdapter();
                        smartRefreshLayout.setEnableLoadMore(false);
                        if (detailSheet.page == 1) {
                            recyclerView.setVisibility(View.GONE);
                            View emptyView = CommentDetailSheet.dialogHolder.findViewById(R.id.nothing);
                            if (emptyView != null) {
                                emptyView.setVisibility(View.VISIBLE);
                            }
                            // An empty first page still gets its adapter, so a first reply can be inserted.
                            PostPlListAdapter adapter = commentAdapter(detailSheet, context, recyclerView);
                            recyclerView.setLayoutManager(new LinearLayoutManager(context));
                            recyclerView.setAdapter(adapter);
                        }
                    } else {
                        recyclerView.setVisibility(View.VISIBLE);
                        View emptyView = CommentDetailSheet.dialogHolder.findViewById(R.id.nothing);
                        if (emptyView != null) {
                            emptyView.setVisibility(View.GONE);
                        }

                        // Each comment gets its own Uri list. With a comma, every non-blank
                        // trimmed part is kept; without one, the whole trimmed value is kept
                        // unless it is empty or the text null.
                        for (int i = 0; i < items.size(); i++) {
                            ArrayList<Uri> fileUris = new ArrayList<>();
                            String fileList = items.get(i).getFile_list();
                            if (fileList != null) {
                                fileList = fileList.trim();
                                if (fileList.contains(",")) {
                                    for (String part : fileList.split(",")) {
                                        part = part.trim();
                                        if (!part.isEmpty()) {
                                            fileUris.add(Uri.parse(part));
                                        }
                                    }
                                } else if (!fileList.isEmpty() && !"null".equals(fileList)) {
                                    fileUris.add(Uri.parse(fileList));
                                }
                            }
                            items.get(i).setFile_list_uri(fileUris);
                        }

                        smartRefreshLayout.setEnableLoadMore(true);
                        // Items are appended before the adapter is built or notified, since both
                        // read detailSheet.list.
                        detailSheet.list.addAll(items);

                        if (detailSheet.page == 1) {
                            LogUtils.info("commentPlPage == 1", "CommentDetailsUtils");

                            PostPlListAdapter adapter = commentAdapter(detailSheet, context, recyclerView);

                            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                            AutoTransition decoration = new AutoTransition();

                            // The delayed transition animates the recycler's layout change caused
                            // by attaching the new adapter.
                            TransitionManager.beginDelayedTransition(recyclerView, decoration);
                            recyclerView.setLayoutManager(layoutManager);
                            recyclerView.setAdapter(adapter);

                            DefaultItemAnimator animator = new DefaultItemAnimator();
                            // With change animations off, an updated item is redrawn in place
                            // instead of crossfading.
                            animator.setSupportsChangeAnimations(false);
                            recyclerView.setItemAnimator(animator);

                            // A positive pageSize is used here as a comment id to look for on the
                            // first page; the index of the first comment with that id becomes the
                            // target.
                            if (detailSheet.pageSize > 0) {
                                int targetIndex = -1;
                                for (int i = 0; i < detailSheet.list.size(); i++) {
                                    ShequPostPl item = (ShequPostPl) detailSheet.list.get(i);
                                    if (item.getId() != null && item.getId() == detailSheet.pageSize) {
                                        targetIndex = i;
                                        break;
                                    }
                                }
                                if (targetIndex >= 0) {
                                    // Both tasks go onto the recycler's message queue rather than
                                    // running now, so they act after the adapter and layout
                                    // manager are set; UiTask is added only when totalCount is
                                    // positive and differs from pageSize.
                                    recyclerView.post(new ActionRunnable(recyclerView, targetIndex, 12));
                                    if (detailSheet.totalCount > 0 && detailSheet.totalCount != detailSheet.pageSize) {
                                        recyclerView.post(new UiTask(detailSheet, adapter, targetIndex, 16));
                                    }
                                } else {
                                    // No match shows a fixed toast and leaves the list where it
                                    // is.
                                    AppUtils.showToast(context, "\u76f8\u5173\u8bc4\u8bba\u53ef\u80fd\u5df2\u5220\u9664");
                                }
                            }
                        } else {
                            // Later pages only announce the new range. Example: 20 comments held
                            // and 10 arriving gives a list of 30, so items 20 to 29 are inserted.
                            recyclerView.getAdapter().notifyItemRangeInserted(detailSheet.list.size() - items.size(), items.size());
                        }
                    }
                } else {
                    // A non-200 code shows the server message and turns off both refresh and load
                    // more.
                    recyclerView.hideShimmerAdapter();
                    AppUtils.showToast(context, message);
                    smartRefreshLayout.setEnableRefresh(false);
                    smartRefreshLayout.setEnableLoadMore(false);
                }
                return;
            }

            case 1: {
                EmojiSelectionListener chatListener = (EmojiSelectionListener) holder;
                Image image = (Image) target;
                try {
                    java.lang.reflect.Type resultType = new UploadResultTypeToken().getType();
                    // EmojiSync.gson parses the upload reply; only its first entry is read.
                    Result<ArrayList<HashMap<String, Object>>> result = (Result<ArrayList<HashMap<String, Object>>>) EmojiSync.gson.fromJson(json, resultType);
                    if (result != null && result.getData() != null && !result.getData().isEmpty()) {
                        String filePath = String.valueOf(result.getData().get(0).get("file_path"));
                        Object hashValue = result.getData().get(0).get("hash");
                        // A missing hash becomes an empty string rather than the text null.
                        String md5 = hashValue == null ? "" : String.valueOf(hashValue);
                        // Registers the emoji with the uploaded path, the image's size and the
                        // hash; extra supplies the Context and the listener is passed on.
                        EmojiSync.addEmoji((Context) extra, filePath, image.getWidth(), image.getHeight(), md5, chatListener);
                    } else {
                        // Null data or an empty list sends a fixed failure text through
                        // onTextSelected.
                        chatListener.onTextSelected("上传失败");
                    }
                } catch (Exception e) {
                    // Any exception here, a parse error included, reaches the listener as its
                    // message text.
                    chatListener.onTextSelected(e.getMessage());
                }
                return;
            }

            case 2: {
                Emoji selectedEmoji = (Emoji) target;
                EmojiSelectionListener listener = (EmojiSelectionListener) holder;
                try {
                    java.lang.reflect.Type resultType = new SaveResultTypeToken().getType();
                    Result<Object> result = (Result<Object>) EmojiSync.gson.fromJson(json, resultType);
                    // Only code 200 records the emoji as recent and then reports it as selected;
                    // the listener is null-checked on every path.
                    if (result != null && result.getCode() == 200) {
                        EmojiSync.addRecentEmoji((Context) extra, selectedEmoji);
                        if (listener != null) {
                            listener.onEmojiSelected(selectedEmoji);
                        }
                    } else if (listener != null) {
                        // A null result gives a fixed text; otherwise the server message is passed
                        // on.
                        listener.onTextSelected(result == null ? "保存失败" : result.getMsg());
                    }
                } catch (Exception e) {
                    if (listener != null) {
                        listener.onTextSelected(e.getMessage());
                    }
                }
                return;
            }

            case 3: {
                SmartRefreshLayout smartRefreshLayout = (SmartRefreshLayout) holder;
                smartRefreshLayout.finishLoadMore(true);
                smartRefreshLayout.finishRefresh(true);
                smartRefreshLayout.setEnableLoadMore(true);

                // Same flow as kind 0 over a FeedbackCommentDialog, with parseUriList doing the
                // file splitting and without the target comment search.
                FeedbackCommentDialog feedbackDialog = (FeedbackCommentDialog) target;
                FeedbackCommentDialog ref = feedbackDialog;

                if (ref.page == 1) {
                    ref.arrayList = new ArrayList<>();
                }

                java.lang.reflect.Type listType = new FeedbackCommentDetailsUtils$2().getType();
                Result<ResultData<FeedbackPostPl>> response = (Result<ResultData<FeedbackPostPl>>) ref.gson.fromJson(json, listType);
                int code = response.getCode();
                String message = response.getMsg();
                ShimmerRecyclerView recyclerView = (ShimmerRecyclerView) extra;
                Context context = ref.context;

                if (code == 200) {
                    ArrayList<FeedbackPostPl> items = response.getData().getData();
                    FeedbackCommentDialog.currentPost = response.getData().getDetails();
                    FeedbackCommentDialog.currentPost.setFile_list_uri(
                            FeedbackCommentDialog.parseUriList(FeedbackCommentDialog.currentPost.getFile_list()));
                    ref.bindPost();

                    // Unlike kind 0, a null item list is treated as empty.
                    if (items == null || items.isEmpty()) {
                        recyclerView.hideShimmerAdapter();
                        smartRefreshLayout.setEnableLoadMore(false);
                        if (ref.page == 1) {
                            recyclerView.setVisibility(View.GONE);
                            View emptyView = FeedbackCommentDialog.dialogView.findViewById(R.id.nothing);
                            if (emptyView != null) {
                                emptyView.setVisibility(View.VISIBLE);
                            }
                            // An empty first page still gets its adapter, so a first reply can be inserted.
                            FeedbackPostPlPlListAdapter adapter = feedbackAdapter(ref, context, recyclerView);
                            recyclerView.setLayoutManager(new LinearLayoutManager(context));
                            recyclerView.setAdapter(adapter);
                        }
                    } else {
                        recyclerView.setVisibility(View.VISIBLE);
                        View emptyView = FeedbackCommentDialog.dialogView.findViewById(R.id.nothing);
                        if (emptyView != null) {
                            emptyView.setVisibility(View.GONE);
                        }

                        for (int i = 0; i < items.size(); i++) {
                            items.get(i).setFile_list_uri(
                                    FeedbackCommentDialog.parseUriList(items.get(i).getFile_list()));
                        }

                        smartRefreshLayout.setEnableLoadMore(true);
                        ref.arrayList.addAll(items);

                        if (ref.page == 1) {
                            LogUtils.info("commentPlPage == 1", "FeedbackCommentDetailsUtils");

                            FeedbackPostPlPlListAdapter adapter = feedbackAdapter(ref, context, recyclerView);

                            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
                            AutoTransition decoration = new AutoTransition();

                            TransitionManager.beginDelayedTransition(recyclerView, decoration);
                            recyclerView.setLayoutManager(layoutManager);
                            recyclerView.setAdapter(adapter);

                            DefaultItemAnimator animator = new DefaultItemAnimator();
                            animator.setSupportsChangeAnimations(false);
                            recyclerView.setItemAnimator(animator);
                        } else {
                            // New rows are announced from the old end of ref.arrayList, as in kind
                            // 0.
                            recyclerView.getAdapter().notifyItemRangeInserted(ref.arrayList.size() - items.size(), items.size());
                        }
                    }
                } else {
                    recyclerView.hideShimmerAdapter();
                    AppUtils.showToast(context, message);
                    smartRefreshLayout.setEnableRefresh(false);
                    smartRefreshLayout.setEnableLoadMore(false);
                }
                return;
            }

            case 4: {
                UserManager userManager = (UserManager) target;
                ActionListener actionListener = (ActionListener) extra;
                try {
                    java.lang.reflect.Type resultType = new JsonResultTypeToken().getType();
                    Result<JsonObject> result = (Result<JsonObject>) userManager.gson.fromJson(json, resultType);
                    // A token is taken only from a 200 reply whose data object has a token key
                    // holding non-empty text.
                    if (result != null && result.getCode() == 200 && result.getData() != null && result.getData().has("token")) {
                        String token = result.getData().get("token").getAsString();
                        if (token != null && !token.isEmpty()) {
                            User user = userManager.loadUser();
                            String currentPhone = (String) holder;
                            // The token is saved only when the stored user's phone equals holder,
                            // so it never lands on a different stored user.
                            if (user != null && user.getPhone() != null && currentPhone.equals(user.getPhone())) {
                                user.setWsToken(token);
                                userManager.saveUser(user);
                                if (actionListener != null) {
                                    // onAction(token, true, false) marks success; every other path
                                    // here, exceptions included, sends null with false, false.
                                    actionListener.onAction(token, true, false);
                                }
                            } else if (actionListener != null) {
                                actionListener.onAction(null, false, false);
                            }
                        } else if (actionListener != null) {
                            actionListener.onAction(null, false, false);
                        }
                    } else if (actionListener != null) {
                        actionListener.onAction(null, false, false);
                    }
                } catch (Exception e) {
                    if (actionListener != null) {
                        actionListener.onAction(null, false, false);
                    }
                }
                return;
            }

            default: {
                // Other kinds parse private messages for the User in extra, then call onSuccess.
                OnSuccessListener callback = (OnSuccessListener) target;
                Context context = (Context) holder;
                try {
                    MessageSyncHelper.handlePrivateMessageData(context, (User) extra, json);
                    callback.onSuccess();
                } catch (Exception e) {
                    Log.e("MessageSyncHelper", "解析私信失败", e);
                } finally {
                    // Clears privateSyncing and retries offline deletes whether parsing succeeded
                    // or threw, so a failed parse cannot leave syncing marked as running.
                    MessageSyncHelper.privateSyncing = false;
                    MessageSyncHelper.retryOfflineDeletes(context);
                }
                return;
            }
        }
    }

    /**
     * On a network failure, kinds 0 and 3 log and end the loading state, and kinds 1, 2 and 4
     * report to their listener.
     * The default clears the syncing flag without retrying deletes.
     */
    @Override
    public void onFailure(IOException iOException) {
        switch (kind) {
            case 0:
                LogUtils.info(iOException.getMessage(), "HomeTwoFragment");
                ((SmartRefreshLayout) holder).finishRefresh(false);
                ((SmartRefreshLayout) holder).finishLoadMore(false);
                ((ShimmerRecyclerView) extra).hideShimmerAdapter();
                return;
            case 1: {
                EmojiSelectionListener chatListener = (EmojiSelectionListener) holder;
                if (chatListener != null) {
                    chatListener.onTextSelected(iOException.getMessage());
                }
                return;
            }
            case 2: {
                EmojiSelectionListener listener = (EmojiSelectionListener) holder;
                if (listener != null) {
                    listener.onTextSelected(iOException.getMessage());
                }
                return;
            }
            case 3:
                LogUtils.info(iOException.getMessage(), "FeedbackCommentDetailsUtils");
                ((SmartRefreshLayout) holder).finishRefresh(false);
                ((SmartRefreshLayout) holder).finishLoadMore(false);
                ((ShimmerRecyclerView) extra).hideShimmerAdapter();
                return;
            case 4: {
                ActionListener actionListener = (ActionListener) extra;
                if (actionListener != null) {
                    // Only here is the last flag true, telling the listener the request itself
                    // failed rather than its reply.
                    actionListener.onAction(null, false, true);
                }
                return;
            }
            default:
                Log.e("MessageSyncHelper", "同步私信失败", iOException);
                MessageSyncHelper.privateSyncing = false;
        }
    }

    // Kind 0's reply list over the sheet's comments, on page 1 whether or not it came back empty.
    private static PostPlListAdapter commentAdapter(CommentDetailSheet detailSheet, Context context, ShimmerRecyclerView recyclerView) {
        PostPlListAdapter adapter = new PostPlListAdapter(context, detailSheet.list, detailSheet.dallaRa, 0);
        // Likes get a DismissListener; reply and more each get their own ReplyDialogOpener, so
        // both open the reply input for the tapped comment.
        adapter.likeListener = new DismissListener(23);
        adapter.replyListener = new ReplyDialogOpener(detailSheet, recyclerView);
        adapter.moreListener = new ReplyDialogOpener(detailSheet, recyclerView);
        return adapter;
    }

    // Kind 3's reply list over the feedback sheet's comments, as kind 0's.
    private static FeedbackPostPlPlListAdapter feedbackAdapter(FeedbackCommentDialog ref, Context context, ShimmerRecyclerView recyclerView) {
        FeedbackPostPlPlListAdapter adapter = new FeedbackPostPlPlListAdapter(context, ref.arrayList, ref.dallaRa);
        // Both editors get separate FeedbackReplyHelper instances bound to the same dialog and
        // recycler.
        adapter.ruleEditor = new FeedbackReplyHelper(ref, recyclerView);
        adapter.replyEditor = new FeedbackReplyHelper(ref, recyclerView);
        return adapter;
    }

    // Takes holder, extra and target in this order; the flag only selects this overload.
    public ResponseHandler(Object holder, Object extra, Object target, int kind, boolean reordered) {
        this.kind = kind;
        this.holder = holder;
        this.extra = extra;
        this.target = target;
    }

    // Kind 7 (splash ad shown by BackgroundTask2): holder is the MainActivity, extra the
    // LoginCallback and target the shared skipped flag. Closing the ad lets the splash go on once.
    @Override
    public void onSplashAdShow(CSJSplashAd ad) {
    }

    @Override
    public void onSplashAdClick(CSJSplashAd ad) {
    }

    @Override
    public void onSplashAdClose(CSJSplashAd ad, int closeType) {
        // extra and target are cast to the login callback and the shared AtomicBoolean; a handler
        // built for another kind would throw here.
        PangleAdManager.postCancel((com.galderix.kit.ui.LoginCallback) extra, (java.util.concurrent.atomic.AtomicBoolean) target);
    }
}
