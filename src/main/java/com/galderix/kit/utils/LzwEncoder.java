/*
 * Packs variable-width LZW codes into a byte stream cut into sub-blocks of at most 254 bytes, each
 * written after its length byte. All state lives in public fields that the caller sets up before
 * the first writeCode, including bitMasks, accumBuffer, codeSize, initBits, maxCode, eofCode,
 * freeEntry and clearFlag. Each call appends a code to the bit accumulator, flushes whole bytes,
 * widens the code size once freeEntry passes maxCode, and on the end code flushes everything left.
 */
package com.galderix.kit.utils;

import java.io.IOException;
import java.io.OutputStream;

public final class LzwEncoder {

    public byte[] accumBuffer;
    public int[] bitMasks;
    public int eofCode;
    public int[] codeTable;
    public int[] hashTable;
    public byte[] pixelData;
    public int codeSize;
    public int curAccum;
    public int maxCode;
    public int clearCode;
    // 第一个空余索引
    public int freeEntry;
    public int curBits;
    public boolean clearFlag;
    public int accumCount;
    public int remaining;
    public int curPixel;
    public int initBits;

    public final void writeCode(final OutputStream os, final int code)
            throws IOException {
        // 只保留累加器中尚未输出的低 curBits 位
        this.curAccum &= this.bitMasks[this.curBits];
        if (this.curBits > 0) {
            // Example: with 3 bits pending and codeSize 9, the code is shifted left by 3 and
            // curBits becomes 12. One byte is flushed and 4 bits stay pending.
            this.curAccum |= code << this.curBits;
        } else {
            this.curAccum = code;
        }
        this.curBits += this.codeSize;
        // 每满 8 位输出一个字节，满 254 字节写出一个数据块
        while (this.curBits >= 8) {
            final byte out = (byte) (this.curAccum & 0xFF);
            this.accumBuffer[this.accumCount++] = out;
            if (this.accumCount >= 254 && this.accumCount > 0) {
                os.write(this.accumCount);
                os.write(this.accumBuffer, 0, this.accumCount);
                this.accumCount = 0;
            }
            // 丢弃已输出的低 8 位
            this.curAccum >>= 8;
            this.curBits -= 8;
        }
        // 编码表将满时增加编码位数，清除后恢复初始位数
        if (this.freeEntry > this.maxCode || this.clearFlag) {
            // clearFlag is checked first, so a clear resets the size to initBits even when
            // freeEntry is also above maxCode.
            if (this.clearFlag) {
                // codeSize = 初始
                this.maxCode = (1 << (this.codeSize = this.initBits)) - 1;
                this.clearFlag = false;
            } else {
                ++this.codeSize;
                // maxCode 4096 12位
                if (this.codeSize == 12) {
                    this.maxCode = 4096;
                } else {
                    this.maxCode = (1 << this.codeSize) - 1;
                }
            }
        }
        // 结束码：输出剩余的位并写出最后的数据块
        if (code == this.eofCode) {
            // Remaining bits, even fewer than 8, go out as a whole byte. Any partly filled block
            // is then written, so nothing stays buffered.
            while (this.curBits > 0) {
                final byte out = (byte) (this.curAccum & 0xFF);
                this.accumBuffer[this.accumCount++] = out;
                if (this.accumCount >= 254 && this.accumCount > 0) {
                    os.write(this.accumCount);
                    os.write(this.accumBuffer, 0, this.accumCount);
                    this.accumCount = 0;
                }
                this.curAccum >>= 8;
                this.curBits -= 8;
            }
            if (this.accumCount > 0) {
                os.write(this.accumCount);
                os.write(this.accumBuffer, 0, this.accumCount);
                this.accumCount = 0;
            }
        }
    }

}
