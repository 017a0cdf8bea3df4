/*
 * Wraps an EmojiTransformHelper for a TextView and forwards to it only while the EmojiManager
 * instance exists. Without that instance, transformation methods and filters are returned
 * unchanged and updateTransformation does nothing. setEnabled is the exception: with no instance
 * it still stores the flag on the helper, so isEnabled reports it.
 */
package app.text;

import android.text.InputFilter;
import android.text.method.TransformationMethod;
import android.widget.TextView;

import app.emoji.EmojiManager;
import app.storage.FileStorage;

public final class EmojiTextHelperWrapper extends FileStorage {
    public final EmojiTransformHelper helper;

    public EmojiTextHelperWrapper(TextView textView) {
        super(0);
        this.helper = new EmojiTransformHelper(textView);
    }


    @Override
    public final TransformationMethod wrapTransformationMethod(TransformationMethod method) {
        return EmojiManager.instance != null ? this.helper.wrapTransformationMethod(method) : method;
    }

    @Override
    public final InputFilter[] getFilters(InputFilter[] filters) {
        return EmojiManager.instance != null ? this.helper.getFilters(filters) : filters;
    }

    @Override
    public final boolean isEnabled() {
        return this.helper.enabled;
    }

    @Override
    public final void updateTransformation(boolean refresh) {
        if (EmojiManager.instance == null) {
        } else {
            this.helper.updateTransformation(refresh);
        }
    }

    @Override
    public final void setEnabled(boolean enabled) {
        // Without an instance only the flag is stored; the helper's setEnabled, which rewrites the
        // TextView's transformation and filters, is skipped.
        if (EmojiManager.instance == null) {
            this.helper.enabled = enabled;
        } else {
            this.helper.setEnabled(enabled);
        }
    }
}
