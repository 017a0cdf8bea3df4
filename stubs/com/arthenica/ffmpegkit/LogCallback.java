// Stand-in for ffmpeg-kit's LogCallback (com.arthenica.ffmpegkit, not served).
package com.arthenica.ffmpegkit;

public interface LogCallback {
    void apply(Log log);
}
