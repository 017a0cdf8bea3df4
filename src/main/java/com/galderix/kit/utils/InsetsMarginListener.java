package com.galderix.kit.utils;

import android.view.View;
import android.widget.FrameLayout;

import insets.ContentListener;
import insets.InsetsHolder;

public final class InsetsMarginListener implements ContentListener {

    public final Object target;

    public InsetsMarginListener(Object obj) {
        target = obj;
    }

    @Override
    public InsetsHolder onApplyInsets(View view, InsetsHolder insetsHolder) {
        // The bottom inset for type mask 7 becomes the margin. target must be this view's
        // FrameLayout.LayoutParams, and the insets are returned unchanged.
        int bottom = insetsHolder.impl.getInsets(7).bottom;
        ((FrameLayout.LayoutParams) target).bottomMargin = bottom;
        view.requestLayout();
        return insetsHolder;
    }
}
