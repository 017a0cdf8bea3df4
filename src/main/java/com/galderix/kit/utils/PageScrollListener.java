/*
 * Acts on static dialog fields of CommentDetailSheet and ImagePickerSheet rather than on
 * references it holds, so those fields must be set before the behavior fires callbacks. pageType 0
 * targets the comment sheet, 1 the image picker, and any other value only the restore on hide.
 * Numeric states follow BottomSheetBehavior: 1 is dragging, 5 is hidden and 6 is half-expanded.
 */
package com.galderix.kit.utils;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * 底部弹窗回调：拖动超过一半或进入半展开状态时关闭弹窗，
 * 其他类型在弹窗隐藏后恢复缓存的选中项。
 */
public final class PageScrollListener extends BottomSheetBehavior.BottomSheetCallback {

    public final int pageType;

    public PageScrollListener(int type) { this.pageType = type; }

    @Override
    public final void onSlide(View view, float slideOffset) {
        switch (pageType) {
            case 0: {
                // CommentDetailSheet
                View parent = (View) view.getParent();
                int top = view.getTop();
                int half = parent.getHeight() / 2;
                // top >= half means the sheet's top edge is at or below the parent's midline; e.g.
                // with a 2000px parent, top 1000 qualifies, and only a sheet still in the dragging
                // state is hidden.
                if (top >= half) {
                    if (CommentDetailSheet.dialog.getBehavior().getState() == 1) {
                        CommentDetailSheet.dialog.getBehavior().setState(5);
                    }
                }
                break;
            }
            case 1: {
                // ImagePickerSheet
                View parent = (View) view.getParent();
                int top = view.getTop();
                int half = parent.getHeight() / 2;
                // Same midline test as the comment sheet, applied to the image picker dialog.
                if (top >= half) {
                    if (ImagePickerSheet.sheetDialog.getBehavior().getState() == 1) {
                        ImagePickerSheet.sheetDialog.getBehavior().setState(5);
                    }
                }
                break;
            }
            default: {
                // 无操作
                break;
            }
        }
    }

    @Override
    public final void onStateChanged(View view, int i) {
        switch (pageType) {
            case 0: {
                // CommentDetailSheet: 半展开时直接关闭
                if (i == 6) {
                    CommentDetailSheet.dialog.getBehavior().setState(5);
                }
                break;
            }
            case 1: {
                // ImagePickerSheet: 半展开时直接关闭
                if (i == 6) {
                    ImagePickerSheet.sheetDialog.getBehavior().setState(5);
                }
                break;
            }
            default: {
                // 隐藏时恢复缓存的选中项
                if (i == 5 && ImagePickerSheet.cachedPaths != null) {
                    SelectedImagePaths.clear();
                    SelectedImagePaths.addPaths(ImagePickerSheet.cachedPaths);
                    ImagePickerSheet.cachedPaths = null;
                }
                break;
            }
        }
    }
}
