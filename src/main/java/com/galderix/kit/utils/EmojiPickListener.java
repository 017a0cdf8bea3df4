/*
 * Callback that EmojiClickListener invokes with a ConfirmDialog when clicked.
 */
package com.galderix.kit.utils;

import dialog.ConfirmDialog;

public interface EmojiPickListener {
    void onEmojiPicked(ConfirmDialog dialog);
}
