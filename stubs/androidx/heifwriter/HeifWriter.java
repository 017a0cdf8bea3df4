// Stand-in for androidx.heifwriter's HeifWriter (androidx.heifwriter:heifwriter; the registry here
// serves no version of it). Bitmap input only, as the app uses it: each added bitmap becomes one
// YUV 4:2:0 picture for the platform's HEIC image encoder (else its HEVC encoder), and MediaMuxer
// writes the HEIF file. Where the device has neither encoder, build() throws.
package androidx.heifwriter;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.Image;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.concurrent.TimeoutException;

public final class HeifWriter implements AutoCloseable {
    public static final int INPUT_MODE_BITMAP = 2;

    private final MediaCodec codec;
    private final MediaMuxer muxer;
    private final int width;
    private final int height;
    private int track = -1;
    private int frames;

    public static final class Builder {
        private final String path;
        private final int width;
        private final int height;
        private final int inputMode;
        private int quality = 100;

        /**
         * Unlike androidx's Builder, which throws IllegalArgumentException for a width or height
         * of zero or less, this constructor stores any size unchecked.
         */
        public Builder(String path, int width, int height, int inputMode) {
            this.path = path;
            this.width = width;
            this.height = height;
            this.inputMode = inputMode;
        }

        /**
         * No range check here, whereas the library throws IllegalArgumentException for a quality
         * outside 0 to 100.
         */
        public Builder setQuality(int quality) {
            this.quality = quality;
            return this;
        }

        public HeifWriter build() throws IOException {
            // The library also accepts its buffer and surface input modes; this stub throws for
            // both.
            if (inputMode != INPUT_MODE_BITMAP) throw new IllegalArgumentException("只支持位图输入");
            return new HeifWriter(path, width, height, quality);
        }
    }

    private HeifWriter(String path, int width, int height, int quality) throws IOException {
        this.width = width;
        this.height = height;
        String mime = MediaFormat.MIMETYPE_IMAGE_ANDROID_HEIC;
        String name = findEncoder(mime);
        if (name == null) {
            mime = MediaFormat.MIMETYPE_VIDEO_HEVC;
            name = findEncoder(mime);
        }
        if (name == null) throw new IOException("设备没有 HEIC/HEVC 编码器");
        MediaFormat format = MediaFormat.createVideoFormat(mime, width, height);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible);
        format.setInteger(MediaFormat.KEY_BIT_RATE, Math.max(1, width * height * quality / 20));
        format.setInteger(MediaFormat.KEY_FRAME_RATE, 1);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 0);
        codec = MediaCodec.createByCodecName(name);
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        muxer = new MediaMuxer(path, MediaMuxer.OutputFormat.MUXER_OUTPUT_HEIF);
    }

    public void start() {
        codec.start();
    }

    /** Encodes the bitmap (scaled to the writer's size) as the next picture. */
    public void addBitmap(Bitmap bitmap) throws IOException {
        Bitmap frame = bitmap.getWidth() == width && bitmap.getHeight() == height
                ? bitmap : Bitmap.createScaledBitmap(bitmap, width, height, true);
        int[] argb = new int[width * height];
        frame.getPixels(argb, 0, width, 0, 0, width, height);
        int index = codec.dequeueInputBuffer(1_000_000);
        if (index < 0) throw new IOException("编码器无空闲输入");
        Image image = codec.getInputImage(index);
        int size;
        if (image != null) {
            Image.Plane[] planes = image.getPlanes();
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    int[] yuv = yuv(argb[y * width + x]);
                    put(planes[0], x, y, yuv[0]);
                    if (x % 2 == 0 && y % 2 == 0) {
                        put(planes[1], x / 2, y / 2, yuv[1]);
                        put(planes[2], x / 2, y / 2, yuv[2]);
                    }
                }
            }
            size = width * height * 3 / 2;
        } else {
            // Planar I420: all Y, then U and V at half resolution.
            ByteBuffer buffer = codec.getInputBuffer(index);
            int chroma = ((width + 1) / 2) * ((height + 1) / 2);
            byte[] out = new byte[width * height + 2 * chroma];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    int[] yuv = yuv(argb[y * width + x]);
                    out[y * width + x] = (byte) yuv[0];
                    if (x % 2 == 0 && y % 2 == 0) {
                        int c = (y / 2) * ((width + 1) / 2) + x / 2;
                        out[width * height + c] = (byte) yuv[1];
                        out[width * height + chroma + c] = (byte) yuv[2];
                    }
                }
            }
            buffer.clear();
            buffer.put(out);
            size = out.length;
        }
        codec.queueInputBuffer(index, 0, size, frames++ * 1_000_000L, 0);
        drain(false, 0);
    }

    /** Ends the input, writes the remaining pictures and closes the file's structure. */
    public void stop(long timeoutMs) throws Exception {
        int index = codec.dequeueInputBuffer(timeoutMs * 1000);
        if (index < 0) throw new TimeoutException("编码超时");
        codec.queueInputBuffer(index, 0, 0, frames * 1_000_000L, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
        drain(true, System.currentTimeMillis() + timeoutMs);
        if (track < 0) throw new IOException("编码器没有输出");
        muxer.stop();
    }

    @Override
    public void close() {
        codec.release();
        muxer.release();
    }

    private void drain(boolean toEnd, long deadlineMs) throws IOException {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        while (true) {
            int index = codec.dequeueOutputBuffer(info, 10_000);
            if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                addTrack();
            } else if (index >= 0) {
                if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) == 0 && info.size > 0) {
                    addTrack();
                    muxer.writeSampleData(track, codec.getOutputBuffer(index), info);
                }
                codec.releaseOutputBuffer(index, false);
                if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) return;
            } else if (!toEnd) {
                return;
            } else if (System.currentTimeMillis() > deadlineMs) {
                throw new IOException("编码超时");
            }
        }
    }

    private void addTrack() {
        if (track >= 0) return;
        MediaFormat format = codec.getOutputFormat();
        format.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_IMAGE_ANDROID_HEIC);
        track = muxer.addTrack(format);
        muxer.start();
    }

    private static String findEncoder(String mime) {
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
            if (!info.isEncoder()) continue;
            for (String type : info.getSupportedTypes()) {
                if (type.equalsIgnoreCase(mime)) return info.getName();
            }
        }
        return null;
    }

    private static int[] yuv(int c) {
        int r = Color.red(c), g = Color.green(c), b = Color.blue(c);
        return new int[] {
                ((66 * r + 129 * g + 25 * b + 128) >> 8) + 16,
                ((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128,
                ((112 * r - 94 * g - 18 * b + 128) >> 8) + 128};
    }

    private static void put(Image.Plane plane, int x, int y, int value) {
        plane.getBuffer().put(y * plane.getRowStride() + x * plane.getPixelStride(), (byte) value);
    }
}
