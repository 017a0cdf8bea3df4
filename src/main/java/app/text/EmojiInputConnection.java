/*
 * Wraps an EditText's InputConnection so that deletions requested by the input method first go
 * through DecorViewWrapper.handleDeleteSurroundingText, falling back to the wrapped connection
 * only when that returns false. When it is constructed while the EmojiManager instance exists and
 * reports load state 1, it also writes the emoji metadata version and a replaceAll flag of false
 * into the EditorInfo extras, creating the Bundle if absent. The false passed to the superclass
 * makes the wrapper non-mutable, so the wrapped connection is fixed at construction.
 */
package app.text;

import app.emoji.EmojiInternal;
import app.emoji.EmojiManager;
import app.metadata.EmojiMetadataList;
import app.view.DecorViewWrapper;

import android.os.Bundle;
import android.text.Editable;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;
import android.widget.EditText;

import java.nio.ByteBuffer;

public final class EmojiInputConnection extends InputConnectionWrapper {
    public final EditText editText;
    public final DecorViewWrapper helper;

    public EmojiInputConnection(EditText editText, InputConnection connection, EditorInfo info) {
        super(connection, false);
        DecorViewWrapper wrapper = new DecorViewWrapper(15);
        this.editText = editText;
        this.helper = wrapper;
        // EmojiManager.get is called only once the instance exists, and metadata is read only at
        // load state 1; otherwise the extras are left untouched.
        if (EmojiManager.instance != null) {
            EmojiManager manager = EmojiManager.get();
            if (manager.getLoadState() == 1 && info != null) {
                if (info.extras == null) {
                    info.extras = new Bundle();
                }

                EmojiInternal internal = manager.internal;
                internal.getClass();
                Bundle extras = info.extras;
                EmojiMetadataList metadataList = (EmojiMetadataList) internal.metadataRepo.metadataList;
                // A zero field offset is taken as the field being absent, which leaves the version
                // at 0; otherwise the int is read at that offset past the table's position.
                int fieldOffset = metadataList.offset(4);
                int metadataVersion = 0;
                if (fieldOffset != 0) {
                    metadataVersion = ((ByteBuffer) metadataList.buffer).getInt(fieldOffset + metadataList.position);
                }

                extras.putInt("android.support.text.emoji.emojiCompat_metadataVersion", metadataVersion);
                info.extras.putBoolean("android.support.text.emoji.emojiCompat_replaceAll", false);
            }
        }
    }

    @Override
    public final boolean deleteSurroundingText(int beforeLength, int afterLength) {
        Editable editable = this.editText.getEditableText();
        DecorViewWrapper wrapper = this.helper;
        wrapper.getClass();
        // Short-circuit: when the helper handles the deletion, the wrapped connection never sees
        // the request.
        return DecorViewWrapper.handleDeleteSurroundingText(this, editable, beforeLength, afterLength, false)
                || super.deleteSurroundingText(beforeLength, afterLength);
    }

    @Override
    public final boolean deleteSurroundingTextInCodePoints(int beforeLength, int afterLength) {
        Editable editable = this.editText.getEditableText();
        DecorViewWrapper wrapper = this.helper;
        wrapper.getClass();
        // Same path as deleteSurroundingText, passing true where that passes false, since the
        // lengths here count code points rather than chars.
        return DecorViewWrapper.handleDeleteSurroundingText(this, editable, beforeLength, afterLength, true)
                || super.deleteSurroundingTextInCodePoints(beforeLength, afterLength);
    }
}
