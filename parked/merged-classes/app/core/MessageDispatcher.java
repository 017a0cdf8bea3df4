package app.core;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.content.res.AssetFileDescriptor;
import android.graphics.RectF;
import android.media.MediaExtractor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.util.Log;

import app.ai.ReferenceCleanerTask;
import app.arrays.ArrayUtils;
import app.bytes.ByteString;
import app.bytes.ByteStringUtils;
import app.channel.ChannelListener;
import app.charset.Charsets;
import app.collect.ConfigListener;
import app.color.ColorAppearance;
import app.config.EphemerisData;
import app.config.EphemerisStore;
import app.hex.HexUtils;
import app.dallara.callbacks.ImageViewerListener;
import app.intrinsics.Intrinsics;
import app.log.Logger2;
import app.logging.LogCompat;
import app.media.MediaSourceSetter;
import app.menu.MenuCallback;
import app.nav.BackStackEntry;
import app.nav.NavCallback;
import app.nav.NavDestination;
import app.playback.MediaEventListener;
import app.prefs.PrefsHolder;
import app.shared.AppGlobals;
import app.stats.StatsListener;
import app.track.TrackRunnable;
import app.transition.CornerCalculator;
import app.transition.Dimensions;
import app.transition.ShapeFactory;
import app.transition.ShapeMath;
import app.util.MapHelper;
import com.xiaomi.push.service.XMPushService;
import com.galderix.kit.dallara.DallaRa;
import com.galderix.kit.utils.FeedbackCommentDialog;
import com.galderix.kit.utils.LogUtils;
import com.galderix.kit.utils.PangleAdManager;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class MessageDispatcher
        implements ShapeFactory, CornerCalculator, MenuCallback, ConfigListener, ImageViewerListener, MediaSourceSetter, MediaEventListener, StatsListener, ChannelListener {

    public static volatile MessageDispatcher instance;

    public final int kind;

    public MessageDispatcher(int kind) {
        this.kind = kind;
    }

    private final void noOpItemChanged(int position) {}

    private final void noOpItemCleared(int position) {}

    private final void noOpMediaEvent(int position, Uri uri, float value, int state) {}

    private final void noOpMediaProgress(int position, Uri uri, float value, int state) {}

    private final void noOpImageAction(DallaRa watcher, int current, int previous, Uri uri, int action) {}

    /**
     * A null list leaves the url unchanged. Otherwise each QueryParam is appended, encoded by
     * Uri.Builder. Elements of any other type throw ClassCastException.
     */
    public static String requestWithParams(ArrayList list, String url, Context context) throws MalformedURLException {
        if (list == null) {
            return NetworkHelper.request(context, new URL(url));
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (QueryParam param : (ArrayList<QueryParam>) list) {
            builder.appendQueryParameter(param.name, param.value);
        }
        return NetworkHelper.request(context, new URL(builder.toString()));
    }

    /**
     * kind 7 gives a list. Every other kind gives a map that keeps insertion order.
     */
    @Override
    public Object newCollection() {
        switch (kind) {
            case 7:
                return new ArrayList();
            default:
                return new LinkedHashMap();
        }
    }

    /**
     * Each getter reads EphemerisStore.instance once into a local, so a change between the null
     * check and the field read cannot throw. With no data loaded the defaults are: enabled,
     * interval 0, no retry, 6 retries, batch 10, min count 5, max size 100, uncompressed, scale
     * 1000, no debug.
     */
    @Override
    public boolean isEnabled() {
        EphemerisData ephemerisData = EphemerisStore.instance;
        return ephemerisData == null || ephemerisData.enabled;
    }

    @Override
    public long getInterval() {
        EphemerisData ephemerisData = EphemerisStore.instance;
        return ephemerisData == null ? 0L : ephemerisData.interval;
    }

    @Override
    public boolean isRetryEnabled() {
        EphemerisData ephemerisData = EphemerisStore.instance;
        return ephemerisData != null && ephemerisData.retryEnabled;
    }

    @Override
    public int getMaxRetries() {
        EphemerisData ephemerisData = EphemerisStore.instance;
        return ephemerisData == null ? 6 : ephemerisData.maxRetries;
    }

    @Override
    public int getBatchSize() {
        EphemerisData ephemerisData = EphemerisStore.instance;
        return ephemerisData == null ? 10 : ephemerisData.batchSize;
    }

    @Override
    public int getMinCount() {
        EphemerisData ephemerisData = EphemerisStore.instance;
        return ephemerisData == null ? 5 : ephemerisData.minCount;
    }

    @Override
    public int getMaxSize() {
        EphemerisData ephemerisData = EphemerisStore.instance;
        return ephemerisData == null ? 100 : ephemerisData.maxSize;
    }

    @Override
    public boolean isCompressed() {
        EphemerisData ephemerisData = EphemerisStore.instance;
        return ephemerisData != null && ephemerisData.compressed;
    }

    @Override
    public Dimensions createShape(float a, float b, float c) {
        int alpha2 = ShapeMath.computeAlpha(0, 255, b, c, a);
        return new Dimensions(255, alpha2, true);
    }

    @Override
    public float getScale() {
        EphemerisData ephemerisData = EphemerisStore.instance;
        return ephemerisData == null ? 1000.0F : ephemerisData.scale;
    }

    /**
     * The offset and length limit reading to the asset's own slice of the shared file. descriptor
     * must be an AssetFileDescriptor.
     */
    @Override
    public void setExtractorSource(MediaExtractor extractor, Object descriptor) throws IOException {
        AssetFileDescriptor afd = (AssetFileDescriptor) descriptor;
        extractor.setDataSource(
                afd.getFileDescriptor(),
                afd.getStartOffset(),
                afd.getLength());
    }

    @Override
    public boolean isDebugMode() {
        EphemerisData ephemerisData = EphemerisStore.instance;
        return ephemerisData != null && ephemerisData.debugMode;
    }

    @Override
    public void setRetrieverSource(MediaMetadataRetriever retriever, Object info) {
        AssetFileDescriptor afd = (AssetFileDescriptor) info;
        retriever.setDataSource(
                afd.getFileDescriptor(),
                afd.getStartOffset(),
                afd.getLength());
    }

    /**
     * kinds 1 and 4 return fixed text. Other kinds fall back to Object.toString.
     */
    @Override
    public String toString() {
        switch (kind) {
            case 1:
                return "<NULL>";

            case 4:
                return new StringBuffer("PushConfiguration{Region:").append("China")
                        .append(",mOpenHmsPush:false,mOpenFCMPush:false,mOpenCOSPush:false,mOpenFTOSPush:false}")
                        .toString();

            default:
                return super.toString();
        }
    }

    /**
     * The flag is set before logging, so a reader of initFailed sees the failure right away.
     */
    public void onAdSdkInitFailed(int code, String msg) {
        PangleAdManager.initFailed = true;
        Log.e("PangleAdManager", "TTAdSdk 初始化失败 code=" + code + " msg=" + msg);
    }

    /**
     * Throws NameNotFoundException when the package is not installed.
     */
    public Signature[] getSignatures(PackageManager packageManager, String str) throws PackageManager.NameNotFoundException {
        PackageInfo packageInfo = packageManager.getPackageInfo(str, PackageManager.GET_SIGNATURES);
        return packageInfo.signatures;
    }

    /**
     * Builds the ack for pushMessage. Bit 0 of flags is set together with the copied message id
     * and type; bit 2 is always set together with the notification flags.
     */
    public static PushMessage buildAckMessage(Context context, PushMessage pushMessage, HashMap<String, String> hashMap) {
        AckMessage ackMessage = new AckMessage();
        BitSet bitSet = ackMessage.flags;
        ackMessage.appId = pushMessage.appId;
        TextEditDialog textEditDialog = pushMessage.payload;
        if (textEditDialog != null) {
            ackMessage.messageId = textEditDialog.messageId;
            ackMessage.messageType = textEditDialog.messageType;
            bitSet.set(0, true);
            if(!TextUtils.isEmpty(textEditDialog.appIcon)){
                ackMessage.appIcon = textEditDialog.appIcon;
            }
        }
        ackMessage.notificationFlags = PushHelper.getNotificationFlags(context, pushMessage);
        bitSet.set(2, true);
        String str = pushMessage.packageName;
        PushMessage buildMessage = com.xiaomi.push.service.Q_2.f(str, pushMessage.appId, ackMessage, ClickHandler.AckMessage, true);
        // The payload sent with the ack is a new TextEditDialog built from pushMessage.payload.
        // score_info is removed from its extras and the ack params are added to it.
        TextEditDialog clone = pushMessage.payload;
        if (clone != null) {
            clone = new TextEditDialog(clone);
            HashMap<String, String> hashMap3 = clone.extras;
            if (hashMap3 != null) {
                hashMap3.remove("score_info");
            }
            HashMap<String, String> params = clone.params;
            String str2 = null;
            if (params != null) {
                str2 = params.get("channel_id");
                if ("1".equals(params.get("enable_upload_as"))) {
                    clone.addParam("as", String.valueOf(com.xiaomi.push.service.j0_2.a(context, pushMessage.packageName)));
                }
            }

            // mat is the time the ack was built, in milliseconds.
            clone.addParam("mat", Long.toString(System.currentTimeMillis()));

            int cs = 0;
            String str4 = pushMessage.packageName;
            int[] channelFlags = com.xiaomi.push.service.D0_2.a;
            // Notification channels exist only from API 26. Below that, or without a context or
            // package, cs stays 0.
            if (Build.VERSION.SDK_INT < 26 || context == null || TextUtils.isEmpty(str4)) {
                Logger2.debug("Must greater than or equal android O and context|packageName not be null");
            }else{
                com.xiaomi.push.service.S_2 notificationStore = com.xiaomi.push.service.S_2.d(context, str4);
                cs = com.xiaomi.push.service.D0_2.a(context, str4, notificationStore.b(notificationStore.e(str2)));
            }

            clone.addParam("cs", String.valueOf(cs));
            Logger2.debug("aipush listener or metaInfo is null");
        } else {
            Logger2.debug("Failed to append the ack parameter because actionMetaInfo is null");
        }

        // The caller's params are added last. A failure while adding them is logged, and the ack
        // is still returned.
        try {
            if (hashMap != null && hashMap.size() > 0) {
                Iterator<String> it = hashMap.keySet().iterator();
                while (it.hasNext()) {
                    String next = it.next();
                    clone.addParam(next, hashMap.get(next));
                }
            }
        } catch (Throwable th) {
            Logger2.warn("error adding params to ack message :" + th);
        }

        buildMessage.payload = clone;
        return buildMessage;
    }

    /**
     * Returns null on any failure, so every caller must check the result.
     */
    public static PushMessage parseMessage(byte[] bArr) {
        PushMessage pushMessage = new PushMessage();
        try {
            PushHelper.deserializeThrift(pushMessage, bArr);
            return pushMessage;
        } catch (Throwable th) {
            Logger2.error(th);
            return null;
        }
    }

    public static void sendSubscribeSyncAck(XMPushService xMPushService, PushMessage pushMessage, NotifyMessage message, SubscriptionSyncResult subscriptionSyncResult) {
        if (xMPushService == null) {
            Logger2.warn("sendSubscribeChannelsSyncResultACK failed, pushService | container | notification | response is null");
            return;
        }
        try {
            RouletteListener listener = new RouletteListener();
            listener.command = "subscribe_channel_sync_ack";
            listener.messageId = message.messageId;
            listener.channel = message.channel;
            listener.appId = message.appId;
            listener.packageName = message.packageName;
            // The ack time is always 0.
            listener.time = 0L;
            listener.bits.set(0, true);
            listener.description = "success received response";

            // A new map is used so that adding sessionId and batchIndex leaves message.extras
            // unchanged.
            final HashMap<String, String> hashMap = message.extras == null
                    ? new HashMap()
                    : new HashMap(message.extras);
            hashMap.put("sessionId", String.valueOf(subscriptionSyncResult.sessionId));
            hashMap.put("batchIndex", String.valueOf(subscriptionSyncResult.batchIndex));
            listener.extras = hashMap;

            PushMessage buildMessage = com.xiaomi.push.service.Q_2.f(
                    pushMessage.packageName,
                    pushMessage.appId,
                    listener,
                    ClickHandler.Notification,
                    false);

            com.xiaomi.push.service.Q_2.q(xMPushService, buildMessage);
            Logger2.debug("send subscribe channels sync result ack message success");

        } catch (NestedException e2) {
            // The failure is logged and passed to the service with 10; it is not rethrown.
            Logger2.warn("error sending subscribe channels sync result ack message :. " + e2);
            xMPushService.a(10, e2);
        }
    }

    /**
     * With no service the ack is dropped and only logged. Otherwise the task is queued under the
     * message's appId.
     */
    public static void sendAck(XMPushService service, PushMessage message,
                               HashMap<String, String> extras) {
        if (service == null) {
            Logger2.debug("send ack message error, pushService is null.");
            return;
        }
        com.xiaomi.push.service.s_2 task = new com.xiaomi.push.service.i(service, message, extras, 1);
        task.b = message.appId;
        service.a(task);
    }

    public static void sendErrorAck(XMPushService service, PushMessage message, String errorCode, String reason) {
        if (service == null) {
            Logger2.debug("send error ack message error, pushService is null.");
            return;
        }

        com.xiaomi.push.service.s_2 task = new com.xiaomi.push.service.C_2(service, message, errorCode, reason);
        task.b = message.appId;
        service.a(task);
    }

    /**
     * The broadcast goes out only when DeviceAppUtils.isCurrentPackage holds for the target and it
     * has a MESSAGE_ARRIVED receiver. In every other case, including a query error, stat 1 is
     * logged.
     */
    public static void broadcastMessage(XMPushService xMPushService, PushMessage pushMessage, byte[] bArr) {
        if (com.xiaomi.push.service.M_2.N(pushMessage)) {
            return;
        }
        String targetPackage = com.xiaomi.push.service.M_2.u(pushMessage);
        if (TextUtils.isEmpty(targetPackage)) {
            return;
        }

        HashSet<String> hashSet = new HashSet();
        hashSet.add(targetPackage + ":pushExtensionService");
        if (DeviceAppUtils.isCurrentPackage(xMPushService, targetPackage)) {
            Intent intent = new Intent("com.xiaomi.mipush.MESSAGE_ARRIVED");
            intent.putExtra("mipush_payload", bArr);
            intent.setPackage(targetPackage);
            try {
                List<ResolveInfo> queryBroadcastReceivers = xMPushService.getPackageManager().queryBroadcastReceivers(intent, 0);
                if (!queryBroadcastReceivers.isEmpty()) {
                    Logger2.debug("broadcast message arrived.");
                    xMPushService.sendBroadcast(intent, com.xiaomi.push.service.Q_2.l(targetPackage));
                    return;
                }
            } catch (Exception e2) {
                Logger2.debug("meet error when broadcast message arrived. " + e2);
            }
        }
        ImageItem.getInstance(xMPushService).recordLog(targetPackage, com.xiaomi.push.service.M_2.S(pushMessage), pushMessage.payload.messageId, "1");
    }

    public static void handleReceivedMessage(XMPushService xMPushService, byte[] bArr, long j, HashMap<String, String> map) {
        // A payload that cannot be parsed gets no ack at all; only the container_null task is
        // queued.
        PushMessage parseMessage = parseMessage(bArr);
        if (parseMessage == null) {
            HashMap hashMap = MapHelper.mapOf("error", "container_null");
            xMPushService.a(new com.xiaomi.push.service.m_2(hashMap, xMPushService));
            return;
        }
        // An empty package name is rejected with an error ack before any other check.
        if (TextUtils.isEmpty(parseMessage.packageName)) {
            Logger2.debug("receive a mipush message without package name");
            sendErrorAck(xMPushService, parseMessage, "empty_package_name", "package name is empty");
            return;
        }

        // z marks a message from the game-center package whose game.packageNameTarget is set, has
        // no notify_effect, and is not installed. Such a message is acked and never dispatched.
        // Any exception during the check resets z to false, so the message goes out normally.
        boolean z = false;
        TextEditDialog messageInfo = parseMessage.payload;

        Context applicationContext = xMPushService.getApplicationContext();
        if (applicationContext != null) {
            try {
                if ("com.xiaomi.gamecenter.sdk.service".equals(parseMessage.packageName)
                        && parseMessage.payload != null) {
                    HashMap paramsMap = parseMessage.payload.params;
                    if (paramsMap != null) {
                        String targetPackageName = (String) paramsMap.get("game.packageNameTarget");
                        if (targetPackageName != null && !targetPackageName.isEmpty() && !paramsMap.containsKey("notify_effect")) {
                            if (!TextUtils.isEmpty(targetPackageName)) {
                                z = DeviceAppUtils.getApplicationInfoSafe(applicationContext, targetPackageName) == null;
                            } else {
                                Logger2.debug(
                                        "check package is uninstall error, packageName or context is null");
                                z = true;
                            }
                        }
                    }
                }
            } catch (Exception e2) {
                Logger2.error(e2);
                z = false;
            }
        }

        if (z) {
            if (map == null) {
                map = new HashMap();
            }
            map.put("game.interceptTargetUninstalled", "true");
        }

        byte[] bArr2 = bArr;
        // Only keys that the payload params already hold are overwritten, and keys new to map are
        // never added. With no params or empty params the message is left as is. Example: params
        // {a=1} and map {a=2, b=3} give {a=2}, and b is dropped.
        if (messageInfo != null && map != null && !map.isEmpty()) {
            HashMap paramsMap = messageInfo.params;
            if (paramsMap != null && !paramsMap.isEmpty()) {
                boolean paramsMapUpdated = false;
                Iterator iterator = map.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry paramsMapEntry = (Map.Entry) iterator.next();
                    if (paramsMap.containsKey(paramsMapEntry.getKey())) {
                        paramsMap.put(paramsMapEntry.getKey(), paramsMapEntry.getValue());
                        paramsMapUpdated = true;
                    }
                }
                if (paramsMapUpdated) {
                    bArr2 = PushHelper.serializeThrift(parseMessage);
                    // If re-serializing yields no bytes, the original bytes are delivered instead,
                    // so the merged values are lost but the message still goes out.
                    if (bArr2 == null || bArr2.length <= 0) {
                        bArr2 = bArr;
                    }
                }
            }
        }

        long currentTimeMillis = System.currentTimeMillis();

        // This re-parses the bytes that will actually be delivered. If the parse fails, intent
        // stays null.
        PushMessage parsedMessage = parseMessage(bArr2);
        Intent intent = null;

        if (parsedMessage != null) {
            intent = new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE");
            intent.putExtra("mipush_payload", bArr2);
            intent.putExtra("mrt", Long.toString(currentTimeMillis));
            intent.setPackage(parsedMessage.packageName);
        }

        String targetPackage = com.xiaomi.push.service.M_2.u(parseMessage);
        EditorPage.markReceived(xMPushService, targetPackage, j, true, true, System.currentTimeMillis());

        boolean z3;
        if (messageInfo != null && messageInfo.messageId != null) {
            Logger2.verbose(String.format("receive a message. appid=%1$s, msgid= %2$s, action=%3$s",
                    parseMessage.appId,
                    com.xiaomi.push.service.Q_2.t(messageInfo.messageId),
                    parseMessage.action));
        }

        if (messageInfo != null) {
            // This runs after bArr2 was fixed, so the delivered bytes never carry mrt as a param.
            // Receivers get the same timestamp only through the mrt intent extra, while the
            // in-memory parseMessage carries it as a param.
            messageInfo.addParam("mrt", Long.toString(currentTimeMillis));
        }

        // The unregistered and closed lists are each read under their own lock. A match drops the
        // message unless M_2.N holds, queues the i task with the package name, and records stat 1
        // or 2 when M_2.b0 holds.
        if (ClickHandler.SendMessage == parseMessage.action) {
            ReferenceCleanerTask tag = ReferenceCleanerTask.getInstance(xMPushService);
            String str = parseMessage.packageName;
            synchronized ((ArrayList) tag.unregisteredPackages) {
                z3 = ((ArrayList) tag.unregisteredPackages).contains(str);
            }
            if (z3 && !com.xiaomi.push.service.M_2.N(parseMessage)) {
                String str2 = "";
                if (messageInfo != null) {
                    TextEditDialog info2 = messageInfo;
                    String str3 = info2.messageId;
                    if (com.xiaomi.push.service.M_2.b0(parseMessage)) {
                        ImageItem.getInstance(xMPushService.getApplicationContext()).recordStat(parseMessage.packageName, com.xiaomi.push.service.M_2.S(parseMessage), info2.messageId, "1");
                    }
                    str2 = str3;
                }
                Logger2.debug(
                        "Drop a message for unregistered, msgid="
                                + str2);
                String str4 = parseMessage.packageName;
                com.xiaomi.push.service.s_2 task = new com.xiaomi.push.service.i(xMPushService, parseMessage, str4);
                task.b = parseMessage.appId;
                xMPushService.a(task);
                return;
            }
        }

        if (ClickHandler.SendMessage == parseMessage.action) {
            ReferenceCleanerTask tag2 = ReferenceCleanerTask.getInstance(xMPushService);
            String str5 = parseMessage.packageName;
            synchronized ((ArrayList) tag2.closedPackages) {
                z3 = ((ArrayList) tag2.closedPackages).contains(str5);
            }
            if (z3 && !com.xiaomi.push.service.M_2.N(parseMessage)) {
                String str6 = "";
                if (messageInfo != null) {
                    TextEditDialog info3 = messageInfo;
                    String str7 = info3.messageId;
                    if (com.xiaomi.push.service.M_2.b0(parseMessage)) {
                        ImageItem.getInstance(xMPushService.getApplicationContext()).recordStat(parseMessage.packageName, com.xiaomi.push.service.M_2.S(parseMessage), info3.messageId, "2");
                    }
                    str6 = str7;
                }
                Logger2.debug("Drop a message for push closed, msgid=" + str6);
                String str8 = parseMessage.packageName;
                com.xiaomi.push.service.s_2 task2 = new com.xiaomi.push.service.i(xMPushService, parseMessage, str8);
                task2.b = parseMessage.appId;
                xMPushService.a(task2);
                return;
            }
        }


        // A SendMessage is handled only when this service runs as com.xiaomi.xmsf or the message
        // names this service's own package. Every other action passes this check.
        if (ClickHandler.SendMessage != parseMessage.action || TextUtils.equals(xMPushService.getPackageName(), "com.xiaomi.xmsf") || TextUtils.equals(xMPushService.getPackageName(), parseMessage.packageName)) {
            // For user id 999, when the package info is missing or flag bit 8388608 is clear, the
            // message is neither acked nor dispatched. Instead the Q_2.e message for the package
            // is sent and the package's stored notifications are cancelled.
            if (ClickHandler.SendMessage == parseMessage.action && UserHelper.getUserId() == 999) {
                PackageInfo packageInfo = (PackageInfo) AlarmCompat.invokeMethod(xMPushService.getPackageManager(),
                        "getPackageInfoAsUser",
                        targetPackage,
                        0, 999);
                boolean z4 = packageInfo == null || packageInfo.applicationInfo == null || (packageInfo.applicationInfo.flags & 8388608) != 8388608;
                if (z4) {
                    Logger2.debug("Receive the uninstalled dual app message");
                    try {
                        com.xiaomi.push.service.Q_2.q(xMPushService, com.xiaomi.push.service.Q_2.e(targetPackage, parseMessage.appId));
                        Logger2.debug("uninstall " + targetPackage + " msg sent");
                    } catch (NestedException e3) {
                        Logger2.warn("Fail to send Message: " + e3.getMessage());
                        // The send failure is not rethrown, so the notifications below are still
                        // cancelled.
                        xMPushService.a(10, e3);
                    }

                    if (xMPushService != null && !TextUtils.isEmpty(targetPackage)) {
                        com.xiaomi.push.service.S_2 store = com.xiaomi.push.service.S_2.d(xMPushService, targetPackage);
                        List<StatusBarNotification> statusBarNotifications = store.q();
                        if (!statusBarNotifications.isEmpty()) {
                            LinkedList<StatusBarNotification> arrayList = new LinkedList();
                            for (StatusBarNotification statusBarNotification : statusBarNotifications) {
                                // String.valueOf of an int is never empty, so every stored
                                // notification is cancelled and counted.
                                if (!TextUtils.isEmpty(String.valueOf(statusBarNotification.getId()))) {
                                    int id = statusBarNotification.getId();
                                    arrayList.add(statusBarNotification);
                                    store.h(id);
                                }
                            }
                            if (arrayList.size() > 0) {
                                com.xiaomi.push.service.w0_2.c(xMPushService, arrayList.size());
                            }
                        }
                    }
                    return;
                }
            }

            if (messageInfo != null) {
                HashMap paramsMap2 = messageInfo.params;
                // hide is compared case-insensitively. Such messages are acked but never shown or
                // broadcast.
                if (paramsMap2 != null && paramsMap2.containsKey("hide") && "true".equalsIgnoreCase((String) paramsMap2.get("hide"))) {
                    sendAck(xMPushService, parseMessage, null);
                    return;
                }
            }

            // A message for an uninstalled game target is only acked.
            if (z) {
                sendAck(xMPushService, parseMessage, null);
            } else {
                dispatchMessage(xMPushService, targetPackage, bArr2, intent);
            }
        } else {
            Logger2.debug("Receive a message with wrong package name, expect " + xMPushService.getPackageName() + ", received " + parseMessage.packageName);
            sendErrorAck(xMPushService, parseMessage, "unmatched_package", "package should be " + xMPushService.getPackageName() + ", but got " + parseMessage.packageName);
            if (messageInfo != null && com.xiaomi.push.service.M_2.b0(parseMessage)) {
                ImageItem.getInstance(xMPushService.getApplicationContext()).recordStat(parseMessage.packageName, com.xiaomi.push.service.M_2.S(parseMessage), messageInfo.messageId, "3");
            }
        }
    }

    /**
     * Handles one message for the app named by str. bArr must parse, and intent must be the
     * RECEIVE_MESSAGE intent built from the same bytes.
     */
    public static void dispatchMessage(XMPushService xMPushService, String str, byte[] bArr, Intent intent) {
        PushMessage parseMessage = parseMessage(bArr);
        TextEditDialog info = parseMessage.payload;
        if (bArr != null) {
            DisconnectStatsHelper2.recordMessageStats(parseMessage.packageName, xMPushService.getApplicationContext(), null, parseMessage.action, bArr.length);
        }

        TextEditDialog bMsgInfo = parseMessage.payload;
        HashMap paramsMap;

        boolean z = false;

        if (bMsgInfo != null && (paramsMap = bMsgInfo.params) != null) {
            z = "1".equals(paramsMap.get("obslete_ads_message"));
        }

        // When obslete_ads_message is "1" and the target has one of the entry points
        // hasMiuiReceiver looks for, the message goes to B_2 in mode 1 and is never broadcast.
        if (z && hasMiuiReceiver(xMPushService, str)) {
            if (com.xiaomi.push.service.M_2.b0(parseMessage)) {
                ImageItem.getInstance(xMPushService.getApplicationContext()).recordStat(parseMessage.packageName, com.xiaomi.push.service.M_2.S(parseMessage), info.messageId, "5");
            }
            com.xiaomi.push.service.s_2 task = new com.xiaomi.push.service.B_2(xMPushService, parseMessage, 1);
            task.b = parseMessage.appId;
            xMPushService.a(task);
            return;
        }

        // A com.xiaomi.xmsf message is routed to B_2 in mode 2 with stat 6 when it names
        // miui_package_name, its target lacks both entry points, and it has no notify_effect.
        if ("com.xiaomi.xmsf".equals(parseMessage.packageName) && info != null) {
            HashMap hashMap = info.params;
            if (hashMap != null && hashMap.containsKey("miui_package_name") && !hasMiuiReceiver(xMPushService, str)) {
                HashMap effectParams = parseMessage.payload.params;
                if (effectParams == null || !effectParams.containsKey("notify_effect")) {
                    if (com.xiaomi.push.service.M_2.b0(parseMessage)) {
                        ImageItem.getInstance(xMPushService
                                .getApplicationContext()).recordStat(
                                        parseMessage.packageName,
                                        com.xiaomi.push.service.M_2.S(parseMessage),
                                        info.messageId,
                                        "6");
                    }

                    com.xiaomi.push.service.s_2 task2 = new com.xiaomi.push.service.B_2(xMPushService, parseMessage, 2);
                    task2.b = parseMessage.appId;
                    xMPushService.a(task2);
                    return;
                }
            }
        }

        // deliverable: the app is visible for a statistical message, or it has a receiver for the intent
        boolean deliverable = false;
        // When M_2.N holds, an installed package is enough and receivers are not queried.
        if (com.xiaomi.push.service.M_2.N(parseMessage)) {
            String str2 = parseMessage.packageName;

            PackageInfo f;

            try {
                f = xMPushService.getPackageManager().getPackageInfo(str2, 0);
            } catch (PackageManager.NameNotFoundException e3) {
                f = null;
            }

            deliverable = f != null;
        }

        if (!deliverable) {
            PackageManager packageManager = xMPushService.getPackageManager();
            try {
                List<ResolveInfo> queryBroadcastReceivers = packageManager.queryBroadcastReceivers(intent, PackageManager.GET_RESOLVED_FILTER);
                deliverable = queryBroadcastReceivers != null && !queryBroadcastReceivers.isEmpty();
            } catch (Exception e4) {
                // A failing receiver query counts as deliverable, so a query error does not drop
                // the message.
                deliverable = true;
            }
        }

        // When nothing can receive the message there are two outcomes. If the package is not
        // installed it goes to B_2 in mode 0. If it is installed but has no receiver, it gets the
        // app_no_receiver error ack.
        if (!deliverable) {
            String str2 = parseMessage.packageName;

            PackageInfo f;

            try {
                f = xMPushService.getPackageManager().getPackageInfo(str2, 0);
            } catch (PackageManager.NameNotFoundException e3) {
                f = null;
            }

            if (f == null) {
                if (com.xiaomi.push.service.M_2.b0(parseMessage)) {
                    ImageItem.getInstance(xMPushService.getApplicationContext()).recordLog(parseMessage.packageName, com.xiaomi.push.service.M_2.S(parseMessage), info.messageId, "2");
                }

                xMPushService.a(new com.xiaomi.push.service.B_2(xMPushService, parseMessage, 0));
                return;
            }

            Logger2.debug("receive a mipush message, we can see the app, but we can't see the receiver.");
            if (com.xiaomi.push.service.M_2.b0(parseMessage)) {
                ImageItem.getInstance(xMPushService.getApplicationContext()).recordLog(parseMessage.packageName, com.xiaomi.push.service.M_2.S(parseMessage), info.messageId, "3");
            }

            sendErrorAck(xMPushService, parseMessage, "app_no_receiver", "app has no receiver for the message");
            return;
        }

        ClickHandler registration = ClickHandler.Registration;
        ClickHandler action = parseMessage.action;
        ClickHandler unregistration = ClickHandler.UnRegistration;

        // A registration succeeds only with code 0 and a non-empty secret. The appId is then
        // stored under the package in pref_registered_pkg_names and the secret in
        // mipush_apps_scrt. The unregister and command branches read that secret to decrypt
        // encrypted payloads.
        if (registration == action) {
            String str3 = parseMessage.packageName;
            byte[] payload = parseMessage.getPayloadBytes();
            RegisterResult re = new RegisterResult();
            try {
                // A decode failure sets re to null, and that is treated as a failed registration.
                PushHelper.deserializeThrift(re, payload);
            } catch (ConnectionException e7) {
                re = null;
            }
            if (re != null && re.code == 0 && !TextUtils.isEmpty(re.secret)) {
                SharedPreferences.Editor edit = xMPushService.getSharedPreferences("pref_registered_pkg_names", 0).edit();
                edit.putString(str3, parseMessage.appId);
                edit.apply();
                String str4 = re.secret;
                if (!TextUtils.isEmpty(str3) && !TextUtils.isEmpty(str4)) {
                    xMPushService.getSharedPreferences("mipush_apps_scrt", 0).edit().putString(str3, str4).apply();
                }
                TextUtils.isEmpty(str3);
                Logger2
                        .debug("pkg or listener is null when mipush register");
            } else {
                Logger2.warn("read regSecret failed");
            }

            // The registered and pending entries are cleared whether or not the registration
            // succeeded.
            ReferenceCleanerTask.getInstance(xMPushService).clearRegistered(str3);
            ReferenceCleanerTask.getInstance(xMPushService).clearPending(str3);
            ImageItem.getInstance(xMPushService.getApplicationContext()).recordCode(str3, "E100003", info.messageId, 6003, null);

            if (!TextUtils.isEmpty(info.messageId)) {
                intent.putExtra("messageId", info.messageId);
                intent.putExtra("eventMessageType", 6000);
            }

        } else if (unregistration == action) {
            try {
                byte[] payload2;
                // The key is the secret saved at registration. A package that never registered
                // successfully has none stored, and null is passed to toKeyBytes.
                if (parseMessage.encrypted) {
                    String str5 = parseMessage.packageName;
                    String secret = null;
                    if (!(xMPushService == null || TextUtils.isEmpty(str5))) {
                        SharedPreferences sharedPreferences = xMPushService.getSharedPreferences("mipush_apps_scrt", 0);
                        if (sharedPreferences != null) {
                            secret = sharedPreferences.getString(str5, null);
                        }
                    }

                    payload2 = CipherUtils.decrypt(IdCardSaver.toKeyBytes(secret), parseMessage.getPayloadBytes());
                } else {
                    payload2 = parseMessage.getPayloadBytes();
                }

                UnregisterResult unregisterResult = new UnregisterResult();
                PushHelper.deserializeThrift(unregisterResult, payload2);

                // Only code 0 removes the package from the registered names. A throw is logged and
                // swallowed, and the message still goes through the notification or broadcast
                // steps below.
                if (unregisterResult.code == 0) {
                    xMPushService.getSharedPreferences("pref_registered_pkg_names", 0).edit().remove(parseMessage.packageName).apply();

                    TextUtils.isEmpty(parseMessage.packageName);
                    Logger2.debug("pkg or listener is null when mipush unregister");
                }
            } catch (Throwable th) {
                Logger2.warn("error occurred when handing unregister command . exception:" + th);
            }

        } else if (ClickHandler.Command == action) {
            try {
                byte[] payload3;
                if (parseMessage.encrypted) {
                    String str6 = parseMessage.packageName;
                    String secret = null;
                    if (!(xMPushService == null || TextUtils.isEmpty(str6))) {
                        SharedPreferences sharedPreferences2 = xMPushService.getSharedPreferences("mipush_apps_scrt", 0);
                        if (sharedPreferences2 != null) {
                            secret = sharedPreferences2.getString(str6, null);
                        }
                    }

                    payload3 = CipherUtils.decrypt(IdCardSaver.toKeyBytes(secret), parseMessage.getPayloadBytes());
                } else {
                    payload3 = parseMessage.getPayloadBytes();
                }

                SubscribeResult subscribeResult = new SubscribeResult();
                PushHelper.deserializeThrift(subscribeResult, payload3);
                String str3 = subscribeResult.command;

                if (subscribeResult.code == 0) {
                    boolean lbsCommand = true;
                    // Only subscribe-lbs-push and unsubscribe-lbs-push count as LBS commands. Any
                    // other command skips the check below.
                    if (TextUtils.equals(str3, "subscribe-lbs-push")) {
                        String str4 = parseMessage.packageName;
                        String str5 = parseMessage.appId;
                        if (!TextUtils.isEmpty(str4)) {
                            TextUtils.isEmpty(str5);
                        }
                        Logger2.debug("pkg|appId|listener is null when subscribe LBS push");

                    } else if (!TextUtils.equals(str3, "unsubscribe-lbs-push")) {
                        lbsCommand = false;

                    } else {
                        TextUtils.isEmpty(parseMessage.packageName);
                        Logger2.debug("pkg or listener is null when unsubscribe LBS push");
                    }

                    if (lbsCommand && !DeviceAppUtils.isCurrentPackage(xMPushService, parseMessage.packageName)) {
                        Logger2.debug("listener|pkg|intent is null when temporarily saving subscription result");
                    }
                }
            } catch (Throwable th2) {
                Logger2.warn("error occurred which receive LBS command. " + th2);
            }
        }
        // These three checks are independent, and every one that holds records its own event. All
        // of them write the same two intent extras, so the last match wins: when both V and N
        // hold, eventMessageType ends as 3000. This also overwrites the 6000 set for a
        // registration.
        if (com.xiaomi.push.service.M_2.Y(parseMessage)) {
            ImageItem.getInstance(xMPushService.getApplicationContext()).recordEvent(1001, parseMessage.packageName, com.xiaomi.push.service.M_2.S(parseMessage), System.currentTimeMillis(), info.messageId, null);
            if (!TextUtils.isEmpty(info.messageId)) {
                intent.putExtra("messageId", info.messageId);
                intent.putExtra("eventMessageType", 1000);
            }
        }
        if (com.xiaomi.push.service.M_2.V(parseMessage)) {
            ImageItem.getInstance(xMPushService.getApplicationContext()).recordEvent(2001, parseMessage.packageName, com.xiaomi.push.service.M_2.S(parseMessage), System.currentTimeMillis(), info.messageId, null);
            if (!TextUtils.isEmpty(info.messageId)) {
                intent.putExtra("messageId", info.messageId);
                intent.putExtra("eventMessageType", 2000);
            }
        }

        if (com.xiaomi.push.service.M_2.N(parseMessage)) {
            ImageItem.getInstance(xMPushService.getApplicationContext()).recordEvent(3001, parseMessage.packageName, com.xiaomi.push.service.M_2.S(parseMessage), System.currentTimeMillis(), info.messageId, null);
            if (!TextUtils.isEmpty(info.messageId)) {
                intent.putExtra("messageId", info.messageId);
                intent.putExtra("eventMessageType", 3000);
            }
        }

        // The notification path needs a non-empty title and content and a priority other than 1.
        // Everything else takes the broadcast path.
        if (info != null && !TextUtils.isEmpty(info.title) && !TextUtils.isEmpty(info.content) && info.priority != 1) {
            HashMap foregroundParams = info.params;
            if (foregroundParams != null && foregroundParams.containsKey("notify_foreground")) {
                "1".equals((String) foregroundParams.get("notify_foreground"));
            }
            CommonUtils.isMiui();
            HashMap jobParams = info.params;
            String str8;
            if (jobParams != null) {
                str8 = (String) jobParams.get("jobkey");
            } else {
                str8 = null;
            }
            // The dedupe key is the jobkey param, falling back to messageId, so messages sharing a
            // jobkey count as one.
            if (TextUtils.isEmpty(str8)) {
                str8 = info.messageId;
            }
            com.xiaomi.push.service.H_2 notifyMsg;
            // When I_2.a returns true for the key, event 4002 is recorded with "1:" plus the key,
            // the drop_duplicate_msg error ack is sent, and nothing is shown.
            if (com.xiaomi.push.service.I_2.a(xMPushService, parseMessage.packageName, str8, "")) {
                ImageItem.getInstance(xMPushService.getApplicationContext()).recordEvent(4002, parseMessage.packageName, com.xiaomi.push.service.M_2.S(parseMessage), System.currentTimeMillis(), info.messageId, "1:" + str8);
                sendErrorAck(xMPushService, parseMessage, "drop_duplicate_msg", "drop a duplicate message:" + str8);
                Logger2.debug("drop a duplicate message, key=" + str8);
                notifyMsg = null;
            } else {
                Logger2.warn("listener is null when judge whether to intercept subscribe message");
                if (CommonUtils.isXmsfPackage(xMPushService)) {
                    Logger2.debug("aipush listener|container|decryptedContent is null when handle aipush message");
                }
                Logger2.debug("event listener or container is null when checking notification with profile id  ");
                if (CommonUtils.isXmsfPackage(xMPushService)) {
                    Logger2.debug("event listener|container|decryptedContent is null when handle extension message");
                }
                CommonUtils.isXmsfPackage(xMPushService);
                CommonUtils.isXmsfPackage(xMPushService);
                try {
                    // An exception from showing or broadcasting is caught, so the ack below still
                    // goes out.
                    notifyMsg = com.xiaomi.push.service.M_2.q(xMPushService, parseMessage, bArr);
                    if (notifyMsg.b > 0L && !TextUtils.isEmpty(notifyMsg.a)) {
                        EditorPage.markReceived(xMPushService, notifyMsg.a, notifyMsg.b, true, false, System.currentTimeMillis());
                    }
                    Logger2.debug("listener is null when record business message");
                    if (CommonUtils.isXmsfPackage(xMPushService)) {
                        Logger2.debug("pepa judement listener or container is null");
                    }
                    broadcastMessage(xMPushService, parseMessage, bArr);
                } catch (Exception e11) {
                    Logger2.debug("notify push msg error " + e11);
                    e11.printStackTrace();
                    notifyMsg = null;
                }
            }
            // This branch always ends with an ack. custom_app_icon is added only when notifyMsg.c
            // is non-empty.
            HashMap hashMap = new HashMap();
            if (notifyMsg != null && !TextUtils.isEmpty((String) notifyMsg.c)) {
                hashMap.put("custom_app_icon", (String) notifyMsg.c);
            }

            sendAck(xMPushService, parseMessage, hashMap);
        } else {
            HashMap abParams;
            // Unencrypted messages carrying the ab param, whose package passes this check, are
            // acked and consumed without a broadcast.
            if ("com.xiaomi.xmsf".contains(parseMessage.packageName) && !parseMessage.encrypted && info != null
                    && (abParams = info.params) != null && abParams.containsKey("ab")) {
                sendAck(xMPushService, parseMessage, null);
                Logger2.info("receive abtest message. ack it." + info.messageId);
            } else {
                ClickHandler notificationAction = ClickHandler.Notification;
                boolean proceed = true;
                if (info != null) {
                    HashMap aliveParams = info.params;
                    // The awake report is sent whenever both __check_alive and __awake are
                    // present. If the app is not running, the message proceeds only when __awake
                    // parses as true. Boolean.parseBoolean accepts "true" in any case; anything
                    // else, including null, is false.
                    if (aliveParams != null && aliveParams.containsKey("__check_alive") && info.params.containsKey("__awake")) {
                        NotifyMessage awakeMessage = new NotifyMessage();
                        awakeMessage.appId = parseMessage.appId;
                        awakeMessage.packageName = str;
                        awakeMessage.type = "awake_system_app";
                        awakeMessage.messageId = info.messageId;
                        awakeMessage.extras = new HashMap<>();
                        boolean appRunning = DeviceAppUtils.isCurrentPackage(xMPushService.getApplicationContext(), str);
                        awakeMessage.extras.put("app_running", Boolean.toString(appRunning));
                        if (!appRunning) {
                            boolean awaked = Boolean.parseBoolean((String) info.params.get("__awake"));
                            awakeMessage.extras.put("awaked", Boolean.toString(awaked));
                            proceed = awaked;
                        }
                        PushMessage awakeContainer = com.xiaomi.push.service.Q_2.f(parseMessage.packageName, parseMessage.appId, awakeMessage, notificationAction, true);
                        try {
                            com.xiaomi.push.service.Q_2.q(xMPushService, awakeContainer);
                        } catch (NestedException e12) {
                            Logger2.error(e12);
                        }
                    }
                }
                // Unlike the event extras above, only the first matching predicate records a stat,
                // checked in the order V, N, Y, then registration.
                if (proceed) {
                    if (info != null && !TextUtils.isEmpty(info.messageId)) {
                        if (com.xiaomi.push.service.M_2.V(parseMessage)) {
                            ImageItem.getInstance(xMPushService.getApplicationContext())
                                    .recordCode(parseMessage.packageName, com.xiaomi.push.service.M_2.S(parseMessage), info.messageId, 2002, null);
                        } else if (com.xiaomi.push.service.M_2.N(parseMessage)) {
                            ImageItem.getInstance(xMPushService.getApplicationContext())
                                    .recordStat(parseMessage.packageName, com.xiaomi.push.service.M_2.S(parseMessage), info.messageId, "7");
                        } else if (com.xiaomi.push.service.M_2.Y(parseMessage)) {
                            ImageItem.getInstance(xMPushService.getApplicationContext())
                                    .recordStat(parseMessage.packageName, com.xiaomi.push.service.M_2.S(parseMessage), info.messageId, "8");
                        } else if (parseMessage.action == registration) {
                            ImageItem.getInstance(xMPushService.getApplicationContext()).recordCode(parseMessage.packageName, "E100003", info.messageId, 6004, null);
                        }
                    }
                    boolean forward;
                    if (notificationAction == parseMessage.action) {
                        PushPayload payloadMessage = null;
                        boolean recognized;
                        try {
                            payloadMessage = com.xiaomi.push.service.Q_2.g(parseMessage);
                            if (payloadMessage != null) {
                                recognized = true;
                            } else {
                                Logger2.warn("receiving an un-recognized notification message. " + parseMessage.action);
                                recognized = false;
                            }
                        } catch (ConnectionException e5) {
                            Logger2.warn("receive a message which action string is not valid. " + e5);
                            recognized = false;
                        }
                        if (recognized && payloadMessage instanceof NotifyMessage) {
                            NotifyMessage notifyMessage = (NotifyMessage) payloadMessage;
                            HashMap clearExtras;
                            if ("clear_push_message".equals(notifyMessage.type) && (clearExtras = notifyMessage.extras) != null) {
                                if (xMPushService == null) {
                                    Logger2.debug("pushService can't be null when canceling message");
                                } else if (clearExtras != null && !TextUtils.isEmpty(parseMessage.packageName)) {
                                    String pkgName = parseMessage.packageName;
                                    Map clearParams = notifyMessage.extras;
                                    String notifyIdText = (String) clearParams.get("notifyId");
                                    // -2 means no usable notifyId and is also the default passed
                                    // to PushHelper.parseInt. The matchers need notifyId of 0 or
                                    // more, so a negative value from the sender also counts as
                                    // absent.
                                    int notifyId = -2;
                                    if (!TextUtils.isEmpty(notifyIdText)) {
                                        try {
                                            notifyId = PushHelper.parseInt(notifyIdText, -2);
                                        } catch (NumberFormatException e2) {
                                            Logger2.debug("parse notifyId from STRING to INT failed: " + e2);
                                        }
                                    }
                                    String msgId = (String) clearParams.get("msg_id");
                                    if (!TextUtils.isEmpty(msgId) && CommonUtils.isXmsfPackage(xMPushService)) {
                                        Logger2.debug("listener or container is null when check aipush message cache exist");
                                    }
                                    NotificationMatcher matcher;
                                    // Matchers are tried in this order: notifyId with msgId, msgId
                                    // alone, notifyId alone, then title with description. With
                                    // none usable, Q_2.n is called with -1, -1 and nothing is
                                    // cancelled.
                                    if (notifyId >= 0 && !TextUtils.isEmpty(msgId)) {
                                        matcher = new NotifyIdMessageMatcher(notifyId, msgId, pkgName);
                                    } else if (!TextUtils.isEmpty(msgId)) {
                                        MessageIdMatcher messageIdMatcher = new MessageIdMatcher();
                                        matcher = messageIdMatcher;
                                        messageIdMatcher.messageId = msgId;
                                    } else if (notifyId >= 0) {
                                        NotifyIdMatcher notifyIdMatcher = new NotifyIdMatcher();
                                        matcher = notifyIdMatcher;
                                        notifyIdMatcher.notifyId = notifyId;
                                        notifyIdMatcher.packageName = pkgName;
                                    } else {
                                        String title = (String) clearParams.get("title");
                                        String description = (String) clearParams.get("description");
                                        if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(description)) {
                                            TitleMatcher titleMatcher = new TitleMatcher();
                                            titleMatcher.description = description;
                                            titleMatcher.title = title;
                                            matcher = titleMatcher;
                                        } else {
                                            matcher = null;
                                        }
                                    }
                                    if (matcher == null) {
                                        com.xiaomi.push.service.Q_2.n(-1, -1, 0, parseMessage, notifyMessage, xMPushService, "");
                                    } else {
                                        StatusBarNotification notification = null;
                                        if (!TextUtils.isEmpty(pkgName)) {
                                            List candidates = TextUtils.isEmpty(pkgName) ? new ArrayList()
                                                    : com.xiaomi.push.service.S_2.d(xMPushService, pkgName).q();
                                            // Only the first matching notification is handled; any
                                            // other notification that also matches stays.
                                            Iterator iterator = candidates.iterator();
                                            while (iterator.hasNext()) {
                                                StatusBarNotification candidate = (StatusBarNotification) iterator.next();
                                                if (matcher.matches(candidate)) {
                                                    notification = candidate;
                                                    break;
                                                }
                                            }
                                        }
                                        int matchType = matcher.getMatchType();
                                        if (notification != null) {
                                            com.xiaomi.push.service.M_2.Z(notification.getNotification());
                                            Logger2.warn("listener or msgId is null when delete box message");
                                            if (!TextUtils.isEmpty(pkgName)) {
                                                com.xiaomi.push.service.w0_2.c(xMPushService, 1);
                                                com.xiaomi.push.service.S_2 store = com.xiaomi.push.service.S_2.d(xMPushService, pkgName);
                                                if (com.xiaomi.push.service.S_2.n(notification)) {
                                                    try {
                                                        store.h(notification.getId());
                                                    } catch (Exception e2) {
                                                        String notificationTag = com.xiaomi.push.service.M_2.Z(notification.getNotification());
                                                        com.xiaomi.push.service.Q_2.n(-1, -2, matchType, parseMessage, notifyMessage, xMPushService, notificationTag);
                                                    }
                                                } else {
                                                    com.xiaomi.push.service.Q_2.n(0, 4, matchType, parseMessage, notifyMessage, xMPushService,
                                                            com.xiaomi.push.service.M_2.Z(notification.getNotification()));
                                                }
                                                // cancelTask runs 500 ms after the cancel for the
                                                // same notification and match type.
                                                PushHelper.schedule("cancelTask",
                                                        new com.tencent.bugly.proguard.E_2(xMPushService, pkgName,
                                                                notification, parseMessage, notifyMessage, matchType), 500L, TimeUnit.MILLISECONDS);
                                            }
                                        } else {
                                            com.xiaomi.push.service.Q_2.n(0, 3, matchType, parseMessage, notifyMessage, xMPushService, "");
                                            if (matcher instanceof NotifyIdMessageMatcher) {
                                                Logger2.warn("listener or msgId is null when delete box message");
                                            } else if (matcher instanceof MessageIdMatcher) {
                                                Logger2.warn("listener or msgId is null when delete box message");
                                            }
                                        }
                                    }
                                } else {
                                    com.xiaomi.push.service.Q_2.n(-1, -1, 0, parseMessage, notifyMessage, xMPushService, "");
                                }
                                // Clear requests are never forwarded to the app.
                                forward = false;
                            } else {
                                // These notify types are consumed here and never broadcast. Any
                                // other type is forwarded.
                                if ("setting_app_notification_permission".equals(notifyMessage.type)) {
                                    if (CommonUtils.isXmsfPackage(xMPushService)) {
                                        Logger2.warn("The Listener of EventProcessor must be set. Please check extension plugin initialization.");
                                    }
                                    forward = false;
                                } else if ("ai_push_quota_exceed".equals(notifyMessage.type)) {
                                    Logger2.debug("aipush listener|container is null when save aipush message quota limit info");
                                    forward = false;
                                } else if ("subscribe_channel_sync_result".equals(notifyMessage.type)) {
                                    try {
                                        SubscriptionSyncResult syncResult = new SubscriptionSyncResult();
                                        syncResult.bits = new BitSet(1);
                                        PushHelper.deserializeThrift(syncResult, notifyMessage.getBinaryData());
                                        Logger2.warn("listener is null when handle subscription config received");
                                        // The sync result is acked with its sessionId and
                                        // batchIndex. If decoding fails, the failure is logged, no
                                        // ack is sent, and the message is still not forwarded.
                                        sendSubscribeSyncAck(xMPushService, parseMessage, notifyMessage, syncResult);
                                    } catch (Exception e2) {
                                        Logger2.warn("error occurred when receiving subscription channels sync result. "
                                                + e2);
                                    }
                                    forward = false;
                                } else if (!"sync_app_scene_michannel_result".equals(notifyMessage.type)) {
                                    forward = true;
                                } else {
                                    try {
                                        Map sceneParams = notifyMessage.extras;
                                        if (sceneParams != null) {
                                            String sceneData = (String) sceneParams.get("scene_channel_data");
                                        }
                                        Logger2.warn("listener is null when handling scene channel data");
                                    } catch (Exception e2) {
                                        Logger2.warn("error occurred when receiving scene channel data. " + e2);
                                    }
                                    forward = false;
                                }
                            }
                        } else {
                            // Unrecognized payloads, and payloads of other types, are forwarded by
                            // default.
                            if (!recognized || !(payloadMessage instanceof RouletteListener)) {
                                forward = true;
                            } else {
                                RouletteListener ackPayload = (RouletteListener) payloadMessage;
                                if ("push_data_recover_ack".equals(ackPayload.command)) {
                                    com.xiaomi.push.service.z_2.a.b(xMPushService, ackPayload);
                                    forward = false;
                                } else if (!"recover_lbs_subscription_ack".equals(ackPayload.command)) {
                                    forward = true;
                                } else {
                                    Logger2.debug("listener|notification is null when recovering LBS subscription");
                                    forward = false;
                                }
                            }
                        }
                    } else {
                        forward = true;
                    }
                    if (forward) {
                        Logger2.debug("aiPush listener|container|decryptedContent is null when handle MsaAIPush message");
                    }
                    if (forward && info != null) {
                        HashMap hyperParams = info.params;
                        // A callkit message is one whose hyper_type param is "3". When I_2.a
                        // returns true it is acked as duplicate_callkit_msg. Otherwise, because
                        // "0" never equals "1", it always gets the callkit_msg_handle_error ack
                        // and is not forwarded.
                        if (hyperParams != null && !hyperParams.isEmpty() ? TextUtils.equals((CharSequence) hyperParams.get("hyper_type"), "3")
                                : false) {
                            Logger2.debug("receive a callkit message. msgId:" + info.messageId);
                            if (!com.xiaomi.push.service.I_2.a(xMPushService, parseMessage.packageName, info.messageId, "CALLKIT_MSG_")) {
                                Logger2.debug("listener or container is null when handle callkit message");
                                if (TextUtils.equals("0", "1")) {
                                    Logger2.debug("listener or container is null when setup callkit timeout detection");
                                } else {
                                    sendErrorAck(xMPushService, parseMessage, "callkit_msg_handle_error", "1");
                                    forward = false;
                                }
                            } else {
                                sendErrorAck(xMPushService, parseMessage, "duplicate_callkit_msg", "received a duplicate callkit message");
                                Logger2.debug("received a duplicate callkit message. msgId:" + info.messageId);
                                forward = false;
                            }
                        }
                    }
                    if (forward && info != null) {
                        HashMap configParams = info.params;
                        // A subscription_config_change of "1" is consumed and not broadcast.
                        if (configParams != null && !configParams.isEmpty()
                                ? TextUtils.equals((CharSequence) configParams.get("subscription_config_change"), "1") : false) {
                            Logger2.debug("receive a subscription config change message. msgId:" + info.messageId);
                            Logger2.warn("listener is null when handle server config change");
                            forward = false;
                        }
                    }
                    if (forward) {
                        boolean wakeUp;
                        // Waking needs the __check_alive key present and __awake parsing as true.
                        // Without params it never wakes.
                        if (info != null) {
                            HashMap wakeParams = info.params;
                            if (wakeParams != null && xMPushService != null) {
                                boolean containsKey = wakeParams.containsKey("__check_alive");
                                boolean parseBoolean = Boolean.parseBoolean((String) info.params.get("__awake"));
                                wakeUp = containsKey && parseBoolean;
                            } else {
                                wakeUp = false;
                            }
                        } else {
                            wakeUp = false;
                        }
                        boolean appRunning;
                        boolean woken;
                        if (wakeUp) {
                            boolean interactive = CommonUtils.isInteractive(xMPushService);
                            // The wake lock is taken only when the screen is off and the device is
                            // not interactive. acquire with a timeout releases it by itself after
                            // 2000 ms. A failure is only logged, and the broadcast still goes out.
                            if (!CommonUtils.isScreenOn(xMPushService) && !interactive) {
                                Context appContext = ContextHolder.context;
                                try {
                                    ((PowerManager) xMPushService.getSystemService("power"))
                                            .newWakeLock(1, "com.xiaomi.xmsf:passthrough").acquire(2000L);
                                } catch (Throwable th) {
                                    LogCompat.logError("Failed to acquire a wake lock, caused by ", "WakeLock", th);
                                }
                            }
                            intent.setFlags(32);
                            xMPushService.getApplicationContext();
                            if (!TextUtils.isEmpty("")) {
                                intent.setClassName(parseMessage.packageName, "");
                            }
                            appRunning = DeviceAppUtils.isCurrentPackage(xMPushService.getApplicationContext(), parseMessage.packageName);
                            woken = true;
                        } else {
                            woken = false;
                            appRunning = false;
                        }
                        Logger2.debug("broadcast passthrough message.");
                        // The second argument is the permission the platform requires of receivers
                        // of this broadcast.
                        xMPushService.sendBroadcast(intent, com.xiaomi.push.service.Q_2.l(parseMessage.packageName));
                        // Pass-through tracking runs only when CommonUtils.isXmsfPackage holds and
                        // M_2.V holds. woken and appRunning were captured before the broadcast.
                        if (CommonUtils.isXmsfPackage(xMPushService) && com.xiaomi.push.service.M_2.V(parseMessage)) {
                            if (woken) {
                                TaskScheduler.getInstance(xMPushService.getApplicationContext()).schedule(new TrackRunnable(xMPushService, parseMessage, appRunning, 2), 2);
                            }
                            String targetPackage = com.xiaomi.push.service.M_2.u(parseMessage);
                            if (!TextUtils.isEmpty(targetPackage) && info != null && info.params != null) {
                                try {
                                    boolean screenOn = CommonUtils.isScreenOn(xMPushService);
                                    boolean interactive = CommonUtils.isInteractive(xMPushService);
                                    if (!screenOn && !interactive) {
                                        boolean containsKey = info.params.containsKey("__check_alive");
                                        boolean parseBoolean = Boolean.parseBoolean((String) info.params.get("__awake"));
                                        boolean awake = containsKey && parseBoolean;
                                        TaskScheduler.getInstance(xMPushService).schedule(new TrackRunnable(xMPushService, targetPackage, awake, 3), 0);
                                    }
                                } catch (Throwable th) {
                                    LogCompat.logError("Failed to record pass through data: ", "PT-Track", th);
                                }
                            }
                        }
                    }
                } else {
                    // The message was dropped because __awake was not true for an app that is not
                    // running.
                    ImageItem.getInstance(xMPushService.getApplicationContext()).recordStat(parseMessage.packageName, com.xiaomi.push.service.M_2.S(parseMessage), info.messageId, "9");
                }
            }
        }

        // After an unregister, a service not running as com.xiaomi.xmsf stops itself, even when
        // the unregister failed. This runs after every branch above.
        if (parseMessage.action == unregistration && !"com.xiaomi.xmsf".equals(xMPushService.getPackageName())) {
            xMPushService.stopSelf();
        }
    }

    /**
     * True when the target has a receiver for RECEIVE_MESSAGE or a service for CLICK_MESSAGE. A
     * query failure counts as false.
     */
    public static boolean hasMiuiReceiver(XMPushService xMPushService, String str) {
        Intent intent = new Intent("com.xiaomi.mipush.miui.CLICK_MESSAGE");
        intent.setPackage(str);
        Intent intent2 = new Intent("com.xiaomi.mipush.miui.RECEIVE_MESSAGE");
        intent2.setPackage(str);

        PackageManager packageManager = xMPushService.getPackageManager();
        try {
            List<ResolveInfo> queryBroadcastReceivers = packageManager.queryBroadcastReceivers(intent2, PackageManager.GET_RESOLVED_FILTER);
            List<ResolveInfo> queryIntentServices = packageManager.queryIntentServices(intent, PackageManager.GET_RESOLVED_FILTER);


            return !queryBroadcastReceivers.isEmpty() || !queryIntentServices.isEmpty();
        } catch (Exception e2) {
            Logger2.error(e2);
            return false;
        }
    }

    /**
     * AppGlobals.context must be set before this is called. Mode 0 opens the file as private to
     * the app.
     */
    public static PrefsHolder openPrefsHolder(String str) {
        PrefsHolder prefsHolder = new PrefsHolder();
        prefsHolder.prefs = AppGlobals.context.getSharedPreferences(str, 0);
        return prefsHolder;
    }

    /**
     * Each entry gets a fresh random UUID as its id. Only destination and hostLifecycleState are
     * checked for null.
     */
    public static BackStackEntry createBackStackEntry(Context context, NavDestination destination, Bundle bundle, androidx.lifecycle.m_2 hostLifecycleState, NavCallback navViewModel) {
        String uuid = UUID.randomUUID().toString();
        Intrinsics.checkNotNullExpressionValue(uuid, "randomUUID().toString()");
        Intrinsics.checkNotNullParameter(destination, "destination");
        Intrinsics.checkNotNullParameter(hostLifecycleState, "hostLifecycleState");
        return new BackStackEntry(context, destination, bundle, hostLifecycleState, navViewModel, uuid, null);
    }

    /**
     * Odd lengths throw. Each pair of characters makes one byte, with the first digit in the high
     * four bits. Digits 15 and 10 give 15 << 4 + 10 = 250, stored as the byte -6.
     */
    public static ByteString decodeHex(String str) {
        if (str.length() % 2 != 0) {
            throw new IllegalArgumentException(("Unexpected hex string: " + str).toString());
        }
        int length = str.length() / 2;
        byte[] bArr = new byte[length];
        for (int i2 = 0; i2 < length; i2++) {
            int index = i2 * 2;
            int high = HexUtils.toDigit(str.charAt(index)) << 4;
            bArr[i2] = (byte) (HexUtils.toDigit(str.charAt(index + 1)) + high);
        }
        return new ByteString(bArr);
    }

    /**
     * The source string is kept in utf8 alongside the encoded bytes.
     */
    public static ByteString encodeUtf8(String str) {
        Intrinsics.checkNotNullParameter(str, "<this>");
        byte[] bytes = str.getBytes(Charsets.UTF_8);
        Intrinsics.checkNotNullExpressionValue(bytes, "this as java.lang.String).getBytes(charset)");
        ByteString byteString = new ByteString(bytes);
        byteString.utf8 = str;
        return byteString;
    }

    /**
     * A null array throws when its length is read.
     */
    public static ByteString wrapBytes(byte[] bArr) {
        ByteString byteString = ByteString.EMPTY;

        int length = bArr.length;
        ByteStringUtils.checkOffsetAndCount(bArr.length, 0, length);
        return new ByteString(ArrayUtils.copyOfRange(0, bArr, length));
    }

    @Override
    public void onMediaEvent(int i2, Uri uri, float f2, int i3) {
        int current = kind;
    }

    /**
     * Both ratios scale against the same computed size. A size of 50 with f5 = 100 and f7 = 200
     * gives ratios 0.5 and 0.25; f6 and f8 are scaled by those same ratios.
     */
    @Override
    public ColorAppearance computeCorner(float f2, float f3, float f4, float f5, float f6, float f7, float f8) {
        float computeSize = ShapeMath.computeSize(f5, f7, f3, f4, f2, true);
        float f9 = computeSize / f5;
        float f10 = computeSize / f7;
        return new ColorAppearance(f9, f10, computeSize, f6 * f9, computeSize, f8 * f10);
    }

    @Override
    public void onItemChanged(int i2) {
        int current = kind;
    }

    /**
     * Moves the bottom edge up by f2 times the gap. f2 = 0.5 with target 10 and current 30 lowers
     * bottom by 10.
     */
    @Override
    public void fillPath(RectF rectF, float f2, ColorAppearance colorAppearance) {
        rectF.bottom -= f2 * Math.abs(colorAppearance.target - colorAppearance.current);
    }

    @Override
    public boolean isValid(ColorAppearance colorAppearance) {
        // Strictly greater, so equal values count as not valid.
        return colorAppearance.current > colorAppearance.target;
    }

    /**
     * kind 21 ignores all actions. Action 3 makes the dialog non-cancelable while an image is
     * open, and action 4 restores it. FeedbackCommentDialog.dialog must be set.
     */
    @Override
    public void onImageAction(DallaRa _dallaRa, int current, int previous, Uri uri, int action) {
        switch (kind) {
            case 21:
                return;
            default:
                if (action == 3) {
                    FeedbackCommentDialog.dialog.setCancelable(false);
                    LogUtils.info("点击了图片 [" + current + "]" + uri, "FeedbackCommentDetailsUtils");
                } else if (action == 4) {
                    FeedbackCommentDialog.dialog.setCancelable(true);
                    LogUtils.info("退出了查看大图", "FeedbackCommentDetailsUtils");
                }
        }
    }
}
