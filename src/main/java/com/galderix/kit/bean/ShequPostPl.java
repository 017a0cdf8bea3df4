/*
 * Plain data holder for a comment record. It carries several related ids, text fields, attached
 * files as both a string and a Uri list, counts and flags, user data as a string, and an optional
 * count of child comments. Apart from addSonCommentCount, every method only reads or replaces a
 * single field.
 */
package com.galderix.kit.bean;

import android.net.Uri;

import java.util.ArrayList;

public class ShequPostPl {

    /**
     * All numeric fields are boxed Integer, so a field that is never set is null rather than 0.
     */
    private Integer id;
    private Integer p_id;
    private Integer target_p_id;
    private Integer top_p_id;
    private String fcomment;
    private String content;
    private String scontent;
    private String file_list;
    /**
     * Holds the files as Uri objects next to the raw file_list string. This class does not derive
     * one from the other.
     */
    private ArrayList<Uri> file_list_uri;
    private Integer files;
    private Integer u_id;
    private Integer like;
    private String ispraise;
    private Integer time;
    private Integer ishow;

    private String user;

    private Integer secret;
    /**
     * Child comments are kept as a single String, separate from the numeric sonCommentCount.
     * Nothing in this class keeps the two in step.
     */
    private String sonComment;
    private String isDelete;
    
    /**
     * Stored as a raw JSON string, which this class never parses.
     */
    private String commentPostJson;
    // 子评论数量
    private Integer sonCommentCount;

    /**
     * Increments the child comment count in place, for example from 2 to 3. sonCommentCount must
     * be set first: ++ unboxes the Integer, so a null count throws NullPointerException.
     */
    public void addSonCommentCount() {
        sonCommentCount++;
    }

    public String getCommentPostJson() {
        return commentPostJson;
    }

    public String getContent() {
        return content;
    }

    public String getFcomment() {
        return fcomment;
    }

    public String getFile_list() {
        return file_list;
    }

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

    public Integer getIshow() {
        return ishow;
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

    public String getScontent() {
        return scontent;
    }

    public Integer getSecret() {
        return secret;
    }

    public String getSonComment() {
        return sonComment;
    }

    public Integer getSonCommentCount() {
        return sonCommentCount;
    }

    public Integer getTarget_p_id() {
        return target_p_id;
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

    public String getUser() {
        return user;
    }

    public void setCommentPostJson(String commentPostJson) {
        this.commentPostJson = commentPostJson;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setFcomment(String fcomment) {
        this.fcomment = fcomment;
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

    public void setIshow(Integer ishow) {
        this.ishow = ishow;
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

    public void setScontent(String scontent) {
        this.scontent = scontent;
    }

    public void setSecret(Integer secret) {
        this.secret = secret;
    }

    public void setSonComment(String sonComment) {
        this.sonComment = sonComment;
    }

    /**
     * Sets the starting count, such as 0 for a new comment, before addSonCommentCount is called.
     */
    public void setSonCommentCount(Integer sonCommentCount) {
        this.sonCommentCount = sonCommentCount;
    }

    public void setTarget_p_id(Integer target_p_id) {
        this.target_p_id = target_p_id;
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

    public void setUser(String user) {
        this.user = user;
    }
}
