/*
 * Turns an encoded text into a FenceRect. The input bytes go through Codec.decode with mode 2, and
 * the decoded text is split on commas. The first four trimmed fields are parsed as doubles and
 * handed to the Bounds constructor.
 */
package app.quadevik;

import common.Codec;
import geo.Bounds;
import util.FileUtils;

public final class FenceRect extends Bounds {
    public String label;

    public FenceRect(double d, double d2, double d3, double d4) {
        super(d, d2, d3, d4);
    }

    // Decodes four comma-separated values; the second and third swap places in the constructor call.
    public static FenceRect parse(String str) {
        FenceRect fenceRect;
        double parseDouble;
        double parseDouble2;
        double parseDouble3;
        double parseDouble4;
        if (FileUtils.isEmpty(str)) {
            return null;
        }
        try {
            String[] split = new String(Codec.decode(2, str.getBytes())).split(",");
            if (split.length >= 4) {
                parseDouble = Double.parseDouble(split[0].trim());
                parseDouble2 = Double.parseDouble(split[1].trim());
                parseDouble3 = Double.parseDouble(split[2].trim());
                parseDouble4 = Double.parseDouble(split[3].trim());
                fenceRect = new FenceRect(parseDouble, parseDouble3, parseDouble2, parseDouble4);
                // A parsed rectangle gets an empty label, not null.
                fenceRect.label = "";
                return fenceRect;
            }
        } catch (Exception unused) {
        }
        // Reached when there are fewer than four fields or when decoding or number parsing throws;
        // any fields after the fourth are ignored.
        fenceRect = null;
        return fenceRect;
    }
}
