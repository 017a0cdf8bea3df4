package com.galderix.kit.ui.toolbox;

/**
 * 一个 EXIF 标签：标签名、是否为偏移量类标签（由图片结构决定，只读，保存时跳过）、中文说明、
 * 分类和输入格式提示。
 */
public final class ExifTagItem {
    public final String tag;
    public final boolean locked;
    public final String description;
    public final String category;
    public final String format;

    public ExifTagItem(String tag, boolean locked, String description, String category, String format) {
        this.tag = tag;
        this.locked = locked;
        this.description = description;
        this.category = category;
        this.format = format;
    }

    /** The Chinese description when there is one, else the tag name. */
    public String getLabel() {
        return description == null || description.isEmpty() ? tag : description;
    }
}
