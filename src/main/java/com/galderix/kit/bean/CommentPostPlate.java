package com.galderix.kit.bean;

/** The post a comment belongs to, as stored with the comment: its picture, text and plate name. */
public class CommentPostPlate {
    private String img;
    private String content;
    private String plate;

    public String getImg() {
        return img;
    }

    public String getContent() {
        return content;
    }

    public String getPlate() {
        return plate;
    }
}
