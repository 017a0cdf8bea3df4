/*
 * Implements one GNSS status listener whose kind selects the owner that onSatelliteChanged acts
 * on: kind 0 stores the satellite list and timestamps in a GnssAlgoManager; kind 1 builds a record
 * from the satellites and uploads it; kind 2 updates a SatelliteMonitor and its track builder; any
 * other kind forwards a copy of the list to a GpsLocationRequester's listener. onFirstFix,
 * onStarted and onStopped do nothing for any kind.
 */
package app.quadevik;

import app.adapter2.TaggedDelegate;
import app.ai.AlarmCompat;
import app.ai.AppHost;
import app.ai.JsonParser;
import app.gnssinfo.GnssSatelliteInfo;
import app.listener.GnssStatusListener;
import app.location.track.TrackBuilder;
import app.log.ViewFinder;
import app.monitor.HandlerHolder;
import app.monitor.SatelliteMonitor;
import app.report.AppConfig2;
import app.satellite.SatelliteInfo;
import app.schema.SchemaConstants;
import app.util.FileUtils;
import collection.CollectionManager;
import location.gps.GpsLocationRequester;
import com.loc.f4_2;
import com.loc.q;

import android.os.SystemClock;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 *  SatelliteListener — satellite status listener; {@code kind} selects
 *  which owner the onSatelliteChanged callback acts on.
 */
public final class SatelliteListener implements GnssStatusListener {
            /** Discriminates which logical operation this instance represents. */
    public final int kind;
        /**
         *  Object the callbacks act on; its type depends on {@code kind}.
         */
    public final Object owner;


        /**
         * kind is stored as given and not checked; the casts in onSatelliteChanged depend on it
         * matching owner's type.
         */
        public SatelliteListener(Object owner, int kind) {
            this.kind = kind;
            this.owner = owner;
        }

        private final void noopB(int unused) {
        }


        private final void noopC(int location) {
        }

        private final void noopD(int unused) {
        }

    private final void noopF() {
    }

    private final void noopG() {
    }

    private final void noopH() {
    }

    private final void noopI() {
    }

    private final void noopJ() {
    }

    private final void noopK() {
    }

    private final void noopL() {
    }


    @Override // GpsStatusListener
    public final void onFirstFix(int ttffMillis) {
        switch (this.kind) {
            case 0:
                break;
            case 1:
                break;
            default:
                break;
        }
    }

    @Override // GpsStatusListener
    public final void onSatelliteChanged(int satCount, float quality, List satList) {
        switch (this.kind) {
            case 0:
                ((GnssAlgoManager) this.owner).satelliteList = satList;
                com.bumptech.glide.c_2.m.getClass();
                ((GnssAlgoManager) this.owner).eventTime = SystemClock.elapsedRealtime();
                com.bumptech.glide.c_2.m.getClass();
                ((GnssAlgoManager) this.owner).eventTickTime = System.currentTimeMillis();
                break;
            case 1:
                // A null or empty satellite list produces no upload.
                if (satList != null && satList.size() > 0) {
                    ((FollowActionCallback) this.owner).getClass();
                    try {
                        f4_2 builder = new f4_2();
                        int signalVecOffset = FollowActionCallback.buildGnssSignalVector(builder, satList);
                        int schemaVersion = SchemaConstants.schemaVersion;
                        // The record has three slots: 0 wall-clock time, 1 elapsed realtime, and 2
                        // the signal vector, which is added only when its offset is positive.
                        builder.startObject(3);
                        com.bumptech.glide.c_2.m.getClass();
                        builder.addLong(0, System.currentTimeMillis(), 0L);
                        com.bumptech.glide.c_2.m.getClass();
                        builder.addLong(1, SystemClock.elapsedRealtime(), 0L);
                        if (signalVecOffset > 0) {
                            builder.addOffset(2, signalVecOffset, 0);
                        }
                        builder.finish(builder.endObject());
                        byte[] bytes = builder.sizedByteArray();
                        // The bytes are packed and then encoded, and uploaded under 100712 only
                        // when the result is non-empty; exceptions are logged so a bad sample does
                        // not escape the callback.
                        String encoded = JsonParser.encode(FileUtils.pack(bytes));
                        if (!FileUtils.isEmpty(encoded)) {
                            AppConfig2.upload(100712, encoded.getBytes());
                        }
                    } catch (Exception e) {
                        ViewFinder.error("GnssSignalCollector", e);
                    }
                }
                break;
            case 2:
                SatelliteMonitor monitor = (SatelliteMonitor) this.owner;
                monitor.getClass();
                // Fewer than 4 satellites counts as low, and only a change of that state acts:
                // going from 5 to 3 removes message 2, going from 3 to 6 posts it.
                boolean isLowSat = satCount < 4;
                if (monitor.lowSatellite != isLowSat) {
                    monitor.lowSatellite = isLowSat;
                    HandlerHolder holder = monitor.holder;
                    if (isLowSat) {
                        ReentrantReadWriteLock rwLock = holder.lock;
                        rwLock.readLock().lock();
                        try {
                            holder.host.removeMessage(2);
                        } finally {
                            rwLock.readLock().unlock();
                        }
                    } else {
                        AppHost host = holder.host;
                        ReentrantReadWriteLock rwLock = holder.lock;
                        rwLock.readLock().lock();
                        try {
                            // Checking hasMessages first avoids queuing a second message 2.
                            if (!((AlarmCompat) host.handler).hasMessages(2)) {
                                host.sendMessage(2);
                            }
                        } finally {
                            rwLock.readLock().unlock();
                        }
                    }
                }
                TaggedDelegate delegate = ((SatelliteMonitor) this.owner).delegate;
                if (delegate != null) {
                    TrackBuilder builder = ((CollectionManager) delegate.target).cacheStore;
                    if (builder != null) {
                        com.bumptech.glide.c_2.m.getClass();
                        SystemClock.elapsedRealtime();
                        // The points are rebuilt on every callback, keeping only PRNs from 2 to
                        // 32. satList is dereferenced here without a null check, unlike kind 1.
                        builder.points.clear();
                        Iterator satIt = satList.iterator();
                        while (satIt.hasNext()) {
                            SatelliteInfo satellite = (GnssSatelliteInfo) satIt.next();
                            int prn = satellite.prn;
                            if (prn > 1 && prn <= 32) {
                                builder.points.add(satellite);
                            }
                        }
                        // quality is scaled by 100 and rounded, so 0.456 gives 46; satCount is
                        // capped at 127 to fit a byte, so 200 gives 127.
                        builder.snr = (short) Math.round(quality * 100.0f);
                        builder.satelliteCount = (byte) (satCount <= 127 ? satCount : 127);
                    }
                }
                break;
            default:
                q statusListener = ((GpsLocationRequester) this.owner).statusListener;
                if (statusListener != null) {
                    // Passes a fresh copy so the listener never shares the caller's list.
                    statusListener.onSatelliteChanged(satCount, quality, new ArrayList<>(satList));
                }
                break;
        }
    }

    @Override // GpsStatusListener
    public final void onStarted() {
        switch (this.kind) {
            case 0:
                break;
            case 1:
                break;
            case 2:
                break;
            default:
                break;
        }
    }

    @Override // GpsStatusListener
    public final void onStopped() {
        switch (this.kind) {
            case 0:
                break;
            case 1:
                break;
            case 2:
                break;
            default:
                break;
        }
    }
        private final void noopE() {
        }

        private final void noopA(int unused) {
        }
    }
