/*
 * Thread factory for the GifPreviewTask worker pool. Threads are named vgif-quant- plus a counter
 * starting at 1, get priority 10, and run each task wrapped in ActionRunnable type 16.
 */
package com.galderix.kit.ui.toolbox;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class QuantThreadFactory implements ThreadFactory {

    public final AtomicInteger     threadCounter = new AtomicInteger(0);



    @Override
    public final Thread newThread(Runnable runnable) {
        Runnable wrapped = new ActionRunnable(runnable,16);
        Thread thread = new Thread(wrapped, "vgif-quant-" + this.threadCounter.incrementAndGet());
        thread.setPriority(10);
        return thread;
    }
}
