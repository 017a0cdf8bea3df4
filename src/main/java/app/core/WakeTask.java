/*
 * Two jobs chosen by kind and named by getName. Kind 0, ka_timeout, posts a HandlerTask of kind 7
 * to the handler of ConstantHolder.instance when one exists. Any other kind, awake_hour_job, reads
 * counters from the passthrough_wake preferences of the XMPushService in service, passes them to
 * Q_2.m and clears that file.
 */
package app.core;

import android.content.SharedPreferences;
import android.os.Handler;

import com.xiaomi.push.service.Q_2;
import com.xiaomi.push.service.XMPushService;

public final class WakeTask extends BaseTask {
    public final int kind;
    public final Object service;

    public WakeTask(Object obj, int i) {
        super();
        this.kind = i;
        this.service = obj;
    }

    @Override
    public final String getName() {
        switch (this.kind) {
            case 0:
                return "ka_timeout";
            default:
                return "awake_hour_job";
        }
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                ((KeepAlive) this.service).getClass();
                // The cast and getClass call above throw if service is null or not a KeepAlive;
                // service is not used otherwise.
                ConstantValue instance = ConstantHolder.instance;
                Handler handler = (Handler) instance.handler;
                if (handler != null) {
                    handler.post(new HandlerTask(instance, 7));
                    return;
                }
                return;
            default:
                // Holding Q_2.d keeps the read, report and clear as one step against other code
                // locking that object.
                synchronized (Q_2.d) {
                    SharedPreferences sharedPreferences = ((XMPushService) this.service)
                            .getSharedPreferences("passthrough_wake", 0);
                    int successCount = sharedPreferences.getInt("success_count", 0);
                    String string = sharedPreferences.getString("success_msg_ids", "");
                    String string2 = sharedPreferences.getString("not_sure_msg_ids", "");
                    int notSureCount = sharedPreferences.getInt("not_sure_count", 0);
                    // Reports only when a count is nonzero; the id strings alone never trigger it.
                    if (successCount != 0 || notSureCount != 0) {
                        Q_2.m(successCount, notSureCount, (XMPushService) this.service, string, string2);
                        sharedPreferences.edit().clear().apply();
                        return;
                    }
                    return;
                }
        }
    }
}
