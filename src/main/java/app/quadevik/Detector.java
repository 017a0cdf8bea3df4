/*
 * Holds the shared state of a 3DMA detection setup: a fence list that its FenceLoader fills, a
 * model path and readiness flag that its ModelLoader sets, and a FenceStore that receives the
 * parsed fences. The constructor creates both loaders with this instance as owner, so they report
 * results by writing directly into its public fields.
 */
package app.quadevik;

import app.ai.AppHost;
import app.device.DeviceConfig;
import app.fence.FenceStore;
import app.util.FileUtils;
import com.xiaomi.push.service.I0_2;

import java.util.concurrent.CopyOnWriteArrayList;

public final class Detector {
    public boolean enabled;
    public int failCount;
    public final CopyOnWriteArrayList<LocationFence> fences;
    /**
     * Set to true by the fence loader once at least one fence is held; volatile so a write made on
     * the loader's thread is visible to readers on other threads.
     */
    public volatile boolean loaded;
    public String modelPath;
    public boolean modelReady;
    public final AppHost engine;
    public final ModelLoader modelLoader;
    public final FenceLoader fenceLoader;
    public final FenceStore restrictor;

    public Detector(DeviceConfig config) {
        this.fences = new CopyOnWriteArrayList<LocationFence>();
        this.loaded = false;
        this.modelPath = "";
        this.modelReady = false;
        this.engine = com.bumptech.glide.c_2.h.a(config, null);
        this.modelLoader = new ModelLoader(this,
            I0_2.s(new StringBuilder(), FileUtils.baseDir, "/3dma/model/V1"), config);
        this.fenceLoader = new FenceLoader(this,
            I0_2.s(new StringBuilder(), FileUtils.baseDir, "/3dma/fences"), config);
        this.restrictor = new FenceStore("3dma", 2);
    }
}
