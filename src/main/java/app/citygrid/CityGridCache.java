/*
 * Loads a city grid description from a four-line cache file and publishes it through the static
 * ViewFinder.cityGridInfo field. The lines are a positive version number, a name, a "width,height"
 * pair and an encoded block that decodes to packed 4-byte cell ids. Any malformed line skips the
 * load and exceptions are logged, so a bad file leaves the previously published grid in place.
 */
package app.citygrid;

import app.ai.JsonParser;

import cache.DataCache;

import collection.CollectionSettings;

import com.xiaomi.push.service.I0_2;

import device.DeviceConfig;

import grid.CityGridInfo;

import util.FileUtils;

import view.ViewFinder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;

public final class CityGridCache extends DataCache  {

    @Override
    public final void loadFromFile(File file) {
        if (file != null && file.exists()) {
            try {
                ArrayList lines = FileUtils.readLines(file);
                // Files with fewer than four lines are ignored, and lines after the fourth are
                // never read.
                if (lines.size() >= 4) {
                    int parseInt = Integer.parseInt((String) lines.get(0));
                    String str = (String) lines.get(1);
                    String gridSize = (String) lines.get(2);
                    String encodedCells = (String) lines.get(3);
                    if (parseInt > 0 && !FileUtils.isEmpty(str) && !FileUtils.isEmpty(gridSize) && !FileUtils.isEmpty(encodedCells)) {
                        String[] split = gridSize.split(",");
                        // Exactly two comma-separated parts are required: "120,80" gives width 120
                        // and height 80, while "120" or "120,80,1" skips the load.
                        if (split.length == 2) {
                            int gridWidth = Integer.parseInt(split[0]);
                            int gridHeight = Integer.parseInt(split[1]);
                            byte[] decoded = JsonParser.decode(0, encodedCells.getBytes());
                            // Integer division drops 1 to 3 trailing bytes, so 10 decoded bytes
                            // yield 2 ids.
                            int length = decoded.length / 4;
                            int index = 0;
                            HashSet hashSet = new HashSet(length);
                            // Each cell id is stored as a big-endian 32-bit integer.
                            while (index < length) {
                                int offset = index * 4;
                                // Masking with 255 stops negative bytes from sign-extending; bytes
                                // 00 00 01 02 become 258.
                                hashSet.add(Integer.valueOf(((decoded[offset] & 255) << 24) | ((decoded[offset + 1] & 255) << 16) | ((decoded[offset + 2] & 255) << 8) | (decoded[offset + 3] & 255)));
                                index++;
                            }
                            // An empty id set is not published, and repeated ids collapse into one
                            // entry.
                            if (hashSet.size() != 0) {
                                CityGridInfo cityGridInfo = new CityGridInfo();
                                cityGridInfo.name = str;
                                cityGridInfo.version = parseInt;
                                cityGridInfo.gridWidth = gridWidth;
                                cityGridInfo.gridHeight = gridHeight;
                                cityGridInfo.cellIds = hashSet;
                                ViewFinder.cityGridInfo = cityGridInfo;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Bad numbers and decode failures land here, after which nothing is published.
                ViewFinder.logException("CityGridDataDecode", e);
            }
        }
    }

    @Override
    public final String getCacheDir() {
        return I0_2.s(new StringBuilder().append(CollectionSettings.rootDir), File.separator, "v1");
    }

    @Override
    public final boolean isEnabled() {
        return true;
    }

    public CityGridCache(String str, int size, DeviceConfig device) {
        super(str, size, device);
    }
}
