package app.dispatch;

import android.content.Intent;
import android.net.Uri;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import androidx.exifinterface.media.ExifInterface;

import app.adapter.UpdateTask;
import app.click.CheckChangeListener;
import app.listener.IndexListener;

import com.galderix.kit.bean.MessageInformation;
import com.galderix.kit.ui.home.fragment.home.HomeOneFragment;
import com.galderix.kit.ui.toolbox.BeadPatternActivity;
import com.galderix.kit.ui.toolbox.CanvasSizeActivity;
import com.galderix.kit.ui.toolbox.ExifEditDialog;
import com.galderix.kit.ui.toolbox.ExifTagItem;
import com.galderix.kit.ui.toolbox.ExifTagTable;
import com.galderix.kit.ui.toolbox.ExportedVideosDialog;
import com.galderix.kit.ui.toolbox.HashBmiDialog;
import com.galderix.kit.ui.toolbox.ImageCornerActivity;
import com.galderix.kit.ui.toolbox.IndexCallback;
import com.galderix.kit.ui.toolbox.StitchActivity;
import com.galderix.kit.ui.toolbox.StitchTask;
import com.galderix.kit.ui.toolbox.ToolboxTask;
import com.galderix.kit.ui.toolbox.WoodenFishActivity;
import com.galderix.kit.utils.CommentTargetExtras;
import com.galderix.kit.utils.ImageUriCallback;
import com.galderix.kit.utils.IntentCallback;
import com.galderix.kit.utils.ItemsCallback;
import com.galderix.kit.utils.LivePhotoUtils;

import common.CardDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * One listener for many screens; mode picks the role and what target is:
 * 1 BeadPatternActivity (custom size confirm, data is the input dialog),
 * 2 HomeOneFragment (location dialog confirm opens the weather page, which asks for the permission),
 * 4 ShoppingDiscountActivity, 5 WeatherActivity, 6 JsonCodeViewer, 7 AiMemoryActivity,
 * 19 DropdownPopupHelper (data may hold the UnitCategory list), 24/25 SearchPanel: holders whose
 * target their readers take,
 * 13 HashBmiDialog (algorithm picked), 14/16 ImageCornerActivity (image picked for blur / round
 * corners), 15 ExifEditDialog (image picked, then loaded on a worker), 17 StitchActivity (images
 * picked), 22 ExportedVideosDialog (video picked), 20 CanvasSizeActivity (background colour picked),
 * 23 WoodenFishActivity (auto-tap toggle), 26 MessageInformation (extras of the post it opens).
 */
public final class ActionListener implements View.OnClickListener, IntentCallback, ItemsCallback,
        IndexCallback, IndexListener, CheckChangeListener, ImageUriCallback, Runnable {
    public final int mode;
    public final Object target;
    public Object data;

    public ActionListener(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    public ActionListener(BeadPatternActivity activity, CardDialog dialog) {
        this(activity, 1);
        this.data = dialog;
    }

    @Override
    public void onClick(View view) {
        switch (mode) {
            case 1: {
                BeadPatternActivity activity = (BeadPatternActivity) target;
                CardDialog dialog = (CardDialog) data;
                int size;
                try {
                    size = Integer.parseInt(CardDialog.getInputText().toString().trim());
                } catch (NumberFormatException e) {
                    size = 0;
                }
                if (size <= 0) {
                    Toast.makeText(activity.getContext(), "请输入有效的尺寸", Toast.LENGTH_SHORT).show();
                    return;
                }
                dialog.dismiss();
                activity.customSize = size;
                activity.selectedSize = 3;
                activity.refreshSizeTabs();
                if (activity.sourceBitmap != null) {
                    activity.generatePattern();
                }
                return;
            }
            default: {
                CardDialog dialog = CardDialog.currentDialog;
                if (dialog != null) {
                    dialog.dismiss();
                }
                ((HomeOneFragment) target).openWeatherPage();
            }
        }
    }

    /** Mode 26: a like opens the post's praise sheet, a comment (or comment like) focuses it. */
    @Override
    public void onResult(Intent intent) {
        MessageInformation message = (MessageInformation) target;
        String type = message.getType();
        if ("likeissue".equals(type) || "likecomment".equals(type)) {
            boolean comment = "likecomment".equals(type);
            intent.putExtra("show_praise_sheet", true);
            intent.putExtra("praise_type", comment ? "comment" : "post");
            intent.putExtra("praise_target_id", comment ? message.getPlId() : message.getpId());
            if (!comment) {
                return;
            }
        } else if (!"comment".equals(type)) {
            return;
        }
        new CommentTargetExtras(message.getTopPId(), message.getPlId(), message.getTargetPId()).onResult(intent);
    }

    /** Modes 14, 15 and 16 load the first picked image off the main thread; 17 decodes all picks. */
    @Override
    public void deliver(ArrayList paths) {
        if (paths == null || paths.isEmpty()) {
            return;
        }
        switch (mode) {
            case 14:
            case 16: {
                // ToolboxTask 0 decodes for the blur screen, 9 for the rounded-corner screen.
                ImageCornerActivity activity = (ImageCornerActivity) target;
                CardDialog.showLoadingDialog(activity.getContext());
                new Thread(new ToolboxTask(activity, paths.get(0), mode == 14 ? 0 : 9), "corner-decode").start();
                return;
            }
            case 15: {
                ExifEditDialog dialog = (ExifEditDialog) target;
                CardDialog.showLoadingDialog(dialog.getContext());
                ActionListener loader = new ActionListener(dialog, 15);
                loader.data = paths.get(0);
                new Thread(loader, "exif-load").start();
                return;
            }
            default: {
                StitchActivity activity = (StitchActivity) target;
                CardDialog.showLoadingDialog(activity.getContext());
                new Thread(new StitchTask(activity, new ArrayList(paths), 1), "stitch-decode").start();
            }
        }
    }

    /** Mode 15 worker: decodes the picked image, reads its tags and hands both to UpdateTask 2. */
    @Override
    public void run() {
        File file = new File((String) data);
        Bitmap bitmap = LivePhotoUtils.decodeDownsampled(1600, file.getAbsolutePath());
        LinkedHashMap<String, String> tags = new LinkedHashMap<>();
        try {
            ExifInterface exif = new ExifInterface(file.getAbsolutePath());
            if (ExifTagTable.tags == null) {
                ExifTagTable.loadTags();
            }
            for (ExifTagItem item : ExifTagTable.tags) {
                String value = exif.getAttribute(item.tag);
                if (value != null) {
                    tags.put(item.tag, value);
                }
            }
        } catch (Exception e) {
            // An unreadable file shows no tags.
        }
        new Handler(Looper.getMainLooper()).post(new UpdateTask(2, target, bitmap, file, tags));
    }

    /** Mode 22: a video picked for the batch mute list; ToolboxTask 24 reads it off the main thread. */
    @Override
    public void onImageUri(Uri uri) {
        if (uri == null) {
            return;
        }
        ExportedVideosDialog dialog = (ExportedVideosDialog) target;
        CardDialog.showLoadingDialog(dialog.getContext());
        new Thread(new ToolboxTask(dialog, uri, 24), "video-info").start();
    }

    /** Mode 13: the hash dialog's algorithm dropdown. */
    @Override
    public void onSelected(int index) {
        HashBmiDialog dialog = (HashBmiDialog) target;
        if (index >= 0 && index < HashBmiDialog.ALGORITHMS.length) {
            dialog.selection = HashBmiDialog.ALGORITHMS[index];
            dialog.updateHashes();
        }
    }

    /** Mode 20: the colour picked for the canvas background. */
    @Override
    public void onIndexChanged(int color) {
        CanvasSizeActivity activity = (CanvasSizeActivity) target;
        activity.backgroundColor = color;
        activity.previewCard.setCardBackgroundColor(color);
        activity.updatePreview();
    }

    /** Mode 23: the wooden fish's auto-tap toggle starts or stops the repeating tap. */
    @Override
    public void onCheckedChanged(boolean isChecked) {
        WoodenFishActivity activity = (WoodenFishActivity) target;
        activity.mainHandler.removeCallbacks(activity.stopRunnable);
        activity.isPlaying = isChecked;
        if (isChecked) {
            activity.mainHandler.post(activity.stopRunnable);
        }
    }
}
