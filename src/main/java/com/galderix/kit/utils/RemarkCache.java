/*
 * Keeps remarks in a static map keyed "uid_bid" and pushes changes to two audiences: TextViews
 * bound through bindRemarkView, which are held weakly, and registered RemarkChangeListener
 * instances. Lookups read only the map. fetchRemark answers from the map first, then posts a
 * signed request whose reply goes to a RemarkResponseCallback. putRemark is the shown write path:
 * it updates the map, rewrites matching bound views and notifies listeners. The reply-text helpers
 * parse an id and a name out of a tagged reply string and feed them into the same lookup or
 * binding.
 */
package com.galderix.kit.utils;

import okhttp3.Request;

import android.content.Context;
import android.widget.TextView;

import com.galderix.kit.bean.User;

import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class RemarkCache {

    /** 备注缓存: "uid_bid" -> remark */
    public static final HashMap remarkMap = new HashMap();
    /**
     * Filled by addListener; a copy-on-write list lets putRemark iterate while listeners are added
     * or removed.
     */
    public static final CopyOnWriteArrayList listeners = new CopyOnWriteArrayList();
    /**
     * Each entry pairs a weakly held TextView with a uid (colorRes), a bid (sizeRes) and fallback
     * text; entries whose view has been collected are removed while iterating.
     */
    public static final CopyOnWriteArrayList<WeakTextBinding> boundViews = new CopyOnWriteArrayList<>();
    public static final com.google.gson.Gson gson = new com.google.gson.Gson();
    public static Integer lastUserId;

    public static Integer currentUserId(Context context) {
        if (context == null) return null;
        // Loads the stored user on every call; a null context or no user gives null, which turns
        // off remark lookup further down.
        User user = new UserManager(context).loadUser();
        return user != null ? user.getId() : null;
    }

    public static String getRemarkOrDefault(Integer uid, int bid, String text) {
        String def = text != null ? text : "";
        // A missing uid or a non-positive bid skips the map; e.g. uid 7 and bid 42 look up "7_42",
        // and an empty cached remark falls back to the text.
        if (uid == null || bid <= 0) return def;
        String key = uid + "_" + bid;
        String cached = (String) remarkMap.get(key);
        if (cached != null && !cached.isEmpty()) return cached;
        return def;
    }

    /** 按当前用户取备注，无备注时返回默认文本 */
    public static String getRemark(Context context, Integer bid, String text) {
        return getRemarkOrDefault(currentUserId(context), bid == null ? 0 : bid.intValue(), text);
    }

    public static void refreshBoundViews(Integer cr, int sr, String text) {
        String shownText;
        java.util.Iterator iter = boundViews.iterator();
        while (iter.hasNext()) {
            WeakTextBinding b = (WeakTextBinding) iter.next();
            TextView tv = b.viewRef.get();
            if (tv == null) {
                // Removing from a CopyOnWriteArrayList during iteration is allowed, because the
                // iterator works on its own snapshot.
                boundViews.remove(b);
                continue;
            }
            // Only bindings with the same uid and bid are rewritten; an empty remark puts back
            // each view's own fallback text.
            if (!cr.equals(b.colorRes)) continue;
            Integer boundBid = b.sizeRes;
            if (boundBid == null || boundBid.intValue() != sr) continue;
            if (text != null && !text.isEmpty()) {
                shownText = text;
            } else {
                shownText = b.text;
            }
            tv.setText(shownText);
        }
    }

    /** 获取备注：有缓存时先回调缓存值，再向服务端请求 */
    public static void fetchRemark(Context context, int bid, final RemarkCallback cb) {
        User user = new UserManager(context).loadUser();
        if (user == null) return;
        Integer uid = user.getId();
        String token = user.getU_token();
        if (uid == null || token == null || bid <= 0) return;

        final String key = uid + "_" + bid;
        String cached = (String) remarkMap.get(key);
        // The cached value is delivered before the request is sent, so cb hears from the cache
        // first.
        if (cached != null) cb.onResult(cached, null);

        HashMap p = new HashMap();
        p.put("u_token", token);
        p.put("b_id", Integer.valueOf(bid));
        p.put("timestamp", AppUtils.getTimestamp());
        // The sign covers token, bid and timestamp, and is used both to build the body and as the
        // sign header.
        String sign = AppUtils.createSign(p);

        ApiCallback request = ApiCallback.postJson(AppUtils.buildRequestBody(sign, p));
        // request.target must be an OkHttp Request.Builder; the url and header have to be set on
        // it before enqueue.
        Request.Builder builder = (Request.Builder) request.target;
        builder.url("https://api.app.example/user/get_remark");
        builder.header("sign", sign);
        request.enqueue(new RemarkResponseCallback(cb, key, uid, bid));
    }

    /** 从回复文本中解析 uid 与昵称，并绑定备注视图 */
    public static void bindRemarkFromText(Context context, String text, TextView view) {
        if (view == null) return;
        // The body between the reply markers is expected as "<id> <name>"; e.g. "42 abc" binds bid
        // 42 with fallback text abc.
        String body = AppUtils.substringBetween(text, "[***]\u56de\u590d uid:", "[***/]");
        int space = body.indexOf(' ');
        // Without a space there is no name, so the view is unbound and blanked.
        if (space < 0) {
            unbindView(view);
            view.setText("");
            return;
        }
        int bid = AppUtils.toInt(body.substring(0, space).trim());
        space++;
        String name = body.substring(space).trim();
        // A non-positive id shows the name plainly and drops any old binding, so later remark
        // updates leave this view alone.
        if (bid > 0) {
            bindRemarkView(view, currentUserId(context), bid, name);
        } else {
            unbindView(view);
            view.setText(name);
        }
    }

    /** 从回复文本中解析 uid 与昵称，返回备注或昵称 */
    public static String resolveReplyName(Context context, String text) {
        String body = AppUtils.substringBetween(text, "[***]\u56de\u590d uid:", "[***/]");
        // An empty body, or one without a space, gives an empty result; an id above 0 returns the
        // cached remark in place of the name when there is one.
        if (body.isEmpty()) return "";
        int space = body.indexOf(' ');
        if (space < 0) return "";
        String idText = body.substring(0, space).trim();
        space++;
        String name = body.substring(space).trim();
        int bid = AppUtils.toInt(idText);
        return bid > 0 ? getRemark(context, Integer.valueOf(bid), name) : name;
    }

    /**
     * 注册变更监听器
     * 备注变更时自动回调
     */
    public static void addListener(RemarkChangeListener l) {
        // Duplicates are ignored, so a listener gets one callback per change.
        if (l != null && !listeners.contains(l)) {
            listeners.add(l);
        }
    }

    /** 注销变更监听器 */
    public static void removeListener(RemarkChangeListener l) {
        listeners.remove(l);
    }

    /** 绑定备注视图：有缓存备注时显示备注，否则显示默认文本 */
    public static void bindRemarkView(TextView view, Integer colorRes, Integer sizeRes, String text) {
        String shown;
        if (view == null) return;
        String safeText = text != null ? text : "";
        if (colorRes == null || sizeRes == null || sizeRes.intValue() <= 0) {
            unbindView(view);
            view.setText(safeText);
            return;
        }
        WeakTextBinding found = null;
        java.util.Iterator iter = boundViews.iterator();
        while (iter.hasNext()) {
            WeakTextBinding b = (WeakTextBinding) iter.next();
            TextView tv = b.viewRef.get();
            if (tv == null) {
                boundViews.remove(b);
                continue;
            }
            // Scanning continues after a match so stale entries are still pruned; if the view
            // appears more than once, the last match is the one updated.
            if (tv != view) continue;
            found = b;
        }
        if (found == null) {
            boundViews.add(new WeakTextBinding(view, colorRes, sizeRes, safeText));
        } else {
            found.colorRes = colorRes;
            found.sizeRes = sizeRes;
            found.text = safeText;
        }
        // Same "uid_bid" format as putRemark, so a view shows a remark as soon as the remark is
        // cached.
        String key = colorRes + "_" + sizeRes;
        String cached = (String) remarkMap.get(key);
        if (cached != null && !cached.isEmpty()) {
            shown = cached;
        } else {
            shown = safeText;
        }
        view.setText(shown);
    }

    /** 解除视图绑定 */
    public static void unbindView(TextView view) {
        if (view == null) return;
        java.util.Iterator iter = boundViews.iterator();
        while (iter.hasNext()) {
            WeakTextBinding b = (WeakTextBinding) iter.next();
            if (b.viewRef.get() == view) {
                boundViews.remove(b);
            }
        }
    }

    /** 写入备注并刷新已绑定的视图与监听器 */
    public static void putRemark(Integer uid, int bid, String remark) {
        if (uid == null || bid <= 0) return;
        String key = uid + "_" + bid;
        // A null remark is stored as empty, which readers treat as no remark and answer with the
        // default text.
        String value = remark != null ? remark : "";
        remarkMap.put(key, value);
        refreshBoundViews(uid, bid, value);
        java.util.Iterator iter = listeners.iterator();
        while (iter.hasNext()) {
            // A listener that throws is skipped so the remaining listeners are still notified.
            try {
                ((RemarkChangeListener) iter.next()).onRemarkChanged(uid, bid, value);
            } catch (Exception ignored) {
            }
        }
    }

    /** 按当前用户绑定备注视图 */
    public static void bindRemark(Context context, TextView view, Integer bid, String text) {
        // Passes the current user id as colorRes and bid as sizeRes, matching the uid_bid key
        // written by putRemark.
        bindRemarkView(view, currentUserId(context), bid, text);
    }
}
