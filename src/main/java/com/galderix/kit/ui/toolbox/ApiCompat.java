/*
 * Thin static wrappers around Android platform calls, each doing a single call or field write. The
 * groups share no state: notification channel creation and lookup, a sticky-broadcast query, a
 * bounded process wait, BitmapFactory.Options and Configuration field writes, fixed one-shot
 * vibration effects and a MediaMuxer built on a file descriptor. Several of the wrapped APIs exist
 * only on newer platform levels, so calling them on an older device fails.
 */
package com.galderix.kit.ui.toolbox;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.ColorSpace;
import android.media.MediaMuxer;
import android.net.ConnectivityManager;
import android.net.NetworkRequest;
import android.os.VibrationEffect;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

public abstract class ApiCompat {

    // ----------------------------------------------------------------
    // Notification Channel
    // ----------------------------------------------------------------

    public static NotificationChannel createChannel(String channelId, String channelName) {
        // Every channel built here uses IMPORTANCE_HIGH. The channel still has to be passed to
        // NotificationManager.createNotificationChannel before notifications can use it.
        return new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
    }

    public static NotificationChannel createCsjChannel(String channelId) {
        // The user-visible name is always "csj_install", whatever id the caller passes.
        return new NotificationChannel(channelId, "csj_install", NotificationManager.IMPORTANCE_HIGH);
    }

    public static void enableBadge(NotificationChannel ch) {
        // Like most channel settings, this must be applied before the channel is registered with
        // the manager; changes made to an already registered channel are not picked up.
        ch.setShowBadge(true);
    }

    public static void enableBypassDnd(NotificationChannel ch) {
        ch.setBypassDnd(true);
    }

    public static NotificationChannel getDefaultChannel(NotificationManager nm) {
        // Looks up the fixed id "164657" and returns null when no channel with that id has been
        // created.
        return nm.getNotificationChannel("164657");
    }

    public static void deleteChannel(NotificationManager nm) {
        // Removes the same fixed-id channel that getDefaultChannel reads.
        nm.deleteNotificationChannel("164657");
    }

    // ----------------------------------------------------------------
    // Context / 广播
    // ----------------------------------------------------------------

    public static Intent registerReceiver(Context ctx, IntentFilter filter) {
        // A null receiver registers nothing and just returns the current sticky Intent matching
        // filter, or null if there is none. RECEIVER_EXPORTED is the export flag required on newer
        // platform levels.
        return ctx.registerReceiver(null, filter, Context.RECEIVER_EXPORTED);
    }

    // ----------------------------------------------------------------
    // Process
    // ----------------------------------------------------------------

    public static void waitForProcess(Process p, TimeUnit unit) throws InterruptedException {
        // Waits at most 3000 of the caller's unit, e.g. 3 seconds with MILLISECONDS or 50 minutes
        // with SECONDS. The boolean telling whether the process exited is not passed back.
        p.waitFor(3000L, unit);
    }

    // ----------------------------------------------------------------
    // 颜色空间 / Bitmap
    // ----------------------------------------------------------------

    public static void setPreferredColorSpace(BitmapFactory.Options opts, ColorSpace cs) {
        opts.inPreferredColorSpace = cs;
    }

    public static void clearPreferredColorSpace(BitmapFactory.Options opts) {
        // With no preferred color space set, the decoder picks the color space itself.
        opts.inPreferredColorSpace = null;
    }

    public static void clearOutColorSpace(BitmapFactory.Options opts) {
        // The out fields are filled in by a decode; nulling them lets reused Options start without
        // values left over from an earlier decode.
        opts.outColorSpace = null;
    }

    public static void clearOutConfig(BitmapFactory.Options opts) {
        opts.outConfig = null;
    }

    // ----------------------------------------------------------------
    // Configuration
    // ----------------------------------------------------------------

    public static void setColorMode(Configuration config, int colorMode) {
        // colorMode holds the wide-gamut and HDR bits defined by the Configuration.COLOR_MODE_*
        // masks; the value is stored without any check.
        config.colorMode = colorMode;
    }

    // ----------------------------------------------------------------
    // VibrationEffect
    // ----------------------------------------------------------------

    public static VibrationEffect vibrateShort() {
        // Amplitude -1 is VibrationEffect.DEFAULT_AMPLITUDE, so the three presets differ only in
        // duration: 50, 200 and 500 ms.
        return VibrationEffect.createOneShot(50, -1);
    }

    public static VibrationEffect vibrateMedium() {
        return VibrationEffect.createOneShot(200, -1);
    }

    public static VibrationEffect vibrateLong() {
        return VibrationEffect.createOneShot(500, -1);
    }

    // ----------------------------------------------------------------
    // Muxer
    // ----------------------------------------------------------------

    public static MediaMuxer createMediaMuxer(FileDescriptor fd) throws IOException {
        // The output format int is fixed by this wrapper. The constructor throws IOException if
        // the descriptor cannot be opened for writing.
        return new MediaMuxer(fd, 3);
    }
}
