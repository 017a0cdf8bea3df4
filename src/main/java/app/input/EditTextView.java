package app.input;

import android.content.Context;

import androidx.appcompat.widget.AppCompatEditText;

import app.color.MediaTask;
import app.dispatch.DispatchRunnable;

import com.galderix.kit.view.VerificationCodeInputView;

/**
 * The hidden field under a VerificationCodeInputView's boxes. The cursor always stays at the end
 * (DispatchRunnable kind 8, posted on every selection change), and a paste takes only the digits
 * of the clipboard (VerificationCodeInputView.readClipboardDigits), applied by MediaTask kind 2
 * only when they are a whole code.
 */
public final class EditTextView extends AppCompatEditText {
    public final VerificationCodeInputView parent;

    public EditTextView(VerificationCodeInputView parent, Context context) {
        super(context);
        this.parent = parent;
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        post(new DispatchRunnable(this, 8));
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        if (id == android.R.id.paste || id == android.R.id.pasteAsPlainText) {
            post(new MediaTask(this, VerificationCodeInputView.readClipboardDigits(this.parent), 2));
            return true;
        }
        return super.onTextContextMenuItem(id);
    }
}
