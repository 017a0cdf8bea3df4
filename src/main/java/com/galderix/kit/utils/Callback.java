/*
 * Single no-argument callback; EmojiRemoveTask implements it to run a deferred action on one
 * emoji.
 */
package com.galderix.kit.utils;

public interface Callback {
    void invoke();
}
