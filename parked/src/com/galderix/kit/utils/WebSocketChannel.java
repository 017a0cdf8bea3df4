// Moved out of src/main/java/com/galderix/kit/utils/WebSocketChannel.java (first commit): blocks that were SDK or library internals (branches
// of a merged class that only those internals reach, or inlined library code that the class now
// calls on the served library or a stand-in). Out of the build; they stand here as they were.
// --- first-commit lines 2-7

import I7.B3_2;
import I7.s3_2;
import I7.t3_2;
import I7.u3;
import I7.v3_2;
// --- first-commit lines 14-19
import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.ProtocolException;
import java.nio.ByteBuffer;
import java.util.Random;
// --- first-commit lines 66-78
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

// --- first-commit lines 92-340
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
            checkReadLength(size);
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
        // This is limit minus position: position 2 and limit 10 send 8 bytes.
        // array() throws for buffers that are not array-backed or are read-only.
        int length = buffer.limit() - buffer.position();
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

// --- first-commit lines 390-392
        // Stored on both branches, so a client that failed on the header check still replaces the
        // old one.
        this.webSocketClient = client;
