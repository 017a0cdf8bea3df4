/*
 * Carries one deferred UI or worker step as a Runnable. The constructor stores a target object and
 * a type code, and run() casts the target to the class that code expects and performs that step.
 * Most steps act directly on whatever thread runs them, such as resetting dialog flags, scrolling
 * or recycling a bitmap. Saving an EXIF edit and stitching bitmaps instead post their result to
 * the main looper as another task. Several steps read or write shared state: the picker sheet's
 * static folder and dialog, the share-link preference, and the weak listener lists that spread
 * like changes across lists. Type and target must agree, or the cast throws ClassCastException.
 */
package com.galderix.kit.ui.toolbox;

import android.animation.ValueAnimator;
import android.content.ClipboardManager;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.LinearInterpolator;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galderix.kit.R;
import com.galderix.kit.adapter.AdapterRef;
import com.galderix.kit.adapter.BoundAdapterHolder;
import com.galderix.kit.adapter.CommentListAdapter;
import com.galderix.kit.adapter.PostViewHolder7;
import com.galderix.kit.adapter.PostsListAdapter;
import com.galderix.kit.bean.Folder;
import com.galderix.kit.bean.ShequPost;
import com.galderix.kit.bean.ShequPostPl;
import com.galderix.kit.utils.ActivityStatusBarTinter;
import com.galderix.kit.utils.ApiCallback;
import com.galderix.kit.utils.CommentCheckCallback;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.ImagePickerCallback;
import com.galderix.kit.utils.ImagePickerSheet;
import com.galderix.kit.utils.PostActionBinder;
import com.galderix.kit.utils.QqShareListener;
import com.galderix.kit.utils.ShareUtils;
import okhttp3.Request;
import app.dispatch.DragUpdateListener;
import app.screens.SearchPanel;
import app.util.AppHelper;
import calendar.internal.AnimatorEndListener;
import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;

public final class ActionRunnable implements Runnable {
    /**
     * Selects the branch in run(); a code with no matching case makes run() do nothing.
     */
    public final int type;
    /**
     * Object the chosen branch casts and acts on; its class must match the type code, and most
     * branches use it without a null check.
     */
    public final Object target;

    public ActionRunnable(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (this.type) {

            // Types 0, 12, 2 and 4 do the same thing: they clear the dialog's cancelled flag and
            // re-enable its back button.
            case 0:
                ConvertDialog dialog0 = (ConvertDialog) this.target;
                dialog0.cancelled = false;
                dialog0.backButton.setEnabled(true);
                break;

            case 12:
                ConvertDialog dialog1 = (ConvertDialog) this.target;
                dialog1.cancelled = false;
                dialog1.backButton.setEnabled(true);
                break;

            case 2:
                ConvertDialog dialog2 = (ConvertDialog) this.target;
                dialog2.cancelled = false;
                dialog2.backButton.setEnabled(true);
                break;

            case 4:
                ConvertDialog dialog4 = (ConvertDialog) this.target;
                dialog4.cancelled = false;
                dialog4.backButton.setEnabled(true);
                break;

            case 3:
                ExifEditDialog exifDialog = (ExifEditDialog) this.target;
                // saveEditedImage runs on the calling thread, and its outcome is posted to the
                // main looper: an ExifTask of type 1 with the file on success, or a ToolboxTask of
                // type 4 with the IOException on failure.
                exifDialog.getClass();
                try {
                    File f = exifDialog.saveEditedImage();
                    new Handler(Looper.getMainLooper()).post(new ExifTask(exifDialog, f, 1));
                } catch (java.io.IOException e) {
                    new Handler(Looper.getMainLooper()).post(new ToolboxTask(exifDialog, e, 4));
                }
                break;

            case 13:
                // Clears the loading flag and re-enables the select button.
                ExportedVideosDialog vDialog = (ExportedVideosDialog) this.target;
                vDialog.loading = false;
                vDialog.selectButton.setEnabled(true);
                break;

            case 1:
                ImageCornerActivity cornerActivity = (ImageCornerActivity) this.target;
                // The slider value is a float, and rounding gives the integer radius: 12.6 becomes
                // 13 and 12.4 becomes 12.
                cornerActivity.applyBlur(Math.round(cornerActivity.radiusSlider.getValue()));
                break;

            // Recomputes the radius slider's range on the activity.
            case 5:
                ((ImageCornerActivity) this.target).refreshRadiusRange();
                break;

            case 15:
                ToolboxScreenJ compressDialog = (ToolboxScreenJ) this.target;
                compressDialog.getClass();
                // The loading dialog is dismissed before the save confirmation is shown; a
                // duration of 0 is Toast.LENGTH_SHORT.
                common.CardDialog.dismissLoading();
                android.widget.Toast.makeText(compressDialog.getContext(), "已保存GIF到相册", 0).show();
                break;

            // Stitches the bitmaps side by side (orientation 0) or stacked, scaled to the smallest common edge.
            case 6:
                // The result stays null for an empty list, for a non-positive computed size, or
                // when an exception or OutOfMemoryError occurs; that null is still posted.
                StitchActivity stitchActivity = (StitchActivity) this.target;
                ArrayList bitmapList = (ArrayList) stitchActivity.content;
                int orientation = stitchActivity.orientation;
                Bitmap stitchedBitmap = null;
                try {
                    int size = bitmapList.size();
                    if (size != 0) {
                        // baseline is the smallest height for a row (orientation 0) or the
                        // smallest width for a column, so every bitmap is scaled down or kept as
                        // is and never enlarged.
                        int baseline = Integer.MAX_VALUE;
                        if (orientation == 0) {
                            Iterator it = bitmapList.iterator();
                            while (it.hasNext()) {
                                Bitmap b = (Bitmap) it.next();
                                baseline = Math.min(baseline, b.getHeight());
                            }
                        } else {
                            Iterator it2 = bitmapList.iterator();
                            while (it2.hasNext()) {
                                Bitmap b2 = (Bitmap) it2.next();
                                baseline = Math.min(baseline, b2.getWidth());
                            }
                        }
                        int[] itemWidths = new int[size];
                        int[] itemHeights = new int[size];
                        int totalWidth = 0;
                        int totalHeight = 0;
                        // Worked example for a row: sizes 400x200 and 300x300 give baseline 200,
                        // with widths 400 and 300*200/300 = 200, so the canvas is 600x200.
                        // Math.max(1, ...) keeps a very thin slice at least one pixel.
                        for (int i = 0; i < size; i++) {
                            Bitmap source = (Bitmap) bitmapList.get(i);
                            if (orientation == 0) {
                                itemHeights[i] = baseline;
                                itemWidths[i] = Math.max(1, Math.round((float) source.getWidth() * baseline / source.getHeight()));
                                totalWidth += itemWidths[i];
                                totalHeight = baseline;
                            } else {
                                itemWidths[i] = baseline;
                                itemHeights[i] = Math.max(1, Math.round((float) source.getHeight() * baseline / source.getWidth()));
                                totalWidth = baseline;
                                totalHeight += itemHeights[i];
                            }
                        }
                        if (totalWidth > 0 && totalHeight > 0) {
                            stitchedBitmap = Bitmap.createBitmap(totalWidth, totalHeight, Bitmap.Config.ARGB_8888);
                            Canvas canvas = new Canvas(stitchedBitmap);
                            // -1 is opaque white and shows through any transparent pixels. Paint
                            // flags 7 combine anti-aliasing, bitmap filtering and dithering for
                            // smoother scaling.
                            canvas.drawColor(-1);
                            Paint paint = new Paint(7);
                            int x = 0;
                            int y = 0;
                            for (int i2 = 0; i2 < size; i2++) {
                                Bitmap frame = (Bitmap) bitmapList.get(i2);
                                int targetWidth = itemWidths[i2];
                                int targetHeight = itemHeights[i2];
                                Bitmap scaledFrame = frame;
                                Bitmap scaledTemp = null;
                                // Only a bitmap whose size differs from its slot is scaled. The
                                // scaled copy is recycled right after drawing, on both the normal
                                // path and the exception path, while the source bitmaps in the
                                // list are left untouched.
                                if (frame.getWidth() != targetWidth || frame.getHeight() != targetHeight) {
                                    Bitmap scaled = Bitmap.createScaledBitmap(frame, targetWidth, targetHeight, true);
                                    scaledFrame = scaled;
                                    scaledTemp = scaled;
                                }
                                try {
                                    canvas.drawBitmap(scaledFrame, (float) x, (float) y, paint);
                                    if (scaledTemp != null && scaledTemp != frame) {
                                        scaledTemp.recycle();
                                    }
                                    if (orientation == 0) {
                                        x += targetWidth;
                                    } else {
                                        y += targetHeight;
                                    }
                                } catch (Throwable th) {
                                    if (scaledTemp != null && scaledTemp != frame) {
                                        scaledTemp.recycle();
                                    }
                                    throw th;
                                }
                            }
                        }
                    }
                } catch (OutOfMemoryError | Exception e2) {
                    stitchedBitmap = null;
                }
                // The result, possibly null, goes to the main looper as a ToolboxTask of type 11.
                new Handler(Looper.getMainLooper()).post(new ToolboxTask(stitchActivity, stitchedBitmap, 11));
                break;

            case 14:
                Bitmap tempBitmap = (Bitmap) this.target;
                // Null and already-recycled bitmaps are skipped, so a second run on the same
                // bitmap does nothing.
                if (tempBitmap != null && !tempBitmap.isRecycled()) {
                    tempBitmap.recycle();
                }
                break;

            // Selects the whole search text.
            case 8:
                ((JsonEditorDialog) this.target).searchInput.selectAll();
                break;

            // Toggles the calibration between the current angles and zero.
            case 9:
                LevelActivity levelActivity = (LevelActivity) this.target;
                // paused is true while calibration offsets are applied. Example: calibrating at
                // pitch 3.5 and roll -1.2 stores those values as offsets; the next run zeroes both
                // and clears the flag.
                if (levelActivity.paused) {
                    levelActivity.pitchOffset = 0.0f;
                    levelActivity.rollOffset = 0.0f;
                    levelActivity.paused = false;
                    android.widget.Toast.makeText(levelActivity.getContext(), "已重置校准", 0).show();
                } else {
                    levelActivity.pitchOffset = levelActivity.pitch;
                    levelActivity.rollOffset = levelActivity.roll;
                    levelActivity.paused = true;
                    android.widget.Toast.makeText(levelActivity.getContext(), "已校准", 0).show();
                }
                // Both branches reach this call, so the display reflects the new offsets at once.
                levelActivity.updateLevel();
                break;

            case 17:
                TextView priceText = (TextView) this.target;
                // The view is removed only when its parent is a ViewGroup; a view with no parent
                // is left alone.
                if (priceText.getParent() instanceof ViewGroup) {
                    ((ViewGroup) priceText.getParent()).removeView(priceText);
                }
                break;

            // The crop layout is recomputed first, then the view is invalidated so the next draw
            // uses it.
            case 10:
                ((SquareCropView) this.target).updateCropLayout();
                ((SquareCropView) this.target).invalidate();
                break;

            case 11:
                TeleprompterDetailsActivity detailsActivity = (TeleprompterDetailsActivity) this.target;
                // Animates from 0 to the distance the child extends below the viewport. Nothing
                // starts when there is no child or when the content fits.
                if (detailsActivity.scrollView.getChildCount() != 0) {
                    int childHeight = detailsActivity.scrollView.getChildAt(0).getHeight();
                    int scrollRange = childHeight - detailsActivity.scrollView.getHeight();
                    if (scrollRange > 0) {
                        // Duration grows with distance and shrinks with scrollSpeed: a 2000 px
                        // range at speed 50 lasts 2000*100/50 = 4000 ms. The multiply is done in
                        // long, and a scrollSpeed of 0 throws ArithmeticException.
                        long durationMs = scrollRange * 100L / detailsActivity.scrollSpeed;
                        detailsActivity.scrollAnimator = ValueAnimator.ofInt(0, scrollRange);
                        detailsActivity.scrollAnimator.setDuration(durationMs);
                        // Linear timing keeps the scroll rate constant; the two type-3 listeners
                        // receive each animated value and the end of the run.
                        detailsActivity.scrollAnimator.setInterpolator(new LinearInterpolator());
                        detailsActivity.scrollAnimator.addUpdateListener(new DragUpdateListener(detailsActivity, 3));
                        detailsActivity.scrollAnimator.addListener(new AnimatorEndListener(detailsActivity, 3));
                        detailsActivity.scrollAnimator.start();
                    }
                }
                break;

            case 25:
                ImagePickerCallback pickerCallback = (ImagePickerCallback) this.target;
                pickerCallback.getClass();
                // Reads the folder held statically by ImagePickerSheet and shows it in this
                // callback's sheet.
                com.galderix.kit.bean.Folder currentFolder = ImagePickerSheet.currentFolder;
                pickerCallback.sheet.showFolder(currentFolder);
                break;

            case 26:
                QqShareListener qqListener = (QqShareListener) this.target;
                // Shows a short success toast in the host's context.
                AppUtils.showToast(qqListener.host.context, "分享成功");
                break;

            case 24:
                Window window = (Window) this.target;
                // Light status-bar icons are turned off. fitsSystemWindows and padding are then
                // removed from each spacer view that exists, so system-bar insets no longer pad
                // them.
                AppHelper.setLightStatusBar(window, false);
                View navBarSpacer = window.findViewById(R.id.nav_bottom_spacer);
                if (navBarSpacer != null) {
                    navBarSpacer.setFitsSystemWindows(false);
                    navBarSpacer.setPadding(0, 0, 0, 0);
                }
                View statusBarSpacer = window.findViewById(R.id.nav_status_spacer);
                if (statusBarSpacer != null) {
                    statusBarSpacer.setFitsSystemWindows(false);
                    statusBarSpacer.setPadding(0, 0, 0, 0);
                }
                // The bottom-sheet container is stretched to MATCH_PARENT (-1) both ways, then the
                // sheet is expanded (3 is BottomSheetBehavior.STATE_EXPANDED);
                // ImagePickerSheet.sheetDialog must already be set.
                View rootView = window.findViewById(com.google.android.material.R.id.design_bottom_sheet);
                if (rootView != null) {
                    ViewGroup.LayoutParams params = rootView.getLayoutParams();
                    if (params != null) {
                        params.width = -1;
                        params.height = -1;
                        rootView.setLayoutParams(params);
                    }
                }
                ImagePickerSheet.sheetDialog.getBehavior().setState(3);
                View decorView = window.getDecorView();
                // Insets are re-dispatched last so the views pick up the changed fitsSystemWindows
                // and padding.
                androidx.core.view.ViewCompat.requestApplyInsets(decorView);
                break;

            // Delegates to the tinter's capture().
            case 18:
                ((ActivityStatusBarTinter) this.target).capture();
                break;

            // Opens a shared profile, post or comment link found on the clipboard, once per link.
            case 19:
                AppCompatActivity activity = (AppCompatActivity) this.target;
                // Stops when the activity is closing or lacks window focus; Android 10 and later
                // give clipboard contents only to the app that has focus.
                if (activity.isFinishing() || activity.isDestroyed() || !activity.hasWindowFocus()) {
                    break;
                } else {
                    ClipboardManager clipboard = (ClipboardManager) activity.getSystemService("clipboard");
                    if (clipboard != null && clipboard.hasPrimaryClip()) {
                        android.content.ClipData currentClipData = clipboard.getPrimaryClip();
                        if (currentClipData == null) {
                            break;
                        } else if (currentClipData.getItemCount() == 0) {
                            break;
                        } else {
                            // Only the first clip item is read, coerced to text so that URI or
                            // intent items also yield a string.
                            CharSequence clipText = currentClipData.getItemAt(0).coerceToText(activity);
                            if (clipText == null) {
                                break;
                            } else {
                                Matcher userMatcher = ShareUtils.SHARE_PROFILE_PATTERN.matcher(clipText.toString());
                                if (userMatcher.find()) {
                                    int uid;
                                    try {
                                        // A non-numeric or non-positive profile id ends the step
                                        // without opening anything.
                                        uid = Integer.parseInt(userMatcher.group(1));
                                        if (uid <= 0) {
                                            break;
                                        }
                                    } catch (Exception e3) {
                                        break;
                                    }
                                    String link = userMatcher.group(0);
                                    SharedPreferences prefs = activity.getSharedPreferences("share_link", 0);
                                    // Only the last handled link is remembered. The same link is
                                    // therefore opened once in a row but opens again after a
                                    // different one, and the preference is written before
                                    // navigation starts.
                                    if (!link.equals(prefs.getString("last_handled_link", ""))) {
                                        prefs.edit().putString("last_handled_link", link).apply();
                                        ShareUtils.shareFlagB = true;
                                        ShareUtils.shareUserDetail(uid, activity);
                                    }
                                } else {
                                    Matcher postMatcher = ShareUtils.SHARE_POST_PATTERN.matcher(clipText.toString());
                                    if (!postMatcher.find()) {
                                        break;
                                    } else {
                                        // group(1) equal to "/sc/" marks a comment link; group(2)
                                        // holds the numeric id.
                                        boolean commentFlag = "/sc/".equals(postMatcher.group(1));
                                        if (!commentFlag) {
                                            Integer idStr = com.galderix.kit.utils.AppUtils.parseInteger(postMatcher.group(2));
                                            // On a non-comment link, an id above 1000000000 is
                                            // reduced by it and opened as a user profile, so
                                            // 1000000042 opens user 42. Otherwise pid is 0 and
                                            // control falls through to post handling.
                                            int pid = idStr != null && idStr > 1000000000 ? idStr - 1000000000 : 0;
                                            if (pid > 0) {
                                                String link = postMatcher.group(0);
                                                SharedPreferences prefs = activity.getSharedPreferences("share_link", 0);
                                                if (!link.equals(prefs.getString("last_handled_link", ""))) {
                                                    prefs.edit().putString("last_handled_link", link).apply();
                                                    ShareUtils.shareFlagB = true;
                                                    ShareUtils.shareUserDetail(pid, activity);
                                                }
                                                break;
                                            }
                                        }

                                        int postId;
                                        // A null parse maps to 0, which ends the step. Example: id
                                        // 123 on a post link opens post 123, while on a comment
                                        // link it requests the comment detail and hands the reply
                                        // to CommentCheckCallback.
                                        Integer postIdStr = com.galderix.kit.utils.AppUtils.parseInteger(postMatcher.group(2));
                                        postId = postIdStr == null ? 0 : postIdStr;

                                        if (postId > 0) {
                                            String link = postMatcher.group(0);
                                            SharedPreferences prefs = activity.getSharedPreferences("share_link", 0);
                                            if (!link.equals(prefs.getString("last_handled_link", ""))) {
                                                prefs.edit().putString("last_handled_link", link).apply();
                                                ShareUtils.shareFlagB = true;
                                                if (!commentFlag) {
                                                    ShareUtils.sharePostDetail(activity, postId, false, postId);
                                                } else {
                                                    ApiCallback getCommentDetail = new ApiCallback();
                                                    String url = com.xiaomi.push.service.I0_2.n("https://api.toolkit.example/shequ/share/commentdetail?id=", postId);
                                                    ((Request.Builder) getCommentDetail.target).url(url);
                                                    getCommentDetail.enqueue(new CommentCheckCallback(activity, postId));
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                    break;
                }

            // Propagates a post's like state to every other live list showing it.
            case 22:
                ShequPost post = (ShequPost) this.target;
                // Live holders are copied out under the lock and cleared weak references are
                // pruned; the adapter updates below run after the lock is released.
                ArrayList targets = new ArrayList();
                ArrayList staleRefs = new ArrayList();
                CopyOnWriteArrayList refs = PostActionBinder.likeListeners;
                synchronized (refs) {
                    for (Iterator refIt = refs.iterator(); refIt.hasNext();) {
                        WeakReference<BoundAdapterHolder> ref = (WeakReference) refIt.next();
                        BoundAdapterHolder strongRef = ref.get();
                        if (strongRef == null) {
                            staleRefs.add(ref);
                        } else {
                            targets.add(strongRef);
                        }
                    }
                    if (!staleRefs.isEmpty()) {
                        PostActionBinder.likeListeners.removeAll(staleRefs);
                    }
                }
                Iterator targetsIt = targets.iterator();
                while (targetsIt.hasNext()) {
                    BoundAdapterHolder ref = (BoundAdapterHolder) targetsIt.next();
                    PostsListAdapter adapter = ref.binder;
                    adapter.getClass();
                    // Each adapter handles only the first row with a matching id, since every path
                    // out of the match ends in break.
                    if (post != null && post.getId() != null && adapter.posts != null) {
                        for (int i = 0; i < adapter.posts.size(); i++) {
                            ShequPost item = (ShequPost) adapter.posts.get(i);
                            if (item.getId() != null && item.getId().equals(post.getId())) {
                                boolean isSamePost = item == post;
                                if (!isSamePost) {
                                    // A different instance copies the praise flag and like count;
                                    // the object that changed already carries them.
                                    item.setIspraise(post.getIspraise());
                                    item.setLike(post.getLike());
                                }
                                RecyclerView rv = adapter.recyclerView;
                                // If the row is bound to a PostViewHolder7, the like view is
                                // updated in place and the break skips notifyPostChanged.
                                // Otherwise the row is notified, unless it is the same object in
                                // an adapter that drives a list of its own.
                                if (rv != null && rv.getAdapter() == adapter) {
                                    RecyclerView.ViewHolder holder = adapter.recyclerView.findViewHolderForAdapterPosition(i);
                                    if (holder instanceof PostViewHolder7) {
                                        PostViewHolder7 vh = (PostViewHolder7) holder;
                                        PostActionBinder.updateLikeView(vh.likeIcon, vh.shareCountView, item, false);
                                        break;
                                    }
                                }
                                if (!isSamePost || rv == null) {
                                    adapter.notifyPostChanged(i);
                                }
                                break;
                            }
                        }
                    }
                }
                break;

            // Propagates a comment's like state to every other live list showing it.
            case 23:
                ShequPostPl comment = (ShequPostPl) this.target;
                // Same collection and pruning as for posts, over the comment listener list.
                ArrayList targets2 = new ArrayList();
                ArrayList staleRefs2 = new ArrayList();
                CopyOnWriteArrayList refs2 = PostActionBinder.plLikeListeners;
                synchronized (refs2) {
                    for (Iterator refIt = refs2.iterator(); refIt.hasNext();) {
                        WeakReference<AdapterRef> ref = (WeakReference) refIt.next();
                        AdapterRef strongRef = ref.get();
                        if (strongRef == null) {
                            staleRefs2.add(ref);
                        } else {
                            targets2.add(strongRef);
                        }
                    }
                    if (!staleRefs2.isEmpty()) {
                        PostActionBinder.plLikeListeners.removeAll(staleRefs2);
                    }
                }
                Iterator targetsIt2 = targets2.iterator();
                while (targetsIt2.hasNext()) {
                    AdapterRef ref = (AdapterRef) targetsIt2.next();
                    CommentListAdapter adapter = ref.adapter;
                    adapter.getClass();
                    if (comment != null && comment.getId() != null && adapter.comments != null) {
                        for (int i = 0; i < adapter.comments.size(); i++) {
                            ShequPostPl item = (ShequPostPl) adapter.comments.get(i);
                            if (item.getId() != null && item.getId().equals(comment.getId())) {
                                boolean isSameComment = item == comment;
                                // Unlike posts, the same instance gets no refresh at all; only
                                // other copies are updated and have their row notified.
                                if (!isSameComment) {
                                    item.setIspraise(comment.getIspraise());
                                    item.setLike(comment.getLike());
                                    adapter.notifyCommentChanged(i);
                                }
                                break;
                            }
                        }
                    }
                }
                break;

            // Runs the wrapped task with a raised thread priority.
            case 16:
                try {
                    // -8 is THREAD_PRIORITY_URGENT_DISPLAY. If setting it fails the task still
                    // runs, and the priority stays raised on this thread afterwards.
                    android.os.Process.setThreadPriority(-8);
                } catch (Throwable th2) {}
                ((Runnable) this.target).run();
                break;

            case 20:
                SearchPanel cacheCleaner = (SearchPanel) this.target;
                // Scrolls to the last item. With no adapter, or with zero items (lastPos -1),
                // nothing moves; types 20 and 21 behave the same way.
                if (((RecyclerView) cacheCleaner.recyclerView).getAdapter() != null) {
                    int itemCount = ((RecyclerView) cacheCleaner.recyclerView).getAdapter().getItemCount();
                    int lastPos = itemCount - 1;
                    if (lastPos >= 0) {
                        ((RecyclerView) cacheCleaner.recyclerView).scrollToPosition(lastPos);
                    }
                }
                break;

            case 21:
                SearchPanel searchPanel = (SearchPanel) this.target;
                if (((RecyclerView) searchPanel.recyclerView).getAdapter() != null) {
                    int itemCount2 = ((RecyclerView) searchPanel.recyclerView).getAdapter().getItemCount();
                    int lastPos2 = itemCount2 - 1;
                    if (lastPos2 >= 0) {
                        ((RecyclerView) searchPanel.recyclerView).scrollToPosition(lastPos2);
                    }
                }
                break;

            case 7:
                WatermarkEditActivity watermarkActivity = (WatermarkEditActivity) this.target;
                // The image is fitted to the view before the watermark settings are applied.
                watermarkActivity.fitImageToView();
                watermarkActivity.applyWatermarkSettings();
                break;
        }
    }

}
