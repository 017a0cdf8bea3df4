/*
 * Static helpers that each make one Android framework call with fixed arguments: they create or
 * look up notification channels by fixed IDs, turn on channel vibration, public lock-screen
 * visibility and a green light, build a short one-shot vibration, register a non-exported receiver
 * guarded by a permission, and request a network with a timeout. The helpers share no state, so
 * callers may use them in any order. The lookups return whatever the NotificationManager holds for
 * the ID, which is null when no such channel exists.
 */
package app.click;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkRequest;
import android.os.VibrationEffect;


// Thin wrappers around notification channel, receiver and network framework calls.
public abstract class NotificationHelper {

    public static void enableVibration(final NotificationChannel channel) {
        channel.enableVibration(true);
    }

    public static void setLockscreenPublic(final NotificationChannel channel) {
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
    }

    public static NotificationChannel getDefaultChannel(final NotificationManager manager) {
        return manager.getNotificationChannel("default");
    }

    /**
     * High importance lets notifications on this channel make noise and show as heads-up; the
     * channel only takes effect once it is passed to
     * NotificationManager.createNotificationChannel.
     */
    public static NotificationChannel createVivoChannel(final String channelName) {
        return new NotificationChannel(
                "vivo_push_channel",
                channelName,
                NotificationManager.IMPORTANCE_HIGH
        );
    }

    public static NotificationChannel getVivoChannel(final NotificationManager manager) {
        return manager.getNotificationChannel("vivo_push_channel");
    }

    /**
     * Vibrates once for 8 milliseconds at amplitude 35, on the framework's 1 to 255 amplitude
     * scale.
     */
    public static VibrationEffect createShortVibration() {
        return VibrationEffect.createOneShot(8, /* amplitude= */ 35);
    }

    public static void setChannelLightGreen(final NotificationChannel channel) {
        channel.setLightColor(Color.GREEN);
    }

    /**
     * Removes the channel that getDefaultChannel looks up, by the same "default" ID.
     */
    public static void deleteDefaultChannel(final NotificationManager manager) {
        manager.deleteNotificationChannel("default");
    }

    public static void registerReceiverWithPermission(
            final Context context,
            final BroadcastReceiver receiver,
            final IntentFilter filter,
            final String permission
    ) {
        // The null scheduler delivers broadcasts on the main thread, RECEIVER_NOT_EXPORTED keeps
        // broadcasts from other apps out, and senders must also hold the given permission.
        context.registerReceiver(
                receiver,
                filter,
                permission,
                null,
                Context.RECEIVER_NOT_EXPORTED
        );
    }

    public static void requestNetworkWithTimeout(
            final ConnectivityManager manager,
            final NetworkRequest request,
            final ConnectivityManager.NetworkCallback callback
    ) {
        // Times out when no Network satisfying the request is found within five seconds.
        manager.requestNetwork(request, callback, /* timeoutMs= */ 5000);
    }
}
