/*
 * Counts location jumps between pairs of fixes, sorted by source type and flagged when they exceed
 * 5 km or 50 km. A rolling list of the last ten jump times lets it flag ten jumps within one
 * minute. Static helpers test three fixes for an out-and-back spike and two fixes for an
 * implausible speed.
 */
package app.gnss.report;

import android.os.SystemClock;

import app.background2.JumpHandler;
import app.config.AppConfig2;
import app.location.ExtendedLocation;
import app.math.GeoMath;
import app.view.ViewFinder;

import com.amap.location.support.bean.location.AmapLocation;

import java.util.LinkedList;

public final class JumpDetector {
    public static final Object lock = new Object();
    public static volatile JumpDetector instance;
    public AmapLocation previousLocation;
    public AmapLocation lastLocation;
    /**
     * Its value is a LinkedList of elapsedRealtime stamps, one per recorded jump, capped at ten
     * entries.
     */
    public LocationHolder jumpHistory;

    public final void recordJump(AmapLocation firstLoc, AmapLocation secondLoc) {
        int type1 = getLocationType(firstLoc);
        int type2 = getLocationType(secondLoc);
        // A type of 0 (null, unknown provider or unknown network source) on either side means
        // nothing is recorded. For example, gps (5) to network "new" (1) counts 100120 + 24 + 0.
        if (type1 != 0 && type2 != 0) {
            AppConfig2.count(100120 + (type1 - 1) * 6 + (type2 - 1));
            double distance = ViewFinder.distance(firstLoc.g, firstLoc.f, secondLoc.g, secondLoc.f);
            if (distance > 50000.0) {
                AppConfig2.count(100701);
                if (AppConfig2.tracker != null) ((JumpHandler) AppConfig2.tracker.handler).getClass();
            } else if (distance > 5000.0) {
                AppConfig2.count(100700);
            }
            LocationHolder locationHolder = this.jumpHistory;
            // The oldest stamp is dropped before adding a new one, so the list never holds more
            // than ten.
            if (((LinkedList) locationHolder.value).size() == 10) ((LinkedList) locationHolder.value).removeFirst();
            long now = SystemClock.elapsedRealtime();
            ((LinkedList) locationHolder.value).add(Long.valueOf(now));
            // Ten jumps within one minute
            if (((LinkedList) locationHolder.value).size() == 10 && now - (Long) ((LinkedList) locationHolder.value).get(0) < 60000L) {
                ViewFinder.info("locJumpStatisticsUtil", "jump frequently");
                AppConfig2.count(100702);
            }
        }
    }


    /**
     * Both legs must be at least 1000 m. The angle is then measured at the middle fix between the
     * vectors to the first and third fixes. With longitude in radians and latitude passed through
     * GeoMath.project, a fix that goes out 2 km and comes back to near its start gives an angle
     * near 0, which counts as a spike.
     */
    public static boolean isSpike(AmapLocation firstLoc, AmapLocation secondLoc, AmapLocation thirdLoc) {
        double firstDistance = ViewFinder.distance(firstLoc.g, firstLoc.f, secondLoc.g, secondLoc.f);
        if (firstDistance < 1000.0) {
            return false;
        }
        double secondDistance = ViewFinder.distance(secondLoc.g, secondLoc.f, thirdLoc.g, thirdLoc.f);
        if (secondDistance < 1000.0) {
            return false;
        }
        double x1 = Math.toRadians(firstLoc.g);
        double y1 = GeoMath.project(Math.toRadians(firstLoc.f));
        double x2 = Math.toRadians(secondLoc.g);
        double y2 = GeoMath.project(Math.toRadians(secondLoc.f));
        double x3 = Math.toRadians(thirdLoc.g);
        double y3 = GeoMath.project(Math.toRadians(thirdLoc.f));
        double v1x = x1 - x2;
        double v1y = y1 - y2;
        double v2x = x3 - x2;
        double v2y = y3 - y2;
        double length1 = Math.sqrt(v1x * v1x + v1y * v1y);
        double length2 = Math.sqrt(v2x * v2x + v2y * v2y);
        double dotKLS = v1x * v2x + v1y * v2y;
        double cosVal = dotKLS / (length1 * length2);
        // Rounding can push the ratio just past 1 or -1, and acos would then return NaN.
        if (cosVal > 1) {
            cosVal = 1;
        } else if (cosVal < -1) {
            cosVal = -1;
        }
        double angle = Math.toDegrees(Math.acos(cosVal));
        if (angle > 180.0) {
            angle = 360 - angle;
        }
        // Both legs point the same way from the middle fix
        return !(angle > 10.0);
    }

    /**
     * Times come from the "jumpTime" extras in milliseconds and are divided down to whole seconds.
     * Only gaps of 1 to 15 s are judged; for example, 6000 m in 10 s is 2160 km/h, which is too
     * fast.
     */
    public static boolean isTooFast(AmapLocation firstLoc, AmapLocation secondLoc) {
        long firstTime = firstLoc.f("jumpTime", -1L);
        long seconds = (secondLoc.f("jumpTime", -1L) - firstTime) / 1000L;
        if (seconds <= 15L && seconds > 0L) {
            double distance = ViewFinder.distance(firstLoc.g, firstLoc.f, secondLoc.g, secondLoc.f);
            double speed = distance * 3.6 / seconds;
            return !(speed < 1200.0);
        } else {
            return false;
        }
    }

    /**
     * Network fixes are cast to ExtendedLocation without a check, so a network provider must
     * always arrive as that type. Type 2 is never produced here.
     */
    public static int getLocationType(AmapLocation location) {
        int type = 0;
        if (location == null) {
            return 0;
        }
        String provider = location.a;
        if ("indoor".equals(provider)) {
            type = 6;
        } else if ("gps".equals(provider)) {
            type = 5;
        } else if ("network".equals(provider)) {
            String source = ((ExtendedLocation) location).source;
            if ("new".equals(source)) {
                type = 1;
            } else if ("mem".equals(source)) {
                type = 3;
            } else if ("file".equals(source) || "wifioff".equals(source)) {
                type = 4;
            }
        } else {
            ViewFinder.warn("locJumpStatisticsUtil", "unknow type " + provider);
        }
        return type;
    }

}
