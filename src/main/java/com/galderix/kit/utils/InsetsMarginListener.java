/*
 * Keeps a bottom margin equal to the bottom system-bar inset each time window insets are applied.
 */
package com.galderix.kit.utils;

import android.view.View;
import android.widget.FrameLayout;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

public final class InsetsMarginListener implements OnApplyWindowInsetsListener {

    /**
     * target must be a FrameLayout.LayoutParams. Any other object fails the cast when insets
     * arrive.
     */
    public final Object target;

    public InsetsMarginListener(Object obj) {
        target = obj;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insetsHolder) {
        int bottom = insetsHolder.getInsets(WindowInsetsCompat.Type.systemBars()).bottom;
        ((FrameLayout.LayoutParams) target).bottomMargin = bottom;
        view.requestLayout();
        return insetsHolder;
    }
}
