/*
 * Carries one picture's media-store fields, fixed once built, plus three mutable Live Photo flags
 * that other code sets and reads through plain accessors; nothing here runs the check itself.
 */
package com.galderix.kit.bean;

/**
 * A local picture from the media store or a file. A null path marks the picker's camera cell.
 * The live flags cache the result of the Live Photo check for this picture.
 */
public class Image {
    private long id;
    private String path;
    private long time;
    private String name;
    private String mimeType;
    private int width;
    private int height;
    /**
     * All three start false, so livePhoto being false alone cannot tell a still picture from one
     * not yet checked; liveChecked separates the two.
     */
    private boolean livePhoto;
    private boolean liveChecked;
    private boolean liveChecking;

    /**
     * Only path is set: id, time, width and height stay 0, and name and mimeType stay null.
     */
    public Image(String path) {
        this.path = path;
    }

    public Image(long id, String path, long time, String name, String mimeType, int width, int height) {
        this.id = id;
        this.path = path;
        this.time = time;
        this.name = name;
        this.mimeType = mimeType;
        this.width = width;
        this.height = height;
    }

    public long getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public long getTime() {
        return time;
    }

    public String getName() {
        return name;
    }

    public String getMimeType() {
        return mimeType;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public boolean isLivePhoto() {
        return livePhoto;
    }

    public void setLivePhoto(boolean livePhoto) {
        this.livePhoto = livePhoto;
    }

    public boolean isLiveChecked() {
        return liveChecked;
    }

    public void setLiveChecked(boolean liveChecked) {
        this.liveChecked = liveChecked;
    }

    public boolean isLiveChecking() {
        return liveChecking;
    }

    public void setLiveChecking(boolean liveChecking) {
        this.liveChecking = liveChecking;
    }
}
