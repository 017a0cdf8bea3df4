// Backend stand-in (stubs/server): what the handlers share — the reply envelope {code, msg, data},
// finding the account a request acts for, and the JSON shapes the app's beans read (User, ShequPost,
// ShequPostPl/FeedbackPostPl with their son comments, ShequPlate, Badge, Emoji, Diary).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;

abstract class Api {
    /** One endpoint. Returns a Reply, a JsonElement (data of a success) or a MockResponse. */
    interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** The envelope every own endpoint answers with. */
    static final class Reply {
        final int code;
        final String msg;
        final JsonElement data;

        Reply(int code, String msg, JsonElement data) {
            this.code = code;
            this.msg = msg;
            this.data = data;
        }

        JsonObject json() {
            JsonObject o = new JsonObject();
            o.addProperty("code", code);
            o.addProperty("msg", msg);
            o.add("data", data == null ? JsonNull.INSTANCE : data);
            return o;
        }
    }

    static final int OK = 200;
    static final int BAD_REQUEST = 400;
    static final int UNAUTHORIZED = 401;
    static final int FORBIDDEN = 403;
    static final int NOT_FOUND = 404;

    final Store s;
    final ChatSocket chat;

    Api(Store store, ChatSocket chat) {
        this.s = store;
        this.chat = chat;
    }

    abstract void register(Map<String, Handler> routes);

    static Reply ok(JsonElement data) {
        return new Reply(OK, "成功", data);
    }

    static Reply ok(String msg, JsonElement data) {
        return new Reply(OK, msg, data);
    }

    static Reply fail(int code, String msg) {
        return new Reply(code, msg, JsonNull.INSTANCE);
    }

    /** Signals a refused request from deep inside a handler. */
    static final class Refused extends RuntimeException {
        final Reply reply;

        Refused(int code, String msg) {
            super(msg);
            reply = fail(code, msg);
        }
    }

    // ------------------------------------------------------------------ who is asking

    /** The account by u_token, else by phone + password; null when neither matches. */
    Store.User who(Req r) {
        if (r.me != null) return r.me;
        Store.User u = s.userByToken(r.str("u_token"));
        if (u == null && r.has("phone") && r.params.containsKey("password")) {
            Store.User p = s.userByPhone(r.str("phone"));
            if (p != null && p.password.equals(r.str("password"))) u = p;
        }
        r.me = u;
        return u;
    }

    /** As who(), but refuses the request when nobody is signed in. */
    Store.User need(Req r) {
        Store.User u = who(r);
        if (u == null) throw new Refused(UNAUTHORIZED, "登录已失效，请重新登录");
        return u;
    }

    static void require(boolean condition, String msg) {
        if (!condition) throw new Refused(BAD_REQUEST, msg);
    }

    // ------------------------------------------------------------------ shapes

    static JsonArray arr(List<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) a.add(e);
        return a;
    }

    boolean isVip(Store.User u) {
        return u.vipExpireMs > System.currentTimeMillis();
    }

    /** The short user object embedded in posts, comments and messages. */
    JsonObject userMini(Store.User u) {
        JsonObject o = new JsonObject();
        if (u == null) {
            o.addProperty("id", 0);
            o.addProperty("name", "已注销用户");
            o.addProperty("headimg", "");
            return o;
        }
        o.addProperty("id", u.id);
        o.addProperty("name", u.name);
        o.addProperty("headimg", u.headimg);
        o.addProperty("sex", u.sex);
        // etime is the registration time in seconds (the app counts "航行 N 天" from it); the VIP
        // expiry goes under vip_expire_time, in milliseconds, which User.isVip() reads.
        o.addProperty("etime", u.created);
        o.addProperty("vip_expire_time", u.vipExpireMs);
        o.addProperty("official", u.official);
        return o;
    }

    /** A user as another user (viewer, may be null) sees them. */
    JsonObject userPublic(Store.User u, Store.User viewer) {
        JsonObject o = userMini(u);
        o.addProperty("introduce", u.introduce);
        o.addProperty("ip", u.ip);
        o.addProperty("bir", u.bir);
        o.addProperty("attention", u.following.size());
        o.addProperty("fans", s.fans(u));
        o.addProperty("praise", s.praiseReceived(u));
        o.addProperty("posts", s.postCount(u));
        o.addProperty("comments", s.commentCount(u));
        o.addProperty("vip_expire_time", u.vipExpireMs);
        o.addProperty("isVip", isVip(u));
        o.addProperty("isBannedNow", false);
        o.addProperty("ban_status", 0);
        o.addProperty("follow_visible", u.followVisible);
        o.addProperty("fans_visible", u.fansVisible);
        o.addProperty("comments_visible", u.commentsVisible);
        o.addProperty("msg_privacy", u.msgPrivacy);
        o.addProperty("isattention", viewer != null && viewer.following.contains(u.id));
        o.addProperty("isfans", viewer != null && u.following.contains(viewer.id));
        if (viewer != null && viewer.followTime.containsKey(u.id)) o.addProperty("time", viewer.followTime.get(u.id));
        return o;
    }

    /** The signed-in user's own record, as login and info answer it. */
    JsonObject userFull(Store.User u) {
        JsonObject o = userPublic(u, null);
        o.addProperty("phone", u.phone);
        o.addProperty("user", u.username);
        o.addProperty("has_password", !u.password.isEmpty());
        o.addProperty("password", u.password);
        o.addProperty("qq_openid", u.qqOpenid);
        o.addProperty("qq_name", u.qqName);
        o.addProperty("wx_openid", u.wxOpenid);
        o.addProperty("wx_name", u.wxName);
        o.addProperty("wsToken", u.wsToken);
        return o;
    }

    String issueWsToken(Store.User u) {
        if (u.wsToken == null) {
            u.wsToken = Store.sha256("ws:" + u.id + ":" + System.nanoTime()).substring(0, 32);
            s.wsTokens.put(u.wsToken, u.id);
        }
        return u.wsToken;
    }

    JsonObject plateJson(Store.Plate p) {
        JsonObject o = new JsonObject();
        o.addProperty("id", p.id);
        o.addProperty("name", p.name);
        o.addProperty("introduce", p.introduce);
        o.addProperty("rule", p.rule);
        o.addProperty("headImg", p.headImg);
        o.addProperty("ishow", p.ishow);
        o.addProperty("admin", p.admin);
        int n = 0, heat = 0;
        for (Store.Post post : s.posts.values()) {
            if (post.deleted || post.plate != p.id) continue;
            n++;
            heat += post.views + 5 * post.likes.size() + 3 * s.commentsOn(s.comments, post.id);
        }
        o.addProperty("postsnum", String.valueOf(n));
        o.addProperty("heat", heat);
        return o;
    }

    /** A post (community, feedback or find-friend) as ShequPost / FeedbackPost read it. */
    JsonObject postJson(Store.Post p, Store.User viewer, Map<Integer, Store.Comment> commentTable) {
        JsonObject o = new JsonObject();
        o.addProperty("id", p.id);
        o.addProperty("type", p.type);
        o.addProperty("p_id", p.plate);
        o.addProperty("u_id", p.uid);
        o.addProperty("content", p.content);
        o.addProperty("files", p.files);
        o.addProperty("file_list", p.fileList);
        o.addProperty("views", p.views);
        o.addProperty("like", p.likes.size());
        int week = 0, since = Store.now() - 7 * 86400;
        for (int t : p.likes.values()) if (t >= since) week++;
        o.addProperty("week_like", week);
        o.addProperty("ispraise", String.valueOf(viewer != null && p.likes.containsKey(viewer.id)));
        o.addProperty("posts", s.commentsOn(commentTable, p.id));
        o.addProperty("transmit", 0);
        o.addProperty("collect", 0);
        o.addProperty("time", p.time);
        o.addProperty("ishow", p.ishow);
        o.addProperty("secret", p.secret);
        o.addProperty("status", p.status);
        o.addProperty("status_remark", p.statusRemark);
        o.addProperty("status_time", p.statusTime);
        // The author as the viewer sees them: the post row's follow button reads isattention.
        JsonObject author = userMini(s.user(p.uid));
        author.addProperty("isattention", viewer != null && viewer.following.contains(p.uid));
        o.addProperty("user", author.toString());
        Store.Plate plate = s.plates.get(p.plate);
        if (plate != null && commentTable == s.comments) o.addProperty("plate", plateJson(plate).toString());
        return o;
    }

    /** A reply as SonComment reads it (user as an object). */
    JsonObject sonJson(Store.Comment c, Store.User viewer, Map<Integer, Store.Comment> table) {
        JsonObject o = new JsonObject();
        o.addProperty("id", c.id);
        o.addProperty("p_id", c.post);
        o.addProperty("time", c.time);
        o.addProperty("u_id", c.uid);
        o.add("user", userMini(s.user(c.uid)));
        o.addProperty("files", c.files);
        o.addProperty("content", c.deleted ? "该评论已删除" : c.content);
        o.addProperty("isDelete", c.deleted ? "1" : "0");
        o.addProperty("top_p_id", c.top);
        o.addProperty("file_list", c.fileList);
        o.addProperty("target_p_id", c.target);
        Store.Comment target = table.get(c.target);
        if (target != null && c.target != c.top) {
            Store.User tu = s.user(target.uid);
            o.addProperty("target_user_name", tu == null ? "" : tu.name);
        }
        o.addProperty("ispraise", String.valueOf(viewer != null && c.likes.containsKey(viewer.id)));
        o.addProperty("like", c.likes.size());
        return o;
    }

    /** A comment as ShequPostPl / FeedbackPostPl read it (user as a JSON string). */
    JsonObject commentJson(Store.Comment c, Store.User viewer, Map<Integer, Store.Comment> table,
                           Map<Integer, Store.Post> postTable) {
        JsonObject o = new JsonObject();
        o.addProperty("id", c.id);
        o.addProperty("p_id", c.post);
        o.addProperty("target_p_id", c.target);
        o.addProperty("top_p_id", c.top);
        o.addProperty("content", c.deleted ? "该评论已删除" : c.content);
        o.addProperty("scontent", c.deleted ? "该评论已删除" : c.content);
        o.addProperty("file_list", c.fileList);
        o.addProperty("files", c.files);
        o.addProperty("u_id", c.uid);
        o.addProperty("like", c.likes.size());
        o.addProperty("ispraise", String.valueOf(viewer != null && c.likes.containsKey(viewer.id)));
        o.addProperty("time", c.time);
        o.addProperty("ishow", 1);
        o.addProperty("secret", c.secret);
        o.addProperty("isDelete", c.deleted ? "1" : "0");
        o.addProperty("user", userMini(s.user(c.uid)).toString());
        Store.Comment target = table.get(c.target);
        if (target != null && c.target != c.top) {
            Store.User tu = s.user(target.uid);
            JsonObject f = new JsonObject();
            f.addProperty("author", tu == null ? "" : tu.name);
            f.addProperty("content", target.deleted ? "该评论已删除" : target.content);
            o.addProperty("fcomment", f.toString());
        }
        if (c.top == 0) {
            List<Store.Comment> sons = s.sons(table, c.id);
            JsonArray first = new JsonArray();
            for (int i = 0; i < sons.size() && i < 3; i++) first.add(sonJson(sons.get(i), viewer, table));
            o.addProperty("sonComment", first.toString());
        }
        o.addProperty("sonCommentCount", s.sons(table, c.id).size());
        Store.Post post = postTable.get(c.post);
        if (post != null) {
            JsonObject cp = new JsonObject();
            String img = post.fileList == null ? "" : post.fileList.split(",")[0];
            cp.addProperty("img", img);
            cp.addProperty("content", post.content);
            Store.Plate plate = s.plates.get(post.plate);
            cp.addProperty("plate", plate == null ? "" : plate.name);
            o.addProperty("commentPostJson", cp.toString());
        }
        return o;
    }

    JsonObject emojiJson(Store.Emoji e) {
        JsonObject o = new JsonObject();
        o.addProperty("res_id", e.resId);
        o.addProperty("img", e.img);
        o.addProperty("width", e.width);
        o.addProperty("height", e.height);
        o.addProperty("owner_id", e.ownerId);
        o.addProperty("add_time", e.addTime);
        o.addProperty("source", e.source);
        o.addProperty("hash", e.hash);
        return o;
    }

    /** Progress of each badge rule for u, computed from the state. */
    JsonArray badges(Store.User u) {
        JsonArray out = new JsonArray();
        for (Object[] rule : s.badgeRules) {
            String counter = (String) rule[3];
            long target = (Long) rule[4];
            long current;
            switch (counter) {
                case "posts": current = s.postCount(u); break;
                case "comments": current = s.commentCount(u); break;
                case "praise": current = s.praiseReceived(u); break;
                case "fans": current = s.fans(u); break;
                default: current = (Store.now() - u.created) / 86400; break;
            }
            boolean obtained = current >= target;
            JsonObject o = new JsonObject();
            o.addProperty("badge_id", (Integer) rule[0]);
            o.addProperty("name", (String) rule[1]);
            o.addProperty("desc", (String) rule[2]);
            o.addProperty("icon_url", "https://cdn.app.example/upload/badge/" + rule[0] + ".png");
            o.addProperty("obtained", obtained);
            o.addProperty("expired", false);
            o.addProperty("is_active", obtained ? 1 : 0);
            o.addProperty("is_display", obtained ? 1 : 0);
            o.addProperty("progress_current", Math.min(current, Math.max(target, current)));
            o.addProperty("progress_target", target);
            o.addProperty("progress_unit", (String) rule[5]);
            o.addProperty("sort", (Integer) rule[6]);
            // The badge detail reads the obtain time as ISO 8601 with milliseconds and an offset.
            if (obtained) o.addProperty("obtain_time", new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
                    java.util.Locale.US).format(new java.util.Date(u.created * 1000L)));
            out.add(o);
        }
        return out;
    }

    /** The first configured sensitive word in text, or null. */
    String sensitive(String text) {
        if (text == null) return null;
        for (String w : s.sensitiveWords) if (text.contains(w)) return w;
        return null;
    }
}
