// Stand-in for ffmpeg-kit's FFmpegSessionCompleteCallback (com.arthenica.ffmpegkit, not served):
// called once, on the worker thread, when the session has ended.
package com.arthenica.ffmpegkit;

public interface FFmpegSessionCompleteCallback {
    void apply(FFmpegSession session);
}
