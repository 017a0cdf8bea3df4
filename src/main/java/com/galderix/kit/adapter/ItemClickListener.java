/*
 * Handles taps on an image cell of ImageGridAdapter. Discriminator 0 opens IssuePostActivity's
 * viewer over the selected paths, and any other value removes the tapped path from the shared
 * SelectedImagePaths and refreshes FindFriendActivity. Both branches read the holder's position at
 * tap time and stop when it is -1 or past the end of adapter.items, or when the adapter's callback
 * for that branch is null.
 */
package com.galderix.kit.adapter;

import android.net.Uri;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.galderix.kit.ui.IssuePostActivity;
import com.galderix.kit.ui.IssuePostCallback;
import com.galderix.kit.ui.tools.FindFriendActivity;
import com.galderix.kit.ui.tools.FindFriendCallback2;
import com.galderix.kit.utils.SelectedImagePaths;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

// Click listener for image items: 0 opens the preview, otherwise removes the image from the selection
public final class ItemClickListener implements View.OnClickListener {
    public final int discriminator;

    public final ImageGridAdapter adapter;

    public final PhotoCardHolder holder;

    public ItemClickListener(ImageGridAdapter adapter, PhotoCardHolder holder, int disc) {
        this.discriminator = disc;
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        switch (discriminator) {
            case 0: {
                boolean success = false;

                ImageGridAdapter adapterRef = this.adapter;

                // Reading the position at tap time rather than bind time means moves and removals
                // made after binding are respected.
                int position = holder.getAdapterPosition();

                if (position != -1) {
                    ArrayList items = adapterRef.items;

                    int itemCount = items.size();

                    if (position < itemCount) {
                        IssuePostCallback callback = adapterRef.userCallback;

                        if (callback != null) {
                            IssuePostActivity activity = callback.activity;

                            // When activity.dallaRa is null the tap does nothing.
                            if (activity.dallaRa != null) {
                                // Image views of the visible items, keyed by adapter position
                                SparseArray imageViewList = new SparseArray();

                                int loopIdx = 0;

                                // Only children currently attached to imageList are walked, so
                                // off-screen items are absent from the map, and views whose
                                // adapter position is -1 are left out.
                                while (loopIdx < activity.binding.imageList.getChildCount()) {
                                    View itemView = activity.binding.imageList.getChildAt(loopIdx);

                                    RecyclerView recycler = activity.binding.imageList;

                                    int adapterPos = recycler.getChildAdapterPosition(itemView);

                                    // This is the same view id that PhotoCardHolder uses for
                                    // photoImage, so the tapped holder's view can appear among the
                                    // collected values.
                                    ImageView imageView = (ImageView) itemView.findViewById(2131362697);

                                    if (adapterPos != -1 && imageView != null) {
                                        imageViewList.put(adapterPos, imageView);
                                    }

                                    loopIdx++;
                                }

                                ImageView photoImage = holder.photoImage;

                                // SparseArray.indexOfValue compares by reference, so the viewer
                                // opens only when the tapped view itself is one of the attached
                                // children.
                                success = imageViewList.indexOfValue(photoImage) >= 0;

                                if (success != false) {
                                    // Copies the shared selection so that later changes to
                                    // SelectedImagePaths do not alter the list the activity keeps.
                                    activity.selectedPaths = new ArrayList(SelectedImagePaths.getPaths());

                                    // Content URIs are parsed, other paths are treated as files
                                    ArrayList uris = new ArrayList();

                                    Iterator iterator = activity.selectedPaths.iterator();

                                    while (iterator.hasNext()) {
                                        String path = (String) iterator.next();

                                        Uri uri;

                                        // An empty or null path adds a null entry instead of being
                                        // dropped, so uris keeps the same indexes as
                                        // selectedPaths; three paths always give three entries.
                                        if (TextUtils.isEmpty(path)) {
                                            uri = null;
                                        } else if (path.startsWith("content://")) {
                                            uri = Uri.parse(path);
                                        } else {
                                            uri = Uri.fromFile(new File(path));
                                        }

                                        uris.add(uri);
                                    }

                                    activity.selectedIndex = position;

                                    photoImage = holder.photoImage;

                                    activity.dallaRa.show(photoImage, imageViewList, uris);
                                }
                            }
                        }

                    }
                }

                return;
            }
            default: {
                // Same position guard as branch 0.
                int deletePosition = holder.getAdapterPosition();

                if (deletePosition != -1) {
                    ArrayList deleteItems = adapter.items;

                    int deleteItemCount = deleteItems.size();

                    if (deletePosition < deleteItemCount) {
                        String deletePath = (String) deleteItems.get(deletePosition);
                        FindFriendCallback2 imageDialog = adapter.imageDialog;

                        if (imageDialog != null) {
                            int defaultCode = FindFriendActivity.defaultCode;

                            FindFriendActivity activity = imageDialog.activity;

                            // The path leaves the shared store before the refresh, so tabAdapter
                            // and refreshEmptyState both see the updated selection.
                            SelectedImagePaths.removePath(deletePath);

                            RecyclerView.Adapter tabAdapter = activity.tabAdapter;

                            // tabAdapter may be null, and refreshEmptyState runs either way.
                            if (tabAdapter != null) {
                                tabAdapter.notifyDataSetChanged();
                            }

                            activity.refreshEmptyState();
                        }

                    }
                }

                return;
            }
        }
    }
}
