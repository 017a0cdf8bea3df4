/*
 * Pairs a DateCalcActivity with an int type; ChoiceClickListener creates one for each date picker
 * it opens.
 */
package com.galderix.kit.ui.toolbox;

public final class ChoiceTag {
    public final int type;
    public final DateCalcActivity owner;

    public ChoiceTag(DateCalcActivity dateCalcActivity, int i) {
        this.type = i;
        this.owner = dateCalcActivity;
    }
}
