/*
 * Touch listener that closes MessageAdapter's open popup on the first finger-down on the view it
 * is attached to, then forgets the popup holder. Both values of type follow the same steps.
 */
package com.galderix.kit.adapter;

import android.view.MotionEvent;
import android.view.View;

import com.galderix.kit.ui.message.MessageActivity;

public final class DismissTouchListener implements View.OnTouchListener {
    public final int type;

    public final MessageAdapter owner;

    public DismissTouchListener(MessageAdapter owner, int type) {
        this.type = type;
        this.owner = owner;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent ev) {
        if (type != 0) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                if (owner.popupHolder != null && owner.popupHolder.isPopupShowing()) {
                    owner.popupHolder.dismissPopup();
                    // Clearing popupHolder makes later touches skip the check until the adapter
                    // records a new popup.
                    owner.popupHolder = null;
                    int i = MessageActivity.currentReceptionId;
                }
            }
        } else if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (owner.popupHolder != null && owner.popupHolder.isPopupShowing()) {
                owner.popupHolder.dismissPopup();
                owner.popupHolder = null;
                int i = MessageActivity.currentReceptionId;
            }
        }
        // The touch is never consumed, so the view's own click and scroll handling still runs
        // after the popup closes.
        return false;
    }
}
