/*
 * A second lookup from an integer dialogType to toolbox dialogs. It uses the same DialogFactory
 * contract as ToolBoxDialogFactory but its own numbering, so the same number means a different
 * dialog in each factory. Every case builds a fresh dialog with only the activity as argument and
 * presets no fields.
 */
package com.galderix.kit.ui.tools;

import android.app.Dialog;

import com.galderix.kit.ui.toolbox.CounterActivity;
import com.galderix.kit.ui.toolbox.DiceActivity;
import com.galderix.kit.ui.toolbox.GoldPriceActivity;
import com.galderix.kit.ui.toolbox.HistoryTodayDialog;
import com.galderix.kit.ui.toolbox.PhoneLookupDialog;
import com.galderix.kit.ui.toolbox.PlateCodeSearchActivity;
import com.galderix.kit.ui.toolbox.PostalCodeDialog;
import com.galderix.kit.ui.toolbox.RouletteDialog;

public final class ToolBoxSecondaryDialogFactory
        implements DialogFactory {
    /**
     * Fixed at construction, so repeated createDialog calls on one factory return new dialogs of
     * the same class.
     */
    public final int dialogType;
    public final ToolBoxActivity toolBoxActivity;

    public ToolBoxSecondaryDialogFactory(
            ToolBoxActivity toolBoxActivity, int dialogType) {
        this.dialogType = dialogType;
        this.toolBoxActivity = toolBoxActivity;
    }

    @Override
    public final Dialog createDialog() {
        ToolBoxActivity activity = toolBoxActivity;
        // Values outside 0–6 fall through to PhoneLookupDialog.
        switch (dialogType) {
            case 0:
                return new HistoryTodayDialog(activity);
            case 1:
                return new CounterActivity(activity);
            case 2:
                return new GoldPriceActivity(activity);
            case 3:
                return new DiceActivity(activity);
            case 4:
                return new RouletteDialog(activity);
            case 5:
                return new PostalCodeDialog(activity);
            case 6:
                return new PlateCodeSearchActivity(activity);
            default:
                return new PhoneLookupDialog(activity);
        }
    }
}
