package com.galderix.kit.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.galderix.kit.adapter.FansViewHolder;
import com.galderix.kit.adapter.MessageAdapter;
import com.galderix.kit.bean.Emoji;
import com.galderix.kit.bean.Message;
import com.galderix.kit.ui.message.MessageActivity;
import com.galderix.kit.ui.message.MessageCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.regex.Matcher;

import app.core.ImageViewRef;
import app.location.IssuePublisher;
import app.message.db.MessageDatabaseHelper;
import common.CardDialog;

/**
 * The buttons of the chat bubble's long-press menu. popupHolder.remoteName holds the adapter (owner),
 * the row (target) and the message (value). action: 0 copies the message text; 1 saves the bubble
 * as a picture (an image message saves its image); 2 answers with the same sticker; 3 withdraws the
 * user's own message, at most 120 seconds old; 4 adds the sticker or picture to the user's own
 * emojis. Each closes the menu first. As a StringListener it hears how saving the picture went.
 */
public final class ChatActionListener implements View.OnClickListener, StringListener {
    public final int action;
    public final IssuePublisher popupHolder;
    public Context context;

    public ChatActionListener(IssuePublisher popupHolder, int action) {
        this.action = action;
        this.popupHolder = popupHolder;
    }

    @Override
    public void onClick(View v) {
        ImageViewRef ref = (ImageViewRef) popupHolder.remoteName;
        MessageAdapter adapter = (MessageAdapter) ref.owner;
        FansViewHolder holder = (FansViewHolder) ref.target;
        Message message = (Message) ref.value;
        // The adapter is only built by the chat screen, with itself as context.
        MessageActivity activity = (MessageActivity) adapter.context;
        context = activity;
        // 关闭弹窗
        popupHolder.dismissPopup();
        if (adapter.popupHolder == popupHolder) {
            adapter.popupHolder = null;
        }
        String content = message.getContent() == null ? "" : message.getContent().trim();
        boolean isMine = message.getIssueUser().optInt("id") == adapter.currentUser.getId();

        switch (action) {
            case 0: {
                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText("message", content));
                AppUtils.showToast(activity, "已复制");
                return;
            }
            case 1: {
                if (content.contains("<img>")) {
                    CardDialog.showLoadingDialog(activity);
                    LivePhotoUtils.saveNetworkImageAsync(activity, Uri.parse(MessageAdapter.extractImageUrl(content)), this);
                    return;
                }
                // The bubble is drawn as it shows on screen.
                View card = isMine ? holder.genderIcon : holder.followTimeText;
                if (card.getWidth() <= 0 || card.getHeight() <= 0) {
                    AppUtils.showToast(activity, "生成图片失败");
                    return;
                }
                Bitmap bitmap = Bitmap.createBitmap(card.getWidth(), card.getHeight(), Bitmap.Config.ARGB_8888);
                card.draw(new Canvas(bitmap));
                LivePhotoUtils.saveBitmap(activity, bitmap, "chat_message_" + System.currentTimeMillis(), Bitmap.CompressFormat.PNG, this);
                return;
            }
            case 2: {
                // 贴表情回复：把同一个表情发回给对方
                Emoji emoji = stickerOf(content);
                if (emoji == null) return;
                EmojiSync.addRecentEmoji(activity, emoji);
                activity.sendUserMessage(content);
                return;
            }
            case 3: {
                if (message.getIswithdraw() == 1) return;
                if (System.currentTimeMillis() / 1000 - message.getTime() > 120) {
                    AppUtils.showToast(activity, "消息已超过2分钟，无法撤回");
                    return;
                }
                if (!activity.aiMode) {
                    // A message not yet confirmed by the server has no id there to withdraw.
                    if (message.getId() <= 0) {
                        AppUtils.showToast(activity, "消息发送中，请稍后再撤回");
                        return;
                    }
                    try {
                        JSONObject json = new JSONObject();
                        json.put("type", "revoke");
                        json.put("u_token", adapter.currentUser.getU_token());
                        json.put("reception_id", activity.peerId);
                        json.put("id", message.getId());
                        WebSocketChannel.getInstance().send(json.toString());
                    } catch (JSONException ignored) {
                    }
                    MessageDatabaseHelper.markWithdrawn(activity, message.getId());
                }
                message.setIswithdraw(1);
                // The next row's time and avatar depend on this one, so it is bound again too.
                int pos = adapter.messages.indexOf(message);
                if (pos >= 0) {
                    adapter.notifyItemRangeChanged(pos, Math.min(2, adapter.getItemCount() - pos));
                }
                return;
            }
            default: {
                // 收藏到我的表情：表情按 res_id 收藏，图片作为新表情加入
                if (EmojiUtils.isEmojiTag(content)) {
                    Emoji emoji = stickerOf(content);
                    if (emoji != null) {
                        EmojiSync.saveEmoji(activity, emoji, new MessageCallback(activity, 4));
                    }
                } else if (content.contains("<img>")) {
                    Matcher matcher = RichTextUrlUtils.IMG_TAG_PATTERN.matcher(content);
                    String url = matcher.find() ? RichTextUrlUtils.convertMediaUrls(matcher.group(1)) : "";
                    // The size is in the file name as &w=..&h=..&, as for the bubble itself.
                    int width = 0;
                    int height = 0;
                    try {
                        String wh = AppUtils.decodeFileName(AppUtils.substringBetween(url, url.contains("/upload/") ? "/upload/" : "/file/", "."));
                        width = Integer.parseInt(AppUtils.substringBetween(wh, "&w=", "&h="));
                        height = Integer.parseInt(AppUtils.substringBetween(wh, "&h=", "&"));
                    } catch (Exception ignored) {
                    }
                    EmojiSync.addEmoji(activity, RichTextUrlUtils.stripHostPrefix(url), width, height, "", new MessageCallback(activity, 4));
                } else {
                    AppUtils.showToast(activity, "只能收藏图片或表情");
                }
                return;
            }
        }
    }

    /** The sticker of an emoji tag, or null (after a toast) when it is not one or no longer valid. */
    private Emoji stickerOf(String content) {
        if (!EmojiUtils.isEmojiTag(content)) {
            return null;
        }
        Matcher id = EmojiUtils.ID_PATTERN.matcher(content);
        Matcher url = EmojiUtils.URL_PATTERN.matcher(content);
        String resId = id.find() ? id.group(1) : "";
        if (resId.isEmpty() || EmojiUtils.isRegistered(resId)) {
            AppUtils.showToast(context, "该表情已失效");
            return null;
        }
        Emoji emoji = new Emoji();
        emoji.setRes_id(resId);
        emoji.setImg(url.find() ? url.group(1) : "");
        return emoji;
    }

    /** The picture was saved. */
    @Override
    public void onSelect(String path) {
        CardDialog.dismissLoading();
        AppUtils.showToast(context, "图片已保存");
    }

    /** Saving the picture failed. */
    @Override
    public void onDismiss(String reason) {
        CardDialog.dismissLoading();
        LogUtils.info("保存图片失败:" + reason, "MessageAdapter");
        AppUtils.showToast(context, TextUtils.isEmpty(reason) ? "图片保存失败" : reason);
    }
}
