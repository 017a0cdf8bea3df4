/*
 * A mutable holder for one emoji record with plain getters and setters. Every numeric field is
 * primitive, so a value never set reads as 0 rather than null, while img, res_id and source start
 * as null.
 */
package com.galderix.kit.bean;

public class Emoji {
    /**
     * Held as a long, unlike the other numeric fields, so it keeps values past 2147483647 without
     * overflow.
     */
    private long add_time;
    private int height;
    private String img;
    private int owner_id;
    private String res_id;
    private String source;
    private int width;

    public long getAdd_time() {
        return add_time;
    }

    public int getHeight() {
        return height;
    }

    public String getImg() {
        return img;
    }

    public int getOwner_id() {
        return owner_id;
    }

    public String getRes_id() {
        return res_id;
    }

    public String getSource() {
        return source;
    }

    public int getWidth() {
        return width;
    }

    public void setAdd_time(long add_time) {
        this.add_time = add_time;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setOwner_id(int owner_id) {
        this.owner_id = owner_id;
    }

    public void setRes_id(String res_id) {
        this.res_id = res_id;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
