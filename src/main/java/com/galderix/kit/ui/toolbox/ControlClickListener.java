/*
 * Routes clicks on a MarqueeEditActivity by a fixed mode: modes 0 and 1 open the color picker with
 * true and false, and every other mode starts the preview.
 */
package com.galderix.kit.ui.toolbox;

import android.view.View;

public final class ControlClickListener implements View.OnClickListener {
    public final int mode;
    public final MarqueeEditActivity owner;

    public ControlClickListener(MarqueeEditActivity marqueeEditActivity, int i) {
        this.mode = i;
        this.owner = marqueeEditActivity;
    }

    @Override
    public final void onClick(View view) {
        // Cases 2, 3 and default do the same thing, so any mode other than 0 or 1 starts the
        // preview.
        switch (this.mode) {
            case 0:
                this.owner.showColorPicker(true);
                return;
            case 1:
                this.owner.showColorPicker(false);
                return;
            case 2:
                this.owner.startPreview();
                return;
            case 3:
                this.owner.startPreview();
                return;
            default:
                this.owner.startPreview();
                return;
        }
    }
}
