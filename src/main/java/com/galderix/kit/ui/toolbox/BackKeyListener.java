/*
 * Closes the dropdown popup when Back is released and consumes both the press and the release of
 * Back; every other key passes through unconsumed.
 */
package com.galderix.kit.ui.toolbox;

import android.view.KeyEvent;
import android.view.View;

public final class BackKeyListener implements View.OnKeyListener {
    public final DropdownPopupHelper owner;

    public BackKeyListener(DropdownPopupHelper dropdownPopupHelper) {
        this.owner = dropdownPopupHelper;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        DropdownPopupHelper dropdownPopupHelper = this.owner;
        boolean consume = true;
        // Action 1 is ACTION_UP and 0 is ACTION_DOWN, so the popup closes once per press.
        if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == 1) {
            dropdownPopupHelper.dismiss();
        } else if (keyCode != KeyEvent.KEYCODE_BACK || keyEvent.getAction() != 0) {
            consume = false;
        }
        return consume;
    }
}
