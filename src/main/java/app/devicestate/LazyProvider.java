package app.devicestate;

/* Creates the wrapped value on first access and keeps it afterwards. */
public abstract class LazyProvider {
    /**
     * Volatile so the unlocked first check sees a fully built value written by another thread.
     */
    public volatile Object value;
    public final Object lock = new Object();

    public final Object getValue() {
        if (this.value == null) {
            synchronized (this.lock) {
                if (this.value == null) {
                    this.value = createValue();
                }
            }
        }
        return this.value;
    }

    public abstract Object createValue();
}
