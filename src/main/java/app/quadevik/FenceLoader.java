/*
 * Serves three owners through one class, chosen by which constructor runs: kind 0 fills a
 * Detector, kind 1 fills a RestrictorManager and kind 2 fills the FenceStore held by an
 * ApiCallback. getDownloadUrl, isEnabled and parseFile each switch on that kind. parseFile reads
 * the file as a JSON array and pushes the entries it can parse into the owner's fields and flags.
 */
package app.quadevik;

import app.area.AreaFence;
import app.build.BuildInfo;
import app.config.AlgoConfig;
import app.device.DeviceConfig;
import app.fence.FenceStore;
import app.fence.RemoteFileLoader;
import app.gateway.ApiCallback;
import app.log.ViewFinder;
import app.report.AppConfig2;
import app.util.FileUtils;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class FenceLoader extends RemoteFileLoader {
    /**
     * Fixed by the constructor; every cast of owner below relies on kind matching the owner's
     * type.
     */
    public final int kind;
    public final Object owner;

    public FenceLoader(Detector detector, String path, DeviceConfig config) {
        super("3dmaFence", path, config);
        this.kind = 0;
        this.owner = detector;
    }

    /**
     * get url.
     * @return url
     */
    @Override
    public final String getDownloadUrl() {
        // Kind 0 returns a fixed URL when BuildInfo.buildType is 8 and AlgoConfig.fenceUrl
        // otherwise; kind 1 asks its owner; kind 2 reads AlgoConfig.
        switch (this.kind) {
            case 0:
                return BuildInfo.buildType == 8 ? "https://oss.example/gnss-3fence" : AlgoConfig.fenceUrl;
            case 1:
                return ((RestrictorManager) this.owner).restrictorUrl;
            default:
                return AlgoConfig.gnssAsUrl;
        }
    }

    @Override
    public final boolean isEnabled() {
        // Kinds 0 and 1 are always enabled; only kind 2 can be switched off, through
        // AlgoConfig.gnssAsEnabled.
        switch (this.kind) {
            case 0:
                return true;
            case 1:
                return true;
            default:
                return AlgoConfig.gnssAsEnabled;
        }
    }

    /**
     * parse file.
     * @param file file
     */
    @Override
    public final void parseFile(File file) {
        switch (this.kind) {
            case 0:
                if (BuildInfo.buildType == 8) {
                    ViewFinder.debug("GnssAlgo3DMADetector", "mFenceLoader parseFile, file" + (file == null ? null : file.getAbsolutePath()));
                }

                String content = null;
                if (file == null) {
                    ViewFinder.info("GnssAlgo3DMADetector", "file is null");
                } else {
                    content = FileUtils.readFile(file);
                    if (FileUtils.isEmpty(content)) {
                        ViewFinder.info("GnssAlgo3DMADetector", "file read is null");
                    } else {
                        // Each element is expected to be an object with a "fence" string and an
                        // "md5id"; the inner try lets a bad element be skipped without losing the
                        // others.
                        try {
                            JSONArray array = new JSONArray(content);

                            for (int i = 0; i < array.length(); ++i) {
                                try {
                                    JSONObject item = (JSONObject) array.get(i);
                                    LocationFence fence = LocationFence.parseFence(item.optString("fence", ""));
                                    if (fence != null) {
                                        // Replaces the empty md5Id that parseFence sets. Fences
                                        // are appended without clearing the list, so a second
                                        // parse adds to the fences already held.
                                        fence.md5Id = item.optString("md5id", "");
                                        ((Detector) this.owner).fences.add(fence);
                                    }
                                } catch (Exception e) {
                                }
                            }

                            // loaded becomes true only when the list is non-empty; an array with
                            // no valid fence leaves it as it was.
                            if (((Detector) this.owner).fences.size() > 0) {
                                ((Detector) this.owner).loaded = true;
                            }

                            ((Detector) this.owner).restrictor.setFences(((Detector) this.owner).fences);
                            return;
                        } catch (Exception e) {
                            ViewFinder.info("GnssAlgo3DMADetector", "parse file failed: " + e);
                        }
                    }

                }
                break;
            case 1:
                // For kind 1 a missing file is reported through uploadEvent under 110153 instead
                // of only being logged.
                if (file == null) {
                    AppConfig2.uploadEvent(110153, "file is null".getBytes());
                } else {
                    content = FileUtils.readFile(file);
                    if (FileUtils.isEmpty(content)) {
                        ViewFinder.info("110153", "file read is null");
                    } else {
                        try {
                            JSONArray array = new JSONArray(content);

                            for (int i = 0; i < array.length(); ++i) {
                                try {
                                    JSONObject item = (JSONObject) array.get(i);
                                    // An exception from either parse call or from setting the
                                    // label skips just that element.
                                    FenceRect gpsRect = FenceRect.parse(item.optString("gps", (String) null));
                                    FenceRect netRect = FenceRect.parse(item.optString("net", (String) null));
                                    netRect.label = item.optString("md5id", "");
                                    // The gps and net rectangles are added as a pair, so position
                                    // i in listeners matches position i in pending.
                                    if (gpsRect != null) {
                                        ((RestrictorManager) this.owner).listeners.add(gpsRect);
                                        ((RestrictorManager) this.owner).pending.add(netRect);
                                    }
                                } catch (Exception e) {
                                }
                            }

                            // busy is set only when there is at least one entry and both lists
                            // have the same length, which keeps the pairing between them.
                            if (((RestrictorManager) this.owner).listeners.size() > 0 && ((RestrictorManager) this.owner).listeners.size() == ((RestrictorManager) this.owner).pending.size()) {
                                ((RestrictorManager) this.owner).busy = true;
                            }

                            ViewFinder.info("110153", "is ready: " + ((RestrictorManager) this.owner).busy + "," + ((RestrictorManager) this.owner).listeners.size() + "," + BuildInfo.getInfo());
                        } catch (Exception e) {
                            ViewFinder.info("110153", "parse file failed: " + e);
                        }
                    }
                }
                break;
            default:
                // Kind 2 ignores a null or empty file without logging. There is no per-element
                // catch here, so one bad element aborts the whole parse and setFences is not
                // called; the store keeps its previous fences.
                if (file != null) {
                    content = FileUtils.readFile(file);
                    if (!FileUtils.isEmpty(content)) {
                        try {
                            JSONArray array = new JSONArray(content);
                            ArrayList fenceList = new ArrayList();

                            for (int i = 0; i < array.length(); ++i) {
                                JSONObject item = (JSONObject) array.get(i);
                                AreaFence fence = AreaFence.parse(item.optString("fence", (String) null));
                                fence.md5Id = item.optString("md5id", "");
                                fenceList.add(fence);
                            }

                            ((FenceStore) ((ApiCallback) this.owner).payload).setFences(fenceList);
                        } catch (Exception e) {
                            ViewFinder.info("GnssAs", "parse file failed: " + e);
                        }
                    }
                }
        }

    }

    /**
     * Used by RestrictorManager; kind 1 takes its URL from the manager's restrictorUrl.
     */
    public FenceLoader(RestrictorManager manager, String path, DeviceConfig config) {
        super("GnssRestrictor", path, config);
        this.kind = 1;
        this.owner = manager;
    }

    /**
     * Used by an ApiCallback whose payload must be a FenceStore, which parseFile casts to.
     */
    public FenceLoader(ApiCallback callback, String path, DeviceConfig config) {
        super("GnssAs", path, config);
        this.kind = 2;
        this.owner = callback;
    }
}
