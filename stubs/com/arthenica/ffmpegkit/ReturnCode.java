// Stand-in for ffmpeg-kit's ReturnCode (com.arthenica.ffmpegkit, not served): the exit code of a
// finished command (0 = success, 255 = cancelled, anything else = error).
package com.arthenica.ffmpegkit;

public class ReturnCode {

    public static final int SUCCESS = 0;
    public static final int CANCEL = 255;

    private final int value;

    public ReturnCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public boolean isValueSuccess() {
        return value == SUCCESS;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
