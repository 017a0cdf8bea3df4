/*
 * Makes an ObjectPool usable from several threads by running acquire and release under one shared
 * lock object.
 */
package app.util2;

import checks.NullChecks;

public final class SynchronizedPool extends ObjectPool {

    public final Object lock = new Object();

    public SynchronizedPool(int maxSize) {
        super(maxSize);
    }

    @Override
    public final Object acquire() {
        Object acquire;
        synchronized (this.lock) {
            acquire = super.acquire();
        }
        return acquire;
    }

    @Override
    public final boolean releaseSafely(Object instance) {
        boolean releaseSafely;
        // A null instance is rejected before the lock is taken.
        NullChecks.checkParameterNotNull(instance, "instance");
        synchronized (this.lock) {
            releaseSafely = super.releaseSafely(instance);
        }
        return releaseSafely;
    }
}
