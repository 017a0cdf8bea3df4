/*
 * On each global layout pass, makes the image grid frame square by setting its height to its
 * width. It also sizes each of the four cards listed in PostReportActivity.cardIds to that same
 * square.
 */
package com.galderix.kit.ui.report;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public final class SquareLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final FrameLayout view;

    public SquareLayoutListener(FrameLayout view) {
        super();
        this.view = view;
    }

    @Override
    public final void onGlobalLayout() {
        View view = this.view;
        int size = view.getWidth();
        // Before the first measure the width is 0, so nothing is changed until a real width
        // exists.
        if (size <= 0) return;
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Params are reassigned only when the height differs. setLayoutParams requests another
        // layout, which fires this listener again, and this check is what lets that loop settle.
        if (lp.height != size) {
            lp.height = size;
            view.setLayoutParams(lp);
            for (int j = 0; j < 4; j++) {
                View card = view.findViewById(PostReportActivity.cardIds[j]);
                // A card id not found under the frame is skipped.
                if (card != null) {
                    ViewGroup.LayoutParams cardLp = card.getLayoutParams();
                    cardLp.height = size;
                    cardLp.width = size;
                    card.setLayoutParams(cardLp);
                }
            }
        }
    }
}
