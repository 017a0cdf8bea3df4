/*
 * Single no-argument completion callback; EmojiAdapter keeps one in its clickListener field.
 */
package com.galderix.kit.adapter;

public interface ActionCallback3 {

    public void onComplete();
}
