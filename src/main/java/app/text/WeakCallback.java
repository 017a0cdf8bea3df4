/*
 * Emoji initialization callback that holds its target only through a WeakReference, in one of two
 * modes set by the constructor: mode 0 for an EditText and mode 1 for a Logger2. On
 * initialization, mode 0 passes the EditText to EmojiTextRefresher.process with 1, while mode 1
 * calls refresh on the Logger2 if it is still reachable. On failure only mode 1 reacts, again by
 * refreshing the Logger2.
 */
package app.text;

import android.widget.EditText;

import java.lang.ref.WeakReference;

import app.emoji.EmojiInitCallback;
import app.logging.Logger2;

public final class WeakCallback extends EmojiInitCallback {
    public final int mode;
    public final WeakReference reference;

    public WeakCallback(EditText editText) {
        super();
        this.mode = 0;
        this.reference = new WeakReference(editText);
    }

    @Override
    public final void onFailed() {
        switch (this.mode) {
            case 1: {
                Logger2 target = (Logger2) this.reference.get();
                if (target != null) {
                    target.refresh();
                }
                break;
            }
        }
    }

    @Override
    public final void onInitialized() {
        switch (this.mode) {
            case 0: {
                EditText editText = (EditText) this.reference.get();
                // The referent is passed on without a null check, so process receives null once
                // the EditText has been collected.
                EmojiTextRefresher.process(editText, 1);
                break;
            }
            default: {
                Logger2 target = (Logger2) this.reference.get();
                if (target != null) {
                    target.refresh();
                }
            }
        }
    }

    public WeakCallback(Logger2 target) {
        super();
        this.mode = 1;
        this.reference = new WeakReference(target);
    }
}
