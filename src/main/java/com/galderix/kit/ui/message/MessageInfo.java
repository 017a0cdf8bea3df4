package com.galderix.kit.ui.message;

/**
 * One row of the chat-record search: the message, its sender and the formatted time.
 */
public final class MessageInfo {
    public int messageId;
    public Integer senderId;
    public String headimg;
    public String name;
    public String content;
    public String time;
}
