/*
 * Handles clicks for PlateCodeSearchActivity. Action 0 clears the search box, selects the province
 * selector's first entry and reopens the keyboard on the box. Every other action opens the
 * province selector.
 */
package com.galderix.kit.ui.toolbox;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.android.material.textfield.TextInputEditText;

public final class ClearInputClickListener implements View.OnClickListener
{
    public final PlateCodeSearchActivity owner;
    public final int action;
    public ClearInputClickListener(PlateCodeSearchActivity owner, int action){
        this.action = action;
        this.owner = owner;
    }
    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0: {
                PlateCodeSearchActivity activity = this.owner;
                activity.searchInput.setText("");
                // 重置省份选择器
                if (activity.provinceSelector != null) {
                    // The selector may be null, so the reset is skipped rather than failing.
                    activity.provinceSelector.select(0, true);
                }
                // Focus is requested first so the keyboard attaches to the search box. If no
                // InputMethodManager is returned, no keyboard is requested.
                activity.searchInput.requestFocus();
                TextInputEditText input = activity.searchInput;
                InputMethodManager imm = (InputMethodManager) activity.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(input, 0);
                }
                break;
            }
            default: {
                PlateCodeSearchActivity activity = this.owner;
                activity.provinceSelector.show();
                break;
            }
        }
    }

}
