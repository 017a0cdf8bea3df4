/*
 * Runnable holding one fixed allow-location-info choice; run logs it and copies it into
 * BuildInfo.allowLocationInfo, so the last task run wins.
 */
package location.core;

import app.info.BuildInfo;
import app.log.ViewFinder;

public final class GeoPermissionTask implements Runnable {

    public final boolean allowed;

    public GeoPermissionTask(boolean allowed) {
        this.allowed = allowed;
    }

    @Override
    public final void run() {
        ViewFinder.logInfo("alocmain", "设置允许使用地理信息：" + allowed);
        BuildInfo.allowLocationInfo = this.allowed;
    }
}
