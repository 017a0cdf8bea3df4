/*
 * Hands downloads started from WebViewActivity's page to Android's DownloadManager. The file is
 * saved in the public Downloads directory under a name guessed from the URL, the
 * Content-Disposition and the MIME type. A missing download service and any thrown exception both
 * end in the same failure toast.
 */
package com.galderix.kit.ui;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;

import com.galderix.kit.utils.AppUtils;

public final class WebDownloadListener implements DownloadListener {

    public final WebViewActivity activity;

    public WebDownloadListener(WebViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDownloadStart(String url, String userAgent, String contentDisposition,
                                      String mimetype, long contentLength) {
        int defaultValue = WebViewActivity.INITIAL_ZERO;
        Context context = this.activity;
        try {
            String filename = URLUtil.guessFileName(url, contentDisposition, mimetype);
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
            request.setMimeType(mimetype);
            // The WebView's user agent is sent as the download request's User-Agent header.
            request.addRequestHeader("User-Agent", userAgent);
            request.setTitle(filename);
            // The system notification shows while the file downloads and stays after it completes.
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, filename);
            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            if (downloadManager == null) {
                AppUtils.showToast(context, "下载失败");
            } else {
                downloadManager.enqueue(request);
                AppUtils.showToast(context, "已加入下载任务");
            }
        }
        catch (Exception e) {
            // This is reached when the Request constructor rejects a URL that is not http or
            // https, or when setting the destination or enqueueing throws.
            AppUtils.showToast(context, "下载失败");
        }
    }
}
