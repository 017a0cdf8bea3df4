package com.galderix.kit.utils;

import android.util.Log;
import android.widget.PopupWindow;

/**
 * The chat bubble menu's OnDismissListener: logs that the menu closed, under the tag the menu's
 * other logs use.
 */
public final class DismissLogger implements PopupWindow.OnDismissListener {
    @Override
    public void onDismiss() {
        Log.d("撤回测试", "PopupWindow已关闭");
    }
}
