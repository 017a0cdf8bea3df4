/*
 * Queued task that checks whether anything was received on a connection after a ping was sent. If
 * nothing was, it reports the failure, schedules an ExpressQueryHelper and asks the push service
 * to act with code 22.
 */
package app.core;

import com.xiaomi.push.service.XMPushService;

public final class PingCheckTask extends com.xiaomi.push.service.s_2 {
    public final long pingId;
    public final ConnectionEvent connection;
    public final long sentTime;

    public PingCheckTask(ConnectionEvent connection, long sentTime, long pingId) {
        super(13);
        this.connection = connection;
        this.sentTime = sentTime;
        this.pingId = pingId;
    }

    @Override
    public final String a() {
        return "check the ping-pong." + pingId;
    }

    @Override
    public final void b() {
        Thread.yield();

        ConnectionEvent connection = this.connection;
        // The check applies only at status 1; any other status skips it.
        if(connection.status == 1) {
            long sentTime = this.sentTime;
            boolean pongReceived = false;
            synchronized(connection) {
                // Read under the connection's monitor; a receive at exactly sentTime counts as the
                // reply.
                if(connection.lastReceiveTime >= sentTime) {
                    pongReceived = true;
                }
            }
            // Nothing arrived since the ping was sent: report and drop the connection.
            if(!pongReceived) {
                com.xiaomi.push.service.M0_2.b(connection.pushService).c().f();
                XMPushService service = connection.pushService;
                long now = System.currentTimeMillis();
                ExpressQueryHelper hb = new ExpressQueryHelper(service, now, 1);
                app.core.ConfigFetchListener.getInstance(service).schedule(hb, 0);
                connection.pushService.a(22, null);
            }
        }
    }
}
