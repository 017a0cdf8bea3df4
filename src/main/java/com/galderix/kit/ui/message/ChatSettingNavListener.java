/*
 * Click handler for the two buttons of a full-height image dialog opened from chat settings; both
 * buttons dismiss the dialog first. Mode 0 saves the item's network image through LivePhotoUtils
 * and reports the result to a ChatSettingCallback with code 5. Any other mode opens
 * MessageActivity for the same peer with the extras used elsewhere on this screen.
 */
package com.galderix.kit.ui.message;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.galderix.kit.base.FullHeightDialog;
import com.galderix.kit.utils.LivePhotoUtils;

public final class ChatSettingNavListener implements View.OnClickListener {
    public ChatSettingNavListener(ChatSettingActivity activity, FullHeightDialog dialog, ImageItem2 item, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.dialog = dialog;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        ImageItem2 item = this.item;
        FullHeightDialog dialog = this.dialog;
        ChatSettingActivity activity = this.activity;
        switch (mode) {
            case 0:
                int[] typeIds = ChatSettingActivity.FRAME_IDS;
                activity.getClass();
                dialog.dismiss();
                // The item url is parsed as it is, and the save runs asynchronously after the
                // dialog has closed.
                LivePhotoUtils.saveNetworkImageAsync(activity, Uri.parse(item.url), new ChatSettingCallback(activity, 5));
                return;
            default:
                int[] typeIds2 = ChatSettingActivity.FRAME_IDS;
                activity.getClass();
                dialog.dismiss();
                // The activity stays open underneath, so returning from the chat lands back in
                // settings.
                Intent intent = new Intent(activity, MessageActivity.class);
                intent.putExtra("id", activity.targetId);
                intent.putExtra("headimg", activity.headImage);
                intent.putExtra("name", activity.name);
                // item.type is passed as the id of the message the chat should scroll to.
                intent.putExtra("scroll_to_message_id", item.type);
                activity.startActivity(intent);
                return;
        }
    }

    /**
     * 0 saves the image; any other value opens the chat.
     */
    public final int mode;

    public final ChatSettingActivity activity;
    public final FullHeightDialog dialog;
    public final ImageItem2 item;
}
