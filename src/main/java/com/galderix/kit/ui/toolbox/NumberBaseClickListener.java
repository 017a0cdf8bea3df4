/*
 * Reacts to taps on a unit converter row, reaching the UnitConverterActivity through the adapter's
 * RequestCallback target and the row's adapter position. The picker path lists the current
 * category's units and passes the choice to a FriendSearchCallback. The slot path rewrites the
 * shared input buffer into the tapped row's unit, then moves the active slot there and clears any
 * pending calculation before refreshing the display.
 */
package com.galderix.kit.ui.toolbox;

import android.view.View;

import com.galderix.kit.adapter.VipPlanAdapter;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Click listener for a converter row: mode 0 opens the unit picker,
 * any other mode makes the clicked row the active input slot.
 */
public final class NumberBaseClickListener implements View.OnClickListener {

    public final int mode;

    public final VipPlanAdapter item;
    public final ConverterViewHolder viewHolder;

    public NumberBaseClickListener(VipPlanAdapter appEntry, ConverterViewHolder owner, int mode) {
        this.mode = mode;
        this.item = appEntry;
        this.viewHolder = owner;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                showUnitPicker();
                break;
            default:
                switchActiveSlot();
                break;
        }
    }

    /** Shows the unit list of the current category for this row. */
    private void showUnitPicker() {
        // With no callback there is no activity to reach, so the tap does nothing.
        RequestCallback listener = (RequestCallback) this.item.clickListener;
        if (listener == null) return;
        int position = this.viewHolder.getAdapterPosition();
        UnitConverterActivity host = (UnitConverterActivity) listener.target;
        UnitCategory category = UnitConverterActivity.unitCategories.get(host.currentCategoryName());
        if (category == null) return;
        List<ItemRecord> allUnits = category.units;
        List<String> displayedUnits = new ArrayList<>(allUnits.size());
        // Stays 0 when no unit label matches the row's current unit; with several matches the last
        // one wins.
        int selectedIndex = 0;
        for (int i = 0; i < allUnits.size(); i++) {
            ItemRecord record = allUnits.get(i);
            displayedUnits.add(record.text + " (" + record.code + ")");
            if (record.label.equals(host.selectedUnits[position])) {
                selectedIndex = i;
            }
        }

        DropdownPopupHelper popup = new DropdownPopupHelper(this.viewHolder.actionView, null, null);
        popup.setItems(displayedUnits);
        popup.select(selectedIndex, false);
        popup.listener = new FriendSearchCallback(position, host, category, this.viewHolder.titleView, this.viewHolder.subtitleView);
        popup.show();
    }

    /** Converts the current input into this row's unit and makes this row the active slot. */
    private void switchActiveSlot() {
        RequestCallback listener = (RequestCallback) this.item.clickListener;
        if (listener == null) return;
        int position = this.viewHolder.getAdapterPosition();
        UnitConverterActivity host = (UnitConverterActivity) listener.target;

        // Tapping the row that is already active changes nothing, not even the pending
        // calculation.
        if (position == host.selectedSlot) return;
        UnitCategory current = UnitConverterActivity.unitCategories.get(host.currentCategoryName());
        // The source unit is the active slot's unit and the target is the tapped row's; if either
        // lookup fails the buffer is left as is and only the slot switch below happens.
        ItemRecord fromUnit = current == null ? null : UnitConverterActivity.findUnit(current, host.selectedUnits[host.selectedSlot]);
        ItemRecord toUnit = current == null ? null : UnitConverterActivity.findUnit(current, host.selectedUnits[position]);
        if (current != null && fromUnit != null && toUnit != null) {
            // Radix categories hold whole numbers in a base given by each unit's count, so the
            // text is reparsed as a BigInteger, not a double: digits "FF" from base 16 to base 2
            // become "11111111".
            if (current.radix) {
                String digits = host.inputBuffer.toString();
                int fromBase = fromUnit.count;
                BigInteger value;
                if (digits != null && !digits.isEmpty()) {
                    try {
                        value = new BigInteger(digits, fromBase);
                    } catch (NumberFormatException ignored) {
                        // Digits that are invalid for the source base fall back to zero instead of
                        // aborting the switch.
                        value = BigInteger.ZERO;
                    }
                } else {
                    value = BigInteger.ZERO;
                }
                String text;
                if (value == null) {
                    text = "0";
                } else {
                    int toBase = toUnit.count;
                    String converted = value.toString(toBase);
                    // Only base 16 output is uppercased, so "ff" shows as "FF".
                    text = toBase == 16 ? converted.toUpperCase(Locale.US) : converted;
                }
                host.inputBuffer = new StringBuilder(text);
            } else {
                double value = 0D;
                try {
                    value = Double.parseDouble(host.inputBuffer.toString());
                } catch (NumberFormatException ignored) {
                }
                // Temperatures pass through Celsius because they need offsets, not just a factor;
                // other units scale by their weight ratio, e.g. 2 with source weight 1000 and
                // target weight 1 gives 2000.
                double converted = current.temperature
                        ? UnitConverterActivity.convertTemperature(
                                UnitConverterActivity.convertTemperature(value, fromUnit.label, "C"), "C", toUnit.label)
                        : value * fromUnit.weight / toUnit.weight;
                host.inputBuffer = new StringBuilder(UnitConverterActivity.formatNumber(converted));
            }
        }

        // The pending operator and operand are dropped, so an unfinished calculation does not
        // carry over into the new slot; refreshDisplay then redraws from this state.
        host.selectedSlot = position;
        host.pendingOperator = null;
        host.pendingOperand = 0D;
        host.showingResult = false;
        host.replaceInput = true;
        host.refreshDisplay();
    }

}
