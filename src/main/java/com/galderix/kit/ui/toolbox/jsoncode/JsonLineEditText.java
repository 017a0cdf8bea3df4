/*
 * A single-line editor field for the JSON editor. It wraps the input method's InputConnection in
 * JsonInputConnection. It also catches the delete key when the caret is at offset 0 and hands the
 * line to the registered backspace listener, so the line can be merged with the one above.
 */
package com.galderix.kit.ui.toolbox.jsoncode;

import belsator.JsonInputConnection;

import app.json.editor.CallbackDispatcher;
import editor.OnBackspaceListener;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

import androidx.appcompat.widget.AppCompatEditText;

public class JsonLineEditText extends AppCompatEditText {

    public OnBackspaceListener backspaceListener;

    public JsonLineEditText(Context context, AttributeSet attributeSet) {
        super(context, attributeSet, 0);
    }

    @Override
    public final InputConnection onCreateInputConnection(EditorInfo editorInfo) {
        // 用 JsonInputConnection 包装父类的 InputConnection
        InputConnection base = super.onCreateInputConnection(editorInfo);
        // When the superclass offers no connection, null is returned instead of a wrapper around
        // null.
        if (base == null) return null;
        return new JsonInputConnection(this, base);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only a collapsed caret at offset 0 counts. A selection that starts at 0 but extends
        // further, and any other caret position, get normal deletion.
        if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (getSelectionStart() == 0 && getSelectionEnd() == 0) {
                // Without a listener, the key falls through to default handling. The listener must
                // be a CallbackDispatcher.
                if (backspaceListener != null) {
                    ((CallbackDispatcher) backspaceListener).joinWithPreviousLine();
                    // Consuming the event stops the default delete from also running.
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /** 设置光标在行首时按退格的回调 */
    public void setOnBackspaceAtStartListener(OnBackspaceListener listener) {
        this.backspaceListener = listener;
    }
}
