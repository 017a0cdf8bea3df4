/*
 * Receives picker events for an ImagePickerSheet and keeps its selection, picked strip, done label
 * and preview overlay in step. accept() takes the scanned folders, prunes the saved selection and
 * hands the UI refresh to the main thread. onImageChecked() changes the selection, while
 * onPageChanged() and onStateChanged() move and show or hide the preview. onLiveModeChanged()
 * mirrors a live toggle into the grid.
 */
package com.galderix.kit.utils;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.Window;

import com.galderix.kit.App;
import com.galderix.kit.bean.Folder;
import com.galderix.kit.bean.Image;
import com.galderix.kit.dallara.DallaRa;
import com.galderix.kit.ui.toolbox.ActionRunnable;
import text.StringUtils;
import viewer.ImageTransformListener;
import app.dallara.callbacks.ImageViewerListener;

import java.util.ArrayList;
import java.util.HashSet;

public final class ImagePickerCallback implements ListResultCallback, ImageViewerListener, ImageTransformListener, app.dallara.callbacks.UserInfoListener {
    public final ImagePickerSheet sheet;

    public ImagePickerCallback(ImagePickerSheet imagePickerSheet) {
        this.sheet = imagePickerSheet;
    }

    /**
     * Unchecking removes the first entry with the same path. Checking while the selection already
     * holds maxSelectCount images returns before anything changes; for example, a tenth pick with
     * a limit of 9 is ignored.
     */
    public void onImageChecked(final Image image, boolean checked) {
        ImagePickerSheet sheet = this.sheet;
        if (!checked) {
            for (int i = 0; i < sheet.selectedImages.size(); i++) {
                if (((Image) sheet.selectedImages.get(i)).getPath().equals(image.getPath())) {
                    sheet.selectedImages.remove(i);
                    break;
                }
            }
        } else if (sheet.selectedImages.size() >= sheet.maxSelectCount) {
            return;
        } else {
            sheet.selectedImages.add(image);
        }
        if (sheet.selectedRecycler.getAdapter() != null) {
            sheet.selectedRecycler.getAdapter().notifyDataSetChanged();
        }
        if (checked) {
            // After an add, the strip scrolls to the newest item at the end.
            sheet.selectedRecycler.scrollToPosition(sheet.selectedImages.size() - 1);
        }
        if (sheet.selectedImages.isEmpty()) {
            sheet.selectedBar.setVisibility(View.GONE);
        } else {
            sheet.selectedBar.setVisibility(View.VISIBLE);
        }
        // The label uses SelectedImagePaths.count(), not selectedImages, with the configured label
        // or the default "确认"; for example, 3 paths and a limit of 9 give "确认(3/9)".
        sheet.doneText.setText(new StringBuilder(sheet.doneLabel == null ? "确认" : sheet.doneLabel).append("(").append(SelectedImagePaths.count()).append("/").append(sheet.maxSelectCount).append(")").toString());
        sheet.updateBottomPanel();
    }

    @Override
    public void accept(final ArrayList folders) {
        ImagePickerSheet.folders = folders;
        ImagePickerSheet.currentFolder = (Folder) folders.get(0);
        final ImagePickerSheet sheet = this.sheet;
        HashSet set = new HashSet<>();
        for (Folder folder : (ArrayList<Folder>) folders) {
            if (folder.getImages() != null) {
                for (Image image : folder.getImages()) {
                    set.add(image.getPath());
                }
            }
        }
        // Drop selected local paths that no longer exist in any folder
        for (String str : (ArrayList<String>) SelectedImagePaths.getPaths()) {
            // Remote URLs are kept even though no local folder lists them.
            if (!set.contains(str) && !StringUtils.isRemoteUrl(str)) {
                SelectedImagePaths.removePath(str);
            }
        }
        ((Activity) sheet.context).runOnUiThread(new ActionRunnable(this, 25));
    }

    @Override
    public void onPageChanged(int i) {
        ImagePickerSheet sheet = this.sheet;
        sheet.previewIndex = i;
        sheet.updatePreviewBadge();
        sheet.updatePreviewHighlight();
    }

    @Override
    public void onStateChangeUpdate(int i, Uri uri, float f, int i2) {
    }

    @Override
    public void onStateChanged(DallaRa watcherView, int i, int i2, Uri uri, int state) {
        Window window = ImagePickerSheet.sheetDialog.getWindow();
        ImagePickerSheet sheet = this.sheet;
        Context sheetContext = sheet.context;
        if (state == 3) {
            ImagePickerSheet.sheetDialog.setCancelable(false);
            sheet.highlightPreview = true;
            sheet.previewIndex = i;
            sheet.updatePreviewBadge();
            sheet.updatePreviewHighlight();
            View previewParent = sheet.previewOverlayParent;
            if (previewParent != null) {
                previewParent.setVisibility(0);
            }
            View bottomPanel = sheet.bottomPanel;
            if (bottomPanel != null) {
                bottomPanel.setBackgroundResource(2131099686);
            }
            if (window != null) {
                window.setNavigationBarColor(ContextCompat.getColor(sheetContext, 2131099686));
            }
            DallaRa watcher = sheet.dallaRa;
            if (watcher != null) {
                // A null controller leaves the status bar unchanged.
                WindowInsetsControllerCompat controller = ViewCompat.getWindowInsetsController(watcher);
                if (controller != null) {
                    controller.setAppearanceLightStatusBars(false);
                    return;
                }
                return;
            }
            return;
        }
        if (state == 4) {
            ImagePickerSheet.sheetDialog.setCancelable(true);
            sheet.highlightPreview = false;
            sheet.updatePreviewHighlight();
            View previewParent = sheet.previewOverlayParent;
            if (previewParent != null) {
                previewParent.setVisibility(8);
            }
            View bottomPanel = sheet.bottomPanel;
            if (bottomPanel != null) {
                bottomPanel.setBackgroundResource(2131100468);
            }
            if (window != null) {
                window.setNavigationBarColor(ContextCompat.getColor(sheetContext, 2131100467));
            }
            WindowInsetsControllerCompat controller2 = ViewCompat.getWindowInsetsController(watcherView);
            if (controller2 != null) {
                // The status bar icons turn light-on-dark only in dark mode, and dark icons are
                // used otherwise.
                controller2.setAppearanceLightStatusBars(!AppUtils.isDarkMode(App.instance));
            }
        }
    }

    /** Live badge switched in the preview: the grid cell and the picked strip show the new state. */
    @Override
    public void onLiveModeChanged(boolean enabled, Uri uri) {
        if (uri == null) return;
        String path = "file".equals(uri.getScheme()) ? uri.getPath() : uri.toString();
        if (ImagePickerSheet.gridAdapter != null) {
            ImagePickerSheet.gridAdapter.setImageSelected(path, enabled);
        }
        if (sheet.selectedRecycler != null && sheet.selectedRecycler.getAdapter() != null) {
            sheet.selectedRecycler.getAdapter().notifyDataSetChanged();
        }
    }
}
