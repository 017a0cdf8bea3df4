/*
 * Receives the server reply to an IssuePostActivity submission and passes it to the UI thread.
 * Mode 0 parses the body as Result<ShequPost>, and any other mode as Result<FeedbackPost>, using
 * the activity's Gson. The parsed result, together with the content, file count and file list
 * captured at construction, goes to a PublishResultTask whose mode (0 or 1) matches. A failure
 * posts a CallbackRunnable with code 3 or 4 instead. All UI work is posted through runOnUiThread
 * rather than done in place.
 */
package com.galderix.kit.ui;

import com.google.gson.reflect.TypeToken;
import com.galderix.kit.bean.FeedbackPost;
import com.galderix.kit.bean.Result;
import com.galderix.kit.bean.ShequPost;
import com.galderix.kit.utils.ResponseCallback;

import java.io.IOException;

public final class IssuePostCallback2 implements ResponseCallback {

    public final int mode;

    public final IssuePostActivity activity;
    public final String content;
    public final int files;
    public final String fileList;

    public IssuePostCallback2(IssuePostActivity activity, String content, int files, String fileList, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.content = content;
        this.files = files;
        this.fileList = fileList;
    }

    @Override
    public final void onResponse(String response) {
        switch (mode) {
            case 0:
                // The anonymous TypeToken subclass keeps the generic argument at runtime, so Gson
                // builds a ShequPost inside Result rather than a map.
                TypeToken<Result<ShequPost>> typeToken = new TypeToken<Result<ShequPost>>() {
                };
                IssuePostActivity activity = this.activity;
                Result<ShequPost> result = activity.gson.fromJson(response, typeToken.getType());
                int files = this.files;
                String fileList = this.fileList;
                String content = this.content;
                // PublishResultTask casts this callback back to IssuePostCallback2 to reach the
                // activity, so this class must be what is passed here.
                activity.runOnUiThread(new PublishResultTask(this, result, content, files, fileList, 0));
                return;
            default:
                TypeToken<Result<FeedbackPost>> typeToken2 = new TypeToken<Result<FeedbackPost>>() {
                };
                IssuePostActivity activity2 = this.activity;
                Result<FeedbackPost> result2 = activity2.gson.fromJson(response, typeToken2.getType());
                int files2 = this.files;
                String fileList2 = this.fileList;
                String content2 = this.content;
                activity2.runOnUiThread(new PublishResultTask(this, result2, content2, files2, fileList2, 1));
        }
    }

    @Override
    public final void onFailure(IOException e) {
        switch (mode) {
            case 0:
                // Codes 3 and 4 tell CallbackRunnable which failure path to take, for the post
                // case and the feedback case.
                this.activity.runOnUiThread(new CallbackRunnable(this, 3));
                return;
            default:
                this.activity.runOnUiThread(new CallbackRunnable(this, 4));
        }
    }
}
