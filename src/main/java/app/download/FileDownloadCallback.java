/*
 * Handles the end of a download for one FileCache. It first clears the cache's downloading flag,
 * then takes one branch: on 304 it reuses the existing file or clears the stored value; on i equal
 * to 1 it stores str and reports a fresh file; on 3 it deletes a cache file modified within the
 * last 5 seconds. Each outcome is logged, along with any throwable.
 */
package app.download;

import com.bumptech.glide.c_2;

import java.io.File;

import log.ViewFinder;

import util.StringUtils;

import prefs.AppConfig2;

public final class FileDownloadCallback extends c_2 {
    public final FileCache cacheEntry;
    public final String url;
    public final String suffix;

    public FileDownloadCallback(FileCache fileCache, String str, String str2) {
        this.cacheEntry = fileCache;
        this.url = str;
        this.suffix = str2;
    }

    public final void onSuccess(int i, int i1, Throwable throwable, String str) {
        cacheEntry.downloading = false;
        int deleted = 0;
        // 304 is tested before i, so a not-modified status wins whatever i holds.
        if (i1 == 304) {
            if (cacheEntry.hasCacheFile()) {
                cacheEntry.onFileUpdated(cacheEntry.cacheFile, false);
            } else {
                // Without a file on disk, the stored value for this url is blanked so a later
                // readCache with the same key does not return a stale value.
                String suffix = url + this.suffix;
                String cacheKey = cacheEntry.keyPrefix + suffix;
                AppConfig2.putString(cacheKey, "");
            }
        } else if (i == 1) {
            String suffix = url + this.suffix;
            String cacheKey = cacheEntry.keyPrefix + suffix;
            // Saved under keyPrefix + url + suffix, the key readCache rebuilds from url + suffix,
            // before subscribers learn that the file changed.
            AppConfig2.putString(cacheKey, str);
            cacheEntry.onFileUpdated(cacheEntry.cacheFile, true);
        } else if (i == 3) {
            File lastFile = cacheEntry.hasCacheFile() ? cacheEntry.cacheFile : null;
            if (lastFile != null) {
                try {
                    c_2.m.getClass();
                    long currentTime = System.currentTimeMillis();
                    // Drop a cached file written less than 5 seconds ago
                    if (currentTime - lastFile.lastModified() < 5000L) {
                        lastFile.delete();
                        deleted = 1;
                    }
                } catch (Exception e) {
                }
            }
        }
        ViewFinder.info("FileLoader",
                StringUtils.startBuilder(i, "file download : ", ",").append(cacheEntry.getKey()).append(",").append(i1).append(",").append(deleted).toString());
        if (throwable != null) {
            ViewFinder.error("FileLoader", throwable);
        }
    }

    @Override
    public final void z(int i, int i1, Throwable throwable) {
    }
}
