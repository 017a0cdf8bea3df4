/*
 * Runs on the UI thread with a parsed publish result and closes the IssuePostActivity flow. It
 * first clears the loading dialog. On code 200 it returns the new item to the caller through
 * setResult with RESULT_OK, shows a success toast and finishes. Otherwise it shows the server's
 * message or a fixed fallback. Mode 0 handles a ShequPost under new_post, and any other mode a
 * FeedbackPost under new_feedback. When the server sends no data, the item is built locally from
 * the submitted content and files, and then the activity's fill method completes it.
 */
package com.galderix.kit.ui;

import android.app.Activity;
import android.content.Intent;

import com.galderix.kit.bean.FeedbackPost;
import com.galderix.kit.bean.Result;
import com.galderix.kit.bean.ShequPost;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.ResponseCallback;
import com.galderix.kit.utils.UserManager;

import common.CardDialog;

public final class PublishResultTask implements Runnable {

    public final int mode;

    /**
     * Typed as ResponseCallback, but run casts it to IssuePostCallback2, so any other
     * implementation throws ClassCastException.
     */
    public final ResponseCallback callback;
    /**
     * Raw Result whose data is cast to ShequPost or FeedbackPost by mode, so mode must match the
     * type that was parsed.
     */
    public final Result result;
    public final String content;
    public final int files;
    public final String fileList;

    public PublishResultTask(ResponseCallback callback, Result result, String content, int files, String fileList, int mode) {
        this.mode = mode;
        this.callback = callback;
        this.result = result;
        this.content = content;
        this.files = files;
        this.fileList = fileList;
    }

    @Override
    public final void run() {
        String failMsg = "\u53d1\u5e03\u5931\u8d25";
        String content = this.content;
        String fileList = this.fileList;
        int files = this.files;
        Result result = this.result;
        ResponseCallback callback = this.callback;
        int mode = this.mode;
        IssuePostCallback2 issuePostCallback = (IssuePostCallback2) callback;
        switch (mode) {
            case 0:
                // Dismissed first, so the loading dialog closes whatever the outcome.
                CardDialog.dismissLoading();
                int code = result.getCode();
                IssuePostActivity activity = issuePostCallback.activity;
                if (code == 200) {
                    ShequPost newPost = (ShequPost) result.getData();
                    if (newPost == null) {
                        String[] tags = IssuePostActivity.typeOneTags;
                        // The server returned no post, so build one locally from the submitted data
                        newPost = new ShequPost();
                        newPost.setType("\u666e\u901a");
                        newPost.setP_id(activity.plateId);
                        // The author id comes from the locally stored user, not from the server.
                        newPost.setU_id(new UserManager(activity).loadUser().getId());
                        newPost.setContent(content);
                        newPost.setFiles(files);
                        newPost.setFile_list(fileList);
                        // Milliseconds are divided by 1000 and narrowed to int, so the time is
                        // whole seconds since the epoch.
                        newPost.setTime((int) (System.currentTimeMillis() / 1000L));
                        // Server-sent and locally built posts both pass through fillShequPost with
                        // the same file count and list, so they are completed alike.
                        activity.fillShequPost(newPost, files, fileList);
                    } else {
                        String[] tags = IssuePostActivity.typeOneTags;
                        activity.fillShequPost(newPost, files, fileList);
                    }
                    Intent resultIntent = new Intent();
                    resultIntent.putExtra("new_post", newPost);
                    // setResult comes before finish, so the launching activity receives RESULT_OK
                    // and the new post.
                    activity.setResult(Activity.RESULT_OK, resultIntent);
                    AppUtils.showToast(activity, "\u53d1\u5e03\u6210\u529f");
                    activity.finish();
                } else {
                    // A null server message falls back to the fixed text held in failMsg.
                    AppUtils.showToast(activity, result.getMsg() != null ? result.getMsg() : failMsg);
                }
                return;
            default:
                CardDialog.dismissLoading();
                int code2 = result.getCode();
                IssuePostActivity feedbackActivity = issuePostCallback.activity;
                if (code2 == 200) {
                    FeedbackPost newFeedback = (FeedbackPost) result.getData();
                    if (newFeedback == null) {
                        String[] tags = IssuePostActivity.typeOneTags;
                        // The server returned no feedback, so build one locally from the submitted data
                        newFeedback = new FeedbackPost();
                        newFeedback.setU_id(new UserManager(feedbackActivity).loadUser().getId());
                        newFeedback.setType(feedbackActivity.feedbackType);
                        // A locally built feedback starts at status 0, with its type taken from
                        // the activity's feedbackType.
                        newFeedback.setStatus(0);
                        newFeedback.setContent(content);
                        newFeedback.setFiles(files);
                        newFeedback.setFile_list(fileList);
                        newFeedback.setTime((int) (System.currentTimeMillis() / 1000L));
                        feedbackActivity.fillFeedbackPost(newFeedback, files, fileList);
                    } else {
                        String[] tags = IssuePostActivity.typeOneTags;
                        feedbackActivity.fillFeedbackPost(newFeedback, files, fileList);
                    }
                    Intent resultIntent2 = new Intent();
                    // The key differs from the post branch, so the caller reads new_feedback here.
                    resultIntent2.putExtra("new_feedback", newFeedback);
                    feedbackActivity.setResult(Activity.RESULT_OK, resultIntent2);
                    AppUtils.showToast(feedbackActivity, "\u53d1\u5e03\u6210\u529f");
                    feedbackActivity.finish();
                } else {
                    AppUtils.showToast(feedbackActivity, result.getMsg() != null ? result.getMsg() : failMsg);
                }
        }
    }
}
