/*
 * Carries out one of the two actions in the long-press dialog that ImageListCallbacks builds, for
 * the ImageItem it was created with. Both actions dismiss the dialog first. Saving downloads the
 * image from its URL and reports through MessageCallbacks toasts, while jumping reopens the chat
 * with the same user and asks it to scroll to the image's message.
 */
package com.galderix.kit.ui.message;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.galderix.kit.base.FullHeightDialog;
import com.galderix.kit.utils.LivePhotoUtils;

/**
 * Click listener for the image action dialog: kind 0 saves the image,
 * any other kind jumps to the source message.
 */
public final class ImageActionClickListener implements View.OnClickListener {
    public final int kind;
    public final MessageImageListActivity activity;
    public final FullHeightDialog dialog;
    public final ImageItem image;

    public ImageActionClickListener(MessageImageListActivity activity, FullHeightDialog dialog, ImageItem image, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.dialog = dialog;
        this.image = image;
    }

    @Override
    public final void onClick(View view) {
        ImageItem image = this.image;
        FullHeightDialog dialog = this.dialog;
        MessageImageListActivity messageImageListActivity = this.activity;
        switch (this.kind) {
            case 0:
                int i = MessageImageListActivity.MAX_IMAGES;
                messageImageListActivity.getClass();
                dialog.dismiss();
                // Completion is reported to MessageCallbacks, which shows a saved or failed toast
                // on the image list activity.
                LivePhotoUtils.saveNetworkImageAsync(messageImageListActivity, Uri.parse(image.url), new MessageCallbacks(messageImageListActivity));
                return;
            default:
                int i2 = MessageImageListActivity.MAX_IMAGES;
                messageImageListActivity.getClass();
                dialog.dismiss();
                Intent intent = new Intent(messageImageListActivity, MessageActivity.class);
                intent.putExtra("id", messageImageListActivity.userId);
                intent.putExtra("headimg", messageImageListActivity.headImg);
                intent.putExtra("name", messageImageListActivity.userName);
                // When the item was built from a bare URI after an out-of-range long-press,
                // messageId is 0 here.
                intent.putExtra("scroll_to_message_id", image.messageId);
                messageImageListActivity.startActivity(intent);
                return;
        }
    }
}
