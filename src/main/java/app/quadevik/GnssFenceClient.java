/*
 * Assembles a GNSS fence client and shuts it down. The constructor builds a FenceStore with a
 * fresh FenceSet and a FenceLoader reading the fences/gnss folder under FileUtils.rootDir. It also
 * builds a TreeModel sharing the client's AppHost, a LocationSink that pushes fixes to the owning
 * GnssAlgoManager, and a device tag from build info. stop() undoes the started state by notifying
 * the owner and detaching the listener.
 */
package app.quadevik;

import algo.AlgoTask;
import app.bridge.CallbackAdapter;
import com.xiaomi.push.service.I0_2;
import app.ai.AppHost;
import device.DeviceConfig;
import fence.FenceStore;
import geo.FenceSet;
import sys.BuildInfo;
import app.tunnel.TreeModel;
import util.FileUtils;

public final class GnssFenceClient {
    public final FenceStore client;
    public final TreeModel config;
    public final AppHost handler;
    public final LocationSink listener;
    public final GnssAlgoManager owner;
    public String packageTag;
    public boolean running;
    public long timestamp;
    public boolean started = false;
    public boolean registered = false;
    public final AlgoTask callbackHolder = new AlgoTask();

    public GnssFenceClient(DeviceConfig deviceConfig, GnssAlgoManager gnssAlgoManager) {
        this.packageTag = "";
        this.running = false;
        this.listener = new LocationSink(this);
        this.handler = com.bumptech.glide.c_2.h.a(deviceConfig, null);
        this.owner = gnssAlgoManager;
        FenceStore fenceStore = new FenceStore(1);
        fenceStore.fenceSet = new FenceSet();
        String s = I0_2.s(new StringBuilder(), FileUtils.rootDir, "/fences/gnss");
        fenceStore.loader = new FenceLoader(fenceStore, s, deviceConfig);
        this.client = fenceStore;
        TreeModel treeModel = new TreeModel();
        // The tree model starts not ready, with an empty cache, and uses the same AppHost as this
        // client for its tunnel.
        treeModel.ready = false;
        treeModel.cache = "";
        treeModel.tunnel = this.handler;
        this.config = treeModel;
        this.callbackHolder.callback = new CallbackAdapter(this, 2);
        String model = BuildInfo.getModel();
        String brand = BuildInfo.getBrand();
        // Tag is "brand.model", lower case, with spaces in the model replaced by dashes.
        if (!FileUtils.isEmpty(model) && !FileUtils.isEmpty(brand)) {
            // Example: brand "Foo" and model "Bar 2 Pro" give "foo.bar-2-pro"; if either value is
            // empty the tag stays "".
            String lowerCase = model.replaceAll(" ", "-").toLowerCase();
            this.packageTag = I0_2.p(brand.toLowerCase(), ".", lowerCase);
        }
    }

    /**
     * Does its work only when started is set. The owner gets dispatch(3, 0, null) only if it
     * exists and is initialized, and the listener is handed to the detach call only while
     * registered is set.
     */
    public final void stop() {
        if (this.started) {
            GnssAlgoManager gnssAlgoManager = this.owner;
            if (gnssAlgoManager != null && gnssAlgoManager.initialized) {
                gnssAlgoManager.dispatch(3, 0, null);
            }
            this.running = false;
            if (this.registered) {
                com.bumptech.glide.c_2.p.d(this.listener);
            }
            this.registered = false;
        }
        // Cleared on every call, so a second stop does nothing more.
        this.started = false;
    }
}
