// Backend stand-in (stubs/server): the small files it makes itself — solid-colour PNG images (CDN
// wallpapers, icons, covers), PCM WAV tones (sleep sounds) and the captcha PNG with the digits
// drawn from a tiny built-in font. No image or sound library is needed.
package server;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

final class Media {
    private Media() {
    }

    /** An RGB PNG; pixel(x, y) gives 0xRRGGBB. */
    interface Pixels {
        int at(int x, int y);
    }

    static byte[] png(int w, int h, Pixels pixels) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            for (int y = 0; y < h; y++) {
                raw.write(0);
                for (int x = 0; x < w; x++) {
                    int c = pixels.at(x, y);
                    raw.write((c >> 16) & 0xff);
                    raw.write((c >> 8) & 0xff);
                    raw.write(c & 0xff);
                }
            }
            Deflater deflater = new Deflater();
            deflater.setInput(raw.toByteArray());
            deflater.finish();
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            while (!deflater.finished()) z.write(buf, 0, deflater.deflate(buf));
            deflater.end();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(ihdr);
            d.writeInt(w);
            d.writeInt(h);
            d.write(new byte[]{8, 2, 0, 0, 0});
            chunk(out, "IHDR", ihdr.toByteArray());
            chunk(out, "IDAT", z.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        d.writeInt(data.length);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        d.write(t);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }

    /** A readable colour picked from the name, so each file keeps its own colour. */
    static int colourFor(String name) {
        int hue = Math.abs(name.hashCode()) % 360;
        float s = 0.45f, v = 0.85f;
        float c = v * s, x = c * (1 - Math.abs((hue / 60f) % 2 - 1)), m = v - c;
        float r, g, b;
        if (hue < 60) { r = c; g = x; b = 0; } else if (hue < 120) { r = x; g = c; b = 0; }
        else if (hue < 180) { r = 0; g = c; b = x; } else if (hue < 240) { r = 0; g = x; b = c; }
        else if (hue < 300) { r = x; g = 0; b = c; } else { r = c; g = 0; b = x; }
        return ((int) ((r + m) * 255) << 16) | ((int) ((g + m) * 255) << 8) | (int) ((b + m) * 255);
    }

    /** A solid image for a CDN path: wallpapers tall, everything else square. */
    static byte[] imageFor(String path) {
        int colour = colourFor(path);
        boolean tall = path.contains("wallpaper");
        return png(tall ? 90 : 64, tall ? 160 : 64, (x, y) -> colour);
    }

    /** A 16-bit mono PCM WAV: a soft tone whose pitch comes from the name, fading in and out. */
    static byte[] wavFor(String name, int seconds) {
        int rate = 8000, n = rate * seconds;
        double freq = 180 + Math.abs(name.hashCode()) % 320;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            DataOutputStream d = new DataOutputStream(out);
            d.writeBytes("RIFF");
            d.writeInt(Integer.reverseBytes(36 + n * 2));
            d.writeBytes("WAVEfmt ");
            d.writeInt(Integer.reverseBytes(16));
            d.writeShort(Short.reverseBytes((short) 1));
            d.writeShort(Short.reverseBytes((short) 1));
            d.writeInt(Integer.reverseBytes(rate));
            d.writeInt(Integer.reverseBytes(rate * 2));
            d.writeShort(Short.reverseBytes((short) 2));
            d.writeShort(Short.reverseBytes((short) 16));
            d.writeBytes("data");
            d.writeInt(Integer.reverseBytes(n * 2));
            for (int i = 0; i < n; i++) {
                double env = Math.min(1.0, Math.min(i, n - i) / (rate * 0.5));
                short v = (short) (Math.sin(2 * Math.PI * freq * i / rate) * 6000 * env);
                d.writeShort(Short.reverseBytes(v));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    // 3x5 digit glyphs, one row per string, '#' on
    private static final String[] DIGITS = {
            "###|#.#|#.#|#.#|###", ".#.|##.|.#.|.#.|###", "###|..#|###|#..|###", "###|..#|###|..#|###",
            "#.#|#.#|###|..#|..#", "###|#..|###|..#|###", "###|#..|###|#.#|###", "###|..#|.#.|.#.|.#.",
            "###|#.#|###|#.#|###", "###|#.#|###|..#|###"};

    /** The captcha image: the code's digits in dark blocks on a light background with a few dots. */
    static byte[] captcha(String code) {
        final int scale = 6, pad = 8, gap = 4;
        final int w = pad * 2 + code.length() * (3 * scale + gap), h = pad * 2 + 5 * scale;
        return png(w, h, (x, y) -> {
            int cx = x - pad, cy = y - pad;
            if (cy >= 0 && cy < 5 * scale && cx >= 0) {
                int cell = 3 * scale + gap, idx = cx / cell, off = cx % cell;
                if (idx < code.length() && off < 3 * scale) {
                    String glyph = DIGITS[code.charAt(idx) - '0'].split("\\|")[cy / scale];
                    if (glyph.charAt(off / scale) == '#') return 0x1f3a60;
                }
            }
            return ((x * 7 + y * 13) % 29 == 0) ? 0x9aa7b8 : 0xeef2f7;
        });
    }
}
