/*
 * Makes a bottom-sheet screen open at full height when it is shown. onShow looks up the
 * design_bottom_sheet frame on owner, configures its BottomSheetBehavior to open expanded, be
 * hideable and skip the collapsed state, and stretches the frame to MATCH_PARENT. kind only picks
 * which concrete class owner is cast to. The branches otherwise differ in the order of the first
 * two setters, in whether setDraggable(true) is called (kinds 8, 9 and any value above 16), and in
 * whether the behavior is stored on the screen (kinds 8 and 9). The listener keeps no state beyond
 * its two constructor-set fields.
 */
package com.galderix.kit.ui.toolbox;

import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.galderix.kit.R;

import base.BaseActivity;

/**
 * 工具弹窗显示监听：弹窗显示后把底部弹窗展开并撑满高度。
 */
public final class ConvertShowListener
        implements DialogInterface.OnShowListener {

    /**
     * Each value from 0 to 16 requires owner to be one particular class. Any other value accepts
     * any BaseActivity.
     */
    public final int kind;
    public final BaseActivity owner;

    /**
     * owner must be the dialog this listener is attached to, because design_bottom_sheet (the sheet frame) is looked up on
     * owner and never on the DialogInterface passed to onShow.
     */
    public ConvertShowListener(BaseActivity owner, int kind) {
        // Nothing is checked here, so a kind that does not match owner's class fails only later,
        // in onShow.
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        // Every branch returns after configuring, so no case falls through into the next.
        switch (kind) {
            case 0: {
                // Throws ClassCastException if owner is not a ConvertDialog, before any sheet
                // setting changes.
                ConvertDialog dialog = (ConvertDialog) owner;
                // findViewById gives null when the dialog has no design_bottom_sheet. The null check then
                // turns the whole branch into a no-op instead of a crash.
                FrameLayout bottomSheet = dialog.findViewById(R.id.design_bottom_sheet);
                if (bottomSheet != null) {
                    // BottomSheetBehavior.from throws IllegalArgumentException unless design_bottom_sheet
                    // sits in a CoordinatorLayout with a BottomSheetBehavior attached. The layout
                    // must keep that structure.
                    BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
                    // skipCollapsed takes effect only because setHideable(true) follows. Dragging
                    // the expanded sheet down then hides it instead of stopping at the collapsed
                    // height.
                    behavior.setSkipCollapsed(true);
                    // With fitToContents false, the expanded state reaches the top of the parent
                    // instead of stopping at the content's height, and a half-expanded state
                    // becomes available.
                    behavior.setFitToContents(false);
                    behavior.setHideable(true);
                    // The half-expanded state is placed at almost full height. The ratio must be
                    // strictly between 0 and 1, or BottomSheetBehavior throws
                    // IllegalArgumentException, so 1.0f cannot be used.
                    behavior.setHalfExpandedRatio(0.9999f);
                    // 3 is BottomSheetBehavior.STATE_EXPANDED, so the sheet opens fully instead of
                    // starting collapsed.
                    behavior.setState(3);
                    // The existing LayoutParams object is changed and set back so that the new
                    // height is applied in a new layout pass.
                    ViewGroup.LayoutParams params = bottomSheet.getLayoutParams();
                    // MATCH_PARENT keeps the frame full height even when its content is shorter.
                    params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    bottomSheet.setLayoutParams(params);
                }
                return;
            }
            case 1: {
                // Kinds 0, 1, 3, 4 and 14 all cast owner to ConvertDialog and run the same steps,
                // so they give the same result.
                ConvertDialog dialog = (ConvertDialog) owner;
                FrameLayout bottomSheet = dialog.findViewById(R.id.design_bottom_sheet);
                if (bottomSheet != null) {
                    BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
                    behavior.setSkipCollapsed(true);
                    behavior.setFitToContents(false);
                    behavior.setHideable(true);
                    behavior.setHalfExpandedRatio(0.9999f);
                    behavior.setState(3);
                    ViewGroup.LayoutParams params = bottomSheet.getLayoutParams();
                    params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    bottomSheet.setLayoutParams(params);
                }
                return;
            }
            case 2: {
                // For an ExportedVideosDialog. Only the order of setFitToContents and
                // setSkipCollapsed differs from kind 0.
                ExportedVideosDialog dialog = (ExportedVideosDialog) owner;
                FrameLayout bottomSheet = dialog.findViewById(R.id.design_bottom_sheet);
                if (bottomSheet != null) {
                    BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
                    behavior.setFitToContents(false);
                    behavior.setSkipCollapsed(true);
                    behavior.setHideable(true);
                    behavior.setHalfExpandedRatio(0.9999f);
                    behavior.setState(3);
                    ViewGroup.LayoutParams params = bottomSheet.getLayoutParams();
                    params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    bottomSheet.setLayoutParams(params);
                }
                return;
            }
            case 3: {
                // Same ConvertDialog setup as kind 0. A non-ConvertDialog owner fails at this
                // cast.
                ConvertDialog dialog = (ConvertDialog) owner;
                FrameLayout bottomSheet = dialog.findViewById(R.id.design_bottom_sheet);
                if (bottomSheet != null) {
                    BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
                    behavior.setSkipCollapsed(true);
                    behavior.setFitToContents(false);
                    behavior.setHideable(true);
                    behavior.setHalfExpandedRatio(0.9999f);
                    behavior.setState(3);
                    ViewGroup.LayoutParams params = bottomSheet.getLayoutParams();
                    params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    bottomSheet.setLayoutParams(params);
                }
                return;
            }
            case 4: {
                // Same ConvertDialog setup as kind 0. The sheet frame must exist on this dialog
                // for anything to change.
                ConvertDialog dialog = (ConvertDialog) owner;
                FrameLayout bottomSheet = dialog.findViewById(R.id.design_bottom_sheet);
                if (bottomSheet != null) {
                    BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
                    behavior.setSkipCollapsed(true);
                    behavior.setFitToContents(false);
                    behavior.setHideable(true);
                    behavior.setHalfExpandedRatio(0.9999f);
                    behavior.setState(3);
                    ViewGroup.LayoutParams params = bottomSheet.getLayoutParams();
                    params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    bottomSheet.setLayoutParams(params);
                }
                return;
            }
            case 5: {
                // For an ExifEditDialog. The behavior is kept only locally, so the dialog cannot
                // reach it later through this listener.
                ExifEditDialog dialog = (ExifEditDialog) owner;
                FrameLayout bottomSheet = dialog.findViewById(R.id.design_bottom_sheet);
                if (bottomSheet != null) {
                    BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
                    behavior.setSkipCollapsed(true);
                    behavior.setFitToContents(false);
                    behavior.setHideable(true);
                    behavior.setHalfExpandedRatio(0.9999f);
                    behavior.setState(3);
                    ViewGroup.LayoutParams params = bottomSheet.getLayoutParams();
                    params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    bottomSheet.setLayoutParams(params);
                }
                return;
            }
            case 6: {
                // StitchActivity is cast like the dialogs, so it must also own a
                // design_bottom_sheet frame for the setup to apply.
                StitchActivity dialog = (StitchActivity) owner;
                FrameLayout bottomSheet = dialog.findViewById(R.id.design_bottom_sheet);
                if (bottomSheet != null) {
                    BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
                    behavior.setSkipCollapsed(true);
                    behavior.setFitToContents(false);
                    behavior.setHideable(true);
                    behavior.setHalfExpandedRatio(0.9999f);
                    behavior.setState(3);
                    ViewGroup.LayoutParams params = bottomSheet.getLayoutParams();
                    params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    bottomSheet.setLayoutParams(params);
                }
                return;
            }
            case 7: {
                // For a TimerDialog, with the same six behavior settings and full-height frame as
                // kind 0.
                TimerDialog dialog = (TimerDialog) owner;
                FrameLayout bottomSheet = dialog.findViewById(R.id.design_bottom_sheet);
                if (bottomSheet != null) {
                    BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
                    behavior.setSkipCollapsed(true);
                    behavior.setFitToContents(false);
                    behavior.setHideable(true);
                    behavior.setHalfExpandedRatio(0.9999f);
                    behavior.setState(3);
                    ViewGroup.LayoutParams params = bottomSheet.getLayoutParams();
                    params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    bottomSheet.setLayoutParams(params);
                }
                return;
            }
            case 8: {
                PostalCodeDialog dialog = (PostalCodeDialog) owner;
                FrameLayout bottomSheet = dialog.findViewById(R.id.design_bottom_sheet);
                if (bottomSheet != null) {
                    // The behavior is stored on the dialog so later PostalCodeDialog code works on
                    // the same instance. Every other case keeps it only in a local variable.
                    dialog.sheetBehavior = BottomSheetBehavior.from(bottomSheet);
                    dialog.sheetBehavior.setFitToContents(false);
                    dialog.sheetBehavior.setSkipCollapsed(true);
                    dialog.sheetBehavior.setHideable(true);
                    // Draggable is set explicitly, so dragging stays enabled on this behavior
                    // whatever it was before.
                    dialog.sheetBehavior.setDraggable(true);
                    dialog.sheetBehavior.setHalfExpandedRatio(0.9999f);
                    dialog.sheetBehavior.setState(3);
                    ViewGroup.LayoutParams params = bottomSheet.getLayoutParams();
                    params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    bottomSheet.setLayoutParams(params);
                }
                return;
            }
            case 9: {
                PlateCodeSearchActivity dialog = (PlateCodeSearchActivity) owner;
                FrameLayout bottomSheet = dialog.findViewById(R.id.design_bottom_sheet);
                if (bottomSheet != null) {
                    // As in kind 8, the behavior is kept on the screen, here a
                    // PlateCodeSearchActivity, so its later code and this setup share one
                    // instance.
                    dialog.sheetBehavior = BottomSheetBehavior.from(bottomSheet);
                    dialog.sheetBehavior.setFitToContents(false);
                    dialog.sheetBehavior.setSkipCollapsed(true);
                    dialog.sheetBehavior.setHideable(true);
                    dialog.sheetBehavior.setDraggable(true);
                    dialog.sheetBehavior.setHalfExpandedRatio(0.9999f);
                    dialog.sheetBehavior.setState(3);
                    ViewGroup.LayoutParams params = bottomSheet.getLayoutParams();
                    params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    bottomSheet.setLayoutParams(params);
                }
                return;
            }
            case 10: {
                // Kind 10 also casts to PostalCodeDialog but, unlike kind 8, leaves
                // dialog.sheetBehavior untouched and never calls setDraggable.
                PostalCodeDialog dialog = (PostalCodeDialog) owner;
                FrameLayout bottomSheet = dialog.findViewById(R.id.design_bottom_sheet);
                if (bottomSheet != null) {
                    BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
                    behavior.setSkipCollapsed(true);
                    behavior.setFitToContents(false);
                    behavior.setHideable(true);
                    behavior.setHalfExpandedRatio(0.9999f);
                    behavior.setState(3);
                    ViewGroup.LayoutParams params = bottomSheet.getLayoutParams();
                    params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    bottomSheet.setLayoutParams(params);
                }
                return;
            }
            case 11: {
                // For a ToolDialogB. A missing sheet frame leaves the dialog at its default
                // presentation.
                ToolDialogB dialog = (ToolDialogB) owner;
                FrameLayout bottomSheet = dialog.findViewById(R.id.design_bottom_sheet);
                if (bottomSheet != null) {
                    BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
                    behavior.setSkipCollapsed(true);
                    behavior.setFitToContents(false);
                    behavior.setHideable(true);
                    behavior.setHalfExpandedRatio(0.9999f);
                    behavior.setState(3);
                    ViewGroup.LayoutParams params = bottomSheet.getLayoutParams();
                    params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    bottomSheet.setLayoutParams(params);
                }
                return;
            }
            case 12: {
                // MorseCodeActivity is cast like the dialogs and receives the kind 0
                // configuration.
                MorseCodeActivity dialog = (MorseCodeActivity) owner;
                FrameLayout bottomSheet = dialog.findViewById(R.id.design_bottom_sheet);
                if (bottomSheet != null) {
                    BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
                    behavior.setSkipCollapsed(true);
                    behavior.setFitToContents(false);
                    behavior.setHideable(true);
                    behavior.setHalfExpandedRatio(0.9999f);
                    behavior.setState(3);
                    ViewGroup.LayoutParams params = bottomSheet.getLayoutParams();
                    params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    bottomSheet.setLayoutParams(params);
                }
                return;
            }
            case 13: {
                // For an ImageConvertDialog, configured exactly as kind 0.
                ImageConvertDialog dialog = (ImageConvertDialog) owner;
                FrameLayout bottomSheet = dialog.findViewById(R.id.design_bottom_sheet);
                if (bottomSheet != null) {
                    BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
                    behavior.setSkipCollapsed(true);
                    behavior.setFitToContents(false);
                    behavior.setHideable(true);
                    behavior.setHalfExpandedRatio(0.9999f);
                    behavior.setState(3);
                    ViewGroup.LayoutParams params = bottomSheet.getLayoutParams();
                    params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    bottomSheet.setLayoutParams(params);
                }
                return;
            }
            case 14: {
                // Kind 14 is another ConvertDialog branch with exactly kind 0's steps.
                ConvertDialog dialog = (ConvertDialog) owner;
                FrameLayout bottomSheet = dialog.findViewById(R.id.design_bottom_sheet);
                if (bottomSheet != null) {
                    BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
                    behavior.setSkipCollapsed(true);
                    behavior.setFitToContents(false);
                    behavior.setHideable(true);
                    behavior.setHalfExpandedRatio(0.9999f);
                    behavior.setState(3);
                    ViewGroup.LayoutParams params = bottomSheet.getLayoutParams();
                    params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    bottomSheet.setLayoutParams(params);
                }
                return;
            }
            case 15: {
                // For a HistoryTodayDialog, configured exactly as kind 0.
                HistoryTodayDialog dialog = (HistoryTodayDialog) owner;
                FrameLayout bottomSheet = dialog.findViewById(R.id.design_bottom_sheet);
                if (bottomSheet != null) {
                    BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
                    behavior.setSkipCollapsed(true);
                    behavior.setFitToContents(false);
                    behavior.setHideable(true);
                    behavior.setHalfExpandedRatio(0.9999f);
                    behavior.setState(3);
                    ViewGroup.LayoutParams params = bottomSheet.getLayoutParams();
                    params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    bottomSheet.setLayoutParams(params);
                }
                return;
            }
            case 16: {
                // ToolboxScreenJ gets the same expansion as the other tool dialogs. Only the
                // cast differs.
                ToolboxScreenJ dialog = (ToolboxScreenJ) owner;
                FrameLayout bottomSheet = dialog.findViewById(R.id.design_bottom_sheet);
                if (bottomSheet != null) {
                    BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
                    behavior.setSkipCollapsed(true);
                    behavior.setFitToContents(false);
                    behavior.setHideable(true);
                    behavior.setHalfExpandedRatio(0.9999f);
                    behavior.setState(3);
                    ViewGroup.LayoutParams params = bottomSheet.getLayoutParams();
                    params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    bottomSheet.setLayoutParams(params);
                }
                return;
            }
            default: {
                // No cast is made here, so any kind outside 0 to 16 works for any BaseActivity
                // owner.
                FrameLayout bottomSheet = owner.findViewById(R.id.design_bottom_sheet);
                if (bottomSheet != null) {
                    BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
                    behavior.setFitToContents(false);
                    behavior.setSkipCollapsed(true);
                    behavior.setHideable(true);
                    // Only this branch and kinds 8 and 9 call setDraggable(true). Any other owner
                    // keeps whatever draggable setting its behavior already has.
                    behavior.setDraggable(true);
                    behavior.setHalfExpandedRatio(0.9999f);
                    behavior.setState(3);
                    ViewGroup.LayoutParams params = bottomSheet.getLayoutParams();
                    params.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    bottomSheet.setLayoutParams(params);
                }
            }
        }
    }
}
