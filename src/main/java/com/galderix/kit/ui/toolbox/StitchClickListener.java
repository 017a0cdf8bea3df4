/*
 * Click handling for the stitch screen, with one mode per button. Mode 0 opens the image picker
 * and mode 1 flips between the two orientations. Mode 2 and the default mode each show a loading
 * dialog and start a named background thread. The picker, mode 2 and default paths stop with a
 * toast when there is no activity, no selected images or no result bitmap.
 */
package com.galderix.kit.ui.toolbox;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.galderix.kit.utils.LivePhotoUtils;

import common.CardDialog;
import app.dispatch.ActionListener;

public final class StitchClickListener implements View.OnClickListener {

    public final int mode;
    public final StitchActivity owner;

    public StitchClickListener(StitchActivity owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0: {
                StitchActivity owner = this.owner;
                Activity activity = LivePhotoUtils.findActivity(owner.getContext());
                if (activity == null) {
                    Toast.makeText(owner.getContext(), "无法选择图片", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The image picker is reached only through an Activity found from the owner's
                // context. ActionListener with mode 17 is passed as its callback.
                LivePhotoUtils.pickImagesWithPermission(activity, 9, new ActionListener(owner, 17));
                break;
            }
            case 1: {
                StitchActivity owner = this.owner;
                int orientation;
                // Any orientation other than 0 flips to 0, so this button only toggles between 0
                // (横向) and 1 (纵向). The label and status are refreshed right after.
                if (owner.orientation == 0) {
                    orientation = 1;
                } else {
                    orientation = 0;
                }
                owner.orientation = orientation;
                owner.selectHintText.setText(orientation == 0 ? "横向" : "纵向");
                owner.updateStatus();
                break;
            }
            case 2: {
                StitchActivity owner = this.owner;
                if (((java.util.List) owner.content).isEmpty()) {
                    Toast.makeText(owner.getContext(), "请先选择图片", Toast.LENGTH_SHORT).show();
                    return;
                }
                CardDialog.showLoadingDialog(owner.getContext());
                new Thread(new ActionRunnable(owner, 6), "stitch-do").start();
                break;
            }
            default: {
                StitchActivity owner = this.owner;
                if (owner.bitmap == null) {
                    Toast.makeText(owner.getContext(), "请先生成", Toast.LENGTH_SHORT).show();
                    return;
                }
                // A null context ends the click with no toast and no loading dialog.
                Context context = owner.getContext();
                if (context != null) {
                    CardDialog.showLoadingDialog(context);
                    new Thread(new ToolboxTask(owner, context, 12), "stitch-save").start();
                }
                break;
            }
        }
    }

}
