package com.galderix.kit.utils;

import com.galderix.kit.bean.Emoji;

public interface EmojiSelectionListener {

    /**
     * 选中表情时回调
     *
     * @param emoji 被选中的 {@link Emoji}
     */
    void onEmojiSelected(Emoji emoji);

    /**
     * 选中文本内容时回调
     *
     * @param content 文本内容
     */
    void onTextSelected(String content);
}
