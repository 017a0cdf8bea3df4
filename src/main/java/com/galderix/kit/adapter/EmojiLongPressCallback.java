package com.galderix.kit.adapter;

import android.view.View;

import com.galderix.kit.bean.Emoji;

/**
 * Callback interface for emoji long press events
 */
public interface EmojiLongPressCallback {
    /**
     * Called when an emoji is long pressed
     * @param emoji The emoji that was long pressed
     * @param view The emoji's image view
     */
    void onEmojiLongPressed(Emoji emoji, View view);
}
