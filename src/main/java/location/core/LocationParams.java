/*
 * Startup parameters that LocationThread reads once while its looper is prepared: ids, keys, two
 * config objects and fastMode, which switches BuildInfo.mode from 6 to 12.
 */
package location.core;

import com.loc.m_2;
import com.loc.n_2;

public final class LocationParams {

    public String uuid;

    public String userId;

    public String oaid;

    public String license;

    public String appKey;

    public m_2 locationConfig;

    public n_2 dataConfig;

    public boolean fastMode;

    /**
     * Shallow copy: the two config objects are shared, so changes made to them through the copy
     * also show in the original.
     */
    @Override
    public final LocationParams clone() {
        LocationParams locationParams = new LocationParams();
        locationParams.uuid = this.uuid;
        locationParams.userId = this.userId;
        locationParams.oaid = this.oaid;
        locationParams.license = this.license;
        locationParams.appKey = this.appKey;
        locationParams.locationConfig = this.locationConfig;
        locationParams.dataConfig = this.dataConfig;
        locationParams.fastMode = this.fastMode;
        return locationParams;
    }

}
