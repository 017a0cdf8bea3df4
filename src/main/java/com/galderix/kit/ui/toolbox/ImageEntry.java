/*
 * Holds an image file pair with its original and compressed sizes and a timestamp.
 */
package com.galderix.kit.ui.toolbox;

public final class ImageEntry {
        public long timestamp;
        public long originalSize;
        public long compressedSize;
        public StringPair file;
    }
