/*
 * A plain mutable holder for one announcement record: each private field is read through its
 * getter and replaced through its setter, with no checks, defaults or derived values. All fields
 * are boxed or String, so anything never set stays null.
 */
package com.galderix.kit.bean;

public class Announcement {
    private String content;
    private String cover;
    private Integer id;
    private String link;
    private String publisherHeadimg;
    private String publisherName;
    /**
     * Marked transient, so Java serialization and mappers that honor the modifier skip it; it
     * stays null until setTimeSeconds is called.
     */
    private transient Integer timeSeconds;
    private Integer views;

    public String getContent() {
        return content;
    }

    public String getCover() {
        return cover;
    }

    public Integer getId() {
        return id;
    }

    public String getLink() {
        return link;
    }

    public String getPublisherHeadimg() {
        return publisherHeadimg;
    }

    public String getPublisherName() {
        return publisherName;
    }

    public Integer getTimeSeconds() {
        return timeSeconds;
    }

    public Integer getViews() {
        return views;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setPublisherHeadimg(String publisherHeadimg) {
        this.publisherHeadimg = publisherHeadimg;
    }

    public void setPublisherName(String publisherName) {
        this.publisherName = publisherName;
    }

    public void setTimeSeconds(Integer timeSeconds) {
        this.timeSeconds = timeSeconds;
    }

    public void setViews(Integer views) {
        this.views = views;
    }
}
