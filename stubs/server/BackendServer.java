// Backend stand-in (stubs/server): the app's own server can't be had, so this small working server
// takes its place on this machine. start() serves HTTP and the chat WebSocket on a loopback port
// (okhttp's MockWebServer with a dispatcher, no canned replies), sets the setting
// "galderix.backend" (BackendRoute.SETTING) to its base URL so the app's HTTP clients send the
// placeholder hosts here, and returns that URL; stop() shuts it down. Own endpoints take POST with a
// JSON body and a "sign" (header, body or query) = lowercase hex SHA-256 of "k1=v1&…&key=<secret>"
// over the sorted parameters, null values and "sign" left out; a bad sign is refused with
// {code:401, msg:"签名错误"}. Replies are {code, msg, data}, code 200 on success.
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.net.InetAddress;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public final class BackendServer {
    private static MockWebServer web;
    private static String baseUrl;
    private static String previousSetting;
    /** The running instance (package access, for checks from this package). */
    static BackendServer running;
    /** MockWebServer logs every request at INFO; kept here so the quieter level sticks. */
    private static final java.util.logging.Logger SERVER_LOG =
            java.util.logging.Logger.getLogger("okhttp3.mockwebserver.MockWebServer");

    final Store store = new Store();
    private final ChatSocket chat = new ChatSocket(store);
    private final Outside outside = new Outside(store);
    private final Map<String, Api.Handler> routes = new HashMap<>();

    private BackendServer() {
        new UserApi(store, chat).register(routes);
        new ShequApi(store, chat).register(routes);
        new MiscApi(store, chat).register(routes);
        new FunctionApi(store, chat).register(routes);
    }

    /** Starts the stand-in on a free loopback port, points the app at it and returns its base URL. */
    public static synchronized String start() {
        if (web != null) return baseUrl;
        try {
            BackendServer server = new BackendServer();
            SERVER_LOG.setLevel(java.util.logging.Level.WARNING);
            MockWebServer w = new MockWebServer();
            w.setDispatcher(new Dispatcher() {
                @Override
                public MockResponse dispatch(RecordedRequest request) {
                    return server.dispatch(request);
                }
            });
            w.start(InetAddress.getLoopbackAddress(), 0);
            web = w;
            running = server;
            String url = w.url("/").toString();
            baseUrl = url.substring(0, url.length() - 1);
            previousSetting = System.getProperty(BackendRoute.SETTING);
            System.setProperty(BackendRoute.SETTING, baseUrl);
            return baseUrl;
        } catch (IOException e) {
            throw new IllegalStateException("backend stand-in could not start", e);
        }
    }

    /** Stops the stand-in (its state is dropped) and restores the setting as it was. */
    public static synchronized void stop() {
        if (web == null) return;
        try {
            web.shutdown();
        } catch (IOException ignored) {
            // already closed
        }
        web = null;
        running = null;
        baseUrl = null;
        if (previousSetting == null) System.clearProperty(BackendRoute.SETTING);
        else System.setProperty(BackendRoute.SETTING, previousSetting);
    }

    /** The running stand-in's base URL, or null. */
    public static synchronized String baseUrl() {
        return baseUrl;
    }

    /** Runs the stand-in until the process is stopped. */
    public static void main(String[] args) throws InterruptedException {
        System.out.println("backend stand-in at " + start() + " (-D" + BackendRoute.SETTING + "=<that URL> points the app at it)");
        Thread.currentThread().join();
    }

    // ------------------------------------------------------------------ dispatch

    /** The parameter value as the app's createSign writes it (String.valueOf of the Java value). */
    static String javaText(JsonElement e) {
        if (e.isJsonPrimitive()) return e.getAsString();
        StringBuilder sb = new StringBuilder();
        if (e.isJsonArray()) {
            sb.append('[');
            for (JsonElement x : e.getAsJsonArray()) {
                if (sb.length() > 1) sb.append(", ");
                sb.append(x.isJsonNull() ? "null" : javaText(x));
            }
            return sb.append(']').toString();
        }
        sb.append('{');
        for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
            if (sb.length() > 1) sb.append(", ");
            sb.append(en.getKey()).append('=').append(en.getValue().isJsonNull() ? "null" : javaText(en.getValue()));
        }
        return sb.append('}').toString();
    }

    /** The sign the app computes for these parameters. */
    static String expectedSign(Map<String, JsonElement> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, JsonElement> en : new TreeMap<>(params).entrySet()) {
            if (en.getValue() == null || en.getValue().isJsonNull() || "sign".equals(en.getKey())) continue;
            sb.append(en.getKey()).append('=').append(javaText(en.getValue())).append('&');
        }
        sb.append("key=").append(Store.APP_SECRET);
        return Store.sha256(sb.toString());
    }

    private static MockResponse reply(Api.Reply reply) {
        return Outside.json(200, reply.json());
    }

    private MockResponse dispatch(RecordedRequest request) {
        Req r;
        try {
            r = new Req(request);
        } catch (RuntimeException e) {
            return reply(Api.fail(Api.BAD_REQUEST, "请求格式错误"));
        }
        try {
            if (r.path.startsWith("/chat/") && "websocket".equalsIgnoreCase(r.header("Upgrade"))) {
                return new MockResponse().withWebSocketUpgrade(chat.listener(r.path.substring(6)));
            }
            synchronized (store) {
                MockResponse served = outside.serve(r);
                if (served != null) return served;
            }
            String path = r.path.length() > 1 && r.path.endsWith("/") ? r.path.substring(0, r.path.length() - 1) : r.path;
            Api.Handler handler = routes.get(path);
            if (handler == null) return Outside.json(404, Api.fail(Api.NOT_FOUND, "接口不存在: " + path).json());
            String given = r.header("sign");
            if (given == null) given = r.has("sign") ? r.str("sign") : null;
            boolean signed = "POST".equals(r.method) || given != null;
            Map<String, JsonElement> signedParams = new HashMap<>(r.params);
            // An upload signs its token and timestamp only; the media list (and the splash screen's
            // scene) ride along unsigned.
            if (path.equals("/function/oss_sts") || path.equals("/function/upload_file")) {
                signedParams.remove("media");
                signedParams.remove("scene");
            }
            if (signed && (given == null || !given.equalsIgnoreCase(expectedSign(signedParams)))) {
                return reply(Api.fail(Api.UNAUTHORIZED, "签名错误"));
            }
            Object result;
            synchronized (store) {
                result = handler.handle(r);
            }
            if (result instanceof MockResponse) return (MockResponse) result;
            if (result instanceof Api.Reply) return reply((Api.Reply) result);
            return reply(Api.ok((JsonElement) result));
        } catch (Api.Refused refused) {
            return reply(refused.reply);
        } catch (Exception e) {
            JsonObject o = Api.fail(500, "服务器错误: " + e).json();
            return Outside.json(500, o);
        }
    }
}
