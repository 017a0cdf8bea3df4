/*
 * Drives batched uploads of locally stored records through a message handler bound to a looper:
 * fixed-size count rows for config kind 0, and variable-size blobs for any other kind. tryUpload
 * checks policy, network, daily quota and pending size, then reads a batch into a serialized
 * payload. It runs that payload as an UploadTask on a single-thread executor and posts timeout
 * message 102. Results come back through dispatchAction as messages 103, 104 or 107, which
 * handleMessage turns into row deletion, retry counting or a delayed recheck. The read-write lock
 * guards the handler field: release nulls it under the write lock, and posting code holds the read
 * lock and skips work once it is null.
 */
package app.upload;

import cache.ConfigCache;

import core.BlobTunnel;
import app.core.Dispatcher;

import data.Cursor;

import app.adapter2.TaggedDelegate;

import device.DeviceConfig;

import app.devicestate.TelephonyProvider;

import format.SchemaConstants;

import info.BuildInfo;

import logging.ViewFinder;

import app.ai.AppHost;
import messaging.HostHandler;

import persistence.DatabaseException;

import records.RecordStore;

import schema.Projections;

import settings.UploadPolicy;
import settings.UploadSettings;

import app.collect.StatsCollector;

import threading.PriorityThreadFactory;

import tunnel.BlobPayload;
import tunnel.CountPayload;
import tunnel.TunnelConfig;
import tunnel.UploadConfig;

import utils.FileUtils;

import android.os.Looper;
import android.os.SystemClock;

import com.loc.f4_2;

import java.util.ArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONObject;

public final class UploadController {
    /**
     * Runs UploadTask instances and is created by tryUpload when null; executorType 2 marks that
     * self-created pool, and only a type-2 executor is shut down by shutdown2, while any other is
     * just dropped.
     */
    public java.util.concurrent.Executor executor;
    public int executorType = 0;
    /**
     * Posts and removes the numbered messages that handleMessage acts on; it is null before init
     * and after release, and is read under the lock.
     */
    public AppHost handler;
    public UploadConfig config;
    public final ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    /**
     * Set by pause; while it is true, tryUpload returns without starting a task.
     */
    public boolean paused;
    /**
     * Counts timeouts and failures; scheduleCheck stops posting automatic checks once it reaches
     * 3, and a 101 message with arg1 1 resets it.
     */
    public int retryCount;
    /**
     * 0 before init, 1 after init, 2 after release; init acts only from 0 and release only from 1,
     * so each takes effect once.
     */
    public int state = 0;
    /**
     * The single in-flight upload, or null; tryUpload starts nothing while it is set, and result
     * messages whose object is not this task are ignored.
     */
    public UploadTask task;
    /**
     * elapsedRealtime when the last payload was built; it is used to hold back partial batches
     * until the minimum interval has passed.
     */
    public long lastCheckTime;

    // 101: check for pending data, 102: upload timed out, 103: upload succeeded,
    // 104: upload failed, 105: init on handler thread, 106: shutdown, 107: upload limit reached
    public static void handleMessage(UploadController controller, int msg, int arg1, int arg2, Object obj) {
        // Message 101 carries arg1 1 when posted by scheduleCheckDelayed and 0 when posted by
        // scheduleCheck, so only the delayed path resets the retry counter.
        switch (msg) {
            case 101: {
                if (arg1 == 1) {
                    controller.retryCount = 0;
                }
                controller.tryUpload();
                break;
            }
            case 102: {
                UploadTask currentTask = controller.task;
                controller.config.onTaskDone(currentTask.uploadKey, currentTask.uploadData);
                // The timed-out task is marked cancelled and detached, so when its result later
                // arrives as 103, 104 or 107, the obj != task check discards it.
                controller.task.cancelled = true;
                controller.task = null;
                // A timeout counts as a retry, just like a failure; after three of them,
                // scheduleCheck posts no further check.
                controller.retryCount++;
                controller.config.commit();
                controller.scheduleCheck();
                break;
            }
            case 103: {
                UploadTask task = (UploadTask) obj;
                // Only the tracked task's success is acted on; a late result from a timed-out task
                // finds task null and is dropped.
                if (obj != controller.task) break;
                controller.task = null;
                controller.lock.readLock().lock();
                try {
                    if (controller.handler != null) {
                        // Cancels the timeout posted by tryUpload, so message 102 cannot fire for
                        // a task that has already finished.
                        controller.handler.removeMessages2(102);
                    }
                    controller.lock.readLock().unlock();
                } catch (Throwable th) {
                    controller.lock.readLock().unlock();
                    throw th;
                }
                // onTaskDone receives the key and payload before the uploaded rows are deleted.
                controller.config.onTaskDone(task.uploadKey, task.uploadData);
                Object uploadData2 = task.uploadData;

                // Remove the records that were just uploaded
                switch (controller.config.kind) {
                    case 0:
                        if (uploadData2 instanceof CountPayload) {
                            TunnelConfig tunnelConfig = (TunnelConfig) controller.config.target;
                            // Deletes every row up to the payload's lastId; the batch was read
                            // from the start of the table, so a batch ending at ID 57 removes all
                            // IDs up to 57 and keeps rows added later.
                            tunnelConfig.store.delete(tunnelConfig.tableName, "ID <= ? ", new String[]{String.valueOf(((CountPayload) uploadData2).lastId)});
                        }
                        break;
                    default: {
                        BlobTunnel tunnel = (BlobTunnel) controller.config.target;
                        if (uploadData2 instanceof BlobPayload) {
                            BlobPayload payload = (BlobPayload) uploadData2;
                            try {
                                ((RecordStore) tunnel.store).delete((String) tunnel.tableName, "ID <= ? ", new String[]{String.valueOf(payload.lastId)});
                            } catch (Exception e) {
                                ViewFinder.error((String) tunnel.logTag, e);
                            }
                        }
                        break;
                    }
                }

                // Success leaves retryCount unchanged and at once tries the next batch, so a
                // backlog drains batch after batch.
                controller.config.commit();
                controller.tryUpload();
                break;
            }
            case 104: {
                // Failure uses the same stale-task guard as success but deletes no rows, so the
                // same rows are offered again on the next attempt.
                if (obj != controller.task) break;
                controller.config.onTaskDone(controller.task.uploadKey, controller.task.uploadData);
                controller.task = null;
                controller.lock.readLock().lock();
                try {
                    if (controller.handler != null) {
                        controller.handler.removeMessages2(102);
                    }
                    controller.lock.readLock().unlock();
                } catch (Throwable th) {
                    controller.lock.readLock().unlock();
                    throw th;
                }
                // Counts toward the three-retry limit that scheduleCheck enforces.
                controller.retryCount++;
                controller.config.commit();
                controller.scheduleCheck();
                break;
            }
            case 105: {
                // Message 105 is posted by init when init runs off the handler's looper; here it
                // only null-checks config.
                controller.config.getClass();
                break;
            }
            case 106: {
                // Posted by release when release runs off the handler's looper, so teardown
                // happens on that looper.
                controller.shutdown2();
                break;
            }
            case 107: {
                // arg1 and arg2 come from dispatchAction: 1, and the delay already capped at
                // 3600000 ms.
                ViewFinder.info("UploadController", "collection upload limit：" + arg1 + "," + arg2);
                if (obj != controller.task) break;
                controller.task = null;
                controller.lock.readLock().lock();
                try {
                    if (controller.handler != null) {
                        controller.handler.removeMessages2(102);
                    }
                    controller.lock.readLock().unlock();
                } catch (Throwable th) {
                    controller.lock.readLock().unlock();
                    throw th;
                }
                // Unlike failure, this path neither raises retryCount nor commits. It posts a
                // check after arg2 plus one second, so arg2 60000 gives 61000 ms, and that check
                // resets retryCount.
                if (arg1 > 0) {
                    controller.scheduleCheckDelayed(1000 + arg2);
                }
                break;
            }
        }
    }

    /**
     * Only posts a message, leaving every state change to handleMessage. Kind 1 posts 103, kind 0
     * posts 104, and kind -1 posts 107 with the delay clamped to one hour, so 5000000 becomes
     * 3600000. Any other kind, or a null action, is ignored.
     */
    public static void dispatchAction(UploadController controller, UploadTask task, UploadAction action) {
        // The read lock keeps release from nulling handler between the null check and the send;
        // after release, the result is dropped.
        controller.lock.readLock().lock();
        try {
            if (controller.handler != null && action != null) {
                if (action.kind == 1) {
                    controller.handler.sendMessageWithObject(103, task);
                } else if (action.kind == 0) {
                    controller.handler.sendMessageWithObject(104, task);
                } else if (action.kind == -1) {
                    controller.handler.sendMessageWithArgs(107, 1, action.delayMillis > 3600000 ? 3600000 : (int) action.delayMillis, task);
                }
            }
            controller.lock.readLock().unlock();
        } catch (Throwable th) {
            controller.lock.readLock().unlock();
            throw th;
        }
    }

    public final void release() {
        // The write lock excludes every sender holding the read lock, so none posts to the handler
        // after it is nulled.
        this.lock.writeLock().lock();
        try {
            // Only an initialised controller is released; a second call, or a call before init,
            // does nothing.
            if (this.state == 1) {
                this.state = 2;
                // Clears whatever is queued on the handler before teardown begins.
                this.handler.removeAllCallbacks();
                com.bumptech.glide.c_2.h.getClass();
                // On the handler's own looper, teardown runs directly; otherwise message 106 runs
                // shutdown2 on that looper, posted before handler is set to null.
                if (Looper.myLooper() == ((DeviceConfig) this.handler.state).looper) {
                    shutdown2();
                } else {
                    this.handler.sendMessage2(106);
                }
                this.handler = null;
            }
        } finally {
            this.lock.writeLock().unlock();
        }
    }

    /**
     * Replaces any pending 101 with one carrying arg1 1 after delayMillis, so that check resets
     * retryCount; unlike scheduleCheck, it ignores the retry limit.
     */
    public final void scheduleCheckDelayed(long delayMillis) {
        this.lock.readLock().lock();
        try {
            if (this.handler != null) {
                this.handler.removeMessages2(101);
                this.handler.sendLocationDelayed(101, 1, null, delayMillis);
            }
            this.lock.readLock().unlock();
        } catch (Throwable th) {
            this.lock.readLock().unlock();
            throw th;
        }
    }

    public final void init(UploadConfig config, DeviceConfig deviceConfig) {
        // deviceConfig supplies the looper; a null value throws before any state changes.
        if (deviceConfig == null) {
            throw new RuntimeException("params not be null!");
        }
        ViewFinder.info("UploadController", "init, mapkey:".concat(BuildInfo.getMapKey()));
        this.lock.writeLock().lock();
        try {
            // Only the first call, made while state is 0, takes effect; later calls keep the
            // existing config and handler.
            if (this.state == 0) {
                this.config = config;
                this.handler = com.bumptech.glide.c_2.h.a(deviceConfig, new TaggedDelegate(this, 28));
                com.bumptech.glide.c_2.h.getClass();
                // Callers on the same looper run the 105 step inline; other callers post 105 so
                // that it runs on the looper.
                if (Looper.myLooper() == deviceConfig.looper) {
                    this.config.getClass();
                } else {
                    this.handler.sendMessage2(105);
                }
                this.state = 1;
            }
        } finally {
            this.lock.writeLock().unlock();
        }
    }

    /**
     * paused is set before the lock is taken, and removing the pending 101 stops the timed check;
     * an upload that is already running still reports through dispatchAction.
     */
    public final void pause() {
        this.paused = true;
        this.lock.readLock().lock();
        try {
            if (this.handler != null) {
                this.handler.removeMessages2(101);
            }
            this.lock.readLock().unlock();
        } catch (Throwable th) {
            this.lock.readLock().unlock();
            throw th;
        }
    }

    /**
     * Marks any in-flight task cancelled, shuts the executor down only when tryUpload created it
     * (executorType 2), then clears executor, config and task.
     */
    public final void shutdown2() {
        this.config.getClass();
        if (this.task != null) {
            this.task.cancelled = true;
        }
        java.util.concurrent.Executor executor = this.executor;
        if (this.executorType == 2) {
            ((java.util.concurrent.ExecutorService) executor).shutdown();
        }
        this.executor = null;
        this.config = null;
        this.task = null;
    }

    /**
     * Gates run in order: no task in flight, not paused, policy not blocked, a network present,
     * upload enabled for that network, daily quota left, data pending, and the minimum interval
     * met for partial batches. Any failed gate calls scheduleCheck instead of uploading. The batch
     * limit is the smaller of the per-request cap and the quota left for today.
     */
    public final void tryUpload() {
        boolean isBlocked;
        boolean enabled;
        long maxUploadSize;
        long todayUploadedSize;
        long pendingSize;
        long requestSizeLimit;

        if (this.task == null) {
            if (!this.paused) {
                switch (this.config.kind) {
                    case 0:
                        ((TunnelConfig) this.config.target).config.getClass();
                        // Both kinds consult the same UploadPolicy instance; the casts before it
                        // only null-check each kind's config.
                        isBlocked = UploadPolicy.instance.isBlocked();
                        break;
                    default:
                        ((BlobTunnel) this.config.target).config.getClass();
                        isBlocked = UploadPolicy.instance.isBlocked();
                        break;
                }
                if (isBlocked) {
                    scheduleCheck();
                    return;
                }
                switch (this.config.kind) {
                    case 0:
                        ((TunnelConfig) this.config.target).config.getClass();
                        break;
                    default:
                        ((BlobTunnel) this.config.target).config.getClass();
                        break;
                }
                ((ConfigCache) com.bumptech.glide.c_2.i.e()).getClass();
                // netType 0 means no network, and the code below reads 2 as Wifi.
                int netType = TelephonyProvider.INSTANCE.getNetworkType();
                if (netType == 0) {
                    scheduleCheck();
                    return;
                }
                switch (this.config.kind) {
                    case 0:
                        Dispatcher dispatcher2 = ((TunnelConfig) this.config.target).config;
                        dispatcher2.getClass();
                        String networkSuffix = netType == 2 ? "Wifi" : "Mobile";
                        // Kind 0 reads enableUploadWifi when netType is 2 and enableUploadMobile
                        // otherwise, and defaults to true when the key is missing.
                        enabled = ((JSONObject) dispatcher2.payload).optBoolean("enableUpload".concat(networkSuffix), true);
                        break;
                    default:
                        // Other kinds pick the Mobile key only for netType 1 and the Wifi key
                        // otherwise, and default to false, so a missing key disables upload for
                        // them.
                        enabled = ((UploadSettings) ((BlobTunnel) this.config.target).config).json.optBoolean(netType == 1 ? "enableUploadMobile" : "enableUploadWifi", false);
                        break;
                }
                if (!enabled) {
                    scheduleCheck();
                    return;
                }
                switch (this.config.kind) {
                    case 0:
                        TunnelConfig tunnelConfig2 = (TunnelConfig) this.config.target;
                        JSONObject tunnelJson = (JSONObject) tunnelConfig2.config.payload;
                        // Kind 0 allows 2000000 bytes per day on either network when the key is
                        // absent; today's usage comes from the stats store for this key and
                        // network.
                        maxUploadSize = netType == 2 ? tunnelJson.optLong("maxUploadSizePerDayWifi", 2000000L) : tunnelJson.optLong("maxUploadSizePerDayMobile", 2000000L);
                        todayUploadedSize = tunnelConfig2.stats.getUploadedSizeToday(tunnelConfig2.statsKey, netType);
                        break;
                    default:
                        BlobTunnel blobTunnel = (BlobTunnel) this.config.target;
                        JSONObject blobJson = ((UploadSettings) blobTunnel.config).json;
                        // Blob defaults differ by network: 30000000 bytes on Wifi and 400000 on
                        // Mobile.
                        maxUploadSize = netType == 2 ? blobJson.optLong("maxUploadSizePerDayWifi", 30000000L) : blobJson.optLong("maxUploadSizePerDayMobile", 400000L);
                        todayUploadedSize = ((StatsCollector) blobTunnel.stats).getUploadedSizeToday(blobTunnel.statsKey, netType);
                        break;
                }
                // The remaining quota must be positive; for example, 2000000 allowed with 2000000
                // used stops here.
                if (maxUploadSize - todayUploadedSize <= 0) {
                    scheduleCheck();
                    return;
                }
                switch (this.config.kind) {
                    case 0:
                        try {
                            TunnelConfig tunnelConfig3 = (TunnelConfig) this.config.target;
                            tunnelConfig3.store.getClass();
                            long countRecords;
                            try {
                                // Pending size is the row count times 24, so 1000 rows count as
                                // 24000 bytes; a database error closes the store and counts as
                                // nothing pending.
                                countRecords = tunnelConfig3.store.counter.countRecords(tunnelConfig3.tableName);
                            } catch (DatabaseException e2) {
                                ViewFinder.errorWithMessage("DBProvider", e2.getMessage(), e2);
                                tunnelConfig3.store.close();
                                countRecords = 0;
                            }
                            // Each count record is estimated at 24 bytes
                            pendingSize = countRecords * 24;
                            break;
                        } catch (Exception e2) {
                            ViewFinder.error("NewCountTunnel", e2);
                            pendingSize = 0L;
                            break;
                        }
                    default:
                        Cursor cursor2 = null;
                        BlobTunnel blobTunnel2 = (BlobTunnel) this.config.target;
                        try {
                            try {
                                // Blob pending size is the stored sum of the size column, and a
                                // result without a row counts as 0, which ends this attempt.
                                cursor2 = ((RecordStore) blobTunnel2.store).query((String) blobTunnel2.tableName, new String[]{"sum(size)"}, null, null, null, null);
                                pendingSize = (cursor2 == null || !cursor2.moveToFirst()) ? 0 : cursor2.getLong(0);
                            } finally {
                                FileUtils.closeQuietly(cursor2);
                            }
                            break;
                        } catch (Exception e3) {
                            ViewFinder.error((String) blobTunnel2.logTag, e3);
                            pendingSize = 0L;
                        }
                        break;
                }
                if (pendingSize <= 0) {
                    scheduleCheck();
                    return;
                }
                switch (this.config.kind) {
                    case 0:
                        Dispatcher dispatcher3 = ((TunnelConfig) this.config.target).config;
                        dispatcher3.getClass();
                        String str = netType == 2 ? "Wifi" : "Mobile";
                        // The per-request cap defaults to 400000 bytes for both kinds and both
                        // networks.
                        requestSizeLimit = ((JSONObject) dispatcher3.payload).optLong("sizeOfPerRequest".concat(str), 400000L);
                        break;
                    default:
                        UploadSettings uploadSettings = (UploadSettings) ((BlobTunnel) this.config.target).config;
                        uploadSettings.getClass();
                        String str2 = netType == 2 ? "Wifi" : "Mobile";
                        requestSizeLimit = uploadSettings.json.optLong("sizeOfPerRequest".concat(str2), 400000L);
                        break;
                }
                // For example, 400000 per request with 100000 of quota left gives 100000; with
                // 1500000 left it gives 400000.
                long maxSize = Math.min(requestSizeLimit, maxUploadSize - todayUploadedSize);
                // Too little pending data: wait until the minimum interval has passed
                if (pendingSize < maxSize) {
                    com.bumptech.glide.c_2.m.getClass();
                    long currentTime = SystemClock.elapsedRealtime();
                    // A partial batch waits until getMinInterval has passed since the last build,
                    // so a 60000 ms interval with 20000 ms elapsed defers it; a batch that fills
                    // maxSize skips this wait.
                    if (currentTime - this.lastCheckTime < this.config.getMinInterval()) {
                        scheduleCheck();
                        return;
                    }
                }
                Object uploadData = null;
                switch (this.config.kind) {
                    case 0:
                        CountPayload countPayload = new CountPayload();
                        // The row count follows the 24-byte estimate, so maxSize 100000 reads at
                        // most 4166 rows; a maxSize below 24 builds no payload and ends the
                        // attempt.
                        long recordCount = maxSize / 24;
                        if (recordCount <= 0) {
                            break;
                        }
                        Cursor cursor3 = null;
                        try {
                            try {
                                TunnelConfig tunnelConfig4 = (TunnelConfig) this.config.target;
                                // The limit string "0, N" reads the first N rows of the table.
                                cursor3 = tunnelConfig4.store.query(tunnelConfig4.tableName, Projections.BLOCK_COLUMNS, null, null, null, "0, " + recordCount);
                                if (cursor3 != null && cursor3.getCount() > 0) {
                                    f4_2 builder = new f4_2();
                                    // The header is written into the builder first, and its offset
                                    // is referenced later by the root object.
                                    int itemCount = BuildInfo.buildHeader(builder);
                                    int[] rowOffsets = new int[cursor3.getCount()];
                                    long lastId = -1L;

                                    for (int counter = 0; cursor3.moveToNext(); counter++) {
                                        long currentId = cursor3.getLong(cursor3.getColumnIndex("ID"));
                                        int type = cursor3.getInt(cursor3.getColumnIndex("type"));
                                        int value = cursor3.getInt(cursor3.getColumnIndex("value"));
                                        long timestamp = cursor3.getLong(cursor3.getColumnIndex("time"));
                                        // Each row becomes a three-field object of type, value and
                                        // time, and only its offset is kept for the vector.
                                        rowOffsets[counter] = insertBlocks(builder, type, value, timestamp);
                                        // lastId tracks the final row read, which becomes the
                                        // bound for message 103's delete.
                                        lastId = currentId;
                                    }

                                    int recordCount2 = SchemaConstants.VERSION;
                                    // Offsets are pushed from last to first, as in every vector
                                    // built in this method.
                                    builder.startVector(4, rowOffsets.length, 4);

                                    for (int i = rowOffsets.length - 1; i >= 0; i--) {
                                        builder.addOffset(rowOffsets[i]);
                                    }

                                    int dataOffset = builder.endVector();
                                    // Root object: field 1 holds 0 for this kind, field 0 the
                                    // header and field 2 the rows; the blob path writes 1 and uses
                                    // field 3 instead.
                                    builder.startObject(4);
                                    builder.addByte(1, (byte) 0, 0);
                                    builder.addOffset(0, itemCount, 0);
                                    builder.addOffset(2, dataOffset, 0);
                                    int blockData = builder.endObject();
                                    builder.finish(blockData);
                                    byte[] byteArray = builder.sizedByteArray();
                                    countPayload.data = byteArray;
                                    countPayload.lastId = lastId;
                                    // Payload size uses the same 24-byte estimate, so 4166 rows
                                    // give 99984.
                                    countPayload.size = rowOffsets.length * 24;
                                    ((TunnelConfig) this.config.target).lastId = lastId;
                                    uploadData = countPayload;
                                }
                                break;
                            } catch (Exception e4) {
                                ViewFinder.error("NewCountTunnel", e4);
                                break;
                            }
                        } finally {
                            FileUtils.closeQuietly(cursor3);
                        }

                    default:
                        BlobTunnel blobTunnel3 = (BlobTunnel) this.config.target;
                        BlobPayload blobPayload = new BlobPayload();
                        long totalSize = 0;
                        f4_2 blobBuilder = new f4_2();
                        boolean hasMore = true;
                        boolean readFailed = false;
                        long rowOffset = 0;
                        long lastRowId = -1;
                        ArrayList<Integer> recordOffsets = new ArrayList<>();

                        // Read blocks of rows until the size limit is reached or no rows remain
                        while (hasMore) {
                            Cursor cursor4 = null;
                            try {
                                // Pages are read in ID order, blockCount rows at a time (default
                                // 50), starting at rowOffset; an empty page means the table is
                                // exhausted.
                                cursor4 = ((RecordStore) blobTunnel3.store).query((String) blobTunnel3.tableName, Projections.RECORD_COLUMNS, null, null,
                                        "ID limit " + rowOffset + ", " + ((UploadSettings) blobTunnel3.config).json.optInt("blockCount", 50), null);
                                if (cursor4 == null || cursor4.getCount() == 0) {
                                    FileUtils.closeQuietly(cursor4);
                                    break;
                                }
                            } catch (Exception e6) {
                                ViewFinder.error((String) blobTunnel3.logTag, e6);
                                FileUtils.closeQuietly(cursor4);
                                break;
                            }
                            // rowOffset advances by a full page even when the loop below stops
                            // early, but hasMore then ends the outer loop.
                            rowOffset += ((UploadSettings) blobTunnel3.config).json.optInt("blockCount", 50);
                            try {
                                while (cursor4.moveToNext()) {
                                    long blobId = cursor4.getLong(0);
                                    int blobType = cursor4.getInt(1);
                                    byte[] blobValue = cursor4.getBlob(2);
                                    long blobTimestamp = cursor4.getLong(3);
                                    // Column 4 is the row's size. A row that would push the total
                                    // over maxSize ends the whole batch, so maxSize 400000 with
                                    // rows of 150000 keeps two rows and stops at the third.
                                    long newTotalSize = cursor4.getInt(4) + totalSize;
                                    if (newTotalSize > maxSize) {
                                        hasMore = false;
                                        break;
                                    }

                                    int schemaVersion = SchemaConstants.VERSION;
                                    // The blob bytes go into a byte vector first, because the
                                    // record object built next refers to that vector's offset.
                                    blobBuilder.startVector(1, blobValue.length, 1);
                                    for (int i = blobValue.length - 1; i >= 0; i--) {
                                        blobBuilder.addByte(blobValue[i]);
                                    }
                                    int dataVector = blobBuilder.endVector();
                                    recordOffsets.add(addBlobKeys(blobBuilder, blobType, dataVector, blobTimestamp));
                                    totalSize = newTotalSize;
                                    lastRowId = blobId;
                                }
                            } catch (Exception e5) {
                                ViewFinder.error((String) blobTunnel3.logTag, e5);
                                // A read error discards the whole batch, including rows already
                                // added, so nothing is sent and no rows are deleted.
                                readFailed = true;
                                break;
                            } finally {
                                FileUtils.closeQuietly(cursor4);
                            }
                        }

                        // A lastRowId below 0 means no row fit, as with an empty table or a first
                        // row larger than maxSize, so no payload is built.
                        if (readFailed || lastRowId < 0) {
                            break;
                        }

                        int[] arrayOffsets = new int[recordOffsets.size()];
                        for (int i = 0; i < recordOffsets.size(); i++) {
                            arrayOffsets[i] = recordOffsets.get(i);
                        }

                        // Here the header is written after the records; the root object only needs
                        // its offset.
                        int offset4 = BuildInfo.buildHeader(blobBuilder);
                        int version = SchemaConstants.VERSION;
                        blobBuilder.startVector(4, arrayOffsets.length, 4);

                        for (int i = arrayOffsets.length - 1; i >= 0; i--) {
                            blobBuilder.addOffset(arrayOffsets[i]);
                        }

                        int vectorOffset = blobBuilder.endVector();
                        blobBuilder.startObject(4);
                        blobBuilder.addByte(1, (byte) 1, 0);
                        blobBuilder.addOffset(0, offset4, 0);
                        blobBuilder.addOffset(3, vectorOffset, 0);
                        int blobPayloadObj = blobBuilder.endObject();
                        blobBuilder.finish(blobPayloadObj);
                        byte[] blobPayloadBytes = blobBuilder.sizedByteArray();
                        blobPayload.data = blobPayloadBytes;
                        blobPayload.lastId = lastRowId;
                        // totalSize is the sum of the size column for the included rows, not the
                        // encoded length.
                        blobPayload.totalSize = totalSize;
                        uploadData = blobPayload;
                        break;
                }

                // No payload means an empty read, a too-small limit or a read error, and the
                // attempt ends with a scheduled check.
                if (uploadData == null) {
                    scheduleCheck();
                    return;
                }

                com.bumptech.glide.c_2.m.getClass();
                // Recorded before the network recheck, so a dropped payload still starts a new
                // minimum interval.
                this.lastCheckTime = SystemClock.elapsedRealtime();
                ((ConfigCache) com.bumptech.glide.c_2.i.e()).getClass();
                int currentNetType = TelephonyProvider.INSTANCE.getNetworkType();
                // Network type changed while building the payload: drop it and retry later
                if (netType != currentNetType) {
                    // Only the count kind resets its stored last ID on this path.
                    switch (this.config.kind) {
                        case 0:
                            ((TunnelConfig) this.config.target).lastId = -1;
                            break;
                    }
                    scheduleCheck();
                    return;
                }

                // The read lock keeps release from nulling the handler while the task is started
                // and its timeout is posted.
                this.lock.readLock().lock();

                try {
                    if (this.handler != null) {
                        // The task records the network type the batch was built for.
                        this.task = new UploadTask(this, this.config, uploadData, netType);
                        java.util.concurrent.Executor executor = this.executor;
                        if (executor == null) {
                            this.config.getClass();
                            // One worker thread and a queue of 1024; tryUpload starts nothing
                            // while task is set, so one task runs at a time.
                            executor = new java.util.concurrent.ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue(1024), new PriorityThreadFactory(5));
                            this.executor = executor;
                            this.executorType = 2;
                        }
                        executor.execute(this.task);
                        // Timeout message 102 fires after getExecuteDelay unless 103, 104 or 107
                        // removes it first.
                        this.handler.sendDelayedMessage(102, this.config.getExecuteDelay());
                    }
                } catch (Throwable e7) {
                    // Error during upload execution
                }

                // The unlock sits after the catch, so a throw while starting the task still
                // releases the lock.
                this.lock.readLock().unlock();
            }
        }
    }

    /**
     * Stores position in field 0, length in field 1 and timestamp in field 2; the caller passes a
     * row's type, value and time.
     */
    private static int insertBlocks(f4_2 builder, int position, int length, long timestamp) {
        int v = SchemaConstants.VERSION;
        builder.startObject(3);
        builder.addLong(2, timestamp, 0);
        builder.addInt(1, length, 0);
        builder.addInt(0, position, 0);
        return builder.endObject();
    }

    /**
     * Same layout as insertBlocks, but field 1 is an offset: the caller passes the byte-vector
     * offset as length, so that vector must be finished before startObject.
     */
    private static int addBlobKeys(f4_2 builder, int position, int length, long timestamp) {
        builder.startObject(3);
        builder.addLong(2, timestamp, 0);
        builder.addOffset(1, length, 0);
        builder.addInt(0, position, 0);
        return builder.endObject();
    }

    /**
     * Posts check 101 with arg1 0 after getMinInterval plus getRetryDelay, but only while
     * retryCount is below 3 and no 101 is queued, so repeated calls never stack checks. After
     * three timeouts or failures it posts nothing, and scheduleCheckDelayed, which resets the
     * count, is what restarts checks.
     */
    public final void scheduleCheck() {
        this.lock.readLock().lock();
        try {
            if (this.handler != null) {
                this.config.getClass();
                int retries = this.retryCount;
                this.config.getClass();
                if (retries < 3 && !((HostHandler) this.handler.owner).hasMessages(101)) {
                    this.handler.sendLocationDelayed(101, 0, null, this.config.getMinInterval() + this.config.getRetryDelay());
                }
            }
            this.lock.readLock().unlock();
        } catch (Throwable th) {
            this.lock.readLock().unlock();
            throw th;
        }
    }
}
