package app.input;

import android.content.Context;

import androidx.appcompat.widget.AppCompatEditText;

import com.galderix.kit.view.VerificationCodeInputView;

/**
 * The hidden field under a VerificationCodeInputView's boxes. The cursor always stays at the end,
 * and a paste takes only the digits of the clipboard (VerificationCodeInputView.readClipboardDigits).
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
        int length = getText() == null ? 0 : getText().length();
        if (selStart != length || selEnd != length) {
            setSelection(length);
        }
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        if (id == android.R.id.paste || id == android.R.id.pasteAsPlainText) {
            String digits = VerificationCodeInputView.readClipboardDigits(this.parent);
            if (!digits.isEmpty()) {
                setText(digits);
            }
            return true;
        }
        return super.onTextContextMenuItem(id);
    }
}
