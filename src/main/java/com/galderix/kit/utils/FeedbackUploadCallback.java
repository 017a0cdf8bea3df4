/*
 * Handles the server reply after feedback-comment images are uploaded. It closes the loading and
 * search dialogs, then parses the JSON into a Result through the owner's Gson. On code 200 it
 * shows a success toast and joins the uploaded file paths into one comma-separated string of
 * absolute URLs. It passes that string, the file count, the key, the index and the count on to
 * FeedbackCommentDialog.publishComment. Any other code shows the server's message instead.
 */
package com.galderix.kit.utils;

import common.CardDialog;

import android.content.Context;

import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.galderix.kit.R;
import com.galderix.kit.bean.Result;
import com.galderix.kit.bean.UploadFile;

import app.screens.SearchPanel;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;

public final class FeedbackUploadCallback implements ResponseCallback {
    public final Object owner;
    public final Object view;
    public final String key;
    public final int index;
    public final int count;

    /**
     * onResponse casts owner to FeedbackCommentDialog and view to ShimmerRecyclerView. Only
     * instances whose fields hold those runtime types can complete a successful response.
     */
    public FeedbackUploadCallback(byte[] view, String key, String owner, int index, int count) {
        this.view = view;
        this.key = key;
        this.owner = owner;
        this.index = index;
        this.count = count;
    }

    @Override
    public void onResponse(String json) {
        CardDialog.dismissLoading();
        SearchPanel.dismissDialog();

        // The Type comes from FeedbackCommentDetailsUtils$5$1. The loop below treats getData() as
        // a list of UploadFile, so that type must make Gson build UploadFile elements.
        Type type = new FeedbackCommentDetailsUtils$5$1().getType();
        FeedbackCommentDialog self = (FeedbackCommentDialog) owner;
        Result result = (Result) self.gson.fromJson(json, type);
        int code = result.getCode();
        String msg = result.getMsg();
        Context ctx = self.context;
        if (code == 200) {
            AppUtils.showToast(ctx, ctx.getString(R.string.feedback_comment_image_success));
            ArrayList filePaths = (ArrayList) result.getData();
            StringBuilder root = new StringBuilder();

            // The base prefix is added to each file_path, with a comma after every entry except
            // the last. For example, paths a.jpg and b.jpg give "<base>a.jpg,<base>b.jpg". One
            // file gives no comma, and an empty list gives "".
            for (int i = 0; i < filePaths.size(); ++i) {
                String filePath = "https://cdn.sample.example/upload/" + ((UploadFile) filePaths.get(i)).getFile_path();
                if (i != filePaths.size() - 1) {
                    root.append(filePath);
                    root.append(",");
                } else {
                    root.append(filePath);
                }
            }

            // An empty list with code 200 still reaches publishComment, with a count of 0 and an
            // empty path string.
            int fileCount = filePaths.size();
            String fileAbsolutePaths = root.toString();
            ShimmerRecyclerView recyclerView = (ShimmerRecyclerView) view;
            String commentKey = this.key;
            FeedbackCommentDialog.publishComment((FeedbackCommentDialog) this.owner, recyclerView, commentKey, fileCount, fileAbsolutePaths, index, count);
        } else {
            // On a non-200 code, publishComment is not called and the list view is left unchanged.
            AppUtils.showToast(ctx, msg);
        }
    }

    @Override
    public void onFailure(IOException e) {
        // Failure closes only the loading indicator and shows no toast. The SearchPanel
        // dialog stays as it is.
        CardDialog.dismissLoading();
        // Only the exception message is logged under this tag, not the stack trace.
        LogUtils.info(e.getMessage(), "FeedbackCommentDetailsUtils upload");
    }

    /**
     * The constructor whose argument types match the casts in onResponse.
     */
    public FeedbackUploadCallback(FeedbackCommentDialog self, ShimmerRecyclerView view, String key, int index, int count) {
        this.owner = self;
        this.view = view;
        this.key = key;
        this.index = index;
        this.count = count;
    }
}
