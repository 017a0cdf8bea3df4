/*
 * Dispatches the buttons of a ShareHelper's share sheet by action number: save the current image,
 * add it as an emoji, download all images, report, copy text, confirm deletion, toggle secret
 * status, four share targets, and by default a privacy UI refresh. Actions 0 to 2 check and set
 * the helper's busy flag, and action 6 uses secretBusy instead. Each flag is set before the async
 * work starts and a loading dialog is shown.
 */
package com.galderix.kit.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;

import com.galderix.kit.bean.Emoji;
import com.galderix.kit.bean.ShequPost;
import com.galderix.kit.bean.ShequPostPl;
import com.galderix.kit.bean.User;
import com.galderix.kit.ui.VipActivity;
import com.galderix.kit.ui.report.PostReportActivity;

import app.dallara.callbacks.SecretToggleCallback;
import common.CardDialog;
import okhttp3.Request;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;

public final class PostActionListener implements View.OnClickListener {
    /**
     * action is fixed at construction. Values 0 to 10 each select a case, and any other value
     * refreshes the privacy UI.
     */
    public final int action;
    public final ShareHelper owner;

    public PostActionListener(ShareHelper owner, int i) {
        this.action = i;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                ShareHelper shareHelper = this.owner;
                if (shareHelper.busy) {
                    return;
                }
                Uri imageUri = shareHelper.getCurrentImageUri();
                Context context = shareHelper.context;
                // A null image URI aborts with a toast before busy is set, so the sheet stays
                // usable.
                if (imageUri == null) {
                    AppUtils.showToast(context, "图片地址异常，无法保存");
                    return;
                }
                // busy is set before the async save starts, so repeated taps return early at the
                // check above. ShareCallback receives the outcome.
                shareHelper.busy = true;
                ShareHelper.dismissDialog();
                CardDialog.showLoadingDialog(context);
                LivePhotoUtils.saveNetworkImageAsync(context, imageUri, new ShareCallback(shareHelper));
                return;
            case 1:
                ShareHelper shareHelper2 = this.owner;
                if (shareHelper2.busy) {
                    return;
                }
                Uri imageUri2 = shareHelper2.getCurrentImageUri();
                Context context2 = shareHelper2.context;
                if (imageUri2 == null) {
                    AppUtils.showToast(context2, "表情地址异常，无法添加");
                    return;
                }
                shareHelper2.busy = true;
                ShareHelper.dismissDialog();
                CardDialog.showLoadingDialog(context2);
                String uri = imageUri2.toString();
                ShareCallback shareCallback = new ShareCallback(shareHelper2);
                // An empty URI string reports an error through the same callback the async
                // branches use, with busy already set.
                if (TextUtils.isEmpty(uri)) {
                    shareCallback.onTextSelected("表情地址为空");
                    return;
                }
                // A file name of the form emoji_ plus payload plus extension carries a resource
                // id. The six-character prefix is dropped, the text from the last dot on is cut,
                // and the rest is decoded from Base64 as UTF-8. For example, emoji_XYZ.png yields
                // XYZ before decoding.
                String decodeFileName = EmojiUtils.decodeFileName(uri);
                String str = "";
                if (decodeFileName != null && decodeFileName.startsWith("emoji_")) {
                    String substring = decodeFileName.substring(6);
                    int lastIndexOf = substring.lastIndexOf(46);
                    if (lastIndexOf >= 0) {
                        substring = substring.substring(0, lastIndexOf);
                    }
                    if (!substring.isEmpty()) {
                        try {
                            byte[] decodeBase64 = Base64.decode(substring, 11);
                            str = new String(decodeBase64, StandardCharsets.UTF_8);
                        } catch (Exception ignored) {
                        }
                    }
                }
                if (!str.isEmpty()) {
                    // When isRegistered returns true for the decoded id, the callback gets an
                    // error text and nothing is saved. Otherwise the emoji is saved with that id
                    // and the original URI.
                    if (EmojiUtils.isRegistered(str)) {
                        shareCallback.onTextSelected("该表情已失效");
                        return;
                    }
                    Emoji emoji = new Emoji();
                    emoji.setRes_id(str);
                    emoji.setImg(uri);
                    EmojiSync.saveEmoji(context2, emoji, shareCallback);
                    return;
                }
                // Without a decodable id, the URI is added as a plain image through
                // pickEmojiAsImage, with MultiCallback wrapping the share callback.
                Emoji emoji2 = new Emoji();
                emoji2.setImg(uri);
                AppUtils.pickEmojiAsImage(context2, emoji2, new MultiCallback(context2, shareCallback, 8));
                return;
            case 2:
                ShareHelper shareHelper3 = this.owner;
                if (shareHelper3.busy) {
                    return;
                }
                Context context3 = shareHelper3.context;
                User vipUser = new UserManager(context3).loadUser();
                Long vipExpireTime = vipUser == null ? null : vipUser.getVip_expire_time();
                // Download-all requires a stored user whose vip_expire_time is later than the
                // current time in milliseconds. A missing user or a null time takes the upgrade
                // path.
                if (vipExpireTime != null && vipExpireTime > System.currentTimeMillis()) {
                    ArrayList arrayList = new ArrayList();
                    for (Uri uri2 : shareHelper3.getFileUris()) {
                        // Null URIs and any URI that isEmoji accepts are skipped, so only regular
                        // images are queued.
                        if (uri2 != null && !EmojiUtils.isEmoji(uri2.toString())) {
                            arrayList.add(uri2);
                        }
                    }
                    if (arrayList.isEmpty()) {
                        AppUtils.showToast(context3, "暂无可保存的图片");
                        return;
                    }
                    shareHelper3.busy = true;
                    ShareHelper.dismissDialog();
                    CardDialog.showLoadingDialog(context3);
                    // The download runs on a new named thread and is given the application context
                    // rather than the sheet's context.
                    new Thread(new ImageTask(shareHelper3, arrayList, context3.getApplicationContext()), "share-download-all").start();
                    return;
                }
                AppUtils.showToast(context3, "下载图集为会员特权，开通会员即可使用");
                ShareHelper.dismissDialog();
                Intent intent = new Intent(context3, VipActivity.class);
                context3.startActivity(intent);
                return;
            case 3:
                ShareHelper shareHelper4 = this.owner;
                Context context4 = shareHelper4.context;
                ShequPost post = shareHelper4.post;
                // A post takes precedence over a reply. Type 0 reports the post id, type 1 the
                // reply id, and the last argument is always -1.
                if (post != null && post.getId() != null) {
                    int reportTarget = post.getId();
                    ShareHelper.dismissDialog();
                    PostReportActivity.launch(context4, 0, reportTarget, -1);
                    return;
                }
                ShequPostPl comment = shareHelper4.reply;
                if (comment != null && comment.getId() != null) {
                    int reportTarget2 = comment.getId();
                    ShareHelper.dismissDialog();
                    PostReportActivity.launch(context4, 1, reportTarget2, -1);
                    return;
                }
                AppUtils.showToast(context4, "内容信息异常，无法举报");
                return;
            case 4:
                ShareHelper shareHelper5 = this.owner;
                String shareText = shareHelper5.getContent();
                // getContent must not return null, because isEmpty is called on its result
                // directly.
                boolean isEmpty = shareText.isEmpty();
                Context context5 = shareHelper5.context;
                if (isEmpty) {
                    AppUtils.showToast(context5, "没有可复制的文字");
                    return;
                }
                ((ClipboardManager) context5.getSystemService("clipboard")).setPrimaryClip(ClipData.newPlainText("share_text", shareText));
                AppUtils.showToast(context5, "文字已复制");
                ShareHelper.dismissDialog();
                return;
            case 5:
                ShareHelper owner = this.owner;
                ShequPost shequPost = owner.post;
                // With no post, reply must be non-null, because its id is read without a check.
                boolean z = shequPost != null;
                Integer valueOf2 = z ? shequPost.getId() : owner.reply.getId();
                Context context6 = owner.context;
                if (valueOf2 == null) {
                    AppUtils.showToast(context6, "内容信息异常，无法删除");
                    return;
                }
                CardDialog showCardDialog = CardDialog.showCardDialog(context6);
                showCardDialog.setFooterText(z ? "删除帖子" : "删除评论");
                showCardDialog.setMessageText(z ? "确定要删除这条帖子吗？删除后不可恢复。" : "确定要删除这条评论吗？删除后不可恢复。");
                showCardDialog.setSecondaryText("删除");
                showCardDialog.setPositiveText("取消");
                // The secondary button deletes and the positive button only cancels.
                // DeleteConfirmListener receives whether the target is a post, together with its
                // id.
                showCardDialog.setSecondaryClickListener(new DeleteConfirmListener(owner, z, valueOf2));
                showCardDialog.showDialog();
                return;
            case 6:
                ShareHelper owner2 = this.owner;
                if (owner2.secretBusy) {
                    return;
                }
                Context context7 = owner2.context;
                User user = new UserManager(context7).loadUser();
                if (user == null) {
                    AppUtils.showToast(context7, "用户信息异常，无法操作");
                    return;
                }
                ShequPost shequPost2 = owner2.post;
                boolean z2 = shequPost2 != null;
                Integer valueOf = z2 ? shequPost2.getId() : owner2.reply.getId();
                if (valueOf == null) {
                    AppUtils.showToast(context7, "内容信息异常，无法操作");
                    return;
                }
                // The new secret value inverts the current state: 1 when isSecret is false, 0 when
                // it is true.
                int i2 = !owner2.isSecret() ? 1 : 0;
                HashMap<String, Object> map = new HashMap<>();
                map.put("u_token", user.getU_token());
                map.put(z2 ? "p_id" : "pl_id", valueOf);
                map.put("secret", Integer.valueOf(i2));
                map.put("timestamp", AppUtils.getTimestamp());
                // Signing and body building follow the same order as a delete, with the secret
                // value included in the signed map.
                String sign = AppUtils.createSign(map);
                String buildParams = AppUtils.buildRequestBody(sign, map);
                String path = z2 ? "/shequ/secretpost" : "/shequ/secretcomment";
                // Unlike actions 0 to 2, this path leaves the sheet open and uses secretBusy.
                // SecretToggleCallback gets the new value, the target kind and the id.
                owner2.secretBusy = true;
                CardDialog.showLoadingDialog(context7);
                ApiCallback apiCallback = ApiCallback.postJson(buildParams);
                Request.Builder requestBuilder = (Request.Builder) apiCallback.target;
                requestBuilder.url("https://api.kit.example" + path);
                requestBuilder.header("sign", sign);
                apiCallback.enqueue(new SecretToggleCallback(owner2, i2, z2, valueOf));
                return;
            case 7:
                // Actions 7 and 8 share to a WeChat friend and to Moments; 9 and 10 to QQ and QZone.
                this.owner.shareToWeChat(false);
                return;
            case 8:
                this.owner.shareToWeChat(true);
                return;
            case 9:
                this.owner.shareToQq(false);
                return;
            case 10:
                this.owner.shareToQq(true);
                return;
            default:
                // Any action number below 0 or above 10 reaches this branch.
                this.owner.updatePrivacyUi();
                return;
        }
    }
}
