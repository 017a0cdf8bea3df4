/*
 * Deferred UI step for ImagePickerSheet, posted to a view as ImagePickerClickListener does. The
 * mode picks the action: 0 hides the watcher container, 1 fades out the date bar, 2 slides in the
 * preview card, 3 switches the viewer's status-bar appearance, and any other value restores the
 * scroll position.
 */
package com.galderix.kit.utils;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import android.view.View;
import android.view.animation.DecelerateInterpolator;

public final class PickerRunnable implements Runnable {
    public final int mode;
    public final ImagePickerSheet owner;

    public PickerRunnable(ImagePickerSheet owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void run() {
        WindowInsetsControllerCompat watcher;
        switch (this.mode) {
            case 0:
                this.owner.watcherContainer.setVisibility(View.GONE);
                break;
            case 1:
                // The date bar fades only when not being dragged and not already hidden; setting
                // dateBarState first makes repeat runs do nothing, and cancel stops any running
                // animation.
                if (!this.owner.dateDragging && this.owner.dateBarState != 0) {
                    this.owner.dateBarState = 0;
                    this.owner.dateBar.animate().cancel();
                    this.owner.dateBar.animate().alpha(0.0f).setDuration(200L).start();
                }
                break;
            case 2:
                // The card starts one full height above its place, -600 for a 600 px card, and
                // eases to 0 over 300 ms.
                int cardHeight = this.owner.previewCard.getHeight();
                this.owner.previewCard.setTranslationY(-(float) cardHeight);
                this.owner.previewCard.animate().translationY(0.0f).setDuration(300L).setInterpolator(new DecelerateInterpolator()).start();
                break;
            case 3:
                // Light-status-bar appearance is turned off for the viewer's window, only when a
                // controller is available.
                if (this.owner.dallaRa != null && (watcher = ViewCompat.getWindowInsetsController(this.owner.dallaRa)) != null) {
                    watcher.setAppearanceLightStatusBars(false);
                    break;
                }
                break;
            default:
                this.owner.restoreScrollPosition();
        }
    }
}
