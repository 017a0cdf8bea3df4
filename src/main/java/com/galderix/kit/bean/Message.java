/*
 * Holds one message between two parties as a plain data object. The sender and receiver are kept
 * as JSON objects, alongside an id, a numeric type, the text content, an integer time and a
 * withdrawn flag. Two constructors fill every field, and setters can change any of them
 * afterwards.
 */
package com.galderix.kit.bean;

import org.json.JSONObject;

public class Message {

    private int id;
    //发布者
    private JSONObject issueUser;
    //接收者
    private JSONObject receptionUser;
    //消息的类型
    private int type;
    //消息的内容
    private String content;
    //消息的时间
    private int time;
    //是否撤回
    private int iswithdraw;

    /**
     * Starts the message with iswithdraw fixed at 0. Use the seven-argument constructor to carry a
     * stored withdrawn value instead.
     */
    public Message(int id, JSONObject issueUser, JSONObject receptionUser, int type, String content, int time) {
        this.id = id;
        this.issueUser = issueUser;
        this.receptionUser = receptionUser;
        this.type = type;
        this.content = content;
        this.time = time;
        this.iswithdraw = 0;
    }

    public String getContent() {
        return content;
    }

    public int getId() {
        return id;
    }

    public JSONObject getIssueUser() {
        return issueUser;
    }

    public int getIswithdraw() {
        return iswithdraw;
    }

    public JSONObject getReceptionUser() {
        return receptionUser;
    }

    public int getTime() {
        return time;
    }

    public int getType() {
        return type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIssueUser(JSONObject issueUser) {
        this.issueUser = issueUser;
    }

    public void setIswithdraw(int iswithdraw) {
        this.iswithdraw = iswithdraw;
    }

    public void setReceptionUser(JSONObject receptionUser) {
        this.receptionUser = receptionUser;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Copies all seven values as given, including iswithdraw. There is no range check, so any int
     * passed for type, time or iswithdraw is kept.
     */
    public Message(int id, JSONObject issueUser, JSONObject receptionUser, int type, String content, int time, int iswithdraw) {
        this.id = id;
        this.issueUser = issueUser;
        this.receptionUser = receptionUser;
        this.type = type;
        this.content = content;
        this.time = time;
        this.iswithdraw = iswithdraw;
    }
}
