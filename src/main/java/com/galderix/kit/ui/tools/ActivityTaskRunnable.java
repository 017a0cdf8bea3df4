/*
 * Runs one of several UI or save tasks picked by an integer kind, applying a payload to an
 * activity or callback target. Kinds 0 and 7 fill the find-friend screen from a saved post or a
 * photo folder, and kind 4 does the same folder setup for the diary screen. Kind 1 saves a bitmap
 * and posts kind 2 to the UI thread to report the result. The default branch saves picked images
 * and hands the success count to a UiTask. Kinds 0, 4 and 7 share the paths held by
 * SelectedImagePaths, which feed the selected-image grids.
 */
package com.galderix.kit.ui.tools;

import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.galderix.kit.R;
import com.galderix.kit.adapter.ImageGridAdapter;
import com.galderix.kit.adapter.ImageSelectAdapter;
import com.galderix.kit.bean.Folder;
import com.galderix.kit.bean.Image;
import com.galderix.kit.bean.Result;
import com.galderix.kit.bean.ShequPost;
import com.galderix.kit.utils.LivePhotoUtils;
import com.galderix.kit.utils.SelectedImagePaths;
import common.CardDialog;
import app.message2.PostLayoutManager;
import logging.ErrorLogger;
import tasks.UiTask;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.transition.AutoTransition;
import androidx.transition.TransitionManager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * The kind fixes the branch, so target and payload must have the types that branch casts to, or
 * run throws ClassCastException; for example new ActivityTaskRunnable(diaryActivity, path, 2)
 * shows the save-result toast.
 */
public final class ActivityTaskRunnable implements Runnable {
    /**
     * Values 0 to 7 have their own branch; any other value falls into the default branch, which
     * saves images.
     */
    public final int kind;
    public final Object target;
    public final Object payload;

    public ActivityTaskRunnable(Object target, Object payload, int kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        // Used only by the default branch, where it counts images whose save returned a non-null
        // result.
        int count = 0;
        // Shared by kinds 3 and 6, which both choose between the server message and a fixed
        // failure text.
        String message;
        switch (kind) {
            case 0:
                // Fills the post dialog with a previously saved post
                String json = (String) payload;
                FindFriendActivity host4 = ((FindFriendCallback) target).activity;
                try {
                    // The anonymous TypeToken subclass keeps the generic type, so Gson builds the
                    // data as a ShequPost rather than a generic map, and the cast below works.
                    Type type = new TypeToken<Result<ShequPost>>() {
                    }.getType();
                    Result postResult = (Result) host4.gson.fromJson(json, type);
                    // Any code other than 200 leaves the dialog untouched and logs nothing.
                    if (postResult.getCode() == 200) {
                        ShequPost post = (ShequPost) postResult.getData();
                        if (post != null) {
                            // A post without an id is stored as -1.
                            host4.selectedIndex = post.getId() != null ? post.getId().intValue() : -1;
                            ImageView imageView = null;
                            // With no dialog the image stays hidden.
                            if (host4.searchDialog != null) {
                                imageView = (ImageView) host4.searchDialog.findViewById(2131362059);
                            }
                            if (imageView != null) {
                                imageView.setVisibility(View.VISIBLE);
                            }
                            EditText editText = (EditText) host4.searchDialog.findViewById(2131362390);
                            if (editText != null && post.getContent() != null) {
                                editText.setText(post.getContent());
                                editText.setSelection(post.getContent().length());
                            }
                            String fileList = post.getFile_list();
                            // Paths are appended to those already held, with nothing cleared
                            // first; for "a.jpg,,b.jpg" the split gives a.jpg, an empty entry and
                            // b.jpg, and only the two names are added.
                            if (fileList != null && !fileList.isEmpty()) {
                                if (fileList.contains(",")) {
                                    for (String file : fileList.split(",")) {
                                        if (!file.isEmpty()) {
                                            SelectedImagePaths.addPath(file);
                                        }
                                    }
                                } else {
                                    // A list with no comma is taken as a single path.
                                    SelectedImagePaths.addPath(fileList);
                                }
                            }
                            if (host4.listAdapter != null) {
                                // The grid is refilled from the whole held list, so it shows both
                                // earlier and newly loaded paths.
                                host4.listAdapter.replaceItems(SelectedImagePaths.getPaths());
                            }
                            if (host4.tabAdapter != null) {
                                host4.tabAdapter.notifyDataSetChanged();
                            }
                            // Runs after both adapters have their data, so the empty state and
                            // button alpha reflect the loaded selection.
                            host4.refreshEmptyState();
                            host4.updateSearchButtonAlpha();
                        }
                    }
                } catch (Exception e) {
                    // Any failure, including bad JSON or a wrong cast, is logged under the
                    // activity tag; steps already done before it stay applied.
                    ErrorLogger.log(e, new StringBuilder("加载搭子信息失败: "), "FindFriendActivity");
                }
                break;
            case 1:
                Bitmap bitmap = (Bitmap) payload;
                int flag = DiaryActivity.DEFAULT_FLAG;
                DiaryActivity host26 = (DiaryActivity) target;
                try {
                    // The saved path goes to kind 2 on the UI thread; if saving throws, a
                    // DiaryPostRunnable is posted instead.
                    String savedPath = host26.saveBitmap(bitmap);
                    host26.runOnUiThread(new ActivityTaskRunnable(host26, savedPath, 2));
                } catch (Exception e) {
                    host26.runOnUiThread(new DiaryPostRunnable(host26, 2));
                }
                break;
            case 2:
                DiaryActivity host = (DiaryActivity) target;
                String result = (String) payload;
                int DEFAULT_FLAG = DiaryActivity.DEFAULT_FLAG;

                // The loading dialog is closed first; a null path means the save failed and picks
                // the failure toast.
                CardDialog.dismissLoading();
                if (result != null) {
                    Toast.makeText(host, "图片已保存到相册", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(host, "保存失败", Toast.LENGTH_SHORT).show();
                }
                break;
            case 3:
                RequestCallback c = (RequestCallback) target;
                c.getClass();
                CardDialog.dismissLoading();
                Result result2 = (Result) payload;
                // The server message is preferred; the fixed failure text is shown only when it is
                // null.
                if (result2.getMsg() != null) {
                    message = result2.getMsg();
                } else {
                    message = "上传失败";
                }
                Toast.makeText((DiaryActivity) c.activity, message, Toast.LENGTH_SHORT).show();
                break;
            case 4:
                Object o2 = target;
                Object obj = this.payload;
                PermissionCallback permissionCallback = (PermissionCallback) o2;
                DiaryActivity host2 = permissionCallback.activity;
                host2.folder = host2.folder;
                // The folder's images become the picker's item list.
                ArrayList arrayList = DiaryActivity.buildImageList(host2.folder);
                // The payload must be a View holding both lists: the first gets the selected-path
                // grid, the second the picker.
                RecyclerView recyclerView = (RecyclerView) ((View) obj).findViewById(R.id.image_select_list);
                RecyclerView recyclerView2 = (RecyclerView) ((View) obj).findViewById(R.id.swipe_refresh_layout);
                // On the first call both adapters are built and attached; later calls only swap in
                // new data.
                if (host2.imageAdapter == null) {
                    ImageSelectAdapter imageSelectAdapter = new ImageSelectAdapter(((RelativeLayout) host2.binding.helper).getContext(), arrayList);
                    host2.imageAdapter = imageSelectAdapter;
                    imageSelectAdapter.spanCount = 3;
                    // The flag is set once, and a refresh is only needed when the adapter already
                    // has images to redraw.
                    if (!imageSelectAdapter.showLivePhoto) {
                        imageSelectAdapter.showLivePhoto = true;
                        if (imageSelectAdapter.images != null) {
                            imageSelectAdapter.notifyDataSetChanged();
                        }
                    }
                    ImageSelectAdapter imageSelectAdapter2 = host2.imageAdapter;
                    // These callbacks let the picker report selection changes back to the
                    // activity.
                    imageSelectAdapter2.selectionState = new DiaryListCallback(host2);
                    imageSelectAdapter2.pendingState = new DiaryActivityCallbacks(host2);
                    ImageGridAdapter gridAdapter = new ImageGridAdapter(((RelativeLayout) host2.binding.helper).getContext(), SelectedImagePaths.getPaths());
                    host2.diaryListAdapter = gridAdapter;
                    if (!gridAdapter.loadImages) {
                        gridAdapter.loadImages = true;
                        if (gridAdapter.items != null) {
                            gridAdapter.notifyDataSetChanged();
                        }
                    }
                    recyclerView.setLayoutManager(new GridLayoutManager(recyclerView.getContext(), 3));
                    recyclerView.setAdapter(host2.diaryListAdapter);
                    // Change animations are turned off and then the animator removed, so
                    // refreshing items does not animate them.
                    recyclerView2.getItemAnimator().setChangeDuration(0L);
                    ((SimpleItemAnimator) recyclerView2.getItemAnimator()).setSupportsChangeAnimations(false);
                    recyclerView2.setItemAnimator(null);
                    recyclerView2.setVisibility(View.VISIBLE);
                    ((RelativeLayout) host2.binding.helper).getContext();
                    PostLayoutManager layoutManager = new PostLayoutManager(0, 10, false);
                    ImageSelectAdapter imageSelectAdapter3 = host2.imageAdapter;
                    // Started before the layout manager and adapter are swapped, so the resulting
                    // layout change animates.
                    TransitionManager.beginDelayedTransition(recyclerView2, new AutoTransition());
                    recyclerView2.setLayoutManager(layoutManager);
                    recyclerView2.setAdapter(imageSelectAdapter3);
                } else {
                    ImageSelectAdapter imageSelectAdapter4 = host2.imageAdapter;
                    // Reuses the existing adapters: the picker gets the rebuilt list and the grid
                    // is refilled from the held paths.
                    imageSelectAdapter4.spanCount = 3;
                    imageSelectAdapter4.images = arrayList;
                    imageSelectAdapter4.notifyDataSetChanged();
                    if (host2.diaryListAdapter != null) {
                        host2.diaryListAdapter.replaceItems(SelectedImagePaths.getPaths());
                    }
                }
                break;
            case 5:
                int flag2 = FindFriendActivity.defaultCode;
                FindFriendActivity host20 = (FindFriendActivity) target;
                ArrayList arrayList3 = (ArrayList) payload;
                // The payload must be an ArrayList of posts for the activity to display.
                host20.showPosts(arrayList3);
                break;
            case 6:
                FindFriendResponseCallback c2 = (FindFriendResponseCallback) target;
                Result result3 = (Result) payload;
                c2.getClass();
                CardDialog.dismissLoading();
                if (result3.getMsg() != null) {
                    message = result3.getMsg();
                } else {
                    message = "上传失败";
                }
                Toast.makeText((FindFriendActivity) c2.activity, message, Toast.LENGTH_SHORT).show();
                break;
            case 7:
                Object obj2 = this.payload;
                FolderPermissionCallback folderPermissionCallback = (FolderPermissionCallback) target;
                FindFriendActivity host3 = folderPermissionCallback.activity;
                Folder folder = host3.folder;
                host3.folder = folder;
                // Index 0 holds an Image with no data ahead of the folder's images, and at most 20
                // follow; a folder of 35 images gives 21 entries, one of 5 gives 6.
                ArrayList arrayList4 = new ArrayList();
                arrayList4.add(0, new Image(null));
                ArrayList arrayList5 = folder.getImages();
                for (int i = 0; i < Math.min(arrayList5.size(), 20); i++) {
                    arrayList4.add((Image) arrayList5.get(i));
                }
                RecyclerView recyclerView3 = (RecyclerView) ((View) obj2).findViewById(R.id.image_select_list);
                RecyclerView recyclerView4 = (RecyclerView) ((View) obj2).findViewById(R.id.swipe_refresh_layout);
                // Same create-once pattern as kind 4, wired to this activity's callbacks.
                if (host3.tabAdapter == null) {
                    ImageSelectAdapter imageSelectAdapter5 = new ImageSelectAdapter(host3, arrayList4);
                    host3.tabAdapter = imageSelectAdapter5;
                    imageSelectAdapter5.spanCount = 3;
                    imageSelectAdapter5.selectionState = new FindFriendCallback(host3, 0);
                    imageSelectAdapter5.pendingState = new FindFriendCallback2(host3, 3);
                    ImageGridAdapter gridAdapter2 = new ImageGridAdapter(host3, SelectedImagePaths.getPaths());
                    host3.listAdapter = gridAdapter2;
                    // The grid is put in edit mode and given a callback for its image dialog.
                    gridAdapter2.inEditMode = true;
                    gridAdapter2.imageDialog = new FindFriendCallback2(host3, 4);
                    recyclerView3.setLayoutManager(new GridLayoutManager(recyclerView3.getContext(), 3));
                    recyclerView3.setAdapter(host3.listAdapter);
                    recyclerView4.getItemAnimator().setChangeDuration(0L);
                    ((SimpleItemAnimator) recyclerView4.getItemAnimator()).setSupportsChangeAnimations(false);
                    recyclerView4.setItemAnimator(null);
                    recyclerView4.setVisibility(View.VISIBLE);
                    // Built with 11 where kind 4 uses 10; the arguments are passed as they stand.
                    PostLayoutManager layoutManager2 = new PostLayoutManager(0, 11, false);
                    ImageSelectAdapter imageSelectAdapter6 = host3.tabAdapter;
                    TransitionManager.beginDelayedTransition(recyclerView4, new AutoTransition());
                    recyclerView4.setLayoutManager(layoutManager2);
                    recyclerView4.setAdapter(imageSelectAdapter6);
                } else {
                    // Later calls replace the picker's list and refill the grid from the held
                    // paths.
                    ImageSelectAdapter imageSelectAdapter7 = host3.tabAdapter;
                    imageSelectAdapter7.spanCount = 3;
                    imageSelectAdapter7.images = arrayList4;
                    imageSelectAdapter7.notifyDataSetChanged();
                    if (host3.listAdapter != null) {
                        host3.listAdapter.replaceItems(SelectedImagePaths.getPaths());
                    }
                }
                // Runs in both branches, so the empty state follows each folder load.
                host3.refreshEmptyState();
                break;
            default:
                // Saves each picked image and reports how many succeeded
                int DEFAULT_INDEX2 = FindResourceDetailsActivity.DEFAULT_INDEX;
                FindResourceDetailsActivity host15 = (FindResourceDetailsActivity) this.target;
                host15.getClass();
                ArrayList arrayList6 = (ArrayList) this.payload;
                Iterator it = arrayList6.iterator();
                while (it.hasNext()) {
                    // Only a non-null save result counts; with three Uris where one save returns
                    // null, count ends at 2.
                    if (LivePhotoUtils.saveImageToGallery(host15.getApplicationContext(), (Uri) it.next()) != null) {
                        count++;
                    }
                }

                // The count and the full list go to a UiTask of kind 15, which runs on the UI
                // thread.
                host15.runOnUiThread(new UiTask(host15, count, arrayList6, 15));
                break;
        }
    }
}
