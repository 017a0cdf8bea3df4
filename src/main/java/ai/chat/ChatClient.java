/*
 * Static helpers that send one non-streaming chat-completion request and return the reply text.
 * requestCompletion builds a JSON body with Gson from a ChatConfig and a list of message objects,
 * usually made by buildMessage, then POSTs it over HttpURLConnection and reads the whole response
 * with readFully. On success parseReply pulls out the first choice's trimmed content. On HTTP 400
 * and above, extractErrorMessage and describeHttpError turn the body into an IOException message.
 * Every failure reaches the caller as an IOException.
 */
package ai.chat;


import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

public abstract class ChatClient {

    public static final Gson GSON = new Gson();

    public static String requestCompletion(ChatConfig config, ArrayList<JsonObject> messages) throws IOException {
        String base = config.baseUrl == null ? "" : config.baseUrl.trim();
        while (base.endsWith("/")) base = base.substring(0, base.length() - 1);
        // A null or blank base URL falls back to a built-in default endpoint.
        if (base.isEmpty()) base = "https://api.deepseek.com/v1";
        else if (!base.startsWith("http://") && !base.startsWith("https://")) base = "https://" + base;
        String url = base + "/chat/completions";
        JsonObject body = new JsonObject();
        body.addProperty("model", config.model);
        JsonArray array = new JsonArray();
        for (JsonObject item : messages) {
            // Null entries become JSON null instead of being dropped, so the array keeps the
            // caller's order and length.
            JsonElement element = item == null ? JsonNull.INSTANCE : item;
            array.add(element);
        }
        body.add("messages", array);
        // Streaming is off, so the reply is a single JSON document that parseReply can read in one
        // pass.
        body.add("stream", new JsonPrimitive(Boolean.FALSE));
        body.addProperty("temperature", config.temperature);
        // A maxTokens of zero or less omits max_tokens and leaves the limit to the server.
        if (config.maxTokens > 0) body.addProperty("max_tokens", config.maxTokens);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(120000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            connection.setRequestProperty("Accept", "application/json");
            connection.setRequestProperty("Authorization", "Bearer " + config.apiKey.trim());
            byte[] bytes = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
            // The length is the UTF-8 byte count, not the character count, because non-ASCII text
            // takes several bytes per character.
            connection.setFixedLengthStreamingMode(bytes.length);
            try (OutputStream output = connection.getOutputStream()) {
                output.write(bytes);
            }
            int code = connection.getResponseCode();
            // Responses of 400 and above are read from the error stream, because getInputStream
            // throws for those codes.
            String data = readFully(code >= 400 ? connection.getErrorStream() : connection.getInputStream());
            if (code >= 400) throw new IOException(extractErrorMessage(code, data));
            return parseReply(data);
        } finally {
            // Runs on both success and exception, so the connection is released either way.
            if (connection != null) connection.disconnect();
        }
    }

    public static String parseReply(String data) throws IOException {
        try {
            JsonObject root = JsonParser.parseString(data).getAsJsonObject();
            // If "choices" is not an array, the cast throws and the generic handler below wraps
            // it.
            JsonArray choices = (JsonArray) root.get("choices");
            if (choices == null || choices.size() == 0) throw new IOException("模型没有返回内容");
            JsonObject message = choices.get(0).getAsJsonObject().getAsJsonObject("message");
            if (message == null || !message.has("content")) throw new IOException("模型没有返回内容");
            String text = message.get("content").getAsString().trim();
            if (text.isEmpty()) throw new IOException("模型返回了空内容");
            return text;
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            // Malformed JSON, wrong element types or a non-string content all end up here, wrapped
            // with the cause attached.
            throw new IOException("解析模型响应失败", e);
        }
    }

    public static String extractErrorMessage(int code, String data) {
        try {
            // An empty body, as readFully returns for a null stream, fails to parse as an object
            // and falls through to the plain "HTTP code" text.
            JsonObject root = JsonParser.parseString(data).getAsJsonObject();
            JsonElement error = root.get("error");
            // A nested error.message is preferred, then a top-level message. For example, 429 with
            // {"error":{"message":"x"}} yields the rate-limit prefix followed by x.
            if (error != null && error instanceof JsonObject) {
                JsonElement message = error.getAsJsonObject().get("message");
                if (message != null) return describeHttpError(code, message.getAsString());
            }
            if (root.has("message")) return describeHttpError(code, root.get("message").getAsString());
        } catch (Exception ignored) {
        }
        return describeHttpError(code, "HTTP " + code);
    }

    public static String describeHttpError(int code, String message) {
        // 401, 402 and 429 get specific prefixes for an invalid key, low balance and rate
        // limiting; other codes show the number.
        switch (code) {
            case 401:
                return "API Key 无效或已过期：" + message;
            case 402:
                return "账户余额不足：" + message;
            case 429:
                return "请求过于频繁，请稍后再试：" + message;
            default:
                return "请求失败（" + code + "）：" + message;
        }
    }

    public static String readFully(InputStream input) throws IOException {
        if (input == null) return "";
        StringBuilder builder = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(input, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) builder.append(line);
        }
        return builder.toString();
    }

    public static JsonObject buildMessage(String role, String content) {
        JsonObject object = new JsonObject();
        object.addProperty("role", role);
        // A null content is stored as an empty string.
        object.addProperty("content", content == null ? "" : content);
        return object;
    }
}
