/*
 * Callbacks for ImagePickerSheet that open or move the full-screen preview in loadImage and sync
 * the selection after an image is removed from the selected strip. They also keep the preview
 * overlay below the status bar. The class reads and writes the sheet's preview state
 * (previewImages, previewIndex, multiSelect, dallaRa) and its static selection data. loadImage has
 * two modes: while highlightPreview is set it only moves the open preview to the given image;
 * otherwise it starts a preview over the selected images.
 */
package com.galderix.kit.utils;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

import android.net.Uri;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.galderix.kit.R;
import com.galderix.kit.adapter.ImageRemoveListener;
import com.galderix.kit.adapter.OnImageLoadListener;
import com.galderix.kit.bean.Folder;
import com.galderix.kit.bean.Image;

import java.util.ArrayList;
import java.util.Iterator;

public final class ImagePickerListener implements OnApplyWindowInsetsListener, ImageRemoveListener, OnImageLoadListener {
    public final ImagePickerSheet owner;

    public ImagePickerListener(ImagePickerSheet sheet) {
        this.owner = sheet;
    }

    @Override
    public void loadImage(int position, Image image, ImageView thumbnail) {
        ArrayList<Image> images;
        // In highlight mode the image is looked up by path in the list the preview was opened
        // with: previewImages when it came from the selected strip, otherwise the current folder's
        // images.
        if (this.owner.highlightPreview) {
            if (image == null || this.owner.dallaRa == null) {
                return;
            }
            if (this.owner.multiSelect) {
                images = this.owner.previewImages;
            } else {
                Folder folder = ImagePickerSheet.currentFolder;
                images = folder != null ? folder.getImages() : null;
            }
            int index = ImagePickerSheet.indexOfPath(image.getPath(), images);
            // A negative index means the image is not in that list, so the preview stays where it
            // is.
            if (index < 0) {
                return;
            }
            this.owner.previewIndex = index;
            this.owner.dallaRa.setCurrentIndex(index);
            this.owner.updatePreviewBadge();
            this.owner.updatePreviewHighlight();
            return;
        }
        if (this.owner.dallaRa == null) {
            return;
        }
        // Outside highlight mode a preview only opens from the selected strip, so an empty
        // selection ends here.
        ArrayList<Image> selectedImages = ImagePickerSheet.selectedImages;
        if (selectedImages == null || selectedImages.isEmpty()) {
            return;
        }
        // Maps adapter position to thumbnail view for each visible child of selectedRecycler. Rows
        // without an adapter position (-1) or an image view are skipped, and the viewer later gets
        // this map together with the tapped view.
        SparseArray<ImageView> imageMap = new SparseArray<>();
        for (int i = 0; i < this.owner.selectedRecycler.getChildCount(); i++) {
            View itemView = this.owner.selectedRecycler.getChildAt(i);
            this.owner.selectedRecycler.getClass();
            int position2 = this.owner.selectedRecycler.getChildAdapterPosition(itemView);
            ImageView imageView = itemView.findViewById(R.id.image);
            if (position2 != -1 && imageView != null) {
                imageMap.put(position2, imageView);
            }
        }
        // The tapped view must be one of those visible thumbnails, or the call is ignored.
        if (imageMap.indexOfValue(thumbnail) < 0) {
            return;
        }
        // The preview works on a copy of the selection, so later changes to selectedImages do not
        // shift its indices.
        this.owner.previewImages = new ArrayList<>(ImagePickerSheet.selectedImages);
        ArrayList<Uri> uriList = new ArrayList<>();
        Iterator<Image> it = this.owner.previewImages.iterator();
        while (it.hasNext()) {
            uriList.add(ImagePickerSheet.toUri(it.next()));
        }
        // multiSelect records that previewImages holds the selection, which the highlight path
        // above relies on to pick its list.
        this.owner.multiSelect = true;
        this.owner.previewIndex = position;
        this.owner.dallaRa.show(thumbnail, imageMap, uriList);
    }

    @Override
    public void onImageRemoved(ArrayList uris, Image removedImage) {
        // A null removed image still refreshes the views below.
        if (removedImage != null) {
            SelectedImagePaths.removePath(removedImage.getPath());
        }
        if (ImagePickerSheet.gridAdapter != null) {
            ImagePickerSheet.gridAdapter.notifyDataSetChanged();
        }
        // The selected bar is visible only while at least one image is selected.
        if (!ImagePickerSheet.selectedImages.isEmpty()) {
            this.owner.selectedBar.setVisibility(View.VISIBLE);
        } else {
            this.owner.selectedBar.setVisibility(View.GONE);
        }
        // The done text reads label(count/max); with no custom label, 2 selected and a limit of 9
        // it shows "确认(2/9)".
        String label = this.owner.doneLabel != null ? this.owner.doneLabel : "确认";
        this.owner.doneText.setText(new StringBuilder(label).append("(").append(SelectedImagePaths.count()).append("/").append(ImagePickerSheet.maxSelectCount).append(")").toString());
        this.owner.updateBottomPanel();
        this.owner.updatePreviewBadge();
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        // Keeps the overlay's top margin equal to the system-bar top inset. Layout params are only
        // re-applied when the value changed, which avoids a new layout pass on every insets
        // dispatch.
        RelativeLayout.LayoutParams overlayParams = (RelativeLayout.LayoutParams) this.owner.previewOverlay.getLayoutParams();
        int topInset = insets.getInsets(WindowInsetsCompat.Type.systemBars()).top;
        if (overlayParams.topMargin != topInset) {
            overlayParams.topMargin = topInset;
            this.owner.previewOverlay.setLayoutParams(overlayParams);
        }
        // Insets are returned as received so other listeners still see them.
        return insets;
    }
}
