/*
 * Represents one row of a conversation list: display text, flags for pinning, removal and an AI
 * entry, and a long timestamp used for sorting. Identity is the id alone, because equals and
 * hashCode both use it. List lookups and hash sets therefore treat two rows with the same id as
 * the same row, whatever their other fields hold.
 */
package com.galderix.kit.bean;

public class MessageLetter {

    private int id;
    private String head_img;
    private String name;
    private String content;
    private String time;
    private String num;
    private boolean isTop;//是否固定顶部
    private boolean isRemoved;//是否已移除
    private boolean isAi;//是否为AI对话入口

    // AI 对话入口的 id
    public static final int AI_CONVERSATION_ID = -1000;
    
    public long getSortTime() {
        return sortTime;
    }
    
    public void setSortTime(long sortTime) {
        this.sortTime = sortTime;
    }
    
    /**
     * Defaults to 0 until setSortTime is called, because no constructor sets it.
     */
    private long sortTime; // 用于排序的时间戳
    
    /**
     * Builds a row from the id only, which is enough to match an existing row through equals. The
     * text fields stay null and isTop, isRemoved and isAi stay false.
     */
    public MessageLetter(int id) {
        this.id = id;
    }

    /**
     * Two rows match when the other object is a MessageLetter with an equal id. A null or an
     * object of another type gives false, because instanceof fails for both.
     */
    @Override
    public boolean equals(Object obj) {
        boolean result = false;
        if (obj instanceof MessageLetter) {
            MessageLetter messageLetter = (MessageLetter) obj;
            if (this.id == messageLetter.getId()) result = true;
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Returns the id itself, so rows that are equal always share a hash code.
        return id;
    }

    public String getContent() {
        return content;
    }

    public String getHead_img() {
        return head_img;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getNum() {
        return num;
    }

    public String getTime() {
        return time;
    }

    public boolean isRemoved() {
        return isRemoved;
    }

    public boolean isTop() {
        return isTop;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setHead_img(String head_img) {
        this.head_img = head_img;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public void setRemoved(boolean removed) {
        isRemoved = removed;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTop(boolean top) {
        isTop = top;
    }

    public boolean isAi() {
        return isAi;
    }

    public void setAi(boolean ai) {
        isAi = ai;
    }

    /**
     * Starts the row as not pinned and not removed. isAi is left false, so call setAi for the AI
     * entry row.
     */
    public MessageLetter(int id, String head_img, String name, String content, String time, String num) {
        this.id = id;
        this.head_img = head_img;
        this.name = name;
        this.content = content;
        this.time = time;
        this.num = num;
        this.isTop = false;
        this.isRemoved = false;
    }

    public MessageLetter(int id, String head_img, String name, String content, String time, String num, boolean isTop, boolean isRemoved) {
        this.id = id;
        this.head_img = head_img;
        this.name = name;
        this.content = content;
        this.time = time;
        this.num = num;
        this.isTop = isTop;
        this.isRemoved = isRemoved;
    }
}
