/*
 * Lets the user drag a selected image in IssuePostActivity's image list onto a delete zone to
 * remove it. On each drawn frame of an active drag, onChildDraw checks whether the item's
 * on-screen rectangle overlaps the zone. It gives haptic and visual feedback on entering and
 * leaving, and remembers the path under the finger in hoverPath. clearView runs when the drag ends
 * and restores the item's look. If the item was released while hovering, clearView also removes
 * that path from SelectedImagePaths and the tag adapter, and hovering and hoverPath are reset
 * after every drop.
 */
package com.galderix.kit.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.os.VibratorManager;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.galderix.kit.R;
import com.galderix.kit.utils.SelectedImagePaths;


public final class DeleteDragCallback extends ItemTouchHelper.Callback {
    public final IssuePostActivity activity;
    /**
     * Overlap state as of the last drawn frame; comparing it with the new value is what detects
     * entering and leaving.
     */
    public boolean hovering;
    public final Rect dragRect;
    /**
     * Set only on entering the zone and cleared on leaving, so clearView deletes something only
     * when the drop happens inside.
     */
    public String hoverPath;
    public final Rect deleteRect;
    public final int[] viewLocation;
    public final int[] deleteLocation;

    public DeleteDragCallback(IssuePostActivity activity) {
        this.activity = activity;
        this.hovering = false;
        this.hoverPath = null;
        this.dragRect = new Rect();
        this.deleteRect = new Rect();
        this.viewLocation = new int[2];
        this.deleteLocation = new int[2];
    }

    @Override
    public final void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder holder) {
        android.view.View v = holder.itemView;
        // Puts back the elevation that onChildDraw saved at drag start, then clears the tag so the
        // next drag saves a fresh value.
        Object originalElevation = v.getTag(R.id.item_touch_helper_previous_elevation);
        if (originalElevation instanceof Float) {
            ViewCompat.setElevation(v, (float) originalElevation);
        }
        v.setTag(R.id.item_touch_helper_previous_elevation, (Object) null);
        v.setTranslationX(0f);
        v.setTranslationY(0f);
        holder.itemView.setAlpha(1f);
        holder.itemView.setScaleX(1f);
        holder.itemView.setScaleY(1f);
        // Dropped over the delete zone: remove the dragged image
        if (hovering) {
            String path = hoverPath;
            if (path != null) {
                int removedIndex;
                synchronized (SelectedImagePaths.lock) {
                    // The index is read under the shared lock before removal, because the path can
                    // no longer be located afterwards; it then picks the matching row to remove
                    // from tagAdapter.
                    removedIndex = SelectedImagePaths.paths.indexOf(path);
                }
                SelectedImagePaths.removePath(hoverPath);
                if (removedIndex >= 0) {
                    if (removedIndex >= 0 && removedIndex < activity.tagAdapter.items.size()) {
                        activity.tagAdapter.items.remove(removedIndex);
                        activity.tagAdapter.notifyItemRemoved(removedIndex);
                    }
                }
                if (activity.pickerAdapter != null) activity.pickerAdapter.notifyDataSetChanged();
                activity.updateSubmitButton();
            }
        }
        // Runs for every drop, deleted or not, so the next drag starts outside the zone with no
        // remembered path.
        hovering = false;
        hoverPath = null;
        activity.binding.deleteZone.setVisibility(View.GONE);
        activity.binding.imageList.bringToFront();
        activity.binding.deleteZone.bringToFront();
    }

    @Override
    public final void onChildDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.ViewHolder holder, float dX, float dY, int actionState, boolean isCurrentlyActive) {
        boolean justEntered;
        // Action state 2 is dragging
        if (actionState == 2 && isCurrentlyActive) {
            recyclerView.getLocationOnScreen(viewLocation);
            // Item position on screen is the list's screen origin plus the item's layout offset
            // plus the rounded drag offset; e.g. list at x=100, item left 40 and dX 25.6 give a
            // left edge of 166. itemRight and itemBottom hold the left and top edges.
            int viewLeft = viewLocation[0];
            int itemLeft = holder.itemView.getLeft();
            int screenLeft = viewLeft + itemLeft;
            int offsetX = Math.round(dX);
            int itemRight = screenLeft + offsetX;
            int viewTop = viewLocation[1];
            int itemTop = holder.itemView.getTop();
            int screenTop = viewTop + itemTop;
            int offsetY = Math.round(dY);
            int itemBottom = screenTop + offsetY;
            dragRect.set(itemRight, itemBottom, itemRight + holder.itemView.getWidth(), itemBottom + holder.itemView.getHeight());

            activity.binding.deleteZone.getLocationOnScreen(deleteLocation);
            deleteRect.set(deleteLocation[0], deleteLocation[1], deleteLocation[0] + activity.binding.deleteZone.getWidth(), deleteLocation[1] + activity.binding.deleteZone.getHeight());

            // Holds the previous frame's value, so the branches below fire only on transitions,
            // never on every frame spent inside.
            justEntered = hovering;
            boolean inside = Rect.intersects(dragRect, deleteRect);
            hovering = inside;
            if (inside && !justEntered) {
                Vibrator vibrator = null;
                android.content.Context ctx = this.activity;
                // Android 12 and later reach the vibrator through VibratorManager, older versions
                // through the vibrator service; below Android O the plain 30 ms vibrate call is
                // used.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    VibratorManager vm = (VibratorManager) ctx.getSystemService(Context.VIBRATOR_MANAGER_SERVICE);
                    if (vm != null) {
                        vibrator = vm.getDefaultVibrator();
                    }
                } else {
                    vibrator = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
                }
                if (vibrator != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                        vibrator.vibrate(VibrationEffect.createOneShot(30, VibrationEffect.DEFAULT_AMPLITUDE));
                    else
                        vibrator.vibrate(30);
                }
                activity.binding.deleteZoneText.setText("松手即可删除");
                holder.itemView.setScaleX(0.6f);
                holder.itemView.setScaleY(0.6f);
                holder.itemView.setAlpha(0.5f);
                // Bounds are checked against the count and again under the lock, so a selection
                // that shrinks in between yields null instead of an exception.
                int adapterPosition = holder.getAdapterPosition();
                if (adapterPosition >= 0 && adapterPosition < SelectedImagePaths.count()) {
                    synchronized (SelectedImagePaths.lock) {
                        hoverPath = adapterPosition >= 0 && adapterPosition < SelectedImagePaths.paths.size() ? (String) SelectedImagePaths.paths.get(adapterPosition) : null;
                    }
                }
            } else if (!inside && justEntered) {
                // On leaving, the item goes back to its enlarged, semi-transparent drag look and
                // the remembered path is dropped.
                activity.binding.deleteZoneText.setText("拖拽到此处删除");
                holder.itemView.setScaleX(1.1f);
                holder.itemView.setScaleY(1.1f);
                holder.itemView.setAlpha(0.7f);
                hoverPath = null;
            }
        }
        android.view.View v = holder.itemView;
        // Raise the dragged item above its siblings, remembering its original elevation
        if (isCurrentlyActive) {
            Object prevElevation = v.getTag(R.id.item_touch_helper_previous_elevation);
            if (prevElevation == null) {
                float elev = ViewCompat.getElevation(v);
                // The new elevation is one above the highest among the other visible children;
                // e.g. siblings at 0 and 4 put the dragged item at 5. The original is saved only
                // while the tag is null, so once per drag.
                float maxElev = 0f;
                int childCount = recyclerView.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    android.view.View child = recyclerView.getChildAt(i);
                    if (child != v) {
                        float childElev = ViewCompat.getElevation(child);
                        if (childElev > maxElev) maxElev = childElev;
                    }
                }
                ViewCompat.setElevation(v, maxElev + 1f);
                v.setTag(R.id.item_touch_helper_previous_elevation, elev);
            }
        }
        v.setTranslationX(dX);
        v.setTranslationY(dY);
    }

    // Items can be dragged in any direction to reach the delete zone; the list order is not
    // changed and swiping does nothing.
    @Override
    public final int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder holder) {
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT, 0);
    }

    @Override
    public final boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder holder, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public final void onSwiped(RecyclerView.ViewHolder holder, int direction) {
    }
}
