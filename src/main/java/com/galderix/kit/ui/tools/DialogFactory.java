/*
 * Single-method contract for building a Dialog on demand; both toolbox factories implement it.
 */
package com.galderix.kit.ui.tools;

import android.app.Dialog;

public interface DialogFactory {
    Dialog createDialog();
}
