// Stand-in for ffmpeg-kit's Log (com.arthenica.ffmpegkit, not served): one line of a session's log.
package com.arthenica.ffmpegkit;

public class Log {

    private final long sessionId;
    private final String message;

    public Log(long sessionId, String message) {
        this.sessionId = sessionId;
        this.message = message;
    }

    public long getSessionId() {
        return sessionId;
    }

    public String getMessage() {
        return message;
    }
}
