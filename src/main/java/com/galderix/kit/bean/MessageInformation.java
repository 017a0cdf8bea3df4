/*
 * Carries one entry of a message list: an id, an avatar string, a name, content, a time string and
 * a read flag, plus an optional type string and four related ids. The constructors chain so that
 * each shorter one fills in defaults and hands off to a longer one. The chain always ends at the
 * six-argument constructor, which sets the shared fields.
 */
package com.galderix.kit.bean;

public class MessageInformation {

    private int id;
    private String head_img;
    private String name;
    private String content;
    private String time;
    private int isRead;
    private String type;
    private int pId;
    private int plId;
    private int topPId;
    private int targetPId;

    /**
     * Delegates with isRead set to 0. The type stays null and the four extra ids stay 0.
     */
    public MessageInformation(int id, String head_img, String name, String content, String time) {
        this(id, head_img, name, content, time, 0);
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

    public int getIsRead() {
        return isRead;
    }

    public String getName() {
        return name;
    }

    public int getPlId() {
        return plId;
    }

    public int getTargetPId() {
        return targetPId;
    }

    public String getTime() {
        return time;
    }

    public int getTopPId() {
        return topPId;
    }

    public String getType() {
        return type;
    }

    public int getpId() {
        return pId;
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

    public void setIsRead(int isRead) {
        this.isRead = isRead;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPlId(int plId) {
        this.plId = plId;
    }

    public void setTargetPId(int targetPId) {
        this.targetPId = targetPId;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setTopPId(int topPId) {
        this.topPId = topPId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setpId(int pId) {
        this.pId = pId;
    }

    /**
     * Sets only the six common fields. type keeps its default of null, and pId, plId, topPId and
     * targetPId keep their default of 0.
     */
    public MessageInformation(int id, String head_img, String name, String content, String time, int isRead) {
        this.id = id;
        this.head_img = head_img;
        this.name = name;
        this.content = content;
        this.time = time;
        this.isRead = isRead;
    }

    /**
     * Same as the eleven-argument form, with isRead fixed at 0.
     */
    public MessageInformation(String type, int pId, int plId, int topPId, int targetPId, int id, String head_img, String name, String content, String time) {
        this(type, pId, plId, topPId, targetPId, id, head_img, name, content, time, 0);
    }

    /**
     * Runs the six-argument constructor first for the shared fields, then adds type and the four
     * ids. Here type and the ids come before id, so callers must pass the arguments in that order,
     * not the order of the base constructor.
     */
    public MessageInformation(String type, int pId, int plId, int topPId, int targetPId, int id, String head_img, String name, String content, String time, int isRead) {
        this(id, head_img, name, content, time, isRead);
        this.type = type;
        this.pId = pId;
        this.plId = plId;
        this.topPId = topPId;
        this.targetPId = targetPId;
    }
}
