/*
 * Runs cleanup when a dialog is dismissed, choosing what to reset from the mode given at
 * construction. The object in panelEditText is cast to whatever type the chosen branch expects, so
 * mode and object must be paired correctly when the listener is built. Branches release shared
 * static references and selection state, tear down a web view, or reset an image picker's preview
 * overlay and colors.
 */
package com.galderix.kit.ui.toolbox;

import android.content.DialogInterface;
import android.view.Window;
import android.webkit.WebView;

import com.galderix.kit.dallara.DallaRa;
import com.galderix.kit.widget.RealtimeBlurView;
import com.galderix.kit.utils.CommentDetailSheet;
import com.galderix.kit.utils.EmojiSheetHelper;
import com.galderix.kit.utils.ImagePickerSheet;
import com.galderix.kit.utils.SelectedImagePaths;
import com.galderix.kit.utils.ShareUtils;
import com.galderix.kit.utils.UserManager;

import androidx.core.content.ContextCompat;
import base.BaseActivity;
import app.screens.SearchPanel;

import java.util.ArrayList;

public final class DismissListener implements DialogInterface.OnDismissListener {
  /**
   * Picks the cleanup branch in onDismiss; values 0 to 6 have their own branch and any other value
   * falls through to the image-picker cleanup.
   */
  public final int mode;

  /**
   * Object to clean up. Each branch casts it to one type (SearchPanel, IdCardDialog,
   * ExpressQueryHelper, StitchActivity, CommentDetailSheet or ImagePickerSheet), so a mismatched
   * mode throws ClassCastException when the dialog is dismissed.
   */
  public final Object panelEditText;

  public DismissListener(Object panelEditText, int mode) {
    this.mode = mode;
    this.panelEditText = panelEditText;
  }

  @Override
  public final void onDismiss(DialogInterface dialog) {
    switch (this.mode) {
      case 6:
        SearchPanel searchPanel = (SearchPanel) this.panelEditText;
        EmojiSheetHelper emojiPopupHelper = (EmojiSheetHelper) searchPanel.sheetHelper;
        // Collapses the emoji sheet, then clears the shared image selection in both
        // SelectedImagePaths and ImagePickerSheet; the list is emptied only when both its views
        // exist.
        if (emojiPopupHelper != null) emojiPopupHelper.collapse();
        SelectedImagePaths.clear();
        ImagePickerSheet.selectedImages = new ArrayList<>();
        if (searchPanel.listLayout != null && searchPanel.inputView != null) searchPanel.updateList(new ArrayList<>());
        break;
      case 0:
        IdCardDialog idCardDialog = (IdCardDialog) this.panelEditText;
        // The static reference is cleared only if it still points at this dialog, so dismissing an
        // older dialog does not drop a newer one that replaced it.
        if (IdCardDialog.current == idCardDialog) IdCardDialog.current = null;
        break;
      case 5:
        // Same cleanup as mode 6.
        SearchPanel savePanel = (SearchPanel) this.panelEditText;
        EmojiSheetHelper emojiPopupHelper2 = (EmojiSheetHelper) savePanel.sheetHelper;
        if (emojiPopupHelper2 != null) emojiPopupHelper2.collapse();
        SelectedImagePaths.clear();
        ImagePickerSheet.selectedImages = new ArrayList<>();
        if (savePanel.listLayout != null && savePanel.inputView != null) savePanel.updateList(new ArrayList<>());
        break;
      case 1:
        ExpressQueryHelper topListDialog = (ExpressQueryHelper) this.panelEditText;
        WebView webView = topListDialog.webView;
        if (webView != null) {
          // Stops loading, removes the bridge registered as "ExpressJS", then destroys the view;
          // any exception is ignored so the dismiss still completes.
          try {
            webView.stopLoading();
            topListDialog.webView.removeJavascriptInterface("ExpressJS");
            topListDialog.webView.destroy();
          } catch (Exception ex) {
          }
        }
        break;
      case 2:
        StitchActivity imageStitchActivity = (StitchActivity) this.panelEditText;
        if (StitchActivity.current == imageStitchActivity) StitchActivity.current = null;
        break;
      case 3:
        // Resets the share flag and turns blur auto-update back on for the panel's title view.
        ShareUtils.shareFlagA = false;
        ((RealtimeBlurView) ((SearchPanel) this.panelEditText).titleView).setBlurAutoUpdate(true);
        break;
      case 4:
        // Compares by reference; the static sheet state is cleared and the user listener removed
        // only if this sheet is still the active instance.
        if (CommentDetailSheet.instance == (CommentDetailSheet) this.panelEditText) {
          CommentDetailSheet.instance = null;
          CommentDetailSheet.currentPost = null;
          CommentDetailSheet.currentSelection = null;
          CommentDetailSheet.activeCallback = null;
          UserManager.removeListener(CommentDetailSheet.userListener);
        }
        break;
      default:
        // Default branch for every unlisted mode: each running DallaRa animator is cancelled and
        // nulled, then its images, state and data are reset, its background made transparent and
        // the view hidden (8 is View.GONE).
        ImagePickerSheet imagePickerSheet = (ImagePickerSheet) this.panelEditText;
        DallaRa dallaRa = imagePickerSheet.dallaRa;
        if (dallaRa != null) {
          if (dallaRa.scaleAnimator != null) {
            dallaRa.scaleAnimator.cancel();
            dallaRa.scaleAnimator = null;
          }
          if (dallaRa.alphaAnimator != null) {
            dallaRa.alphaAnimator.cancel();
            dallaRa.alphaAnimator = null;
          }
          if (dallaRa.translateAnimator != null) {
            dallaRa.translateAnimator.cancel();
            dallaRa.translateAnimator = null;
          }
          dallaRa.resetImages();
          dallaRa.state = 0;
          dallaRa.setBackgroundColor(0);
          dallaRa.dataList = null;
          dallaRa.setVisibility(8);
        }
        // Clears the preview and multi-select flags and hides the overlay, then makes the dialog
        // cancelable again and restores the bottom panel and navigation bar colors.
        imagePickerSheet.highlightPreview = false;
        imagePickerSheet.multiSelect = false;
        imagePickerSheet.previewImages = null;
        if (imagePickerSheet.previewOverlayParent != null) imagePickerSheet.previewOverlayParent.setVisibility(8);
        Window window = ((android.app.Dialog) dialog).getWindow();
        ((android.app.Dialog) dialog).setCancelable(true);
        if (imagePickerSheet.bottomPanel != null) imagePickerSheet.bottomPanel.setBackgroundResource(2131100468);
        if (window != null) window.setNavigationBarColor(ContextCompat.getColor(imagePickerSheet.context, 2131100467));
        break;
    }
  }

}
