/*
 * Records connection statistics in one of two modes, set by which constructor is used: the Context
 * constructor gives type 0 and the no-argument one gives type 1. On disconnect and reconnect, type
 * 0 hands a stats task to BackgroundExecutor through ConnectStatsHelper. Type 1 takes a snapshot
 * of network state from SystemPropertyReader and enqueues a task on ConfigFetchListener. Reconnect
 * writes the session id and last net type that the next disconnect reads, so the two callbacks
 * must run in that order for the values to pair up.
 */
package app.core;

import android.content.Context;

import app.ai.ReferenceCleanerTask;
import app.logging.Logger2;

import com.xiaomi.push.service.XMPushService;

import java.util.List;

/**
 * 连接状态监听，type 为 0 与 1 时分别做不同的连接统计
 */
public final class ConnectionStatsListener implements ConnectionListener {
    /**
     * In type 0 this holds an application context. In type 1 it is read as an XMPushService, so
     * the caller must assign it before any callback fires, because the no-argument constructor
     * leaves it null.
     */
    public Context target;
    /**
     * Set only in the constructors, so it is always 0 or 1.
     */
    public final int type;


    private final void handleConnecting(AgreementListener agreementListener) {
    }


    private final void handleConnectionFailure(AgreementListener agreementListener, Exception exc) {
    }


    private final void handleClosing(AgreementListener agreementListener) {
    }


    private final void handleCloseFailure(AgreementListener agreementListener, Exception exc) {
    }

    /**
     * Types 0 and 1 both go to the same handler; any other type would return without doing
     * anything.
     */
    @Override
    // app.core.ConnectionListener
    public final void onConnecting(AgreementListener agreementListener) {
        int i = this.type;
        if (i != 0) {
            if (i != 1) {
                return;
            }
            handleConnecting(agreementListener);
        } else {
            handleConnecting(agreementListener);
        }
    }

    /**
     * Dispatches like onConnecting, passing the failure exception along.
     */
    @Override
    // app.core.ConnectionListener
    public final void onConnectionFailed(AgreementListener agreementListener, Exception exc) {
        int i = this.type;
        if (i != 0) {
            if (i != 1) {
                return;
            }
            handleConnectionFailure(agreementListener, exc);
        } else {
            handleConnectionFailure(agreementListener, exc);
        }
    }

    /**
     * Argument i is the disconnect reason code and is passed unchanged into the stats task for
     * either type.
     */
    @Override
    // app.core.ConnectionListener
    public final void onDisconnected(AgreementListener agreementListener, int i, Exception exc) {
        switch (this.type) {
            case 0:
                // A null target skips recording silently.
                Context context = this.target;
                if (context != null) {
                    ConnectStatsHelper instance = ConnectStatsHelper.getInstance(context);
                    Context contextC = (Context) instance.context;
                    try {
                        if (ConnectStatsHelper.isEnabled(contextC)) {
                            long jCurrentTimeMillis = System.currentTimeMillis();
                            // The task gets a fresh session id plus the id stored by the last
                            // onReconnected, which lets the disconnect be tied to the session it
                            // ends.
                            int iNextSessionId = ConnectStatsHelper.nextSessionId();
                            ReferenceCleanerTask cleaner = ConnectStatMonitor.cleaner;
                            int previousSessionId = instance.sessionId;
                            if (contextC == null) {
                                Logger2.log("ConnectStatMonitor", "on disconnection context is null");
                            } else {
                                // The work runs on the executor, so the callback thread only takes
                                // the timestamp and ids.
                                BackgroundExecutor.execute("ConnectStatMonitor", new DisconnectionStatsTask(cleaner, contextC, jCurrentTimeMillis, i, iNextSessionId, previousSessionId));
                            }
                            return;
                        }
                        return;
                    } catch (Throwable th) {
                        Logger2.logError("ConnectStatsHelper", "onDisconnection occurred error: " + th.getMessage());
                        return;
                    }
                }
                return;
            default:
                // The cast fails unless target was set to an XMPushService. The agreementListener
                // must also be a ConnectionEvent for its connectionName to be read.
                XMPushService xMPushService = (XMPushService) this.target;
                String str = ((ConnectionEvent) agreementListener).connectionName;
                // Services that fail this check record nothing.
                if (!SystemPropertyReader.isInternalService(xMPushService)) {
                    List list = SamplingHelper.ALLOWED_SUFFIXES;
                    return;
                }
                long jCurrentTimeMillis2 = System.currentTimeMillis();
                int netType = SystemPropertyReader.getNetType();
                boolean zIsWifiConnected = AudioListAdapter.isWifiConnected();
                long totalSize = FileUtils.getTotalSize();
                int iA = com.xiaomi.push.service.M0_2.b(xMPushService).a();
                String str2;
                // networkName is read under the SystemPropertyReader class lock, so it is
                // consistent with other code that holds that lock.
                synchronized (SystemPropertyReader.class) {
                    str2 = SystemPropertyReader.networkName;
                }
                // This holds the net type saved at the last reconnect, while netType above is the
                // current one, so the task can compare the network before and after.
                int i2 = SystemPropertyReader.lastNetType;
                ConfigFetchListener.getInstance(xMPushService).enqueue(new SendListener(xMPushService, str, zIsWifiConnected, jCurrentTimeMillis2, i, totalSize, iA, netType, str2, i2), 0);
                List list = SamplingHelper.ALLOWED_SUFFIXES;
                return;
        }
    }

    @Override
    // app.core.ConnectionListener
    public final void onReconnected(AgreementListener agreementListener) {
        switch (this.type) {
            case 0:
                Context context = this.target;
                if (context != null) {
                    ConnectStatsHelper instance = ConnectStatsHelper.getInstance(context);
                    Context contextC = (Context) instance.context;
                    try {
                        if (ConnectStatsHelper.isEnabled(contextC)) {
                            long jCurrentTimeMillis = System.currentTimeMillis();
                            // The new id is stored on the shared helper so that the next
                            // onDisconnected sends it as the previous session id.
                            int iNextSessionId = instance.sessionId = ConnectStatsHelper.nextSessionId();
                            ReferenceCleanerTask cleaner = ConnectStatMonitor.cleaner;
                            if (contextC == null) {
                                Logger2.log("ConnectStatMonitor", "on reconnection context is null");
                            } else {
                                BackgroundExecutor.execute("ConnectStatMonitor", new ReconnectionStatsTask(cleaner, contextC, jCurrentTimeMillis, iNextSessionId));
                            }
                            return;
                        }
                        return;
                    } catch (Throwable th) {
                        Logger2.logError("ConnectStatsHelper", "onReconnection occurred error: " + th.getMessage());
                        return;
                    }
                }
                return;
            default:
                XMPushService xMPushService = (XMPushService) this.target;
                if (!SystemPropertyReader.isInternalService(xMPushService)) {
                    List list = SamplingHelper.ALLOWED_SUFFIXES;
                    return;
                }
                long jCurrentTimeMillis2 = System.currentTimeMillis();
                // Saved here for the next onDisconnected to report as the earlier net type.
                SystemPropertyReader.lastNetType = SystemPropertyReader.getNetType();
                ConfigFetchListener.getInstance(xMPushService).enqueue(new ExpressQueryHelper(xMPushService, jCurrentTimeMillis2, 0), 0);
                List list = SamplingHelper.ALLOWED_SUFFIXES;
                return;
        }
    }

    /**
     * Keeping the application context rather than the caller's avoids holding a short-lived
     * context for the listener's lifetime.
     */
    public ConnectionStatsListener(Context context) {
        this.type = 0;
        this.target = context.getApplicationContext();
    }

    /**
     * Type 1 needs target set to an XMPushService afterwards.
     */
    public ConnectionStatsListener() {
        this.type = 1;
    }
}
