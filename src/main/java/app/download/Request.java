/*
 * Mutable description of an HTTP request: url, body, header map and cache flag, with helpers that
 * add single or device headers.
 */
package app.download;

import app.ai.JsonParser;

import build.BuildInfo;

import files.FileUtils;

import java.util.HashMap;

public class Request {
    public String url;
    public byte[] body;
    public HashMap headers = new HashMap();
    public boolean useCache = true;

    public final void addHeader(String str, String str2) {
        // A pair whose name or value is empty is skipped silently, leaving any earlier value for
        // that name in place.
        if (!FileUtils.isEmpty(str) && !FileUtils.isEmpty(str2)) {
            headers.put(str, str2);
        }
    }

    public final void addDeviceHeaders() {
        // The version is truncated to int before the prefix is added; both values are encoded from
        // platform-charset bytes.
        String s = "lc_" + (int) BuildInfo.version;
        headers.put("aps_c_src", JsonParser.encode(s.getBytes()));
        String s2 = BuildInfo.getPrimaryId() + "*" + BuildInfo.getSecondaryId();
        headers.put("aps_c_key", JsonParser.encode(s2.getBytes()));
    }
}
