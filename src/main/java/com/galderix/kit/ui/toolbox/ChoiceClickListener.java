/*
 * Opens one of four date pickers on a DateCalcActivity, chosen by the mode fixed at construction.
 * Each picker starts from the matching date field and gets a ChoiceTag carrying the activity and a
 * type number.
 */
package com.galderix.kit.ui.toolbox;

import android.view.View;

public final class ChoiceClickListener implements View.OnClickListener {
    public final int mode;
    public final DateCalcActivity owner;

    public ChoiceClickListener(DateCalcActivity dateCalcActivity, int i) {
        this.mode = i;
        this.owner = dateCalcActivity;
    }

    @Override
    public final void onClick(View view) {
        // Modes 0, 1 and 2 pick startDate, endDate and baseDate with tag types 2, 3 and 0. Every
        // other mode, negative ones included, picks targetDate with type 1.
        switch (this.mode) {
            case 0:
                DateCalcActivity startActivity = this.owner;
                startActivity.showDatePicker(startActivity.startDate, new ChoiceTag(startActivity, 2));
                return;
            case 1:
                DateCalcActivity endActivity = this.owner;
                endActivity.showDatePicker(endActivity.endDate, new ChoiceTag(endActivity, 3));
                return;
            case 2:
                DateCalcActivity baseActivity = this.owner;
                baseActivity.showDatePicker(baseActivity.baseDate, new ChoiceTag(baseActivity, 0));
                return;
            default:
                DateCalcActivity targetActivity = this.owner;
                targetActivity.showDatePicker(targetActivity.targetDate, new ChoiceTag(targetActivity, 1));
                return;
        }
    }
}
