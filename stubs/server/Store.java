// Backend stand-in (stubs/server): the server's state, all in memory — accounts, codes it issued,
// plates, posts, comments, likes, follows, remarks, messages, notices, badges, feedback, topics,
// announcements, emoji, diary, find-friend posts, reports, orders, uploads, shipments, config.
// Only configuration (plates, topics, announcements, badge rules, VIP plans, coupon platforms, the
// film list) is seeded at start; everything else is made by the requests.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

final class Store {
    static final String APP_SECRET = "galderix-kit-app-secret";

    static int now() {
        return (int) (System.currentTimeMillis() / 1000L);
    }

    static String sha256(String text) {
        return sha256(text.getBytes(StandardCharsets.UTF_8));
    }

    static String sha256(byte[] data) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(data);
            StringBuilder sb = new StringBuilder();
            for (byte b : d) sb.append(String.format("%02x", b & 0xff));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ------------------------------------------------------------------ entities

    static final class User {
        int id;
        String phone = "";
        String username = "";
        String password = "";
        String name;
        String headimg = "";
        int sex;
        int bir;
        String introduce = "";
        String ip = "本地";
        String qqOpenid, qqName, wxOpenid, wxName;
        int msgPrivacy = 0, followVisible = 1, fansVisible = 1, commentsVisible = 1;
        boolean guardOn;
        long vipExpireMs;
        boolean official;
        boolean deleted;
        int created = now();
        String wsToken;
        String regId;
        final Set<Integer> following = new LinkedHashSet<>();
        final Map<Integer, Integer> followTime = new HashMap<>();
        final Map<Integer, String> remarks = new LinkedHashMap<>();
        String splashImg = "";
        int splashDark, splashHideLogo;
        final List<String> myEmoji = new ArrayList<>();

        String token() {
            return sha256(id + ":" + APP_SECRET);
        }
    }

    /** A community post, a feedback post or a find-friend post. */
    static final class Post {
        int id;
        int plate;
        int uid;
        String type = "";
        String content = "";
        int files;
        String fileList = "";
        int time = now();
        int replyTime = now();
        int views;
        int ishow = 1;
        int secret;
        int status;
        String statusRemark = "";
        int statusTime;
        boolean deleted;
        final Map<Integer, Integer> likes = new LinkedHashMap<>();
    }

    /** A comment on a post (top level, or a reply under top with target). */
    static final class Comment {
        int id;
        int post;
        int uid;
        int top;
        int target;
        String content = "";
        int files;
        String fileList = "";
        int time = now();
        int secret;
        boolean deleted;
        final Map<Integer, Integer> likes = new LinkedHashMap<>();
    }

    static final class Plate {
        int id;
        String name, introduce, rule, headImg, admin = "";
        int ishow = 1;
    }

    static final class Topic {
        int id;
        String title, cover, content, type;
        int time = now();
        int views;
    }

    static final class TopicComment {
        int id, topic, parent, uid;
        String content;
        int time = now();
    }

    static final class Announcement {
        int id;
        String title, content, cover, link, publisherName, publisherHeadimg;
        int time;
        int views;
    }

    static final class Emoji {
        String resId;
        String img;
        int width, height, ownerId;
        long addTime = System.currentTimeMillis();
        String source = "user";
        String hash = "";
        boolean isPublic;
        boolean invalid;
    }

    static final class PrivateMessage {
        int id, from, to;
        String content;
        int time = now();
        int isread;
        boolean deletedByFrom, deletedByTo;
        /** Withdrawn by its sender ("revoke" on the chat socket). */
        boolean withdrawn;
    }

    /** A notice for a user: "follow", "likeissue", "likecomment", "comment". */
    static final class Notice {
        int id, to, from;
        String type;
        String content;
        int time = now();
        int isread;
    }

    static final class Diary {
        int id, uid, mood, files;
        String content, fileList, time;
        boolean deleted;
    }

    static final class Order {
        String outTradeNo;
        int uid;
        String sku;
        double amount;
        int status; // 0 unpaid; nothing here ever sets it paid
        int created = now();
    }

    static final class Report {
        int id, uid, type, target;
        String content, reason, fileList;
        int time = now();
    }

    static final class Shipment {
        String number, company;
        long created = System.currentTimeMillis();
    }

    /** A pending third-party identity waiting to be bound to an account. */
    static final class ThirdIdentity {
        String platform, openid, name;
    }

    // ------------------------------------------------------------------ tables

    final AtomicInteger seq = new AtomicInteger(1000);
    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<Integer, Post> posts = new LinkedHashMap<>();
    final Map<Integer, Comment> comments = new LinkedHashMap<>();
    final Map<Integer, Post> feedback = new LinkedHashMap<>();
    final Map<Integer, Comment> feedbackComments = new LinkedHashMap<>();
    final Map<Integer, Post> findFriends = new LinkedHashMap<>();
    final Map<Integer, Plate> plates = new LinkedHashMap<>();
    final Map<Integer, Topic> topics = new LinkedHashMap<>();
    final Map<Integer, TopicComment> topicComments = new LinkedHashMap<>();
    final Map<Integer, Announcement> announcements = new LinkedHashMap<>();
    final Map<String, Emoji> emoji = new LinkedHashMap<>();
    final Map<Integer, PrivateMessage> messages = new LinkedHashMap<>();
    final Map<Integer, Notice> notices = new LinkedHashMap<>();
    final Map<Integer, Diary> diaries = new LinkedHashMap<>();
    final Map<String, Order> orders = new LinkedHashMap<>();
    final List<Report> reports = new ArrayList<>();
    final Map<String, Shipment> shipments = new HashMap<>();
    final Map<String, String> imgCodes = new HashMap<>();
    final Set<String> verifiedPhones = new LinkedHashSet<>();
    final Map<String, ThirdIdentity> bindTokens = new HashMap<>();
    final Map<String, Integer> wsTokens = new HashMap<>();
    final Map<String, Integer> searchCounts = new LinkedHashMap<>();
    /** Uploaded objects by key (e.g. "upload/abc.jpg"): bytes and content type. */
    final Map<String, byte[]> objects = new HashMap<>();
    final Map<String, String> objectTypes = new HashMap<>();
    /** Issued object-storage credentials: accessKeyId to {secret, token, userId, expiry ms}. */
    final Map<String, String[]> stsKeys = new HashMap<>();
    final List<String> sensitiveWords = new ArrayList<>();
    final JsonObject config = new JsonObject();
    final JsonArray films = new JsonArray();
    final JsonArray couponPlatforms = new JsonArray();
    final Map<String, JsonArray> couponCenter = new LinkedHashMap<>();
    /** Badge rules: id, name, desc, what it counts, target, unit. */
    final List<Object[]> badgeRules = new ArrayList<>();

    int next() {
        return seq.incrementAndGet();
    }

    Store() {
        seed();
    }

    // ------------------------------------------------------------------ lookups

    User userByToken(String token) {
        if (token == null || token.isEmpty()) return null;
        for (User u : users.values()) if (!u.deleted && token.equals(u.token())) return u;
        return null;
    }

    User userByPhone(String phone) {
        if (phone == null || phone.isEmpty()) return null;
        for (User u : users.values()) if (!u.deleted && phone.equals(u.phone)) return u;
        return null;
    }

    User userByName(String username) {
        if (username == null || username.isEmpty()) return null;
        for (User u : users.values()) if (!u.deleted && username.equals(u.username)) return u;
        return null;
    }

    User user(int id) {
        User u = users.get(id);
        return u == null || u.deleted ? null : u;
    }

    User newUser(String phone, String name) {
        User u = new User();
        u.id = next();
        u.phone = phone == null ? "" : phone;
        u.name = name == null || name.isEmpty() ? "用户" + u.id : name;
        users.put(u.id, u);
        return u;
    }

    int fans(User u) {
        int n = 0;
        for (User o : users.values()) if (!o.deleted && o.following.contains(u.id)) n++;
        return n;
    }

    int postCount(User u) {
        int n = 0;
        for (Post p : posts.values()) if (!p.deleted && p.uid == u.id) n++;
        return n;
    }

    int commentCount(User u) {
        int n = 0;
        for (Comment c : comments.values()) if (!c.deleted && c.uid == u.id) n++;
        return n;
    }

    int praiseReceived(User u) {
        int n = 0;
        for (Post p : posts.values()) if (!p.deleted && p.uid == u.id) n += p.likes.size();
        for (Comment c : comments.values()) if (!c.deleted && c.uid == u.id) n += c.likes.size();
        return n;
    }

    List<Comment> sons(Map<Integer, Comment> table, int top) {
        List<Comment> out = new ArrayList<>();
        for (Comment c : table.values()) if (!c.deleted && c.top == top) out.add(c);
        return out;
    }

    int commentsOn(Map<Integer, Comment> table, int post) {
        int n = 0;
        for (Comment c : table.values()) if (!c.deleted && c.post == post) n++;
        return n;
    }

    Notice notice(int to, int from, String type, String content) {
        Notice n = new Notice();
        n.id = next();
        n.to = to;
        n.from = from;
        n.type = type;
        n.content = content;
        notices.put(n.id, n);
        return n;
    }

    static <T> List<T> page(List<T> all, int page, int size) {
        int p = Math.max(1, page);
        int from = (p - 1) * size;
        if (from >= all.size()) return Collections.emptyList();
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
    }

    // ------------------------------------------------------------------ configuration

    private void seed() {
        String cdn = "https://cdn.app.example/upload/";
        Object[][] plateRows = {
                {1, "夜航头像", "分享头像", "请发布头像图片", "plate/avatar.png"},
                {2, "综合讨论", "什么都可以聊", "友善交流，禁止广告", "plate/talk.png"},
                {3, "工具技巧", "工具箱的用法与技巧", "附上步骤和截图", "plate/tips.png"},
                {4, "问题求助", "遇到问题来这里问", "描述清楚问题与机型", "plate/help.png"},
                {5, "夜航壁纸", "分享壁纸", "请发布壁纸图片", "plate/wallpaper.png"},
                {6, "表情分享", "分享表情图", "请发布表情图片", "plate/emoji.png"},
        };
        for (Object[] r : plateRows) {
            Plate p = new Plate();
            p.id = (Integer) r[0];
            p.name = (String) r[1];
            p.introduce = (String) r[2];
            p.rule = (String) r[3];
            p.headImg = cdn + r[4];
            plates.put(p.id, p);
        }
        String[][] topicRows = {
                {"每日一问：你最常用的工具是哪个？", "topic/daily.png", "话题", "说说你每天都会打开的那个工具，以及它帮你解决了什么问题。"},
                {"晒晒你的桌面壁纸", "topic/wallpaper.png", "活动", "把你正在用的壁纸发出来，大家一起交流审美。"},
                {"功能建议征集", "topic/idea.png", "征集", "希望工具箱增加什么功能？欢迎留言。"},
        };
        for (String[] r : topicRows) {
            Topic t = new Topic();
            t.id = next();
            t.title = r[0];
            t.cover = cdn + r[1];
            t.type = r[2];
            t.content = r[3];
            topics.put(t.id, t);
        }
        String[][] annRows = {
                {"社区公约", "请友善交流，不发布广告与违规内容，违规内容将被处理。"},
                {"新功能上线", "工具箱新增多个实用工具，欢迎在首页体验并反馈意见。"},
        };
        int t0 = now() - 86400 * 3;
        for (String[] r : annRows) {
            Announcement a = new Announcement();
            a.id = next();
            a.title = r[0];
            a.content = r[1];
            a.cover = cdn + "announcement/" + a.id + ".png";
            a.link = "";
            a.publisherName = "官方";
            a.publisherHeadimg = cdn + "official.png";
            a.time = t0;
            t0 += 86400;
            announcements.put(a.id, a);
        }
        Collections.addAll(sensitiveWords, "赌博", "代开发票", "刷单", "办证");
        // badge rules: id, name, desc, counter, target, unit, sort
        badgeRules.add(new Object[]{1, "初来乍到", "注册成为社区成员", "days", 0L, "天", 1});
        badgeRules.add(new Object[]{2, "笔耕不辍", "发布 5 篇帖子", "posts", 5L, "篇", 2});
        badgeRules.add(new Object[]{3, "热心评论", "发表 20 条评论", "comments", 20L, "条", 3});
        badgeRules.add(new Object[]{4, "人气之星", "累计获得 50 个赞", "praise", 50L, "个", 4});
        badgeRules.add(new Object[]{5, "广结好友", "拥有 10 位粉丝", "fans", 10L, "位", 5});

        JsonObject update = new JsonObject();
        update.addProperty("version_code", 1);
        update.addProperty("version", "1.0");
        update.addProperty("title", "");
        update.addProperty("content", "");
        update.addProperty("old_content", "");
        update.addProperty("force_update", false);
        update.addProperty("apk_url", "");
        update.addProperty("wgt_url", "");
        config.add("update", update);
        JsonArray vip = new JsonArray();
        Object[][] plans = {{"vip_month", "月度会员", "30 天会员", 6.0, 10.0, 30, 0, "", 1},
                {"vip_quarter", "季度会员", "90 天会员", 15.0, 30.0, 90, 1, "推荐", 2},
                {"vip_year", "年度会员", "365 天会员", 45.0, 120.0, 365, 0, "超值", 3}};
        for (Object[] p : plans) {
            JsonObject o = new JsonObject();
            o.addProperty("sku", (String) p[0]);
            o.addProperty("title", (String) p[1]);
            o.addProperty("desc", (String) p[2]);
            o.addProperty("price", (Double) p[3]);
            o.addProperty("original", (Double) p[4]);
            o.addProperty("days", (Integer) p[5]);
            o.addProperty("hot", (Integer) p[6]);
            o.addProperty("tag", (String) p[7]);
            o.addProperty("sort", (Integer) p[8]);
            vip.add(o);
        }
        config.add("vip", vip);
        JsonObject system = new JsonObject();
        JsonArray payMethods = new JsonArray();
        payMethods.add("alipay");
        payMethods.add("wechat");
        system.add("pay_methods", payMethods);
        JsonArray words = new JsonArray();
        for (String w : sensitiveWords) words.add(w);
        system.add("message_violation_words", words);
        system.addProperty("vip_agreement_url", "https://www.app.example/legal/vip-agreement.html");
        config.add("system", system);
        JsonObject about = new JsonObject();
        about.addProperty("icp", "");
        JsonArray links = new JsonArray();
        String[][] linkRows = {{"用户协议", "web", "https://www.app-site.example/agreement.html"},
                {"隐私政策", "web", "https://www.app-site.example/privacy.html"}};
        int sort = 1;
        for (String[] l : linkRows) {
            JsonObject o = new JsonObject();
            o.addProperty("name", l[0]);
            o.addProperty("action", l[1]);
            o.addProperty("url", l[2]);
            o.addProperty("sort", sort++);
            links.add(o);
        }
        about.add("links", links);
        about.add("follow_us", new JsonArray());
        config.add("about", about);

        String[][] filmRows = {{"星河远航", "8.1", "2025", "导演甲", "演员甲 / 演员乙", "IMAX"},
                {"山海之间", "7.6", "2025", "导演乙", "演员丙 / 演员丁", "2D"},
                {"城市夜行", "7.2", "2025", "导演丙", "演员戊 / 演员己", "3D"}};
        for (String[] f : filmRows) {
            JsonObject o = new JsonObject();
            o.addProperty("title", f[0]);
            o.addProperty("score", f[1]);
            o.addProperty("release", f[2]);
            o.addProperty("director", f[3]);
            o.addProperty("actors", f[4]);
            o.addProperty("type", f[5]);
            films.add(o);
        }
        // platformKey, name, coupon, price, ishow (the app drops a platform whose ishow is 1)
        String[][] platformRows = {{"meituan", "美团", "外卖红包", "16", "0"}, {"jd", "京东", "购物券", "25", "0"},
                {"taobao", "淘宝", "购物券", "15", "0"}, {"didi", "滴滴", "打车券", "10", "0"}, {"film", "电影票", "特惠购票", "", "1"}};
        for (String[] p : platformRows) {
            JsonObject o = new JsonObject();
            o.addProperty("platformKey", p[0]);
            o.addProperty("title", p[1] + p[2]);
            o.addProperty("price", p[3]);
            o.addProperty("ishow", Integer.parseInt(p[4]));
            o.addProperty("url", "https://www.app-site.example/coupon/" + p[0]);
            couponPlatforms.add(o);
        }
    }
}
