/*
 * Runs one of five jobs chosen by kind and hands each result back through callbacks, or through
 * tasks posted to a Handler. The five Object fields carry each job's inputs, and their meaning
 * changes with kind. The typed constructors fix kind 1 (saving converted images) and kind 3
 * (uploading images). The six-argument constructor takes kind explicitly for tracking-response
 * parsing (0), text diffing (2) and splash-ad display (any other value). Every field is final and
 * set only in a constructor. A caller must pass objects of the types the chosen branch casts to,
 * or run throws ClassCastException.
 */
package com.galderix.kit.ui.toolbox;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.galderix.kit.bean.Image;
import com.galderix.kit.ui.LoginCallback;
import com.galderix.kit.ui.MainActivity;
import com.galderix.kit.utils.ApiCallback;
import com.galderix.kit.utils.CallbackTask;
import com.galderix.kit.utils.OssDirectUploader$StsCredential;
import com.galderix.kit.utils.OssUploader;
import com.galderix.kit.utils.PangleAdManager;
import com.galderix.kit.utils.ResponseCallback;
import com.galderix.kit.utils.ResponseHandler;

import com.google.gson.JsonParser;
import common.TargetHolder;
import app.color.ActionRunnable;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BackgroundTask2 implements Runnable {

    /**
     * Selects the branch in run. Only 0, 1, 2 and 3 have their own cases, and every other value
     * takes the splash-ad branch.
     */
    public final int kind;

    /**
     * The slot names fit kind 1 best. Other kinds reuse the slots: for example, kind 3 keeps the
     * image list in owner and the progress callback in list.
     */
    public final Object owner;
    public final Object list;
    public final Object context;
    public final Object text1;
    public final Object text2;

    /**
     * Builds the gallery-save job. list holds the MediaItem entries, text1 the new file extension
     * without a dot, and text2 the MIME type written to MediaStore.
     */
    public BackgroundTask2(ConvertDialog owner, ArrayList list, Context context, String text1, String text2) {
        kind = 1;
        this.owner = owner;
        this.list = list;
        this.context = context;
        this.text1 = text1;
        this.text2 = text2;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                // Kind 0 inputs: text1 is the tracking number, text2 the carrier code, list the
                // raw response JSON, and context a Runnable that runs whenever no usable result
                // comes out.
                final String num = (String) text1;
                final String com = (String) text2;
                final String json = (String) list;
                final Runnable fallback = (Runnable) context;

                // owner must be a TargetHolder whose target is the ExpressQueryHelper that
                // receives the result.
                final ExpressQueryHelper dialog = (ExpressQueryHelper) ((TargetHolder) owner).target;
                try {
                    JSONObject response = new JSONObject(json);
                    // Any status other than the string "200" goes straight to the fallback, and so
                    // does a missing status, because optString then gives "".
                    if (!"200".equals(response.optString("status"))) {
                        fallback.run();
                    } else {
                        JSONArray data = response.optJSONArray("data");
                        // A missing or empty data array also falls back, without building any
                        // trace.
                        if (data != null && data.length() != 0) {
                            JSONArray traces = new JSONArray();
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject entry = data.optJSONObject(i);
                                // Array items that are not objects are skipped, and missing time
                                // or context fields become "".
                                if (entry != null) {
                                    String text = entry.optString("context", "");
                                    // 跳过“查无结果”的记录
                                    if (!text.contains("查无结果")) {
                                        JSONObject trace = new JSONObject();
                                        trace.put("time", entry.optString("time", ""));
                                        trace.put("context", text);
                                        traces.put(trace);
                                    }
                                }
                            }
                            // Falls back when every entry was skipped. For example, two records
                            // that both contain the no-result text leave traces empty.
                            if (traces.length() == 0) {
                                fallback.run();
                            } else {
                                // A carrier code with no entry in COMPANY_NAMES is used as its own
                                // display name.
                                String comName = (String) ExpressQueryHelper.COMPANY_NAMES.getOrDefault(com, com);
                                String state;
                                // State codes "1", "3" and "4" map to fixed labels. Any other or
                                // missing state is derived by toStatus from the first kept trace,
                                // which is the earliest surviving entry in data order.
                                switch (response.optString("state", "")) {
                                    case "1":
                                        state = "已揽收";
                                        break;
                                    case "3":
                                        state = "已签收";
                                        break;
                                    case "4":
                                        state = "退回";
                                        break;
                                    default:
                                        state = ExpressQueryHelper.toStatus(
                                                traces.optJSONObject(0).optString("context", ""));
                                        break;
                                }
                                // Builds the object passed to showResult: the query inputs, the
                                // carrier name, the state label, the filtered traces, and a source
                                // tag naming this parser.
                                JSONObject result = new JSONObject();
                                result.put("success", true);
                                result.put("num", num);
                                result.put("com", com);
                                result.put("com_name", comName);
                                result.put("state", state);
                                result.put("data", traces);
                                result.put("source", "kuaidi100");
                                dialog.showResult(result);
                            }
                        } else {
                            fallback.run();
                        }
                    }
                } catch (JSONException e) {
                    // Malformed JSON, or a JSONException from any put call, ends in the same
                    // fallback as an unusable response.
                    fallback.run();
                }
            }
            break;
            case 1: {
                final Context context = (Context) this.context;
                final java.util.ArrayList<MediaItem> items = (java.util.ArrayList<MediaItem>) this.list;
                final String ext = (String) this.text1;
                final String mimeType = (String) this.text2;

                // One resolver serves every item. saved counts only the items whose bytes were
                // fully written.
                final ContentResolver cr = context.getContentResolver();
                int saved = 0;
                for (MediaItem item : items) {
                    String base = item.filePath;
                    // The last extension is stripped only when the dot is past index 0.
                    // "photo.png" with ext "jpg" becomes "photo_converted.jpg", while ".png" keeps
                    // its whole name as the base.
                    int dot = base.lastIndexOf('.');
                    if (dot > 0) base = base.substring(0, dot);
                    String fileName = base + "_converted." + ext;

                    OutputStream out = null;
                    Uri u = null;
                    try {
                        // From Android Q the image goes into MediaStore under a relative path.
                        // Older versions write a File directly into the public Pictures folder.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
                            // 防冲突：追加序号
                            int idx = 1;
                            // Tries numbered names until one is free: if "photo_converted.jpg" is
                            // taken, it tries "photo_converted_1.jpg", then "_2", and so on.
                            while (ConvertDialog.isPictureNameTaken(context, fileName)) {
                                fileName = base + "_converted_" + idx + "." + ext;
                                idx++;
                            }
                            ContentValues v = new ContentValues();
                            v.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
                            v.put(MediaStore.Images.Media.MIME_TYPE, mimeType);
                            v.put(MediaStore.Images.Media.RELATIVE_PATH,
                                    Environment.DIRECTORY_PICTURES + "/YehangOS");
                            u = cr.insert(
                                    MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY),
                                    v);
                            // A null insert skips this item. The finally block still runs, and
                            // saved is not incremented.
                            if (u == null) continue;
                            out = cr.openOutputStream(u);
                        } else {
                            File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "YehangOS");
                            // If the folder neither exists nor can be created, the item is
                            // skipped.
                            if (!dir.exists() && !dir.mkdirs()) continue;
                            File out2 = new File(dir, fileName);
                            int idx = 1;
                            // Same numbering as the MediaStore branch, but checked against
                            // existing files in the folder.
                            while (out2.exists()) {
                                out2 = new File(dir, base + "_converted_" + idx + "." + ext);
                                idx++;
                            }
                            out = new FileOutputStream(out2);
                        }
                        // openOutputStream can return null, and the item is then skipped. On Q and
                        // later, that leaves the inserted row in place.
                        if (out == null) continue;
                        out.write(item.data);
                        out.flush();
                        saved++;
                    } catch (Exception e) {
                        // A failed write leaves no empty or partial entry in the gallery.
                        if (u != null) cr.delete(u, null, null);
                    } finally {
                        // Close errors are swallowed so that one item cannot stop the loop, and
                        // saved has already counted the flushed write.
                        try { if (out != null) out.close(); } catch (Exception ignored) {}
                    }
                }

                final int finalSaved = saved;
                final int totalSelected = items.size();
                // The summary is posted to the main looper with the saved and selected counts. For
                // example, 4 of 5 images written posts (4, 5) with kind 3.
                android.os.Handler h = new android.os.Handler(android.os.Looper.getMainLooper());
                h.post(new ConvertProgressTask(finalSaved, totalSelected, 3, context));
            }
            break;
            case 2: {
                ToolDialogB dialog = (ToolDialogB) owner;
                // text1 and text2 are read only for their lengths, which size the segment list to
                // len(text2) + len(text1) + 1.
                int length = ((String) text1).length();
                ArrayList segments = new ArrayList<>(((String) text2).length() + length + 1);
                String left = (String) list;
                String right = (String) context;
                // The strings compared are list (left) and context (right), each over its full
                // range. The segments are then handed to the dialog's handler as a kind-18
                // ToolboxTask.
                ToolDialogB.computeDiff(left, 0, left.length(), right, 0, right.length(), segments);
                dialog.handler.post(new ToolboxTask(dialog, segments, 18));
            }
            break;
            case 3: {
                // Kind 3 inputs: text1 holds the upload parameters JSON, text2 the token, context
                // the final callback, owner the Image list, and list an optional progress
                // callback.
                final String paramsJson = (String) this.text1;
                final String token = (String) this.text2;
                final ResponseCallback finalCb = (ResponseCallback) this.context;

                final Handler mainHandler = OssUploader.MAIN;
                try {
                    // A paramsJson that is not a JSON object, or a non-string scene, throws here
                    // and is reported through the failure callback.
                    final JsonObject params = JsonParser.parseString(paramsJson).getAsJsonObject();
                    final boolean isSplash =
                            params.has("scene")
                            && "splash".equals(params.get("scene").getAsString());
                    // The credential is fetched once, before any file. If the fetch fails, the
                    // error is reported before any progress callback.
                    final OssDirectUploader$StsCredential sts = OssUploader.fetchStsCredential(paramsJson, token);

                    final JsonArray uploadedArray = new JsonArray();

                    final ArrayList files = (ArrayList) this.owner;
                    if (files != null) {
                        final int total = files.size();
                        for (int i = 0; i < total; i++) {
                            final ApiCallback progressCallback = (ApiCallback) this.list;

                            // 进度回调（主线程）
                            if (progressCallback != null) {
                                // Progress is posted before each upload with a zero-based index.
                                // Three files post (0,3), (1,3) and (2,3), and never (3,3).
                                mainHandler.post(new ActionRunnable(progressCallback, i, total));
                            }

                            JsonObject uploaded = OssUploader.prepareAndUpload((Image) files.get(i), sts, isSplash);
                            // Null upload results are dropped, so data can hold fewer entries than
                            // there are files.
                            if (uploaded != null) uploadedArray.add(uploaded);
                        }
                    }

                    // The success body is built even when files is null or every upload returned
                    // null, giving an empty data array.
                    JsonObject body = new JsonObject();
                    body.addProperty("code", 200);
                    body.addProperty("msg", "成功");
                    body.add("data", uploadedArray);
                    final String responseText = body.toString();

                    // Success goes to the callback as a kind-4 CallbackTask on the MAIN handler.
                    // Failure uses kind 5 on the same handler.
                    mainHandler.post(new CallbackTask(finalCb, responseText, 4));
                } catch (final Exception e) {
                    // Any other exception is wrapped in an IOException. Its message falls back to
                    // toString when getMessage is null, so the callback always receives an
                    // IOException.
                    final IOException ioEx = (e instanceof IOException)
                            ? (IOException) e
                            : new IOException(e.getMessage() != null ? e.getMessage() : e.toString(), e);
                    mainHandler.post(new CallbackTask(finalCb, ioEx, 5));
                }
            }
            break;
            default: {
                Handler adHandler = PangleAdManager.handler;
                final AtomicBoolean hasReported = (AtomicBoolean) context;
                final MainActivity activity = (MainActivity) owner;
                final LoginCallback loginCallback = (LoginCallback) text2;

                // A splash that was already reported, or an activity that is finishing or
                // destroyed, is cancelled instead of shown. No view is touched in that case.
                if (hasReported.get() || activity.isFinishing() || activity.isDestroyed()) {
                    PangleAdManager.postCancel(loginCallback, hasReported);
                    return;
                }

                // The listener shares hasReported with this task and with the cancel and skip
                // paths.
                ResponseHandler adListener = new ResponseHandler(
                        activity,
                        loginCallback,
                        hasReported,
                        7,
                        false);
                CSJSplashAd splashAd = (CSJSplashAd) list;
                // The listener is attached before showSplashView, so callbacks raised while the ad
                // is displayed reach it.
                splashAd.setSplashAdListener(adListener);

                ViewGroup container = (ViewGroup) text1;
                // The container is cleared first, so it holds only this ad's views.
                container.removeAllViews();
                container.setVisibility(View.VISIBLE);
                boolean isFrame = container instanceof FrameLayout;

                try {
                    // In a FrameLayout the SDK's skip button is hidden. addSkipButton supplies a
                    // replacement after the ad view is in place.
                    if (isFrame) {
                        splashAd.hideSkipButton();
                    }

                    PangleAdManager.suppressVibration(activity);
                    splashAd.showSplashView(container);

                    if (isFrame) {
                        PangleAdManager.addSkipButton(activity, (FrameLayout) container, loginCallback, hasReported);
                    }

                    // hideAds runs only when every step above succeeded.
                    loginCallback.hideAds();
                } catch (Exception openEx) {
                    Log.e("PangleAdManager", "开屏广告展示失败", openEx);

                    // On any failure the container is emptied and hidden, in its own try block so
                    // a cleanup error cannot skip the cancel below.
                    try {
                        container.removeAllViews();
                        container.setVisibility(View.GONE);
                    } catch (Exception cleanupEx) {
                        Log.w("PangleAdManager", "移除开屏广告视图失败", cleanupEx);
                    }

                    PangleAdManager.postCancel(loginCallback, hasReported);
                }
            }
        }
    }

    /**
     * Builds the upload job. Note the slot mapping: images go into owner, progressCallback into
     * list, and callback into context.
     */
    public BackgroundTask2(ApiCallback progressCallback, ResponseCallback callback, String paramsJson, String token, ArrayList images) {
        kind = 3;
        this.text1 = paramsJson;
        this.text2 = token;
        this.owner = images;
        this.list = progressCallback;
        this.context = callback;
    }

    /**
     * The parameters come in the order owner, text1, text2, list, context, which differs from the
     * order the fields are declared in.
     */
    public BackgroundTask2(Object owner, Object text1, Object text2, Object list, Object context, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.text1 = text1;
        this.text2 = text2;
        this.list = list;
        this.context = context;
    }
}
