/*
 * Click listener for the emoji sheet's two tabs: mode 0 moves the view pager to page 0 and any
 * other mode to page 1, both with smooth scrolling.
 */
package com.galderix.kit.utils;

import android.view.View;

public final class TabClickListener implements View.OnClickListener {

    public final int mode;
    public final EmojiSheetHelper owner;

    public TabClickListener(EmojiSheetHelper dragContainer, int i) {
        this.mode = i;
        this.owner = dragContainer;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                this.owner.viewPager.setCurrentItem(0, true);
                return;
            default:
                this.owner.viewPager.setCurrentItem(1, true);
                return;
        }
    }
}
