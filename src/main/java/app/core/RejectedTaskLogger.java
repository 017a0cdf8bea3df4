/*
 * Thread-pool rejection handler that drops the refused task and logs a warning.
 */
package app.core;

import app.logging.Logger2;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

public final class RejectedTaskLogger implements RejectedExecutionHandler {
    @Override // java.util.concurrent.RejectedExecutionHandler
    public final void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
        // Tagged with the submitting thread's name; the task is neither run nor retried.
        Logger2.warnWithTag(Thread.currentThread().getName(), "Thread pool overflows, and this task has been refused.");
    }
}
