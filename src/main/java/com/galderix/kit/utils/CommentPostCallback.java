/*
 * Handles the server reply to a posted comment and puts the new comment into the open comment
 * list. The holder value picks the screen. With 0, owner is cast to CommentDetailSheet and its
 * rows are ShequPostPl. With any other value, owner is cast to FeedbackCommentDialog and its rows
 * are FeedbackPostPl, so the owner given to the constructor must match the holder. A position of 0
 * adds a top-level comment at the head of the list; any other position appends a child comment to
 * the parent row the owner has selected. On success both paths clear the picked images and switch
 * the input area back to the reply bar.
 */
package com.galderix.kit.utils;

import common.CardDialog;

import android.net.Uri;
import android.view.View;

import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.google.gson.Gson;
import com.galderix.kit.R;
import com.galderix.kit.bean.FeedbackPostPl;
import com.galderix.kit.bean.Result;
import com.galderix.kit.bean.ShequPostPl;
import com.galderix.kit.bean.SonComment;
import com.galderix.kit.bean.User;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;

import app.screens.SearchPanel;

public final class CommentPostCallback implements ResponseCallback {
    /**
     * Becomes the author of a child comment, and its id and name fill the reply hint after
     * posting.
     */
    public final User author;
    /**
     * Branch selector: 0 for the CommentDetailSheet path, any other value for the
     * FeedbackCommentDialog path.
     */
    public final int holder;
    /**
     * Copied into the child comment record when position is non-zero; unused for top-level
     * comments.
     */
    public final int level;
    /**
     * Cast in onResponse to the dialog type that holder selects.
     */
    public final Object owner;
    /**
     * 0 means a top-level comment; any other value means a reply, and the value is also stored on
     * the child record.
     */
    public final int position;
    public final ShimmerRecyclerView recycler;
    /**
     * Comma-separated file URLs the comment was posted with, turned into the row's URI list on
     * success.
     */
    public final String text;
    public final String content;

    /**
     * filesUrl is stored in text and vType in holder.
     */
    public CommentPostCallback(Object commentDialog, String filesUrl, String content, ShimmerRecyclerView recyclerView, int position, User user, int level, int vType) {
        this.holder = vType;
        this.owner = commentDialog;
        this.content = content;
        this.text = filesUrl;
        this.recycler = recyclerView;
        this.position = position;
        this.author = user;
        this.level = level;
    }

    @Override
    public final void onFailure(IOException e) {
        // Both branches only close the loading dialog and log the message, differing just in log
        // tag; the list is not touched.
        switch (this.holder) {
            case 0:
                CardDialog.dismissLoading();
                LogUtils.info(e.getMessage(), "HomeTwoFragment");
                return;
            default:
                CardDialog.dismissLoading();
                LogUtils.info(e.getMessage(), "FeedbackCommentDetailsUtils issuecomment");
                return;
        }
    }

    @Override
    public final void onResponse(String respJsonStr) {
        // The default label handles the feedback dialog and case 0 the community sheet; the
        // default branch ends in break, so it never falls into case 0.
        switch (this.holder) {
            default:
                // Loading is dismissed before parsing, so it closes whatever code the server
                // returns.
                CardDialog.dismissLoading();
                Type type = new FeedbackCommentDetailsUtils$6$1().getType();
                FeedbackCommentDialog commentDialog = (FeedbackCommentDialog) this.owner;
                // Parsed with the dialog's own Gson and the Result<FeedbackPostPl> token, so
                // getData yields the new comment.
                Result<FeedbackPostPl> result = (Result) commentDialog.gson.fromJson(respJsonStr, type);
                // Only code 200 changes the list; any other code just shows the server's message.
                if (result.getCode() == 200) {
                    // Closes the input panel and drops the picked images and selected paths, so
                    // the next comment starts with none.
                    SearchPanel.dismissDialog();
                    ImagePickerSheet.release();
                    SelectedImagePaths.clear();
                    AppUtils.showToast(commentDialog.context, commentDialog.context.getString(R.string.comment_publish_success));
                    FeedbackPostPl newComment = result.getData();
                    // URIs and content are taken from the values this callback was built with, not
                    // from the response.
                    newComment.setFile_list_uri(FeedbackCommentDialog.parseUriList(this.text));
                    newComment.setContent(this.content);
                    // A null list is replaced with an empty one so the insert below has a target.
                    if (commentDialog.arrayList == null) {
                        commentDialog.arrayList = new ArrayList<>();
                    }
                    ShimmerRecyclerView rv = this.recycler;
                    // Shows the list and hides the no-comment placeholder, which matters when this
                    // is the first comment.
                    rv.setVisibility(View.VISIBLE);
                    View emptyView = FeedbackCommentDialog.dialogView.findViewById(R.id.no_comment_div);
                    if (emptyView != null) {
                        emptyView.setVisibility(View.GONE);
                    }
                    User author = this.author;
                    if (this.position == 0) {
                        // 主评
                        commentDialog.arrayList.add(0, newComment);
                        // Inserting at 0 and scrolling there puts the new comment on top without
                        // rebinding the other rows.
                        rv.getAdapter().notifyItemInserted(0);
                        rv.scrollToPosition(0);
                    } else {
                        // 子评
                        Integer sonCommentCount = ((FeedbackPostPl) commentDialog.arrayList.get(commentDialog.offset)).getSonCommentCount();
                        ArrayList<SonComment> sonComments;
                        // Child comments live as a JSON string on the parent; with a null or zero
                        // count the string is not parsed and a fresh list starts, and a null parse
                        // result is also replaced.
                        if (sonCommentCount != null && sonCommentCount > 0) {
                            Type sonType = new FeedbackCommentDetailsUtils$6$2().getType();
                            sonComments = commentDialog.gson.fromJson(((FeedbackPostPl) commentDialog.arrayList.get(commentDialog.offset)).getSonComment(), sonType);
                            if (sonComments == null) {
                                sonComments = new ArrayList<>();
                            }
                        } else {
                            sonComments = new ArrayList<>();
                        }
                        // Builds the child record from the response ids, time, files and content,
                        // with this callback's author, level and position, the literal "false",
                        // and null and empty values in the remaining slots.
                        SonComment newSon = new SonComment(newComment.getId(), newComment.getP_id(), newComment.getTime(),
                                newComment.getU_id(), author, newComment.getFiles(), newComment.getContent(),
                                "false", this.level, newComment.getFile_list(), null, this.position, "");
                        sonComments.add(newSon);
                        ((FeedbackPostPl) commentDialog.arrayList.get(commentDialog.offset)).addSonCommentCount();
                        LogUtils.info(new Gson().toJson(sonComments), "FeedbackCommentDetailsUtils");
                        ((FeedbackPostPl) commentDialog.arrayList.get(commentDialog.offset)).setSonComment(new Gson().toJson(sonComments));
                        // Only the parent row is rebound so it redraws its child list.
                        rv.getAdapter().notifyItemChanged(commentDialog.offset);
                    }
                    // The hint is "回复 " plus the name RemarkCache returns for the author, plus a
                    // colon; hiding the input card and showing the reply bar follow.
                    commentDialog.replyHintText.setText("回复 " + RemarkCache.getRemark(commentDialog.context, author.getId(), author.getName()) + ":");
                    commentDialog.inputCard.setVisibility(View.GONE);
                    commentDialog.replyBar.setVisibility(View.VISIBLE);
                } else {
                    AppUtils.showToast(commentDialog.context, result.getMsg());
                }
                break;
            case 0:
                CardDialog.dismissLoading();
                // Parsed with the sheet's Gson and the CommentDetailsUtils$8$1 token; result2 is
                // raw, so getData is cast to ShequPostPl below.
                Type type2 = new CommentDetailsUtils$8$1().getType();
                CommentDetailSheet commentSheet = (CommentDetailSheet) this.owner;
                Result result2 = commentSheet.gson.fromJson(respJsonStr, type2);
                // Same flow as the feedback branch, except that SearchPanel runs instead of the
                // dialog dismiss.
                if (result2.getCode() == 200) {
                    SearchPanel.dismissDialog();
                    ImagePickerSheet.release();
                    SelectedImagePaths.clear();
                    AppUtils.showToast(commentSheet.context, commentSheet.context.getString(R.string.comment_publish_success));
                    ShequPostPl newPost = (ShequPostPl) result2.getData();
                    // URIs are parsed inline. A string without commas gives one URI unless it is
                    // empty or the text "null". With commas it is split and blank pieces are
                    // skipped, so " a, ,b " yields [a, b].
                    ArrayList<Uri> fileUris = new ArrayList<>();
                    String filesUrl = this.text;
                    if (filesUrl != null) {
                        filesUrl = filesUrl.trim();
                        if (!filesUrl.contains(",")) {
                            if(!filesUrl.isEmpty()&&!"null".equals(filesUrl)) {
                                fileUris.add(Uri.parse(filesUrl));
                            }
                        } else for (String item : filesUrl.split(",")) {
                            String trimmed = item.trim();
                            if (!trimmed.isEmpty()) fileUris.add(Uri.parse(trimmed));
                        }
                    }
                    newPost.setFile_list_uri(fileUris);
                    newPost.setContent(this.content);
                    // A null list is replaced so the head insert below has a target.
                    if (commentSheet.list == null) commentSheet.list = new ArrayList<>();
                    ShimmerRecyclerView recyclerView = this.recycler;
                    recyclerView.setVisibility(View.VISIBLE);
                    View div = CommentDetailSheet.dialogHolder.findViewById(R.id.no_comment_div);
                    if (div != null) div.setVisibility(View.GONE);
                    User author = this.author;
                    if (this.position == 0) {
                        commentSheet.list.add(0, newPost);
                        recyclerView.getAdapter().notifyItemInserted(0);
                        recyclerView.scrollToPosition(0);
                    } else {
                        // stateFlag plays the role offset has in the feedback branch: it indexes
                        // the parent row, whose child JSON is parsed only when its count is above
                        // zero.
                        ArrayList<SonComment> sonTargets = ((ShequPostPl) commentSheet.list.get(commentSheet.stateFlag)).getSonCommentCount() > 0 ? (ArrayList) commentSheet.gson.fromJson(((ShequPostPl) commentSheet.list.get(commentSheet.stateFlag)).getSonComment(), new CommentDetailsUtils$8$2().getType()) : new ArrayList<>();
                        if (sonTargets == null) sonTargets = new ArrayList<>();
                        SonComment sonComment = new SonComment(newPost.getId(), newPost.getP_id(), newPost.getTime(), newPost.getU_id(), author, newPost.getFiles(), newPost.getContent(), "false", this.level, newPost.getFile_list(), null, this.position, "");
                        // Like count and praise flag are set explicitly on the new child after
                        // construction.
                        sonComment.setLike(0);
                        sonComment.setIspraise("false");
                        sonTargets.add(sonComment);
                        ((ShequPostPl) commentSheet.list.get(commentSheet.stateFlag)).addSonCommentCount();
                        LogUtils.info(new Gson().toJson(sonTargets), "CommentDetailsUtils");
                        ((ShequPostPl) commentSheet.list.get(commentSheet.stateFlag)).setSonComment(new Gson().toJson(sonTargets));
                        recyclerView.getAdapter().notifyItemChanged(commentSheet.stateFlag);
                    }
                    commentSheet.replyHintTextView.setText("回复 " + RemarkCache.getRemark(commentSheet.context, author.getId(), author.getName()) + ":");
                    commentSheet.replyCard.setVisibility(View.GONE);
                    commentSheet.replyInputLayout.setVisibility(View.VISIBLE);
                    // Returning here keeps the toast below for non-200 codes only.
                    return;
                }
                AppUtils.showToast(commentSheet.context, result2.getMsg());
        }
    }
}
