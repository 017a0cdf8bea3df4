/*
 * Receives emoji-add and image-save results for a ShareHelper host. Every callback clears
 * host.busy and dismisses the loading card dialog before showing a toast, so the host can start
 * another operation. The failure callbacks also log what came back.
 */
package com.galderix.kit.utils;

import common.CardDialog;

import android.text.TextUtils;

import com.galderix.kit.bean.Emoji;


/**
 * 添加表情 / 保存图片的结果回调
 */
public final class ShareCallback implements StringListener, EmojiSelectionListener {

    public final ShareHelper host;

    public ShareCallback(ShareHelper host) {
        this.host = host;
    }

    @Override
    public void onTextSelected(String file) {
        ShareHelper shareHelper = host;
        shareHelper.busy = false;
        CardDialog.dismissLoading();
        LogUtils.info("添加表情失败:" + file, "ShareUtils");
        // 空消息 -> 默认提示
        String message = TextUtils.isEmpty(file) ? "添加失败，请稍后再试" : file;
        AppUtils.showToast(shareHelper.context, message);
    }

    @Override
    public void onEmojiSelected(Emoji path) {
        ShareHelper shareHelper = host;
        shareHelper.busy = false;
        CardDialog.dismissLoading();
        AppUtils.showToast(shareHelper.context, "已添加到我的表情");
    }

    @Override
    public void onSelect(String s) {
        ShareHelper shareHelper = host;
        shareHelper.busy = false;
        CardDialog.dismissLoading();
        AppUtils.showToast(shareHelper.context, "图片已保存");
    }

    @Override
    public void onDismiss(String path) {
        ShareHelper shareHelper = host;
        shareHelper.busy = false;
        CardDialog.dismissLoading();
        // concat needs a non-null path; busy is already cleared and loading dismissed before this
        // line runs.
        LogUtils.info("下载图片失败:".concat(path), "ShareUtils");
        AppUtils.showToast(shareHelper.context, "图片保存失败");
    }
}
