/*
 * Bottom sheet dialog that, once created, sizes its window to full width and to the display's
 * height.
 */
package com.galderix.kit.base;


import com.google.android.material.bottomsheet.BottomSheetDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.WindowManager;

public final class FullHeightDialog extends BottomSheetDialog {

    public FullHeightDialog(final Context context) {
        super(context);
    }

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WindowManager wm = (WindowManager) getContext().getSystemService("window");

        // getHeight returns pixels. A reported height of 0 falls back to MATCH_PARENT instead of
        // producing a zero-height window.
        final int screenHeight = wm.getDefaultDisplay().getHeight();
        getWindow().setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                screenHeight == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : screenHeight);
    }
}
