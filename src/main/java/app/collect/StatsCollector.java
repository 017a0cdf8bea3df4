package app.collect;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.Toast;

import com.galderix.kit.bean.Image;
import com.galderix.kit.ui.toolbox.BeadPatternActivity;
import com.galderix.kit.utils.ImageListCallback;
import com.galderix.kit.utils.LivePhotoUtils;
import com.galderix.kit.utils.SelectedImagePaths;

import common.CardDialog;

import java.util.ArrayList;

/**
 * Result of the image picker opened by a tool screen. Kind 11: the bead pattern's source picture,
 * decoded off the main thread and then shown and turned into a pattern. The shared selection is
 * put back to what it was before the picker opened, as the picker's other callers do.
 */
public final class StatsCollector implements ImageListCallback, Runnable {
    public final int kind;
    public final Object target;
    public final Activity host;
    public final ArrayList previousPaths;
    private String path;
    private Bitmap bitmap;
    private boolean decoded;

    public StatsCollector(Object target, Activity host, ArrayList previousPaths, int kind) {
        this.kind = kind;
        this.target = target;
        this.host = host;
        this.previousPaths = previousPaths;
    }

    @Override
    public void onResult(ArrayList list) {
        SelectedImagePaths.clear();
        SelectedImagePaths.addPaths(previousPaths);
        if (list == null || list.isEmpty()) {
            return;
        }
        path = ((Image) list.get(0)).getPath();
        CardDialog.showLoadingDialog(host);
        new Thread(this, "bead-decode").start();
    }

    @Override
    public void run() {
        if (!decoded) {
            bitmap = LivePhotoUtils.decodeDownsampled(1600, path);
            decoded = true;
            host.runOnUiThread(this);
            return;
        }
        BeadPatternActivity activity = (BeadPatternActivity) target;
        CardDialog.dismissLoading();
        if (bitmap == null) {
            Toast.makeText(activity.getContext(), "图片解码失败", Toast.LENGTH_SHORT).show();
            return;
        }
        activity.sourceBitmap = bitmap;
        if (activity.previewImage != null) {
            activity.previewImage.setImageBitmap(bitmap);
            activity.previewImage.setVisibility(View.VISIBLE);
        }
        if (activity.placeholderView != null) {
            activity.placeholderView.setVisibility(View.GONE);
        }
        activity.generatePattern();
    }
}
