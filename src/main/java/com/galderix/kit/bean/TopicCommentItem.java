/*
 * Immutable display data for one topic comment: avatar URL, name, text and two int ids, all fixed
 * at construction and read through getters only.
 */
package com.galderix.kit.bean;

public class TopicCommentItem {

    private final String avatarUrl;
    private final String name;
    private final String content;
    /** 服务端评论 id；未指定时为 0 */
    private final int cId;

    /** 评论作者 id；未指定时为 0 */
    private final int uId;

    /**
     * Both shorter constructors delegate to the five-argument one, so fields are assigned in a
     * single place.
     */
    public TopicCommentItem(String avatarUrl, String name, String content) {
        this(avatarUrl, name, content, 0, 0);
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public int getCid() {
        return cId;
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

    public TopicCommentItem(String avatarUrl, String name, String content, int cId) {
        this(avatarUrl, name, content, cId, 0);
    }

    /**
     * The strings are stored without null checks.
     */
    public TopicCommentItem(String avatarUrl, String name, String content, int cId, int uId) {
        this.avatarUrl = avatarUrl;
        this.name = name;
        this.content = content;
        this.cId = cId;
        this.uId = uId;
    }
}
