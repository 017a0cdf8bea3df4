/*
 * Keeps views square once their width is known. Mode 0 acts on a FrameLayout: its height is set to
 * its width, and the first four cells from CARD_IDS are sized to width x width. The listener stays
 * registered, and it only acts when a change is needed. Any other mode acts on an ImageView: its
 * height is set to its width, and the listener removes itself after the first callback.
 */
package com.galderix.kit.ui.message;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * 正方形布局监听器
 */
public final class SquareLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final int mode;
    public final View view;

    public SquareLayoutListener(int mode, View view) {
        this.mode = mode;
        this.view = view;
    }

    @Override
    public final void onGlobalLayout() {
        switch (this.mode) {
            case 0:
                FrameLayout frameLayout = (FrameLayout) this.view;
                int width = frameLayout.getWidth();
                // A width of 0 means layout has not measured the view yet, so nothing is done.
                if (width > 0) {
                    ViewGroup.LayoutParams layoutParams = frameLayout.getLayoutParams();
                    // Setting the layout params starts another layout pass. The equality check
                    // stops the next callback from resizing again.
                    if (layoutParams.height != width) {
                        layoutParams.height = width;
                        frameLayout.setLayoutParams(layoutParams);
                        int[] cellIds = ChatSettingActivity.CARD_IDS;
                        // Only the first four cells (CARD_IDS) are used, and missing cells are skipped.
                        // Each cell becomes width x width, e.g. 300 x 300 for a 300 px frame.
                        for (int i = 0; i < 4; i++) {
                            View child = frameLayout.findViewById(cellIds[i]);
                            if (child != null) {
                                ViewGroup.LayoutParams childParams = child.getLayoutParams();
                                childParams.height = width;
                                childParams.width = width;
                                child.setLayoutParams(childParams);
                            }
                        }
                        return;
                    }
                    return;
                }
                return;
            default:
                ImageView imageView = (ImageView) this.view;
                int imageWidth = imageView.getWidth();
                // requestLayout is needed because the height is changed directly on the existing
                // params object.
                if (imageWidth > 0 && imageView.getLayoutParams().height != imageWidth) {
                    imageView.getLayoutParams().height = imageWidth;
                    imageView.requestLayout();
                }
                // The listener is removed whether or not it resized the view, so it runs only
                // once.
                imageView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                return;
        }
    }
}
