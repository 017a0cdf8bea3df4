/*
 * Routes clicks on the post detail screen to one action, chosen by the actionId fixed at
 * construction, so one class can serve many buttons. Each case works on the shared activity's
 * binding, post or dallaRa field. Depending on the id, a click toggles the three detail sections,
 * opens a SearchPanel dialog wired with PostDetailCallbacks, starts VipActivity, or starts the
 * praise or share flows, whose results return through PostDetailListener. Any id outside 0 to 7,
 * negatives included, falls to the default branch and finishes the activity.
 */
package com.galderix.kit.ui;

import android.content.Intent;
import android.view.View;
import android.view.ViewPropertyAnimator;

import com.google.android.material.textfield.TextInputEditText;
import app.screens.DetailBinding;
import app.screens.SearchPanel;
import com.galderix.kit.utils.EditTextStateWatcher;
import com.galderix.kit.utils.ImagePickerSheet;
import com.galderix.kit.utils.ShareHelper;
import com.galderix.kit.utils.PostActionBinder;

public final class PostDetailClickListener implements View.OnClickListener {
    /**
     * Selects the branch of onClick that runs; it is set once and never changes for this listener.
     */
    public final int actionId;
    public final PostDetailActivity activity;

    public PostDetailClickListener(PostDetailActivity postDetailActivity, int actionId) {
        this.actionId = actionId;
        this.activity = postDetailActivity;
    }

    @Override
    public final void onClick(View view) {
        PostDetailActivity postDetailActivity = this.activity;
        switch (this.actionId) {
            case 0:
                // The three sections are toggled as a group: if any one is visible (0 is
                // View.VISIBLE), the click collapses all of them; otherwise it expands all of
                // them.
                boolean anyVisible = postDetailActivity.binding.sectionOne.getVisibility() == 0 || postDetailActivity.binding.contentScroll.getVisibility() == 0 || postDetailActivity.binding.detailRow.getVisibility() == 0;
                ViewPropertyAnimator animate = postDetailActivity.binding.leftPanel.animate();
                // The leftPanel rotation animates, to -180 when collapsing and back to 0 when
                // expanding, while the visibility changes below apply at once.
                animate.rotation(anyVisible ? -180.0f : 0.0f);
                // 8 is View.GONE, so collapsed sections also give up their layout space.
                int visibility = anyVisible ? 8 : 0;
                postDetailActivity.binding.sectionOne.setVisibility(visibility);
                postDetailActivity.binding.contentScroll.setVisibility(visibility);
                postDetailActivity.binding.detailRow.setVisibility(visibility);
                return;
            case 1:
                postDetailActivity.dallaRa.toggle();
                return;
            case 2: {
                int ignored = PostDetailActivity.INITIAL_ZERO;
                postDetailActivity.getClass();
                SearchPanel dialog = SearchPanel.obtain(postDetailActivity);
                // Text edits are forwarded through PostDetailCallbacks type 2 and selections
                // through type 10; case 4 builds the same dialog with types 4 and 3.
                PostDetailCallbacks textCallback = new PostDetailCallbacks(postDetailActivity, 2);
                ((TextInputEditText) dialog.inputView).addTextChangedListener(new EditTextStateWatcher(dialog, textCallback, 0));
                dialog.setSelectListener(new PostDetailCallbacks(postDetailActivity, 10));
                dialog.showDialog();
                return;
            }
            case 3:
                // Simulates a click on cardTop, so whatever listener cardTop has runs.
                postDetailActivity.binding.cardTop.performClick();
                return;
            case 4: {
                int ignored = PostDetailActivity.INITIAL_ZERO;
                postDetailActivity.getClass();
                SearchPanel dialog = SearchPanel.obtain(postDetailActivity);
                PostDetailCallbacks textCallback = new PostDetailCallbacks(postDetailActivity, 4);
                ((TextInputEditText) dialog.inputView).addTextChangedListener(new EditTextStateWatcher(dialog, textCallback, 0));
                dialog.setSelectListener(new PostDetailCallbacks(postDetailActivity, 3));
                // Prefills the dialog from the process-wide static ImagePickerSheet.selectedImages
                // and skips the call when that list is empty.
                if (!ImagePickerSheet.selectedImages.isEmpty()) {
                    dialog.updateList(ImagePickerSheet.selectedImages);
                }
                dialog.showDialog();
                return;
            }
            case 5: {
                int ignored = PostDetailActivity.INITIAL_ZERO;
                postDetailActivity.getClass();
                Intent intent = new Intent(postDetailActivity, VipActivity.class);
                postDetailActivity.startActivity(intent);
                return;
            }
            case 6:
                DetailBinding detailBinding = postDetailActivity.binding;
                // Hands the sticker image view, the subtitle text view and the post to
                // PostActionBinder.praise, with PostDetailListener type 4 as its callback.
                PostActionBinder.praise(postDetailActivity, detailBinding.stickerImage, detailBinding.subtitleTwoText, postDetailActivity.post, new PostDetailListener(postDetailActivity, 4));
                return;
            case 7:
                // Passes no file list and position -1, whereas PostFileClickListener passes the
                // post's file URIs and dallaRa's current position.
                ShareHelper helper = ShareHelper.forPost(postDetailActivity.binding.rootLayout.getContext(), postDetailActivity.post, null, -1);
                helper.sizeCallback = new PostDetailListener(postDetailActivity, 3);
                helper.show();
                return;
            default: {
                int ignored = PostDetailActivity.INITIAL_ZERO;
                postDetailActivity.finish();
                return;
            }
        }
    }
}
