/*
 * Handles the two buttons of the image preview dialog, and each closes the dialog first. Type 0
 * saves the previewed image through LivePhotoUtils, with a type 7 MessageCallback receiving the
 * result. Any other type finds the chat message whose image URL equals the previewed URI, then
 * closes the image viewer and hands that message id to the activity's jump-to-message logic.
 */
package com.galderix.kit.ui.message;

import android.net.Uri;
import android.view.View;

import com.galderix.kit.base.FullHeightDialog;
import com.galderix.kit.bean.Message;
import com.galderix.kit.dallara.DallaRa;
import com.galderix.kit.utils.LivePhotoUtils;

import java.util.ArrayList;

/**
 * MessageActivity 内匿名回调合并类。
 */
public final class ImagePreviewClickListener implements View.OnClickListener {
    public final int type;
    public final MessageActivity activity;
    public final FullHeightDialog dialog;
    public final Uri uri;

    public ImagePreviewClickListener(MessageActivity activity, FullHeightDialog dialog, Uri uri, int type) {
        this.type = type;
        this.activity = activity;
        this.dialog = dialog;
        this.uri = uri;
    }

    @Override
    public final void onClick(View v) {
        switch (type) {
            case 0: {
                int currentReceptionId = com.galderix.kit.ui.message.MessageActivity.currentReceptionId;
                MessageActivity activity = this.activity;
                dialog.dismiss();
                // MessageCallback type 7 is the handler the asynchronous save reports back to.
                MessageCallback imageCallback = new MessageCallback(activity, 7);
                LivePhotoUtils.saveNetworkImageAsync(activity, uri, imageCallback);
                return;
            }
            default:
                int currentReceptionId = com.galderix.kit.ui.message.MessageActivity.currentReceptionId;
                MessageActivity activity = this.activity;
                dialog.dismiss();
                ArrayList<Message> list = activity.messageList;

                // Zero doubles as "not found", so only messages with a positive id can be jumped
                // to; a null uri also ends in the not-found toast.
                int foundId = 0;
                if (uri != null) {
                    String targetUrl = uri.toString();
                    for (int i = 0; i < list.size(); i++) {
                        Message msg = list.get(i);
                        String content = msg.getContent();
                        // Only contents tagged with <img> are parsed, and the first message whose
                        // extracted URL matches exactly wins, so the earliest duplicate is chosen.
                        if (content != null && content.contains("<img>")) {
                            String url = MessageActivity.extractImageUrl(content);
                            if (targetUrl.equals(url)) {
                                foundId = msg.getId();
                                break;
                            }
                        }
                    }
                }

                if (foundId <= 0) {
                    android.widget.Toast.makeText(activity, "未找到对应消息", android.widget.Toast.LENGTH_SHORT).show();
                } else {
                    DallaRa watcher = activity.dallaRa;
                    if (watcher != null) {
                        // The viewer is hidden before scrolling so the target message is not
                        // covered.
                        watcher.hideIfShown();
                    }
                    // The jump state is set before scrollToTargetMessage is called, which receives
                    // the list the id was found in.
                    activity.scrollToMessageId = foundId;
                    activity.scrollToMessageDone = false;
                    activity.skipAutoScroll = false;
                    activity.scrollToTargetMessage(list);
                }
                return;
        }
    }
}
