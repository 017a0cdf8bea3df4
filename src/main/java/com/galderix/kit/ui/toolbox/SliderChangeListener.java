/*
 * Forwards ruler movement from a HashBmiDialog to updateBmi. While the ruler moves, both actions
 * only recompute. When it settles, action 0 writes the value as a whole number into
 * algorithmLabel, and any other action writes it with one decimal into resultText, before
 * recomputing.
 */
package com.galderix.kit.ui.toolbox;

import app.click.ScaleRulerListener;

import java.util.Locale;

public final class SliderChangeListener implements ScaleRulerListener
{
    public final HashBmiDialog owner;
    public final int action;
    public SliderChangeListener(HashBmiDialog owner, int action){
        this.action = action;
        this.owner = owner;
    }
    @Override
    public final void onProgressChanged(float f) {
        switch (this.action) {
            case 0: {
                this.owner.updateBmi();
                return;
            }
            default: {
                this.owner.updateBmi();
                return;
            }
        }
    }
    @Override
    public final void onScaleFinished(float f) {
        switch (this.action) {
            case 0: {
                HashBmiDialog dialog = this.owner;
                // The int cast truncates toward zero, so 172.8 shows as 172. The default locale
                // decides the digits used.
                dialog.algorithmLabel.setText(String.format(Locale.getDefault(), "%d", (int) f));
                dialog.updateBmi();
                return;
            }
            default: {
                HashBmiDialog dialog = this.owner;
                // One decimal place is rounded, so 65.46 shows as 65.5. The default locale may use
                // a comma as the separator.
                dialog.resultText.setText(String.format(Locale.getDefault(), "%.1f", f));
                dialog.updateBmi();
                return;
            }
        }
    }

}
