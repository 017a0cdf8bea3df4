/*
 * Lets one RecyclerView scroll listener class serve several screens, with kind deciding both how
 * target is cast and which reactions run. Scroll-state changes close input on the chat screen and
 * restart the image picker's date bar timer. Scroll movement updates the at-top flags kept in
 * topTracker by the plate code and postal code lists, and moves the picker's date bar. Kinds a
 * callback does not handle do nothing there.
 */
package com.galderix.kit.ui.message;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galderix.kit.ui.toolbox.ChengyuQueryActivity;
import com.galderix.kit.ui.toolbox.PlateCodeSearchActivity;
import com.galderix.kit.ui.toolbox.PostalCodeDialog;
import com.galderix.kit.utils.ImagePickerSheet;

/**
 * Shared RecyclerView scroll listener; {@code kind} selects the owner:
 * 0 = MessageActivity, 1 = ChengyuQueryActivity, 2 = PlateCodeSearchActivity,
 * 3 = PostalCodeDialog, 4 = ImagePickerSheet, 5 = fast scroller.
 */
public final class MessageScrollListener extends RecyclerView.OnScrollListener {
    public final int kind;
    public final Object target;

    public MessageScrollListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onScrollStateChanged(final RecyclerView recyclerView, final int newState) {
        switch (this.kind) {
            case 0:
                // State 1 is SCROLL_STATE_DRAGGING, so the emoji panel and keyboard close only
                // when the user starts dragging, not during flings or programmatic scrolls.
                if (newState == 1) {
                    ((MessageActivity) this.target).closeEmojiPanel(false);
                    ((MessageActivity) this.target).hideKeyboard();
                    break;
                }
                break;
            case 4:
                // When scrolling goes idle (0), the pending hide task is removed and posted again,
                // restarting its 800 ms delay from the latest stop. Dragging or settling shows the
                // date bar instead.
                if (newState == 0) {
                    if (ImagePickerSheet.pendingHideTask != null) {
                        ImagePickerSheet.mainHandler.removeCallbacks(ImagePickerSheet.pendingHideTask);
                        ImagePickerSheet.mainHandler.postDelayed(ImagePickerSheet.pendingHideTask, 800L);
                        break;
                    }
                    break;
                }
                else {
                    ((ImagePickerSheet) this.target).showDateBar();
                    break;
                }
        }
    }

    @Override
    public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
        switch (this.kind) {
            case 1:
                ((ChengyuQueryActivity) this.target).getClass();
                return;
            case 2: {
                PlateCodeSearchActivity activity = (PlateCodeSearchActivity) this.target;
                if (activity.topTracker != null) {
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    int firstVisible;
                    if (layoutManager instanceof LinearLayoutManager) {
                        // first completely visible child
                        firstVisible = ((LinearLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();
                    } else {
                        firstVisible = 0;
                    }
                    // findFirstCompletelyVisibleItemPosition returns -1 when no item is fully
                    // visible, for example on an empty list, and that counts as being at the top,
                    // as does any layout manager that is not a LinearLayoutManager.
                    activity.topTracker.atTop = firstVisible == 0 || firstVisible == -1;
                }
                return;
            }
            case 3: {
                PostalCodeDialog dialog = (PostalCodeDialog) this.target;
                if (dialog.topTracker != null) {
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    int firstVisible;
                    if (layoutManager instanceof LinearLayoutManager) {
                        // first completely visible child
                        firstVisible = ((LinearLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();
                    } else {
                        firstVisible = 0;
                    }
                    // Same rule as the plate code case, applied to the dialog's own tracker.
                    dialog.topTracker.atTop = firstVisible == 0 || firstVisible == -1;
                }
                return;
            }
            case 4: {
                ImagePickerSheet sheet = (ImagePickerSheet) this.target;
                // While the user drags the date bar, its position is left to that drag; otherwise
                // it follows the list, and only vertical movement (dy != 0) shows it.
                if (!sheet.dateDragging) {
                    sheet.updateDateBarPosition();
                }
                if (dy != 0 && !sheet.dateDragging) {
                    sheet.showDateBar();
                }
                return;
            }
            default:
                return;
        }
    }
}
