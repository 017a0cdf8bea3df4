/*
 * Allocates an empty pair of byte arrays for one frame index, stores it in the shared map, and
 * wakes every thread waiting on the shared lock. This is how GifWriteTask learns that the frame is
 * ready.
 */
package com.galderix.kit.ui.toolbox;

import java.util.concurrent.ConcurrentHashMap;

public final class FrameAllocTask implements Runnable {
    public final int width;
    public final int height;
    public final ConcurrentHashMap frames;
    public final int index;
    public final Object lock;

    public FrameAllocTask(int width, int height, ConcurrentHashMap frames, int index, Object lock) {
        this.width = width;
        this.height = height;
        this.frames = frames;
        this.index = index;
        this.lock = lock;
    }

    @Override
    public final void run() {
        byte[] colors = new byte[768];
        // One byte per pixel: a 320 by 240 frame gives 76,800 bytes.
        int pixelCount = this.width * this.height;
        byte[] pixels = new byte[pixelCount];
        this.frames.put(this.index, new ByteArrayPair(colors, pixels));
        Object obj = this.lock;
        // Wake the writer waiting for this frame
        synchronized (obj) {
            obj.notifyAll();
        }
    }
}
