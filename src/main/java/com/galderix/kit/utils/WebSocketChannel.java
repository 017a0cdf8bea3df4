package com.galderix.kit.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;

/**
 * The chat socket: one WebSocket to the chat server with a 30 s ping, reconnect scheduling (by
 * {@link MultiCallback} mode 12), a send queue of at most 50 messages that is flushed once the
 * socket opens, and per-message ack timeouts by clientMsgId.
 */
public class WebSocketChannel {
    public static WebSocketChannel instance;

    /** GlobalMessageListener instances: every incoming text frame goes to them. */
    public final CopyOnWriteArrayList shortBuf;

    /** SessionRef instances, told when the socket opens, closes or fails. */
    public final CopyOnWriteArrayList intBuf;

    /** System-message listeners (SessionHolder). */
    public final CopyOnWriteArrayList longBuf;

    public final Handler handler;

    /** A reconnect is scheduled (see MultiCallback.onFailure). */
    public boolean limitEnabled;

    /** The scheduled reconnect task. */
    public Object scratchBuf;

    /** Consecutive reconnect attempts. */
    public int remainingLimit;

    public final CopyOnWriteArrayList pendingQueue;

    /**
     * 等待应答的消息
     */
    public final ConcurrentHashMap sessions;

    public final OkHttpClient httpClient;

    /**
     * 当前 WebSocket 连接
     */
    public WebSocket channel;

    /**
     * 待发队列最大长度
     */
    private final long QUEUE_MAX_SIZE = 50;

    /**
     * Built lazily with the no-argument constructor,, shared by connect and send. Synchronized so that concurrent first calls
     * create only one instance.
     */
    public static synchronized WebSocketChannel getInstance() {

        if (instance == null) {
            instance = new WebSocketChannel();
        }
        return instance;
    }

    /**
     * Any existing client is closed with 1000, the WebSocket normal-closure code, before the new
     * one is built.
     */
    public void connect(String chatId) {
        // 如果已有连接，先关闭
        WebSocket current = this.channel;
        if (current != null) {
            try {
                current.close(1000, "Reconnecting");
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.channel = null;
        }

        // Replacing "http" turns an https base into wss, then "/chat/" and the id are appended.
        String wsUrl = "https://api.sample.example".replace("http", "ws") + "/chat/" + chatId;
        Log.d("WebSocketManager", "连接地址: " + wsUrl);

        Request request = new Request.Builder().url(wsUrl).build(); // WebSocket连接地址
        MultiCallback listener = new MultiCallback(12, this, chatId, false);
        this.channel = this.httpClient.newWebSocket(request, listener);
    }

    /** Sends the queued messages, oldest first, once the socket is open. */
    public void flushPending() {
        WebSocket client = this.channel;
        CopyOnWriteArrayList queue = this.pendingQueue;
        while (client != null && !queue.isEmpty()) {
            String message = (String) queue.remove(0);
            if (!client.send(message)) {
                queue.add(0, message);
                return;
            }
        }
    }

    /** The server confirmed the message with this clientMsgId: its timeout is cancelled. */
    public void acknowledge(String clientMsgId) {
        if (clientMsgId == null) return;
        MessageDialogInfo info = (MessageDialogInfo) (this.sessions).remove(clientMsgId);
        if (info != null && info.callback != null) {
            handler.removeCallbacks(info.callback);
        }
    }

    /**
     * Returns true only when the client accepted the message at once. Any message not sent is
     * queued, keeping at most 50 and dropping the oldest first.
     */
    public boolean send(String message) {
        WebSocket client = this.channel;
        CopyOnWriteArrayList queue = this.pendingQueue;
        if (client != null) {
            boolean sent = client.send(message); // 立即尝试发送
            if (!sent) {
                // 发送失败，加入待发消息队列
                while (queue.size() >= QUEUE_MAX_SIZE) {
                    queue.remove(0); // 超过最大数量则移除最早的
                }
                queue.add(message);
            }
            return sent;
        }

        Log.w("WebSocketManager", "WebSocket未连接，消息进入待发队列，重连后自动补发");
        // 队列满时移除最早的消息
        while (queue.size() >= QUEUE_MAX_SIZE) {
            queue.remove(0);
        }
        queue.add(message);
        return false;
    }

    public boolean scheduleTimeout(Context context, String text, String clientMsgId) {
        // Without an id the message is sent with no timeout tracking.
        if (clientMsgId == null || clientMsgId.isEmpty()) {
            return send(text);
        }

        MessageDialogInfo info = new MessageDialogInfo(context.getApplicationContext(), text, clientMsgId);
        ConcurrentHashMap acks = this.sessions;

        // Reusing an id replaces the earlier entry and cancels its pending timeout, so only the
        // latest send for that id can time out.
        MessageDialogInfo old = (MessageDialogInfo) acks.put(clientMsgId, info);
        if (old != null && null != old.callback)
        {
            handler.removeCallbacks(old.callback);
        }

        // 立即发送，发不出去则不续命
        if (!send(text)) {
            // Two-argument remove drops only this entry, leaving any newer one a concurrent call
            // put under the same id.
            acks.remove(clientMsgId, info);
            return false;
        }

        // 10 秒后执行超时任务
        BackgroundTaskRunnable timeoutTask = info.callback = new BackgroundTaskRunnable(this, info, 9);
        handler.postDelayed(timeoutTask, 10000L);
        return true;
    }

    public WebSocketChannel() {
        shortBuf = new CopyOnWriteArrayList<>();
        intBuf = new CopyOnWriteArrayList<>();
        longBuf = new CopyOnWriteArrayList<>();
        handler = new Handler(Looper.getMainLooper());
        limitEnabled = false;
        scratchBuf = null;
        remainingLimit = 0;
        pendingQueue = new CopyOnWriteArrayList<>();
        sessions = new ConcurrentHashMap<>();
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.readTimeout(0L, TimeUnit.MILLISECONDS);
        TimeUnit unit2 = TimeUnit.SECONDS;
        builder.connectTimeout(10L, unit2);
        builder.pingInterval(30L, unit2); // ping 间隔
        builder.addInterceptor(server.BackendRoute.INSTANCE);
        this.httpClient = builder.build();
    }
}
