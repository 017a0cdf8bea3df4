package belsator;

import android.view.KeyEvent;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

import com.galderix.kit.ui.toolbox.jsoncode.JsonLineEditText;

/**
 * Soft keyboards delete with deleteSurroundingText rather than key events. A one-character delete
 * with the cursor at the start of the line is turned into a DEL key press, so the line editor's
 * backspace-at-start handling sees it.
 */
public final class JsonInputConnection extends InputConnectionWrapper {

    public final JsonLineEditText view;

    public JsonInputConnection(JsonLineEditText view, InputConnection target) {
        super(target, true);
        this.view = view;
    }

    @Override
    public boolean deleteSurroundingText(int beforeLength, int afterLength) {
        if (beforeLength == 1 && afterLength == 0 && view.getSelectionStart() == 0 && view.getSelectionEnd() == 0) {
            return sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
                    && sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
        }
        return super.deleteSurroundingText(beforeLength, afterLength);
    }
}
