/*
 * Stores picker positions into TimestampDialog. Action 0 sets unitIndex and shows the matching
 * TIME_UNITS text in unitValueLabel, action 1 sets zoneIndex, and any other action sets
 * dateZoneIndex. TimestampClickListener reads these indices when it converts, so a new choice
 * takes effect on the next conversion.
 */
package com.galderix.kit.ui.toolbox;

public final class OptionSelectListener implements IndexCallback
{
    public final TimestampDialog owner;
    public final int action;
    public OptionSelectListener(TimestampDialog owner, int action){
        this.action = action;
        this.owner = owner;
    }
    @Override
    public final void onSelected(int i) {
        switch (this.action) {
            case 0: {
                TimestampDialog dialog = this.owner;
                dialog.unitIndex = i;
                dialog.unitValueLabel.setText(TimestampDialog.TIME_UNITS[i]);
                break;
            }
            case 1: {
                TimestampDialog dialog = this.owner;
                dialog.zoneIndex = i;
                break;
            }
            default: {
                TimestampDialog dialog = this.owner;
                dialog.dateZoneIndex = i;
                break;
            }
        }
    }

}
