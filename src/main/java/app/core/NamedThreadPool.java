/*
 * Runs tasks on at most four threads with a bounded queue, hands rejected tasks to
 * RejectedTaskLogger and names each worker from the factory's prefix and its thread id.
 */
package app.core;

import android.text.TextUtils;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public abstract class NamedThreadPool extends ThreadPoolExecutor implements CommentDetailsActivity {
    public final TextWatcherAdapter threadFactory;

    public NamedThreadPool(TimeUnit unit, int capacity, String poolKey) {
        // Core and maximum size are both 4, so once four tasks run and the queue is full, further
        // tasks are rejected.
        super(4, 4, 10L, unit, new ArrayBlockingQueue(capacity), new RejectedTaskLogger());
        this.threadFactory = new TextWatcherAdapter(poolKey);
        setThreadFactory(this.threadFactory);
        allowCoreThreadTimeOut(true);
    }

    @Override
    public final void resetThreadName() {
        setThreadName("");
    }

    @Override
    public final void setThreadName(String threadName) {
        Thread currentThread = Thread.currentThread();
        // With prefix P and thread id 12 the name becomes P12, or P12-load when given "load"; an
        // empty or null name gives just P12.
        String str = (String) threadFactory.prefix + currentThread.getId();
        if (TextUtils.isEmpty(threadName)) {
            currentThread.setName(str);
        } else {
            currentThread.setName(str + "-" + threadName);
        }
    }
}
