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
public final class MessageScrollListener extends s0.O_2 {
    /**
     * Selects the branch in both callbacks. Target must be the owner type listed for that value,
     * or the casts below throw ClassCastException.
     */
    public final int kind;
    public final Object target;

    public MessageScrollListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Kind 0 reacts only to state 1. Kind 4 reacts to every state: state 0 reschedules the hide
     * task, and any other state shows the date bar. Other kinds ignore state changes.
     */
    @Override
    public void a(final RecyclerView recyclerView, final int newState) {
        switch (this.kind) {
            case 0:
                if (newState == 1) {
                    ((MessageActivity) this.target).closeEmojiPanel(false);
                    ((MessageActivity) this.target).hideKeyboard();
                    break;
                }
                break;
            case 4:
                if (newState == 0) {
                    if (ImagePickerSheet.pendingHideTask != null) {
                        // Removing before posting keeps one pending copy, so the 800 ms delay
                        // restarts each time the state returns to 0 instead of queuing extra runs.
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

    /**
     * Kind 0 and unlisted kinds do nothing per scroll step.
     */
    @Override
    public void b(final RecyclerView recyclerView, final int dx, final int dy) {
        switch (this.kind) {
            case 1:
                ((ChengyuQueryActivity) this.target).getClass();
                return;
            case 2: {
                PlateCodeSearchActivity activity = (PlateCodeSearchActivity) this.target;
                // When no child is completely visible, firstVisible is -1 and still counts as at
                // top. A layout manager that is not a LinearLayoutManager always counts as at top.
                if (activity.topTracker != null) {
                    s0.J_2 layoutManager = recyclerView.getLayoutManager();
                    int firstVisible;
                    if (layoutManager instanceof LinearLayoutManager) {
                        LinearLayoutManager manager = (LinearLayoutManager) layoutManager;
                        // first completely visible child
                        View child = manager.U0(0, manager.v(), true, false);
                        if (child == null) {
                            firstVisible = -1;
                        } else {
                            firstVisible = s0.J_2.L(child);
                        }
                    } else {
                        firstVisible = 0;
                    }
                    activity.topTracker.atTop = firstVisible == 0 || firstVisible == -1;
                }
                return;
            }
            case 3: {
                PostalCodeDialog dialog = (PostalCodeDialog) this.target;
                // Same top check as kind 2, applied to the dialog's tracker.
                if (dialog.topTracker != null) {
                    s0.J_2 layoutManager = recyclerView.getLayoutManager();
                    int firstVisible;
                    if (layoutManager instanceof LinearLayoutManager) {
                        LinearLayoutManager manager = (LinearLayoutManager) layoutManager;
                        // first completely visible child
                        View child = manager.U0(0, manager.v(), true, false);
                        if (child == null) {
                            firstVisible = -1;
                        } else {
                            firstVisible = s0.J_2.L(child);
                        }
                    } else {
                        firstVisible = 0;
                    }
                    dialog.topTracker.atTop = firstVisible == 0 || firstVisible == -1;
                }
                return;
            }
            case 4: {
                ImagePickerSheet sheet = (ImagePickerSheet) this.target;
                // Refresh and reveal are both skipped while suppressed. Reveal also needs dy != 0,
                // so horizontal-only movement only refreshes the bar.
                if (!sheet.dateBarSuppressed) {
                    sheet.updateDateBar();
                }
                if (dy != 0 && !sheet.dateBarSuppressed) {
                    sheet.showDateBar();
                }
                return;
            }
            case 5: {
                // update scrollbar visibility and thumb geometry
                int horizontalOffset = recyclerView.computeHorizontalScrollOffset();
                int verticalOffset = recyclerView.computeVerticalScrollOffset();
                s0.i scroller = (s0.i) this.target;
                int verticalRange = scroller.s.computeVerticalScrollRange();
                int height = scroller.r;
                int minRange = scroller.a;
                // An axis needs a bar only when its content is longer than the view and the view
                // is at least minRange long.
                scroller.t = verticalRange - height > 0 && height >= minRange;
                int horizontalRange = scroller.s.computeHorizontalScrollRange();
                int width = scroller.q;
                boolean needHorizontal;
                if (horizontalRange - width > 0 && width >= minRange) {
                    needHorizontal = true;
                } else {
                    needHorizontal = false;
                }
                scroller.u = needHorizontal;
                boolean needVertical = scroller.t;
                if (!needVertical && !needHorizontal) {
                    // When neither bar is needed, state is moved to 0 only if it is not already 0.
                    if (scroller.v != 0) {
                        scroller.l(0);
                    }
                } else {
                    if (needVertical) {
                        float heightF = height;
                        // Example: height 1000, range 4000, offset 1000 gives (500 + 1000) * 1000
                        // / 4000 = 375. Thumb length is min(1000, 1000 * 1000 / 4000) = 250.
                        scroller.l = (int) ((heightF / 2.0F + verticalOffset) * heightF / verticalRange);
                        scroller.k = Math.min(height, height * height / verticalRange);
                    }
                    if (scroller.u) {
                        float widthF = width;
                        scroller.o = (int) ((widthF / 2.0F + horizontalOffset) * widthF / horizontalRange);
                        scroller.n = Math.min(width, width * width / horizontalRange);
                    }
                    int state = scroller.v;
                    // Only states 0 and 1 are moved to 1. Any other state is left as it is.
                    if (state == 0 || state == 1) {
                        scroller.l(1);
                    }
                }
                return;
            }
            default:
                return;
        }
    }
}
