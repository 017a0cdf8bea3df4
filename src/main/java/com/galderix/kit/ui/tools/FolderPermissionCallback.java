/*
 * Handles the permission result for FindFriendActivity and, once everything is granted, loads the
 * device's image folders and removes stale selections. One class plays both roles: onGranted
 * starts LivePhotoUtils.loadSdImagesAsync with a new instance as its ListResultCallback, and that
 * instance's accept gets the folders, keeps only the selected paths that are still valid, stores
 * the first folder on the activity and posts task 7 to the UI thread. A permanent denial opens the
 * permission settings screen instead.
 */
package com.galderix.kit.ui.tools;

import android.view.View;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.galderix.kit.bean.Folder;
import com.galderix.kit.bean.Image;
import com.galderix.kit.utils.ListResultCallback;
import com.galderix.kit.utils.LivePhotoUtils;
import com.galderix.kit.utils.SelectedImagePaths;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class FolderPermissionCallback implements OnPermissionCallback, ListResultCallback {
    public final FindFriendActivity activity;
    public final View view;

    public FolderPermissionCallback(FindFriendActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onGranted(List permissions, boolean allGranted) {
        // Nothing loads unless every requested permission was granted.
        if (!allGranted) {
            return;
        }
        int requestCode = FindFriendActivity.defaultCode;
        // A new instance with the same activity and view receives the loaded folders through
        // accept.
        LivePhotoUtils.loadSdImagesAsync(this.activity, new FolderPermissionCallback(this.activity, this.view));
    }

    @Override
    public void onDenied(List permissions, boolean doNotAskAgain) {
        if (doNotAskAgain) {
            // Only a permanent denial leads to the settings screen; any other denial does nothing.
            XXPermissions.startPermissionActivity(this.activity.binding.recyclerView.getContext(), permissions);
        }
    }

    @Override
    public void accept(ArrayList data) {
        Set<String> imagePaths = new HashSet<>();
        // Folders with a null image list are skipped, and the set gathers every loaded image path.
        for (Folder folder : (java.util.ArrayList<Folder>) data) {
            if (folder.getImages() == null) continue;
            for (Image image : folder.getImages()) {
                imagePaths.add(image.getPath());
            }
        }

        // Drop selected local paths that no longer exist among the loaded images.
        java.util.ArrayList<String> paths = com.galderix.kit.utils.SelectedImagePaths.getPaths();
        for (String p : paths) {
            // Remote http or https paths are always kept; a local path is kept only if it appears
            // among the loaded images, and otherwise it is removed from SelectedImagePaths.
            if (p != null && (p.startsWith("http://") || p.startsWith("https://")) || imagePaths.contains(p)) continue;
            com.galderix.kit.utils.SelectedImagePaths.removePath(p);
        }

        // Expects at least one folder, because get(0) on an empty list throws.
        Folder firstFolder = (Folder) data.get(0);
        this.activity.folder = firstFolder;
        // Task 7 is posted with runOnUiThread, so accept can be called from any thread.
        this.activity.runOnUiThread(new ActivityTaskRunnable(this, this.view, 7));
    }
}
