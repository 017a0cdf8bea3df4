/*
 * Keeps the host sheet draggable only while its scroll view sits at the top, so a drag on scrolled
 * content scrolls it instead of moving the sheet.
 */
package com.galderix.kit.ui.toolbox;

import android.view.View;

/** 内容滚动时，按是否已滚到顶部更新底部弹窗的标志 */
public final class BottomSheetScrollListener implements View.OnScrollChangeListener {
    public final SplitBillSheet host;

    public BottomSheetScrollListener(SplitBillSheet host) {
        this.host = host;
    }

    @Override
    public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        if (host.sheetBehavior != null && host.scrollView != null) {
            host.sheetBehavior.setDraggable(!host.scrollView.canScrollVertically(-1));
        }
    }
}
