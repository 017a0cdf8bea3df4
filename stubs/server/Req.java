// Backend stand-in (stubs/server): one request as the handlers see it — method, path, the host the
// app meant, and the parameters from the query, a JSON or form body, or a multipart "data" part.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Headers;
import okhttp3.HttpUrl;
import okhttp3.mockwebserver.RecordedRequest;

final class Req {
    /** One part of a multipart body. */
    static final class Part {
        String name;
        String fileName;
        String contentType;
        byte[] bytes;
    }

    final String method;
    final String path;
    final String host;
    final Headers headers;
    final byte[] body;
    final Map<String, JsonElement> params = new LinkedHashMap<>();
    final List<Part> parts = new ArrayList<>();
    final HttpUrl url;
    /** The account the request acts for, once a handler has found it. */
    Store.User me;

    Req(RecordedRequest rr) {
        method = rr.getMethod() == null ? "GET" : rr.getMethod();
        url = rr.getRequestUrl();
        path = url == null ? "/" : url.encodedPath();
        headers = rr.getHeaders();
        String h = rr.getHeader(BackendRoute.HOST_HEADER);
        if (h == null) {
            h = rr.getHeader("Host");
            if (h != null && h.indexOf(':') > 0) h = h.substring(0, h.indexOf(':'));
        }
        host = h == null ? "" : h;
        body = rr.getBody().clone().readByteArray();
        if (url != null) {
            for (String name : url.queryParameterNames()) {
                String v = url.queryParameter(name);
                params.put(name, v == null ? com.google.gson.JsonNull.INSTANCE : new com.google.gson.JsonPrimitive(v));
            }
        }
        String type = header("Content-Type");
        type = type == null ? "" : type.toLowerCase();
        if (type.startsWith("multipart/")) {
            parseMultipart(type);
            Part data = part("data");
            if (data != null) putJson(new String(data.bytes, StandardCharsets.UTF_8));
        } else if (type.startsWith("application/x-www-form-urlencoded")) {
            for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String k = decode(eq < 0 ? pair : pair.substring(0, eq));
                String v = eq < 0 ? "" : decode(pair.substring(eq + 1));
                params.put(k, new com.google.gson.JsonPrimitive(v));
            }
        } else if (body.length > 0 && !"PUT".equals(method)) {
            putJson(new String(body, StandardCharsets.UTF_8));
        }
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private void putJson(String text) {
        try {
            JsonElement e = JsonParser.parseString(text);
            if (e.isJsonObject()) {
                for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) params.put(en.getKey(), en.getValue());
            }
        } catch (RuntimeException ignored) {
            // not JSON: no parameters
        }
    }

    private void parseMultipart(String type) {
        int b = type.indexOf("boundary=");
        if (b < 0) return;
        String boundary = header("Content-Type").substring(b + 9).trim();
        if (boundary.startsWith("\"")) boundary = boundary.substring(1, boundary.length() - 1);
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0) break;
            int next = indexOf(body, delim, headEnd + 4);
            if (next < 0) break;
            Part part = new Part();
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            for (String line : head.split("\r\n")) {
                String lower = line.toLowerCase();
                if (lower.startsWith("content-disposition:")) {
                    part.name = attr(line, "name");
                    part.fileName = attr(line, "filename");
                } else if (lower.startsWith("content-type:")) {
                    part.contentType = line.substring(13).trim();
                }
            }
            int end = next - 2; // CRLF before the delimiter
            part.bytes = new byte[Math.max(0, end - (headEnd + 4))];
            System.arraycopy(body, headEnd + 4, part.bytes, 0, part.bytes.length);
            parts.add(part);
            pos = next;
        }
    }

    private static String attr(String line, String name) {
        String key = " " + name + "=\"";
        int i = line.indexOf(key);
        if (i < 0) i = line.indexOf(";" + name + "=\"") ;
        if (i < 0) return null;
        int s = line.indexOf('"', i) + 1;
        int e = line.indexOf('"', s);
        return e < 0 ? null : line.substring(s, e);
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
            return i;
        }
        return -1;
    }

    Part part(String name) {
        for (Part p : parts) if (name.equals(p.name)) return p;
        return null;
    }

    String header(String name) {
        return headers.get(name);
    }

    boolean has(String key) {
        JsonElement e = params.get(key);
        return e != null && !e.isJsonNull() && !(e.isJsonPrimitive() && e.getAsString().isEmpty());
    }

    /** The parameter as text ("" when absent). */
    String str(String key) {
        JsonElement e = params.get(key);
        if (e == null || e.isJsonNull()) return "";
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    int integer(String key, int def) {
        String s = str(key).trim();
        if (s.isEmpty()) return def;
        try {
            return (int) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    double number(String key, double def) {
        try {
            return Double.parseDouble(str(key).trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    /** A comma separated or JSON array parameter as integers. */
    List<Integer> ints(String key) {
        List<Integer> out = new ArrayList<>();
        JsonElement e = params.get(key);
        if (e == null || e.isJsonNull()) return out;
        if (e.isJsonArray()) {
            for (JsonElement x : (JsonArray) e) {
                try { out.add(x.getAsInt()); } catch (RuntimeException ignored) { }
            }
            return out;
        }
        for (String s : str(key).replace("[", "").replace("]", "").split(",")) {
            try { out.add(Integer.parseInt(s.trim())); } catch (NumberFormatException ignored) { }
        }
        return out;
    }

    JsonObject json() {
        JsonObject o = new JsonObject();
        for (Map.Entry<String, JsonElement> en : params.entrySet()) o.add(en.getKey(), en.getValue());
        return o;
    }
}
