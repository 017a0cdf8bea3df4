/*
 * A UI-thread work item whose mode decides both what data holds and what runs. Mode 0 refreshes
 * IssuePostActivity's picker from its current folder, and mode 1 does the same for DiaryActivity.
 * In both, the selected-image grid reloads from SelectedImagePaths only when flag is set. Mode 2
 * passes flag to a SelectionConsumer, and mode 3 relabels the first child of a LinearLayout. Any
 * other mode tells each UserManager status listener that data, an Integer, was selected with flag.
 */
package com.galderix.kit.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galderix.kit.bean.Folder;
import com.galderix.kit.bean.Image;
import com.galderix.kit.ui.tools.DiaryActivity;
import com.galderix.kit.ui.tools.DiaryListCallback;
import com.galderix.kit.adapter.ImageGridAdapter;
import com.galderix.kit.adapter.ImageSelectAdapter;
import com.galderix.kit.adapter.SelectionConsumer;
import com.galderix.kit.utils.SelectedImagePaths;
import com.galderix.kit.utils.SelectionCallback;
import com.galderix.kit.utils.UserManager;

import java.util.ArrayList;

public final class UiUpdateTask implements Runnable {

    /**
     * Its type depends on mode: IssuePostImageCallback for 0, DiaryListCallback for 1,
     * SelectionConsumer for 2, LinearLayout for 3, and Integer otherwise; run casts without
     * checking.
     */
    public final Object data;
    public final boolean flag;

    public final int mode;

    /**
     * Fixes mode at 3, the branch that relabels the LinearLayout.
     */
    public UiUpdateTask(LinearLayout linearLayout, boolean z) {
        this.mode = 3;
        this.flag = z;
        this.data = linearLayout;
    }

    public UiUpdateTask(Object obj, boolean flag, int mode) {
        this.mode = mode;
        this.data = obj;
        this.flag = flag;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                IssuePostActivity activity = ((IssuePostImageCallback) this.data).activity;
                // Without a picker adapter, only the grid and the submit button update.
                if (activity.pickerAdapter != null) {
                    ArrayList<Image> images = IssuePostActivity.buildImageList(activity.currentFolder);
                    ImageSelectAdapter imageSelectAdapter = activity.pickerAdapter;
                    imageSelectAdapter.images = images;
                    imageSelectAdapter.notifyDataSetChanged();
                }
                if (this.flag) {
                    ImageGridAdapter imageGridAdapter2 = activity.tagAdapter;
                    if (imageGridAdapter2 != null) {
                        imageGridAdapter2.replaceItems(SelectedImagePaths.getPaths());
                    }
                }
                activity.updateSubmitButton();
                return;
            case 1:
                DiaryActivity diaryActivity = ((DiaryListCallback) this.data).activity;
                if (diaryActivity.imageAdapter != null) {
                    Folder folder = diaryActivity.folder;
                    // Unlike mode 0, a null folder is guarded, so the picker keeps its old images
                    // until a folder is set; this mode also leaves any submit button alone.
                    if (folder != null) {
                        ArrayList<Image> images2 = DiaryActivity.buildImageList(folder);
                        ImageSelectAdapter imageSelectAdapter2 = diaryActivity.imageAdapter;
                        imageSelectAdapter2.images = images2;
                        imageSelectAdapter2.notifyDataSetChanged();
                    }
                }
                if (this.flag) {
                    ImageGridAdapter imageGridAdapter = diaryActivity.diaryListAdapter;
                    if (imageGridAdapter != null) {
                        imageGridAdapter.replaceItems(SelectedImagePaths.getPaths());
                    }
                }
                return;
            case 2:
                ((SelectionConsumer) this.data).accept(Boolean.valueOf(this.flag));
                return;
            case 3:
                // The label changes only for a true flag and a TextView as the first child; in
                // every other case nothing happens.
                if (this.flag) {
                    View childAt = ((LinearLayout) this.data).getChildAt(0);
                    if (childAt instanceof TextView) {
                        ((TextView) childAt).setText("\u518d\u6b21\u4fdd\u5b58\u56fe\u7247");
                        return;
                    }
                    return;
                }
                return;
            default:
                Integer num = (Integer) this.data;
                boolean z = this.flag;
                // Each listener is called in its own try block, so one that throws does not stop
                // the others from being notified.
                for (SelectionCallback listener : UserManager.statusListeners) {
                    try {
                        listener.onSelected(num, z);
                    } catch (Exception ignored) {
                    }
                }
        }
    }
}
