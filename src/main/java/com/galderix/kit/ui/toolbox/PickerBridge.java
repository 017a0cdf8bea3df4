/*
 * Keeps a `JsonEditorDialog` reference while implementing text-change and search listener
 * interfaces; it declares no methods of its own.
 */
package com.galderix.kit.ui.toolbox;

import editor.SearchListener;
import editor.TextChangeListener;

public final class PickerBridge implements TextChangeListener, SearchListener {
    public final JsonEditorDialog owner;

    public PickerBridge(JsonEditorDialog owner) {
        this.owner = owner;
    }
}
