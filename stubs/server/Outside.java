// Backend stand-in (stubs/server): files and outside services — CDN GETs under /upload/ (uploaded
// objects, else a generated PNG or WAV), the object-storage PUT checked against the STS credentials
// it issued, the Douban now-playing page (from its film list), express tracking (Baidu and kuaidi100
// shapes, from shipment state), translation (small dictionary, passthrough otherwise) and a
// DeepSeek-style /chat/completions that answers the last user message by a small deterministic rule
// (or, asked for facts to remember as a JSON array, lists the user's first-person statements).
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

final class Outside {
    private final Store s;

    Outside(Store store) {
        this.s = store;
    }

    static MockResponse bytes(int code, String type, byte[] body) {
        return new MockResponse().setResponseCode(code).setHeader("Content-Type", type)
                .setBody(new Buffer().write(body));
    }

    static MockResponse text(int code, String type, String body) {
        return bytes(code, type + "; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    static MockResponse json(int code, JsonElement body) {
        return text(code, "application/json", body.toString());
    }

    /** Answers the request if it is one of these services; null otherwise. */
    MockResponse serve(Req r) throws Exception {
        String host = r.host, path = r.path;
        if ("PUT".equals(r.method) && host.endsWith("." + FunctionApi.OSS_HOST)) return ossPut(r);
        if ("GET".equals(r.method) && path.startsWith("/upload/")) return cdn(path.substring(1));
        if (path.endsWith("/chat/completions")) return chatCompletion(r);
        // Bugly's crash and strategy reports (App points Bugly here): taken and dropped.
        if (path.equals("/rqd/async")) return text(200, "application/octet-stream", "");
        switch (host) {
            case "movie.douban.com": return douban();
            // The search page here is only a fixed title with the "word" parameter echoed back,
            // with no search results as the real site would return.
            case "m.baidu.com": return text(200, "text/html", "<html><head><title>百度一下</title></head><body>"
                    + r.str("word") + "</body></html>");
            case "alayn.baidu.com": return baiduExpress(r);
            case "www.kuaidi100.com": return kuaidi100(r);
            case "api.mymemory.translated.net": return translate(r);
            default: return null;
        }
    }

    // ------------------------------------------------------------------ CDN and object storage

    private MockResponse cdn(String key) {
        String decoded = key;
        try {
            decoded = java.net.URLDecoder.decode(key, "UTF-8");
        } catch (Exception ignored) {
        }
        byte[] stored = s.objects.get(decoded);
        if (stored != null) return bytes(200, s.objectTypes.getOrDefault(decoded, "application/octet-stream"), stored);
        String lower = decoded.toLowerCase(Locale.US);
        if (lower.endsWith(".mp3") || lower.endsWith(".wav")) return bytes(200, "audio/wav", Media.wavFor(decoded, 4));
        if (lower.endsWith(".png") || lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".webp")
                || lower.endsWith(".gif") || lower.startsWith("upload/weather/")) {
            return bytes(200, "image/png", Media.imageFor(decoded));
        }
        return text(404, "text/plain", "Not Found");
    }

    private static String ossError(String code, String msg) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>" + code + "</Code><Message>" + msg + "</Message></Error>";
    }

    private MockResponse ossPut(Req r) throws Exception {
        String bucket = r.host.substring(0, r.host.length() - FunctionApi.OSS_HOST.length() - 1);
        String key = r.path.substring(1);
        String auth = r.header("Authorization");
        if (!FunctionApi.BUCKET.equals(bucket)) return text(404, "application/xml", ossError("NoSuchBucket", bucket));
        if (auth == null || !auth.startsWith("OSS ") || auth.indexOf(':') < 0) {
            return text(403, "application/xml", ossError("AccessDenied", "missing signature"));
        }
        String id = auth.substring(4, auth.lastIndexOf(':'));
        String[] cred = s.stsKeys.get(id);
        if (cred == null || Long.parseLong(cred[3]) < System.currentTimeMillis()) {
            return text(403, "application/xml", ossError("InvalidAccessKeyId", "unknown or expired key"));
        }
        String token = r.header("x-oss-security-token");
        if (!cred[1].equals(token)) return text(403, "application/xml", ossError("InvalidSecurityToken", "bad token"));
        String type = r.header("Content-Type") == null ? "" : r.header("Content-Type");
        String date = r.header("Date") == null ? "" : r.header("Date");
        // The string to sign always has an empty Content-MD5 line and only the
        // x-oss-security-token header, unlike OSS itself, which puts the request's Content-MD5 in
        // that line and signs every x-oss- header. A client that sends Content-MD5 or other x-oss-
        // headers therefore gets SignatureDoesNotMatch here, though OSS would accept it. The Date
        // value is signed but never compared with the clock, whereas OSS rejects a request whose
        // Date is too far from its own time.
        String toSign = "PUT\n\n" + type + "\n" + date + "\nx-oss-security-token:" + token + "\n/" + bucket + "/" + key;
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(cred[0].getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        String expected = Base64.getEncoder().encodeToString(mac.doFinal(toSign.getBytes(StandardCharsets.UTF_8)));
        if (!expected.equals(auth.substring(auth.lastIndexOf(':') + 1))) {
            return text(403, "application/xml", ossError("SignatureDoesNotMatch", "signature mismatch"));
        }
        if (!key.startsWith(FunctionApi.DIR)) return text(403, "application/xml", ossError("AccessDenied", "outside the upload folder"));
        s.objects.put(key, r.body);
        s.objectTypes.put(key, type.isEmpty() ? "application/octet-stream" : type);
        // OSS gives a simple PUT an ETag made from the MD5 of the uploaded content, but this stub
        // derives it from the object key. Uploading a different body to the same key therefore
        // returns the same ETag.
        return new MockResponse().setResponseCode(200).setHeader("ETag", "\"" + Store.sha256(key).substring(0, 32) + "\"");
    }

    // ------------------------------------------------------------------ Douban

    private MockResponse douban() {
        StringBuilder sb = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>正在上映</title></head><body>");
        sb.append("<div id=\"nowplaying\"><ul class=\"lists\">");
        for (int i = 0; i < s.films.size(); i++) {
            JsonObject f = s.films.get(i).getAsJsonObject();
            sb.append("<li id=\"").append(30000 + i).append("\" class=\"list-item\" data-title=\"").append(f.get("title").getAsString())
                    .append("\" data-score=\"").append(f.get("score").getAsString())
                    .append("\" data-release=\"").append(f.get("release").getAsString())
                    .append("\" data-director=\"").append(f.get("director").getAsString())
                    .append("\" data-actors=\"").append(f.get("actors").getAsString())
                    .append("\" data-category=\"nowplaying\"><ul><li class=\"poster\"><img src=\"https://cdn.toolbox.example/upload/film/")
                    .append(i).append(".jpg\" alt=\"").append(f.get("title").getAsString()).append("\"></li></ul></li>");
        }
        sb.append("</ul></div><div id=\"upcoming\"></div></body></html>");
        return text(200, "text/html", sb.toString());
    }

    // ------------------------------------------------------------------ express

    private static final String[] CITIES = {"上海", "杭州", "广州", "深圳", "北京", "成都", "武汉", "南京"};
    private static final long HOUR = 3600_000L;
    private static final long[] STEP_OFFSETS = {-30 * HOUR, -26 * HOUR, -18 * HOUR, -6 * HOUR, 2 * HOUR, 6 * HOUR};

    private Store.Shipment shipment(String number, String company) {
        Store.Shipment sh = s.shipments.get(number);
        if (sh == null) {
            sh = new Store.Shipment();
            sh.number = number;
            sh.company = company;
            s.shipments.put(number, sh);
        }
        return sh;
    }

    /** The shipment's events so far, oldest first: {epoch ms, text}. */
    private static Object[][] events(Store.Shipment sh) {
        int h = Math.abs(sh.number.hashCode());
        String from = CITIES[h % CITIES.length], to = CITIES[(h / 8 + 1 + h % 7) % CITIES.length];
        if (from.equals(to)) to = CITIES[(h + 3) % CITIES.length];
        String[] texts = {"【" + from + "】快件已揽收", "【" + from + "】快件已发往" + to + "转运中心",
                "【" + to + "转运中心】快件已到达", "【" + to + "】快件正在派送中，请保持电话畅通",
                "【" + to + "】快件已签收，签收人：本人", ""};
        long now = System.currentTimeMillis();
        java.util.List<Object[]> out = new java.util.ArrayList<>();
        for (int i = 0; i < 5; i++) {
            long t = sh.created + STEP_OFFSETS[i];
            if (t <= now) out.add(new Object[]{t, texts[i]});
        }
        return out.toArray(new Object[0][]);
    }

    private static boolean validNumber(String n) {
        return n != null && n.matches("[A-Za-z0-9]{8,30}");
    }

    private MockResponse kuaidi100(Req r) {
        String number = r.str("postid");
        JsonObject o = new JsonObject();
        if (!validNumber(number)) {
            o.addProperty("status", "201");
            o.addProperty("message", "快递单号格式不正确");
            return json(200, o);
        }
        Store.Shipment sh = shipment(number, r.str("type"));
        Object[][] ev = events(sh);
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        JsonArray data = new JsonArray();
        for (int i = ev.length - 1; i >= 0; i--) {
            JsonObject e = new JsonObject();
            e.addProperty("time", f.format(new Date((Long) ev[i][0])));
            e.addProperty("ftime", f.format(new Date((Long) ev[i][0])));
            e.addProperty("context", (String) ev[i][1]);
            data.add(e);
        }
        o.addProperty("message", "ok");
        o.addProperty("status", "200");
        // Four events (out for delivery) still report state "0" here, while kuaidi100 itself has a
        // separate state for delivery in progress. Clients that tell that state apart never see it
        // from this stub.
        o.addProperty("state", ev.length >= 5 ? "3" : ev.length >= 1 ? (ev.length == 1 ? "1" : "0") : "1");
        o.addProperty("nu", number);
        o.addProperty("com", sh.company);
        o.add("data", data);
        return json(200, o);
    }

    private MockResponse baiduExpress(Req r) {
        String number = r.str("nu");
        JsonObject o = new JsonObject();
        if (!r.has("tokenV2")) {
            o.addProperty("status", -3);
            o.addProperty("msg", "token已过期，请刷新");
            return json(200, o);
        }
        if (!validNumber(number)) {
            o.addProperty("status", 1);
            o.addProperty("msg", "快递单号格式不正确");
            return json(200, o);
        }
        Store.Shipment sh = shipment(number, "");
        Object[][] ev = events(sh);
        JsonArray context = new JsonArray();
        for (int i = ev.length - 1; i >= 0; i--) {
            JsonObject e = new JsonObject();
            e.addProperty("time", String.valueOf((Long) ev[i][0] / 1000L));
            e.addProperty("desc", (String) ev[i][1]);
            context.add(e);
        }
        JsonObject info = new JsonObject();
        info.addProperty("current", ev.length >= 5 ? "已签收" : ev.length >= 4 ? "派件中" : "运输中");
        info.addProperty("state", ev.length >= 5 ? "3" : "0");
        info.add("context", context);
        JsonObject data = new JsonObject();
        data.addProperty("com", sh.company == null || sh.company.isEmpty() ? "express" : sh.company);
        data.add("info", info);
        o.addProperty("status", 0);
        o.addProperty("msg", "");
        o.add("data", data);
        return json(200, o);
    }

    // ------------------------------------------------------------------ translation

    private static final Map<String, String> ZH_EN = new HashMap<>();
    private static final Map<String, String> EN_ZH = new HashMap<>();

    static {
        String[][] pairs = {{"你好", "hello"}, {"谢谢", "thank you"}, {"再见", "goodbye"}, {"早上好", "good morning"},
                {"晚安", "good night"}, {"我", "I"}, {"你", "you"}, {"爱", "love"}, {"朋友", "friend"}, {"世界", "world"},
                {"工具", "tool"}, {"工具箱", "toolbox"}, {"图片", "picture"}, {"时间", "time"}, {"天气", "weather"},
                {"今天", "today"}, {"明天", "tomorrow"}, {"是", "is"}, {"好", "good"}, {"猫", "cat"}, {"狗", "dog"},
                {"水", "water"}, {"书", "book"}, {"学习", "study"}, {"工作", "work"}, {"手机", "phone"}, {"电脑", "computer"}};
        for (String[] p : pairs) {
            ZH_EN.put(p[0], p[1]);
            EN_ZH.put(p[1].toLowerCase(Locale.US), p[0]);
        }
    }

    private MockResponse translate(Req r) {
        String q = r.str("q");
        String[] pair = r.str("langpair").split("\\|");
        JsonObject o = new JsonObject();
        if (q.trim().isEmpty() || pair.length != 2) {
            o.addProperty("responseStatus", 403);
            o.addProperty("responseDetails", "INVALID LANGUAGE PAIR OR EMPTY TEXT");
            o.add("responseData", new JsonObject());
            return json(200, o);
        }
        String src = pair[0].toLowerCase(Locale.US), dst = pair[1].toLowerCase(Locale.US);
        String out;
        if (src.startsWith("zh") && dst.startsWith("en")) {
            out = ZH_EN.get(q.trim());
            if (out == null) {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < q.length(); ) {
                    int len = 0;
                    String hit = null;
                    for (int l = Math.min(4, q.length() - i); l > 0 && hit == null; l--) {
                        hit = ZH_EN.get(q.substring(i, i + l));
                        len = l;
                    }
                    if (hit == null) { sb.append(q.charAt(i)); i++; }
                    else { if (sb.length() > 0 && sb.charAt(sb.length() - 1) != ' ') sb.append(' '); sb.append(hit).append(' '); i += len; }
                }
                out = sb.toString().trim();
            }
        } else if (src.startsWith("en") && dst.startsWith("zh")) {
            out = EN_ZH.get(q.trim().toLowerCase(Locale.US));
            if (out == null) {
                StringBuilder sb = new StringBuilder();
                for (String w : q.split("\\s+")) {
                    String hit = EN_ZH.get(w.toLowerCase(Locale.US).replaceAll("[^a-z]", ""));
                    sb.append(hit != null ? hit : (sb.length() > 0 ? " " : "") + w);
                }
                out = sb.toString();
            }
        } else {
            out = q;
        }
        JsonObject data = new JsonObject();
        data.addProperty("translatedText", out);
        // MyMemory reports "match" as a fractional similarity score; this stub only ever gives 0,
        // when the text comes back unchanged, or 1.
        data.addProperty("match", out.equals(q) ? 0 : 1);
        o.add("responseData", data);
        o.addProperty("responseStatus", 200);
        o.addProperty("responseDetails", "");
        return json(200, o);
    }

    // ------------------------------------------------------------------ chat completions

    private static JsonObject error(String msg, String type) {
        JsonObject e = new JsonObject();
        e.addProperty("message", msg);
        e.addProperty("type", type);
        JsonObject o = new JsonObject();
        o.add("error", e);
        return o;
    }

    private MockResponse chatCompletion(Req r) {
        String auth = r.header("Authorization");
        // Any non-empty Bearer value is accepted here, whereas the real service checks the key and
        // answers 401 for an unknown one.
        if (auth == null || !auth.startsWith("Bearer ") || auth.substring(7).trim().isEmpty()) {
            return json(401, error("Authentication Fails (no api key)", "authentication_error"));
        }
        JsonElement messages = r.params.get("messages");
        if (messages == null || !messages.isJsonArray() || messages.getAsJsonArray().size() == 0) {
            return json(400, error("messages must be a non-empty array", "invalid_request_error"));
        }
        String last = "";
        int userTurns = 0;
        boolean extraction = false;
        for (JsonElement m : messages.getAsJsonArray()) {
            JsonObject mo = m.getAsJsonObject();
            String content = mo.has("content") ? mo.get("content").getAsString() : "";
            // A system prompt that asks for a JSON array of {"content","core"} items asks for facts to remember.
            if (mo.has("role") && "system".equals(mo.get("role").getAsString())) {
                extraction |= content.contains("JSON") && content.contains("\"core\"");
            }
            if (mo.has("role") && "user".equals(mo.get("role").getAsString())) {
                userTurns++;
                last = content;
            }
        }
        String reply = extraction ? facts(last) : answer(last.trim(), userTurns);
        JsonObject msg = new JsonObject();
        msg.addProperty("role", "assistant");
        msg.addProperty("content", reply);
        JsonObject choice = new JsonObject();
        choice.addProperty("index", 0);
        choice.add("message", msg);
        choice.addProperty("finish_reason", "stop");
        JsonArray choices = new JsonArray();
        choices.add(choice);
        JsonObject usage = new JsonObject();
        // Token counts are not computed by a tokenizer as the real service does. The prompt count
        // is half the length of the serialized messages array and the completion count is the
        // reply's length in chars, so a 9-char reply reports 9 completion tokens.
        int prompt = messages.toString().length() / 2, completion = reply.length();
        usage.addProperty("prompt_tokens", prompt);
        usage.addProperty("completion_tokens", completion);
        usage.addProperty("total_tokens", prompt + completion);
        JsonObject o = new JsonObject();
        o.addProperty("id", "chatcmpl-" + Store.sha256(last + System.nanoTime()).substring(0, 12));
        o.addProperty("object", "chat.completion");
        o.addProperty("created", Store.now());
        o.addProperty("model", r.has("model") ? r.str("model") : "deepseek-chat");
        o.add("choices", choices);
        o.add("usage", usage);
        return json(200, o);
    }

    /**
     * Memory extraction: each line of the user's text that tells something about the user ("我…",
     * "I …", "my …", not a question) becomes a fact about "用户", at most 3; names and jobs are core.
     */
    static String facts(String text) {
        JsonArray out = new JsonArray();
        for (String line : text.split("[\\n。！!；;]")) {
            String t = line.trim();
            String lower = t.toLowerCase(Locale.ROOT);
            if (out.size() >= 3 || t.isEmpty() || t.endsWith("?") || t.endsWith("？") || t.endsWith("吗")) continue;
            String fact;
            if (t.startsWith("我")) fact = "用户" + t.substring(1);
            else if (lower.startsWith("i ")) fact = "The user " + t.substring(2);
            else if (lower.startsWith("my ")) fact = "The user's " + t.substring(3);
            else continue;
            JsonObject item = new JsonObject();
            item.addProperty("content", fact);
            item.addProperty("core", t.startsWith("我叫") || t.startsWith("我是") || lower.startsWith("my name") || lower.startsWith("i am"));
            out.add(item);
        }
        return out.toString();
    }

    /** The deterministic rule: arithmetic is computed, greetings and time questions answered, else a summary. */
    static String answer(String text, int turn) {
        if (text.isEmpty()) return "你好像什么都没说，可以再说一遍吗？";
        String expr = text.replace("等于多少", "").replace("等于几", "").replace("=", "").replace("？", "").replace("?", "")
                .replace("×", "*").replace("÷", "/").replace(" ", "");
        if (expr.matches("[0-9+\\-*/().]+") && expr.matches(".*\\d.*") && expr.matches(".*[+\\-*/].*")) {
            try {
                double v = new Calc(expr).parse();
                String shown = v == Math.rint(v) && Math.abs(v) < 1e15 ? String.valueOf((long) v) : String.valueOf(v);
                return expr + " = " + shown;
            } catch (RuntimeException e) {
                return "这个算式我没看懂：" + expr;
            }
        }
        String lower = text.toLowerCase(Locale.ROOT);
        if (lower.startsWith("hi") || lower.startsWith("hello") || text.startsWith("你好") || text.startsWith("您好")) {
            return turn > 1 ? "又见面了！还有什么可以帮你？" : "你好！我是你的 AI 助手，有什么可以帮你？";
        }
        if (text.contains("几点") || text.contains("时间")) {
            return "现在是 " + new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()) + "。";
        }
        if (text.contains("今天") && (text.contains("几号") || text.contains("日期") || text.contains("星期"))) {
            return "今天是 " + new SimpleDateFormat("yyyy年M月d日 EEEE", Locale.CHINA).format(new Date()) + "。";
        }
        if (text.contains("谢谢") || lower.contains("thank")) return "不客气，随时找我！";
        int chars = text.codePointCount(0, text.length());
        String head = chars > 20 ? text.substring(0, text.offsetByCodePoints(0, 20)) + "…" : text;
        return "我收到了你的第 " + turn + " 条消息：“" + head + "”（共 " + chars + " 个字）。能再具体说说你想了解什么吗？";
    }

    /** A small recursive-descent calculator for + - * / and parentheses. */
    static final class Calc {
        private final String s;
        private int i;

        Calc(String s) {
            this.s = s;
        }

        double parse() {
            double v = expr();
            if (i != s.length()) throw new IllegalArgumentException("trailing input");
            return v;
        }

        private double expr() {
            double v = term();
            while (i < s.length() && (s.charAt(i) == '+' || s.charAt(i) == '-')) {
                char op = s.charAt(i++);
                double t = term();
                v = op == '+' ? v + t : v - t;
            }
            return v;
        }

        private double term() {
            double v = factor();
            while (i < s.length() && (s.charAt(i) == '*' || s.charAt(i) == '/')) {
                char op = s.charAt(i++);
                double f = factor();
                if (op == '/' && f == 0) throw new ArithmeticException("divide by zero");
                v = op == '*' ? v * f : v / f;
            }
            return v;
        }

        private double factor() {
            if (i < s.length() && s.charAt(i) == '-') {
                i++;
                return -factor();
            }
            if (i < s.length() && s.charAt(i) == '(') {
                i++;
                double v = expr();
                if (i >= s.length() || s.charAt(i) != ')') throw new IllegalArgumentException("missing )");
                i++;
                return v;
            }
            int start = i;
            while (i < s.length() && (Character.isDigit(s.charAt(i)) || s.charAt(i) == '.')) i++;
            if (start == i) throw new IllegalArgumentException("number expected");
            return Double.parseDouble(s.substring(start, i));
        }
    }

    static JsonElement parse(String text) {
        return JsonParser.parseString(text);
    }
}
