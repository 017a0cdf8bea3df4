// Backend stand-in (stubs/server): the chat WebSocket (wss://…/chat/<wsToken>). A socket opened with
// a token the server issued belongs to that account; private messages ("pmess" with reception_id,
// content, clientMsgId) are stored, confirmed to the sender with their id and clientMsgId, and
// delivered to the receiver's sockets; a "revoke" (id) withdraws the sender's own message of the
// last 120 s; follows, likes and comments are pushed as they happen; a socket whose token was
// replaced by a newer one gets "kickout", an unknown token "token_invalid".
package server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

final class ChatSocket {
    private final Store s;
    /** Open sockets by account id, each with the token it opened with. */
    private final Map<Integer, Map<WebSocket, String>> open = new HashMap<>();

    ChatSocket(Store store) {
        this.s = store;
    }

    /** The listener serving one upgraded connection for the token in its path. */
    WebSocketListener listener(String token) {
        return new WebSocketListener() {
            @Override
            public void onOpen(WebSocket ws, Response response) {
                synchronized (s) {
                    Integer uid = s.wsTokens.get(token);
                    if (uid == null || s.user(uid) == null) {
                        ws.send("{\"type\":\"token_invalid\"}");
                        ws.close(4001, "token invalid");
                        return;
                    }
                    open.computeIfAbsent(uid, k -> new HashMap<>()).put(ws, token);
                }
            }

            @Override
            public void onMessage(WebSocket ws, String text) {
                synchronized (s) {
                    receive(ws, token, text);
                }
            }

            @Override
            public void onClosing(WebSocket ws, int code, String reason) {
                ws.close(1000, null);
                forget(ws);
            }

            @Override
            public void onClosed(WebSocket ws, int code, String reason) {
                forget(ws);
            }

            @Override
            public void onFailure(WebSocket ws, Throwable t, Response response) {
                forget(ws);
            }
        };
    }

    private void forget(WebSocket ws) {
        synchronized (s) {
            for (Map<WebSocket, String> m : open.values()) m.remove(ws);
        }
    }

    private void receive(WebSocket ws, String token, String text) {
        Integer uid = s.wsTokens.get(token);
        Store.User from = uid == null ? null : s.user(uid);
        if (from == null) {
            ws.send("{\"type\":\"token_invalid\"}");
            return;
        }
        JsonObject in;
        try {
            in = JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            return;
        }
        if (in.has("type") && "revoke".equals(in.get("type").getAsString())) {
            revoke(from, in);
            return;
        }
        if (!in.has("type") || !"pmess".equals(in.get("type").getAsString())) return;
        int to = in.has("reception_id") ? in.get("reception_id").getAsInt() : 0;
        Store.User target = s.user(to);
        String content = in.has("content") ? in.get("content").getAsString() : "";
        if (target == null || content.isEmpty()) return;
        Store.PrivateMessage m = new Store.PrivateMessage();
        m.id = s.next();
        m.from = from.id;
        m.to = to;
        m.content = content;
        s.messages.put(m.id, m);
        JsonObject out = new JsonObject();
        out.addProperty("type", "pmess");
        out.addProperty("id", m.id);
        out.addProperty("content", content);
        out.addProperty("time", String.valueOf(m.time));
        JsonObject data = new JsonObject();
        data.add("issueUser", brief(from));
        data.add("receptionUser", brief(target));
        out.add("data", data);
        if (to != from.id) push(to, out);
        if (in.has("clientMsgId")) out.addProperty("clientMsgId", in.get("clientMsgId").getAsString());
        ws.send(out.toString());
    }

    /**
     * "revoke" (u_token, reception_id, id): the sender withdraws its own message, at most 120 s old.
     * The message list then reports it with iswithdraw 1, and both sides' sockets get
     * {"type":"revoke","id"}.
     */
    private void revoke(Store.User from, JsonObject in) {
        int id = in.has("id") ? in.get("id").getAsInt() : 0;
        Store.PrivateMessage m = s.messages.get(id);
        if (m == null || m.from != from.id || m.withdrawn || Store.now() - m.time > 120) return;
        m.withdrawn = true;
        JsonObject out = new JsonObject();
        out.addProperty("type", "revoke");
        out.addProperty("id", m.id);
        push(m.to, out);
        if (m.to != from.id) push(from.id, out);
    }

    private static JsonObject brief(Store.User u) {
        JsonObject o = new JsonObject();
        o.addProperty("id", u.id);
        o.addProperty("name", u.name);
        o.addProperty("headimg", u.headimg);
        return o;
    }

    /** Sends a frame to every open socket of the account. */
    void push(int userId, JsonObject frame) {
        synchronized (s) {
            Map<WebSocket, String> sockets = open.get(userId);
            if (sockets == null) return;
            for (WebSocket ws : new ArrayList<>(sockets.keySet())) ws.send(frame.toString());
        }
    }

    /** Tells the account's sockets opened with another token than current that they were replaced. */
    void kickOthers(int userId, String current) {
        synchronized (s) {
            Map<WebSocket, String> sockets = open.get(userId);
            if (sockets == null) return;
            List<WebSocket> stale = new ArrayList<>();
            for (Map.Entry<WebSocket, String> e : sockets.entrySet()) if (!e.getValue().equals(current)) stale.add(e.getKey());
            for (WebSocket ws : stale) {
                ws.send("{\"type\":\"kickout\"}");
                ws.close(4002, "logged in elsewhere");
                sockets.remove(ws);
            }
        }
    }
}
