/*
 * Handles the server's reply to a post submission. A parsed result with code 200 becomes a
 * displayable post and is passed to IssuePostPublisher.onPublishSuccess. Any other code, a parse
 * error or a network failure ends in onPublishFailed with a message. The fields keep the submitted
 * values, so the post can be rebuilt or completed locally.
 */
package com.galderix.kit.utils;

import android.content.Context;

import com.galderix.kit.bean.Result;
import com.galderix.kit.bean.ShequPost;

import java.io.IOException;
import java.lang.reflect.Type;

public final class IssuePostCallback implements ResponseCallback {
    public final Context context;
    public final String content;
    public final int files;
    public final String fileList;
    public final Integer pId;
    public final String plateHeadImg;
    public final String plateName;

    public IssuePostCallback(Context context, String content, Integer pId, String plateName, String plateHeadImg, int files, String fileList) {
        this.context = context;
        this.content = content;
        this.pId = pId;
        this.plateName = plateName;
        this.plateHeadImg = plateHeadImg;
        this.files = files;
        this.fileList = fileList;
    }

    @Override
    public final void onResponse(String response) {
        Throwable th;
        try {
            // Gson needs the full generic type so that the data field is filled as a ShequPost
            // instead of a plain map.
            Type type = new IssuePostPublisher$5$1().getType();
            Result<ShequPost> result = (Result) IssuePostPublisher.gson.fromJson(response, type);
            if (result == null || result.getCode() != 200) {
                // Uses the server's msg when present and a generic failure text otherwise; a null
                // result, as Gson returns for an empty body, also takes the generic text.
                IssuePostPublisher.onPublishFailed((result == null || result.getMsg() == null) ? "发布失败" : result.getMsg());
                return;
            }
            ShequPost data = result.getData();
            Context context = this.context;
            // With no post data in the reply, the post is built locally from the submitted values.
            // Otherwise, the returned post gets its user, plate and file fields filled in. Either
            // way, onPublishSuccess receives a non-null post.
            if (data == null) {
                data = IssuePostPublisher.createPost(context, this.content, this.pId, this.plateName, this.plateHeadImg, this.files, this.fileList);
            } else {
                IssuePostPublisher.fillPostFields(context, data, this.pId, this.plateName, this.plateHeadImg, this.files, this.fileList);
            }
            IssuePostPublisher.onPublishSuccess(data);
        } catch (Exception e) {
            th = e;
            LogUtils.info("post parse fail: " + th.getMessage(), "IssuePostPublisher");
            IssuePostPublisher.onPublishFailed("发布失败，请稍后重试");
        }
    }

    @Override
    public final void onFailure(IOException e) {
        LogUtils.info("post fail: " + e.getMessage(), "IssuePostPublisher");
        String msg = e.getMessage();
        // An IOException may carry no message; the network-error fallback keeps the toast from
        // reading "null".
        if (msg == null) {
            msg = "网络异常";
        }
        IssuePostPublisher.onPublishFailed("发布失败：" + msg);
    }
}
