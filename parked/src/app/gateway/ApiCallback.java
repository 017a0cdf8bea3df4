// Moved out of src/main/java/app/gateway/ApiCallback.java (first commit): blocks that were SDK or library internals (branches
// of a merged class that only those internals reach, or inlined library code that the class now
// calls on the served library or a stand-in). Out of the build; they stand here as they were.
// --- first-commit lines 4-9
import app.cache.CacheEditor;
import app.cache.DiskCache;
import app.call.CallConfig;
import app.core.NetworkStateCallback;
import app.header.Header;
import app.request.RequestParams;
// --- first-commit lines 31-35
    /**
     * Volatile is required so the double-checked locking in getInstance never publishes a
     * half-built instance.
     */
    public static volatile ApiCallback instance;
// --- first-commit lines 41-50
    }

    /**
     * Type 5 role. The NetworkStateCallback in context is built around this instance.
     */
    public ApiCallback(RequestParams requestParams, CallConfig callConfig) {
        type = 5;
        context = new NetworkStateCallback(this, 1);
        payload = requestParams;
        key = callConfig;
// --- first-commit lines 61-71
    /**
     * Type 2 role. payload holds one written flag per cache value only while the entry is not yet
     * readable, otherwise it is null.
     */
    public ApiCallback(DiskCache diskCache, CacheEditor cacheEditor) {
        type = 2;
        context = diskCache;
        key = cacheEditor;
        payload = cacheEditor.readable ? null : new boolean[diskCache.valueCount];
    }

// --- first-commit lines 78-114
    }

    /**
     * Lazily created type 0 instance. attention starts false, so deliverBatch, deliverList and
     * storeItem do nothing until it is set.
     */
    public static ApiCallback getInstance() {
        if (instance == null) {
            synchronized (ApiCallback.class) {
                if (instance == null) {
                    ApiCallback apiCallback = new ApiCallback(0);
                    apiCallback.attention = false;
                    instance = apiCallback;
                }
            }
        }
        return instance;
    }

    public File getFile() {
        // Locks on the DiskCache so the ownership check and the flag write cannot interleave with
        // another edit.
        synchronized (context) {
            CacheEditor cacheEditor = (CacheEditor) key;
            // An editor that no longer owns the entry must not hand out files.
            if (cacheEditor.owner != this) {
                throw new IllegalStateException();
            }
            // payload is non-null only in this case, so the flag write is guarded by the same
            // test.
            if (!cacheEditor.readable) {
                ((boolean[]) payload)[0] = true;
            }
            File file = cacheEditor.dirtyFiles[0];
            ((DiskCache) context).directory.mkdirs();
            return file;
        }
// --- first-commit lines 193-199

    /**
     * Does nothing unless attention is true; context must be an EntryStrategy.
     */
    public synchronized void deliverBatch(List list) {
        if (!attention) {
            return;
// --- first-commit lines 201-233
        ((EntryStrategy) context).enqueueAll(list);
    }

    /**
     * Same as deliverBatch but reads the strategy from payload.
     */
    public synchronized void deliverList(List list) {
        if (!attention) {
            return;
        }
        ((EntryStrategy) payload).enqueueAll(list);
    }

    public void release() throws IOException {
        // Passing false completes the edit without committing it.
        DiskCache.complete((DiskCache) context, this, false);
    }

    /**
     * Also locks the strategy itself, so the store cannot interleave with its other users, and
     * stamps the item with wall-clock time.
     */
    public synchronized void storeItem(Header header) {
        if (!attention) {
            return;
        }
        Object obj = (EntryStrategy) context;
        synchronized (obj) {
            com.bumptech.glide.c_2.m.getClass();
            ((BaseCache) obj).storeAt(System.currentTimeMillis(), header);
        }
    }
}
