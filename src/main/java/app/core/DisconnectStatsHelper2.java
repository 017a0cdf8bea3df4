/*
 * Collects push-connection statistics in a SharedPreferences file and turns failures into numeric
 * error results. recordConnectionStats and recordDisconnect, both holding the class lock, step
 * cnt_count and discnt_count in turn so each connection is paired with at most one disconnect, and
 * saveDisconnectStats appends that disconnect's fields to semicolon-joined parallel lists. When a
 * day has passed or ten disconnects have built up, reportCachedDisconnectStats splits the lists
 * back into events, hands them to SystemPropertyReader.reportDisconnects and clears them.
 * recordPacketStats and recordMessageStats derive an event code that recordTinyData turns into a
 * TinyData upload. recordConnectionStats must run first, since recordDisconnect does nothing until
 * start_time_for_day is set.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.os.BaseBundle;
import android.os.Build;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;

import com.xiaomi.push.service.XMPushService;

import logging.Logger2;
import report.TinyData;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Holds only static state and static methods; the cached fields below are shared by every caller
 * in the process.
 */
public abstract class DisconnectStatsHelper2 {
    /**
     * Cached version code of the host package; stays 0 until getAppVersionCode first succeeds, and
     * any value at or below 0 triggers another lookup.
     */
    public static int appVersionCode;
    /**
     * Cached result of NetworkHelper.getXmsfVersionCode, filled lazily by saveDisconnectStats
     * whenever it is at or below 0.
     */
    public static int xmsfVersionCode;
    /**
     * Last value read from the system UI metadata, returned unchanged while the cache window is
     * open or a lookup fails.
     */
    public static int systemUiPushVersionCode = 0;
    /**
     * Time of the last successful metadata read; 0 forces the first call to look it up.
     */
    public static long lastSystemUiCheckTime = 0L;

    /**
     * Returns the system UI's declared push support version, reading package metadata at most once
     * per day and otherwise returning the cached value; a null context just returns the cache.
     */
    public static int getSystemUiPushVersion(Context context) {
        if (context != null) {
            long currentTimeMillis = System.currentTimeMillis();
            // The absolute difference also forces a refresh if the clock moved backwards by more
            // than a day (86400000 ms).
            if (Math.abs(currentTimeMillis - lastSystemUiCheckTime) > 86400000) {
                try {
                    // 128 is PackageManager.GET_META_DATA, needed for metaData to be filled in.
                    ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo("com.android.systemui", 128);
                    if (applicationInfo != null) {
                        BaseBundle bundle = applicationInfo.metaData;
                        if (bundle != null) {
                            // Bundle.getInt yields 0 when the key is missing. The timestamp
                            // advances only when the bundle exists, so a package without metadata
                            // is queried again on every call.
                            systemUiPushVersionCode = bundle.getInt("SupportForPushVersionCode");
                            lastSystemUiCheckTime = currentTimeMillis;
                        }
                    }
                } catch (Throwable throwable) {
                    // Any failure, including a missing package, keeps the previously cached value.
                    Logger2.warn("exception occurred in getting systemui support version, exception: " + throwable);
                }
            }
        }
        return systemUiPushVersionCode;
    }

    /**
     * Derives an event code from the packet's handler and passes it with the packet size to
     * recordTinyData; a null context or a packet without a handler records nothing.
     */
    public static void recordPacketStats(String packageName, Context context, PushPacket thriftPacket, int packetSize) {
        if (context != null) {
            ClickHandler thriftClickHandler = thriftPacket.clickHandler;
            if (thriftClickHandler != null) {
                int code = thriftClickHandler.code;
                // Positive codes are moved into the 1000+ range (code 5 becomes 1005); anything
                // else becomes -1, which recordTinyData ignores.
                if (code > 0) {
                    code += 1000;
                } else {
                    code = -1;
                }
                // A non-positive size means the caller did not measure the packet, so it is
                // serialized here; a failed serialization gives 0, which recordTinyData also
                // ignores.
                if (packetSize <= 0) {
                    byte[] bytes = PushHelper.serializeThrift(thriftPacket);
                    packetSize = bytes != null ? bytes.length : 0;
                }
                recordTinyData(context, code, packageName, packetSize);
            }
        }
    }

    /**
     * Records one disconnect after three filters, in order: stats initialized, at least 60 s since
     * the last recorded disconnect, and the daily cap not reached. It is synchronized on the
     * class, the same lock recordConnectionStats takes.
     */
    public static synchronized void recordDisconnect(XMPushService service, String host, boolean networkAvailable, long disconnectTime, int reason, long pingInterval, int retryCount, int networkType, String netInfo, int callerId) {
        SharedPreferences disconnectStatsPrefs = DisconnectStatsHelper2.getDisconnectStatsPrefs(service);
        long startTimeForDay = disconnectStatsPrefs.getLong("start_time_for_day", 0L);
        // Zero means recordConnectionStats has never initialized the stats, so nothing is recorded
        // yet.
        if (startTimeForDay == 0) {
            List allowedSuffixes = ClickListener4.ALLOWED_SUFFIXES;
            return;
        }
        // Disconnects less than 60000 ms after the last recorded one are dropped, e.g. two that
        // are 30000 ms apart.
        if (disconnectTime - disconnectStatsPrefs.getLong("last_discnt_time", 0L) < 60000) {
            List allowedSuffixes = ClickListener4.ALLOWED_SUFFIXES;
            return;
        }
        // Inside the current 24-hour window the check runs before incrementing, so counts 0
        // through 100 pass and at most 101 disconnects count per day. The counter rises even when
        // the pairing check below then skips saving. Once the window has expired it is left alone
        // here; recordConnectionStats resets the window.
        if (disconnectTime - startTimeForDay < 86400000) {
            int discntCountInDay = disconnectStatsPrefs.getInt("discnt_count_in_day", 0);
            if (discntCountInDay > 100) {
                List allowedSuffixes = ClickListener4.ALLOWED_SUFFIXES;
                return;
            }
            discntCountInDay++;
            disconnectStatsPrefs.edit().putInt("discnt_count_in_day", discntCountInDay).apply();
        } else {
            List allowedSuffixes = ClickListener4.ALLOWED_SUFFIXES;
        }
        int discntCount = disconnectStatsPrefs.getInt("discnt_count", 0);
        // Only one disconnect is recorded per connection
        if (discntCount == disconnectStatsPrefs.getInt("cnt_count", 0)) {
            // networkAvailable is stored as 1 or 0 so it fits the integer list.
            saveDisconnectStats(service, host, networkAvailable ? 1 : 0, disconnectTime, reason, pingInterval, retryCount, networkType, netInfo, callerId);
            discntCount++;
            // Moving discnt_count past cnt_count blocks further saves until recordConnectionStats
            // records the next connection and raises cnt_count.
            disconnectStatsPrefs.edit().putLong("last_discnt_time", disconnectTime).putInt("discnt_count", discntCount).apply();
        }
        List allowedSuffixes = ClickListener4.ALLOWED_SUFFIXES;
    }

    /**
     * Picks an event code from the item type and, for notifications and commands, from the
     * listener's type or command name, then hands it to recordTinyData; any path that leaves code
     * at -1 records nothing.
     */
    public static void recordMessageStats(String packageName, Context context, SizeSliderListener sliderListener, ClickHandler errorType, int packetSize) {
        int code = -1;
        // errorType is switched on directly, so it must not be null; its own code is the starting
        // value for every branch.
        int baseCode = errorType.code;
        switch (errorType) {
            case TinyDataNull:
            case TinyDataConnectFail:
            case DependencyNotFound:
            case UserTokenError:
            case RuntimePermissionDenied:
            case APILevelNotSupported:
            case KeyPropertyNameInvalid:
            case PackageNameInvalid:
            case IntentInvalid:
            case FileNotFound:
                // For these types a positive code is moved up by 1000, and a non-positive one
                // leaves code at -1.
                if (baseCode > 0) {
                    code = baseCode + 1000;
                }
                break;
            case NotificationItem:
                // Notification items start from the shifted code, or -1, and may replace it with a
                // code found from the listener's type name.
                if (baseCode > 0) {
                    baseCode += 1000;
                } else {
                    baseCode = -1;
                }
                if (sliderListener != null) {
                    try {
                        // For this listener a recognised type name wins outright; otherwise the
                        // shifted base code is used.
                        if (sliderListener instanceof RouletteListener) {
                            String typeName = ((RouletteListener) sliderListener).typeName;
                            if (!TextUtils.isEmpty(typeName) && NetworkHelper.getEnumErrorCode(NetworkHelper.parseErrorType(typeName)) != -1) {
                                code = NetworkHelper.getEnumErrorCode(NetworkHelper.parseErrorType(typeName));
                                break;
                            }
                            code = baseCode;
                            break;
                        }
                        // For a TypedMessage a recognised type replaces baseCode, which the shared
                        // assignment after the try block then uses.
                        if (sliderListener instanceof TypedMessage) {
                            String messageType = ((TypedMessage) sliderListener).typeName;
                            if (!TextUtils.isEmpty(messageType)) {
                                if (NetworkHelper.getEnumErrorCode(NetworkHelper.parseErrorType(messageType)) != -1) {
                                    baseCode = NetworkHelper.getEnumErrorCode(NetworkHelper.parseErrorType(messageType));
                                }
                                // Uploading tiny data is not counted itself
                                if (ErrorType.UploadTinyData.equals(NetworkHelper.parseErrorType(messageType))) {
                                    // Leaving through this break keeps code at -1, so
                                    // recordTinyData discards the event.
                                    break;
                                }
                            }
                        }
                    } catch (Exception e) {
                        // A failure while reading the type falls back to the base code.
                        code = baseCode;
                        Logger2.warn("PERF_ERROR : parse Notification type error");
                        break;
                    }
                }
                // Reached when no listener matched, the type was unknown, or the TypedMessage path
                // finished; it uses whatever baseCode now holds.
                code = baseCode;
                break;
            case CommandItem:
                // Command items follow the same pattern as notifications, using command names
                // instead of type names.
                if (baseCode > 0) {
                    baseCode += 1000;
                } else {
                    baseCode = -1;
                }
                if (sliderListener != null) {
                    try {
                        // For a CommandPacket a known command code replaces the base code and is
                        // used directly.
                        if (sliderListener instanceof CommandPacket) {
                            String commandName = ((CommandPacket) sliderListener).commandName;
                            if (!TextUtils.isEmpty(commandName) && ErrorCategoryB.getCommandCode(commandName) != -1) {
                                baseCode = ErrorCategoryB.getCommandCode(commandName);
                            }
                            code = baseCode;
                            break;
                        }
                        // For a CommandMessage a known command code is used as it is; otherwise
                        // control falls through to the base code below.
                        if (sliderListener instanceof CommandMessage) {
                            String messageCommand = ((CommandMessage) sliderListener).commandName;
                            if (!TextUtils.isEmpty(messageCommand) && ErrorCategoryB.getCommandCode(messageCommand) != -1) {
                                code = ErrorCategoryB.getCommandCode(messageCommand);
                                break;
                            }
                        }
                    } catch (Exception e) {
                        // Unlike the notification branch, a failure here only logs and then falls
                        // through to the base code.
                        Logger2.warn("PERF_ERROR : parse Command type error");
                    }
                }
                code = baseCode;
                break;
            // Any other item type keeps code at -1, so nothing is recorded.
            default:
                break;
        }
        recordTinyData(context, code, packageName, packetSize);
    }

    /**
     * Marks a new connection: on first use it initializes the daily window and counters;
     * afterwards it may estimate a missed disconnect, closes the previous session's durations, and
     * triggers a report when due.
     */
    public static void recordConnectionStats(XMPushService service, long now) {
        // Uses the same lock as the synchronized recordDisconnect, so the nested call below
        // re-enters it without blocking.
        synchronized (DisconnectStatsHelper2.class) {
            SharedPreferences disconnectStatsPrefs = DisconnectStatsHelper2.getDisconnectStatsPrefs(service);
            long startTimeForDay = disconnectStatsPrefs.getLong("start_time_for_day", 0L);
            if (startTimeForDay == 0) {
                // The first call starts the daily window and zeroes all counters, treating now as
                // the first connection time.
                disconnectStatsPrefs.edit().putLong("start_time_for_day", now).putLong("last_discnt_time", 0L).putInt("discnt_count_in_day", 0).putInt("discnt_count", 0).putInt("cnt_count", 0).putLong("last_cnt_time", now).apply();
            } else {
                int cntCount = disconnectStatsPrefs.getInt("cnt_count", 0);
                int discntCount = disconnectStatsPrefs.getInt("discnt_count", 0);
                long lastCntTime = disconnectStatsPrefs.getLong("last_cnt_time", 0L);
                long lastDiscntTime = disconnectStatsPrefs.getLong("last_discnt_time", 0L);
                // last_heartbeat_time is not written here; when it is absent the last connection
                // time takes its place.
                long lastHeartbeatTime = disconnectStatsPrefs.getLong("last_heartbeat_time", lastCntTime);
                // A disconnect was missed: estimate its time from the last heartbeat
                if (discntCount == cntCount && lastHeartbeatTime > lastDiscntTime && lastHeartbeatTime - lastDiscntTime > 60000) {
                    // Example with a 240000 ms ping interval: half is 120000; a heartbeat at T and
                    // now at T+100000 give an estimate of T+50000, while now at T+300000 gives
                    // T+120000.
                    long halfInterval = FileUtils.getPingInterval() >> 1;
                    if (now - lastHeartbeatTime <= halfInterval) {
                        lastDiscntTime = (lastHeartbeatTime + now) >> 1;
                    } else {
                        lastDiscntTime = lastHeartbeatTime + halfInterval;
                    }
                    // The estimate is recorded with reason 25 and placeholder values;
                    // recordDisconnect may still reject it, e.g. when it falls within 60 s of the
                    // previous disconnect or over the daily cap.
                    recordDisconnect(service, "unknown", true, lastDiscntTime, 25, -1L, -1, -1, "null", -1);
                    // Re-read because recordDisconnect may have raised discnt_count; if it
                    // rejected the estimate the counts stay equal and the block below is skipped.
                    discntCount = disconnectStatsPrefs.getInt("discnt_count", discntCount);
                }
                // A disconnect is pending for this connection, so the session is closed: online
                // time runs from the last connection to the disconnect, offline time from the
                // disconnect to now. Example: connected at 1000, disconnected at 5000, now 8000
                // gives online 4000 and offline 3000.
                if (cntCount < discntCount) {
                    String onlineDurations = disconnectStatsPrefs.getString("online_duration", null);
                    String offlineDurations = disconnectStatsPrefs.getString("offline_duration", null);
                    // Within this class these three lists grow only here, which keeps them the
                    // same length as the lists saveDisconnectStats fills, as long as each saved
                    // disconnect is followed by a connection before a report.
                    disconnectStatsPrefs.edit().putString("online_duration", joinValues(onlineDurations, String.valueOf(lastDiscntTime - lastCntTime))).putString("offline_duration", joinValues(offlineDurations, String.valueOf(now - lastDiscntTime))).putLong("last_cnt_time", now).putString("connected_time", joinValues(disconnectStatsPrefs.getString("connected_time", null), String.valueOf(now))).putInt("cnt_count", cntCount + 1).apply();
                    // A full day since the window began resets the window and daily counter, then
                    // reports; otherwise ten or more disconnects since the last report trigger an
                    // early one.
                    if (now - startTimeForDay >= 86400000) {
                        disconnectStatsPrefs.edit().putLong("start_time_for_day", now).putInt("discnt_count_in_day", 0).apply();
                        reportCachedDisconnectStats(service);
                    } else if (discntCount >= 10) {
                        reportCachedDisconnectStats(service);
                    }
                }
            }
        }
    }

    /**
     * Appends one value for this disconnect to each of thirteen semicolon-joined lists, adding the
     * current version codes, and writes them back in a single edit.
     */
    public static void saveDisconnectStats(XMPushService service, String host, int networkAvailable, long disconnectTime, int reason, long pingInterval, int retryCount, int networkType, String netInfo, int callerId) {
        Locale locale = Locale.US;
        List allowedSuffixes = ClickListener4.ALLOWED_SUFFIXES;
        // Same file as getDisconnectStatsPrefs; mode 0 is Context.MODE_PRIVATE.
        SharedPreferences sharedPreferences = service.getSharedPreferences("sp_disconnect_stats", 0);
        String hostValues = sharedPreferences.getString("host", null);
        String networkStateValues = sharedPreferences.getString("network_state", null);
        String reasonValues = sharedPreferences.getString("reason", null);
        String pingIntervalValues = sharedPreferences.getString("ping_interval", null);
        String hbStrategyValues = sharedPreferences.getString("hb_strategy", null);
        String networkTypeValues = sharedPreferences.getString("network_type", null);
        String wifiDigestValues = sharedPreferences.getString("wifi_digest", null);
        String connectedNetworkTypeValues = sharedPreferences.getString("connected_network_type", null);
        String disconnectTimeValues = sharedPreferences.getString("disconnect_time", null);
        String xmsfVcValues = sharedPreferences.getString("xmsf_vc", null);
        String appVcValues = sharedPreferences.getString("app_vc", null);
        String androidVcValues = sharedPreferences.getString("android_vc", null);
        String pushBundleVcValues = sharedPreferences.getString("push_bundle_vc", null);
        String hosts = joinValues(hostValues, host);
        String networkStates = joinIntValue(networkStateValues, networkAvailable);
        String reasons = joinIntValue(reasonValues, reason);
        String pingIntervals = joinValues(pingIntervalValues, String.valueOf(pingInterval));
        String hbStrategies = joinIntValue(hbStrategyValues, retryCount);
        String networkTypes = joinIntValue(networkTypeValues, networkType);
        String wifiDigests = joinValues(wifiDigestValues, netInfo);
        String connectedNetworkTypes = joinIntValue(connectedNetworkTypeValues, callerId);
        String disconnectTimes = joinValues(disconnectTimeValues, String.valueOf(disconnectTime));
        // The version code is fetched once and reused while positive.
        if (xmsfVersionCode <= 0) {
            xmsfVersionCode = NetworkHelper.getXmsfVersionCode(service);
        }
        String xmsfVcs = joinIntValue(xmsfVcValues, xmsfVersionCode);
        String appVcs = joinIntValue(appVcValues, getAppVersionCode(service));
        String androidVcs = joinIntValue(androidVcValues, Build.VERSION.SDK_INT);
        // The push bundle version is always stored as 0 here.
        String pushBundleVcs = joinIntValue(pushBundleVcValues, 0);
        // All lists go through one editor so they are applied together and stay the same length.
        sharedPreferences.edit().putString("host", hosts).putString("network_state", networkStates).putString("reason", reasons).putString("ping_interval", pingIntervals).putString("hb_strategy", hbStrategies).putString("network_type", networkTypes).putString("wifi_digest", wifiDigests).putString("connected_network_type", connectedNetworkTypes).putString("disconnect_time", disconnectTimes).putString("xmsf_vc", xmsfVcs).putString("push_bundle_vc", pushBundleVcs).putString("app_vc", appVcs).putString("android_vc", androidVcs).apply();
    }

    /**
     * Returns the cached version code of the calling package, looking it up on first use.
     */
    public static int getAppVersionCode(Context context) {
        // A failed lookup leaves the cache at 0, so the next call tries again and this one returns
        // 0.
        if (appVersionCode <= 0) {
            try {
                appVersionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            } catch (Exception e) {
                Logger2.log("CONN", "Can't get version code of " + context.getPackageName() + e);
            }
        }
        return appVersionCode;
    }

    /**
     * Converts an I/O failure into an error result whose code comes from the network error code.
     */
    public static ErrorResult toIoErrorResult(IOException exception) {
        ErrorResult errorResult = new ErrorResult(1);
        String message = exception.getMessage();
        // When there is a cause, its message replaces the exception's own message in the detail
        // text.
        if (exception.getCause() != null) {
            message = exception.getCause().getMessage();
        }
        String simpleName = exception.getClass().getSimpleName();
        int networkErrorCode = NetworkHelper.getNetworkErrorCode(exception);
        String detail = simpleName + ":" + message;
        if (networkErrorCode != 0) {
            // Network codes are offset by 10000 before mapping, e.g. network code 5 is looked up
            // as 10005.
            errorResult.code = StringHelper.ErrorLogger.mapErrorCode(10000 + networkErrorCode);
        }
        // If no mapping gave a non-zero code, 20 is the fallback, and only that fallback carries
        // the class name and message as a description.
        if (errorResult.code == 0) {
            errorResult.code = 20;
        }
        if (errorResult.code == 20) {
            errorResult.description = detail;
        }
        return errorResult;
    }

    /**
     * Converts a connect failure into an error result, using the 20000 range of the shared code
     * mapping.
     */
    public static ErrorResult toConnectErrorResult(Exception exception) {
        // A ConnectionException is replaced by the throwable it wraps, so codes and text come from
        // the underlying failure; the cast needs that throwable to be an Exception.
        if (exception instanceof ConnectionException) {
            Throwable wrapped = ((ConnectionException) exception).cause;
            if (wrapped != null) {
                exception = (Exception) wrapped;
            }
        }
        ErrorResult errorResult = new ErrorResult(1);
        String message = exception.getMessage();
        if (exception.getCause() != null) {
            message = exception.getCause().getMessage();
        }
        int networkErrorCode = NetworkHelper.getNetworkErrorCode(exception);
        String detail = exception.getClass().getSimpleName() + ":" + message;
        if (networkErrorCode != 0) {
            // A mapped 33 whose cause is an UnknownHostException is narrowed to 32.
            errorResult.code = StringHelper.ErrorLogger.mapErrorCode(20000 + networkErrorCode);
            if (errorResult.code == 33) {
                Throwable cause = exception.getCause();
                if (cause != null && (cause instanceof UnknownHostException)) {
                    errorResult.code = 32;
                }
            }
        } else {
            // No network code at all gives 31.
            errorResult.code = 31;
        }
        // Only codes 30, 31 and 33 carry the detail text.
        if (errorResult.code == 30 || errorResult.code == 31 || errorResult.code == 33) {
            errorResult.description = detail;
        }
        return errorResult;
    }

    /**
     * Converts a disconnect failure into an error result using a fixed table of network codes.
     */
    public static ErrorResult toDisconnectErrorResult(Exception exception) {
        if (exception instanceof ConnectionException) {
            Throwable wrapped = ((ConnectionException) exception).cause;
            if (wrapped != null) {
                exception = (Exception) wrapped;
            }
        }
        ErrorResult errorResult = new ErrorResult(1);
        String message = exception.getMessage();
        if (exception.getCause() != null) {
            message = exception.getCause().getMessage();
        }
        int networkErrorCode = NetworkHelper.getNetworkErrorCode(exception);
        String detail = exception.getClass().getSimpleName() + ":" + message;
        // Table: 110 gives 40, 109 gives 39, 499 gives 44 (43 for an item-not-found binding
        // message), 199 gives 41, 105 gives 38, anything else 42.
        if (networkErrorCode == 110) {
            errorResult.code = 40;
        } else if (networkErrorCode == 109) {
            errorResult.code = 39;
        } else if (networkErrorCode == 499) {
            errorResult.code = 44;
            // message here may be the cause's message chosen above, and it must not be null for
            // this check.
            if (message.startsWith("Terminal binding condition encountered: item-not-found")) {
                errorResult.code = 43;
            }
        } else if (networkErrorCode == 199) {
            errorResult.code = 41;
        } else if (networkErrorCode == 105) {
            errorResult.code = 38;
        } else {
            errorResult.code = 42;
        }
        // The detail text is kept for 41, 42 and 44 only.
        if (errorResult.code == 41 || errorResult.code == 42 || errorResult.code == 44) {
            errorResult.description = detail;
        }
        return errorResult;
    }

    /**
     * Converts a push failure into an error result with the same table as toDisconnectErrorResult,
     * shifted into the 50s.
     */
    public static ErrorResult toPushErrorResult(Exception exception) {
        if (exception instanceof ConnectionException) {
            Throwable wrapped = ((ConnectionException) exception).cause;
            if (wrapped != null) {
                exception = (Exception) wrapped;
            }
        }
        ErrorResult errorResult = new ErrorResult(1);
        // Unlike the other converters, the message is the exception's own and never its cause's.
        String message = exception.getMessage();
        int networkErrorCode = NetworkHelper.getNetworkErrorCode(exception);
        String detail = exception.getClass().getSimpleName() + ":" + message;
        // Table: 110 gives 52, 109 gives 51, 499 gives 56 (55 for item-not-found), 199 gives 53,
        // 105 gives 50, anything else 54; the detail is kept for 53, 54 and 56.
        if (networkErrorCode == 110) {
            errorResult.code = 52;
        } else if (networkErrorCode == 109) {
            errorResult.code = 51;
        } else if (networkErrorCode == 499) {
            errorResult.code = 56;
            if (message.startsWith("Terminal binding condition encountered: item-not-found")) {
                errorResult.code = 55;
            }
        } else if (networkErrorCode == 199) {
            errorResult.code = 53;
        } else if (networkErrorCode == 105) {
            errorResult.code = 50;
        } else {
            errorResult.code = 54;
        }
        if (errorResult.code == 53 || errorResult.code == 54 || errorResult.code == 56) {
            errorResult.description = detail;
        }
        return errorResult;
    }

    /**
     * Reads exactly four bytes as a big-endian int; any other length throws
     * IllegalArgumentException.
     */
    public static int bytesToInt(byte[] bytes) {
        if (bytes.length != 4) {
            throw new IllegalArgumentException("the length of bytes must be 4");
        }
        // Each byte is masked with 255 to drop sign extension, so byte -1 contributes 255 rather
        // than -1. Example: {0, 0, 1, 2} gives 258.
        return ((bytes[0] & 255) << 24) | ((bytes[1] & 255) << 16) | ((bytes[2] & 255) << 8) | (bytes[3] & 255);
    }

    /**
     * Inverse of bytesToInt: 258 gives {0, 0, 1, 2}; each cast keeps only the low 8 bits of its
     * shift.
     */
    public static byte[] intToBytes(int value) {
        return new byte[]{(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
    }

    /**
     * Sends a binder transaction with code 1 carrying the interface token, the caller's package
     * name and signature and a fixed scope string, then returns the string in the reply.
     */
    public static String getOuidFromBinder(IBinder binder, String packageName, String signature) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.heytap.openid.IOpenID");
            data.writeString(packageName);
            data.writeString(signature);
            data.writeString("OUID");
            binder.transact(1, data, reply, 0);
            // Rethrows any exception the remote side wrote into the reply before the result is
            // read.
            reply.readException();
            return reply.readString();
        } finally {
            // Both parcels come from the shared pool and go back in finally, even when transact or
            // readException throws.
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Fills missing fields on each report item, groups the items by target package and hands each
     * group to the uploader.
     */
    public static void uploadTinyDataItems(XMPushService service, com.xiaomi.push.service.S0_2 uploader, ArrayList<ReportData> dataList) {
        HashMap<String, ArrayList<ReportData>> aggregatedMap;
        // An empty list skips grouping; the null map then takes the logging exit below.
        if (dataList.size() == 0) {
            aggregatedMap = null;
        } else {
            aggregatedMap = new HashMap<>();
            for (ReportData item : dataList) {
                // Items flagged for the default channel get the fixed channel name.
                if (item.useDefaultChannel) {
                    item.channel = "push_sdk_channel";
                }
                if (TextUtils.isEmpty(item.deviceId)) {
                    item.deviceId = com.xiaomi.push.service.w0_2.a();
                }
                // Each item is given the current time, read separately per item.
                item.setTimestamp(System.currentTimeMillis());
                // Missing package names default to this service's package, and a missing target
                // defaults to the item's own package, so every item has a grouping key.
                if (TextUtils.isEmpty(item.packageName)) {
                    item.packageName = service.getPackageName();
                }
                if (TextUtils.isEmpty(item.targetPackage)) {
                    item.targetPackage = item.packageName;
                }
                // One bucket per target package, created on first use.
                ArrayList<ReportData> bucket = aggregatedMap.get(item.targetPackage);
                if (bucket == null) {
                    bucket = new ArrayList<>();
                    aggregatedMap.put(item.targetPackage, bucket);
                }
                bucket.add(item);
            }
        }
        if (aggregatedMap == null || aggregatedMap.size() == 0) {
            Logger2.info("TinyData TinyDataCacheUploader.uploadTinyData itemsUploading == null || itemsUploading.size() == 0  ts:" + System.currentTimeMillis());
            return;
        }
        for (Map.Entry<String, ArrayList<ReportData>> entry : aggregatedMap.entrySet()) {
            // A failure for one bucket is swallowed so the remaining buckets are still handed on.
            try {
                ArrayList<ReportData> value = entry.getValue();
                if (value != null && value.size() != 0) {
                    // Each non-empty bucket is wrapped in a C_2 with its first item's package name
                    // and its target key, then passed to uploader.a.
                    uploader.a.a(new com.xiaomi.push.service.C_2(uploader, value.get(0).packageName, value, entry.getKey()));
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Uploads one TinyData event for a positive code and payload size, scaling the payload by the
     * current size mode; non-positive inputs record nothing.
     */
    public static void recordTinyData(Context context, int errCode, String packageName, int payloadSize) {
        if (errCode > 0 && payloadSize > 0) {
            int variant = EditorPage.sizeMode;
            int eventSize = -1;
            // The size mode is fetched lazily and stays -1 while no provider is available, so the
            // lookup repeats on later calls.
            if (variant == -1) {
                AudioItem versionProvider = AudioListAdapter.current();
                EditorPage.sizeMode = versionProvider == null ? -1 : versionProvider.getMode();
            }
            int mode = EditorPage.sizeMode;
            // Example: a 100-byte payload becomes 130 in mode 0 and 110 in any other mode; integer
            // division truncates. With mode still -1, eventSize stays -1 and the size check below
            // drops the event.
            if (-1 != mode) {
                // Estimate the transferred size from the payload size
                eventSize = payloadSize * (mode == 0 ? 13 : 11) / 10;
            }
            // Events carrying the UploadTinyData code are not reported, so uploading statistics
            // does not produce more statistics.
            if (errCode != NetworkHelper.getEnumErrorCode(ErrorType.UploadTinyData)) {
                ImageItem imageItem = ImageItem.getInstance(context.getApplicationContext());
                long size = eventSize;
                // errCode is already positive here, so this check in practice rejects the -1 size
                // from an unknown mode.
                if (errCode >= 0 && size >= 0) {
                    // Each event counts once and carries fixed app, report type, event id and SDK
                    // version fields.
                    TinyData data = new TinyData();
                    data.appId = 1000;
                    data.reportType = 1000;
                    data.eventId = "P100000";
                    data.eventCode = errCode;
                    data.count = 1;
                    data.size = size;
                    data.packageName = packageName;
                    data.sdkVersion = "7_12_4-C";
                    imageItem.upload(data);
                }
            }
        }
    }

    /**
     * Rebuilds the cached disconnect events from the parallel lists, passes them on, and then
     * clears the lists and pairing counters.
     */
    public static void reportCachedDisconnectStats(Context context) {
        ArrayList<DisconnectEvent> events;
        List allowedSuffixes = ClickListener4.ALLOWED_SUFFIXES;
        SharedPreferences sharedPreferences = getDisconnectStatsPrefs(context);
        String[] hosts = splitValues(sharedPreferences.getString("host", null));
        // The host list leads: with no hosts the cache counts as empty and events is null.
        if (hosts == null || hosts.length <= 0) {
            Logger2.info("DisconnectStatsSP Cached hosts data is empty,drop.");
            events = null;
        } else {
            String[] networkStates = splitValues(sharedPreferences.getString("network_state", null));
            String[] reasons = splitValues(sharedPreferences.getString("reason", null));
            String[] pingIntervals = splitValues(sharedPreferences.getString("ping_interval", null));
            String[] hbStrategies = splitValues(sharedPreferences.getString("hb_strategy", null));
            String[] networkTypes = splitValues(sharedPreferences.getString("network_type", null));
            String[] wifiDigests = splitValues(sharedPreferences.getString("wifi_digest", null));
            String[] connectedNetworkTypes = splitValues(sharedPreferences.getString("connected_network_type", null));
            String[] disconnectTimes = splitValues(sharedPreferences.getString("disconnect_time", null));
            String[] connectedTimes = splitValues(sharedPreferences.getString("connected_time", null));
            String[] onlineDurations = splitValues(sharedPreferences.getString("online_duration", null));
            String[] offlineDurations = splitValues(sharedPreferences.getString("offline_duration", null));
            String[] xmsfVersionCodes = splitValues(sharedPreferences.getString("xmsf_vc", null));
            String[] appVersionCodes = splitValues(sharedPreferences.getString("app_vc", null));
            String[] androidVersionCodes = splitValues(sharedPreferences.getString("android_vc", null));
            String[] pushBundleVersionCodes = splitValues(sharedPreferences.getString("push_bundle_vc", null));
            // Every list must exist and match the host count; any mismatch drops the whole cache.
            if (networkStates == null || reasons == null || hbStrategies == null || pingIntervals == null || networkTypes == null || wifiDigests == null || connectedNetworkTypes == null || disconnectTimes == null || connectedTimes == null || appVersionCodes == null || xmsfVersionCodes == null || androidVersionCodes == null || onlineDurations == null || offlineDurations == null || pushBundleVersionCodes == null || hosts.length != networkStates.length || hosts.length != reasons.length || hosts.length != pingIntervals.length || hosts.length != hbStrategies.length || hosts.length != networkTypes.length || hosts.length != wifiDigests.length || hosts.length != connectedNetworkTypes.length || hosts.length != disconnectTimes.length || hosts.length != connectedTimes.length || hosts.length != onlineDurations.length || hosts.length != offlineDurations.length || hosts.length != xmsfVersionCodes.length || hosts.length != appVersionCodes.length || hosts.length != androidVersionCodes.length || hosts.length != pushBundleVersionCodes.length) {
                Logger2.info("DisconnectStatsSP Cached data incorrect,drop.");
                events = null;
            } else {
                ArrayList<DisconnectEvent> parsedEvents = new ArrayList<>(hosts.length);
                for (int i = 0; i < hosts.length; i++) {
                    DisconnectEvent event = new DisconnectEvent();
                    event.type = 1;
                    event.host = hosts[i];
                    // Unparsable integers default to -1, except the push bundle version, which
                    // defaults to 0.
                    event.networkState = PushHelper.parseInt(networkStates[i], -1);
                    event.reason = PushHelper.parseInt(reasons[i], -1);
                    event.pingInterval = PushHelper.parseLong(pingIntervals[i]);
                    event.hbStrategy = PushHelper.parseInt(hbStrategies[i], -1);
                    event.networkType = PushHelper.parseInt(networkTypes[i], -1);
                    event.wifiDigest = wifiDigests[i];
                    event.connectedNetworkType = PushHelper.parseInt(connectedNetworkTypes[i], -1);
                    event.connectedTime = PushHelper.parseLong(connectedTimes[i]);
                    event.disconnectTime = PushHelper.parseLong(disconnectTimes[i]);
                    event.onlineDuration = PushHelper.parseLong(onlineDurations[i]);
                    event.offlineDuration = PushHelper.parseLong(offlineDurations[i]);
                    event.xmsfVersionCode = PushHelper.parseInt(xmsfVersionCodes[i], -1);
                    event.appVersionCode = PushHelper.parseInt(appVersionCodes[i], -1);
                    event.androidVersionCode = PushHelper.parseInt(androidVersionCodes[i], -1);
                    event.pushBundleVersionCode = PushHelper.parseInt(pushBundleVersionCodes[i], 0);
                    parsedEvents.add(event);
                }
                events = parsedEvents;
            }
        }
        // events may be null when the cache was empty or inconsistent; it is still passed on.
        SystemPropertyReader.reportDisconnects(context, events);
        List allowedSuffixes2 = ClickListener4.ALLOWED_SUFFIXES;
        // The lists are cleared whether or not the data was valid. Zeroing both counters keeps
        // them equal, so the next disconnect can be saved, and last_discnt_time 0 lifts the 60 s
        // filter; start_time_for_day and discnt_count_in_day are kept, so the daily window and cap
        // carry on.
        getDisconnectStatsPrefs(context).edit().putString("host", null).putString("network_state", null).putString("reason", null).putString("ping_interval", null).putString("hb_strategy", null).putString("network_type", null).putString("wifi_digest", null).putString("connected_network_type", null).putString("disconnect_time", null).putString("connected_time", null).putLong("last_discnt_time", 0).putInt("discnt_count", 0).putInt("cnt_count", 0).putString("online_duration", null).putString("offline_duration", null).putString("xmsf_vc", null).putString("push_bundle_vc", null).putString("app_vc", null).putString("android_vc", null).apply();
    }

    public static String joinIntValue(String origin, int v) {
        return joinValues(origin, String.valueOf(v));
    }

    /**
     * Appends with ';' as separator; a null or empty value becomes the text null so list positions
     * stay aligned. Example: (null, "a") gives a, and ("a", null) gives a;null.
     */
    public static String joinValues(String origin, String appended) {
        if (appended == null || appended.length() == 0) {
            appended = "null";
        }
        return (origin == null || origin.length() <= 0) ? appended : StringHelper.ErrorLogger.concat(origin, ";", appended);
    }

    /**
     * Inverse of joinValues: null or empty input gives null rather than an empty array, which
     * reportCachedDisconnectStats treats as missing data.
     */
    public static String[] splitValues(String s) {
        if (s == null || s.length() <= 0) {
            return null;
        }
        return s.split(";");
    }

    /**
     * Every counter and list lives in this one private preferences file.
     */
    public static SharedPreferences getDisconnectStatsPrefs(Context context) {
        return context.getSharedPreferences("sp_disconnect_stats", 0);
    }
}
