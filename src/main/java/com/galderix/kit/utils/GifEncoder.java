/*
 * Writes one GIF frame per addFrame call to out. The first frame also writes the screen size, a
 * 256-entry palette and an optional loop extension. Every frame writes a delay block, an image
 * descriptor with its own palette, and the pixel indices compressed as variable-length LZW codes
 * through LzwEncoder. width, height, delay, repeat, out and firstFrame are read but never
 * initialized here, so the caller must set them before the first call.
 */
package com.galderix.kit.utils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 逐帧写出 GIF 数据块。
 *
 * <p>首帧先写逻辑屏幕描述符、全局色表与 NETSCAPE2.0 循环扩展；每帧写图形控制扩展、
 * 图像描述符、局部色表与 LZW 压缩的像素数据。</p>
 */
public final class GifEncoder {

    public int width;
    public int height;
    public int delay;
    public int repeat;
    public FileOutputStream out;
    public byte[] colorTable;
    public byte[] indexedPixels;
    public boolean firstFrame;
    public boolean started;

    /**
     * The header, global palette and loop extension are written only while firstFrame is true.
     * firstFrame is cleared at the end, so they go out once until it is set again. width and height fill
     * the size fields and multiply to give the pixel count.
     */
    public final void addFrame(byte[] indexedColors, byte[] indexedPixels) throws IOException {
        this.colorTable = indexedColors;
        this.indexedPixels = indexedPixels;
        if (firstFrame) {
            // 逻辑屏幕描述符与全局色表。
            writeShort(width);
            writeShort(height);
            this.out.write(247);
            this.out.write(0);
            this.out.write(0);
            writePalette();
            // A negative repeat leaves out the loop extension; 0 or more is written as the loop
            // count.
            if (repeat >= 0) {
                // NETSCAPE2.0 应用扩展：循环次数。
                this.out.write(33);
                this.out.write(255);
                this.out.write(11);
                for (int i = 0; i < 11; i++) {
                    this.out.write((byte) "NETSCAPE2.0".charAt(i));
                }
                this.out.write(3);
                this.out.write(1);
                writeShort(repeat);
                this.out.write(0);
            }
        }
        // 图形控制扩展：帧延时。
        this.out.write('!');
        this.out.write(249);
        this.out.write(4);
        this.out.write(0);
        writeShort(delay);
        this.out.write(0);
        this.out.write(0);
        // 图像描述符与局部色表。
        this.out.write(44);
        writeShort(0);
        writeShort(0);
        writeShort(width);
        writeShort(height);
        this.out.write(135);
        writePalette();

        // LZW 压缩的像素数据。
        int width = this.width;
        int height = this.height;
        byte[] framePixels = this.indexedPixels;
        LzwEncoder encoder = new LzwEncoder();
        // 5003 slots exceed the at most 3838 pairs added between resets (codes 258 to 4095), so
        // probing always finds a free slot.
        encoder.hashTable = new int[5003];
        encoder.codeTable = new int[5003];
        encoder.freeEntry = 0;
        encoder.clearFlag = false;
        encoder.curAccum = 0;
        encoder.curBits = 0;
        encoder.bitMasks = new int[]{0, 1, 3, 7, 15, 31, 63, 127, 255, 511, 1023, 2047, 4095, 8191, 16383, 32767, 65535};
        encoder.accumBuffer = new byte[256];
        encoder.pixelData = framePixels;
        // Max(2, 8) is always 8. That gives clear code 256, end code 257, first free code 258, and
        // codes starting at 9 bits with maxCode 511.
        int initCodeSize = Math.max(2, 8);
        OutputStream stream = this.out;
        stream.write(initCodeSize);
        int pixelCount = width * height;
        encoder.remaining = pixelCount;
        encoder.curPixel = 0;
        int initBits = initCodeSize + 1;
        encoder.initBits = initBits;
        encoder.clearFlag = false;
        encoder.codeSize = initBits;
        encoder.maxCode = (1 << initBits) - 1;
        int clearCode = 1 << initCodeSize;
        encoder.clearCode = clearCode;
        encoder.eofCode = clearCode + 1;
        encoder.freeEntry = clearCode + 2;
        encoder.accumCount = 0;
        int ent;
        // The first pixel seeds the current string ent, and the loop then reads from index 1.
        if (pixelCount == 0) {
            ent = -1;
        } else {
            encoder.remaining = pixelCount - 1;
            encoder.curPixel = 1;
            ent = encoder.pixelData[0] & 0xff;
        }
        int hshift = 0;
        // Doubling 5003 gives 10006, 20012 and 40024, then stops at 80048, so hshift and shift are
        // both 4. The hash (c << 4) ^ ent stays below 4096 because c is under 256 and ent under
        // 4096, so it always falls inside the table.
        for (int fcode = 5003; fcode < 65536; fcode *= 2) {
            hshift++;
        }
        int shift = 8 - hshift;
        for (int k = 0; k < 5003; k++) {
            encoder.hashTable[k] = -1;
        }
        encoder.writeCode(stream, encoder.clearCode);
        outer:
        while (true) {
            int remaining = encoder.remaining;
            int c;
            if (remaining == 0) {
                c = -1;
            } else {
                encoder.remaining = remaining - 1;
                int index = encoder.curPixel++;
                c = encoder.pixelData[index] & 0xff;
            }
            if (c == -1) {
                break;
            }
            // fcode packs the pair of pixel and prefix code into one int; since ent is below 4096,
            // the 12-bit shift keeps different pairs distinct.
            int fcode = (c << 12) + ent;
            int i = (c << shift) ^ ent;
            int[] htab = encoder.hashTable;
            int probe = htab[i];
            int[] codetab = encoder.codeTable;
            if (probe == fcode) {
                ent = codetab[i];
                continue;
            }
            if (probe >= 0) {
                // 散列冲突时按固定步长继续探测。
                int disp = 5003 - i;
                // Subtracting 5003 - i and wrapping moves ahead by the starting index each time:
                // from 10 the probes go 20, 30 and so on. Slot 0 would never move, so it steps by
                // 1 instead. Probing stops at the first empty slot (-1), which becomes the insert
                // position.
                if (i == 0) {
                    disp = 1;
                }
                int entry;
                do {
                    i -= disp;
                    if (i < 0) {
                        i += 5003;
                    }
                    entry = htab[i];
                    if (entry == fcode) {
                        ent = codetab[i];
                        continue outer;
                    }
                } while (entry >= 0);
            }
            // On a miss, the prefix code is emitted and the new pair is added while codes stay
            // below 4096. The string then restarts at the current pixel.
            encoder.writeCode(stream, ent);
            int freeEnt = encoder.freeEntry;
            if (freeEnt < 4096) {
                encoder.freeEntry = freeEnt + 1;
                codetab[i] = freeEnt;
                htab[i] = fcode;
            } else {
                // 码表已满：清空散列表并输出清除码。
                for (int k = 0; k < 5003; k++) {
                    encoder.hashTable[k] = -1;
                }
                int clear = encoder.clearCode;
                encoder.freeEntry = clear + 2;
                encoder.clearFlag = true;
                encoder.writeCode(stream, clear);
            }
            ent = c;
        }
        // After the last pixel, the pending string is flushed, followed by the end code and a
        // zero-length block terminator.
        encoder.writeCode(stream, ent);
        encoder.writeCode(stream, encoder.eofCode);
        stream.write(0);
        // Cleared only after the whole frame is written; an IOException part way through leaves it
        // true.
        firstFrame = false;
    }

    /**
     * Pads the colour table with zero bytes to 768 bytes, 256 three-byte entries; a table of 768
     * bytes or more gets no padding.
     */
    public final void writePalette() throws IOException {
        this.out.write(colorTable, 0, colorTable.length);
        int totalColors = 768 - colorTable.length;
        for (int i = 0; i < totalColors; i++) {
            this.out.write(0);
        }
    }

    /**
     * Writes a little-endian 16-bit value, so 300 comes out as 44 then 1; bits above 16 are
     * dropped.
     */
    public final void writeShort(int i) throws IOException {
        int i2 = i & 255;
        this.out.write(i2);
        int i3 = (i >> 8) & 255;
        this.out.write(i3);
    }
}
