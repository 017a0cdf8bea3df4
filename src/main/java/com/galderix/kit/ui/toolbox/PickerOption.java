package com.galderix.kit.ui.toolbox;

/** One entry of an OptionPicker's list: the value the picker takes when the entry is chosen. */
public final class PickerOption {
    public final Object value;

    public PickerOption(Object value) {
        this.value = value;
    }
}
