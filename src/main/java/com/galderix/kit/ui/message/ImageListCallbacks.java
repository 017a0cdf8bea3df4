/*
 * Serves the image list of MessageImageListActivity. A load-more request starts another
 * MessageQueryTask page unless the list is finished or still loading, and a long-press opens an
 * action dialog for the pressed image.
 */
package com.galderix.kit.ui.message;

import android.net.Uri;
import android.widget.LinearLayout;

import app.dallara.callbacks.PageRefreshListener;
import com.galderix.kit.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.galderix.kit.base.FullHeightDialog;
import com.galderix.kit.utils.LivePhotoUtils;

/**
 * Handles image list events: long-press on an image and pull-to-refresh.
 */
public final class ImageListCallbacks implements com.scwang.smart.refresh.layout.listener.OnLoadMoreListener, PageRefreshListener {
    public final MessageImageListActivity activity;

    public ImageListCallbacks(MessageImageListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLoadMore(com.scwang.smart.refresh.layout.api.RefreshLayout layout) {
        MessageImageListActivity activity = this.activity;
        // Finishing the load-more right away stops the footer spinner when there is nothing to
        // fetch, and avoids starting a second query while loading is set.
        if (activity.finished || activity.loading) {
            ((SmartRefreshLayout) activity.binding.third).finishLoadMore(true);
            return;
        }
        new MessageQueryTask(activity, 2).execute();
    }

    @Override
    public void onImageLongPress(Uri uri, int position) {
        MessageImageListActivity activity = this.activity;
        ImageItem item;
        // A position outside images falls back to an item built from the URI with message id and
        // timestamp 0, or an empty URL when the URI is null.
        if (position >= 0 && position < activity.images.size()) {
            item = (ImageItem) activity.images.get(position);
        } else {
            int i = MessageImageListActivity.MAX_IMAGES;
            activity.getClass();
            item = null;
        }
        if (item == null) {
            item = new ImageItem(0, 0, uri == null ? "" : uri.toString());
        }

        FullHeightDialog dialog = new FullHeightDialog(activity);
        LinearLayout root = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.dialog_message_image_actions, null, false);
        dialog.setContentView(root);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // Save and jump share the same dialog and item, so either action can dismiss the dialog
        // before it runs.
        ImageActionClickListener saveListener = new ImageActionClickListener(activity, dialog, item, 0);
        LinearLayout saveButton = (LinearLayout) root.findViewById(R.id.btn_save_image);
        saveButton.setOnClickListener(saveListener);
        ImageActionClickListener jumpListener = new ImageActionClickListener(activity, dialog, item, 1);
        ((LinearLayout) root.findViewById(R.id.btn_jump_message)).setOnClickListener(jumpListener);
        DismissClickListener dismissListener = new DismissClickListener(dialog, 2);
        ((LinearLayout) root.findViewById(R.id.btn_cancel)).setOnClickListener(dismissListener);
        dialog.show();
        // The saved-image check runs after show() and is given the save button view.
        LivePhotoUtils.checkSavedImageAsync(activity, Uri.parse(item.url), saveButton);
    }
}
