package common;

import android.view.View;

import com.galderix.kit.ui.toolbox.ConvertShowListener;
import com.galderix.kit.ui.toolbox.ViewTask;

import base.BaseActivity;

/**
 * 工具弹窗的显示辅助：弹出时把底部弹窗展开撑满；内容视图布局后再做一次适配。
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    /** Expands the sheet to full height when the dialog shows (kind -1 of ConvertShowListener fits any dialog). */
    public static void attachShowListener(BaseActivity dialog) {
        dialog.setOnShowListener(new ConvertShowListener(dialog, -1));
    }

    /** Posts the content view's setup to run once it is laid out. */
    public static void postToView(View view) {
        if (view != null) {
            view.post(new ViewTask(2, view));
        }
    }
}
