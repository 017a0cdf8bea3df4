/*
 * Holds the app's configuration in four parts: fromData turns a DataHolder with the same parts
 * into an AppConfig, after which callers read the parts directly or query the loose system map
 * through typed getters. Those getters and the nested AboutInfo, AboutLink and FollowUs accessors
 * turn null into a default (false, 0, empty string or a new empty list) instead of throwing, while
 * update and vip may still be null.
 */
package com.galderix.kit.bean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppConfig {

    public UpdateInfo update;
    public List<VipPlan> vip;
    public Map<String, Object> system;
    public AboutInfo about;

    public static class DataHolder {
        public UpdateInfo update;
        public List<VipPlan> vip;
        public java.util.Map<String, Object> system;
        public AboutInfo about;
    }

    public static class UpdateInfo {
        public boolean force_update;
        public String version;
        public int version_code;
        public String content;
        public String apk_url;
        public String wgt_url;
        public String title;
        public String old_content;
    }

    public static class AboutInfo {
        public List<AboutLink> links;
        public List<FollowUs> follow_us;
        public String icp;

        public List<AboutLink> safeLinks() {
            // The empty list is new on each call and never stored, so items added to it are lost.
            return links == null ? new ArrayList<>() : links;
        }

        public List<FollowUs> safeFollowUs() {
            return follow_us == null ? new ArrayList<>() : follow_us;
        }

        public String getIcp() {
            return icp == null ? "" : icp;
        }
    }

    public static class AboutLink {
        public String name;
        public String action;
        public String url;
        public int sort;

        public String getName() {
            return name == null ? "" : name;
        }

        public String getAction() {
            return action == null ? "" : action;
        }

        public String getUrl() {
            return url == null ? "" : url;
        }
    }

    public static class FollowUs {
        public String name;
        public String img;
        public String url;
        public int sort;

        public String getName() {
            return name == null ? "" : name;
        }

        public String getImg() {
            return img == null ? "" : img;
        }

        public String getUrl() {
            return url == null ? "" : url;
        }
    }


    /**
     * 从 DataHolder 构造成整体配置对象。
     */
    public static AppConfig fromData(DataHolder data) {
        // data itself must be non-null; update and vip are shared by reference, system is copied
        // into a new map so later edits to the source map do not show here, and about becomes an
        // empty AboutInfo so it is never null after this call.
        AppConfig c = new AppConfig();
        c.update = data.update;
        c.vip = data.vip;
        c.system = data.system != null ? new HashMap<>(data.system) : new HashMap<>();
        c.about = data.about != null ? data.about : new AboutInfo();
        return c;
    }

    /**
     * 是否有付费档（vip 列表非空即视为有）
     */
    public boolean hasVip() {
        return vip != null && !vip.isEmpty();
    }

    /**
     * 通过 sku 在 vip 中查找对应档位；找不到返回 null。
     */
    public VipPlan findPlanBySku(String productId) {
        if (vip == null || productId == null) return null;
        for (VipPlan p : vip) {
            // Returns the first plan in list order whose sku equals productId; later duplicates
            // are never reached.
            if (productId.equals(p.getSku())) return p;
        }
        return null;
    }

    // ---------- key 取值工具 ----------

    public boolean getSystemBool(String key) { return getSystemBool(key, false); }

    public boolean getSystemBool(String key, boolean def) {
        if (system == null) return def;
        Object v = system.get(key);
        if (v == null) return def;
        if (v instanceof Boolean) return (Boolean) v;
        String s = String.valueOf(v);
        // Non-Boolean values go through their string form: "1" or "TRUE" gives true, and an
        // Integer 1 becomes "1" and is true, but a Double 1.0 becomes "1.0" and is false.
        return "1".equals(s) || "true".equalsIgnoreCase(s);
    }

    public int getSystemInt(String key) { return getSystemInt(key, 0); }

    public int getSystemInt(String key, int def) {
        if (system == null) return def;
        Object v = system.get(key);
        if (v == null) return def;
        // intValue truncates, so 2.9 gives 2; a string such as "12" parses to 12, while "12.5" or
        // "abc" throws and falls back to def.
        if (v instanceof Number) return ((Number) v).intValue();
        try { return Integer.parseInt(String.valueOf(v)); } catch (Exception ignore) { return def; }
    }

    public String getSystemStr(String key) { return getSystemStr(key, ""); }

    public String getSystemStr(String key, String def) {
        if (system == null) return def;
        Object v = system.get(key);
        return v == null ? def : String.valueOf(v);
    }
}
