/*
 * Acts as a SearchPanel's image-picking callback: it handles permission results, opens the picker
 * sheet and keeps the selected-image state in step. A full permission grant creates an
 * ImagePickerSheet, binds an ApiCallback built from this object, and only then shows the sheet. A
 * single-image pick updates two static stores together, SelectedImagePaths and
 * ImagePickerSheet.selectedImages, then refreshes the panel's list. List-based select and remove
 * events go to SearchPanel.onImagesChanged with the panel, the list and the image.
 */
package com.galderix.kit.utils;

import android.content.Context;
import android.os.Build;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.galderix.kit.adapter.ImageRemoveListener;
import com.galderix.kit.adapter.ImageSelectListener;
import com.galderix.kit.bean.Image;

import app.screens.SearchPanel;

import java.util.ArrayList;
import java.util.List;

public final class ImagePickCallback
        implements OnPermissionCallback, ResultCallback2, ImageSelectListener, ImageRemoveListener {
    public final SearchPanel host;

    public ImagePickCallback(SearchPanel panel) {
        super();
        this.host = panel;
    }

    @Override
    public void onTextSelected(String msg) {
        AppUtils.showToast((Context)this.host.context, msg);
    }

    @Override
    public void onImageSelected(Image image) {
        SearchPanel panel = this.host;

        // Null or empty paths are ignored and the list is not refreshed. A path that is already
        // selected is not added again, but the list is still refreshed. If 9 paths are already
        // held, a new path only shows the limit toast and returns, so a tenth pick changes
        // nothing.
        if (image.getPath() != null && !image.getPath().isEmpty()) {
            String path = image.getPath();

            // 如果路径尚未选中，添加到数组
            if (!SelectedImagePaths.containsPath(path)) {

                if (SelectedImagePaths.count() >= 9) {
                    AppUtils.showToast((Context) panel.context, "最多只能选择9张图片");
                    return;
                }
                // The path set and the image list are updated together so the count check above
                // matches the list the panel shows.
                SelectedImagePaths.addPath(path);
                ImagePickerSheet.selectedImages.add(image);
            }
            panel.updateList(ImagePickerSheet.selectedImages);
        }
    }

    @Override
    public void onImageRemoved(ArrayList images, Image image) {
        SearchPanel.onImagesChanged(this.host, images, image);
    }

    @Override
    public void onImageSelected(ArrayList images, Image image) {
        SearchPanel.onImagesChanged(this.host, images, image);
    }

    @Override
    public void onDenied(List permissions, boolean doNotAskAgain) {
        if (doNotAskAgain) {
            LogUtils.info("被永久拒绝授权，请手动授予图片权限", "FeedbackCommentUtils");
            // Below SDK 34 a permanent denial opens the permission settings screen; on SDK 34 and
            // above it is only logged.
            if (Build.VERSION.SDK_INT < 34) {
                XXPermissions.startPermissionActivity(
                        (Context)this.host.context, permissions);
            }

        } else {
            LogUtils.info("获取图片权限失败", "FeedbackCommentUtils");
        }
    }

    @Override
    public void onGranted(List list, boolean allGranted) {
        if (!allGranted) {
            LogUtils.info("获取部分权限成功，但部分权限未正常授予", "FeedbackCommentUtils");
            return;
        }

        // Listeners are bound to the sheet before showSheet so they are in place before the sheet
        // is shown.
        ImagePickerSheet sheet = ImagePickerSheet.show((Context) this.host.context, true);
        sheet.bindListeners(new ApiCallback(this, 4));
        sheet.showSheet();
    }

}
