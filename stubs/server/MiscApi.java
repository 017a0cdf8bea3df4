// Backend stand-in (stubs/server): /topic/*, /announcement/*, /badge/*, /emoji/*, /message/*,
// /diary/*, /pay/* (orders are made and queried, never paid here), /app/config, /app/sensitiveWords,
// and the message lists under /function/ (message, imessage, fansmessage, likemessage).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class MiscApi extends Api {
    MiscApi(Store store, ChatSocket chat) {
        super(store, chat);
    }

    @Override
    void register(Map<String, Handler> routes) {
        routes.put("/app/config", r -> ok(s.config.deepCopy()));
        routes.put("/app/sensitiveWords", r -> {
            JsonArray a = new JsonArray();
            for (String w : s.sensitiveWords) a.add(w);
            return ok(a);
        });

        routes.put("/topic/list", r -> {
            JsonArray a = new JsonArray();
            List<Store.Topic> l = new ArrayList<>(s.topics.values());
            l.sort((x, y) -> Integer.compare(y.time, x.time));
            for (Store.Topic t : l) a.add(topicJson(t));
            return ok(a);
        });
        routes.put("/topic/detail", r -> {
            Store.Topic t = s.topics.get(r.integer("t_id", 0));
            if (t == null) return fail(NOT_FOUND, "话题不存在");
            t.views++;
            return ok(topicJson(t));
        });
        routes.put("/topic/comments", r -> topicComments(r, r.integer("t_id", 0), 0));
        routes.put("/topic/sonComments", r -> {
            Store.TopicComment c = s.topicComments.get(r.integer("c_id", 0));
            if (c == null) return fail(NOT_FOUND, "评论不存在");
            Reply page = topicComments(r, c.topic, c.id);
            return ok(((JsonObject) page.data).get("records"));
        });
        routes.put("/topic/addComment", r -> addTopicComment(r, 0));
        routes.put("/topic/addSonComment", r -> addTopicComment(r, r.integer("c_id", 0)));

        routes.put("/announcement/list", r -> {
            List<Store.Announcement> l = new ArrayList<>(s.announcements.values());
            l.sort((x, y) -> Integer.compare(y.time, x.time));
            JsonArray a = new JsonArray();
            for (Store.Announcement x : Store.page(l, r.integer("page", 1), r.integer("pageSize", 10))) {
                JsonObject o = new JsonObject();
                o.addProperty("id", x.id);
                o.addProperty("title", x.title);
                o.addProperty("content", x.content);
                o.addProperty("cover", x.cover);
                o.addProperty("link", x.link);
                // The notice screen reads the time as "yyyy-MM-dd HH:mm:ss".
                o.addProperty("time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.CHINA)
                        .format(new java.util.Date(x.time * 1000L)));
                o.addProperty("views", x.views);
                o.addProperty("publisherName", x.publisherName);
                o.addProperty("publisherHeadimg", x.publisherHeadimg);
                a.add(o);
            }
            return ok(records(a, l.size()));
        });
        routes.put("/announcement/incrementViews", r -> {
            Store.Announcement x = s.announcements.get(r.integer("id", 0));
            if (x == null) return fail(NOT_FOUND, "公告不存在");
            x.views++;
            JsonObject o = new JsonObject();
            o.addProperty("views", x.views);
            return ok(o);
        });

        routes.put("/badge/user", r -> badgesOf(r, true));
        routes.put("/badge/list", r -> badgesOf(r, false));

        routes.put("/emoji/list", this::emojiList);
        routes.put("/emoji/public", r -> {
            List<Store.Emoji> l = publicEmoji();
            int page = r.integer("page", 1);
            JsonObject d = new JsonObject();
            d.add("public", emojiArray(Store.page(l, page, 30)));
            d.addProperty("has_more", page * 30 < l.size());
            return ok(d);
        });
        routes.put("/emoji/mine", r -> {
            Store.User me = need(r);
            List<Store.Emoji> l = mine(me);
            int page = r.integer("page", 1);
            JsonObject d = new JsonObject();
            d.add("mine", emojiArray(Store.page(l, page, 30)));
            d.addProperty("has_more", page * 30 < l.size());
            return ok(d);
        });
        routes.put("/emoji/save", r -> {
            Store.User me = need(r);
            Store.Emoji e = s.emoji.get(r.str("res_id"));
            if (e == null || e.invalid) return fail(NOT_FOUND, "表情不存在或已失效");
            if (me.myEmoji.contains(e.resId)) return ok("已在我的表情中", emojiJson(e));
            me.myEmoji.add(0, e.resId);
            return ok("已添加到我的表情", emojiJson(e));
        });
        routes.put("/emoji/remove", r -> {
            Store.User me = need(r);
            me.myEmoji.remove(r.str("res_id"));
            return ok("已移除", null);
        });
        routes.put("/emoji/add", r -> {
            Store.User me = need(r);
            String path = r.str("file_path");
            require(!path.isEmpty(), "请先上传图片");
            String hash = r.str("hash");
            for (Store.Emoji e : s.emoji.values()) {
                if (!hash.isEmpty() && hash.equals(e.hash) && !e.invalid) {
                    if (!me.myEmoji.contains(e.resId)) me.myEmoji.add(0, e.resId);
                    return ok("已添加到我的表情", emojiJson(e));
                }
            }
            Store.Emoji e = new Store.Emoji();
            e.resId = "e" + s.next();
            e.img = path.startsWith("http") ? path : "https://cdn.app.example/upload/" + path;
            e.width = r.integer("width", 0);
            e.height = r.integer("height", 0);
            e.ownerId = me.id;
            e.hash = hash;
            e.isPublic = true;
            s.emoji.put(e.resId, e);
            me.myEmoji.add(0, e.resId);
            return ok("已添加到我的表情", emojiJson(e));
        });

        routes.put("/function/message", this::privateMessages);
        routes.put("/function/imessage", this::interactions);
        routes.put("/function/fansmessage", this::fansMessages);
        routes.put("/function/likemessage", this::likeMessages);
        routes.put("/message/read_all_interaction", r -> {
            Store.User me = need(r);
            int n = 0;
            for (Store.Notice x : s.notices.values()) if (x.to == me.id && x.isread == 0) { x.isread = 1; n++; }
            JsonObject o = new JsonObject();
            o.addProperty("count", n);
            return ok(o);
        });
        routes.put("/message/read_conversation", r -> {
            Store.User me = need(r);
            int b = r.integer("b_id", 0);
            for (Store.PrivateMessage m : s.messages.values()) if (m.to == me.id && m.from == b) m.isread = 1;
            return ok(null);
        });
        routes.put("/message/delete_conversation", r -> {
            Store.User me = need(r);
            int b = r.integer("b_id", 0);
            for (Store.PrivateMessage m : s.messages.values()) {
                if (m.from == me.id && m.to == b) m.deletedByFrom = true;
                if (m.to == me.id && m.from == b) m.deletedByTo = true;
            }
            return ok("已删除", null);
        });
        routes.put("/message/delete_message", r -> {
            Store.User me = need(r);
            Store.PrivateMessage m = s.messages.get(r.integer("message_id", 0));
            if (m == null || (m.from != me.id && m.to != me.id)) return fail(NOT_FOUND, "消息不存在");
            if (m.from == me.id) m.deletedByFrom = true;
            if (m.to == me.id) m.deletedByTo = true;
            return ok("已删除", null);
        });

        routes.put("/diary/diary", r -> {
            Store.User me = need(r);
            List<Store.Diary> l = new ArrayList<>();
            for (Store.Diary d : s.diaries.values()) if (!d.deleted && d.uid == me.id) l.add(d);
            l.sort((x, y) -> y.time.compareTo(x.time));
            JsonArray a = new JsonArray();
            for (Store.Diary d : Store.page(l, r.integer("page", 1), 100)) a.add(diaryJson(d, me));
            return ok(a);
        });
        routes.put("/diary/addDiary", r -> {
            Store.User me = need(r);
            String content = r.str("content").trim();
            require(!content.isEmpty() || r.integer("files", 0) > 0, "写点什么吧");
            Store.Diary d = new Store.Diary();
            d.id = s.next();
            d.uid = me.id;
            d.content = content;
            d.mood = r.integer("mood", 0);
            d.files = r.integer("files", 0);
            d.fileList = r.str("file_list");
            // A time sent as bare seconds (the app's fallback) is stored in the format the list gives back.
            String time = r.has("time") ? r.str("time") : String.valueOf(System.currentTimeMillis() / 1000);
            d.time = time.matches("\\d+")
                    ? new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", java.util.Locale.US).format(new java.util.Date(Long.parseLong(time) * 1000L))
                    : time;
            s.diaries.put(d.id, d);
            return ok("保存成功", diaryJson(d, me));
        });
        routes.put("/diary/deleteDiary", r -> {
            Store.User me = need(r);
            Store.Diary d = s.diaries.get(r.integer("d_id", 0));
            if (d == null || d.deleted || d.uid != me.id) return fail(NOT_FOUND, "日记不存在");
            d.deleted = true;
            return ok("删除成功", null);
        });

        routes.put("/pay/alipay/create", this::createOrder);
        routes.put("/pay/order/query", r -> {
            Store.User me = need(r);
            Store.Order o = s.orders.get(r.str("out_trade_no"));
            if (o == null || o.uid != me.id) return fail(NOT_FOUND, "订单不存在");
            JsonObject d = new JsonObject();
            d.addProperty("out_trade_no", o.outTradeNo);
            d.addProperty("status", o.status);
            d.addProperty("vip_expire_time", me.vipExpireMs);
            return ok(d);
        });
    }

    static JsonObject records(JsonArray a, int total) {
        JsonObject d = new JsonObject();
        d.add("records", a);
        d.addProperty("total", total);
        return d;
    }

    private JsonObject topicJson(Store.Topic t) {
        JsonObject o = new JsonObject();
        o.addProperty("id", t.id);
        o.addProperty("title", t.title);
        o.addProperty("cover", t.cover);
        o.addProperty("type", t.type);
        o.addProperty("content", t.content);
        o.addProperty("views", t.views);
        o.addProperty("time", t.time);
        int n = 0;
        for (Store.TopicComment c : s.topicComments.values()) if (c.topic == t.id) n++;
        o.addProperty("comments", n);
        return o;
    }

    private JsonObject topicCommentJson(Store.TopicComment c) {
        JsonObject o = new JsonObject();
        o.addProperty("id", c.id);
        o.addProperty("t_id", c.topic);
        o.addProperty("c_id", c.parent);
        o.addProperty("content", c.content);
        o.addProperty("time", c.time);
        o.addProperty("user", userMini(s.user(c.uid)).toString());
        int sons = 0;
        for (Store.TopicComment x : s.topicComments.values()) if (x.parent == c.id) sons++;
        o.addProperty("sonCount", sons);
        return o;
    }

    private Reply topicComments(Req r, int topic, int parent) {
        if (!s.topics.containsKey(topic)) return fail(NOT_FOUND, "话题不存在");
        List<Store.TopicComment> l = new ArrayList<>();
        for (Store.TopicComment c : s.topicComments.values()) if (c.topic == topic && c.parent == parent) l.add(c);
        if (parent == 0) java.util.Collections.reverse(l);
        JsonArray a = new JsonArray();
        for (Store.TopicComment c : Store.page(l, r.integer("page", 1), r.integer("pageSize", 20))) a.add(topicCommentJson(c));
        return ok(records(a, l.size()));
    }

    private Object addTopicComment(Req r, int parent) {
        Store.User me = need(r);
        int topic = r.integer("t_id", 0);
        if (!s.topics.containsKey(topic)) return fail(NOT_FOUND, "话题不存在");
        if (parent != 0) {
            Store.TopicComment p = s.topicComments.get(parent);
            if (p == null || p.topic != topic) return fail(NOT_FOUND, "评论不存在");
        }
        String content = r.str("content").trim();
        require(!content.isEmpty(), "评论不能为空");
        String bad = sensitive(content);
        if (bad != null) return fail(BAD_REQUEST, "内容含有违规词：" + bad);
        Store.TopicComment c = new Store.TopicComment();
        c.id = s.next();
        c.topic = topic;
        c.parent = parent;
        c.uid = me.id;
        c.content = content;
        s.topicComments.put(c.id, c);
        return ok("评论成功", topicCommentJson(c));
    }

    private Object badgesOf(Req r, boolean ownedOnly) {
        Store.User u = r.has("u_id") ? s.user(r.integer("u_id", 0)) : need(r);
        if (u == null) return fail(NOT_FOUND, "用户不存在");
        JsonArray all = badges(u);
        if (!ownedOnly) return ok(all);
        JsonArray owned = new JsonArray();
        for (int i = 0; i < all.size(); i++) if (all.get(i).getAsJsonObject().get("obtained").getAsBoolean()) owned.add(all.get(i));
        return ok(owned);
    }

    private List<Store.Emoji> publicEmoji() {
        List<Store.Emoji> l = new ArrayList<>();
        for (Store.Emoji e : s.emoji.values()) if (e.isPublic && !e.invalid) l.add(0, e);
        return l;
    }

    private List<Store.Emoji> mine(Store.User me) {
        List<Store.Emoji> l = new ArrayList<>();
        for (String id : me.myEmoji) {
            Store.Emoji e = s.emoji.get(id);
            if (e != null && !e.invalid) l.add(e);
        }
        return l;
    }

    private JsonArray emojiArray(List<Store.Emoji> l) {
        JsonArray a = new JsonArray();
        for (Store.Emoji e : l) a.add(emojiJson(e));
        return a;
    }

    private Object emojiList(Req r) {
        Store.User me = who(r);
        JsonObject d = new JsonObject();
        List<Store.Emoji> mine = me == null ? new ArrayList<>() : mine(me);
        d.add("mine", emojiArray(Store.page(mine, 1, 30)));
        d.addProperty("mine_has_more", mine.size() > 30);
        List<Store.Emoji> pub = publicEmoji();
        d.add("public", emojiArray(Store.page(pub, 1, 30)));
        d.addProperty("has_more", pub.size() > 30);
        JsonArray invalid = new JsonArray();
        if (me != null) {
            for (String id : me.myEmoji) {
                Store.Emoji e = s.emoji.get(id);
                if (e == null || e.invalid) invalid.add(id);
            }
        }
        d.add("invalid", invalid);
        return ok(d);
    }

    private JsonObject messageJson(Store.PrivateMessage m) {
        JsonObject o = new JsonObject();
        o.addProperty("id", m.id);
        o.addProperty("issueId", String.valueOf(m.from));
        o.addProperty("receptionId", String.valueOf(m.to));
        o.addProperty("type", "pmess");
        o.addProperty("issueUser", userMini(s.user(m.from)).toString());
        o.addProperty("receptionUser", userMini(s.user(m.to)).toString());
        o.addProperty("content", m.content);
        o.addProperty("isread", m.isread);
        o.addProperty("time", String.valueOf(m.time));
        o.addProperty("iswithdraw", m.withdrawn ? 1 : 0);
        o.addProperty("issue_isdelete", m.deletedByFrom ? 1 : 0);
        o.addProperty("reception_isdelete", m.deletedByTo ? 1 : 0);
        return o;
    }

    private Object privateMessages(Req r) {
        Store.User me = need(r);
        JsonArray a = new JsonArray();
        for (Store.PrivateMessage m : s.messages.values()) {
            if ((m.from == me.id && !m.deletedByFrom) || (m.to == me.id && !m.deletedByTo)) a.add(messageJson(m));
        }
        return ok(records(a, a.size()));
    }

    private JsonObject noticeJson(Store.Notice n) {
        JsonObject o = new JsonObject();
        o.addProperty("id", n.id);
        o.addProperty("issueId", String.valueOf(n.from));
        o.addProperty("receptionId", String.valueOf(n.to));
        o.addProperty("type", n.type);
        o.addProperty("issueUser", userMini(s.user(n.from)).toString());
        o.addProperty("receptionUser", userMini(s.user(n.to)).toString());
        o.addProperty("content", n.content);
        o.addProperty("isread", n.isread);
        o.addProperty("time", String.valueOf(n.time));
        return o;
    }

    private List<Store.Notice> noticesFor(Store.User me, String... types) {
        List<String> wanted = java.util.Arrays.asList(types);
        List<Store.Notice> l = new ArrayList<>();
        for (Store.Notice n : s.notices.values()) if (n.to == me.id && wanted.contains(n.type)) l.add(0, n);
        return l;
    }

    private Object interactions(Req r) {
        Store.User me = need(r);
        int last = r.integer("lastTime", 0);
        List<Store.Notice> l = noticesFor(me, "likeissue", "likecomment", "comment");
        l.removeIf(n -> n.time <= last);
        JsonArray a = new JsonArray();
        for (Store.Notice n : Store.page(l, r.integer("page", 1), r.integer("pageSize", 100))) a.add(noticeJson(n));
        return ok(records(a, l.size()));
    }

    private Object fansMessages(Req r) {
        Store.User me = need(r);
        List<Store.Notice> l = noticesFor(me, "follow");
        JsonArray a = new JsonArray();
        for (Store.Notice n : Store.page(l, r.integer("page", 1), r.integer("pageSize", 20))) {
            JsonObject o = noticeJson(n);
            Store.User fan = s.user(n.from);
            JsonObject fanUser = fan == null ? userMini(null) : userMini(fan);
            fanUser.addProperty("isattention", fan != null && me.following.contains(fan.id));
            o.addProperty("fanUser", fanUser.toString());
            o.addProperty("time", n.time);
            a.add(o);
            n.isread = 1;
        }
        return ok(records(a, l.size()));
    }

    private Object likeMessages(Req r) {
        Store.User me = need(r);
        List<Store.Notice> l = noticesFor(me, "likeissue", "likecomment");
        JsonArray a = new JsonArray();
        for (Store.Notice n : Store.page(l, r.integer("page", 1), r.integer("pageSize", 20))) {
            JsonObject o = noticeJson(n);
            o.addProperty("time", n.time);
            a.add(o);
            n.isread = 1;
        }
        return ok(records(a, l.size()));
    }

    private JsonObject diaryJson(Store.Diary d, Store.User me) {
        JsonObject o = new JsonObject();
        o.addProperty("id", d.id);
        o.addProperty("u_id", d.uid);
        o.addProperty("content", d.content);
        o.addProperty("mood", d.mood);
        o.addProperty("files", d.files);
        o.addProperty("file_list", d.fileList);
        o.addProperty("time", d.time);
        o.addProperty("isdelete", 0);
        o.addProperty("user", userMini(me).toString());
        return o;
    }

    private Object createOrder(Req r) {
        Store.User me = need(r);
        String sku = r.str("sku");
        double price = -1;
        for (int i = 0; i < s.config.getAsJsonArray("vip").size(); i++) {
            JsonObject plan = s.config.getAsJsonArray("vip").get(i).getAsJsonObject();
            if (sku.equals(plan.get("sku").getAsString())) price = plan.get("price").getAsDouble();
        }
        if (price < 0) return fail(BAD_REQUEST, "商品不存在");
        Store.Order o = new Store.Order();
        o.outTradeNo = "KT" + System.currentTimeMillis() + s.next();
        o.uid = me.id;
        o.sku = sku;
        o.amount = price;
        s.orders.put(o.outTradeNo, o);
        JsonObject d = new JsonObject();
        d.addProperty("out_trade_no", o.outTradeNo);
        d.addProperty("orderInfo", "app_id=stand-in&biz_content={\"out_trade_no\":\"" + o.outTradeNo
                + "\",\"total_amount\":\"" + String.format(java.util.Locale.US, "%.2f", price) + "\",\"subject\":\"" + sku
                + "\"}&method=alipay.trade.app.pay");
        return ok(d);
    }
}
