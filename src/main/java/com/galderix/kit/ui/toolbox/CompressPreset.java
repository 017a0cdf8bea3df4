/*
 * Immutable video compression level; ConvertDialog.VIDEO_PRESETS lists four, and their titles fill
 * the dropdown in order.
 */
package com.galderix.kit.ui.toolbox;

/** 视频压缩档位：目标高度（像素）、视频码率（bps）与显示名称。 */
public final class CompressPreset {
    public final int height;
    public final int bitrate;
    public final String title;

    public CompressPreset(int height, int bitrate, String title) {
        this.height = height;
        this.bitrate = bitrate;
        this.title = title;
    }
}
