/*
 * Click listener for the currency screen's copy buttons. Mode 0 copies the Chinese result and
 * every other mode copies the digit result, both through the owner's copyText.
 */
package com.galderix.kit.ui.toolbox;

import android.view.View;

public final class CopyClickListener implements View.OnClickListener {

    public final int mode;

    public final ChineseCurrencyActivity owner;

    public CopyClickListener(ChineseCurrencyActivity owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0: {
                ChineseCurrencyActivity owner = this.owner;
                owner.copyText(owner.chineseOutput);
                break;
            }
            default: {
                ChineseCurrencyActivity owner = this.owner;
                owner.copyText(owner.digitOutput);
                break;
            }
        }
    }
}
