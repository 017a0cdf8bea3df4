/*
 * Quantizes one bitmap on a worker thread and publishes the result to a collector. run passes
 * source, the target size and index to ToolboxScreenJ.quantizeBitmap. It stores the returned pair
 * in the shared resultMap under frameIndex, then wakes every thread waiting on the shared lock so
 * that thread can check the map again.
 */
package com.galderix.kit.ui.toolbox;

import android.graphics.Bitmap;

import java.util.concurrent.ConcurrentHashMap;

public final class BitmapJob implements Runnable {
    public final Bitmap source;
    public final int targetWidth;
    public final int targetHeight;
    public final int index;
    public final ConcurrentHashMap resultMap;
    public final int frameIndex;
    public final Object lock;
    public final boolean recycleSource;
    public final boolean recycleTarget;
    public final Bitmap target;

    public BitmapJob(Bitmap source, int width, int height, int index, ConcurrentHashMap resultMap,
                     int frameIndex, Object lock, boolean recycleSource, boolean recycleTarget, Bitmap target) {
        this.source = source;
        this.targetWidth = width;
        this.targetHeight = height;
        this.index = index;
        this.resultMap = resultMap;
        this.frameIndex = frameIndex;
        this.lock = lock;
        this.recycleSource = recycleSource;
        this.recycleTarget = recycleTarget;
        this.target = target;
    }

    @Override
    public final void run() {
        try {
            ByteArrayPair pair = ToolboxScreenJ.quantizeBitmap(source, targetWidth, targetHeight, index);
            // The result is keyed by frameIndex, so jobs that finish in any order still fill their
            // own frame slot.
            resultMap.put(frameIndex, pair);
            // Wake up the thread waiting for finished frames
            synchronized (lock) {
                lock.notifyAll();
            }
        } finally {
            // The finally block runs even when quantizing throws, and in that case no entry is
            // written and nobody is notified. The isRecycled checks keep a bitmap that was already
            // released from being recycled twice.
            if (recycleSource && !source.isRecycled()) {
                source.recycle();
            }
            if (recycleTarget && !target.isRecycled()) {
                target.recycle();
            }
        }
    }
}
