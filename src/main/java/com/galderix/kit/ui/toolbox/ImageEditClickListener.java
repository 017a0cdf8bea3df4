/*
 * Handles clicks on the bead pattern screen, with mode choosing the action. Mode 0 opens a
 * single-image picker, 1 mirrors the source bitmap and regenerates, 2 shows a brand palette
 * dialog, 3 regenerates the pattern, and any other value saves the board on a background thread.
 * Every action reads or changes state on the owning BeadPatternActivity, such as sourceBitmap,
 * previewImage and boardView.
 */
package com.galderix.kit.ui.toolbox;


import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.collect.StatsCollector;

import com.galderix.kit.R;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import common.CardDialog;

public final class ImageEditClickListener implements View.OnClickListener {

    /**
     * Fixed at construction; it picks the branch taken in onClick.
     */
    public final int mode;
    public final BeadPatternActivity owner;

    public ImageEditClickListener(BeadPatternActivity activity, int mode) {
        this.mode = mode;
        this.owner = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0: {
                BeadPatternActivity activity = this.owner;
                Context context = activity.getContext();
                Activity hostActivity = null;
                // Unwraps ContextWrapper layers until an Activity is found, because the picker
                // sheet is shown with an Activity. The loop stops at the first context that isn't
                // a wrapper, leaving hostActivity null.
                while (context instanceof ContextWrapper) {
                    if (context instanceof Activity) {
                        hostActivity = (Activity) context;
                        break;
                    }
                    context = ((ContextWrapper) context).getBaseContext();
                }
                // When no Activity is in the chain, a short toast says the image can't be picked
                // and nothing opens.
                if (hostActivity == null) {
                    Toast.makeText(activity.getContext(), "无法选择图片", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The previously chosen paths go to the result handler along with the host, not to
                // the sheet.
                ArrayList existingPaths = com.galderix.kit.utils.SelectedImagePaths.getPaths();
                com.galderix.kit.utils.ImagePickerSheet sheet =
                        com.galderix.kit.utils.ImagePickerSheet.show(hostActivity, false);
                sheet.setMaxSelectCount(1);
                sheet.setDoneLabel("选择");
                sheet.bindListeners(new StatsCollector(activity, hostActivity, existingPaths, 11));
                sheet.showSheet();
                break;
            }
            case 1: {
                BeadPatternActivity activity = this.owner;
                if (activity.sourceBitmap == null) {
                    return;
                }
                Matrix matrix = new Matrix();
                // A scale of -1 on x mirrors left to right, and the filter flag set to true below
                // resamples pixels smoothly.
                matrix.preScale(-1.0f, 1.0f);
                Bitmap flipped = Bitmap.createBitmap(
                        activity.sourceBitmap,
                        0,
                        0,
                        activity.sourceBitmap.getWidth(),
                        activity.sourceBitmap.getHeight(),
                        matrix,
                        true
                );
                // createBitmap may return the source object itself. In that case the flip is
                // retried on a mutable ARGB_8888 copy, and the copy is recycled once the retry
                // returns.
                if (flipped == activity.sourceBitmap) {
                    Bitmap mutable = activity.sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
                    if (mutable != null) {
                        Matrix retryMatrix = new Matrix();
                        retryMatrix.preScale(-1.0f, 1.0f);
                        flipped = Bitmap.createBitmap(
                                mutable,
                                0,
                                0,
                                mutable.getWidth(),
                                mutable.getHeight(),
                                retryMatrix,
                                true
                        );
                        mutable.recycle();
                    }
                }
                // Only a non-null result replaces sourceBitmap, updates the preview if there is
                // one, and calls generatePattern so the grid matches the mirrored image.
                if (flipped != null) {
                    activity.sourceBitmap = flipped;
                    if (activity.previewImage != null) {
                        activity.previewImage.setImageBitmap(flipped);
                    }
                    activity.generatePattern();
                }
                return;
            }
            case 2: {
                BeadPatternActivity activity = this.owner;
                LinkedHashMap brandPalettes = BeadPatternActivity.brandPalettes;
                // With no palettes loaded there is nothing to choose, so the click does nothing.
                if (brandPalettes.isEmpty()) {
                    return;
                }

                ArrayList displayBrandKeys = BeadPatternActivity.brandKeys;
                String[] options = new String[displayBrandKeys.size()];
                // Labels follow brandKeys order, each as the palette name plus its colour count; a
                // set of 120 values reads name（120色）. Every key in brandKeys must map to an
                // OptionSet in brandPalettes, or the cast result is null and reading its name
                // throws.
                for (int i = 0; i < displayBrandKeys.size(); i++) {
                    OptionSet optionSet = (OptionSet) brandPalettes.get(displayBrandKeys.get(i));
                    StringBuilder builder = new StringBuilder();
                    builder.append(optionSet.name).append("（");
                    builder.append(optionSet.values.length);
                    builder.append("色）");
                    options[i] = builder.toString();
                }

                final AlertDialog dialog = new AlertDialog.Builder(activity.getContext()).create();
                View dialogView = View.inflate(activity.getContext(), R.layout.dialog_brand_dropdown, null);
                ListView listView = (ListView) dialogView.findViewById(R.id.lv_brands);
                TextView cancelButton = (TextView) dialogView.findViewById(R.id.tv_cancel);
                listView.setAdapter(new ArrayAdapter(activity.getContext(), android.R.layout.simple_list_item_1, options));
                // Item clicks go to DropdownItemClickListener, which gets the dialog; the cancel
                // text uses DismissClickListener with code 0.
                listView.setOnItemClickListener(new DropdownItemClickListener(activity, dialog));
                cancelButton.setOnClickListener(new DismissClickListener(dialog, 0));
                dialog.setView(dialogView);
                dialog.show();
                // A transparent window background leaves only the inflated layout visible, without
                // the default dialog frame.
                if (dialog.getWindow() != null) {
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                }
                break;
            }
            case 3: {
                this.owner.generatePattern();
                break;
            }
            default: {
                BeadPatternActivity activity = this.owner;
                // Saving needs a generated grid; without one, a toast asks for the pattern to be
                // generated first.
                if (!activity.boardView.hasGrid()) {
                    Toast.makeText(activity.getContext(), "请先生成拼豆", Toast.LENGTH_SHORT).show();
                    return;
                }
                Context context = activity.getContext();
                if (context != null) {
                    // The loading dialog is shown on the calling thread before the worker starts.
                    // ToolboxTask, with code 13, runs on a thread named perler-save.
                    CardDialog.showLoadingDialog(context);
                    new Thread(new ToolboxTask(activity, context, 13), "perler-save").start();
                }
                break;
            }
        }
    }
}
