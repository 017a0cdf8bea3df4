/*
 * A serializable holder for one badge record, with a getter and setter per field and no logic of
 * its own. Every field is a boxed type or String, so a field absent from the source stays null and
 * the getters pass that null straight to the caller.
 */
package com.galderix.kit.bean;

import java.io.Serializable;

public class Badge implements Serializable {
    private Integer badge_id;
    private String desc;
    /**
     * Times are kept as the raw strings they were given; nothing here parses or compares them.
     */
    private String expire_time;
    /**
     * Boolean flags, unlike is_active and is_display, which are Integer; unboxing either kind in a
     * condition throws NullPointerException when the value was never set.
     */
    private Boolean expired;
    private String icon_url;
    private Integer is_active;
    private Integer is_display;
    private String name;
    private String obtain_time;
    private Boolean obtained;
    /**
     * Both progress values are nullable Long, so computing a fraction from them needs a null check
     * on each and a zero check on progress_target.
     */
    private Long progress_current;
    private Long progress_target;
    private String progress_unit;
    private Integer sort;

    public Integer getBadge_id() {
        return badge_id;
    }

    public String getDesc() {
        return desc;
    }

    public String getExpire_time() {
        return expire_time;
    }

    public Boolean getExpired() {
        return expired;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public Integer getIs_active() {
        return is_active;
    }

    public Integer getIs_display() {
        return is_display;
    }

    public String getName() {
        return name;
    }

    public String getObtain_time() {
        return obtain_time;
    }

    public Boolean getObtained() {
        return obtained;
    }

    public Long getProgress_current() {
        return progress_current;
    }

    public Long getProgress_target() {
        return progress_target;
    }

    public String getProgress_unit() {
        return progress_unit;
    }

    public Integer getSort() {
        return sort;
    }

    public void setBadge_id(Integer badge_id) {
        this.badge_id = badge_id;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setExpire_time(String expire_time) {
        this.expire_time = expire_time;
    }

    public void setExpired(Boolean expired) {
        this.expired = expired;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }

    public void setIs_active(Integer is_active) {
        this.is_active = is_active;
    }

    public void setIs_display(Integer is_display) {
        this.is_display = is_display;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setObtain_time(String obtain_time) {
        this.obtain_time = obtain_time;
    }

    public void setObtained(Boolean obtained) {
        this.obtained = obtained;
    }

    public void setProgress_current(Long progress_current) {
        this.progress_current = progress_current;
    }

    public void setProgress_target(Long progress_target) {
        this.progress_target = progress_target;
    }

    public void setProgress_unit(String progress_unit) {
        this.progress_unit = progress_unit;
    }

    public void setSort(Integer sort) {
        this.sort = sort;
    }
}
