/*
 * Handles a click in the delete-task dialog. The stored mode and deleteFile flag decide the
 * action: either call DownloadTaskDeleteActivity.a with the download and its position, or pause
 * the download and schedule a delayed background task. Every path then finishes the activity.
 */
package app.download2;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import app.background2.BackgroundTask;

import com.byazt.fn.Downloader;
import com.byazt.i.DownloadInfo;
import com.ss.android.socialbase.appdownloader.view.DownloadTaskDeleteActivity;

public final class DeleteTaskClickListener implements DialogInterface.OnClickListener {
    public final boolean deleteFile;
    public final DownloadTaskDeleteActivity activity;
    public final DownloadInfo downloadInfo;
    public final int mode;
    public final int position;

    public DeleteTaskClickListener(DownloadTaskDeleteActivity activity, boolean deleteFile, DownloadInfo downloadInfo, int position, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.deleteFile = deleteFile;
        this.downloadInfo = downloadInfo;
        this.position = position;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Mode 0 calls a only when deleteFile is true. Any other mode calls a only when deleteFile
        // is false, and pauses the download when it is true.
        switch (mode) {
            case 0: {
                if (deleteFile) {
                    DownloadTaskDeleteActivity.a(activity, this.downloadInfo, position);
                }

                activity.finish();
                break;
            }
            default: {
                DownloadInfo downloadInfo = this.downloadInfo;
                boolean deleteFile = this.deleteFile;
                DownloadTaskDeleteActivity activity = this.activity;
                int position = this.position;
                if (deleteFile) {
                    // The download is set to Wi-Fi only before it is paused by its id.
                    downloadInfo.setOnlyWifi(true);
                    Downloader.getInstance(activity).pause(downloadInfo.getId());
                    (new Handler(Looper.getMainLooper())).postDelayed((new BackgroundTask(this, 13)), 100L);
                } else {
                    DownloadTaskDeleteActivity.a(activity, downloadInfo, position);
                }

                // The task posted above runs 100 ms later on the main looper, so it runs after
                // this finish call has returned.
                activity.finish();
            }
        }
    }
}
