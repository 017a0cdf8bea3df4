/*
 * Runs one of many small jobs for the toolbox screens, chosen by an integer id, either on a worker
 * thread or on the main thread. Worker jobs decode images, read video metadata, compress or mute
 * videos through FFmpeg, and write images to shared storage. They then post a result-applying
 * task, often a new ToolboxTask with another id, to the main thread, and that task updates the
 * host's fields and views. The caller must pair each id with the target and payload types its
 * branch casts to, or the cast throws. Any throwable from a branch leaves run() unchanged and
 * unwrapped.
 */
package com.galderix.kit.ui.toolbox;

import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.SpannableStringBuilder;
import android.text.TextWatcher;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import app.adapter.MultiTypeAdapter;
import batch.CompressSaveTask;
import androidx.core.content.ContextCompat;
import errors.ErrorIndexTask;
import holders.ListenerHolder;
import androidx.core.view.ViewCompat;
import common.CardDialog;
import app.tasks.CallbackTask;
import tasks.UiTask;

import com.arthenica.ffmpegkit.FFmpegKit;
import com.arthenica.ffmpegkit.FFmpegSession;
import com.arthenica.ffmpegkit.SessionState;
import com.galderix.kit.App;
import com.galderix.kit.bean.Image;
import com.galderix.kit.utils.LivePhotoUtils;
import com.galderix.kit.utils.ResultCallback2;
import com.galderix.kit.utils.CommentDetailSheet;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.widget.ZoomableImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

/**
 * One Runnable type serves both halves of most jobs: a worker branch builds its result and posts
 * another instance whose id names the main-thread branch that consumes it, such as 19 to 20, 24 to
 * 22, 26 to 27, 0 to 1 and 9 to 10.
 */
public final class ToolboxTask implements Runnable {

   /**
    * Selects the branch in run(); any id without its own case falls to the default branch, which
    * treats target as a ResultCallback2.
    */
   public final int taskId;
   /**
    * The screen, dialog or activity the job reads from and writes to; each branch casts it to the
    * one type that branch expects.
    */
   public final Object target;
   /**
    * Job input or result, typed per id. The main-thread branches for ids 1, 10, 11, 17, 20 and 22
    * check it for null and show a toast for a failed job.
    */
   public final Object payload;


   /**
    * Only stores the three values; no work happens until run() is called on whatever thread the
    * task was posted to.
    */
   public ToolboxTask(Object target, Object payload, int taskId) {
      this.taskId = taskId;
      this.target = target;
      this.payload = payload;
   }

   /**
    * Worker half of id 19: reads one video's size, name, duration, dimensions and first frame into
    * a CompressImageInfo, then posts id 20 with that item, or with null when the video could not
    * be read.
    */
   private final void probeVideo() {
      Uri uri = (Uri) this.payload;
      ConvertDialog host = (ConvertDialog) this.target;
      MediaMetadataRetriever retriever = new MediaMetadataRetriever();
      CompressImageInfo item;
      try {
         // A source the retriever cannot open throws here, which skips everything below and ends
         // in the outer catch with a null item.
         retriever.setDataSource(host.getContext(), uri);
         item = new CompressImageInfo();
         item.status = 0;
         item.selected = true;
         item.path = uri.toString();
         // Fallback name in case the provider gives none; with a clock value ending in ...1234567
         // the modulo keeps 34567, giving video_34567.mp4.
         item.name = "video_" + System.currentTimeMillis() % 100000L + ".mp4";
         try {
            // Best effort only: any Exception from the query or cursor is swallowed here, so the
            // item keeps the fallback name and an unset size while metadata reading still goes on.
            Cursor cursor = host.getContext().getContentResolver().query(uri, new String[]{"_display_name", "_size"}, null, null, null);
            if (cursor != null) {
               try {
                  if (cursor.moveToFirst()) {
                     int nameIndex = cursor.getColumnIndex("_display_name");
                     int sizeIndex = cursor.getColumnIndex("_size");
                     if (nameIndex >= 0 && !cursor.isNull(nameIndex)) {
                        item.name = cursor.getString(nameIndex);
                     }
                     if (sizeIndex >= 0 && !cursor.isNull(sizeIndex)) {
                        item.size = cursor.getLong(sizeIndex);
                     }
                  }
               } catch (Throwable e) {
                  // Closes the cursor before rethrowing and attaches any close failure as
                  // suppressed, the same result try-with-resources would give.
                  try {
                     cursor.close();
                  } catch (Throwable closeError) {
                     e.addSuppressed(closeError);
                  }
                  throw e;
               }
               cursor.close();
            }
         } catch (Exception ignored) {
         }
         String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
         String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
         String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
         // A missing key yields 0, but a value that is not a plain number throws
         // NumberFormatException, which the outer catch turns into a null item.
         item.duration = duration != null ? Long.parseLong(duration) : 0L;
         item.width = width != null ? Integer.parseInt(width) : 0;
         item.height = height != null ? Integer.parseInt(height) : 0;
         try {
            // Frame at time 0 µs; a failure leaves thumbnail null so the placeholder step below
            // fills it.
            item.thumbnail = retriever.getFrameAtTime(0L);
         } catch (Exception ignored) {
         }
      } catch (Throwable e) {
         // Any failure while building drops the whole item; the main-thread branch for id 20 then
         // shows the unreadable-video toast.
         item = null;
      }
      if (item != null && item.thumbnail == null) {
         // placeholder thumbnail when no frame could be extracted
         try {
            // A 16×16 RGB_565 placeholder so the list row has a bitmap; if even this allocation
            // fails the thumbnail stays null.
            item.thumbnail = Bitmap.createBitmap(16, 16, Bitmap.Config.RGB_565);
         } catch (Throwable ignored) {
         }
      }
      try {
         // Released on both the success and failure paths, before the result leaves this thread.
         retriever.release();
      } catch (Exception ignored) {
      }
      // Hands the item, possibly null, to the main thread as id 20.
      ConvertDialog.runOnMain(new ToolboxTask(host, item, 20));
   }

   /**
    * Worker half of id 21: walks host.items in order, re-encoding each video into a cache file
    * with the preset's height and bitrate, posting a UiTask before each item and a CallbackTask
    * after it, and an ActionRunnable with code 12 once the loop ends.
    */
   private final void compressVideos() {
      ConvertDialog host = (ConvertDialog) this.target;
      CompressPreset preset = (CompressPreset) this.payload;
      // host.cancelled is rechecked before each item. Clearing it stops after the current item, not
      // during it.
      for (int i = 0; i < host.items.size() && host.cancelled; i++) {
         CompressImageInfo item = (CompressImageInfo) host.items.get(i);
         // Items whose status is 2 are passed over entirely, with no UI post of either kind for
         // them.
         if (item.status != 2) {
            ConvertDialog.runOnMain(new UiTask(host, item, i, 12));
            long outputSize = 0L;
            File output = null;
            File tempFile = null;
            String error;
            try {
               // Index plus current milliseconds keeps names apart across items and runs, e.g.
               // vcompress_3_<millis>.mp4 for the fourth item.
               tempFile = new File(host.getContext().getCacheDir(), "vcompress_" + i + "_" + System.currentTimeMillis() + ".mp4");
               if (tempFile.exists()) {
                  tempFile.delete();
               }
               // Blocks this worker thread until the compression call returns; the result is
               // judged only by what is then in tempFile.
               host.compressVideo(Uri.parse(item.path), preset.height, preset.bitrate, tempFile);
               // A missing or zero-length file is turned into an exception so it takes the same
               // error path as a thrown failure.
               if (!tempFile.exists() || tempFile.length() <= 0L) {
                  throw new Exception("输出为空");
               }
               error = null;
               output = tempFile;
            } catch (Throwable e) {
               // Falls back to the exception's simple class name when it has no message, e.g. a
               // bare NullPointerException reports NullPointerException.
               error = e.getMessage() == null ? e.getClass().getSimpleName() : e.getMessage();
               // A partial output is deleted so the cache does not keep a broken file for a failed
               // item.
               if (tempFile != null && tempFile.exists()) {
                  try {
                     tempFile.delete();
                  } catch (Exception ignored) {
                  }
               } else {
                  output = null;
               }
            }
            // output is only non-null after the success path, so a failed item reports size 0.
            if (output != null) {
               outputSize = output.length();
            }
            // One CallbackTask per processed item, carrying either the output file and its size or
            // a null file and the error text, plus the item's index.
            ConvertDialog.runOnMain(new CallbackTask(host, output, outputSize, item, error, i, 2));
         }
      }
      // Posted once the loop ends, whether every item was visited or the loop condition stopped it
      // early.
      ConvertDialog.runOnMain(new ActionRunnable(host, 12));
   }

   /**
    * Main-thread half of id 22, receiving the ImageItem built by readVideoInfo or null when that
    * failed.
    */
   private final void addVideoItem() {
      ExportedVideosDialog host = (ExportedVideosDialog) this.target;
      // The loading dialog is dismissed first, for the success, duplicate and failure cases alike.
      CardDialog.dismissLoading();
      ImageItem item = (ImageItem) this.payload;
      if (item != null) {
         ArrayList items = host.items;
         // An item with the same uri as one already listed is dropped silently: no list change, no
         // toast, no progress update.
         for (ImageItem existing : (ArrayList<ImageItem>) items) {
            if (existing.uri != null && existing.uri.equals(item.uri)) {
               return;
            }
         }
         items.add(item);
         // The item is always appended, so only the last position is announced to the adapter.
         host.adapter.notifyItemInserted(items.size() - 1);
         View emptyView = host.emptyView;
         if (emptyView != null) {
            // After the add the list is never empty here, so this hides the empty view.
            emptyView.setVisibility(!items.isEmpty() ? View.GONE : View.VISIBLE);
         }
         host.updateProgress();
         return;
      }
      // Reached only for a null payload, i.e. readVideoInfo could not read the video.
      Toast.makeText(host.getContext(), "无法读取视频信息", Toast.LENGTH_SHORT).show();
   }

   /**
    * Worker half of id 23: for each item not marked 2 in its orientation field, copies the source
    * to a temp file, runs FFmpeg to drop the audio stream, waits for the session, then posts
    * either an AudioTaskRunner with the output or an ErrorIndexTask with the message. The loop
    * ends early when host.loading is false at the start of an item.
    */
   private final void muteVideos() {
      ExportedVideosDialog host = (ExportedVideosDialog) this.target;
      Context context = (Context) this.payload;
      for (int i = 0; i < host.items.size() && host.loading; i++) {
         ImageItem item = host.items.get(i);
         if (item.orientation != 2) {
            // The row is marked as in progress before the slow copy and FFmpeg run start.
            ExportedVideosDialog.runOnMainThread(new UiTask(host, item, i, 13));
            // Holders let the catch block reach the output file created part way through the try
            // block.
            AtomicReference<File> outputRef = new AtomicReference<>();
            AtomicReference<String> errorRef = new AtomicReference<>();
            File input = null;
            try {
               // FFmpeg is given a plain file path; this temp copy is deleted in the finally block
               // on every path.
               input = ExportedVideosDialog.copyToTempFile(context, Uri.parse(item.uri));
               // Keeps the extension chosen in readVideoInfo, so the stream copy writes the same
               // container type as the source.
               File output = new File(context.getCacheDir(), "vmute_" + i + "_" + System.currentTimeMillis() + "." + item.extension);
               if (output.exists()) {
                  output.delete();
               }
               outputRef.set(output);
               // paths are single-quoted for the FFmpeg command parser
               String inputPath = input.getAbsolutePath();
               String outputPath = output.getAbsolutePath();
               // -y lets FFmpeg overwrite the output, -c copy copies the streams without
               // re-encoding and -an leaves out audio.
               String command = new StringBuilder().append("-y -i ")
                     .append(inputPath == null ? "''" : "'" + inputPath.replace("'", "'\\''") + "'")
                     .append(" -c copy -an ")
                     .append(outputPath == null ? "''" : "'" + outputPath.replace("'", "'\\''") + "'")
                     .toString();
               // dateModified holds the duration in milliseconds set by readVideoInfo; times 1000
               // gives microseconds, e.g. 12,500 ms becomes 12,500,000 µs for the progress
               // callback.
               long durationUs = 1000L * item.dateModified;
               // One-element arrays and a lock object give the callbacks and this thread shared
               // state they can change.
               int[] lastProgress = {0};
               Object lock = new Object();
               FFmpegSession[] sessions = {null};
               // Returns at once; this thread then waits below for the session that the callback
               // built with the same array and lock places in slot 0.
               FFmpegKit.executeAsync(command, new SessionWaitCallback(sessions, lock, 1), null,
                     new ProgressCallback(host, durationUs, lastProgress, item, i, 1));
               // Waits in 500 ms slices and rechecks slot 0 each time, so a notify that comes
               // before the wait starts only delays this loop by at most one slice.
               synchronized (lock) {
                  while (sessions[0] == null) {
                     try {
                        lock.wait(500L);
                     } catch (InterruptedException e) {
                        // An interrupt clears the slot and leaves the loop, so the null check
                        // below throws and the item is reported as failed.
                        sessions[0] = null;
                        break;
                     }
                  }
               }
               FFmpegSession session = sessions[0];
               if (session == null) {
                  throw new Exception("FFmpeg 执行被中断");
               }
               SessionState state = session.getState();
               int returnCode;
               // A session without a return code counts as -1, which the success test below
               // rejects.
               if (session.getReturnCode() == null) {
                  returnCode = -1;
               } else {
                  returnCode = session.getReturnCode().getValue();
               }
               // Success needs all four: state COMPLETED, return code 0, and an output file that
               // exists and is non-empty.
               if (state != SessionState.COMPLETED || returnCode != 0 || !output.exists() || output.length() <= 0L) {
                  String log = session.getOutput();
                  // Keeps only the last 200 characters of the log, e.g. a 1,000-character log is
                  // cut to its characters 800 to 999.
                  if (log != null && log.length() > 200) {
                     log = log.substring(log.length() - 200);
                  }
                  throw new Exception("FFmpeg rc=" + returnCode + " state=" + state + (log != null ? "\n" + log : ""));
               }
               long length = output.length();
               // The output file and its byte length go to the main thread together with the item
               // and its index.
               ExportedVideosDialog.runOnMainThread(new AudioTaskRunner(host, item, output, length, i, 1));
            } catch (Throwable e) {
               // The message may be null; any partial output is deleted before the error task is
               // posted with the item's index.
               errorRef.set(e.getMessage());
               File output = outputRef.get();
               if (output != null) {
                  try {
                     output.delete();
                  } catch (Exception ignored) {
                  }
               }
               String error = errorRef.get();
               ExportedVideosDialog.runOnMainThread(new ErrorIndexTask(host, item, error, i, 4));
            } finally {
               // The temp input copy is removed whether the run succeeded or failed.
               if (input != null) {
                  try {
                     input.delete();
                  } catch (Exception ignored) {
                  }
               }
            }
         }
      }
      // Posted once after the loop, whether it finished or was stopped by host.loading.
      ExportedVideosDialog.runOnMainThread(new ActionRunnable(host, 13));
   }

   /**
    * Worker half of id 24: builds an ImageItem for one video in the same way as probeVideo, adds
    * the output extension, and posts id 22 with it or with null.
    */
   private final void readVideoInfo() {
      Uri uri = (Uri) this.payload;
      ExportedVideosDialog host = (ExportedVideosDialog) this.target;
      MediaMetadataRetriever retriever = new MediaMetadataRetriever();
      ImageItem item;
      try {
         retriever.setDataSource(host.getContext(), uri);
         item = new ImageItem();
         // orientation 0 means muteVideos will process this item, since it only skips items marked
         // 2.
         item.orientation = 0;
         item.selected = true;
         item.uri = uri.toString();
         item.displayName = "video_" + System.currentTimeMillis() % 100000L + ".mp4";
         // Unlike probeVideo, a failing query here is not swallowed, so it discards the whole
         // item.
         Cursor cursor = host.getContext().getContentResolver().query(uri, new String[]{"_display_name", "_size"}, null, null, null);
         if (cursor != null) {
            try {
               if (cursor.moveToFirst()) {
                  int nameIndex = cursor.getColumnIndex("_display_name");
                  int sizeIndex = cursor.getColumnIndex("_size");
                  if (nameIndex >= 0 && !cursor.isNull(nameIndex)) {
                     item.displayName = cursor.getString(nameIndex);
                  }
                  if (sizeIndex >= 0 && !cursor.isNull(sizeIndex)) {
                     item.size = cursor.getLong(sizeIndex);
                  }
               }
            } catch (Throwable e) {
               try {
                  cursor.close();
               } catch (Throwable closeError) {
                  e.addSuppressed(closeError);
               }
               throw e;
            }
            cursor.close();
         }
         String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
         String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
         String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
         // dateModified holds the duration in milliseconds; muteVideos reads it back to scale
         // progress.
         item.dateModified = duration != null ? Long.parseLong(duration) : 0L;
         item.width = width != null ? Integer.parseInt(width) : 0;
         item.height = height != null ? Integer.parseInt(height) : 0;
         try {
            item.thumbnail = retriever.getFrameAtTime(0L);
         } catch (Exception ignored) {
         }
         if (item.thumbnail == null) {
            try {
               item.thumbnail = Bitmap.createBitmap(16, 16, Bitmap.Config.RGB_565);
            } catch (Throwable ignored) {
            }
         }
         // keep the source container when it is a known video format, otherwise fall back to mp4
         String name = item.displayName;
         // Examples: clip.MOV gives mov, notes.txt falls back to mp4, and clip. with nothing after
         // the dot also gives mp4.
         int dot = name.lastIndexOf('.');
         String extension = "mp4";
         if (dot >= 0 && dot < name.length() - 1) {
            String suffix = name.substring(dot + 1).toLowerCase();
            switch (suffix) {
               case "mp4", "mov", "m4v", "mkv", "webm", "avi", "3gp", "ts", "flv" -> extension = suffix;
               default -> {
               }
            }
         }
         item.extension = extension;
      } catch (Throwable e) {
         // Any failure yields a null item, which the main-thread branch for id 22 turns into a
         // toast.
         item = null;
      }
      try {
         retriever.release();
      } catch (Exception ignored) {
      }
      ExportedVideosDialog.runOnMainThread(new ToolboxTask(host, item, 22));
   }

   /**
    * Worker half of id 26: stores the video's duration, dimensions, byte size and first sync frame
    * on the host, builds a one-line summary, and posts id 27 with that text.
    */
   private final void loadVideoDetails() {
      Uri uri = (Uri) this.payload;
      ToolboxScreenJ host = (ToolboxScreenJ) this.target;
      MediaMetadataRetriever retriever = new MediaMetadataRetriever();
      try {
         retriever.setDataSource(host.getContext(), uri);
         String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
         String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
         String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
         host.durationMs = duration != null ? Long.parseLong(duration) : 0L;
         host.videoWidth = width != null ? Integer.parseInt(width) : 0;
         host.videoHeight = height != null ? Integer.parseInt(height) : 0;
         host.originalSize = host.getUriSize(uri);
         // OPTION_CLOSEST_SYNC takes the sync frame nearest to time 0 rather than decoding an
         // exact frame.
         host.previewBitmap = retriever.getFrameAtTime(0L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
      } catch (Exception e) {
         // Fields assigned before the failure keep their new values and the rest keep whatever
         // they held; only the preview is cleared.
         host.previewBitmap = null;
      } finally {
         try {
            retriever.release();
         } catch (Exception ignored) {
         }
      }
      // Width decides between summary and failure text. For 1920×1080 and 12,345 ms the duration
      // reads 12.3s; Locale.US keeps the decimal point regardless of device locale.
      String info = host.videoWidth > 0
            ? "视频 " + host.videoWidth + "×" + host.videoHeight + " / 时长 "
            + String.format(Locale.US, "%.1f", host.durationMs / 1000.0) + "s / 约 " + ToolboxScreenJ.formatSize(host.originalSize)
            : "无法读取视频信息";
      (new Handler(Looper.getMainLooper())).post(new ToolboxTask(host, info, 27));
   }

   /**
    * Main-thread half of id 27; the payload is the summary or failure text built by
    * loadVideoDetails.
    */
   private final void refreshInfoText() {
      ToolboxScreenJ host = (ToolboxScreenJ) this.target;
      CardDialog.dismissLoading();
      // The toast is extra; the label below still receives the failure text.
      if (host.videoWidth <= 0) {
         Toast.makeText(host.getContext(), "无法读取视频信息", Toast.LENGTH_SHORT).show();
      }
      // Preview is refreshed before the label and progress, using the bitmap and sizes stored by
      // the worker.
      host.updatePreview();
      host.sizeLabel.setText((String) this.payload);
      host.updateProgress();
   }

   /**
    * Main-thread job for id 28: lets the sheet's window draw edge to edge, clears system-window
    * fitting and padding on the views it finds, expands the sheet and sets system bar styling.
    */
   private final void setupImmersiveWindow() {
      CommentDetailSheet host = (CommentDetailSheet) this.target;
      Window window = (Window) this.payload;
      // The decor no longer fits system windows, so the content may extend under the status and
      // navigation bars.
      androidx.core.view.WindowCompat.setDecorFitsSystemWindows(window, false);
      // Each id lookup is optional; a view that is not in this window is simply skipped.
      View view = window.findViewById(2131362251);
      if (view != null) {
         view.setFitsSystemWindows(false);
         view.setPadding(0, 0, 0, 0);
      }
      View view1 = window.findViewById(2131362265);
      if (view1 != null) {
         view1.setFitsSystemWindows(false);
         view1.setPadding(0, 0, 0, 0);
      }
      View view2 = window.findViewById(2131362315);
      if (view2 != null) {
         // The third view is made to fill its parent in both directions, but only when it already
         // has layout params.
         ViewGroup.LayoutParams layoutParams = view2.getLayoutParams();
         if (layoutParams != null) {
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            view2.setLayoutParams(layoutParams);
         }
      }
      CommentDetailSheet.dialog.getBehavior().setState(3);
      window.setNavigationBarColor(ContextCompat.getColor(host.context, 2131100468));
      // Light status bar styling is requested when the app is not in dark mode.
      CommentDetailSheet.setLightStatusBar(!AppUtils.isDarkMode(App.instance));
      View decorView = window.getDecorView();
      // Asks for insets to be sent again so views pick up the changed fitting and padding.
      ViewCompat.requestApplyInsets(decorView);
   }

   /**
    * Dispatches on taskId; the thread it runs on is whichever the poster chose, so worker and
    * main-thread ids must be posted to the right place.
    */
   @Override
   public final void run() {
      try {
         // Status text shared by ids 12 and 13: it starts as the cannot-create-directory message,
         // is cleared once an output route is taken, and is replaced for other failures; other
         // branches ignore it.
         String path = "保存失败：无法创建目录";
         switch (this.taskId) {
            case 0 -> {
               // Worker half: decodes the image at 1600 on the longer side, using the limit
               // decodeDownsampled receives, and hands the bitmap or null to id 1 on the host's
               // handler.
               ImageCornerActivity host = (ImageCornerActivity) this.target;
               Bitmap bmp = LivePhotoUtils.decodeDownsampled(1600, (String) this.payload);
               host.mainHandler.post(new ToolboxTask(host, bmp, 1));
            }
            case 1 -> {
               ImageCornerActivity host = (ImageCornerActivity) this.target;
               // Main-thread half of id 0.
               CardDialog.dismissLoading();
               Bitmap b = (Bitmap) this.payload;
               if (b == null) {
                  Toast.makeText(host.getContext(), "图片解码失败", Toast.LENGTH_SHORT).show();
               } else {
                  // The old source is recycled unless it is the same bitmap being installed again,
                  // which would leave the preview showing a recycled bitmap.
                  if (host.sourceBitmap != null && host.sourceBitmap != b && !host.sourceBitmap.isRecycled()) {
                     host.sourceBitmap.recycle();
                  }
                  if (host.resultBitmap != null && !host.resultBitmap.isRecycled()) {
                     host.resultBitmap.recycle();
                  }
                  host.sourceBitmap = b;
                  host.resultBitmap = null;
                  // Reset together with resultBitmap, since both described the previous source.
                  host.lastRadius = -1;
                  host.previewImage.setImageBitmap(b);
                  host.rangeView.setVisibility(View.GONE);
                  host.previewImage.setVisibility(View.VISIBLE);
                  host.hintText.setText("源 " + host.sourceBitmap.getWidth() + "×" + host.sourceBitmap.getHeight() + "，拖动滑块、松手应用模糊");
                  // A measured width of 0 means the card has not been laid out yet, so the work is
                  // posted to run later on the main thread instead of now.
                  if (host.previewCard.getMeasuredWidth() == 0) {
                     host.previewCard.post(new ActionRunnable(host, 1));
                  } else {
                     host.applyBlur(Math.round(host.radiusSlider.getValue()));
                  }
               }
            }
            case 2 -> {
               // Worker job: adds list entries for paths not already shown, then posts
               // CompressSaveTask with code 20 carrying the full requested path set and only the
               // new items.
               ConvertDialog host = (ConvertDialog) this.target;
               ArrayList<String> paths = (ArrayList<String>) this.payload;
               HashSet<String> pathSet = new HashSet(paths);
               HashMap<String, CachedImage> existingByPath = new HashMap();

               // Existing entries are keyed by their name field, which holds the full path as set
               // below.
               for (CachedImage item : (ArrayList<CachedImage>) host.items) {
                  existingByPath.put(item.name, item);
               }

               ArrayList<CachedImage> newItems = new ArrayList();

               for (String str : paths) {
                  if (!existingByPath.containsKey(str)) {
                     CachedImage item = new CachedImage();
                     item.sortOrder = 0;
                     item.selected = true;
                     item.name = str;
                     File file = new File(str);
                     item.path = file.getName();
                     // timestamp receives the file length in bytes, or 0 when the file does not
                     // exist.
                     item.timestamp = file.exists() ? file.length() : 0L;
                     BitmapFactory.Options opts = new BitmapFactory.Options();
                     opts.inJustDecodeBounds = true;
                     BitmapFactory.decodeFile(str, opts);
                     // Thumbnail decoded at 256 on the longer side; it may be null when the file
                     // cannot be decoded.
                     item.thumbnail = LivePhotoUtils.decodeDownsampled(256, str);
                     newItems.add(item);
                  }
               }

               (new Handler(Looper.getMainLooper())).post(new CompressSaveTask(host, pathSet, newItems, 20));
            }
            case 3 -> {
               // Returns the crop path to the caller in the crop_path extra; -1 is
               // Activity.RESULT_OK.
               ImageCropActivity host = (ImageCropActivity) this.target;
               Intent result = new Intent();
               result.putExtra("crop_path", (String) this.payload);
               host.setResult(-1, result);
               host.finish();
            }
            case 4 -> {
               // Main-thread error report; the payload must be an IOException or the cast throws.
               ExifEditDialog host = (ExifEditDialog) this.target;
               CardDialog.dismissLoading();
               Toast.makeText(host.getContext(), "保存失败：" + ((IOException) this.payload).getMessage(), Toast.LENGTH_SHORT).show();
            }
            case 5 -> {
               // Same flow as id 2 with MediaItem entries and a format label, posting
               // CompressSaveTask with code 23.
               ConvertDialog host = (ConvertDialog) this.target;
               ArrayList<String> paths = (ArrayList<String>) this.payload;
               HashSet<String> pathSet = new HashSet(paths);
               HashMap<String, MediaItem> existingByPath = new HashMap();

               for (MediaItem item : (ArrayList<MediaItem>) host.items) {
                  existingByPath.put(item.label, item);
               }

               ArrayList<MediaItem> newItems = new ArrayList();

               for (String filePath : paths) {
                  if (!existingByPath.containsKey(filePath)) {
                     MediaItem item = new MediaItem();
                     item.frameCount = 0;
                     item.selected = true;
                     item.label = filePath;
                     File file = new File(filePath);
                     item.filePath = file.getName();
                     // durationMs receives the file length in bytes, or 0 when the file does not
                     // exist.
                     item.durationMs = file.exists() ? file.length() : 0L;
                     String format = "";
                     // Extension is upper-cased and normalized, e.g. photo.jpeg gives JPG,
                     // scan.tif gives TIFF and img.heif gives HEIC.
                     int dot = item.filePath.lastIndexOf('.');
                     if (dot >= 0 && dot < item.filePath.length() - 1) {
                        format = item.filePath.substring(dot + 1).toUpperCase();
                        if (format.equals("JPEG")) {
                           format = "JPG";
                        }

                        if (format.equals("TIF")) {
                           format = "TIFF";
                        }

                        if (format.equals("HEIF")) {
                           format = "HEIC";
                        }
                     }

                     // A name with no usable extension, such as README or file., gets the label ?.
                     if (format.isEmpty()) {
                        format = "?";
                     }

                     item.url = format;
                     BitmapFactory.Options opts = new BitmapFactory.Options();
                     opts.inJustDecodeBounds = true;
                     BitmapFactory.decodeFile(filePath, opts);
                     item.thumbnail = LivePhotoUtils.decodeDownsampled(256, filePath);
                     newItems.add(item);
                  }
               }

               (new Handler(Looper.getMainLooper())).post(new CompressSaveTask(host, pathSet, newItems, 23));
            }
            case 6 -> {
               // Main-thread half of id 8: installs the decoded image into the grid overlay with
               // the host's orientation value as grid count.
               StitchActivity host = (StitchActivity) this.target;
               CardDialog.dismissLoading();
               if (host.bitmap != null && !host.bitmap.isRecycled()) {
                  host.bitmap.recycle();
               }

               host.bitmap = (Bitmap) this.payload;
               ((GridOverlayView) host.content).setImageBitmap(host.bitmap);
               ((GridOverlayView) host.content).setGridCount(host.orientation);
               host.actionLayout.setVisibility(View.GONE);
               host.tipText.setText("裁剪完成  " + host.bitmap.getWidth() + "×" + host.bitmap.getHeight() + "，点击保存即可切割");
            }
            case 7 -> {
               // Main-thread job: starts one asynchronous save per piece and returns without
               // waiting for them.
               StitchActivity host = (StitchActivity) this.target;
               ArrayList<Bitmap> pieces = (ArrayList<Bitmap>) this.payload;
               int total = pieces.size();
               // Single-element arrays shared by every SaveCallback, so each save can count
               // finished and successful pieces across all of them; totalCount gives the target
               // count.
               final int[] successCount = new int[]{0};
               final int[] doneCount = new int[]{0};
               Toast.makeText(host.getContext(), "开始保存 " + total + " 张图片", Toast.LENGTH_SHORT).show();

               for (int i = 0; i < total; ++i) {
                  Bitmap piece = pieces.get(i);
                  SaveCallback callback = new SaveCallback();
                  callback.payload = host;
                  callback.savedCounter = doneCount;
                  callback.successCounter = successCount;
                  callback.totalCount = total;
                  // Pieces are saved as PNG named grid_1 through grid_n, numbered from 1 in list
                  // order.
                  LivePhotoUtils.saveBitmapToFileAsync(host.getContext(), piece, "grid_" + (i + 1), Bitmap.CompressFormat.PNG, 100, callback);
               }
            }
            case 8 -> {
               // Worker job: decodes at 2048 on the longer side, then posts an ImageSliceTask for
               // a failed decode or id 6 with the bitmap.
               StitchActivity host = (StitchActivity) this.target;
               Bitmap bitmap = LivePhotoUtils.decodeDownsampled(2048, (String) this.payload);
               if (bitmap == null) {
                  (new Handler(Looper.getMainLooper())).post(new ImageSliceTask(host, 1));
               } else {
                  (new Handler(Looper.getMainLooper())).post(new ToolboxTask(host, bitmap, 6));
               }
            }
            case 9 -> {
               // Same decode as id 0, handing off to id 10 instead.
               ImageCornerActivity host = (ImageCornerActivity) this.target;
               Bitmap bmp = LivePhotoUtils.decodeDownsampled(1600, (String) this.payload);
               host.mainHandler.post(new ToolboxTask(host, bmp, 10));
            }
            case 10 -> {
               // Same bitmap replacement as id 1, but with a different hint and follow-up:
               // refreshRadiusRange instead of a blur.
               ImageCornerActivity host = (ImageCornerActivity) this.target;
               CardDialog.dismissLoading();
               Bitmap b = (Bitmap) this.payload;
               if (b == null) {
                  Toast.makeText(host.getContext(), "图片解码失败", Toast.LENGTH_SHORT).show();
               } else {
                  if (host.sourceBitmap != null && host.sourceBitmap != b && !host.sourceBitmap.isRecycled()) {
                     host.sourceBitmap.recycle();
                  }
                  if (host.resultBitmap != null && !host.resultBitmap.isRecycled()) {
                     host.resultBitmap.recycle();
                  }
                  host.sourceBitmap = b;
                  host.resultBitmap = null;
                  host.lastRadius = -1;
                  host.previewImage.setImageBitmap(b);
                  host.rangeView.setVisibility(View.GONE);
                  host.previewImage.setVisibility(View.VISIBLE);
                  host.hintText.setText("源 " + host.sourceBitmap.getWidth() + "×" + host.sourceBitmap.getHeight() + "，拖动滑块调整圆角");
                  if (host.previewCard.getMeasuredWidth() == 0) {
                     host.previewCard.post(new ActionRunnable(host, 5));
                  } else {
                     host.refreshRadiusRange();
                  }
               }
            }
            case 11 -> {
               // Main-thread job: shows the stitched image in the zoomable preview and hides the
               // crop card.
               StitchActivity host = (StitchActivity) this.target;
               CardDialog.dismissLoading();
               Bitmap mosaic = (Bitmap) this.payload;
               if (mosaic == null) {
                  Toast.makeText(host.getContext(), "拼接失败", Toast.LENGTH_SHORT).show();
               } else {
                  // The old bitmap is kept when it is the same object as the new one, so the
                  // preview never gets a recycled bitmap.
                  if (host.bitmap != null && !host.bitmap.isRecycled() && host.bitmap != mosaic) {
                     host.bitmap.recycle();
                  }

                  host.bitmap = mosaic;
                  ((ZoomableImageView) host.previewImage).setImageBitmap(host.bitmap);
                  ((ZoomableImageView) host.previewImage).setVisibility(View.VISIBLE);
                  host.cropCard.setVisibility(View.GONE);
                  host.selectHintText.setText("尺寸：" + host.bitmap.getWidth() + " × " + host.bitmap.getHeight() + "   （双指缩放 / 单指拖动查看）");
               }
            }
            case 12 -> {
               // Worker job: writes host.bitmap as JPEG at quality 95 to a fixed file name in a
               // Pictures subfolder, then posts a ResultRunnable of kind 0 with the status text
               // and success flag.
               Context context = (Context) this.payload;
               StitchActivity host = (StitchActivity) this.target;
               boolean success = false;
               OutputStream fos = null;

               try {
                  // API 29 and up go through MediaStore instead of opening a file path directly.
                  if (Build.VERSION.SDK_INT >= 29) {
                     String fileName = "stitch_result.jpg";
                     String relativePath = "Pictures/YehangOS";
                     Uri existingUri = null;
                     String[] projection = new String[]{"_id"};
                     String selection = "_display_name = ? AND (relative_path = ? OR relative_path = ?)";
                     // relative_path is matched with and without a trailing slash, so either
                     // stored form finds the earlier file.
                     String[] selectionArgs = new String[]{fileName, relativePath + "/", relativePath};
                     Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);

                     // overwrite an earlier result with the same name instead of creating a duplicate
                     if (cursor != null) {
                        try {
                           if (cursor.moveToFirst()) {
                              long id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
                              existingUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                           }
                        } catch (Throwable e) {
                           try {
                              cursor.close();
                           } catch (Throwable closeError) {
                              e.addSuppressed(closeError);
                           }

                           throw e;
                        }

                        cursor.close();
                     }

                     if (existingUri != null) {
                        // Mode wt opens for writing and truncates, so nothing from a longer
                        // earlier image remains after the new data.
                        fos = context.getContentResolver().openOutputStream(existingUri, "wt");
                     } else {
                        ContentValues values = new ContentValues();
                        values.put("_display_name", fileName);
                        values.put("mime_type", "image/jpeg");
                        values.put("relative_path", relativePath);
                        // No earlier file: a new entry is inserted on the primary external volume;
                        // a null uri leaves fos null.
                        Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.getContentUri("external_primary"), values);
                        fos = uri != null ? context.getContentResolver().openOutputStream(uri) : null;
                     }
                     // Cleared once a route was taken; if no stream was obtained, the check below
                     // sets the cannot-write message.
                     path = null;
                  } else {
                     File dir = new File(Environment.getExternalStoragePublicDirectory("Pictures"), "YehangOS");
                     // When the folder neither exists nor can be created, fos stays null and path
                     // keeps its initial message.
                     if (dir.exists() || dir.mkdirs()) {
                        File file = new File(dir, "stitch_result.jpg");
                        fos = new FileOutputStream(file);
                        path = null;
                     }
                  }

                  // success is set only after the compress and flush returned without throwing.
                  if (fos != null) {
                     host.bitmap.compress(Bitmap.CompressFormat.JPEG, 95, fos);
                     fos.flush();
                     success = true;
                  } else if (path == null) {
                     path = "保存失败：无法写入";
                  }
               } catch (Exception e) {
                  // Any exception, including one from the query or stream, replaces the status
                  // with its message.
                  path = "保存失败：" + e.getMessage();
                  success = false;
               } finally {
                  if (fos != null) {
                     try {
                        fos.close();
                     } catch (Exception ignored) {
                     }
                  }
               }

               (new Handler(Looper.getMainLooper())).post(new ResultRunnable(context, path, 0, success));
            }
            case 13 -> {
               Context context = (Context) this.payload;
               // Worker job like id 12 but rendering the board to a bitmap and writing it as PNG;
               // posts a ResultRunnable of kind 1.
               BeadPatternActivity host = (BeadPatternActivity) this.target;
               boolean success = false;
               Bitmap bmp = null;
               OutputStream fos = null;

               try {
                  // A null render writes nothing and reports the render-empty message.
                  bmp = host.boardView.renderBitmap();
                  if (bmp == null) {
                     path = "保存失败：渲染为空";
                  } else {
                     if (Build.VERSION.SDK_INT >= 29) {
                        String fileName = "perler_result.png";
                        String relativePath = "Pictures/YehangOS";
                        Uri existingUri = null;
                        String[] projection = new String[]{"_id"};
                        String selection = "_display_name = ? AND (relative_path = ? OR relative_path = ?)";
                        String[] selectionArgs = new String[]{fileName, relativePath + "/", relativePath};
                        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);

                        if (cursor != null) {
                           try {
                              if (cursor.moveToFirst()) {
                                 long id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
                                 existingUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                              }
                           } catch (Throwable e) {
                              try {
                                 cursor.close();
                              } catch (Throwable closeError) {
                                 e.addSuppressed(closeError);
                              }

                              throw e;
                           }

                           cursor.close();
                        }

                        if (existingUri != null) {
                           fos = context.getContentResolver().openOutputStream(existingUri, "wt");
                        } else {
                           ContentValues values = new ContentValues();
                           values.put("_display_name", fileName);
                           values.put("mime_type", "image/png");
                           values.put("relative_path", relativePath);
                           Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.getContentUri("external_primary"), values);
                           fos = uri != null ? context.getContentResolver().openOutputStream(uri) : null;
                        }
                        path = null;
                     } else {
                        File dir = new File(Environment.getExternalStoragePublicDirectory("Pictures"), "YehangOS");
                        if (dir.exists() || dir.mkdirs()) {
                           File file = new File(dir, "perler_result.png");
                           fos = new FileOutputStream(file);
                           path = null;
                        }
                     }

                     if (fos != null) {
                        bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
                        fos.flush();
                        success = true;
                     } else if (path == null) {
                        path = "保存失败：无法写入";
                     }
                  }
               } catch (Exception e) {
                  path = "保存失败：" + e.getMessage();
                  success = false;
               } finally {
                  if (fos != null) {
                     try {
                        fos.close();
                     } catch (Exception ignored) {
                     }
                  }

                  // The rendered bitmap belongs to this job, so it is recycled after writing on
                  // every path.
                  if (bmp != null && !bmp.isRecycled()) {
                     bmp.recycle();
                  }
               }

               (new Handler(Looper.getMainLooper())).post(new ResultRunnable(context, path, 1, success));
            }
            case 14 -> {
               // Stores the payload text under key text when prefs exist; apply writes it
               // asynchronously.
               JsonEditorDialog host = (JsonEditorDialog) this.target;
               if (host.prefs != null) {
                  host.prefs.edit().putString("text", (String) this.payload).apply();
               }
            }
            case 15 -> {
               // Worker job: decodes at 200 on the longer side and posts the bitmap, possibly
               // null, to BitmapResultRunnable2.
               QrCodeActivity host = (QrCodeActivity) this.target;
               Bitmap bmp = LivePhotoUtils.decodeDownsampled(200, (String) this.payload);
               (new Handler(Looper.getMainLooper())).post(new BitmapResultRunnable2(host, bmp, 1));
            }
            case 16 -> {
               // Target is a holder whose owner is the activity; the watcher to remove sits in
               // slot 0 of the payload array.
               QrCodeActivity host = (QrCodeActivity) ((ListenerHolder) this.target).owner;
               host.inputEdit.removeTextChangedListener(((TextWatcher[]) this.payload)[0]);
            }
            case 17 -> {
               // Main-thread job: keeps the generated bitmap as the new preview, then saves it as
               // PNG under the name solid.
               CanvasSizeActivity host = (CanvasSizeActivity) this.target;
               CardDialog.dismissLoading();
               Bitmap bmp = (Bitmap) this.payload;
               if (bmp == null) {
                  Toast.makeText(host.getContext(), "生成失败", Toast.LENGTH_SHORT).show();
               } else {
                  if (host.previewBitmap != null && !host.previewBitmap.isRecycled()) {
                     host.previewBitmap.recycle();
                  }

                  host.previewBitmap = bmp;
                  // The same bitmap stays in previewBitmap while the save runs; RequestCallback
                  // with code 12 receives the outcome.
                  LivePhotoUtils.saveBitmap(host.getContext(), bmp, "solid", Bitmap.CompressFormat.PNG, new RequestCallback(host, 12));
               }
            }
            case 18 -> {
               // Main-thread job: draws a character diff into the left and right inputs from the
               // segments computed elsewhere.
               ToolDialogB host = (ToolDialogB) this.target;
               ArrayList<int[]> segs = (ArrayList<int[]>) this.payload;
               // computing and the button are reset even when the dialog is no longer showing; only the
               // text update is skipped.
               host.computing = false;
               host.divider.setEnabled(true);
               if (host.isShowing()) {
                  SpannableStringBuilder leftBuilder = new SpannableStringBuilder();
                  SpannableStringBuilder rightBuilder = new SpannableStringBuilder();

                  // Each segment is four ints: left op, right op, left char code, right char code.
                  for (int[] seg : segs) {
                     int opS = seg[0];
                     int opD = seg[1];
                     char cS = (char) seg[2];
                     char cD = (char) seg[3];
                     int start;
                     // Op 3 appends the other side's character colored with 0, a fully transparent
                     // ARGB value, so both columns grow by one char. E.g. a char present only on
                     // the right still takes its place on the left.
                     if (opS == 3) {
                        start = leftBuilder.length();
                        leftBuilder.append(cD);
                        leftBuilder.setSpan(new ForegroundColorSpan(0), start, leftBuilder.length(), 33);
                     } else {
                        start = leftBuilder.length();
                        leftBuilder.append(cS);
                        // On the left, op 0 gets one text color and op 1 gets a color, background
                        // and strikethrough; any other op value appends the char without a span.
                        if (opS == 0) {
                           leftBuilder.setSpan(new ForegroundColorSpan(-14735049), start, leftBuilder.length(), 33);
                        } else if (opS == 1) {
                           leftBuilder.setSpan(new ForegroundColorSpan(-2349530), start, leftBuilder.length(), 33);
                           leftBuilder.setSpan(new BackgroundColorSpan(-10538), start, leftBuilder.length(), 33);
                           leftBuilder.setSpan(new StrikethroughSpan(), start, leftBuilder.length(), 33);
                        }
                     }

                     if (opD == 3) {
                        start = rightBuilder.length();
                        rightBuilder.append(cS);
                        rightBuilder.setSpan(new ForegroundColorSpan(0), start, rightBuilder.length(), 33);
                     } else {
                        start = rightBuilder.length();
                        rightBuilder.append(cD);
                        // On the right, op 0 gets the plain color and op 2 gets a color and
                        // background; other values append without a span.
                        if (opD == 0) {
                           rightBuilder.setSpan(new ForegroundColorSpan(-14735049), start, rightBuilder.length(), 33);
                        } else if (opD == 2) {
                           rightBuilder.setSpan(new ForegroundColorSpan(-15293622), start, rightBuilder.length(), 33);
                           rightBuilder.setSpan(new BackgroundColorSpan(-3737899), start, rightBuilder.length(), 33);
                        }
                     }
                  }

                  // Texts are replaced whole, then each scroll view runs its ScrollRunnable after
                  // the new text is queued.
                  host.leftInput.setText(leftBuilder);
                  host.rightInput.setText(rightBuilder);
                  host.leftScroll.post(new ScrollRunnable(host, 3));
                  host.rightScroll.post(new ScrollRunnable(host, 1));
               }
            }
            case 19 -> this.probeVideo();
            case 20 -> {
               // Main-thread half of id 19, receiving probeVideo's item or null.
               ConvertDialog host = (ConvertDialog) this.target;
               CardDialog.dismissLoading();
               CompressImageInfo item = (CompressImageInfo) this.payload;
               if (item != null) {
                  // A video whose uri string is already listed is dropped; return leaves run()
                  // without touching the list or progress.
                  for (CompressImageInfo existing : (ArrayList<CompressImageInfo>) host.items) {
                     if (existing.path != null && existing.path.equals(item.path)) {
                        return;
                     }
                  }

                  host.items.add(item);
                  // Refreshes the whole list, unlike id 22 which announces only the inserted row.
                  host.listAdapter.notifyDataSetChanged();
                  if (host.emptyView != null) {
                     host.emptyView.setVisibility(host.items.isEmpty() ? View.VISIBLE : View.GONE);
                  }

                  host.refreshPresetProgress();
               } else {
                  Toast.makeText(host.getContext(), "无法读取视频信息", Toast.LENGTH_SHORT).show();
               }
            }
            case 21 -> this.compressVideos();
            case 22 -> this.addVideoItem();
            case 23 -> this.muteVideos();
            case 24 -> this.readVideoInfo();
            case 25 -> {
               // Main-thread error report; payload must be an Exception.
               ToolboxScreenJ host = (ToolboxScreenJ) this.target;
               CardDialog.dismissLoading();
               Toast.makeText(host.getContext(), "保存失败: " + ((Exception) this.payload).getMessage(), Toast.LENGTH_SHORT).show();
            }
            case 26 -> this.loadVideoDetails();
            case 27 -> this.refreshInfoText();
            case 28 -> this.setupImmersiveWindow();
            // Every id not listed above, including negatives, delivers an Image to a
            // ResultCallback2 target.
            default -> ((ResultCallback2) this.target).onImageSelected((Image) this.payload);
         }
      } catch (Throwable e) {
         // Checked exceptions leave run() unwrapped, even though Runnable.run declares none.
         throw rethrowUnchecked(e);
      }
   }

   /**
    * T is inferred as RuntimeException at the call site and erased at runtime, so the cast is
    * unchecked and the original throwable is thrown unchanged; the RuntimeException return type
    * only lets callers write throw, since the method never returns.
    */
   private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
      throw (T) thrown;
   }

}
