/*
 * Mutable record for one audio file in the converter list; ConvertDialog.refreshProgress reads
 * status, counting 2 as done and 3 as failed, while the other fields are plain data.
 */
package com.galderix.kit.ui.toolbox;

import android.net.Uri;

import java.io.File;

/**
 * 音频格式转换的一条：来源、元数据，以及转换状态（0 待转，1 转换中，2 成功，3 失败）、
 * 进度、输出文件和输出大小。
 */
public final class AudioItem {
    public Uri uri;
    public String name;
    public long size;
    public String mimeType;
    public String format;
    public int sampleRate;
    public int channels;
    public int bitrate;
    public long durationMs;
    public boolean checked;
    public int status;
    public int progress;
    public String error;
    public File file;
    public long length;

    public AudioItem() {
    }
}
