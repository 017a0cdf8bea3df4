/*
 * Manages the model archive for a Detector: getKey gives the source URL, and onFileUpdated unpacks
 * the archive and initialises the native 3DMA model, writing modelPath, modelReady and failCount
 * back into the detector.
 */
package app.quadevik;

import app.build.BuildInfo;
import app.config.AlgoConfig;
import app.device.DeviceConfig;
import app.download.FileCache;
import app.log.ViewFinder;
import app.util.FileUtils;
import com.autonavi.jni.location.security.NativeCore;

import java.io.File;

public final class ModelLoader extends FileCache {
    public final Detector detector;

    public ModelLoader(Detector detector, String path, DeviceConfig config) {
        super("3dmaMode", path, config);
        this.detector = detector;
    }

    /**
     * get url
     *
     * @return url
     */
    @Override
    public final String getKey() {
        return BuildInfo.buildType == 8 ? "https://oss.example/gnss-3model" : AlgoConfig.modelUrl;
    }

    /**
     * Unpacks the model archive and initialises the native 3DMA model from it.
     *
     * @param file       downloaded model archive
     * @param forceUnzip unpack again even if unpacked files already exist
     */
    @Override
    public final void onFileUpdated(File file, boolean forceUnzip) {
        if (BuildInfo.buildType == 8) {
            ViewFinder.debug("GnssAlgo3DMADetector", "mModelDownLoader parseFile, file" + (file != null ? file.getAbsolutePath() : null));
        }

        if (file != null) {
            String absolutePath = file.getAbsolutePath();
            // The output folder is the archive path cut before "m.zip" plus "out", so
            // ".../model/V1/m.zip" becomes ".../model/V1/out". The path must contain "m.zip";
            // otherwise indexOf returns -1 and substring throws.
            this.detector.modelPath = absolutePath.substring(0, absolutePath.indexOf("m.zip")) + "out";
            File[] files = (new File(this.detector.modelPath)).listFiles();
            // A folder with at least three entries is taken as already unpacked, which skips
            // unzipping unless forceUnzip is set.
            boolean unpacked = files != null && files.length >= 3;
            if (!unpacked || forceUnzip) {
                try {
                    // If unzipping throws, unpacked stays false and native initialisation is
                    // skipped.
                    FileUtils.unzip(file.getAbsolutePath(), this.detector.modelPath);
                    unpacked = true;
                } catch (Throwable e) {
                    ViewFinder.error("a", e);
                }
            }

            // Initialisation runs only while the model is not ready and fewer than 5 attempts have
            // failed; failCount is reset only on success here, so after five failures no further
            // attempt is made.
            if (unpacked && !this.detector.modelReady && this.detector.failCount < 5) {
                com.bumptech.glide.c_2.j.getClass();
                int init;
                try {
                    init = NativeCore.init3DMA(this.detector.modelPath);
                } catch (Throwable e) {
                    ViewFinder.error("a", e);
                    init = -1;
                }
                if (BuildInfo.buildType == 8) {
                    ViewFinder.debug("GnssAlgo3DMADetector", "init3DMA:" + this.detector.modelPath + ", init:" + init);
                }

                // Only a return value of 1 counts as ready; any other value, or a throwable mapped
                // to -1, counts as one more failure.
                this.detector.modelReady = init == 1;
                if (this.detector.modelReady) {
                    this.detector.failCount = 0;
                } else {
                    this.detector.failCount++;
                }
            }

        }
    }
}
