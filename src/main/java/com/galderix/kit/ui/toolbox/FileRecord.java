/*
 * Plain mutable holder pairing a file name and path with a timestamp.
 */
package com.galderix.kit.ui.toolbox;

public final class FileRecord {
    public String name;
    public String path;
    public long timestamp;
}
