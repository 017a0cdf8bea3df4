package com.galderix.kit.utils;

import I7.B3_2;
import I7.s3_2;
import I7.t3_2;
import I7.u3;
import I7.v3_2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.ProtocolException;
import java.nio.ByteBuffer;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/**
 * The two constructors fill the same Object fields with different types. The B3_2 constructor
 * supplies byte scratch arrays for the read and write methods. The no-argument one supplies lists,
 * a main-looper Handler, a map and an HTTP client for connect, send and scheduleTimeout. Each
 * method casts to its own group's types, so calling across groups throws ClassCastException.
 */
public class WebSocketChannel {
    public static WebSocketChannel instance;

    public final Object i16Out;

    public final Object i32Out;

    public final Object i64Out;

    public final Object handler;

    public boolean readLengthLimited;

    public Object i32In;

    public int readLengthRemaining;

    public final Object pendingMessages;

    /**
     * 等待应答的消息
     */
    public final Serializable pendingAckMessages;

    public final Cloneable httpClient;

    /**
     * 当前 WebSocket 连接（二进制协议模式下为传输层）
     */
    public Object webSocketClient;

    /**
     * 待发队列最大长度
     */
    private final long QUEUE_MAX_SIZE = 50;

    public WebSocketChannel(B3_2 transport) {
        this.webSocketClient = transport;
        readLengthLimited = false;
        httpClient = new byte[1];
        i16Out = new byte[2];
        i32Out = new byte[4];
        i64Out = new byte[8];
        pendingMessages = new byte[1];
        handler = new byte[2];
        i32In = new byte[4];
        pendingAckMessages = new byte[8];
    }

    /**
     * Built lazily with the no-argument constructor, so the shared instance serves connect and
     * send, not the binary read and write methods. Synchronized so that concurrent first calls
     * create only one instance.
     */
    public static synchronized WebSocketChannel getInstance() {

        if (instance == null) {
            instance = new WebSocketChannel();
        }
        return instance;
    }

    public byte readByte() throws s3_2 {
        B3_2 transport = (B3_2) this.webSocketClient;
        // 缓冲区数据足够时直接读取，否则从传输层读取
        if (transport.s() >= 1) {
            byte value = transport.p()[transport.r()];
            transport.j(1);
            return value;
        }
        byte[] buffer = (byte[]) this.pendingMessages;
        // Length is checked only on this fallback path. Bytes taken in place from p() are not
        // charged against readLengthRemaining.
        checkReadLength(1);
        ((B3_2) this.webSocketClient).t(1, buffer);
        return buffer[0];
    }

    public int readI32() throws s3_2 {
        B3_2 transport = (B3_2) this.webSocketClient;
        byte[] bytes;
        int offset;
        if (transport.s() >= 4) {
            bytes = transport.p();
            offset = transport.r();
            transport.j(4);
        } else {
            bytes = (byte[]) i32In;
            checkReadLength(4);
            ((B3_2) this.webSocketClient).t(4, bytes);
            offset = 0;
        }
        // Big-endian: bytes 00 00 01 02 give 258. The & 0xff keeps a byte such as 0xFF from
        // sign-extending to -1 and filling the high bits.
        int value = (bytes[offset] & 0xff) << 24 | (bytes[offset + 1] & 0xff) << 16 | (bytes[offset + 2] & 0xff) << 8;
        offset += 3;
        return value | bytes[offset] & 0xff;
    }

    public long readI64() throws s3_2 {
        B3_2 transport = (B3_2) this.webSocketClient;
        byte[] bytes;
        int offset;
        if (transport.s() >= 8) {
            bytes = transport.p();
            offset = transport.r();
            transport.j(8);
        } else {
            bytes = (byte[]) pendingAckMessages;
            checkReadLength(8);
            ((B3_2) this.webSocketClient).t(8, bytes);
            offset = 0;
        }
        // Each byte is widened to long before shifting. An int shift by 56 would use only the low
        // five bits and shift by 24.
        long value = (long) (bytes[offset] & 0xff) << 56 | (long) (bytes[offset + 1] & 0xff) << 48 | (long) (bytes[offset + 2] & 0xff) << 40
                | (long) (bytes[offset + 3] & 0xff) << 32 | (long) (bytes[offset + 4] & 0xff) << 24 | (long) (bytes[offset + 5] & 0xff) << 16
                | (long) (bytes[offset + 6] & 0xff) << 8;
        offset += 7;
        return bytes[offset] & 0xff | value;
    }

    public t3_2 readFieldBegin() throws s3_2 {
        byte type = readByte();
        // 类型为 0 时不读取字段编号
        short id = type == 0 ? (short) 0 : readI16();
        return new t3_2(type, id);
    }

    public u3 readListBegin() throws s3_2 {
        return new u3(readByte(), readI32());
    }

    public v3_2 readMapBegin() throws s3_2 {
        // Order on the wire is byte, byte, then a 4-byte big-endian int.
        return new v3_2(readByte(), readByte(), readI32());
    }

    public String readString() throws s3_2 {
        int size = readI32();
        B3_2 transport = (B3_2) this.webSocketClient;
        if (transport.s() >= size) {
            try {
                String value = new String(transport.p(), transport.r(), size, "UTF-8");
                transport.j(size);
                return value;
            } catch (UnsupportedEncodingException e) {
                throw new s3_2("JVM DOES NOT SUPPORT UTF-8");
            }
        }
        return readStringBody(size);
    }

    public String readStringBody(int size) throws s3_2 {
        try {
            // Checking first makes a negative size fail with s3_2 before any read.
            checkReadLength(size);
            byte[] bytes = readFully(size);
            return new String(bytes, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new s3_2("JVM DOES NOT SUPPORT UTF-8");
        }
    }

    public ByteBuffer readBinary() throws s3_2 {
        int size = readI32();
        checkReadLength(size);
        B3_2 transport = (B3_2) this.webSocketClient;
        if (transport.s() >= size) {
            // ByteBuffer.wrap does not copy, so the result shares p(). Its position is r() and its
            // limit is r() + size, and later writes into that array show through.
            ByteBuffer buffer = ByteBuffer.wrap(transport.p(), transport.r(), size);
            transport.j(size);
            return buffer;
        }
        byte[] bytes = readFully(size);
        return ByteBuffer.wrap(bytes);
    }

    // 分块读取，内存随实际收到的数据增长
    private byte[] readFully(int size) throws s3_2 {
        B3_2 transport = (B3_2) this.webSocketClient;
        // Chunks are at most 8192 bytes, so memory grows with data actually read, not with the
        // declared size. A size of 20000 reads 8192, 8192, then 3616. A size of 0 reads nothing
        // and returns an empty array.
        byte[] chunk = new byte[Math.min(size, 8192)];
        ByteArrayOutputStream out = new ByteArrayOutputStream(chunk.length);
        int read = 0;
        while (read < size) {
            int n = Math.min(chunk.length, size - read);
            transport.t(n, chunk);
            out.write(chunk, 0, n);
            read += n;
        }
        return out.toByteArray();
    }

    public short readI16() throws s3_2 {
        B3_2 transport = (B3_2) this.webSocketClient;
        byte[] bytes;
        int offset;
        if (transport.s() >= 2) {
            bytes = transport.p();
            offset = transport.r();
            transport.j(2);
        } else {
            bytes = (byte[]) this.handler;
            checkReadLength(2);
            ((B3_2) this.webSocketClient).t(2, bytes);
            offset = 0;
        }
        // Bytes 01 02 give 258. Bytes FF FE give -2 after the cast to short.
        int value = (bytes[offset] & 0xff) << 8;
        offset++;
        return (short) (value | bytes[offset] & 0xff);
    }

    public void writeByte(byte value) {
        // Each write method reuses one scratch array, so calls from different threads must not
        // overlap.
        byte[] buffer = (byte[]) httpClient;
        buffer[0] = value;
        ((B3_2) webSocketClient).m(buffer, 0, 1);
    }

    public void writeI32(int value) {
        byte[] buffer = (byte[]) this.i32Out;
        // 258 is written as 00 00 01 02, matching readI32.
        buffer[0] = (byte) (value >> 24 & 0xff);
        buffer[1] = (byte) (value >> 16 & 0xff);
        buffer[2] = (byte) (value >> 8 & 0xff);
        buffer[3] = (byte) (value & 0xff);
        ((B3_2) webSocketClient).m(buffer, 0, 4);
    }

    public void writeI64(long value) {
        byte[] buffer = (byte[]) this.i64Out;
        buffer[0] = (byte) (int) (value >> 56 & 0xffL);
        buffer[1] = (byte) (int) (value >> 48 & 0xffL);
        buffer[2] = (byte) (int) (value >> 40 & 0xffL);
        buffer[3] = (byte) (int) (value >> 32 & 0xffL);
        buffer[4] = (byte) (int) (value >> 24 & 0xffL);
        buffer[5] = (byte) (int) (value >> 16 & 0xffL);
        buffer[6] = (byte) (int) (value >> 8 & 0xffL);
        buffer[7] = (byte) (int) (value & 0xffL);
        ((B3_2) webSocketClient).m(buffer, 0, 8);
    }

    public void writeFieldBegin(t3_2 field) {
        writeByte(field.a);
        writeI16(field.b);
    }

    public void writeString(String value) {
        try {
            try {
                // The prefix is the UTF-8 byte count, not the char count: "中" writes length 3.
                byte[] bytes = value.getBytes("UTF-8");
                writeI32(bytes.length);
                ((B3_2) webSocketClient).m(bytes, 0, bytes.length);
                return;
            } catch (UnsupportedEncodingException e) {
                throw new s3_2("JVM DOES NOT SUPPORT UTF-8");
            }
        } catch (Throwable thrown) {
            // Rethrows the checked s3_2 without declaring it.
            throw sneakyThrow(thrown);
        }
    }

    public void writeBinary(ByteBuffer buffer) {
        // With arrayOffset 0 this is limit minus position: position 2 and limit 10 send 8 bytes.
        // array() throws for buffers that are not array-backed or are read-only.
        int length = buffer.limit() - buffer.position() - buffer.arrayOffset();
        writeI32(length);
        byte[] bytes = buffer.array();
        int position = buffer.position();
        int offset = buffer.arrayOffset() + position;
        ((B3_2) webSocketClient).m(bytes, offset, length);
    }

    public void writeI16(short value) {
        byte[] buffer = (byte[]) this.i16Out;
        buffer[0] = (byte) (value >> 8 & 0xff);
        buffer[1] = (byte) (value & 0xff);
        ((B3_2) webSocketClient).m(buffer, 0, 2);
    }

    public boolean readBool() throws s3_2 {
        // Only 1 is true. 0, 2 or any other byte reads as false.
        return readByte() == 1;
    }

    public u3 readSetBegin() throws s3_2 {
        return new u3(readByte(), readI32());
    }

    /**
     * 校验读取长度；启用长度限制时扣减剩余可读长度
     */
    public void checkReadLength(int length) throws s3_2 {
        // Negative lengths always fail. The counter is decremented before the comparison, so a
        // rejected call still leaves it below zero.
        if (length < 0) {
            throw new s3_2(com.xiaomi.push.service.I0_2.n("Negative length: ", length));
        }
        if (readLengthLimited && (readLengthRemaining -= length) < 0) {
            throw new s3_2(com.xiaomi.push.service.I0_2.n("Message length exceeded: ", length));
        }
    }

    /**
     * Any existing client is closed with 1000, the WebSocket normal-closure code, before the new
     * one is built.
     */
    public void connect(String chatId) {
        // 如果已有连接，先关闭
        O8.f_2 current = (O8.f_2) this.webSocketClient;
        if (current != null) {
            try {
                current.b(1000, "Reconnecting");
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.webSocketClient = null;
        }

        // Replacing "http" turns an https base into wss, then "/chat/" and the id are appended.
        String wsUrl = "https://api.sample.example".replace("http", "ws") + "/chat/" + chatId;
        Log.d("WebSocketManager", "连接地址: " + wsUrl);

        H7.t_2 reb = new H7.t_2(1);
        reb.s(wsUrl); // WebSocket连接地址
        t7.e_2 request = reb.l();

        MultiCallback listener = new MultiCallback(12, this, chatId, false);

        B8.y_2 httpClient = (B8.y_2) this.httpClient;
        Random random = new Random();

        O8.f_2 client = new O8.f_2(E8.d_2.h, request, listener, random, httpClient.y, httpClient.z);
        // A Sec-WebSocket-Extensions header already on the request is refused, since the handshake
        // below sets its own permessage-deflate value.
        if (((B8.q) request.d).a("Sec-WebSocket-Extensions") != null) {
            client.c(new ProtocolException("Request header not permitted: 'Sec-WebSocket-Extensions'"));
        } else {
            B8.x_2 clientBuilder = httpClient.a();
            clientBuilder.e = new C8.a_2(0);
            clientBuilder.e(O8.f_2.w);
            B8.y_2 upgradeClient = new B8.y_2(clientBuilder);
            H7.t_2 upgradeBuilder = request.o();
            // RFC 6455 upgrade headers. Version 13 is the one that RFC defines.
            upgradeBuilder.o("Upgrade", "websocket");
            upgradeBuilder.o("Connection", "Upgrade");
            upgradeBuilder.o("Sec-WebSocket-Key", client.f);
            upgradeBuilder.o("Sec-WebSocket-Version", "13");
            upgradeBuilder.o("Sec-WebSocket-Extensions", "permessage-deflate");
            t7.e_2 upgradeRequest = upgradeBuilder.l();
            (client.g = new F8.j(upgradeClient, upgradeRequest, true)).e(new I7.K0_2(client, upgradeRequest));
        }
        // Stored on both branches, so a client that failed on the header check still replaces the
        // old one.
        this.webSocketClient = client;
    }

    /**
     * Returns true only when the client accepted the message at once. Any message not sent is
     * queued, keeping at most 50 and dropping the oldest first.
     */
    public boolean send(String message) {
        O8.f_2 client = (O8.f_2) this.webSocketClient;
        CopyOnWriteArrayList queue = (CopyOnWriteArrayList) this.pendingMessages;
        if (client != null) {
            boolean sent = client.g(message); // 立即尝试发送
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
        ConcurrentHashMap acks = (ConcurrentHashMap) this.pendingAckMessages;

        // Reusing an id replaces the earlier entry and cancels its pending timeout, so only the
        // latest send for that id can time out.
        MessageDialogInfo old = (MessageDialogInfo) acks.put(clientMsgId, info);
        if (old != null && null != old.callback)
        {
            ((Handler) handler).removeCallbacks(old.callback);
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
        ((Handler) handler).postDelayed(timeoutTask, 10000L);
        return true;
    }

    public WebSocketChannel() {
        i16Out = new CopyOnWriteArrayList<>();
        i32Out = new CopyOnWriteArrayList<>();
        i64Out = new CopyOnWriteArrayList<>();
        handler = new Handler(Looper.getMainLooper());
        readLengthLimited = false;
        i32In = null;
        readLengthRemaining = 0;
        pendingMessages = new CopyOnWriteArrayList<>();
        pendingAckMessages = new ConcurrentHashMap<>();
        B8.x_2 builder = new B8.x_2();
        builder.f(0L, TimeUnit.MILLISECONDS);
        TimeUnit unit2 = TimeUnit.SECONDS;
        builder.c(10L, unit2);
        builder.y = C8.c_2.b("interval", 30L, unit2); // ping 间隔
        this.httpClient = new B8.y_2(builder);
    }

    // 以未声明的方式抛出受检异常
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so the compiler accepts throwing a
        // checked throwable. The method never returns.
        throw (T) thrown;
    }
}
