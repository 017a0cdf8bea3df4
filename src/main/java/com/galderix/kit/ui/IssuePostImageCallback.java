/*
 * One callback class is wired to several IssuePostActivity events, and mode picks the variant
 * where an event has two. It reconciles the shared SelectedImagePaths list with the gallery
 * folders that load once storage permission is granted. It also refreshes the picker and the
 * selected-image grid, switches the layout between the full-screen image viewer and the normal
 * form, and fills the plate list from a server response. Granting permission starts an async image
 * load with a fresh instance in mode 1. Mode 0 hands off to a UiUpdateTask and mode 1 to a
 * CallbackRunnable. Every handler reads and writes fields of the one activity it holds.
 */
package com.galderix.kit.ui;

import androidx.transition.TransitionManager;

import androidx.transition.AutoTransition;

import android.content.Context;
import android.net.Uri;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;
import com.galderix.kit.adapter.ActionCallback2;
import com.galderix.kit.adapter.ImageGridAdapter;
import com.galderix.kit.adapter.ImagePreviewAdapter;
import com.galderix.kit.adapter.ImageSelectAdapter;
import com.galderix.kit.adapter.MultiTypeAdapter;
import com.galderix.kit.bean.Folder;
import com.galderix.kit.bean.Image;
import com.galderix.kit.bean.Result;
import com.galderix.kit.bean.ShequPlate;
import com.galderix.kit.dallara.DallaRa;
import com.galderix.kit.utils.ActivityStatusBarTinter;
import com.galderix.kit.utils.ImageListCallback;
import com.galderix.kit.utils.ListResultCallback;
import com.galderix.kit.utils.LivePhotoUtils;
import com.galderix.kit.utils.LogUtils;
import com.galderix.kit.utils.ResponseCallback;
import com.galderix.kit.utils.SelectedImagePaths;

import app.screens.FeedBinding;
import app.dallara.callbacks.ImageViewerListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public final class IssuePostImageCallback implements ResponseCallback, ListResultCallback, ActionCallback2, ImageListCallback, ImageViewerListener, OnPermissionCallback {

    /**
     * Read only by accept: 1 selects the branch that ends with a CallbackRunnable, and any other
     * value selects the UiUpdateTask branch.
     */
    public final int mode;

    public final IssuePostActivity activity;

    public IssuePostImageCallback(IssuePostActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void execute() {
        // Copies the current selection into the grid adapter, if there is one, and recomputes the
        // submit button, so both match SelectedImagePaths after an action changes it.
        IssuePostActivity issuePostActivity = this.activity;
        ImageGridAdapter imageGridAdapter = issuePostActivity.tagAdapter;
        if (imageGridAdapter != null) {
            imageGridAdapter.replaceItems(SelectedImagePaths.getPaths());
        }
        issuePostActivity.updateSubmitButton();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void accept(ArrayList folderList) {
        // Unchecked cast, so callers must pass a list whose elements are Folder.
        ArrayList<Folder> folders = (ArrayList<Folder>) folderList;
        switch (mode) {
            default:
                // Gathers every image path from all folders into a set, so each selected path is
                // checked in constant time.
                HashSet<String> galleryPaths = new HashSet<>();
                for (Folder folder : folders) {
                    if (folder.getImages() != null) {
                        for (Image image : folder.getImages()) {
                            galleryPaths.add(image.getPath());
                        }
                    }
                }
                ArrayList<String> selected = SelectedImagePaths.getPaths();
                ArrayList<String> removed = new ArrayList<>();
                // Removals are collected here and applied after this loop rather than during it.
                // For example, if 3 paths are selected and one file is gone from the device,
                // removed holds that one path and the task's flag becomes true.
                for (String path : selected) {
                    if (!galleryPaths.contains(path)) {
                        removed.add(path);
                    }
                }
                for (String removedPath : removed) {
                    SelectedImagePaths.removePath(removedPath);
                }
                IssuePostActivity issuePostActivity = this.activity;
                // Assumes at least one folder, since an empty list throws
                // IndexOutOfBoundsException here; the first folder is the one UiUpdateTask mode 0
                // builds the picker images from.
                issuePostActivity.currentFolder = folders.get(0);
                // The flag asks UiUpdateTask to reload the grid only when a path was dropped; the
                // picker and the submit button are refreshed either way.
                issuePostActivity.runOnUiThread(new UiUpdateTask(this, !removed.isEmpty(), 0));
                return;
            case 1:
                HashSet<String> allPaths = new HashSet<>();
                for (Folder folder2 : folders) {
                    if (folder2.getImages() != null) {
                        for (Image image2 : folder2.getImages()) {
                            allPaths.add(image2.getPath());
                        }
                    }
                }
                // Drop selected paths that no longer exist in the gallery
                for (Object pathObj : new ArrayList<Object>(SelectedImagePaths.getPaths())) {
                    // The loop walks a copy made with new ArrayList, so removePath can run during
                    // iteration.
                    String path = (String) pathObj;
                    if (!allPaths.contains(path)) {
                        SelectedImagePaths.removePath(path);
                    }
                }
                IssuePostActivity issuePostActivity2 = this.activity;
                issuePostActivity2.currentFolder = folders.get(0);
                // Unlike mode 0, no removal flag is passed; the follow-up goes to CallbackRunnable
                // with code 2.
                issuePostActivity2.runOnUiThread(new CallbackRunnable(this, 2));
        }
    }

    @Override
    public void onPageChanged(int index) {
        // Records the viewer's page as the selected image and redraws the selection state.
        IssuePostActivity issuePostActivity = this.activity;
        issuePostActivity.selectedIndex = index;
        issuePostActivity.updateSelectionUi();
    }

    @Override
    public void onStateChangeUpdate(int index, Uri uri, float alpha, int mode) {
    }

    @Override
    public void onStateChanged(DallaRa view, int index, int count, Uri uri, int status) {
        IssuePostActivity issuePostActivity = this.activity;
        // Only statuses 3 and 4 change the layout. Status 3 enters the viewer: sidebar elevation
        // drops to 0 and three views are raised with bringToFront, in an order that leaves the
        // header on top.
        if (status == 3) {
            issuePostActivity.unusedFlag = true;
            issuePostActivity.selectedIndex = index;
            issuePostActivity.binding.sidebarLayout.setElevation(0.0f);
            issuePostActivity.binding.imageViewer.bringToFront();
            issuePostActivity.binding.searchLayout.bringToFront();
            issuePostActivity.binding.headerLayout.bringToFront();
            // 0 and 8 are View.VISIBLE and View.GONE.
            issuePostActivity.binding.searchLayout.setVisibility(0);
            issuePostActivity.binding.topCard.setVisibility(8);
            issuePostActivity.reloadImages();
            issuePostActivity.binding.headerLayout.setVisibility(0);
            issuePostActivity.updateSelectionUi();
            ImmersionBar.with(issuePostActivity).fullScreen(false).transparentStatusBar().navigationBarColor(2131099686).init();
        } else if (status == 4) {
            issuePostActivity.unusedFlag = false;
            issuePostActivity.binding.sidebarLayout.setElevation(issuePostActivity.elevation);
            issuePostActivity.binding.searchLayout.setVisibility(8);
            issuePostActivity.binding.headerLayout.setVisibility(8);
            issuePostActivity.binding.topCard.setVisibility(0);
            ImagePreviewAdapter imagePreviewAdapter = issuePostActivity.imageAdapter;
            if (imagePreviewAdapter != null) {
                imagePreviewAdapter.setSelectedPath(null);
            }
            ImmersionBar.with(issuePostActivity).fullScreen(false).transparentStatusBar().navigationBarColor(2131100467).init();
            ActivityStatusBarTinter.refresh(issuePostActivity);
        }
    }

    @Override
    public void onFailure(IOException iOException) {
    }

    @Override
    public void onResponse(String str) {
        // As in the other callbacks, the TypeToken keeps the nested generic type, so Gson produces
        // ShequPlate elements.
        TypeToken<Result<ArrayList<ShequPlate>>> typeToken = new TypeToken<Result<ArrayList<ShequPlate>>>() {
        };
        IssuePostActivity tagResponseCallbackActivity = this.activity;
        Result<ArrayList<ShequPlate>> result = tagResponseCallbackActivity.gson.fromJson(str, typeToken.getType());
        // Only code 200 builds the list; any other code leaves the current list untouched.
        if (result.getCode() == 200) {
            ArrayList<ShequPlate> data = result.getData();
            // Without a nonzero plate_id extra, two plates named by literal are filtered out of
            // the choices; when a plate id is passed in, the full list is kept.
            if (tagResponseCallbackActivity.getIntent() == null || tagResponseCallbackActivity.getIntent().getIntExtra("plate_id", 0) == 0) {
                ArrayList<ShequPlate> filtered = new ArrayList<>();
                for (ShequPlate plate : data) {
                    if (!"夜航头像".equals(plate.getName()) && !"夜航壁纸".equals(plate.getName())) {
                        filtered.add(plate);
                    }
                }
                // Clears and refills data in place rather than replacing it, so the adapter and
                // the MultiResponseCallback below share the same filtered list object.
                data.clear();
                data.addAll(filtered);
            }
            MultiTypeAdapter mutiAdapter = new MultiTypeAdapter(4);
            Context adapterContext = tagResponseCallbackActivity.binding.rootLayout.getContext();
            mutiAdapter.context = adapterContext;
            mutiAdapter.data = data;
            mutiAdapter.extra = new MultiResponseCallback(this, data, 3);
            FeedBinding feedBinding = tagResponseCallbackActivity.binding;
            RecyclerView recyclerView = feedBinding.commentList;
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(feedBinding.rootLayout.getContext());
            // beginDelayedTransition is called before the layout manager and adapter are set, so
            // the change these calls cause is animated.
            TransitionManager.beginDelayedTransition(recyclerView, new AutoTransition());
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(mutiAdapter);
        }
    }

    @Override
    public void onResult(ArrayList resultList) {
        // Ignores its argument and redraws from SelectedImagePaths: grid items are replaced and
        // then notified, the picker is notified, and the submit button is recomputed.
        IssuePostActivity resultCallbackActivity = this.activity;
        ImageGridAdapter resultAdapter = resultCallbackActivity.tagAdapter;
        if (resultAdapter != null) {
            resultAdapter.replaceItems(SelectedImagePaths.getPaths());
            resultCallbackActivity.tagAdapter.notifyDataSetChanged();
        }
        ImageSelectAdapter imageSelectAdapter = resultCallbackActivity.pickerAdapter;
        if (imageSelectAdapter != null) {
            imageSelectAdapter.notifyDataSetChanged();
        }
        resultCallbackActivity.updateSubmitButton();
    }

    @Override
    public void onDenied(List<String> deniedList, boolean deniedForever) {
        // After a permanent denial the system prompt will not appear again, so XXPermissions sends
        // the user to the app's permission settings; a plain denial is only logged.
        if (deniedForever) {
            LogUtils.info("图片权限被永久拒绝，请手动开启", "HomeActivity");
            XXPermissions.startPermissionActivity(this.activity.binding.rootLayout.getContext(), deniedList);
            return;
        }
        LogUtils.info("图片权限申请被拒绝", "HomeActivity");
    }

    @Override
    public void onGranted(List<String> permissions, boolean allGranted) {
        // A partial grant is only logged, so images load only when every requested permission was
        // granted.
        if (!allGranted) {
            LogUtils.info("获取图片权限部分授予", "HomeActivity");
            return;
        }
        String[] tags = IssuePostActivity.typeOneTags;
        IssuePostActivity permissionActivity = this.activity;
        // The loader gets a fresh instance in mode 1, the mode that selects accept's second
        // branch.
        LivePhotoUtils.loadSdImagesAsync(permissionActivity.binding.rootLayout.getContext(), new IssuePostImageCallback(permissionActivity, 1));
    }
}
