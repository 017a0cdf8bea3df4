package app.text;

import android.text.Editable;
import android.text.TextWatcher;

import codeinput.ConnectionCallback;

import com.galderix.kit.view.VerificationCodeInputView;

/**
 * Text watcher selected by kind. Kind 1 mirrors a verification-code field into its boxes and tells
 * the input listener once the code is complete.
 */
public final class TextChangeWatcher implements TextWatcher {
    public final int kind;
    public final Object target;

    public TextChangeWatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        VerificationCodeInputView view = (VerificationCodeInputView) target;
        String code = s.toString();
        view.setCode(code);
        ConnectionCallback listener = view.inputListener;
        if (listener != null && code.length() >= view.codeLength) {
            listener.onInputComplete(code);
        }
    }
}
