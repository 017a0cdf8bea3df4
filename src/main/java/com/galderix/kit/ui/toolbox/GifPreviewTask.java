/*
 * Builds an animated GIF preview of the video at owner.selectedUri in a cache file, reading one
 * frame every 1000 / fps ms up to durationMillis. Each frame is submitted as a job to a pool of 2
 * to 8 workers, and each job gets framePixels, its frame index and the sync lock. A separate
 * GifWriteTask thread writes to the output stream with the same map and lock. After the workers
 * stop and the writer is joined, the file is accepted only if it is non-empty and the owner's
 * processedFrames is positive. The outcome is then posted to the main thread as a
 * GenerateFinishTask.
 */
package com.galderix.kit.ui.toolbox;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class GifPreviewTask implements Runnable {
    public GifPreviewTask(ToolboxScreenJ owner, int fps, long durationMillis, int outputW, int outputH, int quality) {
        this.owner = owner;
        this.fps = fps;
        this.durationMillis = durationMillis;
        this.outputW = outputW;
        this.outputH = outputH;
        this.quality = quality;
    }

    public final int fps;

    public final int outputH;

    public final int outputW;

    public final ToolboxScreenJ owner;

    public final int quality;

    public final long durationMillis;

    @Override
    public final void run() {
        Bitmap frame;
        ToolboxScreenJ context = this.owner;
        int fps = this.fps;
        long durationMillis = this.durationMillis;
        int outputW = this.outputW;
        int outputH = this.outputH;
        int quality = this.quality;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        // The previous preview file is deleted and compressedFile cleared before a new run, so a
        // failed run leaves compressedFile null.
        if (context.compressedFile != null) {
            try {
                context.compressedFile.delete();
            }
            catch (Exception exception2) {
                // Empty catch block
            }
        }
        context.compressedFile = null;
        File cacheDir = new File(context.getContext().getCacheDir(), "gif_preview");
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        File outputFile = new File(cacheDir, "preview_" + System.currentTimeMillis() + ".gif");
        ConcurrentHashMap framePixels = new ConcurrentHashMap<>();
        Object sync = new Object();
        // Frame interval in ms, so fps 10 gives 100. fps must be positive; 0 throws
        // ArithmeticException here, outside the try block, and nothing is posted back.
        int delayCentiseconds = 1000 / fps;
        long step = delayCentiseconds;
        // Ceiling division, so 2550 ms at 100 ms per frame gives 26 frames and a partial last
        // interval still gets a frame.
        int totalFrames = (int)((durationMillis + step - 1L) / step);
        context.totalFrames = totalFrames;
        context.processedFrames = 0;
        context.lastUpdateTime = 0;
        if (context.progressText != null) {
            // removeCallbacks before post leaves only one pending dialogTask on progressText after
            // the counters are reset.
            context.progressText.removeCallbacks(context.dialogTask);
            context.progressText.post(context.dialogTask);
        }
        // Clamped to 2..8 workers, so a 4-core device gets 4 and a single-core device still gets
        // 2.
        int workerCount = Math.max(2, Math.min(8, Runtime.getRuntime().availableProcessors()));
        ExecutorService executor = Executors.newFixedThreadPool(workerCount, new QuantThreadFactory());
        Thread writerThread = null;
        String error = null;
        boolean success = false;
        FileOutputStream stream = null;
        try {
            int processed;
            GifWriteTask writer;
            stream = new FileOutputStream(outputFile);
            Context sourceContext = context.getContext();
            retriever.setDataSource(sourceContext, context.selectedUri);
            // The writer gets the stream, the frame count, the shared map and the lock, and it is
            // started before any frame is read.
            writer = new GifWriteTask(context, outputW, outputH, delayCentiseconds, stream, totalFrames, framePixels, sync);

            writerThread = new Thread(writer, "vgif-writer");
            writerThread.start();
            processed = 0;
            long positionMillis = 0L;
            // The loop continues only while the owner's cancelled flag is true; clearing it stops
            // frame reading early. Frame count and duration also bound the loop.
            while (context.cancelled && positionMillis < durationMillis && processed < totalFrames) {
                try {
                    // getFrameAtTime takes microseconds, hence the factor of 1000. OPTION_CLOSEST
                    // asks for the frame nearest that time rather than the nearest sync frame.
                    frame = retriever.getFrameAtTime(positionMillis * 1000L, MediaMetadataRetriever.OPTION_CLOSEST);
                    boolean exactFrame = false;
                    boolean recycleCompressed = false;
                    Bitmap compressed = null;
                    boolean recycleFrame = false;
                    boolean jobQueued = false;
                    // A missing frame still gets a job for its index, so frame numbering has no
                    // gaps.
                    if (frame == null) {
                        FrameAllocTask allocTask = new FrameAllocTask(outputW,outputH ,framePixels, processed, sync);
                        try {
                            executor.submit(allocTask);
                        }
                        catch (Throwable throwable2) {
                            throw throwable2;
                        }
                    } else {
                        // A frame is scaled only when its size differs from the output size, and
                        // copied to ARGB_8888 only when in another config. If the copy fails, the
                        // unconverted bitmap is used.
                        exactFrame = frame.getWidth() == outputW && frame.getHeight() == outputH;
                        compressed = exactFrame ? frame : Bitmap.createScaledBitmap(frame, outputW, outputH, true);
                        Bitmap converted = compressed.getConfig() == Bitmap.Config.ARGB_8888 ? compressed : compressed.copy(Bitmap.Config.ARGB_8888, false);
                        if (converted == null) {
                            converted = compressed;
                        }
                        recycleCompressed = !exactFrame;
                        // The owner's previewBitmap and an exact-size frame are never recycled on
                        // this thread; only a source frame that was scaled is recycled here.
                        recycleFrame = !exactFrame && frame != context.previewBitmap;
                        try {
                            executor.submit(new BitmapJob(converted, outputW,outputH ,quality,framePixels, processed, sync, converted != compressed, recycleCompressed, compressed));
                            jobQueued = true;
                            if (exactFrame && frame != context.previewBitmap) {
                                executor.submit(new ActionRunnable(frame,14));
                            } else if (recycleFrame && !frame.isRecycled()) {
                                frame.recycle();
                            }
                        }
                        catch (Throwable throwable3) {
                            // Once the job is queued, a failure in the follow-up step is ignored
                            // so the frame is not also replaced by an empty one.
                            if (!jobQueued) {
                                throw throwable3;
                            }
                        }
                    }
                }
                catch (Throwable frameError) {
                    // A frame that cannot be read or converted is stored as an empty frame
                    try {
                        // Failures rethrown from the submit calls above land here too, so the
                        // index is filled by a FrameAllocTask instead.
                        executor.submit(new FrameAllocTask(outputW,outputH ,framePixels, processed, sync));
                    }
                    catch (Throwable allocError) {
                        // empty catch block
                    }
                }
                // Index and time advance for every sample, whether or not a frame was read.
                ++processed;
                positionMillis += step;
            }
            // shutdown lets queued jobs finish. The 50 ms poll switches to shutdownNow if the
            // owner's cancelled flag is cleared while waiting.
            executor.shutdown();
            try {
                while (!executor.isTerminated()) {
                    if (!context.cancelled) {
                        executor.shutdownNow();
                        break;
                    }
                    Thread.sleep(50L);
                }
                // Every thread waiting on sync is woken once the workers have stopped, before the
                // writer thread is joined.
                synchronized (sync) {
                    sync.notifyAll();
                }
                // The writer is waited for until it has finished.
                writerThread.join();
            }
            catch (InterruptedException interrupted) {
                // empty catch block
            }
            // Also reached after an InterruptedException, which skips the join.
            stream.flush();
            // Success needs a non-empty file and a positive processedFrames on the owner.
            // Otherwise, one of two fixed messages is chosen by whether the file is empty.
            if (outputFile.exists() && outputFile.length() > 0L && context.processedFrames > 0) {
                context.compressedFile = outputFile;
                success = true;
            } else {
                error = outputFile.length() == 0L ? "\u751f\u6210\u7684 GIF \u4e3a\u7a7a" : "\u6ca1\u6709\u6355\u83b7\u5230\u6709\u6548\u5e27";
            }
        }
        catch (Throwable throwable) {
            // Any failure in the try, including opening the stream or setting the data source, is
            // reported by its message or, if none, by its class name. The partial file is then
            // deleted.
            error = throwable.getMessage() == null ? throwable.getClass().getSimpleName() : throwable.getMessage();
            try {
                outputFile.delete();
            }
            catch (Exception exception3) {}
        }
        finally {
            // Cleanup runs on every path out of the try. Interrupting the writer covers the error
            // paths where it was never joined.
            try {
                retriever.release();
            }
            catch (Exception exception7) {
                // Empty catch block
            }
            if (stream != null) {
                try {
                    stream.close();
                }
                catch (Exception exception8) {
                    // Empty catch block
                }
            }
            if (writerThread != null) {
                try {
                    writerThread.interrupt();
                }
                catch (Exception exception9) {
                    // Empty catch block
                }
            }
        }
        // compressedFile is set only on success, so a failed run reports size 0.
        long compressedSize = context.compressedFile != null ? context.compressedFile.length() : 0L;
        // The result is handed to the main thread's looper, where GenerateFinishTask runs.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new GenerateFinishTask(context,success, outputW,outputH ,compressedSize, error));
    }
}
