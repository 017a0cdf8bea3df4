/*
 * Provides an app bar layout that hands `CoordinatorLayout` an `AppBarFlingFixBehavior` and can
 * store a lock flag on itself as a view tag.
 */
package com.galderix.kit.base;

import android.content.Context;
import android.util.AttributeSet;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.appbar.AppBarLayout;

public class CstAppbarLayout extends AppBarLayout {
    public CstAppbarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CstAppbarLayout(Context context) {
        // Passes null attributes, so only the theme defaults apply.
        super(context, null);
    }

    public CstAppbarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public CoordinatorLayout.Behavior<AppBarLayout> getBehavior() {
        // A new behavior instance is built on each call, so nothing is kept between calls.
        return new AppBarFlingFixBehavior();
    }

    public void setScrollLocked(boolean locked) {
        // Only stores the flag as a boxed `Boolean` under a fixed tag key; any effect depends on
        // code that reads that tag.
        setTag(2131361904, Boolean.valueOf(locked));
    }
}
