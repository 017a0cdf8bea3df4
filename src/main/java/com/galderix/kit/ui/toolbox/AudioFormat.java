/*
 * Immutable description of one audio output choice; ConvertDialog.AUDIO_FORMATS builds the list,
 * and its labels fill the format dropdown in array order.
 */
package com.galderix.kit.ui.toolbox;

/** 音频目标格式：扩展名、显示名、MIME 类型和 ffmpeg 的编码参数。 */
public final class AudioFormat {
    public final String extension;
    public final String label;
    public final String mimeType;
    public final String codecArgs;

    public AudioFormat(String extension, String label, String mimeType, String codecArgs) {
        this.extension = extension;
        this.label = label;
        this.mimeType = mimeType;
        this.codecArgs = codecArgs;
    }
}
