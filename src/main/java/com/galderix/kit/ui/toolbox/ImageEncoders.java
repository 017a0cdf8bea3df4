/*
 * Writes a Bitmap into a byte array by hand, into a little-endian ByteBuffer sized exactly up
 * front, so the returned array has no unused bytes. BMP and TIFF keep 8 bits each of red, green
 * and blue and drop alpha; ICO wraps a PNG made by Bitmap.compress. The three methods share no
 * state and can be called in any order.
 */
package com.galderix.kit.ui.toolbox;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** 平台 Bitmap.compress 不支持的格式：24 位 BMP、无压缩 RGB TIFF、内嵌 PNG 的 ICO。 */
final class ImageEncoders {

    private ImageEncoders() {
    }

    /** Bottom-up 24-bit BMP, rows padded to 4 bytes. */
    static byte[] toBmp(Bitmap bmp) {
        int w = bmp.getWidth();
        int h = bmp.getHeight();
        // Each BMP row is rounded up to a multiple of 4 bytes: a width of 5 gives 15 bytes, (15 +
        // 3) & ~3 = 18, so 3 padding bytes follow each row.
        int rowSize = (w * 3 + 3) & ~3;
        int imageSize = rowSize * h;
        // 54 is the 14-byte file header plus the 40-byte info header; the pixel rows start right
        // after them.
        ByteBuffer buf = ByteBuffer.allocate(54 + imageSize).order(ByteOrder.LITTLE_ENDIAN);
        // File header: signature, total file size, a reserved zero, then the offset of the pixel
        // data.
        buf.put((byte) 'B').put((byte) 'M').putInt(54 + imageSize).putInt(0).putInt(54);
        // Info header: its own size, width, a positive height (which makes the rows bottom-up),
        // one plane, 24 bits per pixel, no compression, the image size, the two resolution fields
        // and zero palette counts.
        buf.putInt(40).putInt(w).putInt(h).putShort((short) 1).putShort((short) 24).putInt(0)
                .putInt(imageSize).putInt(2835).putInt(2835).putInt(0).putInt(0);
        int[] row = new int[w];
        // The bottom row is written first to match the positive height in the header.
        for (int y = h - 1; y >= 0; y--) {
            bmp.getPixels(row, 0, w, 0, y, w, 1);
            for (int x = 0; x < w; x++) {
                int c = row[x];
                // The ARGB int is written low byte first, giving blue, green, red as BMP expects;
                // the alpha byte is never written.
                buf.put((byte) c).put((byte) (c >> 8)).put((byte) (c >> 16));
            }
            for (int p = w * 3; p < rowSize; p++) buf.put((byte) 0);
        }
        return buf.array();
    }

    /** Baseline uncompressed RGB TIFF, one strip, little-endian. */
    static byte[] toTiff(Bitmap bmp) {
        int w = bmp.getWidth();
        int h = bmp.getHeight();
        int dataSize = w * h * 3;
        int entries = 10;
        // The IFD has to start on an even offset, so odd pixel data gets one pad byte: a 1×1 image
        // has 3 data bytes and its IFD starts at 8 + 3 + 1 = 12.
        int ifdOffset = 8 + dataSize + (dataSize & 1);
        // The IFD is a 2-byte count, 12 bytes per entry and a 4-byte next-IFD offset; the three
        // BitsPerSample shorts (6 bytes) do not fit in an entry's value field, so they go right
        // after it, which is why the buffer ends at bpsOffset + 6.
        int bpsOffset = ifdOffset + 2 + entries * 12 + 4;
        ByteBuffer buf = ByteBuffer.allocate(bpsOffset + 6).order(ByteOrder.LITTLE_ENDIAN);
        buf.put((byte) 'I').put((byte) 'I').putShort((short) 42).putInt(ifdOffset);
        int[] row = new int[w];
        for (int y = 0; y < h; y++) {
            bmp.getPixels(row, 0, w, 0, y, w, 1);
            for (int x = 0; x < w; x++) {
                int c = row[x];
                // TIFF keeps red, green, blue order, the reverse of the BMP writer.
                buf.put((byte) (c >> 16)).put((byte) (c >> 8)).put((byte) c);
            }
        }
        if ((dataSize & 1) != 0) buf.put((byte) 0);
        buf.putShort((short) entries);
        tiffEntry(buf, 256, 4, 1, w);             // ImageWidth
        tiffEntry(buf, 257, 4, 1, h);             // ImageLength
        tiffEntry(buf, 258, 3, 3, bpsOffset);     // BitsPerSample 8,8,8
        tiffEntry(buf, 259, 3, 1, 1);             // Compression: none
        tiffEntry(buf, 262, 3, 1, 2);             // Photometric: RGB
        // The single strip starts at byte 8, right after the header.
        tiffEntry(buf, 273, 4, 1, 8);             // StripOffsets
        tiffEntry(buf, 277, 3, 1, 3);             // SamplesPerPixel
        tiffEntry(buf, 278, 4, 1, h);             // RowsPerStrip
        tiffEntry(buf, 279, 4, 1, dataSize);      // StripByteCounts
        tiffEntry(buf, 284, 3, 1, 1);             // PlanarConfiguration: chunky
        // A next-IFD offset of 0 marks this as the last IFD.
        buf.putInt(0);
        buf.putShort((short) 8).putShort((short) 8).putShort((short) 8);
        return buf.array();
    }

    private static void tiffEntry(ByteBuffer buf, int tag, int type, int count, int value) {
        buf.putShort((short) tag).putShort((short) type).putInt(count);
        // A single SHORT sits in the first two bytes of the 4-byte value field with zero padding;
        // every other value, including the BitsPerSample offset (type 3, count 3), is written as a
        // 4-byte int.
        if (type == 3 && count == 1) {
            buf.putShort((short) value).putShort((short) 0);
        } else {
            buf.putInt(value);
        }
    }

    /** ICO holding one PNG image; sizes over 256 are scaled down to 256. */
    static byte[] toIco(Bitmap bmp) {
        Bitmap icon = bmp;
        if (bmp.getWidth() > 256 || bmp.getHeight() > 256) {
            // The longer side becomes 256 and the aspect ratio is kept: 512×300 gives a scale of
            // 0.5 and a 256×150 icon; Math.max keeps a very thin side at 1 pixel, so 1000×2 gives
            // 256×1.
            float scale = 256f / Math.max(bmp.getWidth(), bmp.getHeight());
            icon = Bitmap.createScaledBitmap(bmp, Math.max(1, Math.round(bmp.getWidth() * scale)),
                    Math.max(1, Math.round(bmp.getHeight() * scale)), true);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        icon.compress(Bitmap.CompressFormat.PNG, 100, png);
        byte[] data = png.toByteArray();
        // 22 is the 6-byte icon directory plus one 16-byte entry; the PNG data starts at that
        // offset.
        ByteBuffer buf = ByteBuffer.allocate(22 + data.length).order(ByteOrder.LITTLE_ENDIAN);
        buf.putShort((short) 0).putShort((short) 1).putShort((short) 1);
        // The width and height bytes cannot hold 256, so 0 is written for 256; then no palette, a
        // reserved byte, one plane, 32 bits per pixel, the PNG size and its offset.
        buf.put((byte) (icon.getWidth() >= 256 ? 0 : icon.getWidth()))
                .put((byte) (icon.getHeight() >= 256 ? 0 : icon.getHeight()))
                .put((byte) 0).put((byte) 0).putShort((short) 1).putShort((short) 32)
                .putInt(data.length).putInt(22);
        buf.put(data);
        // Only the scaled copy is recycled; the caller's bitmap is left usable.
        if (icon != bmp) icon.recycle();
        return buf.array();
    }
}
