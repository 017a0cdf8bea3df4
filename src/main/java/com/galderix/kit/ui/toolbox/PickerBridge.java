package com.galderix.kit.ui.toolbox;

import app.json.editor.EditorCallback;
import app.json.editor.EditorListener;

/**
 * Only holds the owning dialog and declares no methods of its own.
 */
public final class PickerBridge implements EditorCallback, EditorListener {
    public final JsonEditorDialog owner;

    public PickerBridge(JsonEditorDialog owner) {
        this.owner = owner;
    }
}
