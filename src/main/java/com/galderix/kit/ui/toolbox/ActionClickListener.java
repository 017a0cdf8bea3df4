/*
 * Handles clicks for the color picker by calling copyHex on the target activity; the stored action
 * code is switched on, but both branches make the same call.
 */
package com.galderix.kit.ui.toolbox;

import android.view.View;

public final class ActionClickListener implements View.OnClickListener {
    public final ColorPickerActivity3 target;
    public final int action;
    public ActionClickListener(ColorPickerActivity3 target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        switch (action){
            case 0:
                target.copyHex();
                break;
            default:
                target.copyHex();
        }


    }
}
