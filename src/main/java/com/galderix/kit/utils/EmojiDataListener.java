package com.galderix.kit.utils;

public interface EmojiDataListener {

    /**
     * 表情数据加载完成回调。
     *
     * @param data 加载到的表情数据
     */
    void onEmojiDataLoaded(EmojiData data);
}
