/*
 * Builds and posts the app's local notifications. It registers channels, shows per-channel
 * activity notifications and per-sender chat notifications, and starts a background avatar load
 * after each post. Each notification keeps up to five recent texts in messageHistory, newest
 * first; a list is reset when its notification id is no longer showing, so a dismissed
 * notification starts over at one line. Channel notifications use fixed ids from notificationIds,
 * or 2099 for unlisted channels. Chat notifications get their id from chatNotificationId, which
 * keeps them off every channel id. Nothing is posted without the notification permission.
 */
package com.galderix.kit.utils;

import android.app.Notification;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.media.AudioAttributes;
import android.os.Build;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;


import collect.MapUtils;

import com.galderix.kit.ui.message.MessageActivity;
import com.galderix.kit.ui.setting.NotificationSettingActivity;
import com.galderix.kit.ui.toolbox.ApiCompat;


import strings.StringUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

public abstract class NotificationHelper {

    /** 是否为 MIUI / HyperOS 系统的检测结果缓存 */
    public static Boolean miuiCache;

    /**
     * Channel id string to fixed notification id, filled once by the static block below.
     */
    public static final HashMap notificationIds = new HashMap<>();

    /**
     * Recent texts per key, either a channel id or "pmess_" plus a sender id. Each value is a
     * LinkedList capped at five entries, newest first. It lives only in memory, so it starts empty
     * in each new process.
     */
    public static final HashMap messageHistory = new HashMap<>();

    static {
        MapUtils.putPair(2001, notificationIds, "yehang_post_like", 2002, "yehang_comment_like");
        MapUtils.putPair(2003, notificationIds, "yehang_post_reply", 2004, "yehang_comment_reply");
        notificationIds.put("yehang_follow", 2005);
    }

    /** Sender + 1000, negated where that equals the id of a channel notification (2001–2005, 2099). */
    public static int chatNotificationId(int senderId) {
        int notifId = senderId + 1000;
        // Example: sender 1001 gives 2001, which is a channel id, so -2001 is returned; sender 42
        // simply gives 1042.
        return notificationIds.containsValue(notifId) || notifId == 2099 ? -notifId : notifId;
    }

    /**
     * Takes the centered square of the bitmap and masks it to a circle. The circle is drawn first,
     * then SRC_IN keeps bitmap pixels only where the circle is opaque. For a 200x120 input, size
     * is 120 and x is 40, so columns 40 to 159 are kept. The intermediate crop is recycled unless
     * it is the input itself; the input is never recycled here.
     */
    public static Bitmap circleCrop(Bitmap bitmap) {
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        int x = (bitmap.getWidth() - size) / 2;
        int y = (bitmap.getHeight() - size) / 2;
        Bitmap cropped = Bitmap.createBitmap(bitmap, x, y, size, size);

        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // Start fully transparent so everything outside the circle stays clear.
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(cropped, 0, 0, paint);
        if (cropped != bitmap) cropped.recycle();
        return output;
    }

    /**
     * One message gets a plain title and expandable big text. Several get their count appended to
     * the title and one inbox line per non-null entry, in list order. The collapsed text is always
     * the head of the list, and an empty list falls into the second branch with a count of 0 and
     * null text.
     */
    public static void fillInboxStyle(NotificationCompat.Builder builder, String title, LinkedList messages) {
        String latestContent = (String) messages.peekFirst();
        if (messages.size() == 1) {
            builder.setContentTitle(title);
            builder.setContentText(latestContent);
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(latestContent));
        } else {
            builder.setContentTitle(StringUtil.newBuilder(title, "(").append(messages.size()).append("\u6761\u65b0\u6d88\u606f)").toString());
            builder.setContentText(latestContent);
            NotificationCompat.InboxStyle inbox = new NotificationCompat.InboxStyle();
            inbox.setBigContentTitle(title);
            for (String msg : (Iterable<String>) messages) {
                if (msg != null) {
                    inbox.addLine(msg);
                }
            }
            inbox.setSummaryText("\u5171 " + messages.size() + " \u6761\u65b0\u6d88\u606f");
            builder.setStyle(inbox);
        }
    }

    /**
     * The request code is the sender id, so each sender keeps a separate PendingIntent instead of
     * replacing another sender's extras.
     */
    public static PendingIntent createMessagePendingIntent(int targetId, Context context, String url, String name) {
        Intent intent = new Intent(context, MessageActivity.class);
        intent.putExtra("id", targetId);
        intent.putExtra("headimg", url);
        intent.putExtra("name", name);
        intent.setFlags(335544320);
        return PendingIntent.getActivity(context, targetId, intent, 201326592);
    }

    /**
     * Channels exist only from API 26. createChannel skips ids that already exist, so repeated
     * calls change nothing; ensureMiPushChannels runs only from this branch.
     */
    public static void createChannels(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService("notification");
        if (nm == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 26) {
            createChannel(nm, "yehang_message", "私信通知");
            createChannel(nm, "yehang_post_like", "帖子点赞");
            createChannel(nm, "yehang_comment_like", "评论点赞");
            createChannel(nm, "yehang_post_reply", "帖子回复");
            createChannel(nm, "yehang_comment_reply", "评论回复");
            createChannel(nm, "yehang_follow", "新增粉丝");
            ensureMiPushChannels(context);
        }
    }

    /**
     * Creates a channel only if its id is not registered yet, so a channel the user has already
     * adjusted is left as is. New channels get a badge, vibration, the default notification sound
     * with notification usage, and public lock-screen visibility; creation errors are swallowed.
     */
    public static void createChannel(NotificationManager nm, String channelId, String name) {
        // Repeats the API check because showNotification and showMessageNotification call this
        // directly, on any version.
        if (Build.VERSION.SDK_INT < 26) {
            return;
        }
        if (nm.getNotificationChannel(channelId) != null) {
            return;
        }
        NotificationChannel channel = ApiCompat.createChannel(channelId, name);
        ApiCompat.enableBadge(channel);
        channel.enableVibration(true);
        channel.setSound(Settings.System.DEFAULT_NOTIFICATION_URI, new AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build());
        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        try {
            nm.createNotificationChannel(channel);
        } catch (Throwable ignored) {
        }
    }

    public static void ensureMiPushChannels(Context context) {
        NotificationManager nm = (NotificationManager) context.getSystemService("notification");
        if (nm == null) return;
        boolean miui;
        Boolean cached = miuiCache;
        if (cached != null) {
            miui = cached.booleanValue();
        } else {
            boolean result = false;
            try {
                // Probes four system properties through reflection on SystemProperties.get; the
                // device matches if any of them is non-empty.
                Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class, String.class);
                result = !TextUtils.isEmpty((String) get.invoke((Object) null, "ro.miui.ui.version.code", ""))
                        || !TextUtils.isEmpty((String) get.invoke((Object) null, "ro.miui.ui.version.name", ""))
                        || !TextUtils.isEmpty((String) get.invoke((Object) null, "ro.mi.os.version.code", ""))
                        || !TextUtils.isEmpty((String) get.invoke((Object) null, "ro.mi.os.version.name", ""));
            } catch (Throwable ignored) {}
            // The result is cached for the process, including false after a reflection failure, so
            // the probe runs at most once.
            miuiCache = result;
            miui = result;
        }
        // On a matching device the default channel is deleted once, and the preference flag makes
        // later calls skip it. Other devices instead get the "164657" channel.
        if (miui) {
            try {
                SharedPreferences prefs = context.getSharedPreferences("notification_prefs", 0);
                if (!prefs.getBoolean("mipush_bare_channel_cleaned", false)) {
                    if (ApiCompat.getDefaultChannel(nm) != null) {
                        ApiCompat.deleteChannel(nm);
                    }
                    prefs.edit().putBoolean("mipush_bare_channel_cleaned", true).apply();
                }
            } catch (Throwable ignored) {}
            return;
        }
        createChannel(nm, "164657", "即时消息");
    }

    public static boolean canPostNotifications(Context ctx) {
        // Below API 33 posting needs no runtime permission, so true is returned.
        if (Build.VERSION.SDK_INT >= 33) {
            return ContextCompat.checkSelfPermission(ctx, "android.permission.POST_NOTIFICATIONS") == 0;
        }
        return true;
    }

    /**
     * Scans the app's currently shown notifications for the id; any failure reads as not active,
     * which makes callers reset their history list.
     */
    public static boolean isNotificationActive(NotificationManager nm, int id) {
        try {
            StatusBarNotification[] active = nm.getActiveNotifications();
            for (StatusBarNotification sbn : active) {
                if (sbn.getId() == id) {
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Does nothing for a null or empty URL. Otherwise it starts a new thread on each call, handing
     * NotificationUpdateHolder the same id, builder, manager and URL as the post just made.
     */
    public static void loadAvatarAsync(int notifId, NotificationCompat.Builder builder, NotificationManager nm, String url) {
        if (url == null || url.isEmpty()) {
            return;
        }
        new Thread(new NotificationUpdateHolder(notifId, builder, nm, url)).start();
    }

    /**
     * Common base for both notification kinds: high priority, message category, public visibility,
     * default sound, vibration and lights, and removed when tapped.
     */
    public static NotificationCompat.Builder newMessageBuilder(Context ctx, String channelId) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx, channelId);
        builder.setSmallIcon(2131755058);
        builder.setPriority(NotificationCompat.PRIORITY_HIGH);
        builder.setCategory(NotificationCompat.CATEGORY_MESSAGE);
        builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
        builder.setDefaults(NotificationCompat.DEFAULT_ALL);
        builder.setAutoCancel(true);
        return builder;
    }

    public static void showNotification(Context ctx, String channelId, String channelName, String content, String avatarUrl, Intent launchIntent) {
        if (!canPostNotifications(ctx)) return;
        // Each known channel needs both the main switch and its own notify_ preference, which
        // defaults to enabled; an unlisted channel id passes with only the permission check.
        switch (channelId) {
            case "yehang_post_like":
                if (!NotificationSettingActivity.isMainNotificationEnabled(ctx) || !ctx.getSharedPreferences("notification_settings", 0).getBoolean("notify_post_like", true)) return;
                break;
            case "yehang_follow":
                if (!NotificationSettingActivity.isMainNotificationEnabled(ctx) || !ctx.getSharedPreferences("notification_settings", 0).getBoolean("notify_follow", true)) return;
                break;
            case "yehang_comment_reply":
                if (!NotificationSettingActivity.isMainNotificationEnabled(ctx) || !ctx.getSharedPreferences("notification_settings", 0).getBoolean("notify_comment_reply", true)) return;
                break;
            case "yehang_comment_like":
                if (!NotificationSettingActivity.isMainNotificationEnabled(ctx) || !ctx.getSharedPreferences("notification_settings", 0).getBoolean("notify_comment_like", true)) return;
                break;
            case "yehang_post_reply":
                if (!NotificationSettingActivity.isMainNotificationEnabled(ctx) || !ctx.getSharedPreferences("notification_settings", 0).getBoolean("notify_post_reply", true)) return;
                break;
        }

        NotificationManager nm = (NotificationManager) ctx.getSystemService("notification");
        // Creating the channel here lets posting work even if createChannels never ran.
        createChannel(nm, channelId, channelName);
        Integer notifIdValue = (Integer) notificationIds.get(channelId);
        // Every unlisted channel posts under 2099, so such channels replace each other's
        // notification while keeping separate history lists.
        int notifId = notifIdValue != null ? notifIdValue.intValue() : 2099;
        
        LinkedList<String> messages = (LinkedList) messageHistory.get(channelId);
        if (messages == null) {
            messages = new LinkedList<>();
            messageHistory.put(channelId, messages);
        }
        
        // If the user has dismissed the notification, old lines are dropped so they do not
        // reappear.
        if (!isNotificationActive(nm, notifId)) {
            messages.clear();
        }
        messages.addFirst(content);
        // After a sixth message the oldest entry at the tail is dropped, leaving five.
        while (messages.size() > 5) {
            messages.removeLast();
        }

        launchIntent.setFlags(335544320);
        PendingIntent pi = PendingIntent.getActivity(ctx, notifId, launchIntent, 201326592); // 67108864 | 134217728

        NotificationCompat.Builder builder = newMessageBuilder(ctx, channelId);
        builder.setContentTitle("消息通知");
        // Reposting under the same id while it is still shown updates it silently instead of
        // alerting again.
        builder.setOnlyAlertOnce(true);
        builder.setAutoCancel(true);
        
        if (messages.size() == 1) {
            builder.setContentText(content);
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(content));
        } else {
            builder.setContentText(content);
            NotificationCompat.InboxStyle inbox = new NotificationCompat.InboxStyle();
            inbox.setBigContentTitle("消息通知");
            for (String s : messages) {
                if (s != null) {
                    inbox.addLine(s);
                }
            }
            inbox.setSummaryText("共 " + messages.size() + " 条新消息");
            builder.setStyle(inbox);
        }

        if (pi != null) {
            builder.setContentIntent(pi);
        }

        // The notification is posted first without an avatar; the avatar load starts only
        // afterwards.
        nm.notify(notifId, builder.build());
        loadAvatarAsync(notifId, builder, nm, avatarUrl);
    }

    public static void showMessageNotification(Context ctx, String name, String avatarUrl, int senderId, String content) {
        LogUtils.info("senderName: " + name + ", content: " + content, "通知头像测试");
        if (!canPostNotifications(ctx)) return;
        // Chats are gated by the main switch and notify_message, which defaults to enabled.
        if (!NotificationSettingActivity.isMainNotificationEnabled(ctx) || !ctx.getSharedPreferences("notification_settings", 0).getBoolean("notify_message", true)) return;
        
        NotificationManager nm = (NotificationManager) ctx.getSystemService("notification");
        createChannel(nm, "yehang_message", "私信通知");
        
        // Each sender has a separate history list and notification id, so chats from different
        // people never merge.
        String key = "pmess_" + senderId;
        LinkedList<String> messages = (LinkedList) messageHistory.get(key);
        if (messages == null) {
            messages = new LinkedList<>();
            messageHistory.put(key, messages);
        }
        int notifId = chatNotificationId(senderId);
        if (!isNotificationActive(nm, notifId)) {
            messages.clear();
        }
        messages.addFirst(content);
        while (messages.size() > 5) {
            messages.removeLast();
        }

        NotificationCompat.Builder builder = newMessageBuilder(ctx, "yehang_message");
        builder.setContentIntent(createMessagePendingIntent(senderId, ctx, avatarUrl, name));
        fillInboxStyle(builder, name, messages);
        nm.notify(notifId, builder.build());
        loadAvatarAsync(notifId, builder, nm, avatarUrl);
    }
}
