/*
 * Queued push-service tasks that carry one of two jobs, chosen by the constructor: shutting down a
 * connection with a reason code and an exception, or sending an overload report for an app whose
 * send queue grew too deep. Each constructor fixes kind, and both a() and b() switch on it to
 * describe and run the job. The fields owner, code and detail hold different things for each kind,
 * so they must be cast to match it.
 */
package app.core;

import app.log.Logger2;

import java.io.Serializable;
import java.util.HashMap;

public final class ConnectionTask extends com.xiaomi.push.service.s_2 {
    /**
     * 0 means shutdown and 1 means overload report; any other value takes the report branch in
     * both switches.
     */
    public final int kind;
    public final Object owner;
    public final int code;
    public final Serializable detail;

    public ConnectionTask(ConnectionEvent connection, int reason, Exception cause) {
        super(2);
        this.kind = 0;
        this.owner = connection;
        this.code = reason;
        this.detail = cause;
    }

    /**
     * detail holds the app id string and code holds the queue depth.
     */
    public ConnectionTask(com.xiaomi.push.service.e_2 xmppHandler, String appId, int queueDepth) {
        super(4);
        this.kind = 1;
        this.owner = xmppHandler;
        this.detail = appId;
        this.code = queueDepth;
    }

    @Override
    public final String a() {
        switch (kind) {
            case 0:
                // A null cause is printed as "null" by the string concatenation.
                return "shutdown the connection. " + code + ", " + (Exception) detail;
            default:
                return "send task count exceed report message.";
        }
    }

    @Override
    public final void b() {
        switch (kind) {
            // Passes the stored reason and cause straight to the connection's push service.
            case 0:
                ((ConnectionEvent)owner).pushService.a(code, (Exception) detail);
                break;
            default:
                com.xiaomi.push.service.e_2 h = (com.xiaomi.push.service.e_2) owner;
                try {
                    // Both values go in as strings; for example, a queue depth of 150 becomes
                    // "150".
                    HashMap<String, String> params = new HashMap<>();
                    params.put("limit_app_id", (String) detail);
                    params.put("limit_app_id_msg_count", String.valueOf(code));
                    PushMessage pushMessage = new PushMessage();
                    pushMessage.type = "app_msg_overload_limit";
                    pushMessage.id = com.xiaomi.push.service.Q_2.i();
                    pushMessage.appId = com.xiaomi.push.service.T0_2.a;
                    pushMessage.packageName = "com.xiaomi.xmsf";
                    pushMessage.extra = params;
                    PushPacket packet = com.xiaomi.push.service.Q_2.f("com.xiaomi.xmsf", pushMessage.appId, pushMessage, ClickHandler.Notification, true);
                    com.xiaomi.push.service.Q_2.q(h.a, packet);
                } catch (ConnectionException e) {
                    Logger2.error("Fail to send task count exceed report message. " + e.getMessage());
                    // Only a connection failure is also passed to the handler's a with code 10;
                    // any other throwable is just logged.
                    h.a.a(10, e);
                } catch (Throwable e) {
                    Logger2.error("Fail to send task count exceed report message. " + e.getMessage());
                }
                break;
        }
    }
}
