/*
 * Click handler for PostalCodeDialog controls chosen by mode. Mode 0 opens the province selector;
 * any other mode resets the search and brings the keyboard back.
 */
package com.galderix.kit.ui.toolbox;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.android.material.textfield.TextInputEditText;

public final class SearchClickListener implements View.OnClickListener {

    public final int mode;
    public final PostalCodeDialog owner;

    public SearchClickListener(final PostalCodeDialog owner, final int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onClick(final View view) {
        switch (this.mode) {
            case 0: {
                this.owner.provinceSelector.show();
                return;
            }
            default: {
                final PostalCodeDialog owner = this.owner;
                // The reset clears the text and selects province index 0 when a selector exists.
                // It then focuses the field before calling showSoftInput, because the keyboard is
                // requested for that focused input.
                owner.searchInput.setText("");
                if (owner.provinceSelector != null) {
                    owner.provinceSelector.select(0, true);
                }
                owner.searchInput.requestFocus();
                final TextInputEditText searchInput = owner.searchInput;
                final InputMethodManager inputMethodManager = (InputMethodManager) owner.getContext().getSystemService("input_method");
                if (inputMethodManager != null) {
                    inputMethodManager.showSoftInput(searchInput, 0);
                }
                return;
            }
        }
    }
}
