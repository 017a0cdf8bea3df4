/*
 * One click listener shared by several unrelated buttons, where the action code fixed at
 * construction picks the behaviour in onClick. Codes 3 to 9 close dialogs held in static fields.
 * Any code outside 0 to 9, negatives included, closes the share dialog. Codes 0 to 2 make no
 * visible change.
 */
package com.galderix.kit.adapter;

import android.view.View;

import com.galderix.kit.ui.PostDetailActivity;
import com.galderix.kit.ui.helpfeedback.FeedbackDetailsActivity;
import com.galderix.kit.utils.FeedbackCommentDialog;
import com.galderix.kit.utils.ImagePickerSheet;
import common.CardDialog;
import com.galderix.kit.utils.SelectedImagePaths;
import com.galderix.kit.utils.ShareHelper;

public final class ClickActionListener implements View.OnClickListener {
    public final int action;

    public ClickActionListener(int action) {
        this.action = action;
    }

    private void onEmptyClick(View v) {
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                break;
            case 1: {
                int i = PostDetailActivity.INITIAL_ZERO;
                break;
            }
            case 2: {
                int i = FeedbackDetailsActivity.ZERO;
                return;
            }
            case 3:
                // Codes 3 to 7 dismiss the shared loading dialog.
                CardDialog.dismissLoading();
                return;
            case 4:
                CardDialog.dismissLoading();
                return;
            case 5:
                CardDialog.dismissLoading();
                return;
            case 6:
                CardDialog.dismissLoading();
                return;
            case 7:
                CardDialog.dismissLoading();
                return;
            case 8:
                // The static post reference is cleared before dismissing, so it does not outlive
                // the dialog; the null check lets the click pass when no dialog was ever created.
                FeedbackCommentDialog.currentPost = null;
                if (FeedbackCommentDialog.dialog != null) {
                    FeedbackCommentDialog.dialog.dismiss();
                }
                return;
            case 9:
                // A pending selection in cachedPaths replaces the shared selection whole, clearing
                // it before adding. cachedPaths is then set to null, so the same paths are not
                // applied again on the next close.
                if (ImagePickerSheet.cachedPaths != null) {
                    SelectedImagePaths.clear();
                    SelectedImagePaths.addPaths(ImagePickerSheet.cachedPaths);
                    ImagePickerSheet.cachedPaths = null;
                }
                ImagePickerSheet.sheetDialog.dismiss();
                return;
            default:
                // Reached by every code not listed above, so an unexpected code still closes the
                // share dialog.
                ShareHelper.dismissDialog();
                return;
        }
    }
}
