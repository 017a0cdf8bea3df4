/*
 * A mutable holder for one diary entry with plain getters and setters and no validation. Boxed and
 * String fields start as null, while viewType is a primitive int and starts at 0.
 */
package com.galderix.kit.bean;

import android.net.Uri;

import java.util.ArrayList;

public class Diary {
    private String content;
    /**
     * file_list and file_list_uri are independent fields: each setter replaces only its own value,
     * so nothing here keeps the string and the Uri list consistent.
     */
    private String file_list;
    private ArrayList<Uri> file_list_uri;
    private Integer files;
    private Integer id;
    private Integer isdelete;
    private Integer mood;
    private String time;
    private Integer u_id;
    private String user;
    private int viewType;

    public String getContent() {
        return content;
    }

    public String getFile_list() {
        return file_list;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller adding to it changes this Diary's
     * list.
     */
    public ArrayList<Uri> getFile_list_uri() {
        return file_list_uri;
    }

    public Integer getFiles() {
        return files;
    }

    public Integer getId() {
        return id;
    }

    public Integer getIsdelete() {
        return isdelete;
    }

    public Integer getMood() {
        return mood;
    }

    public String getTime() {
        return time;
    }

    public Integer getU_id() {
        return u_id;
    }

    public String getUser() {
        return user;
    }

    public int getViewType() {
        return viewType;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setFile_list(String file_list) {
        this.file_list = file_list;
    }

    public void setFile_list_uri(ArrayList<Uri> file_list_uri) {
        this.file_list_uri = file_list_uri;
    }

    public void setFiles(Integer files) {
        this.files = files;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setIsdelete(Integer isdelete) {
        this.isdelete = isdelete;
    }

    public void setMood(Integer mood) {
        this.mood = mood;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setU_id(Integer u_id) {
        this.u_id = u_id;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
