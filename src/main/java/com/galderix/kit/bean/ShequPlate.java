/*
 * Plain data holder for a board record. It has only accessors and the implicit default
 * constructor.
 */
package com.galderix.kit.bean;

public class ShequPlate {

    /**
     * The numeric fields are boxed Integer, so a value that is never set stays null rather than 0.
     * Callers must check for null before unboxing.
     */
    private Integer id;
    private String name;
    private String introduce;
    private String rule;
    private String headImg;
    private Integer ishow;
    private String admin;
    /**
     * The post count is kept as a String while heat is an Integer, so the post count must be
     * parsed before it can be used in arithmetic.
     */
    private String postsnum;
    private Integer heat;

    public String getAdmin() {
        return admin;
    }

    public String getHeadImg() {
        return headImg;
    }

    public Integer getHeat() {
        return heat;
    }

    public Integer getId() {
        return id;
    }

    public String getIntroduce() {
        return introduce;
    }

    public Integer getIshow() {
        return ishow;
    }

    public String getName() {
        return name;
    }

    public String getPostsnum() {
        return postsnum;
    }

    public String getRule() {
        return rule;
    }

    public void setAdmin(String admin) {
        this.admin = admin;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public void setHeat(Integer heat) {
        this.heat = heat;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public void setIshow(Integer ishow) {
        this.ishow = ishow;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPostsnum(String postsnum) {
        this.postsnum = postsnum;
    }

    public void setRule(String rule) {
        this.rule = rule;
    }
}
