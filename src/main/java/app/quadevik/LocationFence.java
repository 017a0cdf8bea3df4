/*
 * Adds an md5Id to GeoFence and builds fences from an encoded text.
 */
package app.quadevik;

import app.ai.JsonParser;
import app.build.BuildInfo;
import app.fence.GeoFence;
import app.log.ViewFinder;
import app.util.FileUtils;

public final class LocationFence extends GeoFence {
    /**
     *  md5Id.
     */
    public String md5Id;

    /**
     * Parses a location fence from an encoded string holding four comma-separated coordinates.
     */
    public static LocationFence parseFence(String text) {
        if (BuildInfo.buildType == 8) {
            ViewFinder.debug("GnssAlgo3DMADetector", "getLocationFenceFromString" + text);
        }

        LocationFence result = null;
        if (!FileUtils.isEmpty(text)) {
            try {
                // Extra values after the fourth are ignored; fewer than four, a bad number or any
                // exception leaves the result null.
                String[] values = (new String(JsonParser.decode(2, text.getBytes()))).split(",");
                if (values.length >= 4) {
                    double x1 = Double.parseDouble(values[0].trim());
                    double y1 = Double.parseDouble(values[1].trim());
                    double x2 = Double.parseDouble(values[2].trim());
                    double y2 = Double.parseDouble(values[3].trim());
                    // The text is read as x1,y1,x2,y2 but the constructor takes (x1, x2, y1, y2),
                    // so values are reordered: "1,2,3,4" becomes LocationFence(1, 3, 2, 4).
                    LocationFence fence = new LocationFence(x1, x2, y1, y2);
                    fence.md5Id = "";
                    result = fence;
                }
            } catch (Exception e) {
            }
        }
        return result;
    }

    public LocationFence(double x1, double x2, double y1, double y2) {
        super(x1, x2, y1, y2);
    }
}
