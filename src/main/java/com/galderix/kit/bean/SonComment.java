/*
 * Holds one SonComment record as plain mutable fields that other code fills and reads. The
 * constructor sets thirteen of the fifteen fields, and every field also has a getter and a setter,
 * so an object can be built whole or patched one field at a time. Nothing is validated, copied or
 * derived here, so nulls and mismatched combinations pass straight through.
 */
package com.galderix.kit.bean;

import android.net.Uri;

import java.util.ArrayList;

public class SonComment {
    private Integer id;
    private Integer p_id;
    private Integer time;
    private Integer u_id;
    private User user;
    /**
     * Stored apart from file_list and file_list_uri; nothing here keeps this number in step with
     * either of them.
     */
    private Integer files;
    private String content;
    private String isDelete;
    private Integer top_p_id;
    /**
     * Kept as one String beside the Uri list below, and the class never converts between the two,
     * so a caller that changes one must update the other itself.
     */
    private String file_list;
    private ArrayList<Uri> file_list_uri;
    private Integer target_p_id;
    private String target_user_name;

    private String ispraise;  //是否点赞
    /**
     * Boxed and left null by the constructor, as is ispraise, so unboxing getLike() to int before
     * setLike has run throws NullPointerException.
     */
    private Integer like; //点赞量


    /**
     * Assigns every reference exactly as passed, so the caller's ArrayList is shared rather than
     * copied and later edits to it show up through getFile_list_uri.
     */
    public SonComment(Integer id, Integer p_id, Integer time, Integer u_id, User user, Integer files, String content, String isDelete, Integer top_p_id, String file_list, ArrayList<Uri> file_list_uri, Integer target_p_id, String target_user_name) {
        this.id = id;
        this.p_id = p_id;
        this.time = time;
        this.u_id = u_id;
        this.user = user;
        this.files = files;
        this.content = content;
        this.isDelete = isDelete;
        this.top_p_id = top_p_id;
        this.file_list = file_list;
        this.file_list_uri = file_list_uri;
        this.target_p_id = target_p_id;
        this.target_user_name = target_user_name;
    }


    public String getContent() {
        return content;
    }


    public String getFile_list() {
        return file_list;
    }

    /**
     * Returns the stored list itself, so adding or removing Uri entries on the result changes this
     * object's list.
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

    public String getIsDelete() {
        return isDelete;
    }

    public String getIspraise() {
        return ispraise;
    }

    public Integer getLike() {
        return like;
    }

    public Integer getP_id() {
        return p_id;
    }

    public Integer getTarget_p_id() {
        return target_p_id;
    }

    public String getTarget_user_name() {
        return target_user_name;
    }

    public Integer getTime() {
        return time;
    }

    public Integer getTop_p_id() {
        return top_p_id;
    }

    public Integer getU_id() {
        return u_id;
    }

    public User getUser() {
        return user;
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

    public void setIsDelete(String isDelete) {
        this.isDelete = isDelete;
    }

    public void setIspraise(String ispraise) {
        this.ispraise = ispraise;
    }

    public void setLike(Integer like) {
        this.like = like;
    }

    public void setP_id(Integer p_id) {
        this.p_id = p_id;
    }

    public void setTarget_p_id(Integer target_p_id) {
        this.target_p_id = target_p_id;
    }

    public void setTarget_user_name(String target_user_name) {
        this.target_user_name = target_user_name;
    }

    public void setTime(Integer time) {
        this.time = time;
    }

    public void setTop_p_id(Integer top_p_id) {
        this.top_p_id = top_p_id;
    }

    public void setU_id(Integer u_id) {
        this.u_id = u_id;
    }

    public void setUser(User user) {
        this.user = user;
    }


}
