/*
 * Runs the two steps of a card share for a ShareHelper, chosen by mode. Mode 0 blocks while Glide
 * fetches the image at url, waiting up to 20 seconds, then compresses it into a thumbnail and
 * posts a mode 1 task to ShareHelper.handler. Mode 1 passes its fields to sendWeChat.
 */
package com.galderix.kit.utils;

import com.bumptech.glide.request.FutureTarget;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.Serializable;
import java.util.concurrent.TimeUnit;

import logging.ErrorLogger;

public final class ShareTask implements Runnable {
    public final int mode;
    public final String url;
    public final ShareHelper owner;
    public final String title;
    public final int scene;
    public final Serializable extra;
    public final String desc;

    public ShareTask(ShareHelper shareHelper, String str, String str2, String str3, Serializable serializable, int i, int i2) {
        this.mode = i2;
        this.owner = shareHelper;
        this.url = str;
        this.title = str2;
        this.desc = str3;
        this.extra = serializable;
        this.scene = i;
    }

    @Override
    public final void run() {
        byte[] bArr;
        switch (this.mode) {
            case 0:
                String str = this.url;
                ShareHelper shareHelper = this.owner;
                shareHelper.getClass();
                FutureTarget<File> futureTarget = null;
                try {
                    futureTarget = Glide.with(shareHelper.context.getApplicationContext()).asFile().load(str).submit();
                    bArr = ShareHelper.compressImage(futureTarget.get(20L, TimeUnit.SECONDS));
                } catch (Exception e) {
                    ErrorLogger.log(e, new StringBuilder("微信分享卡片缩略图准备失败:"), "ShareUtils");
                    // A failed or timed-out fetch still goes on to share, with a null thumbnail.
                    bArr = null;
                } finally {
                    // The Glide target is cleared in finally, whether or not the fetch succeeded.
                    Glide.with(shareHelper.context.getApplicationContext()).clear(futureTarget);
                }
                // The fields rotate in the repost. The new task's url is this title, its title is
                // this desc, its desc is this extra (which must be a String), and its extra is the
                // thumbnail. sendWeChat then receives them in that order.
                ShareHelper.handler.post(new ShareTask(shareHelper, this.title, this.desc, (String) this.extra, bArr, this.scene, 1));
                return;
            default:
                this.owner.sendWeChat(this.url, this.scene, this.title, (byte[]) this.extra, this.desc);
                return;
        }
    }
}
