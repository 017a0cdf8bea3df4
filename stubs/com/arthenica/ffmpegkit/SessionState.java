// Stand-in for ffmpeg-kit's SessionState (com.arthenica.ffmpegkit, not served): where a session is.
package com.arthenica.ffmpegkit;

public enum SessionState {
    CREATED,
    RUNNING,
    FAILED,
    COMPLETED
}
