/*
 * Receives ephemeris file updates, hands the file path to the native RTK navigation setup, and
 * logs the path, the tag and the native result. An empty path returns before any native call is
 * made.
 */
package app.gnss.report;

import app.ephemeris.EphemerisCallback;
import app.log.ViewFinder;
import app.util.FileUtils;

import com.autonavi.jni.location.security.NativeCore;

public final class EphemerisLoader implements EphemerisCallback {
    @Override
    public void onEphemerisUpdated(String filePath, String tag) {
        if (FileUtils.isEmpty(filePath)) {
            return;
        }
        // The result stays 0 when the native call throws, so the log line below still runs and
        // records 0.
        int result = 0;
        try {
            try {
                result = NativeCore.setupRTKnav(filePath);
            } catch (Throwable e) {
                ViewFinder.error("a", e);
            }
        } catch (Throwable ignored) {
        }
        ViewFinder.info("IodDiscern2", " Ephemeris filePath:" + filePath + ", " + tag + ", rtkNavOk :" + result);
    }
}
