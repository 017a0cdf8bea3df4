/*
 * Checks whether a comment still exists, using the commentdetail JSON response, and then either
 * shares it or opens it. The response is parsed for data.p_id. In share mode a positive id goes to
 * ShareUtils.sharePostDetail. In jump mode the id and type are stored in static AppUtils fields
 * before AppUtils.openJump is called. A missing or non-positive id shows a "not found" toast, and
 * a network failure shows a network-error toast.
 */
package com.galderix.kit.utils;

import androidx.appcompat.app.AppCompatActivity;

import logging.ErrorLogger;

import java.io.IOException;

/**
 * 评论存在性校验回调。根据后端 commentdetail 返回的 p_id，
 * 执行分享修复逻辑或跳转修复逻辑；不存在时提示失败。
 *
 * mode: 0=分享模式（ShareUtils），1=跳转模式（AppUtils）
 */
public final class CommentCheckCallback implements ResponseCallback {

    /**
     * Fixed by which constructor runs: (activity, type) gives 0 and (type, activity) gives 1. Any
     * value other than 0 takes the jump branch in both callbacks.
     */
    public final int mode;

    public final int type;

    public final AppCompatActivity callback;

    public CommentCheckCallback(AppCompatActivity callback, int type) {
        this.mode = 0;
        this.callback = callback;
        this.type = type;
    }

    // 处理成功返回数据
    @Override
    public final void onResponse(String data) {
        switch (mode) {

            case 0: // shareUrl 修复
                AppCompatActivity activity = callback;
                try {
                    // Non-JSON input, a missing "data" or "p_id", or a non-numeric id all throw
                    // and are caught below. They end at the same "not found" toast as a p_id of 0
                    // or less.
                    int actualPId = com.google.gson.JsonParser.parseString(data)
                            .getAsJsonObject().getAsJsonObject("data")
                            .get("p_id").getAsInt();
                    if (actualPId > 0) {
                        ShareUtils.sharePostDetail(activity, actualPId, true, type);
                        return;
                    }
                } catch (Exception e) {
                    ErrorLogger.logError(e, new StringBuilder("commentdetail parse fail: "), "ClipboardShareHelper");
                }
                // Share mode clears this static flag on every non-success path, here and in
                // onFailure. Jump mode never touches it.
                ShareUtils.shareFlagB = false;
                AppUtils.showToast(activity, "评论不存在或已删除");
                return;

            default: // jumpUrl 修复
                AppCompatActivity activity2 = callback;
                try {
                    int actualPId2 = com.google.gson.JsonParser.parseString(data)
                            .getAsJsonObject().getAsJsonObject("data")
                            .get("p_id").getAsInt();
                    if (actualPId2 > 0) {
                        // The target reaches openJump through static AppUtils fields rather than
                        // arguments, so both must be assigned before the call.
                        AppUtils.jumpType = type;
                        AppUtils.jumpPId = actualPId2;
                        AppUtils.openJump(activity2);
                        return;
                    }
                } catch (Exception e) {
                    ErrorLogger.logError(e, new StringBuilder("parse fail: "), "ClipboardShareHelper");
                }
                AppUtils.showToast(activity2, "评论不存在或已删除");
                return;
        }
    }

    // 处理网络错误/异常
    @Override
    public final void onFailure(IOException e) {
        switch (mode) {
            case 0:
                ShareUtils.shareFlagB = false;
                AppUtils.showToast(callback, "网络异常，请稍后再试");
                return;
            default:
                AppUtils.showToast(callback, "网络异常，请稍后再试");
                return;
        }
    }

    /**
     * Takes the same two arguments as the first constructor in reverse order, and that order alone
     * selects jump mode 1.
     */
    public CommentCheckCallback(int type, AppCompatActivity callback) {
        this.mode = 1;
        this.type = type;
        this.callback = callback;
    }
}
