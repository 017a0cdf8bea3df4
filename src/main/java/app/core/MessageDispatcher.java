/*
 * Receives image-viewer callbacks and, depending on the kind set at construction, toggles whether
 * the shared feedback comment dialog can be cancelled while an image is viewed. It also records an
 * ad SDK initialization failure in a static flag and logs it. Only onStateChanged acts on viewer
 * events; the other callbacks read kind and return.
 */
package app.core;

import android.net.Uri;
import android.util.Log;
import app.dallara.callbacks.ImageViewerListener;
import com.galderix.kit.dallara.DallaRa;
import com.galderix.kit.utils.FeedbackCommentDialog;
import com.galderix.kit.utils.LogUtils;
import com.galderix.kit.utils.PangleAdManager;

public class MessageDispatcher implements ImageViewerListener {

    public static volatile MessageDispatcher instance;

    /**
     * Selects what onStateChanged does: 21 ignores every event, and any other value handles
     * actions 3 and 4.
     */
    public final int kind;

    public MessageDispatcher(int kind) {
        this.kind = kind;
    }

    private final void noOpItemChanged(int position) {}

    private final void noOpItemCleared(int position) {}

    private final void noOpMediaEvent(int position, Uri uri, float value, int state) {}

    private final void noOpMediaProgress(int position, Uri uri, float value, int state) {}

    private final void noOpImageAction(DallaRa watcher, int current, int previous, Uri uri, int action) {}

    public void onAdSdkInitFailed(int code, String msg) {
        PangleAdManager.initFailed = true;
        Log.e("PangleAdManager", "TTAdSdk 初始化失败 code=" + code + " msg=" + msg);
    }

    @Override
    public void onStateChangeUpdate(int i2, Uri uri, float f2, int i3) {
        int current = kind;
    }

    @Override
    public void onPageChanged(int i2) {
        int current = kind;
    }

    public void onStateChanged(DallaRa _dallaRa, int current, int previous, Uri uri, int action) {
        switch (kind) {
            case 21:
                return;
            default:
                // Action 3 stops the shared dialog from being cancelled while an image is open,
                // and action 4 allows cancelling again; other actions change nothing.
                if (action == 3) {
                    FeedbackCommentDialog.dialog.setCancelable(false);
                    LogUtils.info("点击了图片 [" + current + "]" + uri, "FeedbackCommentDetailsUtils");
                } else if (action == 4) {
                    FeedbackCommentDialog.dialog.setCancelable(true);
                    LogUtils.info("退出了查看大图", "FeedbackCommentDetailsUtils");
                }
        }
    }
}
