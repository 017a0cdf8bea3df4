/*
 * Forwards a click to a DropdownPopupHelper: action 1 dismisses it, and every other value,
 * including 0, shows it. The bill dialog uses it with action 0 to open the payer menu.
 */
package com.galderix.kit.ui.toolbox;

import android.view.View;

public final class DialogClickListener implements View.OnClickListener {
    public final int action;//1: dismiss, 0 and others: show
    public final DropdownPopupHelper  dialog ;

    public DialogClickListener(DropdownPopupHelper dialog, int action) {
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        switch (this.action){
            case 0:
                dialog.show();
                break;
            case 1:
                dialog.dismiss();
                break;
            default:
                dialog.show();
        }

    }
}
