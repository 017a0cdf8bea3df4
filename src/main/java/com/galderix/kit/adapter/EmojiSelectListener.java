/*
 * Receives the emoji a user picked; EmojiAdapter stores one as selectListener.
 */
package com.galderix.kit.adapter;

import com.galderix.kit.bean.Emoji;

public interface EmojiSelectListener {
    void onEmojiSelected(Emoji emoji);
}
