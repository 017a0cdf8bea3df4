/*
 * Immutable display data for one TopicSonCommentItem: avatar URL, name, text and an author id, set
 * once and read through getters.
 */
package com.galderix.kit.bean;

public class TopicSonCommentItem {

    private final String avatarUrl;
    private final String name;
    private final String content;
    private final int uId;

    /**
     * Delegates to the four-argument constructor with uId 0, which getUId then returns.
     */
    public TopicSonCommentItem(String avatarUrl, String name, String content) {
        this(avatarUrl, name, content, 0);
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getContent() {
        return content;
    }

    public String getName() {
        return name;
    }

    public int getUId() {
        return uId;
    }

    public TopicSonCommentItem(String avatarUrl, String name, String content, int uId) {
        this.avatarUrl = avatarUrl;
        this.name = name;
        this.content = content;
        this.uId = uId;
    }
}
