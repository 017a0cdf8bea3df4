/*
 * Drives image picking for a SearchPanel. Once every requested permission is granted, it opens an
 * image picker sheet. Picked images are added to a shared selection capped at nine, and the
 * panel's list is refreshed; removals are forwarded to the panel. Each pick updates two static
 * collections together: SelectedImagePaths for the duplicate and limit checks, and
 * ImagePickerSheet.selectedImages for the Image objects. The two stay in step only while they are
 * changed together.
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

/**
 * One object serves as the permission, selection and removal callback for the picker owned by the
 * given SearchPanel.
 */
public final class ImagePickPermissionCallback implements OnPermissionCallback, ResultCallback2, ImageSelectListener, ImageRemoveListener {
    public final SearchPanel owner;

    public ImagePickPermissionCallback(SearchPanel cacheCleaner) {
        this.owner = cacheCleaner;
    }

    @Override
    public void onTextSelected(String text) {
        AppUtils.showToast((Context) owner.context, text);
    }

    @Override
    public void onImageSelected(Image image) {
        SearchPanel cleaner = owner;
        // An image with a null or empty path is ignored entirely, and the panel's list is not
        // refreshed.
        if (image.getPath() == null || image.getPath().isEmpty()) {
            return;
        }

        String imagePath = image.getPath();
        // 检查是否已经包含该图片
        if (!SelectedImagePaths.containsPath(imagePath)) {
            // 检查当前选中数量是否已达到最大限制
            if (SelectedImagePaths.count() >= 9) {
                // 显示提示信息
                AppUtils.showToast((Context) cleaner.context, "最多只能选择9张图片");
                return;
            }

            // 添加新路径
            SelectedImagePaths.addPath(imagePath);

            // 添加到图片列表
            ImagePickerSheet.selectedImages.add(image);
        }

        cleaner.updateList(ImagePickerSheet.selectedImages);
    }

    @Override
    public void onImageRemoved(ArrayList list, Image image) {
        SearchPanel.onImageRemoved(owner, list, image);
    }

    @Override
    public void onImageSelected(ArrayList list, Image image) {
        SearchPanel.onImageRemoved(owner, list, image);
    }

    @Override
    public void onDenied(List permissions, boolean doNotAskAgain) {
        if (doNotAskAgain) {
            LogUtils.info("被永久拒绝授权，请手动授予录音和日历权限", "HomeActivity");
            // 如果是被永久拒绝就跳转到应用权限系统设置页面
            if (Build.VERSION.SDK_INT < 34) {
                XXPermissions.startPermissionActivity((Context) owner.context, permissions);
            }
        } else {
            LogUtils.info("获取录音和日历权限失败", "HomeActivity");
        }
    }

    @Override
    public void onGranted(List permissions, boolean allGranted) {
        // A partial grant is logged, and no picker is shown; the sheet opens only when every
        // requested permission was granted.
        if (!allGranted) {
            LogUtils.info("获取部分权限成功，但部分权限未正常授予", "HomeActivity");
            return;
        }
        ImagePickerSheet sheet = ImagePickerSheet.show((Context) this.owner.context, true);
        sheet.bindListeners(new ApiCallback(this, 3));
        sheet.showSheet();
    }
}
