/*
 * Runnable that stops location work on the service. Mode 0, app exit, stops the provider, pauses
 * the collection proxy and releases the wake lock. It also sends message 2 to the stats
 * collector's handler, stops the sync timer and reports cmdappexit. Every other mode only stops
 * the provider.
 */
package location.core;

import app.background2.BackgroundLock;
import app.bridge.CollectionProxy;
import app.cloud.SyncTimer;
import app.collect.StatsCollector;
import app.config.AppConfig2;
import collection.CollectionManager;
import app.gnss.GnssManager;
import app.log.ViewFinder;
import app.power.WakeLockHelper;
import app.report.ReportConfig;
import app.sampling.CollectHandler;
import app.worker.Worker;

public final class ShutdownTask implements Runnable {

    public final int mode;

    public final LocationService service;

    public ShutdownTask(LocationService service, int mode) {
        this.mode = mode;
        this.service = service;
    }

    @Override
    public final void run() {
        // Both branches need service.locator, and mode 0 also needs service.config; LocationThread
        // sets both during init.
        switch (this.mode) {
            case 0:
                // app exit: stop locating, pause collection and the sync timer
                this.service.locator.stop();
                CollectionManager collectionManager = GnssManager.getInstance().collectionManager;
                if (collectionManager != null) {
                    CollectionProxy proxy = (CollectionProxy) collectionManager.proxy;
                    if (proxy != null) {
                        synchronized (proxy) {
                            // Pauses only a proxy that has started and is not yet paused, under
                            // its lock, so a second exit does not pause the worker twice.
                            if (proxy.started && !proxy.paused) {
                                ((Worker) proxy.worker).pause();
                                proxy.paused = true;
                                ViewFinder.logInfo("CollectionManagerProxy", "collection pause");
                            }
                        }
                    }
                }
                synchronized (BackgroundLock.lock) {
                    WakeLockHelper.release();
                }
                ((CollectHandler) ((StatsCollector) this.service.config.delegate).handler).sendEmptyMessage(2);
                // Mirrors how LocationThread starts the timer: running is cleared and the pending
                // task removed under the timer's lock; a timer that is null or already stopped is
                // left alone.
                if (AppConfig2.timer != null) {
                    SyncTimer timer = AppConfig2.timer;
                    synchronized (timer) {
                        if (timer.running) {
                            timer.running = false;
                            timer.host.removeTask(timer.task);
                        }
                    }
                }
                ReportConfig.report(1, 0, "cmdappexit");
                break;
            default:
                this.service.locator.stop();
                break;
        }
    }
}
