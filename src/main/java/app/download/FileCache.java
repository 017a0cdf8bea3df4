/*
 * Base for a locally cached downloaded file: the constructor makes sure the cache directory exists
 * or else purges files there older than 30 days, then sets up a store and a worker pool. Stored
 * strings live in preferences under keyPrefix plus a caller key, which readCache reads back.
 * Subclasses supply getKey and onFileUpdated, which FileDownloadCallback calls after a download
 * finishes and clears downloading.
 */
package app.download;

import app.ai.AppHost;

import app.core.ActionRouter;

import com.bumptech.glide.c_2;

import files.FileUtils;

import prefs.AppConfig2;

import config.DeviceConfig;

import java.io.File;
import java.util.ArrayList;

public abstract class FileCache {
    public final String keyPrefix;
    public final String cacheDir;
    public final AppHost cacheStore;
    public final ActionRouter pool;
    public File cacheFile;
    /**
     * Volatile so that a clear done by the download callback on another thread is seen by readers.
     */
    public volatile boolean downloading;
    public int attempts = 0;

    public FileCache(String keyPrefix, String cacheDir, DeviceConfig httpClient) {
        this.keyPrefix = keyPrefix;
        this.cacheDir = cacheDir;
        // An empty directory string skips all directory work, but the store and pool are still
        // created.
        if (!FileUtils.isEmpty(cacheDir)) {
            File file = new File(cacheDir);
            if (!file.exists()) {
                file.mkdirs();
            } else if (file.exists()) {
                c_2.m.getClass();
                long now = System.currentTimeMillis();
                // Remove cached files older than 30 days
                if (file.isFile()) {
                    // 2592000000 ms is 30 × 24 × 60 × 60 × 1000, i.e. 30 days; the same limit
                    // applies in the directory walk below.
                    if (file.isFile() && now - file.lastModified() > 2592000000L) {
                        file.delete();
                    }
                } else {
                    // Breadth-first walk using the list as a queue: subdirectories are queued and
                    // stale files deleted, while directories themselves are never removed.
                    ArrayList<File> queue = new ArrayList<>();
                    queue.add(file);
                    while (queue.size() > 0) {
                        File dir = queue.remove(0);
                        File[] childFiles = dir.listFiles();
                        // listFiles returns null for an unreadable directory, which is then
                        // skipped.
                        if (childFiles != null && childFiles.length > 0) {
                            for (File child : childFiles) {
                                if (child.isDirectory()) {
                                    queue.add(child);
                                } else if (child.isFile() && child.isFile() && now - child.lastModified() > 2592000000L) {
                                    child.delete();
                                }
                            }
                        }
                    }
                }
            }
        }
        cacheStore = c_2.h.a(httpClient, null);
        pool = new ActionRouter(10);
    }

    public final boolean hasCacheFile() {
        return cacheFile != null && cacheFile.exists();
    }

    public final String readCache(String str) {
        // FileDownloadCallback writes under the same prefix with url plus suffix as the key, so
        // passing that string here reads its value back.
        String prefixedKey = keyPrefix + str;
        return AppConfig2.getString(prefixedKey, "");
    }

    public abstract String getKey();

    public abstract void onFileUpdated(File file, boolean force);
}
