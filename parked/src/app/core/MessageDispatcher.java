// Moved out of src/main/java/app/core/MessageDispatcher.java (first commit): blocks that were SDK or library internals (branches
// of a merged class that only those internals reach, or inlined library code that the class now
// calls on the served library or a stand-in). Out of the build; they stand here as they were.
// --- first-commit lines 3-13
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
// --- first-commit lines 15-19
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
// --- first-commit lines 21-32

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
// --- first-commit lines 34-52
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
// --- first-commit lines 58-74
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
// --- first-commit lines 95-235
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
// --- first-commit lines 1481-1512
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
