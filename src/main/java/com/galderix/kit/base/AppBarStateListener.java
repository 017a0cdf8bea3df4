/*
 * Turns the app bar's raw vertical offset into one of three states and calls the subclass only
 * when that state changes. The last reported state is kept in a public field.
 */
package com.galderix.kit.base;

import com.google.android.material.appbar.AppBarLayout;

public abstract class AppBarStateListener implements AppBarLayout.OnOffsetChangedListener {
    // 1: 完全展開, 2: 完全收起, 3: 中間狀態
    public int state = 3;

    @Override
    public final void onOffsetChanged(final AppBarLayout appBarLayout, final int verticalOffset) {
        if (verticalOffset == 0) {
            if (state != 1) {
                onStateChanged(appBarLayout, 1);
            }
            state = 1;
        } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
            if (state != 2) {
                onStateChanged(appBarLayout, 2);
            }
            state = 2;
        } else {
            if (state != 3) {
                onStateChanged(appBarLayout, 3);
            }
            state = 3;
        }
    }

    public abstract void onStateChanged(final AppBarLayout appBarLayout, final int state);
}
