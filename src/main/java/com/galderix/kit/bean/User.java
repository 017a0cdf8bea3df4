/*
 * User entity that Gson maps to and from JSON, as the @JsonAdapter annotations show, and most
 * members are plain getters and setters. A few methods derive answers from raw fields: the *Safe
 * getters substitute defaults for missing visibility and privacy values, while isVip and
 * isBannedNow compare stored timestamps with System.currentTimeMillis(). isBannedNow also reads
 * the ban fields, which have no accessors of their own. The transient follow time is skipped by
 * Gson and gets a value only through its setter.
 */
package com.galderix.kit.bean;

import com.google.gson.annotations.JsonAdapter;

/**
 * 用户实体。
 */
public class User {
    private Integer id;
    private String name;
    private String user;
    private String wx_unionid;
    private String wx_openid;
    private String wx_name;
    private String wsToken;
    private String qq_openid;
    private String qq_name;
    private String qq_unionid;
    private String qq;
    private Integer sex;
    private Boolean has_password;
    private Integer etime;
    private String password;
    private String u_token;
    private Integer bir;
    private String ip;
    private Integer ban_status;
    private String headimg;
    private String phone;
    private Long attention;
    /**
     * fans and praise are converted by LongCountTypeAdapter instead of Gson's default Long
     * handling; the other count fields use the default.
     */
    @JsonAdapter(LongCountTypeAdapter.class)
    private Long fans;
    private Long posts;
    private Long comments;
    @JsonAdapter(LongCountTypeAdapter.class)
    private Long praise;
    private String introduce;
    private Boolean official;
    /**
     * comments_visible, fans_visible, follow_visible and msg_privacy have no setters, so only
     * reflective deserialization fills them; a User built with new leaves them null, and the *Safe
     * getters then return their defaults.
     */
    private Integer comments_visible;
    private Integer fans_visible;
    private Integer follow_visible;

    /**
     * isVip compares this directly with System.currentTimeMillis(), so it must hold epoch
     * milliseconds.
     */
    private Long vip_expire_time;

    /** 非序列化字段：关注时间（秒） */
    private transient Integer followTimeSeconds;

    /**
     * Primitive booleans, so a JSON object without these keys leaves them false rather than null.
     */
    private boolean isfans;
    private boolean isattention;

    private Integer msg_privacy;

    /**
     * ban_status, ban_until and ban_scopes have no getters or setters; isBannedNow is the only
     * code here that reads them.
     */
    private Long ban_until;
    private String ban_scopes;

    public Long getAttention() {
        return attention;
    }

    public Integer getBir() {
        return bir;
    }

    public Long getComments() {
        return comments;
    }

    /**
     * Null maps to 1: JSON with no comments_visible key gives 1 here, while an explicit 0 is
     * returned as 0.
     */
    public int getCommentsVisibleSafe() {
        return comments_visible == null ? 1 : comments_visible;
    }

    public Integer getEtime() {
        return etime;
    }

    public Long getFans() {
        return fans;
    }

    public int getFansVisibleSafe() {
        return fans_visible == null ? 1 : fans_visible;
    }

    public Integer getFollowTimeSeconds() {
        return followTimeSeconds;
    }

    public int getFollowVisibleSafe() {
        return follow_visible == null ? 1 : follow_visible;
    }

    public Boolean getHas_password() {
        return has_password;
    }

    public String getHeadimg() {
        return headimg;
    }

    public Integer getId() {
        return id;
    }

    public String getIntroduce() {
        return introduce;
    }

    public String getIp() {
        return ip;
    }

    /**
     * Unlike the visibility getters, the null default here is 0.
     */
    public int getMsgPrivacySafe() {
        return msg_privacy == null ? 0 : msg_privacy;
    }

    public String getName() {
        return name;
    }

    public Boolean getOfficial() {
        return official;
    }

    public String getPassword() {
        return password;
    }

    public String getPhone() {
        return phone;
    }

    public Long getPosts() {
        return posts;
    }

    public Long getPraise() {
        return praise;
    }

    public String getQq() {
        return qq;
    }

    public String getQq_name() {
        return qq_name;
    }

    public String getQq_openid() {
        return qq_openid;
    }

    public String getQq_unionid() {
        return qq_unionid;
    }

    public Integer getSex() {
        return sex;
    }

    public String getU_token() {
        return u_token;
    }

    public String getUser() {
        return user;
    }

    public Long getVip_expire_time() {
        return vip_expire_time;
    }

    /**
     * Returns false for null, and also when the expiry equals the current millisecond, because the
     * comparison is strict.
     */
    public boolean isVip() {
        return vip_expire_time != null && vip_expire_time > System.currentTimeMillis();
    }

    public String getWsToken() {
        return wsToken;
    }

    public String getWx_name() {
        return wx_name;
    }

    public String getWx_openid() {
        return wx_openid;
    }

    public String getWx_unionid() {
        return wx_unionid;
    }

    /**
     * 当前是否处于处罚状态：
     * - ban_status = 1
     * - ban_scopes 为空或仅含空白
     * - ban_until 到期判断：
     *   - ban_until 为空或 <=0：视为长期
     *   - ban_until > now：当前仍生效
     *   - ban_until <= now：已到期（不按生效处理）
     */
    public boolean isBannedNow() {
        // The checks run in a fixed order and each can return early: status, then expiry, then
        // scopes. Example: ban_status 1, ban_until 0 and ban_scopes of two spaces pass all three
        // and return true, while the same values with ban_until set to a millisecond time already
        // passed return false at the expiry check, before the scopes are read.
        if (ban_status == null || ban_status != 1) {
            return false;
        }
        if (ban_until != null && ban_until > 0 && ban_until <= System.currentTimeMillis()) {
            return false;
        }
        // A null scope string counts the same as a blank one; any non-whitespace character in it
        // makes the method return false.
        if (ban_scopes == null) {
            return true;
        }
        String s = ban_scopes.trim();
        return s.isEmpty();
    }

    public boolean isIsattention() {
        return isattention;
    }

    public boolean isIsfans() {
        return isfans;
    }

    public void setAttention(Long attention) {
        this.attention = attention;
    }

    public void setBir(Integer bir) {
        this.bir = bir;
    }

    public void setComments(Long comments) {
        this.comments = comments;
    }

    public void setEtime(Integer etime) {
        this.etime = etime;
    }

    public void setFans(Long fans) {
        this.fans = fans;
    }

    public void setFollowTimeSeconds(Integer followTimeSeconds) {
        this.followTimeSeconds = followTimeSeconds;
    }

    public void setHas_password(Boolean has_password) {
        this.has_password = has_password;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setIsattention(boolean isattention) {
        this.isattention = isattention;
    }

    public void setIsfans(boolean isfans) {
        this.isfans = isfans;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOfficial(Boolean official) {
        this.official = official;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setPosts(Long posts) {
        this.posts = posts;
    }

    public void setPraise(Long praise) {
        this.praise = praise;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public void setQq_name(String qq_name) {
        this.qq_name = qq_name;
    }

    public void setQq_openid(String qq_openid) {
        this.qq_openid = qq_openid;
    }

    public void setQq_unionid(String qq_unionid) {
        this.qq_unionid = qq_unionid;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }

    public void setU_token(String u_token) {
        this.u_token = u_token;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setVip_expire_time(Long vip_expire_time) {
        this.vip_expire_time = vip_expire_time;
    }

    public void setWsToken(String wsToken) {
        this.wsToken = wsToken;
    }

    public void setWx_name(String wx_name) {
        this.wx_name = wx_name;
    }

    public void setWx_openid(String wx_openid) {
        this.wx_openid = wx_openid;
    }

    public void setWx_unionid(String wx_unionid) {
        this.wx_unionid = wx_unionid;
    }
}
