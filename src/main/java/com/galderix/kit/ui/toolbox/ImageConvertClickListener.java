/*
 * All the convert dialog's buttons share this listener, and each press dispatches on action.
 * Picking images publishes the current item labels to SelectedImagePaths, then calls
 * pickImagesWithPermission with 30 and a FormatPickCallback. Converting resets finished items and
 * starts a "format-batch" thread. Saving gathers the ticked, converted items and starts a
 * "format-save" thread behind a loading dialog. ConvertDialog.cancelled is set when a conversion
 * starts, and it blocks a second start.
 */
package com.galderix.kit.ui.toolbox;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import common.CardDialog;
import com.galderix.kit.utils.LivePhotoUtils;
import com.galderix.kit.utils.SelectedImagePaths;
import tasks.UiTask;

import java.util.ArrayList;

/**
 * One listener for the convert dialog. 0 picks images, 1 starts conversion, 2 saves, and anything
 * else opens optionSelector.
 */
public final class ImageConvertClickListener implements View.OnClickListener {
    public final int action;
    public final ConvertDialog owner;

    public ImageConvertClickListener(ConvertDialog owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        ConvertDialog dialog;
        switch (action) {
            case 0:
                ConvertDialog dialog2 = owner;
                Activity activity = LivePhotoUtils.findActivity(dialog2.getContext());
                // Without an Activity found from the dialog's context the picker cannot be
                // launched, so only a toast is shown.
                if (activity == null) {
                    Toast.makeText(dialog2.getContext(), "无法选择图片", 0).show();
                } else {
                    ArrayList paths = new ArrayList();
                    for (MediaItem mediaItem : (ArrayList<MediaItem>) dialog2.items) {
                        paths.add(mediaItem.label);
                    }
                    // The shared path list is cleared before the labels are added, so it holds
                    // only this dialog's current items.
                    SelectedImagePaths.clear();
                    SelectedImagePaths.addPaths(paths);
                    LivePhotoUtils.pickImagesWithPermission(activity, 30, new FormatPickCallback(dialog2));
                }
                return;
            case 1:
                ConvertDialog dialog3 = owner;
                // A set flag means a conversion is already under way, so the tap does nothing.
                if (dialog3.cancelled) {
                    return;
                } else {
                    if (dialog3.items.isEmpty()) {
                        Toast.makeText(dialog3.getContext(), "请先添加图片", 0).show();
                    } else {
                        // Format index 4 is the one the save branch maps to image/heic. Its
                        // encoding is refused below API 28.
                        if (dialog3.selectedIndex == 4 && Build.VERSION.SDK_INT < 28) {
                            Toast.makeText(dialog3.getContext(), "HEIC 编码需要 Android 9.0+", 0).show();
                        } else {
                            // The flag is set and the back button disabled before the thread
                            // starts, so neither a second start nor back can be tapped during the
                            // batch.
                            dialog3.cancelled = true;
                            dialog3.backButton.setEnabled(false);
                            // Reset finished items so they are converted again
                            for (MediaItem mediaItem2 : (ArrayList<MediaItem>) dialog3.items) {
                                // frameCount 2 marks a finished item, and it is the same value the
                                // save branch requires.
                                if (mediaItem2.frameCount == 2) {
                                    mediaItem2.frameCount = 0;
                                }
                            }
                            dialog3.listAdapter.notifyDataSetChanged();
                            new Thread(new UiTask(dialog3, dialog3.getContext(), dialog3.selectedIndex, 11), "format-batch").start();
                        }
                    }
                    return;
                }
            case 2:
                dialog = owner;
                ArrayList ready = new ArrayList();
                for (MediaItem item : (ArrayList<MediaItem>) dialog.items) {
                    // Only items that are ticked, finished and holding data are saved.
                    if (item.selected && item.frameCount == 2 && item.data != null) {
                        ready.add(item);
                    }
                }
                if (ready.isEmpty()) {
                    Toast.makeText(dialog.getContext(), "请先勾选并转换成功的图片", 0).show();
                } else {
                    // The extension and the mime type come from the same selectedIndex. Index 0
                    // and any index not listed fall back to image/jpeg.
                    String ext = ConvertDialog.IMAGE_FORMAT_EXTENSIONS[dialog.selectedIndex];
                    String mime;
                    switch (dialog.selectedIndex) {
                        case 1: {
                            mime = "image/png";
                            break;
                        }
                        case 2: {
                            mime = "image/webp";
                            break;
                        }
                        case 3: {
                            mime = "image/bmp";
                            break;
                        }
                        case 4: {
                            mime = "image/heic";
                            break;
                        }
                        case 5: {
                            mime = "image/tiff";
                            break;
                        }
                        case 6: {
                            mime = "image/x-icon";
                            break;
                        }
                        default:
                            mime = "image/jpeg";
                            break;
                    }
                    Context ctx = dialog.getContext();
                    // With a null context nothing is saved and no message is shown.
                    if (ctx != null) {
                        CardDialog.showLoadingDialog(ctx);
                        new Thread(new BackgroundTask2(dialog, ready, ctx, ext, mime), "format-save").start();
                    }
                }
                return;
            default:
                dialog = owner;
                dialog.optionSelector.show();
                return;
        }
    }
}
