/*
 * Handles the server's reply after a comment or a reply has been posted on the feedback detail
 * screen. Both success and failure first dismiss the loading dialog. On code 200 it resets the
 * input panel and image selection. It then either inserts the new comment at the head of the
 * activity's imageList (position 0) or records it as a sub-comment of the row at
 * activity.replyTarget, which must already be set when the reply panel opens. Sub-comments live on
 * the parent as a JSON string, so a reply is added by parsing that string, appending to it and
 * serialising it again.
 */
package com.galderix.kit.ui.helpfeedback;

import androidx.recyclerview.widget.DefaultItemAnimator;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.google.gson.Gson;
import com.galderix.kit.adapter.FeedbackPlListAdapter;
import com.galderix.kit.bean.FeedbackPostPl;
import com.galderix.kit.bean.Result;
import com.galderix.kit.bean.SonComment;
import com.galderix.kit.bean.User;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.ImagePickerSheet;
import com.galderix.kit.utils.LogUtils;
import com.galderix.kit.utils.ResponseCallback;
import com.galderix.kit.utils.SelectedImagePaths;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import common.CardDialog;
import app.screens.SearchPanel;
import androidx.transition.AutoTransition;
import androidx.transition.TransitionManager;

public final class CommentPostCallback implements ResponseCallback {
    public final FeedbackDetailsActivity activity;
    /**
     * Zero marks a top-level comment. Any other value makes onResponse treat the post as a reply,
     * and the value is stored in the new SonComment.
     */
    public final int position;
    /**
     * The raw file list string of the posted comment; it is parsed into URIs only for top-level
     * comments.
     */
    public final String fileList;
    public final ShimmerRecyclerView recyclerView;
    /**
     * The user attached to a new sub-comment entry; it is not read for top-level comments.
     */
    public final User user;

    public CommentPostCallback(FeedbackDetailsActivity activity, int position, String fileList, ShimmerRecyclerView recyclerView, User user) {
        this.activity = activity;
        this.position = position;
        this.fileList = fileList;
        this.recyclerView = recyclerView;
        this.user = user;
    }

    @Override
    public void onResponse(String response) {
        // Dismissed before parsing so the loading dialog closes whatever code comes back.
        CardDialog.dismissLoading();
        Type type = new FeedbackDetailsActivity$10$1().getType();
        Result<FeedbackPostPl> result = activity.gson.fromJson(response, type);
        int code = result.getCode();
        String msg = result.getMsg();
        if (code == 200) {
            // The shared panel, picked images and stored image paths are all reset, so the next
            // comment starts empty.
            SearchPanel.dismissDialog();
            ImagePickerSheet.release();
            SelectedImagePaths.clear();
            AppUtils.showToast(activity.binding.headerLayout.getContext(), activity.getString(2132017739));
            FeedbackPostPl feedbackPostPl = result.getData();
            // imageList is still null if no comment page has loaded yet, so it is created before
            // anything is inserted.
            if (activity.imageList == null) {
                activity.imageList = new ArrayList<>();
            }
            activity.binding.commentList.setVisibility(View.VISIBLE);
            activity.binding.nestedScroll.setVisibility(View.GONE);
            if (position == 0) {
                // Top-level comment: insert it at the head of the list
                feedbackPostPl.setFile_list_uri(FeedbackDetailsActivity.parseUriList(fileList));
                activity.imageList.add(0, feedbackPostPl);
                // With no adapter yet, for example when the post had no comments, the list is set
                // up as CommentListCallback does for page 1. Otherwise only the insertion at index
                // 0 is announced and the list scrolls to it.
                if (recyclerView.getAdapter() == null) {
                    FeedbackPlListAdapter commentAdapter = activity.createAdapter();
                    LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
                    TransitionManager.beginDelayedTransition(recyclerView, new AutoTransition());
                    recyclerView.setLayoutManager(layoutManager);
                    recyclerView.setAdapter(commentAdapter);
                    DefaultItemAnimator itemAnimator = new DefaultItemAnimator();
                    itemAnimator.setSupportsChangeAnimations(false);
                    recyclerView.setItemAnimator(itemAnimator);
                } else {
                    recyclerView.getAdapter().notifyItemInserted(0);
                    recyclerView.scrollToPosition(0);
                }
            } else {
                // Reply: append it to the parent comment's sub-comments
                FeedbackPostPl parent = (FeedbackPostPl) activity.imageList.get(activity.replyTarget);
                Integer son_comment_count = parent.getSonCommentCount();
                List<SonComment> sonCommentList;
                // The stored JSON is parsed only for a positive count. A null or zero count starts
                // a new list and resets the count to 0, so the increment below yields 1.
                if (son_comment_count != null && son_comment_count > 0) {
                    Type type2 = new FeedbackDetailsActivity$10$2().getType();
                    sonCommentList = activity.gson.fromJson(parent.getSonComment(), type2);
                } else {
                    sonCommentList = new ArrayList<>();
                    parent.setSonCommentCount(0);
                }
                // Gson returns null for a null or empty JSON string, so the list is recreated in
                // that case.
                if (sonCommentList == null) {
                    sonCommentList = new ArrayList<>();
                }
                parent.addSonCommentCount();
                // The entry copies the server's id, parent, time, user id, files, content and file
                // lists, plus the local user and this callback's position. The remaining arguments
                // are fixed initial values.
                sonCommentList.add(new SonComment(feedbackPostPl.getId(), feedbackPostPl.getP_id(), feedbackPostPl.getTime(), feedbackPostPl.getU_id(), user, feedbackPostPl.getFiles(), feedbackPostPl.getContent(), "false", position, feedbackPostPl.getFile_list(), feedbackPostPl.getFile_list_uri(), 0, ""));
                // The list is written back to the parent as JSON before only the parent row is
                // notified of the change.
                parent.setSonComment(new Gson().toJson(sonCommentList));
                recyclerView.getAdapter().notifyItemChanged(activity.replyTarget);
            }
            // Returns the draft bar to idle: the default text is restored, the send button hidden
            // and the hint shown.
            activity.binding.draftText.setText(activity.getString(2132017487));
            activity.binding.sendButton.setVisibility(View.GONE);
            activity.binding.draftHint.setVisibility(View.VISIBLE);
        } else {
            // A non-200 code only shows the server message. The panel and the picked images are
            // kept.
            AppUtils.showToast(activity.binding.headerLayout.getContext(), msg);
        }
    }

    @Override
    public void onFailure(IOException iOException) {
        // A network failure closes the loading dialog and logs the error; no message is shown to
        // the user.
        CardDialog.dismissLoading();
        LogUtils.info(iOException.getMessage(), "FeedbackDetails /feedback/issuecomment fail");
    }
}
