// Stand-in for ffmpeg-kit's Statistics (com.arthenica.ffmpegkit, not served): progress of a running
// command. getTime() is the media position written so far, in microseconds (the unit the app's
// progress callbacks divide by the item duration in).
package com.arthenica.ffmpegkit;

public class Statistics {

    private final long sessionId;
    private final double time;
    private final long size;

    public Statistics(long sessionId, double time, long size) {
        this.sessionId = sessionId;
        this.time = time;
        this.size = size;
    }

    public long getSessionId() {
        return sessionId;
    }

    public double getTime() {
        return time;
    }

    public long getSize() {
        return size;
    }
}
