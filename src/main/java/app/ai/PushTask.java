/*
 * Runnable whose type picks one of two jobs. Type 0 drains queued reports from the wrapper's list,
 * one per run, by converting each into notifications sent through PushServiceClient, and cancels
 * the wrapper's scheduled future once the list is empty. Any other type finishes a
 * notification-click activity, logging that it ended by timeout.
 */
package app.ai;

import app.core.ClickHandler;
import app.core.ReportData;
import app.core.XmActionNotification;

import android.content.Context;

import com.xiaomi.mipush.sdk.NotificationClickedActivity;
import com.xiaomi.push.service.V_2;
import com.xiaomi.push.service.w0_2;

import logging.Logger2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;

public final class PushTask implements Runnable {

    public final int type;
    public final Object target;

    public PushTask(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (type) {
            case 0 -> {
                var wiWrapper = (V_2) target;

                // Each run removes and sends at most one report from the head, so a repeating
                // schedule empties the list one item per tick.
                if (((ArrayList<?>) wiWrapper.c).size() != 0) {
                    var reportData = (ReportData) ((ArrayList<?>) wiWrapper.c).remove(0);
                    var wrapper = (ReferenceCleanerTask) wiWrapper.f;
                    // The single report is converted, together with the package name and
                    // registered app id, into a list of notifications, each sent separately.
                    var list = (ArrayList<XmActionNotification>) w0_2.b(30720, ((Context) wrapper.context).getPackageName(),
                            ((RegisterInfo) ConfigFetcher.getInstance((Context) wrapper.context).registerInfo).appId,
                            Arrays.asList(reportData));
                    for (var item : list) {
                        Logger2.verbose("MiTinyDataClient Send item by PushServiceClient.sendMessage(XmActionNotification)."
                                + reportData.id);
                        PushServiceClient.getInstance((Context) wrapper.context).sendMessage(item, ClickHandler.Notification, true, null);
                    }
                } else {
                    // no items left: stop the scheduled sender
                    Future<?> future = (ScheduledFuture<?>) wiWrapper.d;
                    if (future != null) {
                        // cancel(false) lets a run already in progress complete; clearing d makes
                        // later empty runs skip the cancel.
                        future.cancel(false);
                        wiWrapper.d = null;
                    }
                }
            }
            // Covers every type other than 0.
            default -> {
                Logger2.warn("clicked activity finish by timeout.");
                var activity = (NotificationClickedActivity) target;
                activity.finish();
            }
        }
    }
}
