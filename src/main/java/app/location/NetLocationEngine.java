/*
 * Holds the state of a network location engine and turns each finished network request into status
 * reporting and history. handleNetResult throttles repeated error reports, stores the result and
 * dispatches it through the refresh listener, and records failure events. Once sequenceNumber
 * reaches 6, it also appends the fix to the history buffer that a mode-0 MultiModeLocationListener
 * fills with GPS records.
 */
package app.location;

import app.ai.AppHost;
import app.ai.RequestBuilder;

import app.core.DispatchAdapter;

import android.os.SystemClock;

import com.amap.location.support.bean.location.AmapLocation;

import java.util.LinkedList;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import app.status.GnssStatusDispatcher;

import app.collect.StatsCollector;
import app.adapter2.TaggedDelegate;
import app.filechooser.FileChooser;
import app.location2.LocationRequest;
import app.device.DeviceConfig;
import app.sensor.SensorCollector;
import app.netreq.Request;
import app.neterror.ErrorStatus;
import app.netloc.NetworkLocation;
import app.history.Record;
import app.config.Limits;
import app.util.FileUtils;
import app.stats.AppConfig2;

public final class NetLocationEngine {

    public boolean enabled;
    public AppHost timeoutTimer;
    public MultiModeLocationListener listener;
    public DeviceConfig deviceConfig;
    public StatusPayload statusSnapshot;
    public RefreshListener config;
    public SensorCollector motionCollector;
    public RequestBuilder requestBuilder;
    public StatsCollector statsCollector;
    public LocationRequest gpsClient;
    /**
     * Shared with the mode-0 listener, which adds its own source-1 records to the same activity
     * list.
     */
    public FileChooser historyBuffer;
    public TaggedDelegate statusDelegate;
    public DispatchAdapter delegateAdapter;
    public volatile AppHost requestHandler;
    public ReentrantReadWriteLock lock;
    public NetworkLocation lastLocation;
    /**
     * Written by the mode-0 listener for each GPS fix that passes its checks.
     */
    public AmapLocation latestFix;
    public NetworkLocation cachedLocation;
    public Request pendingRequest;
    public Request activeRequest;
    public long lastRequestTime;
    public NetworkLocation fallbackLocation;
    public long firstLocationTime;
    public long lastUpdateTime;
    public long connectedTime;
    public long disconnectTime;
    public int requestCount;
    public boolean connected;
    public int sequenceNumber;
    public static final ConfigLoader DEFAULT_TAG = new ConfigLoader("l", 0);

    /**
     * Events are recorded only when bit 0 of config.flags is set: flags 3 gives 3 & 1 = 1 and
     * records, while flags 2 gives 0 and skips.
     */
    public final void recordEvent(int eventId) {
        if(1 == (this.config.flags & 1)) {
            AppConfig2.recordEvent(eventId);
        }
    }

    public final void handleNetResult(Request request, NetworkLocation loc) {
        RefreshListener config = this.config;
        config.getClass();
        ErrorStatus status = request.status;
        String errorMsg = "";
        if(status.code != 0) {
            com.bumptech.glide.c_2.m.getClass();
            long now = SystemClock.elapsedRealtime();
            // An error message is built only when the code differs from the last one reported or
            // 10000 ms have passed. For example, code 5 at 0 ms reports, the same code at 4000 ms
            // is suppressed, and at 12000 ms it reports again. When errorMsg stays empty, the
            // message below is skipped.
            if(status.lastCode != status.code || now - status.lastTime >= 10000L) {
                status.lastTime = now;
                status.lastCode = status.code;
                errorMsg = new StringBuffer("v1#").append(status.code).append("#").append(status.detail).toString();
            }
        }

        if(loc != null) {
            config.lastLocation = loc;
        }

        // Dispatch happens for every result, including one with a null location.
        config.dispatch(1, new Object[]{loc, request});
        config.handler.getClass();
        if(!FileUtils.isEmpty(errorMsg)) {
            AppConfig2.recordMessage((loc == null ? 110149 : 110150), errorMsg.getBytes());
        }

        if(request.status.code != 0) {
            GnssStatusDispatcher.instance.onStatusChanged("netloc_fail_cause", request.status.code, 0L, null);
        }

        if(loc != null && request.status.code != 0) {
            AppConfig2.recordEvent(100823);
        }

        if(loc != null && this.sequenceNumber >= 6) {
            FileChooser history = this.historyBuffer;
            Record record = new Record();
            record.time = loc.d;
            record.lngE7 = (int) Math.round(loc.g * 10000000.0);
            record.latE7 = (int) Math.round(loc.f * 10000000.0);
            record.accuracy = Math.round(loc.k);
            // The source is the location's source type plus one; flags and extra fall back to 63
            // and 0 when their strings don't parse as integers.
            record.source = loc.getSourceType() + 1;
            try {
                record.flags = Integer.parseInt(loc.flagsValue);
            }
            catch(Exception e) {
                record.flags = 63;
            }

            try {
                record.extra = Integer.parseInt(loc.extraValue);
            }
            catch(Exception e) {
                record.extra = 0;
            }

            LinkedList<Record> buffer = (LinkedList) history.activity;
            // An empty buffer takes the record directly. Source 2 is compared only with the newest
            // entry, while other sources are checked with contains against the whole list, which
            // relies on Record's equals. A duplicate returns before allowMultiple is set;
            // otherwise the head is evicted once maxSize is reached.
            if(buffer.size() > 0) {
                if(record.source == 2) {
                    Record last = (Record) buffer.getLast();
                    // A network fix identical to the newest entry is dropped.
                    if(last.lngE7 != record.lngE7 || last.latE7 != record.latE7 || last.accuracy != record.accuracy) {
                        if(buffer.size() >= Limits.maxSize) {
                            buffer.removeFirst();
                        }
                    }
                    else {
                        return;
                    }
                }
                else if(!buffer.contains(record)) {
                    if(buffer.size() >= Limits.maxSize) {
                        buffer.removeFirst();
                    }
                }
                else {
                    return;
                }
            }

            buffer.add(record);

            history.allowMultiple = true;
        }
    }
}
