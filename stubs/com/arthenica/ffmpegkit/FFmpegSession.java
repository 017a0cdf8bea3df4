// Stand-in for ffmpeg-kit's FFmpegSession (com.arthenica.ffmpegkit, not served): one command run by
// FFmpegKit, with its state, return code and log.
package com.arthenica.ffmpegkit;

import java.util.concurrent.atomic.AtomicLong;

public class FFmpegSession {

    private static final AtomicLong IDS = new AtomicLong(1);

    private final long sessionId = IDS.getAndIncrement();
    private final String[] arguments;
    private final StringBuilder output = new StringBuilder();
    private volatile SessionState state = SessionState.CREATED;
    private volatile ReturnCode returnCode;

    FFmpegSession(String[] arguments) {
        this.arguments = arguments;
    }

    public long getSessionId() {
        return sessionId;
    }

    public String[] getArguments() {
        return arguments;
    }

    public SessionState getState() {
        return state;
    }

    public ReturnCode getReturnCode() {
        return returnCode;
    }

    public String getOutput() {
        synchronized (output) {
            return output.toString();
        }
    }

    void setState(SessionState state) {
        this.state = state;
    }

    void setReturnCode(ReturnCode returnCode) {
        this.returnCode = returnCode;
    }

    void appendLog(String line) {
        synchronized (output) {
            output.append(line).append('\n');
        }
    }
}
