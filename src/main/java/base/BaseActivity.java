/*
 * Adds nothing to BottomSheetDialog: each constructor passes its arguments straight through, the
 * second one with a theme resource.
 */
package base;

import android.content.Context;

import com.google.android.material.bottomsheet.BottomSheetDialog;

/**
 * 工具弹窗的基类：从 Context 建的底部弹窗（BottomSheetDialog）。
 * 工具弹窗都继承它，监听器和任务在这些弹窗之间互相转型，所以它们只有这一个基类。
 */
public class BaseActivity extends BottomSheetDialog {

    public BaseActivity(Context context) {
        super(context);
    }

    public BaseActivity(Context context, int theme) {
        super(context, theme);
    }
}
