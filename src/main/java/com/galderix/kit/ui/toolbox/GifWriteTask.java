/*
 * Writes a GIF to an open stream from frames that other threads place in a shared map keyed by
 * frame index. It writes the header, waits on the shared lock for each frame that is missing,
 * passes each frame to GifEncoder.addFrame, publishes progress in recorder.processedFrames, and
 * ends with the trailer. Writing continues while recorder.cancelled is true and stops once
 * frameCount frames are done or the flag clears.
 */
package com.galderix.kit.ui.toolbox;

import android.util.Log;

import com.galderix.kit.utils.GifEncoder;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;

public final class GifWriteTask implements Runnable {
    public final ToolboxScreenJ recorder;
    public final int width;
    public final int height;
    public final int delay;
    public final FileOutputStream output;
    public final int frameCount;
    public final ConcurrentHashMap frames;
    public final Object lock;

    public GifWriteTask(ToolboxScreenJ recorder, int width, int height, int delay, FileOutputStream output, int frameCount, ConcurrentHashMap frames, Object lock) {
        this.recorder = recorder;
        this.width = width;
        this.height = height;
        this.delay = delay;
        this.output = output;
        this.frameCount = frameCount;
        this.frames = frames;
        this.lock = lock;
    }

    @Override
    public final void run() {
        ToolboxScreenJ recorder = this.recorder;
        int width = this.width;
        int height = this.height;
        int delay = this.delay;
        FileOutputStream output = this.output;
        int frameCount = this.frameCount;
        ConcurrentHashMap frames = this.frames;
        Object lock = this.lock;
        try {
            GifEncoder encoder = new GifEncoder();
            encoder.delay = 0;
            encoder.repeat = -1;
            encoder.started = false;
            encoder.firstFrame = true;
            encoder.width = width;
            encoder.height = height;
            // A width or height below 1 falls back to 320 or 240 respectively.
            if (width < 1) {
                encoder.width = 320;
            }
            if (height < 1) {
                encoder.height = 240;
            }
            // GIF frame delays are counted in hundredths of a second, so the delay is divided by
            // 10: 100 becomes 10, and anything under 10 becomes 0.
            encoder.delay = delay / 10;
            encoder.repeat = 0;
            encoder.out = output;
            boolean headerWritten = false;
            try {
                for (int i = 0; i < 6; i++) {
                    encoder.out.write((byte) "GIF89a".charAt(i));
                }
                headerWritten = true;
            } catch (IOException ignored) {
            }
            // If writing any header byte fails, started stays false. Frames are still taken from
            // the map and counted, but nothing more is written to the stream, the trailer
            // included.
            encoder.started = headerWritten;
            int index = 0;
            int written = 0;
            // Frames are produced by other threads; wait for each one in order
            while (recorder.cancelled && index < frameCount) {
                // remove rather than get drops each frame from the map once it is taken, so the
                // map no longer holds frames that have been written.
                ByteArrayPair frame = (ByteArrayPair) frames.remove(Integer.valueOf(index));
                if (frame == null) {
                    synchronized (lock) {
                        // The second lookup under the lock closes the gap in which a frame could
                        // be stored and notified between the first lookup and the wait.
                        // FrameAllocTask notifies while holding the same lock, so its notify
                        // cannot land before this wait starts.
                        frame = (ByteArrayPair) frames.remove(Integer.valueOf(index));
                        if (frame == null) {
                            try {
                                // The wait is bounded so recorder.cancelled is rechecked every 200
                                // ms. An interrupt is swallowed and the loop simply retries.
                                lock.wait(200L);
                            } catch (InterruptedException ignored) {
                            }
                            continue;
                        }
                    }
                }
                byte[] first = frame.first;
                byte[] second = frame.second;
                if (encoder.started) {
                    try {
                        encoder.addFrame(first, second);
                    } catch (IOException ignored) {
                    }
                }
                // The index advances even when addFrame throws, so a failing frame is skipped
                // rather than retried.
                index++;
                written++;
                recorder.processedFrames = written;
            }
            // The trailer is also written when the loop ends early because cancelled went false.
            if (encoder.started) {
                encoder.started = false;
                try {
                    // GIF trailer
                    encoder.out.write(59);
                    encoder.out.flush();
                } catch (IOException ignored) {
                }
                encoder.out = null;
                encoder.colorTable = null;
                encoder.indexedPixels = null;
                encoder.firstFrame = true;
            }
        } catch (Throwable e) {
            Log.e("VideoToGifDialog", "write error", e);
        }
    }
}
