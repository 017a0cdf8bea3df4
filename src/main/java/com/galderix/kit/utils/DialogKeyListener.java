package com.galderix.kit.utils;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Consolidated key listener for dialogs.
 * Handles both CommentDetailSheet (mode 0) and FeedbackCommentDialog (any other mode) key event logic.
 */
public final class DialogKeyListener implements DialogInterface.OnKeyListener {

    public final int mode;
    public final Object target;

    // Mode 0: CommentDetailSheet
    // Any other mode: FeedbackCommentDialog
    public DialogKeyListener(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // target must be of the type matching mode, or the cast throws ClassCastException.
        switch (mode) {
            case 0:
                return handleCommentDetailKey((CommentDetailSheet) target, keyCode, event);
            default:
                return handleFeedbackCommentKey((FeedbackCommentDialog) target, keyCode, event);
        }
    }

    // Releasing the back key closes the comment details unless the image viewer is showing; the key is consumed either way
    private static boolean handleCommentDetailKey(CommentDetailSheet instance, int keyCode, KeyEvent event) {
        // Key down passes through. Consuming key up keeps the dialog's own back handling from also
        // closing it.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (!instance.dallaRa.isShowing()) {
                CommentDetailSheet.release();
            }
            return true;
        }
        return false;
    }

    // Releasing the back key dismisses the dialog unless the image viewer is showing; the key is consumed either way
    private static boolean handleFeedbackCommentKey(FeedbackCommentDialog instance, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (!instance.dallaRa.isShowing()) {
                // currentPost is cleared before dismissing, even when no dialog instance exists.
                FeedbackCommentDialog.currentPost = null;
                com.google.android.material.bottomsheet.BottomSheetDialog dialog = FeedbackCommentDialog.dialog;
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
            return true;
        }
        return false;
    }
}
