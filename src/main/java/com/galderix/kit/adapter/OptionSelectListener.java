package com.galderix.kit.adapter;

/** Told which entry of an option list was chosen. */
public interface OptionSelectListener {
    void onOptionSelected(int position);
}
