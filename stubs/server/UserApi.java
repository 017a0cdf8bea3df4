// Backend stand-in (stubs/server): /user/* — accounts, sign-in (password, SMS code checked against
// what the MobTech SMSSDK stand-in sent, QQ/WeChat identities with bind tokens), profile edits,
// privacy, remarks, follows, the chat token and the cloud splash.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Random;

final class UserApi extends Api {
    private final Random random = new Random();

    UserApi(Store store, ChatSocket chat) {
        super(store, chat);
    }

    @Override
    void register(Map<String, Handler> routes) {
        routes.put("/user/login", this::login);
        routes.put("/user/sms_login", this::smsLogin);
        routes.put("/user/registered", this::registered);
        routes.put("/user/imgcode", r -> imgcode());
        routes.put("/user/seclink_login", r -> fail(BAD_REQUEST, "一键登录暂不可用，请使用手机号登录"));
        routes.put("/user/qq_login", r -> thirdLogin("qq", r.str("openid"), 2011));
        routes.put("/user/wx_login", r -> thirdLogin("wx", wxOpenid(r.str("code")), 2010));
        routes.put("/user/bind_phone", this::bindPhone);
        routes.put("/user/bind_third", this::bindThird);
        routes.put("/user/unbind_third", this::unbindThird);
        routes.put("/user/changephone", this::changePhone);
        routes.put("/user/changepassword", this::changePassword);
        routes.put("/user/getUser", this::getUser);
        routes.put("/user/info", r -> ok(userFull(need(r))));
        routes.put("/user/ws_token", r -> {
            // a fresh token each time: sockets still holding an older one are told "kickout"
            Store.User u = need(r);
            if (u.wsToken != null) s.wsTokens.remove(u.wsToken);
            u.wsToken = null;
            String token = issueWsToken(u);
            chat.kickOthers(u.id, token);
            JsonObject o = new JsonObject();
            o.addProperty("token", token);
            return ok(o);
        });
        routes.put("/user/setname", r -> edit(r, "newname"));
        routes.put("/user/setsex", r -> edit(r, "newsex"));
        routes.put("/user/setintroduce", r -> edit(r, "newintroduce"));
        routes.put("/user/setbir", r -> edit(r, "newbir"));
        routes.put("/user/setheadimg", r -> edit(r, "newheadimg"));
        routes.put("/user/get_privacy", r -> ok(privacy(need(r))));
        routes.put("/user/set_privacy", this::setPrivacy);
        routes.put("/user/get_remark", this::getRemark);
        routes.put("/user/get_remark_list", this::getRemarkList);
        routes.put("/user/set_remark", this::setRemark);
        routes.put("/user/attention", r -> follow(r, true));
        routes.put("/user/cancelattention", r -> follow(r, false));
        routes.put("/user/getattention", r -> followList(r, true));
        routes.put("/user/getfans", r -> followList(r, false));
        routes.put("/user/cancel_account", this::cancelAccount);
        routes.put("/user/set_splash", this::setSplash);
        routes.put("/user/get_splash", r -> ok(splash(need(r))));
        routes.put("/user/vpush_bind", r -> { need(r).regId = r.str("regId"); return ok(null); });
        routes.put("/user/vpush_unbind", r -> { need(r).regId = null; return ok(null); });
    }

    private Reply signedIn(Store.User u, String msg) {
        issueWsToken(u);
        return ok(msg, userFull(u));
    }

    /** Consumes a bind token (if any) and ties that QQ/WeChat identity to u. */
    private void bindPending(Req r, Store.User u) {
        if (!r.has("bind_token")) return;
        Store.ThirdIdentity id = s.bindTokens.remove(r.str("bind_token"));
        if (id == null) return;
        if ("qq".equals(id.platform)) {
            u.qqOpenid = id.openid;
            u.qqName = id.name;
        } else {
            u.wxOpenid = id.openid;
            u.wxName = id.name;
        }
    }

    private Object login(Req r) {
        String password = r.str("password");
        Store.User u = r.has("phone") ? s.userByPhone(r.str("phone")) : s.userByName(r.str("user"));
        if (u == null) return fail(BAD_REQUEST, "账号不存在");
        if (u.password.isEmpty() || !u.password.equals(password)) return fail(BAD_REQUEST, "账号或密码错误");
        bindPending(r, u);
        return signedIn(u, "登录成功");
    }

    /** Whether code is the code the SMS gateway (SMSSDK stand-in) sent to phone. */
    static boolean smsCodeOk(String phone, String code) {
        String sent = cn.smssdk.SMSSDK.sentCode("86", phone);
        return sent != null && !code.isEmpty() && sent.equals(code);
    }

    private Object smsLogin(Req r) {
        String phone = r.str("phone");
        require(phone.matches("1[3-9]\\d{9}"), "手机号格式不正确");
        if (!smsCodeOk(phone, r.str("code"))) return fail(BAD_REQUEST, "验证码错误");
        Store.User u = s.userByPhone(phone);
        if (u == null) {
            s.verifiedPhones.add(phone);
            JsonObject d = new JsonObject();
            d.addProperty("phone", phone);
            return new Reply(2012, "该手机号未注册", d);
        }
        bindPending(r, u);
        return signedIn(u, "登录成功");
    }

    private Object registered(Req r) {
        String phone = r.str("phone");
        boolean viaThird = r.has("bind_token") && s.bindTokens.containsKey(r.str("bind_token"));
        if (!phone.isEmpty()) {
            if (!s.verifiedPhones.contains(phone)) return fail(BAD_REQUEST, "请先验证手机号");
            if (s.userByPhone(phone) != null) return fail(BAD_REQUEST, "该手机号已注册");
        } else if (!viaThird) {
            return fail(BAD_REQUEST, "请先验证手机号");
        }
        if (r.has("user") && s.userByName(r.str("user")) != null) return fail(BAD_REQUEST, "用户名已被占用");
        String name = r.str("name").trim();
        require(!name.isEmpty(), "请填写昵称");
        require(sensitive(name) == null, "昵称含有违规内容");
        Store.User u = s.newUser(phone, name);
        u.username = r.str("user");
        u.password = r.str("password");
        u.qqOpenid = r.has("qq") ? r.str("qq") : null;
        u.headimg = r.str("headimg");
        u.sex = r.integer("sex", 0);
        u.bir = r.integer("bir", 0);
        s.verifiedPhones.remove(phone);
        bindPending(r, u);
        return signedIn(u, "注册成功");
    }

    private Object imgcode() {
        String key = Store.sha256("img:" + System.nanoTime()).substring(0, 16);
        String code = String.format("%04d", random.nextInt(10000));
        s.imgCodes.put(key, code);
        JsonObject d = new JsonObject();
        d.addProperty("code_key", key);
        d.addProperty("image", Base64.getEncoder().encodeToString(Media.captcha(code)));
        return ok(d);
    }

    /** The WeChat openid the stand-in gives an auth code (one per code, as it can't ask WeChat). */
    private static String wxOpenid(String code) {
        return code.isEmpty() ? "" : "wx_" + Store.sha256("wx:" + code).substring(0, 24);
    }

    private Object thirdLogin(String platform, String openid, int needBindCode) {
        require(!openid.isEmpty(), "授权信息无效");
        for (Store.User u : s.users.values()) {
            if (u.deleted) continue;
            if (openid.equals("qq".equals(platform) ? u.qqOpenid : u.wxOpenid)) return signedIn(u, "登录成功");
        }
        Store.ThirdIdentity id = new Store.ThirdIdentity();
        id.platform = platform;
        id.openid = openid;
        id.name = ("qq".equals(platform) ? "QQ用户" : "微信用户") + openid.substring(Math.max(0, openid.length() - 4));
        String token = Store.sha256("bind:" + openid + System.nanoTime()).substring(0, 32);
        s.bindTokens.put(token, id);
        JsonObject d = new JsonObject();
        d.addProperty("bind_token", token);
        return new Reply(needBindCode, "请绑定手机号", d);
    }

    private Object bindPhone(Req r) {
        String phone = r.str("phone");
        if (!s.verifiedPhones.contains(phone)) return fail(BAD_REQUEST, "请先验证手机号");
        if (s.userByPhone(phone) != null) return fail(BAD_REQUEST, "该手机号已绑定其他账号");
        Store.User u = s.userByName(r.str("user"));
        if (u == null || !u.password.equals(r.str("password"))) return fail(BAD_REQUEST, "账号或密码错误");
        u.phone = phone;
        if (r.has("headimg")) u.headimg = r.str("headimg");
        if (r.has("name")) u.name = r.str("name");
        if (r.has("sex")) u.sex = r.integer("sex", u.sex);
        if (r.has("bir")) u.bir = r.integer("bir", u.bir);
        s.verifiedPhones.remove(phone);
        return signedIn(u, "绑定成功");
    }

    private Object bindThird(Req r) {
        Store.User u = need(r);
        String platform = r.str("platform");
        String openid = "qq".equals(platform) ? r.str("openid") : wxOpenid(r.str("code"));
        require(!openid.isEmpty(), "授权信息无效");
        for (Store.User o : s.users.values()) {
            if (o != u && openid.equals("qq".equals(platform) ? o.qqOpenid : o.wxOpenid)) {
                return fail(BAD_REQUEST, "该账号已绑定其他用户");
            }
        }
        if ("qq".equals(platform)) {
            u.qqOpenid = openid;
            u.qqName = "QQ用户";
        } else {
            u.wxOpenid = openid;
            u.wxName = "微信用户";
        }
        return ok("绑定成功", userFull(u));
    }

    private Object unbindThird(Req r) {
        Store.User u = need(r);
        if ("qq".equals(r.str("platform"))) {
            u.qqOpenid = null;
            u.qqName = null;
        } else {
            u.wxOpenid = null;
            u.wxName = null;
        }
        return ok("解绑成功", userFull(u));
    }

    private Object changePhone(Req r) {
        Store.User u = need(r);
        String newPhone = r.str("new_phone");
        require(newPhone.matches("1[3-9]\\d{9}"), "新手机号格式不正确");
        if (!smsCodeOk(u.phone, r.str("code"))) return fail(BAD_REQUEST, "原手机号验证码错误");
        if (!smsCodeOk(newPhone, r.str("new_code"))) return fail(BAD_REQUEST, "新手机号验证码错误");
        if (s.userByPhone(newPhone) != null) return fail(BAD_REQUEST, "该手机号已被使用");
        u.phone = newPhone;
        return ok("修改成功", userFull(u));
    }

    private Object changePassword(Req r) {
        Store.User u = s.userByPhone(r.str("phone"));
        if (u == null) return fail(BAD_REQUEST, "账号不存在");
        String expected = s.imgCodes.remove(r.str("code_key"));
        if (expected == null || !expected.equalsIgnoreCase(r.str("code"))) return fail(BAD_REQUEST, "图形验证码错误");
        if (!u.password.isEmpty() && !u.password.equals(r.str("password"))) return fail(BAD_REQUEST, "原密码错误");
        String np = r.str("newpassword");
        require(np.length() >= 6, "新密码至少 6 位");
        u.password = np;
        return ok("修改成功", userFull(u));
    }

    private Object getUser(Req r) {
        Store.User target = s.user(r.integer("to_user_id", 0));
        if (target == null) return fail(NOT_FOUND, "用户不存在");
        Store.User viewer = s.user(r.integer("from_user_id", 0));
        if (viewer == null) viewer = who(r);
        return ok(viewer == target ? userFull(target) : userPublic(target, viewer));
    }

    private Object edit(Req r, String field) {
        Store.User u = need(r);
        String v = r.str(field).trim();
        switch (field) {
            case "newname":
                require(!v.isEmpty() && v.length() <= 16, "昵称长度为 1-16 个字");
                require(sensitive(v) == null, "昵称含有违规内容");
                u.name = v;
                break;
            case "newsex":
                u.sex = r.integer(field, 0);
                break;
            case "newbir":
                int bir = r.integer(field, 0);
                require(bir > 0 && bir * 1000L <= System.currentTimeMillis(), "生日不能晚于今天");
                u.bir = bir;
                break;
            case "newintroduce":
                require(v.length() <= 60, "简介最多 60 个字");
                require(sensitive(v) == null, "简介含有违规内容");
                u.introduce = v;
                break;
            default:
                require(!v.isEmpty(), "头像地址为空");
                u.headimg = v;
                break;
        }
        return ok("修改成功", userFull(u));
    }

    private JsonObject privacy(Store.User u) {
        JsonObject d = new JsonObject();
        d.addProperty("msg_privacy", u.msgPrivacy);
        d.addProperty("follow_visible", u.followVisible);
        d.addProperty("fans_visible", u.fansVisible);
        d.addProperty("comments_visible", u.commentsVisible);
        d.addProperty("guard_on", u.guardOn);
        return d;
    }

    private Object setPrivacy(Req r) {
        Store.User u = need(r);
        if (r.has("msg_privacy")) u.msgPrivacy = r.integer("msg_privacy", 0);
        if (r.has("follow_visible")) u.followVisible = r.integer("follow_visible", 1);
        if (r.has("fans_visible")) u.fansVisible = r.integer("fans_visible", 1);
        if (r.has("comments_visible")) u.commentsVisible = r.integer("comments_visible", 1);
        if (r.has("privacy_guard")) u.guardOn = "on".equals(r.str("privacy_guard"));
        return ok("设置成功", privacy(u));
    }

    private Object getRemark(Req r) {
        Store.User u = need(r);
        Store.User b = s.user(r.integer("b_id", 0));
        JsonObject d = new JsonObject();
        String remark = u.remarks.get(r.integer("b_id", 0));
        d.addProperty("remark", remark == null ? "" : remark);
        d.addProperty("real_name", b == null ? "" : b.name);
        return ok(d);
    }

    private Object getRemarkList(Req r) {
        Store.User u = need(r);
        JsonArray a = new JsonArray();
        for (Map.Entry<Integer, String> e : u.remarks.entrySet()) {
            JsonObject o = new JsonObject();
            o.addProperty("target_id", e.getKey());
            o.addProperty("remark", e.getValue());
            a.add(o);
        }
        return ok(a);
    }

    private Object setRemark(Req r) {
        Store.User u = need(r);
        int b = r.integer("b_id", 0);
        if (s.user(b) == null) return fail(NOT_FOUND, "用户不存在");
        String remark = r.str("remark").trim();
        require(remark.length() <= 16, "备注最多 16 个字");
        if (remark.isEmpty()) u.remarks.remove(b);
        else u.remarks.put(b, remark);
        return ok(remark.isEmpty() ? "已清除备注" : "备注成功", null);
    }

    private Object follow(Req r, boolean on) {
        Store.User u = need(r);
        int to = r.integer("to_user_id", 0);
        Store.User target = s.user(to);
        if (target == null) return fail(NOT_FOUND, "用户不存在");
        if (target == u) return fail(BAD_REQUEST, "不能关注自己");
        if (on) {
            if (!u.following.add(to)) return ok("已关注", null);
            u.followTime.put(to, Store.now());
            s.notice(to, u.id, "follow", "关注了你");
            JsonObject push = new JsonObject();
            push.addProperty("type", "follow");
            push.addProperty("fromUserId", String.valueOf(u.id));
            push.addProperty("fromUserName", u.name);
            push.addProperty("fromUserHeadimg", u.headimg);
            chat.push(to, push);
            return ok("关注成功", null);
        }
        u.following.remove(to);
        u.followTime.remove(to);
        return ok("已取消关注", null);
    }

    private Object followList(Req r, boolean attention) {
        Store.User viewer = need(r);
        Store.User owner = r.has("u_id") ? s.user(r.integer("u_id", 0)) : viewer;
        if (owner == null) return fail(NOT_FOUND, "用户不存在");
        if (owner != viewer && (attention ? owner.followVisible : owner.fansVisible) == 0) {
            return fail(FORBIDDEN, attention ? "对方隐藏了关注列表" : "对方隐藏了粉丝列表");
        }
        List<Store.User> list = new ArrayList<>();
        if (attention) {
            for (int id : owner.following) if (s.user(id) != null) list.add(s.user(id));
        } else {
            for (Store.User o : s.users.values()) if (!o.deleted && o.following.contains(owner.id)) list.add(o);
        }
        java.util.Collections.reverse(list);
        JsonArray a = new JsonArray();
        for (Store.User x : Store.page(list, r.integer("page", 1), r.integer("size", 20))) {
            JsonObject o = userPublic(x, viewer);
            Integer t = attention ? owner.followTime.get(x.id) : x.followTime.get(owner.id);
            if (t != null) o.addProperty("time", t);
            a.add(o);
        }
        return ok(a);
    }

    private Object cancelAccount(Req r) {
        Store.User u = need(r);
        u.deleted = true;
        if (u.wsToken != null) s.wsTokens.remove(u.wsToken);
        for (Store.User o : s.users.values()) o.following.remove(u.id);
        return ok("账号已注销", null);
    }

    private JsonObject splash(Store.User u) {
        JsonObject d = new JsonObject();
        d.addProperty("splash_img", u.splashImg.isEmpty() || u.splashImg.startsWith("http") ? u.splashImg : "https://cdn.app.example/upload/" + u.splashImg);
        d.addProperty("splash_dark_brand", u.splashDark);
        d.addProperty("splash_hide_logo", u.splashHideLogo);
        return d;
    }

    private Object setSplash(Req r) {
        Store.User u = need(r);
        u.splashImg = r.str("splash_img");
        u.splashDark = r.integer("splash_dark_brand", 0);
        u.splashHideLogo = r.integer("splash_hide_logo", 0);
        return ok("设置成功", splash(u));
    }
}
