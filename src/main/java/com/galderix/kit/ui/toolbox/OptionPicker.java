package com.galderix.kit.ui.toolbox;

/**
 * A picker that takes the value of the option chosen in its list
 * (app.json.editor.CallbackDispatcher.onOptionSelected hands it the option at the clicked position).
 */
public interface OptionPicker {
    void select(Object value);
}
