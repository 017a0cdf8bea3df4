// Backend stand-in (stubs/server): /shequ/* and /feedback/* — plates, posts and feedback posts,
// comments with replies, likes, search, hidden/deleted posts, reports, find-friend and resource
// lists, share pages; the two boards share the post/comment logic.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class ShequApi extends Api {
    static final int PAGE = 10;
    static final int FEEDBACK_PAGE = 30;

    ShequApi(Store store, ChatSocket chat) {
        super(store, chat);
    }

    @Override
    void register(Map<String, Handler> routes) {
        routes.put("/shequ/plate", r -> {
            JsonArray a = new JsonArray();
            for (Store.Plate p : s.plates.values()) a.add(plateJson(p));
            return ok(a);
        });
        routes.put("/shequ/platemessage", r -> {
            Store.Plate p = s.plates.get(r.integer("p_id", 0));
            return p == null ? fail(NOT_FOUND, "板块不存在") : ok(plateJson(p));
        });
        routes.put("/shequ/posts", this::posts);
        routes.put("/shequ/recommendposts", r -> list(r, visiblePosts(who(r), null), byScore(), PAGE));
        routes.put("/shequ/attentionposts", r -> {
            Store.User me = need(r);
            List<Store.Post> l = new ArrayList<>();
            for (Store.Post p : visiblePosts(me, null)) if (me.following.contains(p.uid)) l.add(p);
            return list(r, l, newest(), PAGE);
        });
        routes.put("/shequ/hotposts", r -> {
            List<Store.Post> l = visiblePosts(who(r), null);
            l.sort(byScore());
            return list(r, l.subList(0, Math.min(10, l.size())), null, 10);
        });
        routes.put("/shequ/postdetail", r -> detail(r, s.posts, s.comments, "该帖子已删除"));
        routes.put("/shequ/search", this::search);
        routes.put("/shequ/issuePost", this::issuePost);
        routes.put("/shequ/comment", r -> comments(r, s.posts, s.comments));
        routes.put("/shequ/soncomment", r -> sonComments(r, s.posts, s.comments));
        routes.put("/shequ/sonsoncomment", r -> moreSons(r, s.posts, s.comments));
        routes.put("/shequ/soncommentbyid", r -> commentById(r, s.posts, s.comments));
        routes.put("/shequ/usercomment", this::userComments);
        routes.put("/shequ/praise", r -> praisePost(r, s.posts, "likeissue"));
        routes.put("/shequ/postspraise", r -> praiseComment(r, s.comments, "likecomment"));
        routes.put("/shequ/praiselist", this::praiseList);
        routes.put("/shequ/issuecomment", r -> issueComment(r, s.posts, s.comments, true));
        routes.put("/shequ/secretpost", r -> secret(r, true));
        routes.put("/shequ/secretcomment", r -> secret(r, false));
        routes.put("/shequ/deleteshequ", r -> delete(r, true));
        routes.put("/shequ/deletecomment", r -> delete(r, false));
        routes.put("/shequ/whistleblowing", this::report);
        routes.put("/shequ/findFriends", this::findFriends);
        routes.put("/shequ/addFindFriend", this::addFindFriend);
        routes.put("/shequ/deleteFindFriend", r -> {
            Store.Post p = myFindFriend(need(r));
            if (p == null) return fail(NOT_FOUND, "还没有发布交友信息");
            p.deleted = true;
            return ok("已删除", null);
        });
        routes.put("/shequ/getMyFindFriend", r -> {
            Store.User me = need(r);
            Store.Post p = myFindFriend(me);
            return ok(p == null ? null : postJson(p, me, s.comments));
        });
        routes.put("/shequ/checkFindFriends", r -> {
            JsonArray a = new JsonArray();
            for (int id : r.ints("post_ids")) {
                Store.Post p = s.findFriends.get(id);
                if (p != null && !p.deleted) a.add(id);
            }
            return ok(a);
        });
        routes.put("/shequ/findResource", this::findResource);
        routes.put("/shequ/share/postdetail", this::sharePost);
        routes.put("/shequ/share/commentdetail", this::shareComment);
        routes.put("/shequ/share/userdetail", this::shareUser);

        routes.put("/feedback/posts", this::feedbackPosts);
        routes.put("/feedback/stat", r -> {
            int total = 0, resolved = 0;
            for (Store.Post p : s.feedback.values()) {
                if (p.deleted) continue;
                total++;
                if (p.status == 2) resolved++;
            }
            JsonObject o = new JsonObject();
            o.addProperty("total", total);
            o.addProperty("resolved", resolved);
            return ok(o);
        });
        routes.put("/feedback/issue", this::issueFeedback);
        routes.put("/feedback/postdetail", r -> detail(r, s.feedback, s.feedbackComments, "该反馈已删除"));
        routes.put("/feedback/comment", r -> comments(r, s.feedback, s.feedbackComments));
        routes.put("/feedback/soncomment", r -> sonComments(r, s.feedback, s.feedbackComments));
        routes.put("/feedback/sonsoncomment", r -> moreSons(r, s.feedback, s.feedbackComments));
        routes.put("/feedback/issuecomment", r -> issueComment(r, s.feedback, s.feedbackComments, false));
        routes.put("/feedback/praise", r -> praisePost(r, s.feedback, null));
        routes.put("/feedback/postspraise", r -> praiseComment(r, s.feedbackComments, null));
    }

    // ------------------------------------------------------------------ lists

    static Comparator<Store.Post> newest() {
        return (a, b) -> Integer.compare(b.time, a.time);
    }

    static Comparator<Store.Post> byScore() {
        return (a, b) -> Double.compare(score(b), score(a));
    }

    static double score(Store.Post p) {
        double ageHours = (Store.now() - p.time) / 3600.0;
        return (p.views + 5.0 * p.likes.size() + 1) / Math.pow(ageHours + 2, 1.2);
    }

    /** Posts the viewer may see: not deleted, and hidden ones only to their author. */
    List<Store.Post> visiblePosts(Store.User viewer, Integer plate) {
        List<Store.Post> l = new ArrayList<>();
        for (Store.Post p : s.posts.values()) {
            if (p.deleted) continue;
            if (p.secret == 1 && (viewer == null || viewer.id != p.uid)) continue;
            if (plate != null && p.plate != plate) continue;
            l.add(p);
        }
        return l;
    }

    private Reply list(Req r, List<Store.Post> l, Comparator<Store.Post> order, int size) {
        if (order != null) l.sort(order);
        Store.User me = who(r);
        JsonArray a = new JsonArray();
        for (Store.Post p : Store.page(l, r.integer("page", 1), size)) a.add(postJson(p, me, s.comments));
        return ok(a);
    }

    private Object posts(Req r) {
        Store.User me = who(r);
        Integer plate = r.has("p_id") ? r.integer("p_id", 0) : null;
        List<Store.Post> l = visiblePosts(me, plate);
        int author = r.has("author_id") ? r.integer("author_id", 0) : (r.has("u_id") && plate == null ? r.integer("u_id", 0) : 0);
        if (author != 0) l.removeIf(p -> p.uid != author);
        if (r.integer("type", 0) == 1) {
            l.removeIf(p -> p.ishow != 2);
            return list(r, l, newest(), PAGE);
        }
        String order = r.str("typetwo");
        if ("热门".equals(order)) return list(r, l, byScore(), PAGE);
        if ("最新回复".equals(order)) return list(r, l, (a, b) -> Integer.compare(b.replyTime, a.replyTime), PAGE);
        return list(r, l, newest(), PAGE);
    }

    private Object search(Req r) {
        Store.User me = who(r);
        String kw = r.str("keyword").trim();
        require(!kw.isEmpty(), "请输入关键词");
        s.searchCounts.merge(kw, 1, Integer::sum);
        List<Store.Post> posts = new ArrayList<>();
        for (Store.Post p : visiblePosts(me, null)) if (p.content.contains(kw)) posts.add(p);
        posts.sort(newest());
        List<Store.User> users = new ArrayList<>();
        for (Store.User u : s.users.values()) {
            if (!u.deleted && (u.name.contains(kw) || String.valueOf(u.id).equals(kw))) users.add(u);
        }
        JsonArray pa = new JsonArray();
        for (Store.Post p : Store.page(posts, r.integer("post_page", 1), PAGE)) pa.add(postJson(p, me, s.comments));
        JsonArray ua = new JsonArray();
        for (Store.User u : Store.page(users, r.integer("user_page", 1), 20)) ua.add(userPublic(u, me));
        JsonObject d = new JsonObject();
        d.add("posts", pa);
        d.add("users", ua);
        return ok(d);
    }

    private Object issuePost(Req r) {
        Store.User me = need(r);
        Store.Plate plate = s.plates.get(r.integer("p_id", 0));
        if (plate == null) return fail(BAD_REQUEST, "请选择板块");
        String content = r.str("content").trim();
        int files = r.integer("files", 0);
        require(!content.isEmpty() || files > 0, "内容不能为空");
        String bad = sensitive(content);
        if (bad != null) return fail(BAD_REQUEST, "内容含有违规词：" + bad);
        Store.Post p = new Store.Post();
        p.id = s.next();
        p.plate = plate.id;
        p.uid = me.id;
        p.content = content;
        p.files = files;
        p.fileList = r.str("file_list");
        s.posts.put(p.id, p);
        return ok("发布成功", postJson(p, me, s.comments));
    }

    private Object detail(Req r, Map<Integer, Store.Post> table, Map<Integer, Store.Comment> comments, String gone) {
        Store.User me = who(r);
        int id = r.has("id") ? r.integer("id", 0) : r.integer("p_id", 0);
        Store.Post p = table.get(id);
        if (p == null || p.deleted || (p.secret == 1 && (me == null || me.id != p.uid))) return fail(NOT_FOUND, gone);
        p.views++;
        return ok(postJson(p, me, comments));
    }

    // ------------------------------------------------------------------ comments

    private List<Store.Comment> tops(Map<Integer, Store.Comment> table, int post, Store.User viewer) {
        List<Store.Comment> l = new ArrayList<>();
        for (Store.Comment c : table.values()) {
            if (c.post != post || c.top != 0) continue;
            if (c.deleted && s.sons(table, c.id).isEmpty()) continue;
            if (c.secret == 1 && (viewer == null || viewer.id != c.uid)) continue;
            l.add(c);
        }
        return l;
    }

    private Object comments(Req r, Map<Integer, Store.Post> posts, Map<Integer, Store.Comment> table) {
        Store.User me = who(r);
        int post = r.integer("p_id", 0);
        List<Store.Comment> l = tops(table, post, me);
        int focus = r.integer("focus_id", 0);
        if (focus != 0) {
            Store.Comment f = table.get(focus);
            if (f != null && f.top != 0) f = table.get(f.top);
            if (f != null && l.remove(f)) l.add(0, f);
        }
        JsonArray a = new JsonArray();
        for (Store.Comment c : Store.page(l, r.integer("page", 1), PAGE)) a.add(commentJson(c, me, table, posts));
        return ok(a);
    }

    private Object sonComments(Req r, Map<Integer, Store.Post> posts, Map<Integer, Store.Comment> table) {
        Store.User me = who(r);
        Store.Comment top = table.get(r.integer("top_p_id", 0));
        if (top == null) return fail(NOT_FOUND, "评论不存在");
        JsonArray a = new JsonArray();
        for (Store.Comment c : Store.page(s.sons(table, top.id), r.integer("page", 1), PAGE)) {
            a.add(commentJson(c, me, table, posts));
        }
        JsonObject d = new JsonObject();
        d.add("data", a);
        d.add("details", commentJson(top, me, table, posts));
        return ok(d);
    }

    private Object moreSons(Req r, Map<Integer, Store.Post> posts, Map<Integer, Store.Comment> table) {
        Store.User me = who(r);
        int top = r.integer("target_p_id", 0);
        List<Integer> loaded = r.ints("not_in");
        List<Store.Comment> l = new ArrayList<>();
        for (Store.Comment c : s.sons(table, top)) if (!loaded.contains(c.id)) l.add(c);
        JsonArray a = new JsonArray();
        for (Store.Comment c : Store.page(l, r.integer("page", 1), PAGE)) a.add(commentJson(c, me, table, posts));
        return ok(a);
    }

    private Object commentById(Req r, Map<Integer, Store.Post> posts, Map<Integer, Store.Comment> table) {
        Store.User me = who(r);
        Store.Comment c = table.get(r.integer("id", 0));
        if (c == null) return fail(NOT_FOUND, "评论不存在");
        Store.Comment top = c.top == 0 ? c : table.get(c.top);
        JsonArray a = new JsonArray();
        if (top != null) a.add(commentJson(top, me, table, posts));
        if (c != top) a.add(commentJson(c, me, table, posts));
        return ok(a);
    }

    private Object userComments(Req r) {
        Store.User me = who(r);
        Store.User owner = s.user(r.integer("u_id", me == null ? 0 : me.id));
        if (owner == null) return fail(NOT_FOUND, "用户不存在");
        if (owner != me && owner.commentsVisible == 0) return fail(FORBIDDEN, "对方隐藏了评论");
        List<Store.Comment> l = new ArrayList<>();
        for (Store.Comment c : s.comments.values()) {
            if (c.deleted || c.uid != owner.id) continue;
            if (c.secret == 1 && owner != me) continue;
            Store.Post p = s.posts.get(c.post);
            if (p == null || p.deleted) continue;
            l.add(0, c);
        }
        JsonArray a = new JsonArray();
        for (Store.Comment c : Store.page(l, r.integer("page", 1), PAGE)) a.add(commentJson(c, me, s.comments, s.posts));
        return ok(a);
    }

    private Object issueComment(Req r, Map<Integer, Store.Post> posts, Map<Integer, Store.Comment> table, boolean notify) {
        Store.User me = need(r);
        Store.Post p = posts.get(r.integer("p_id", 0));
        if (p == null || p.deleted) return fail(NOT_FOUND, "内容已删除");
        String content = r.str("content").trim();
        int files = r.integer("files", 0);
        require(!content.isEmpty() || files > 0, "评论不能为空");
        String bad = sensitive(content);
        if (bad != null) return fail(BAD_REQUEST, "内容含有违规词：" + bad);
        Store.Comment c = new Store.Comment();
        c.id = s.next();
        c.post = p.id;
        c.uid = me.id;
        c.top = r.integer("top_p_id", 0);
        c.target = r.integer("target_p_id", 0);
        if (c.top != 0) {
            Store.Comment top = table.get(c.top);
            if (top == null || top.post != p.id) return fail(NOT_FOUND, "评论不存在");
            if (c.target == 0) c.target = c.top;
        }
        c.content = content;
        c.files = files;
        c.fileList = r.str("file_list");
        table.put(c.id, c);
        p.replyTime = Store.now();
        if (notify) {
            Store.Comment target = table.get(c.target);
            int to = target != null ? target.uid : p.uid;
            String tags = "<pid>" + p.id + "</pid><plid>" + c.id + "</plid><toppid>" + c.top + "</toppid><tgpid>"
                    + c.target + "</tgpid><type>comment</type><content>" + (target != null ? "回复了你的评论：" : "") + content + "</content>";
            notifyUser(to, me, "comment", tags);
        }
        return ok("评论成功", commentJson(c, me, table, posts));
    }

    /*
     * Like notices carry the liked post's or comment's text in <text> and its first image in <img> (the
     * likes list shows the image in place of the text); <content> is the action, which the system
     * notification shows after the liker's name. A comment notice's <content> is the comment, with
     * the prefix the notification reads as a reply to one's comment.
     */
    static String likeIssueTags(Store.Post p) {
        return "<pid>" + p.id + "</pid><type>likeissue</type>" + liked(p.content, p.files, p.fileList) + "<content>赞了你的帖子</content>";
    }

    private static String liked(String text, int files, String fileList) {
        String img = files > 0 && fileList != null && !fileList.isEmpty() ? "<img>" + fileList.split(",")[0] + "</img>" : "";
        return "<text>" + text + "</text>" + img;
    }

    /** Stores a notice for to and pushes it over the chat socket (not for one's own actions). */
    private void notifyUser(int to, Store.User from, String type, String content) {
        if (to == from.id || s.user(to) == null) return;
        Store.Notice n = s.notice(to, from.id, type, content);
        JsonObject push = new JsonObject();
        push.addProperty("type", type);
        push.addProperty("id", n.id);
        push.addProperty("fromUserId", String.valueOf(from.id));
        push.addProperty("fromUserName", from.name);
        push.addProperty("fromUserHeadimg", from.headimg);
        push.addProperty("content", content);
        push.addProperty("time", String.valueOf(n.time));
        chat.push(to, push);
    }

    private static JsonObject praised(boolean on, int count) {
        JsonObject d = new JsonObject();
        d.addProperty("ispraise", String.valueOf(on));
        d.addProperty("like", count);
        return d;
    }

    private Object praisePost(Req r, Map<Integer, Store.Post> table, String noticeType) {
        Store.User me = need(r);
        Store.Post p = table.get(r.integer("p_id", 0));
        if (p == null || p.deleted) return fail(NOT_FOUND, "内容已删除");
        boolean on = p.likes.remove(me.id) == null;
        if (on) {
            p.likes.put(me.id, Store.now());
            if (noticeType != null) notifyUser(p.uid, me, noticeType, likeIssueTags(p));
        }
        return ok(on ? "点赞成功" : "已取消点赞", praised(on, p.likes.size()));
    }

    private Object praiseComment(Req r, Map<Integer, Store.Comment> table, String noticeType) {
        Store.User me = need(r);
        Store.Comment c = table.get(r.integer("p_id", 0));
        if (c == null || c.deleted) return fail(NOT_FOUND, "评论已删除");
        boolean on = c.likes.remove(me.id) == null;
        if (on) {
            c.likes.put(me.id, Store.now());
            if (noticeType != null) notifyUser(c.uid, me, noticeType, "<pid>" + c.post + "</pid><plid>" + c.id
                    + "</plid><toppid>" + c.top + "</toppid><tgpid>" + c.target + "</tgpid><type>likecomment</type>"
                    + liked(c.content, c.files, c.fileList) + "<content>赞了你的评论</content>");
        }
        return ok(on ? "点赞成功" : "已取消点赞", praised(on, c.likes.size()));
    }

    private Object praiseList(Req r) {
        Store.User me = who(r);
        int id = r.integer("id", 0);
        Map<Integer, Integer> likes;
        if ("comment".equals(r.str("type"))) {
            Store.Comment c = s.comments.get(id);
            if (c == null) return fail(NOT_FOUND, "评论不存在");
            likes = c.likes;
        } else {
            Store.Post p = s.posts.get(id);
            if (p == null) return fail(NOT_FOUND, "帖子不存在");
            likes = p.likes;
        }
        List<Store.User> l = new ArrayList<>();
        for (int uid : likes.keySet()) if (s.user(uid) != null) l.add(0, s.user(uid));
        JsonArray a = new JsonArray();
        for (Store.User u : Store.page(l, r.integer("page", 1), 50)) a.add(userPublic(u, me));
        return ok(a);
    }

    private Object secret(Req r, boolean post) {
        Store.User me = need(r);
        int id = r.has("id") ? r.integer("id", 0) : r.integer(post ? "p_id" : "pl_id", 0);
        int secret = r.integer("secret", 1);
        if (post) {
            Store.Post p = s.posts.get(id);
            if (p == null || p.deleted) return fail(NOT_FOUND, "帖子不存在");
            if (p.uid != me.id) return fail(FORBIDDEN, "只能设置自己的帖子");
            p.secret = secret;
        } else {
            Store.Comment c = s.comments.get(id);
            if (c == null || c.deleted) return fail(NOT_FOUND, "评论不存在");
            if (c.uid != me.id) return fail(FORBIDDEN, "只能设置自己的评论");
            c.secret = secret;
        }
        return ok(secret == 1 ? "已设为仅自己可见" : "已设为公开", null);
    }

    private Object delete(Req r, boolean post) {
        Store.User me = need(r);
        int id = r.has("id") ? r.integer("id", 0) : r.integer(post ? "p_id" : "pl_id", 0);
        if (post) {
            Store.Post p = s.posts.get(id);
            if (p == null || p.deleted) return fail(NOT_FOUND, "帖子不存在");
            if (p.uid != me.id) return fail(FORBIDDEN, "只能删除自己的帖子");
            p.deleted = true;
        } else {
            Store.Comment c = s.comments.get(id);
            if (c == null || c.deleted) return fail(NOT_FOUND, "评论不存在");
            Store.Post p = s.posts.get(c.post);
            if (c.uid != me.id && (p == null || p.uid != me.id)) return fail(FORBIDDEN, "无权删除该评论");
            c.deleted = true;
        }
        return ok("删除成功", null);
    }

    private Object report(Req r) {
        Store.User me = need(r);
        String reason = r.str("reason").trim();
        require(!reason.isEmpty(), "请选择举报原因");
        Store.Report rep = new Store.Report();
        rep.id = s.next();
        rep.uid = me.id;
        rep.type = r.integer("type", 0);
        rep.target = r.integer("b_id", 0);
        rep.content = r.str("content");
        rep.reason = reason;
        rep.fileList = r.str("file_list");
        s.reports.add(rep);
        return ok("举报已提交，我们会尽快处理", null);
    }

    // ------------------------------------------------------------------ find friend / resources

    private Store.Post myFindFriend(Store.User me) {
        for (Store.Post p : s.findFriends.values()) if (!p.deleted && p.uid == me.id) return p;
        return null;
    }

    private Object findFriends(Req r) {
        Store.User me = need(r);
        List<Integer> exclude = r.ints("exclude_ids");
        int sex = r.integer("sex", -1);
        List<Store.Post> l = new ArrayList<>();
        for (Store.Post p : s.findFriends.values()) {
            Store.User u = s.user(p.uid);
            if (p.deleted || u == null || exclude.contains(p.id)) continue;
            if (sex >= 0 && r.has("sex") && u.sex != sex) continue;
            l.add(p);
        }
        l.sort(newest());
        JsonArray a = new JsonArray();
        for (Store.Post p : Store.page(l, r.integer("page", 1), r.integer("size", PAGE))) {
            JsonObject o = postJson(p, me, s.comments);
            Store.User u = s.user(p.uid);
            o.addProperty("name", u.name);
            o.addProperty("headimg", u.headimg);
            o.addProperty("sex", u.sex);
            a.add(o);
        }
        return ok(a);
    }

    private Object addFindFriend(Req r) {
        Store.User me = need(r);
        String content = r.str("content").trim();
        require(!content.isEmpty(), "请填写交友宣言");
        String bad = sensitive(content);
        if (bad != null) return fail(BAD_REQUEST, "内容含有违规词：" + bad);
        Store.Post p = myFindFriend(me);
        if (p == null) {
            p = new Store.Post();
            p.id = s.next();
            p.uid = me.id;
            p.type = "findfriend";
            s.findFriends.put(p.id, p);
        }
        p.content = content;
        p.files = r.integer("files", 0);
        p.fileList = r.str("file_list");
        p.time = Store.now();
        return ok("发布成功", postJson(p, me, s.comments));
    }

    private Object findResource(Req r) {
        Store.User me = who(r);
        String type = r.str("resourceType");
        int plate = "wallpaper".equals(type) ? 5 : "emoji".equals(type) ? 6 : 1;
        List<Integer> loaded = r.ints("loadedIds");
        List<Store.Post> l = new ArrayList<>();
        for (Store.Post p : visiblePosts(me, plate)) {
            if (p.files <= 0 || loaded.contains(p.id)) continue;
            if (r.has("category") && !"全部".equals(r.str("category")) && !p.content.contains(r.str("category"))) continue;
            l.add(p);
        }
        return list(r, l, newest(), 20);
    }

    // ------------------------------------------------------------------ share pages (GET)

    private Object sharePost(Req r) {
        Store.Post p = s.posts.get(r.integer("id", 0));
        if (p == null || p.deleted || p.secret == 1) return fail(NOT_FOUND, "帖子不存在或已删除");
        Store.User u = s.user(p.uid);
        JsonObject d = new JsonObject();
        d.addProperty("id", p.id);
        d.addProperty("content", p.content);
        d.addProperty("file_list", p.fileList);
        d.addProperty("like_count", p.likes.size());
        JsonObject author = new JsonObject();
        author.addProperty("name", u == null ? "" : u.name);
        author.addProperty("headimg", u == null ? "" : u.headimg);
        d.add("author", author);
        return ok(d);
    }

    private Object shareComment(Req r) {
        Store.Comment c = s.comments.get(r.integer("id", 0));
        if (c == null || c.deleted || c.secret == 1) return fail(NOT_FOUND, "评论不存在或已删除");
        Store.Post p = s.posts.get(c.post);
        if (p == null || p.deleted) return fail(NOT_FOUND, "帖子不存在或已删除");
        JsonObject d = commentJson(c, null, s.comments, s.posts);
        return ok(d);
    }

    private Object shareUser(Req r) {
        Store.User u = s.user(r.integer("uid", 0));
        if (u == null) return fail(NOT_FOUND, "用户不存在");
        JsonObject d = userPublic(u, null);
        JsonArray owned = new JsonArray();
        for (JsonElement b : badges(u)) if (b.getAsJsonObject().get("obtained").getAsBoolean()) owned.add(b);
        d.add("badges", owned);
        return ok(d);
    }

    // ------------------------------------------------------------------ feedback board

    private Object feedbackPosts(Req r) {
        Store.User me = who(r);
        boolean mine = r.integer("mine", 0) == 1;
        if (mine && me == null) return fail(UNAUTHORIZED, "登录已失效，请重新登录");
        String kw = r.str("keyword").trim();
        List<Store.Post> l = new ArrayList<>();
        for (Store.Post p : s.feedback.values()) {
            if (p.deleted) continue;
            if (mine && p.uid != me.id) continue;
            if (!kw.isEmpty() && !p.content.contains(kw) && !p.type.contains(kw)) continue;
            l.add(p);
        }
        l.sort(newest());
        JsonArray a = new JsonArray();
        for (Store.Post p : Store.page(l, r.integer("page", 1), FEEDBACK_PAGE)) a.add(postJson(p, me, s.feedbackComments));
        return ok(a);
    }

    private Object issueFeedback(Req r) {
        Store.User me = need(r);
        String content = r.str("content").trim();
        require(!content.isEmpty(), "请描述你遇到的问题");
        Store.Post p = new Store.Post();
        p.id = s.next();
        p.uid = me.id;
        p.type = r.str("type");
        p.content = content;
        p.files = r.integer("files", 0);
        p.fileList = r.str("file_list");
        s.feedback.put(p.id, p);
        return ok("反馈已提交", postJson(p, me, s.feedbackComments));
    }
}
