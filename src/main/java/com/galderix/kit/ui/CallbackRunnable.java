/*
 * Runnable that multiplexes unrelated deferred UI tasks by kind, casting target to the type each
 * kind expects, so the kind and target passed to the constructor must match. Kinds 0 and 1 start a
 * postponed shared-element enter transition at most once. Kind 2 builds or refreshes the
 * IssuePostActivity image picker and selected-image grid. Kinds 3, 4, 8 and the default show error
 * toasts. Kind 5 scrolls a post detail list to the top, kind 6 measures the title bar for the
 * DallaRa viewer, and kind 7 sets a title's gravity by its line count.
 */
package com.galderix.kit.ui;

import app.message2.PostLayoutManager;
import app.screens.FeedBinding;
import app.screens.SearchPanel;

import android.content.Context;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galderix.kit.adapter.ImageGridAdapter;
import com.galderix.kit.adapter.ImageSelectAdapter;
import com.galderix.kit.dallara.DallaRa;
import com.galderix.kit.utils.SelectedImagePaths;
import com.galderix.kit.utils.AppUtils;

import common.CardDialog;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.transition.AutoTransition;
import androidx.transition.TransitionManager;

import java.util.ArrayList;

public final class CallbackRunnable implements Runnable {
   public final int kind;
   public final Object target;

   public CallbackRunnable(Object target, int kind) {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public final void run() {
      Object target = this.target;
      switch (kind) {
         case 0: {
            AvatarPreviewActivity activity = (AvatarPreviewActivity) target;
            // The sharedElementDone flag makes this idempotent, so posting the same runnable
            // several times starts the transition only once.
            if (!activity.sharedElementDone) {
               activity.sharedElementDone = true;
               activity.startPostponedEnterTransition();
            }
            return;
         }
         case 1: {
            BadgeDetailActivity activity = (BadgeDetailActivity) target;
            if (!activity.sharedElementDone) {
               activity.sharedElementDone = true;
               activity.startPostponedEnterTransition();
            }
            return;
         }
         case 2: {
            IssuePostActivity activity = ((IssuePostImageCallback) target).activity;
            // The image list for the current folder is rebuilt on every run, whether or not the
            // adapters exist yet.
            ArrayList list = IssuePostActivity.buildImageList(activity.currentFolder);
            ImageSelectAdapter pickerAdapter = activity.pickerAdapter;
            // The first run creates and wires both adapters and both recycler views; later runs
            // only swap in new data.
            if (pickerAdapter == null) {
               Context context = activity.binding.rootLayout.getContext();
               ImageSelectAdapter newPickerAdapter = new ImageSelectAdapter(context, list);
               activity.pickerAdapter = newPickerAdapter;
               // Position 0 (camera/gallery entry) opens the picker sheet through
               // IssuePostCallback.invoke; a changed selection refreshes the editor.
               newPickerAdapter.pendingState = new IssuePostCallback(activity);
               newPickerAdapter.selectionState = new IssuePostImageListener(activity);
               Context gridContext = activity.binding.rootLayout.getContext();
               ArrayList paths = SelectedImagePaths.getPaths();
               (activity.tagAdapter = new ImageGridAdapter(gridContext, paths)).userCallback = new IssuePostCallback(activity);
               // Selected images, taken from the shared SelectedImagePaths list, are shown in a
               // three-column grid.
               GridLayoutManager manager = new GridLayoutManager(gridContext, 3);
               activity.binding.suggestionList.setLayoutManager(manager);
               activity.binding.suggestionList.setAdapter(activity.tagAdapter);
               // DeleteDragCallback, attached through ItemTouchHelper, handles drag gestures on
               // the selected-image grid.
               DeleteDragCallback dragCallback = new DeleteDragCallback(activity);
               // attach the drag helper to the selected-image list
               new ItemTouchHelper(dragCallback).attachToRecyclerView(activity.binding.suggestionList);
               TransitionManager.beginDelayedTransition(activity.binding.topCard, new AutoTransition());
               // Change animations are switched off and then the animator is removed, so
               // notifyDataSetChanged on the picker redraws without a cross-fade.
               activity.binding.feedList.getItemAnimator().setChangeDuration(0L);
               ((SimpleItemAnimator) activity.binding.feedList.getItemAnimator()).setSupportsChangeAnimations(false);
               activity.binding.feedList.setItemAnimator(null);
               activity.binding.feedList.setVisibility(0);
               FeedBinding binding = activity.binding;
               RecyclerView feedList = binding.feedList;
               binding.rootLayout.getContext();
               PostLayoutManager layoutManager = new PostLayoutManager(0, 7, false);
               ImageSelectAdapter feedAdapter = activity.pickerAdapter;
               TransitionManager.beginDelayedTransition(feedList, new AutoTransition());
               feedList.setLayoutManager(layoutManager);
               feedList.setAdapter(feedAdapter);
            } else {
               // Assigning images directly and notifying redraws the whole picker; the selected
               // grid is refreshed as well when it exists.
               pickerAdapter.images = list;
               pickerAdapter.notifyDataSetChanged();
               ImageGridAdapter tagAdapter = activity.tagAdapter;
               if (tagAdapter != null) {
                  tagAdapter.replaceItems(SelectedImagePaths.getPaths());
               }
            }
            // Runs on both the create and the refresh path, after the adapters are in place.
            activity.refreshLiveMode();
            return;
         }
         case 3: {
            IssuePostCallback2 callback = (IssuePostCallback2) target;
            // Kinds 3 and 4 do the same thing: dismiss the loading dialog, then show an error
            // toast on the issue-post activity.
            CardDialog.dismissLoading();
            AppUtils.showToast(callback.activity, "网络错误");
            return;
         }
         case 4: {
            IssuePostCallback2 callback = (IssuePostCallback2) target;
            CardDialog.dismissLoading();
            AppUtils.showToast(callback.activity, "网络错误");
            return;
         }
         case 5:
            ((PostDetailActivity) target).binding.contentList.scrollToPosition(0);
            return;
         case 6: {
            // getLocationOnScreen fills x at index 0 and y at index 1, so y plus the height is the
            // bar's bottom edge on screen. For example, y 72 and height 168 give an inset of 240.
            int[] location = new int[2];
            PostDetailActivity activity = ((PostDetailCallbacks) target).activity;
            activity.binding.titleBar.getLocationOnScreen(location);
            DallaRa dallaRa = activity.dallaRa;
            int top = location[1];
            dallaRa.setLiveBadgeTopInset(activity.binding.titleBar.getHeight() + top);
            return;
         }
         case 7: {
            SearchPanel panel = (SearchPanel) target;
            int lineCount = ((TextView) panel.titleView).getLineCount();
            TextView titleText = (TextView) panel.titleView;
            // getLineCount is 0 before layout, which falls into the centered branch. Two or more
            // lines use gravity 16 (Gravity.CENTER_VERTICAL), keeping wrapped text start-aligned,
            // while one line uses 17 (Gravity.CENTER).
            if (lineCount > 1) {
               titleText.setGravity(16);
            } else {
               titleText.setGravity(17);
            }
            return;
         }
         case 8:
            // Kind 8 and the default reach the same TopicActivity through different holder types:
            // ResponseHandler.context and TopicResponseHandler.activity.
            AppUtils.showToast((TopicActivity) ((ResponseHandler) target).context, "网络异常");
            return;
         default:
            AppUtils.showToast((TopicActivity) ((TopicResponseHandler) target).activity, "网络异常");
            return;
      }
   }
}
