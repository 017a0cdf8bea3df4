/*
 * Handles button taps in ImagePickerSheet, with the action code fixed at construction choosing the
 * behaviour. Action 0 toggles the folder list, 1 hides the dim view, 2 closes the preview viewer
 * held in dallaRa, and any other code toggles whether the image in the preview is selected. State
 * shared with the sheet lives in its static fields sheetExpanded, folders and maxSelectCount, and
 * in SelectedImagePaths.
 */
package com.galderix.kit.utils;

import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.galderix.kit.adapter.MultiTypeAdapter;
import com.galderix.kit.bean.Folder;
import com.galderix.kit.bean.Image;

import java.util.ArrayList;

public final class ImagePickerClickListener implements View.OnClickListener {
    public final int action;
    public final ImagePickerSheet picker;

    public ImagePickerClickListener(ImagePickerSheet sheet, int action) {
        this.action = action;
        this.picker = sheet;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0:
                // A tap while the list is expanded collapses it through hideDimView instead of
                // rebuilding it.
                if (ImagePickerSheet.sheetExpanded) {
                    picker.hideDimView();
                    return;
                }
                // With no folders there is nothing to list, so the tap is ignored and
                // sheetExpanded stays false.
                if (ImagePickerSheet.folders == null || ImagePickerSheet.folders.isEmpty()) {
                    return;
                }
                ImagePickerSheet.sheetExpanded = true;
                ArrayList<Folder> folders = ImagePickerSheet.folders;
                // A fresh adapter over the folder list is built on every open, with an
                // ImagePickerListener on this sheet as its extra.
                MultiTypeAdapter adapter = new MultiTypeAdapter(3);
                adapter.context = picker.context;
                adapter.data = folders;
                adapter.extra = new ImagePickerListener(picker);
                picker.previewList.setLayoutManager(new LinearLayoutManager(picker.context));
                picker.previewList.setAdapter(adapter);
                picker.watcherContainer.setVisibility(View.VISIBLE);
                picker.watcherContainer.bringToFront();
                // The dim view fades from 0 to 1 in 250 ms. The card's slide is posted to the
                // card's queue so that it runs after layout, when PickerRunnable mode 2 can read
                // the card's height.
                picker.dimView.setAlpha(0f);
                picker.dimView.animate().alpha(1f).setDuration(250L).start();
                picker.previewCard.post(new PickerRunnable(picker, 2));
                picker.modeIcon.animate().rotation(90f).setDuration(300L).start();
                return;
            case 1:
                picker.hideDimView();
                return;
            case 2:
                if (picker.dallaRa != null) {
                    picker.dallaRa.close();
                    return;
                }
                return;
            default:
                Image current = picker.currentImage();
                if (current == null) {
                    return;
                }
                // Tapping a selected image unselects it and hides the badge; removals skip the
                // count limit.
                if (SelectedImagePaths.containsPath(current.getPath())) {
                    SelectedImagePaths.removePath(current.getPath());
                    picker.previewBadge.setVisibility(View.GONE);
                    picker.updateSelection(current, false);
                    return;
                }
                // New selections stop at maxSelectCount; with a limit of 9 and 9 already chosen, a
                // toast shows and nothing is added.
                if (SelectedImagePaths.count() >= ImagePickerSheet.maxSelectCount) {
                    Toast.makeText(picker.context, "最多只能选择" + ImagePickerSheet.maxSelectCount + "张图片", Toast.LENGTH_SHORT).show();
                    return;
                }
                SelectedImagePaths.addPath(current.getPath());
                picker.previewBadge.setVisibility(View.VISIBLE);
                picker.updateSelection(current, true);
                return;
        }
    }
}
