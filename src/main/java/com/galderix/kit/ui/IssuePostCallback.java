/*
 * Bundles several listeners for the post-publishing screen, all acting on one IssuePostActivity.
 * They open the image picker sheet, jump the image viewer to a tapped thumbnail, remove a selected
 * image, close the screen from a confirm dialog, and toggle live-photo mode for an image. Selected
 * paths are held in the SelectedImagePaths store and mirrored by the activity's tagAdapter and
 * pickerAdapter. Each change therefore updates the store or state first, then refreshes the
 * adapters and the activity's selection and submit UI.
 */
package com.galderix.kit.ui;

import android.net.Uri;

import com.galderix.kit.adapter.Callback;
import com.galderix.kit.bean.Image;
import com.galderix.kit.utils.ImagePickerSheet;
import com.galderix.kit.utils.LivePhotoUtils;
import com.galderix.kit.utils.SelectedImagePaths;

import dialog.ConfirmDialog;

import java.util.ArrayList;

/**
 * 发布页 回调实现
 */
public final class IssuePostCallback implements app.dallara.callbacks.UserInfoListener, com.galderix.kit.adapter.OnImageLoadListener, com.galderix.kit.adapter.ImageRemoveListener, com.galderix.kit.utils.EmojiPickListener, Callback {

    public final IssuePostActivity activity;

    public IssuePostCallback(IssuePostActivity activity) {
        this.activity = activity;
    }

    @Override
    public void invoke() {
        String[] strArr = IssuePostActivity.typeOneTags;
        IssuePostActivity activity = this.activity;
                                // The sheet's boolean argument is true unless plateId is 1 or 5,
                                // and a null plateId also gives true; for example plateId 5 passes
                                // false and plateId 2 passes true.
                                ImagePickerSheet sheet = ImagePickerSheet.show(activity, 
                                    activity.plateId == null || (activity.plateId != 1 && activity.plateId != 5));
                                // Listeners are bound before showSheet so results from the sheet's
                                // first display reach IssuePostImageCallback.
                                sheet.bindListeners(new IssuePostImageCallback(activity, 3));
                                sheet.showSheet();
    }

    @Override
    public void loadImage(int thumbnailPosition, Image originalImageFile, android.widget.ImageView thumbnailView) {
        IssuePostActivity activity = this.activity;
                                // Syncing happens only when unusedFlag is set and the image, the
                                // dallaRa viewer and the selected path list all exist.
                                if (activity.unusedFlag
                                        && originalImageFile != null
                                        && activity.dallaRa != null
                                        && activity.selectedPaths != null) {
                                    // The thumbnail is matched by file path, so the index is the
                                    // first occurrence of that path in selectedPaths; an unknown
                                    // path gives -1 and leaves the selection untouched.
                                    int idx = activity.selectedPaths.indexOf(originalImageFile.getPath());
                                    if (idx >= 0) {
                                        activity.selectedIndex = idx;//更新当前索引
                                        activity.dallaRa.setCurrentIndex(idx);//设置ImageWatcher当前显示索引
                                        activity.updateSelectionUi();//更新选择 UI
                                    }
                                }
    }

    @Override
    public void onImageRemoved(ArrayList removedImages, Image removedImage) {
        String[] strArr = IssuePostActivity.typeOneTags;
        IssuePostActivity activity = this.activity;

                                // A null removed image leaves the store, the adapters and the UI
                                // unchanged.
                                if (removedImage == null) return;
                                // 从 SelectedImagePaths 中移除
                                SelectedImagePaths.removePath(removedImage.getPath());
                                // 同步整列表到 tagAdapter 和 pickerAdapter
                                if (activity.tagAdapter != null) {
                                    // tagAdapter receives the store's whole path list after the
                                    // removal rather than dropping one row, so its contents match
                                    // the store exactly.
                                    activity.tagAdapter.replaceItems(SelectedImagePaths.getPaths());
                                }
                                if (activity.pickerAdapter != null) {
                                    activity.pickerAdapter.notifyDataSetChanged();
                                }
                                // These three updates run after the adapters are refreshed, so
                                // they see the list without the removed path.
                                activity.reloadImages();
                                activity.updateSelectionUi();
                                activity.updateSubmitButton();
    }

    @Override
    public void onEmojiPicked(ConfirmDialog dialog) {
        String[] strArr = IssuePostActivity.typeOneTags;
        // Any pick from the confirm dialog simply finishes the publishing activity.
        activity.finish();
    }

    @Override
    public void onLiveModeChanged(boolean isLiveMode, Uri imageUri) {
        String[] strArr = IssuePostActivity.typeOneTags;
        IssuePostActivity activity = this.activity;

                                // A null URI gives no path to match, so neither adapter nor the
                                // live-photo state changes.
                                if (imageUri == null) {
                                    return;
                                }
                                // content:// URI 直接使用，file:// URI 提取路径
                                String imagePath = "file".equals(imageUri.getScheme())
                                        ? imageUri.getPath()
                                        : imageUri.toString();

                                if (activity.pickerAdapter != null) {
                                    activity.pickerAdapter.setImageSelected(imagePath, isLiveMode);// 通知 pickerAdapter 更新选中状态
                                }

                                // imagePath is checked here because a file URI with no path yields
                                // null from getPath.
                                if (activity.tagAdapter != null && imagePath != null) {
                                    if (isLiveMode) {
                                        // The live-checking state for the path is updated before
                                        // the matching row is redrawn.
                                        LivePhotoUtils.updateLiveCheckingPath(imagePath, true);
                                    } else {
                                        LivePhotoUtils.updateLiveCheckingPath(imagePath, false);
                                    }
                                    // Only the matching row is redrawn; a path not shown in
                                    // tagAdapter gives -1 and needs no redraw.
                                    int imageIndex = activity.tagAdapter.items.indexOf(imagePath);
                                    if (imageIndex >= 0) {
                                        activity.tagAdapter.notifyItemChanged(imageIndex);
                                    }
                                }
    }
}
