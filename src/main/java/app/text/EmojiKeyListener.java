/*
 * Wraps a KeyListener so that Delete and Forward Delete presses are first offered to
 * ImageViewRef.handleDeleteKey, with the flag false for Delete and true for Forward Delete. If
 * that handles the key, meta-key state is adjusted and the wrapped listener's onKeyDown is
 * skipped. Other keys, and deletes that handleDeleteKey declines, go to the wrapped listener, and
 * the remaining KeyListener methods forward to it unchanged.
 */
package app.text;

import app.core.ImageViewRef;
import app.core.MessageDispatcher;

import android.text.Editable;
import android.text.method.KeyListener;
import android.text.method.MetaKeyKeyListener;
import android.view.KeyEvent;
import android.view.View;

public final class EmojiKeyListener implements KeyListener {
    public final KeyListener keyListener;
    public final MessageDispatcher helper;

    public EmojiKeyListener(KeyListener keyListener) {
        MessageDispatcher dispatcher = new MessageDispatcher(16);
        this.keyListener = keyListener;
        this.helper = dispatcher;
    }

    @Override
    public final void clearMetaKeyState(View view, Editable content, int states) {
        this.keyListener.clearMetaKeyState(view, content, states);
    }

    @Override
    public final int getInputType() {
        return this.keyListener.getInputType();
    }

    @Override
    public final boolean onKeyDown(View view, Editable content, int keyCode, KeyEvent event) {
        MessageDispatcher dispatcher = this.helper;
        dispatcher.getClass();
        boolean handled = false;
        boolean deleted;
        // Any key other than the two delete keys leaves deleted false and goes straight to the
        // wrapped listener.
        if (keyCode != KeyEvent.KEYCODE_DEL) {
            deleted = false;
            if (keyCode == KeyEvent.KEYCODE_FORWARD_DEL) {
                deleted = ImageViewRef.handleDeleteKey(content, event, true);
            }
        } else {
            deleted = ImageViewRef.handleDeleteKey(content, event, false);
        }

        if (deleted) {
            // Resets pending shift and alt states, which the wrapped listener would otherwise do
            // after handling a keypress itself.
            MetaKeyKeyListener.adjustMetaAfterKeypress(content);
            handled = true;
        }

        // Short-circuit keeps the wrapped listener from also acting on a key that was already
        // handled.
        if (handled || this.keyListener.onKeyDown(view, content, keyCode, event)) {
            handled = true;
        }

        return handled;
    }

    @Override
    public final boolean onKeyOther(View view, Editable content, KeyEvent event) {
        return this.keyListener.onKeyOther(view, content, event);
    }

    @Override
    public final boolean onKeyUp(View view, Editable content, int keyCode, KeyEvent event) {
        return this.keyListener.onKeyUp(view, content, keyCode, event);
    }
}
