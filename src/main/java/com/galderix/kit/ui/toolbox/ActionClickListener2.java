/*
 * Click handler shared by several StitchActivity controls, with the action chosen by the type
 * fixed at construction. Types 0, 1 and 2 set grid mode 2, 3 and 4, and types 3 and 4 both open
 * the image picker. Any other type saves the result.
 */
package com.galderix.kit.ui.toolbox;

import android.view.View;
import android.widget.Toast;

import common.CardDialog;

public final class ActionClickListener2 implements View.OnClickListener {
    public ActionClickListener2(StitchActivity owner, int type) {
        this.type = type;
        this.owner = owner;
    }

    public final int type;

    public final StitchActivity owner;

    @Override
    public final void onClick(View view) {
        switch(this.type) {
            case 0:
                owner.setGridMode(2);
                return;
            case 1:
                owner.setGridMode(3);
                return;
            case 2:
                owner.setGridMode(4);
                return;
            case 3:
                owner.pickImages();
                return;
            case 4:
                owner.pickImages();
                return;
            default:
                // Without a bitmap in the owner, only a short toast (duration 0) is shown and no
                // background work starts.
                if (owner.bitmap == null) {
                    Toast.makeText(owner.getContext(),
                            "\u8bf7\u5148\u9009\u62e9\u5e76\u88c1\u526a\u56fe\u7247", 0)
                            .show();
                } else {
                    // The loading dialog is shown on the calling thread first. ImageSliceTask then
                    // runs on its own thread, named gridcut-save.
                    CardDialog.showLoadingDialog(owner.getContext());
                    Thread thread = new Thread(new ImageSliceTask(owner,0), "gridcut-save");
                    thread.start();
                }
        }
    }
}
