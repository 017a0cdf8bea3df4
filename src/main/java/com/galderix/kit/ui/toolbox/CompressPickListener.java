/*
 * Links the convert dialog's pickers to compression. A chosen index is turned into a quality level
 * stored in `selectedIndex`. A delivered non-empty list shows a loading dialog and runs a kind-2
 * `ToolboxTask` on a new thread; an empty list does nothing.
 */
package com.galderix.kit.ui.toolbox;

import common.CardDialog;
import com.galderix.kit.utils.ItemsCallback;

import java.util.ArrayList;

public final class CompressPickListener implements ItemsCallback, IndexCallback {
    public final ConvertDialog page;

    public CompressPickListener(ConvertDialog page) {
        this.page = page;
    }
    @Override public void onSelected(int index) {
        ConvertDialog p = page;
        // `index` must lie within `IMAGE_QUALITY_LEVELS`, or the array access throws.
        p.selectedIndex = ConvertDialog.IMAGE_QUALITY_LEVELS[index];
    }

    @Override public void deliver(ArrayList list) {
        ConvertDialog p = page;
        if (!list.isEmpty()) {
            CardDialog.showLoadingDialog(p.getContext());
            new Thread(new ToolboxTask(p, list, 2), "compress-pick").start();
        }
    }

}
