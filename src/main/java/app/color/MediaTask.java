/*
 * Carries one deferred job as a Runnable. The int kind picks a branch in run, and that branch
 * casts owner and payload to the types it expects, so a task built with mismatched objects fails
 * with a ClassCastException. Most branches do one small UI step, such as a toast, a text update, a
 * view animation or starting an activity. A few branches form two-step chains: one branch does the
 * slow reading and then queues a new MediaTask with the next kind. Kind 21 probes an audio Uri and
 * hands an AudioItem to 22, 25 decodes a picture and posts the bitmap to 24 on the main looper,
 * and 27 checks a GIF and hands a GifItem or null to 28. Any kind without its own case, such as 0,
 * runs the default branch, which converts the dialog's GIF items one by one and reports each
 * result through further posted tasks.
 */
package app.color;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;

import okhttp3.Request;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.adapter.MultiTypeAdapter;
import app.convert.ConvertParams;
import app.dispatch.DispatchRunnable;
import app.holder.ViewHolder;
import app.screens.SettingActivityBinding;
import app.tasks.CallbackTask;
import app.input.EditTextView;

import tasks.UiTask;

import cn.fly.verify.FlyVerify;
import cn.fly.verify.common.exception.VerifyException;
import cn.fly.verify.datatype.VerifyResult;

import com.galderix.kit.adapter.OnPositionSelectedListener;
import com.galderix.kit.adapter.PostListAdapter;
import com.galderix.kit.adapter.PostViewHolder4;
import com.galderix.kit.adapter.TopicCommentAdapter;
import com.galderix.kit.base.BaseActivity;
import com.galderix.kit.bean.Result;
import com.galderix.kit.bean.TopicCommentItem;
import com.galderix.kit.bean.User;
import com.galderix.kit.ui.AvatarSaveCallback;
import com.galderix.kit.ui.IssuePostActivity;
import com.galderix.kit.ui.LoginCallback;
import com.galderix.kit.ui.MainActivity;
import com.galderix.kit.ui.MainActivityCallback;
import com.galderix.kit.ui.MultiResponseCallback;
import com.galderix.kit.ui.ResponseHandler;
import com.galderix.kit.ui.TopicActivity;
import com.galderix.kit.ui.TopicResponseHandler;
import com.galderix.kit.ui.WebViewActivity;
import com.galderix.kit.ui.helpfeedback.FeedbackSearchActivity;
import com.galderix.kit.ui.helpfeedback.SearchTextWatcher;
import com.galderix.kit.ui.login.LoginActivity;
import com.galderix.kit.ui.login.VerifyCodeActivity;
import com.galderix.kit.ui.message.ChatRecordLoadTask;
import com.galderix.kit.ui.message.ChatSettingActivity;
import com.galderix.kit.ui.setting.PrivacySettingActivity;
import com.galderix.kit.ui.setting.PrivacySettingCallback;
import com.galderix.kit.ui.setting.SettingActivity;
import com.galderix.kit.ui.smalltools.WeatherActivity;
import com.galderix.kit.ui.toolbox.ActionRunnable;
import com.galderix.kit.ui.toolbox.AudioAdapter;
import com.galderix.kit.ui.toolbox.AudioItem;
import com.galderix.kit.ui.toolbox.CardScanActivity;
import com.galderix.kit.ui.toolbox.ColorPickerActivity2;
import com.galderix.kit.ui.toolbox.ConvertDialog;
import com.galderix.kit.ui.toolbox.ExpressQueryHelper;
import com.galderix.kit.ui.toolbox.GifItem;
import com.galderix.kit.utils.ApiCallback;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.LivePhotoUtils;
import com.galderix.kit.widget.AutoPollRecyclerView;
import com.galderix.kit.widget.AvatarStackView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Random;

/**
 * All three fields are final, so a task is fixed once built and may be posted to a handler or a
 * view and run later without its inputs changing.
 */
public final class MediaTask implements Runnable {
    /**
     * Selects the branch in run; any value without its own case label falls through to the default
     * conversion branch.
     */
    public final int kind;
    /**
     * The object the branch acts on, for example a dialog, an activity, a view or a callback
     * wrapper that holds one.
     */
    public final Object owner;
    /**
     * The data for the branch; depending on kind it is a String, a Uri, a bitmap, an item, a
     * result object or null.
     */
    public final Object payload;

    /**
     * The constructor takes owner and payload first and kind last, unlike the order of the fields,
     * so callers must keep that order, as with new MediaTask(dialog, item, 22).
     */
    public MediaTask(Object owner, Object payload, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.payload = payload;
    }

    /**
     * Finishes the GIF chain for kind 28: it adds the GifItem built by kind 27 to the dialog list
     * unless an entry with the same path is already there, and shows a toast when kind 27 produced
     * null.
     */
    private final void addGifEntry() {
        ConvertDialog dialog = (ConvertDialog) owner;
        // getClass here only dereferences owner, so a null owner fails at once with a
        // NullPointerException before the loading dialog is touched.
        dialog.getClass();
        // The loading dialog is dismissed before the null check, so it closes whether the GIF was
        // accepted, was a duplicate or failed.
        common.CardDialog.dismissLoading();
        int visible = 0;
        GifItem item = (GifItem) payload;
        // Kind 27 passes null when the stream could not be opened, did not start with the GIF
        // header, or could not be decoded, so null goes straight to the toast below.
        if (item != null) {
            ArrayList items = dialog.items;
            Iterator iterator = items.iterator();
            String existingUri;
            // The loop looks for a duplicate; an existing entry whose path is null never matches,
            // and a match ends the method without adding or refreshing anything.
            do {
                if (!iterator.hasNext()) {
                    // Reached only after every existing entry was checked, so the new item is
                    // appended once at the end of the list.
                    items.add(item);
                    ((MultiTypeAdapter) dialog.listAdapter).notifyDataSetChanged();
                    View view = dialog.emptyView;
                    if (view != null) {
                        // Right after an add the list is never empty, so this always hides the
                        // empty view (8 is View.GONE); the visible value 0 is used only for an
                        // empty list.
                        view.setVisibility(!items.isEmpty() ? 8 : visible);
                    }
                    // Called after the list changes so the dialog can update its progress display
                    // for the new count.
                    dialog.refreshVideoProgress();
                    return;
                }
                existingUri = ((GifItem) iterator.next()).path;
            } while (existingUri == null || !existingUri.equals(item.path));
            return;
        }
        // Shown only when the payload is null; the length value 0 is Toast.LENGTH_SHORT.
        Toast.makeText(dialog.getContext(), "无法读取GIF，或不是GIF文件", 0).show();
    }

    @Override
    public final void run() {
        // Each case ends in return, so only one branch runs per task and no case falls into the
        // next.
        switch (this.kind) {
            case 1: {
                int defaultMode = WeatherActivity.DEFAULT_MODE;
                WeatherActivity activity = (WeatherActivity) this.owner;
                activity.getClass();
                // The payload must be the message String for this toast.
                Toast.makeText(activity, (String) this.payload, 0).show();
                return;
            }
            case 2: {
                EditTextView editText = (EditTextView) this.owner;
                editText.getClass();
                String text = (String) this.payload;
                // The text is applied only when its length equals the parent's codeLength; with a
                // codeLength of 6, "123456" is set and "12345" is ignored.
                if (text.length() == editText.parent.codeLength) {
                    editText.setText(text);
                    return;
                }
                return;
            }
            case 3: {
                AvatarStackView stack = (AvatarStackView) this.owner;
                stack.getClass();
                View view = (ImageView) this.payload;
                // The view may have been removed from the stack before this task runs, so the
                // animation plays only while the stack is still its parent.
                if (view.getParent() == stack) {
                    // Brings the view to full scale and full opacity over 260 ms, slowing toward
                    // the end; the view must already have been shrunk or faded for this to show
                    // any motion.
                    view.animate().scaleX(1.0f).scaleY(1.0f).alpha(1.0f).setDuration(260L).setInterpolator(new DecelerateInterpolator(1.2f)).start();
                    return;
                }
                return;
            }
            case 4: {
                ViewHolder holder = (ViewHolder) this.owner;
                // A holder with no tip view has nothing to remove, so the branch ends.
                View tip = holder.tipView;
                if (tip != null) {
                    ViewParent parent = tip.getParent();
                    ViewGroup container = (ViewGroup) this.payload;
                    // The removal happens only if the tip is still a child of the given container,
                    // so running this task a second time, or after the tip was moved, does
                    // nothing.
                    if (parent == container) {
                        container.removeView(holder.tipView);
                        return;
                    }
                    return;
                }
                return;
            }
            case 7: {
                // The adapter's reply callback may be unset, and then the selection is dropped.
                OnPositionSelectedListener listener = ((PostListAdapter) this.owner).replyCallback;
                if (listener != null) {
                    // The position is read when the task runs, not when it was posted, so it
                    // reflects the holder's current binding.
                    listener.onItemSelected(((PostViewHolder4) this.payload).getPosition());
                    return;
                }
                return;
            }
            case 8: {
                MultiResponseCallback callback = (MultiResponseCallback) this.owner;
                callback.getClass();
                // The loading dialog closes before the message, so the user sees the toast without
                // the spinner behind it.
                common.CardDialog.dismissLoading();
                Result result = (Result) this.payload;
                // The payload is used only for its message; a null Result or a null message both
                // fall back to the fixed upload-failure text.
                String message = result != null && result.getMsg() != null ? result.getMsg() : "上传失败";
                AppUtils.showToast((IssuePostActivity) callback.owner, message);
                return;
            }
            case 9: {
                MainActivityCallback callback = (MainActivityCallback) this.owner;
                callback.getClass();
                // The one-tap login page is closed first, then the token, opToken and operator are
                // taken from the result for the server call.
                FlyVerify.finishOAuthPage();
                VerifyResult result = (VerifyResult) this.payload;
                String token = result.getToken();
                String opToken = result.getOpToken();
                String operator = result.getOperator();
                int initialState = MainActivity.INITIAL_STATE;
                MainActivity activity = callback.activity;
                activity.getClass();
                // A loading dialog is shown before the request is queued; nothing in this branch
                // closes it, so the LoginCallback given below is the place that handles the reply.
                common.CardDialog.showLoadingDialog(activity);
                // The map holds the three values from the verify result plus a timestamp from
                // AppUtils.
                HashMap map = new HashMap<>();
                map.put("token", token);
                map.put("opToken", opToken);
                map.put("operator", operator);
                map.put("timestamp", AppUtils.getTimestamp());
                // The signature covers the map as it is at this point, so a field put into the map
                // after this line is not covered by it. The same map goes into the body, and the
                // signature is also sent as a header.
                String sign = AppUtils.createSign(map);
                // postJson wraps a request body built from the signature and the map; its target
                // is the OkHttp Request.Builder that still needs a URL and headers before the call
                // is queued.
                ApiCallback apiCallback = ApiCallback.postJson(AppUtils.buildRequestBody(sign, map));
                Request.Builder builder = (Request.Builder) apiCallback.target;
                builder.url("https://api.app.example/user/seclink_login");
                builder.header("sign", sign);
                // The reply goes to a LoginCallback for this activity with mode 4.
                apiCallback.enqueue(new LoginCallback(activity, 4));
                return;
            }
            case 10: {
                MainActivity activity = ((MainActivityCallback) this.owner).activity;
                // The activity's finished flag is cleared before the fallback to the regular login
                // screen.
                activity.finished = false;
                VerifyException exception = (VerifyException) this.payload;
                // The toast shows the exception code in brackets, followed by its message.
                AppUtils.showToast(activity, "一键登录失败[" + exception.getCode() + "]:" + exception.getMessage());
                activity.goToLogin();
                return;
            }
            case 11: {
                TopicActivity activity = (TopicActivity) ((ResponseHandler) this.owner).context;
                // The branch does nothing for an activity that is destroyed, finishing or has no
                // binding, since the view lookups below would fail or be wasted.
                if (!activity.isDestroyed() && !activity.isFinishing() && activity.binding != null) {
                    AppUtils.showToast(activity, "评论成功");
                    RecyclerView.Adapter adapter = ((AutoPollRecyclerView) activity.binding.recyclerView).getAdapter();
                    // Only a TopicCommentAdapter is updated; any other adapter keeps the success
                    // toast and nothing else.
                    if (adapter instanceof TopicCommentAdapter) {
                        TopicCommentAdapter topicAdapter = (TopicCommentAdapter) adapter;
                        TopicCommentItem item = (TopicCommentItem) this.payload;
                        ArrayList items = topicAdapter.items;
                        int size = items.size();
                        int position;
                        // nextInt(size + 1) gives a value from 0 to size inclusive, so the new
                        // comment can land anywhere, including at the end; with 4 comments it goes
                        // at index 0 to 4, and an empty list always uses 0.
                        if (size > 0) {
                            position = new Random().nextInt(size + 1);
                        } else {
                            position = 0;
                        }
                        items.add(position, item);
                        // The whole list is redrawn instead of one insertion, because the insert
                        // position is random and every later row shifts.
                        topicAdapter.notifyDataSetChanged();
                        if (topicAdapter.recyclerView != null) {
                            // Both sizes are read from the same list after the insert, so size1
                            // and size2 are equal.
                            int size1 = items.size();
                            if (size1 != 0) {
                                int size2 = topicAdapter.items.size();
                                int offset;
                                if (size2 == 0) {
                                    offset = 0;
                                } else {
                                    // With equal sizes the offset is a whole multiple of size1: 5
                                    // items give an offset of 50, 50 % 5 is 0, and the target is
                                    // 50 plus the insert position, for example 52 for position 2.
                                    offset = size2 * 10;
                                }
                                int targetPosition = offset - offset % size1 + position;
                                try {
                                    RecyclerView.LayoutManager layoutManager = topicAdapter.recyclerView.getLayoutManager();
                                    // Linear and staggered layout managers scroll the target to
                                    // the top edge with a zero offset; any other manager falls
                                    // back to plain scrollToPosition.
                                    if (layoutManager instanceof LinearLayoutManager) {
                                        ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(targetPosition, 0);
                                    } else if (layoutManager instanceof StaggeredGridLayoutManager) {
                                        ((StaggeredGridLayoutManager) layoutManager).scrollToPositionWithOffset(targetPosition, 0);
                                    } else {
                                        topicAdapter.recyclerView.scrollToPosition(targetPosition);
                                    }
                                } catch (Exception e) {
                                    // If the layout-manager call throws, one plain scroll is
                                    // tried, and a failure there is ignored, so a scrolling error
                                    // never escapes the task.
                                    try {
                                        topicAdapter.recyclerView.scrollToPosition(targetPosition);
                                    } catch (Exception ignored) {
                                    }
                                }
                            }
                        }
                    }
                }
                return;
            }
            case 12: {
                // The owner is a ResponseHandler whose context must be a TopicActivity, and the
                // payload is the message text.
                AppUtils.showToast((TopicActivity) ((ResponseHandler) this.owner).context, (String) this.payload);
                return;
            }
            case 13: {
                // Same toast as kind 12, but the activity is taken from a TopicResponseHandler
                // field.
                AppUtils.showToast((TopicActivity) ((TopicResponseHandler) this.owner).activity, (String) this.payload);
                return;
            }
            case 14: {
                ((TextView) ((WebViewActivity) ((AvatarSaveCallback) this.owner).context).binding.titleView).setText((String) this.payload);
                return;
            }
            case 15: {
                SearchTextWatcher watcher = (SearchTextWatcher) this.owner;
                watcher.getClass();
                int defaultValue = FeedbackSearchActivity.DEFAULT_VALUE;
                // The payload is the current search text, handed unchanged to the feedback search.
                watcher.activity.search((String) this.payload);
                return;
            }
            case 16: {
                int defaultFlag = LoginActivity.DEFAULT_FLAG;
                BaseActivity activity = (LoginActivity) this.owner;
                activity.getClass();
                // Opens the code-entry screen and passes the phone number under the extra key
                // "phone"; the payload must be that number as a String.
                Intent intent = new Intent(activity, VerifyCodeActivity.class);
                intent.putExtra("phone", (String) this.payload);
                activity.startActivity(intent);
                return;
            }
            case 17: {
                com.galderix.kit.ui.message.SearchTextWatcher watcher = (com.galderix.kit.ui.message.SearchTextWatcher) this.owner;
                watcher.getClass();
                String text = (String) this.payload;
                ChatSettingActivity activity = watcher.activity;
                User user = activity.currentUser;
                // Records are loaded only when the user and their id and the peer id are known
                // (ChatSettingActivity names, p8tools). Otherwise the search text is ignored.
                if (user != null && user.getId() != null && activity.targetId != 0) {
                    // Loads matching chat records for the search text on a new task; each call
                    // starts its own task, and any earlier one keeps running.
                    new ChatRecordLoadTask(activity, text).execute(new Void[0]);
                    return;
                }
                return;
            }
            case 18: {
                PrivacySettingCallback callback = (PrivacySettingCallback) this.owner;
                callback.getClass();
                // The payload must be a JSON reply with a "data" object, which is applied to the
                // privacy screen.
                JsonObject data = ((JsonObject) this.payload).getAsJsonObject("data");
                PrivacySettingActivity.applyPrivacySettings(callback.activity, data);
                return;
            }
            case 19: {
                PrivacySettingCallback callback = (PrivacySettingCallback) this.owner;
                callback.getClass();
                // Kind 19 handles its reply the same way as kind 18 and applies the "data" object
                // to the same activity.
                JsonObject data = ((JsonObject) this.payload).getAsJsonObject("data");
                PrivacySettingActivity.applyPrivacySettings(callback.activity, data);
                return;
            }
            case 20: {
                SettingActivity activity = (SettingActivity) this.owner;
                SettingActivityBinding binding = activity.binding;
                // The cache size text is shown only while the binding exists; it is made visible
                // here (0 is View.VISIBLE) after the text is set.
                if (binding != null) {
                    binding.cacheText.setText((String) this.payload);
                    activity.binding.cacheText.setVisibility(0);
                    return;
                }
                return;
            }
            case 21: {
                Dialog dialog = (ConvertDialog) this.owner;
                dialog.getClass();
                // The item starts checked and with a placeholder name made from the last five
                // digits of the clock in milliseconds, kept if the provider gives no display name.
                AudioItem item = new AudioItem();
                item.bitrate = 0;
                item.checked = true;
                Uri uri = (Uri) this.payload;
                item.uri = uri;
                item.name = "audio_" + (System.currentTimeMillis() % 100000) + ".bin";
                try {
                    // The query asks only for display name and size; a null cursor or any
                    // exception leaves the placeholder name and the default size.
                    Cursor cursor = dialog.getContext().getContentResolver().query(uri, new String[]{"_display_name", "_size"}, null, null, null);
                    if (cursor != null) {
                        try {
                            if (cursor.moveToFirst()) {
                                int columnIndex = cursor.getColumnIndex("_display_name");
                                int sizeIndex = cursor.getColumnIndex("_size");
                                // A column index of -1 means the provider lacks that column, and a
                                // null value is skipped, so partial results keep whatever the item
                                // already holds.
                                if (columnIndex >= 0 && !cursor.isNull(columnIndex)) {
                                    item.name = cursor.getString(columnIndex);
                                }
                                if (sizeIndex >= 0 && !cursor.isNull(sizeIndex)) {
                                    item.size = cursor.getLong(sizeIndex);
                                }
                            }
                        } catch (Throwable error) {
                            // On a failure the cursor is closed, with any close error attached as
                            // suppressed, and the original error is rethrown to the outer catch,
                            // which ignores it.
                            try {
                                cursor.close();
                            } catch (Throwable closeError) {
                                error.addSuppressed(closeError);
                            }
                            throw error;
                        }
                    }
                    if (cursor != null) {
                        cursor.close();
                    }
                } catch (Exception ignored) {
                }
                // The extractor scans tracks in order and uses only the first one whose MIME type
                // starts with "audio/"; a file with no audio track leaves mimeType null.
                MediaExtractor extractor = new MediaExtractor();
                try {
                    extractor.setDataSource(dialog.getContext(), uri, null);
                    int trackIndex = 0;
                    while (true) {
                        if (trackIndex >= extractor.getTrackCount()) {
                            break;
                        }
                        MediaFormat trackFormat = extractor.getTrackFormat(trackIndex);
                        String mime = trackFormat.getString("mime");
                        if (mime == null || !mime.startsWith("audio/")) {
                            trackIndex++;
                        } else {
                            item.mimeType = mime;
                            if (trackFormat.containsKey("sample-rate")) {
                                item.sampleRate = trackFormat.getInteger("sample-rate");
                            }
                            if (trackFormat.containsKey("channel-count")) {
                                item.channels = trackFormat.getInteger("channel-count");
                            }
                            if (trackFormat.containsKey("durationUs")) {
                                // The track reports microseconds, so dividing by 1000 gives
                                // milliseconds: 3,500,000 becomes 3500.
                                item.durationMs = trackFormat.getLong("durationUs") / 1000;
                            }
                            break;
                        }
                    }
                } catch (Exception ignored) {
                } finally {
                    // The extractor is released in finally, so it is freed whether the scan
                    // succeeded, broke early or threw.
                    try {
                        extractor.release();
                    } catch (Exception ignored) {
                    }
                }
                // The retriever is a second source: its values can replace or fill in what the
                // extractor found.
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    retriever.setDataSource(dialog.getContext(), uri);
                    try {
                        // Metadata key 9 is parsed as a duration in milliseconds and, when it
                        // parses, replaces the duration taken from the audio track.
                        String durationText = retriever.extractMetadata(9);
                        if (durationText != null) {
                            try {
                                item.durationMs = Long.parseLong(durationText);
                            } catch (Exception ignored) {
                            }
                        }
                        // The sample rate from key 38 is read only when the extractor did not
                        // already give a positive value.
                        if (item.sampleRate <= 0) {
                            String sampleRateText = retriever.extractMetadata(38);
                            if (sampleRateText != null) {
                                try {
                                    item.sampleRate = Integer.parseInt(sampleRateText);
                                } catch (Exception ignored) {
                                }
                            }
                        }
                        // A missing channel count defaults to 2 here and again after the retriever
                        // block, so the default holds even if the retriever fails.
                        if (item.channels <= 0) {
                            item.channels = 2;
                        }
                    } catch (Throwable ignored) {
                    }
                } catch (Throwable ignored) {
                }
                // The retriever is released outside its own try blocks, so this runs even after a
                // failed setDataSource.
                try {
                    retriever.release();
                } catch (Exception ignored) {
                }
                // These defaults make sure later code never sees a non-positive rate or channel
                // count: 44100 Hz, 2 channels, and a duration of 0 for anything negative.
                if (item.sampleRate <= 0) {
                    item.sampleRate = 44100;
                }
                if (item.channels <= 0) {
                    item.channels = 2;
                }
                if (item.durationMs <= 0) {
                    item.durationMs = 0;
                }
                String mimeType = item.mimeType;
                // Known MIME types map to short labels, for example "audio/mpeg" to MP3 and both
                // "audio/ogg" and "audio/opus" to OGG; any other type, or a null one, leaves an
                // empty label.
                String format = "";
                if (mimeType != null) {
                    switch (mimeType) {
                        case "audio/ac3":
                            format = "AC3";
                            break;
                        case "audio/flac":
                            format = "FLAC";
                            break;
                        case "audio/ogg":
                        case "audio/opus":
                            format = "OGG";
                            break;
                        case "audio/wav":
                        case "audio/wave":
                        case "audio/x-wav":
                            format = "WAV";
                            break;
                        case "audio/mpeg":
                            format = "MP3";
                            break;
                        case "audio/mp4":
                        case "audio/m4a":
                        case "audio/mp4a-latm":
                            format = "AAC";
                            break;
                        case "audio/3gpp":
                            format = "AMR";
                            break;
                        case "audio/amr-wb":
                            format = "AMR-WB";
                            break;
                    }
                }
                item.format = format;
                // Without a label the file extension after the last dot is used in upper case:
                // "song.m4b" gives "M4B", while "track" or "track." give "?".
                if (format.isEmpty()) {
                    String name = item.name;
                    int lastIndexOf = name.lastIndexOf(46);
                    if (lastIndexOf < 0 || lastIndexOf >= name.length() - 1) {
                        item.format = "?";
                    } else {
                        item.format = name.substring(lastIndexOf + 1).toUpperCase();
                    }
                }
                // The finished item is handed on as kind 22, which adds it to the dialog's list.
                ConvertDialog.postOnMainLooper(new MediaTask(dialog, item, 22));
                return;
            }
            case 22: {
                ConvertDialog dialog = (ConvertDialog) this.owner;
                dialog.getClass();
                // The loading dialog closes before the duplicate check, so it closes even when the
                // item is dropped.
                common.CardDialog.dismissLoading();
                AudioItem item = (AudioItem) this.payload;
                ArrayList items = dialog.items;
                // An item whose Uri matches an existing entry is dropped without any message;
                // entries with a null Uri never match.
                for (AudioItem existing : (ArrayList<AudioItem>) items) {
                    Uri existingUri = existing.uri;
                    if (existingUri != null && existingUri.equals(item.uri)) {
                        return;
                    }
                }
                // Appending at the end lets the adapter animate just the last position instead of
                // redrawing the list.
                items.add(item);
                ((AudioAdapter) dialog.listAdapter).notifyItemInserted(items.size() - 1);
                View view = dialog.emptyView;
                if (view != null) {
                    // Right after an append the list is never empty, so this always hides the
                    // empty view.
                    view.setVisibility(items.isEmpty() ? 0 : 8);
                }
                // Updates the dialog's audio progress display for the new count.
                dialog.refreshAudioProgress();
                return;
            }
            case 23: {
                int defaultMode = CardScanActivity.DEFAULT_MODE;
                CardScanActivity activity = (CardScanActivity) this.owner;
                // A closing or destroyed activity is left alone, because its views and result no
                // longer matter.
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    activity.progressView.setVisibility(8);
                    String path = (String) this.payload;
                    // A null path means saving failed: the hint text is restored and the user can
                    // adjust the selection and try again.
                    if (path == null) {
                        activity.statusText.setText("拖动四角锚点可调整选区，确认后自动矫正");
                        Toast.makeText(activity, "保存扫描结果失败", 0).show();
                        return;
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("scan_path", path);
                        // Returns the saved path under "scan_path" with result code -1, which is
                        // Activity.RESULT_OK, and closes the screen.
                        activity.setResult(-1, intent);
                        activity.finish();
                        return;
                    }
                }
                return;
            }
            case 24: {
                ColorPickerActivity2 activity = (ColorPickerActivity2) this.owner;
                activity.getClass();
                common.CardDialog.dismissLoading();
                Bitmap bitmap = (Bitmap) this.payload;
                // A null bitmap is what kind 25 posts when decoding fails; the screen then stays
                // as it was, apart from the toast.
                if (bitmap == null) {
                    Toast.makeText(activity.getContext(), "图片解码失败", 0).show();
                    return;
                } else {
                    // The bitmap is kept for later color sampling and shown in the image view.
                    activity.sourceBitmap = bitmap;
                    activity.imageView.setImageBitmap(bitmap);
                    // The view's current image matrix is copied into baseMatrix as the starting
                    // transform.
                    activity.baseMatrix.set(activity.imageView.getImageMatrix());
                    activity.copyButton.setVisibility(8);
                    activity.infoLayout.setVisibility(0);
                    activity.controlsLayout.setVisibility(0);
                    // Posting kind 26 to the image view queues it behind the work already waiting
                    // on the main thread, including the layout for the new bitmap.
                    activity.imageView.post(new DispatchRunnable(activity, 26));
                    return;
                }
            }
            case 25: {
                ColorPickerActivity2 activity = (ColorPickerActivity2) this.owner;
                activity.getClass();
                // Decoding is done here, away from the UI step; the path and the limit 1600 go to
                // decodeDownsampled, and its result, which may be null, is passed on unchecked.
                Bitmap bitmap = LivePhotoUtils.decodeDownsampled(1600, (String) this.payload);
                // The result is posted to the main looper as kind 24, which updates the views.
                new Handler(Looper.getMainLooper()).post(new MediaTask(activity, bitmap, 24));
                return;
            }
            // Shows the payload text through the express query helper.
            case 26: {
                ((ExpressQueryHelper) this.owner).showMessage((String) this.payload);
                return;
            }
            case 27: {
                Uri uri = (Uri) this.payload;
                ConvertDialog dialog = (ConvertDialog) this.owner;
                dialog.getClass();
                GifItem gif = null;
                try {
                    // The Uri is opened twice, once to check the header and once to decode, so a
                    // provider that can be read only once will fail the second open.
                    InputStream stream = dialog.getContext().getContentResolver().openInputStream(uri);
                    boolean isGif = false;
                    if (stream != null) {
                        try {
                            // read may return fewer bytes than asked for, so the loop keeps
                            // filling the 6-byte header at the current offset until it is full or
                            // the stream ends.
                            byte[] header = new byte[6];
                            int offset;
                            int read;
                            for (offset = 0; offset < 6; offset += read) {
                                read = stream.read(header, offset, 6 - offset);
                                if (read < 0) {
                                    break;
                                }
                            }
                            // only a full header starting with "GIF" is accepted
                            if (offset >= 6 && "GIF".equals(new String(header, 0, 3))) {
                                // The header stream is closed either way; a GIF sets isGif so the
                                // file is read again below.
                                stream.close();
                                isGif = true;
                            } else {
                                try {
                                    stream.close();
                                } catch (Exception ignored) {
                                }
                            }
                        } catch (Throwable error) {
                            try {
                                stream.close();
                            } catch (Exception ignored) {
                            }
                            // An error during the check closes the stream and is rethrown to the
                            // outer catch, which turns it into a null result.
                            throw error;
                        }
                    }
                    if (isGif) {
                        GifItem gif2 = new GifItem();
                        gif2.status = 0;
                        gif2.checked = true;
                        gif2.path = uri.toString();
                        // The item starts with status 0, checked, and a placeholder name from the
                        // last five digits of the clock, kept if the provider gives no display
                        // name.
                        gif2.name = "gif_" + (System.currentTimeMillis() % 100000) + ".gif";
                        try {
                            Cursor cursor = dialog.getContext().getContentResolver().query(uri, new String[]{"_display_name", "_size"}, null, null, null);
                            if (cursor != null) {
                                try {
                                    if (cursor.moveToFirst()) {
                                        int columnIndex = cursor.getColumnIndex("_display_name");
                                        int sizeIndex = cursor.getColumnIndex("_size");
                                        if (columnIndex >= 0 && !cursor.isNull(columnIndex)) {
                                            gif2.name = cursor.getString(columnIndex);
                                        }
                                        if (sizeIndex >= 0 && !cursor.isNull(sizeIndex)) {
                                            gif2.sizeBytes = cursor.getLong(sizeIndex);
                                        }
                                    }
                                } catch (Throwable error) {
                                    try {
                                        cursor.close();
                                    } catch (Throwable closeError) {
                                        error.addSuppressed(closeError);
                                    }
                                    throw error;
                                }
                            }
                            if (cursor != null) {
                                cursor.close();
                            }
                        } catch (Exception ignored) {
                        }
                        // A failed second open leaves gifStream null, so movie stays null and the
                        // whole result becomes null.
                        InputStream gifStream = null;
                        try {
                            gifStream = dialog.getContext().getContentResolver().openInputStream(uri);
                        } catch (Exception ignored) {
                        }
                        Movie movie = null;
                        if (gifStream != null) {
                            try {
                                // The whole file is buffered in memory in 8192-byte chunks,
                                // because Movie.decodeByteArray needs the complete byte array; a
                                // read of 0 or less ends the loop.
                                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                                byte[] chunk = new byte[8192];
                                while (true) {
                                    int read = gifStream.read(chunk);
                                    if (read <= 0) {
                                        break;
                                    }
                                    buffer.write(chunk, 0, read);
                                }
                                gifStream.close();
                                byte[] bytes = buffer.toByteArray();
                                movie = Movie.decodeByteArray(bytes, 0, bytes.length);
                                try {
                                    gifStream.close();
                                } catch (Throwable ignored) {
                                }
                            } catch (Throwable error) {
                                try {
                                    gifStream.close();
                                } catch (Exception ignored) {
                                }
                                throw error;
                            }
                        }
                        // A null movie means the bytes did not decode, and gif stays null so kind
                        // 28 shows the failure toast.
                        if (movie != null) {
                            gif2.width = movie.width();
                            gif2.height = movie.height();
                            // The duration has a floor of 100 ms, so a single-frame GIF that
                            // reports 0 is stored as 100.
                            int duration = Math.max(100, movie.duration());
                            gif2.durationMs = duration;
                            // frame count at the selected quality; the result is not kept
                            Math.max(1L, (((long) duration) * ((long) ConvertDialog.VIDEO_QUALITIES[dialog.selectedIndex].frameRate)) / 1000);
                            try {
                                // The first frame is drawn on a white background (-1 is opaque
                                // white) at the GIF's own size, with width and height kept at 1 or
                                // more.
                                Bitmap firstFrame = Bitmap.createBitmap(Math.max(1, gif2.width), Math.max(1, gif2.height), Bitmap.Config.ARGB_8888);
                                Canvas canvas = new Canvas(firstFrame);
                                canvas.drawColor(-1);
                                movie.setTime(0);
                                movie.draw(canvas, 0.0f, 0.0f);
                                // The thumbnail is 240 pixels wide with the height kept in
                                // proportion: a 480 by 320 GIF gives 240 by 160, and the height
                                // never drops below 1.
                                gif2.thumbnail = Bitmap.createScaledBitmap(firstFrame, 240, Math.max(1, (int) ((240.0f / ((float) Math.max(1, gif2.width))) * ((float) gif2.height))), true);
                                firstFrame.recycle();
                            } catch (Throwable error) {
                                gif2.thumbnail = null;
                            }
                            // If drawing or scaling failed, a 16 by 16 bitmap stands in so the
                            // item still has a thumbnail.
                            if (gif2.thumbnail == null) {
                                try {
                                    gif2.thumbnail = Bitmap.createBitmap(16, 16, Bitmap.Config.RGB_565);
                                } catch (Throwable ignored) {
                                }
                            }
                            gif = gif2;
                        }
                    }
                } catch (Throwable error) {
                    // Any error in the whole check, including the rethrown stream errors, yields a
                    // null result.
                    gif = null;
                }
                // Both GIFs and failures go to kind 28, which either adds the item or shows the
                // toast.
                ConvertDialog.postToMainHandler(new MediaTask(dialog, gif, 28));
                return;
            }
            case 28: {
                addGifEntry();
                return;
            }
            default: {
                // The payload must be a ConvertParams carrying the width, height and frame rate
                // used for every item in this run.
                ConvertDialog dialog = (ConvertDialog) this.owner;
                ConvertParams params = (ConvertParams) this.payload;
                // The loop advances only while the index is in range and dialog.cancelled is true,
                // reading the size again on each pass.
                for (int index = 0; index < dialog.items.size() && dialog.cancelled; index++) {
                    GifItem gif = (GifItem) dialog.items.get(index);
                    // Items whose status is 2 are skipped, so running the job again does not
                    // convert them twice.
                    if (gif.status != 2) {
                        // A UiTask of kind 10 is posted for the item before its conversion starts.
                        ConvertDialog.postToMainHandler(new UiTask(dialog, gif, index, 10));
                        File file = null;
                        String errorMessage = null;
                        try {
                            // The output goes to the app cache with the item index and the clock
                            // in the name, so each attempt writes to a fresh file.
                            file = new File(dialog.getContext().getCacheDir(), "gif2video_" + index + "_" + System.currentTimeMillis() + ".mp4");
                            if (file.exists()) {
                                file.delete();
                            }
                            dialog.transcodeGif(Uri.parse(gif.path), params.width, params.height, params.frameRate, file);
                            // A missing or zero-length output counts as a failure even when
                            // transcodeGif returned normally.
                            if (!file.exists() || file.length() <= 0) {
                                throw new Exception("输出为空");
                            }
                        } catch (Throwable error) {
                            if (error.getMessage() == null) {
                                // An error with no message is reported by its simple class name,
                                // so errorMessage is never null once a failure is caught.
                                errorMessage = error.getClass().getSimpleName();
                            } else {
                                errorMessage = error.getMessage();
                            }
                            // A failed attempt deletes any partial file and nulls file, so the
                            // callback below gets a null file with length 0.
                            if (file != null && file.exists()) {
                                try {
                                    file.delete();
                                } catch (Exception ignored) {
                                }
                                file = null;
                            }
                        }
                        long length = file != null ? file.length() : 0L;
                        // Each item reports its own result: the file or null, its length, the
                        // item, the error text or null, and its index.
                        ConvertDialog.postToMainHandler(new CallbackTask(dialog, file, length, gif, errorMessage, index, 1));
                    }
                }
                // After the loop ends, one ActionRunnable of kind 0 is posted, whether it ran to
                // the end of the list or stopped early.
                ConvertDialog.postToMainHandler(new ActionRunnable(dialog, 0));
                return;
            }
        }
    }
}
