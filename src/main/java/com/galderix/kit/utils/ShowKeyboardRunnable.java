/*
 * Requests the soft keyboard for one text field when run, reaching the input method service
 * through the field's own context. Both kinds issue the same call with no flags.
 */
package com.galderix.kit.utils;

import android.view.inputmethod.InputMethodManager;

import com.google.android.material.textfield.TextInputEditText;

public final class ShowKeyboardRunnable implements Runnable {
    public final int kind;
    public final TextInputEditText view;

    public ShowKeyboardRunnable(TextInputEditText textInputEditText, int kind) {
        this.kind = kind;
        this.view = textInputEditText;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                ((InputMethodManager) view.getContext().getSystemService("input_method")).showSoftInput(view, 0);
                return;
            default:
                ((InputMethodManager) view.getContext().getSystemService("input_method")).showSoftInput(view, 0);
                return;
        }
    }
}
