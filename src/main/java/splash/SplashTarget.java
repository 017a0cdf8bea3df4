/*
 * Receives Glide load events and routes each to one of three behaviours fixed by kind at
 * construction, casting owner to the type that kind expects. Kind 0 reports loading state for an
 * image page to its ImageWatcherAdapter, fits the loaded drawable to the DallaRa screen size, then
 * animates or fades it in. Kind 1 only passes the decoded bitmap to a background palette task.
 * Kind 2 writes the bitmap to splash.png, uploads it when a user is logged in, and closes
 * SplashSettingActivity with a toast.
 */
package splash;


import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.galderix.kit.utils.UserManager;

import dispatch.AttachListener;

import app.dallara.callbacks.ViewStateStore;
import app.dallara.callbacks.SecretToggleCallback;
import callbacks.ImageWatcherAdapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.xiaomi.push.service.I0_2;
import com.galderix.kit.base.BaseActivity;
import com.galderix.kit.bean.Image;
import com.galderix.kit.bean.User;
import com.galderix.kit.dallara.DallaRa;
import com.galderix.kit.ui.FollowFansCallback;
import com.galderix.kit.ui.message.ChatRecordLoadTask;
import com.galderix.kit.ui.setting.SplashSettingActivity;
import com.galderix.kit.utils.SplashUploadCallback;
import com.galderix.kit.utils.OssUploader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Executor;

import androidx.palette.graphics.Palette;
import common.StringUtils;

// kind 0: image watcher page, 1: bitmap handed to a background task, 2: splash image to save
public final class SplashTarget extends CustomTarget {
    /**
     * kind also decides how owner is cast: kind 0 expects a SecretToggleCallback, and kind 2
     * expects a SplashSettingActivity.
     */
    public final int kind;
    public final Object owner;

    public SplashTarget(SecretToggleCallback secretToggleCallback) {
        // Requests 1.5 times the screen size on each side, clamped to 1..4096: a 1080-pixel width
        // asks for 1620, and a 3000-pixel width for 4096.
        super(Math.max(1, Math.min(Math.round(1.5f * Resources.getSystem().getDisplayMetrics().widthPixels), 4096)), Math.max(1, Math.min(Math.round(1.5f * Resources.getSystem().getDisplayMetrics().heightPixels), 4096)));
        this.kind = 0;
        this.owner = secretToggleCallback;
    }

    public SplashTarget(BaseActivity activity, int kind) {
        // Glide's no-argument CustomTarget requests the original image size.
        super();
        this.kind = kind;
        this.owner = activity;
    }

    /**
     * There is nothing to release, because the target keeps only kind and owner and holds no view
     * or bitmap.
     */
    @Override
    public final void onLoadCleared(Drawable placeholder) {
    }

    @Override
    public final void onLoadFailed(Drawable drawable) {
        switch (this.kind) {
            case 0:
                // A null owner skips the report; failures for kind 1 are ignored.
                SecretToggleCallback callback = (SecretToggleCallback) this.owner;
                if (callback != null) {
                    ImageView imageView = (ImageView) callback.callback;
                    // Passes false as the loading flag together with whether the ImageView still
                    // has no drawable.
                    boolean noDrawable = imageView.getDrawable() == null;
                    ((ImageWatcherAdapter) callback.target).updateLoadState(callback.value, false, noDrawable);
                    break;
                } else {
                    return;
                }
            case 2:
                // A failure for kind 2 shows the failure toast and closes the settings screen.
                SplashSettingActivity splashSettingActivity = (SplashSettingActivity) this.owner;
                Context applicationContext = splashSettingActivity.getApplicationContext();
                Toast.makeText(applicationContext, "保存启动图失败", 0).show();
                splashSettingActivity.finish();
                return;
            default:
                return;
        }
    }

    @Override
    public final void onLoadStarted(Drawable drawable) {
        // Only kind 0 reports the start, passing true as the loading flag for the item at
        // callback.value.
        if (this.kind == 0) {
            SecretToggleCallback callback = (SecretToggleCallback) this.owner;
            if (callback != null) {
                ((ImageWatcherAdapter) callback.target).updateLoadState(callback.value, true, false);
            }
        }
    }

    @Override
    public final void onResourceReady(Object obj, Transition transition) {
        switch (this.kind) {
            case 0:
                Drawable drawable = (Drawable) obj;
                SecretToggleCallback callback = (SecretToggleCallback) this.owner;
                if (callback != null) {
                    int intrinsicWidth = drawable.getIntrinsicWidth();
                    int intrinsicHeight = drawable.getIntrinsicHeight();
                    float imageWidth = (float) intrinsicWidth;
                    float imageHeight = (float) intrinsicHeight;
                    ImageWatcherAdapter adapter = (ImageWatcherAdapter) callback.target;
                    DallaRa dallaRa = adapter.dallaRa;
                    float viewWidth = ((float) dallaRa.screenWidth) * 1.0f;
                    float viewHeight = ((float) dallaRa.screenHeight) * 1.0f;
                    ImageView imageView = (ImageView) callback.callback;
                    int scaledHeight;
                    int offsetY = 0;
                    // An image wider than the screen ratio is fitted to the screen width and
                    // centred vertically: 2000×1000 on 1080×1920 gives a 540 px height and an
                    // offset of (1920-540)/2 = 690. Otherwise the same width-fitted height is used
                    // with no offset, so a tall image starts at the top.
                    if ((imageWidth * 1.0f) / imageHeight > viewWidth / viewHeight) {
                        scaledHeight = (int) ((viewWidth / imageWidth) * imageHeight);
                        offsetY = (dallaRa.screenHeight - scaledHeight) / 2;
                        // The orientation string is stored as a view tag under a resource id.
                        imageView.setTag(2131362613, "horizontal");
                    } else {
                        scaledHeight = (int) ((viewWidth / imageWidth) * imageHeight);
                        imageView.setTag(2131362613, "vertical");
                    }
                    imageView.setImageDrawable(drawable);
                    int position = callback.value;
                    adapter.updateLoadState(position, false, false);
                    // The captured state is overwritten with the final fitted layout, which
                    // animateIn targets or applyState jumps to.
                    ViewStateStore store = ViewStateStore.captureState(2131363365, imageView);
                    store.width = dallaRa.screenWidth;
                    store.height = scaledHeight;
                    store.translationX = 0;
                    store.translationY = offsetY;
                    if (callback.flag) {
                        dallaRa.animateIn(imageView, store);
                    } else {
                        // When flag is false the view jumps straight to that layout and fades in
                        // from fully transparent.
                        ViewStateStore.applyState(imageView, store.tagKey);
                        imageView.setAlpha(0.0f);
                        imageView.animate().alpha(1.0f).start();
                    }
                    // Only the item at the adapter's current index triggers refreshCurrent.
                    if (position == dallaRa.currentIndex) {
                        dallaRa.refreshCurrent();
                    }
                    imageView.addOnAttachStateChangeListener(new AttachListener(callback, 1));
                    Drawable currentDrawable = imageView.getDrawable();
                    // Animated drawables, such as Glide GIFs, do not play until they are started.
                    if (currentDrawable instanceof Animatable) {
                        ((Animatable) currentDrawable).start();
                        return;
                    }
                    return;
                }
                return;
            case 1: {
                // executeOnExecutor takes varargs, so the bitmap goes in a one-element array; the
                // pool executor runs the palette work off the main thread.
                Bitmap[] bitmaps = new Bitmap[1];
                Bitmap bitmap = (Bitmap) obj;
                Palette.Builder holder = new Palette.Builder(bitmap);
                FollowFansCallback taskCallback = new FollowFansCallback(this); // palette → PlateDetails header colour
                AsyncTask task = new ChatRecordLoadTask(holder, taskCallback);
                Executor executor = AsyncTask.THREAD_POOL_EXECUTOR;
                bitmaps[0] = bitmap;
                task.executeOnExecutor(executor, bitmaps);
                return;
            }
            default: {
                Bitmap bitmap = (Bitmap) obj;
                SplashSettingActivity splashSettingActivity = (SplashSettingActivity) this.owner;
                int defaultCode = SplashSettingActivity.DEFAULT_CODE;
                File filesDir = splashSettingActivity.getFilesDir();
                // The same file name is always written in the app's files directory, so a new
                // splash image replaces the old one.
                File file = new File(filesDir, "splash.png");
                try {
                    FileOutputStream fileOutputStream = new FileOutputStream(file);
                    // The stream is closed on both paths; an IOException from flush or close
                    // reaches the outer catch, which ends the method before any upload.
                    try {
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                        fileOutputStream.flush();
                        fileOutputStream.close();
                    } catch (Throwable th) {
                        fileOutputStream.close();
                        throw th;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(splashSettingActivity.getApplicationContext(), "保存启动图失败", 0).show();
                    splashSettingActivity.finish();
                    return;
                }
                Context applicationContext = splashSettingActivity.getApplicationContext();
                boolean darkBrand = splashSettingActivity.darkBrand;
                boolean hideLogo = splashSettingActivity.hideLogo;
                Context appContext = applicationContext.getApplicationContext();
                User user = new UserManager(appContext).loadUser();
                // Without a logged-in user the image is kept only locally.
                if (user == null) {
                    Log.d("SplashCloudUtils", "未登录，跳过启动图云端保存");
                } else {
                    // This is the file written above, because the application context resolves to
                    // the same files directory.
                    File splashFile = new File(appContext.getFilesDir(), "splash.png");
                    if (!splashFile.exists()) {
                        Log.d("SplashCloudUtils", "本地 splash.png 不存在，跳过上传");
                    } else {
                        // read only the image bounds
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // inJustDecodeBounds fills outWidth and outHeight without allocating
                        // pixels; both stay non-positive when decoding fails, hence the 1080×1920
                        // fallback.
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeFile(splashFile.getAbsolutePath(), options);
                        int width = options.outWidth;
                        if (width <= 0) {
                            width = 1080;
                        }
                        int height = options.outHeight;
                        if (height <= 0) {
                            height = 1920;
                        }
                        ArrayList images = new ArrayList();
                        // Builds an upload list with one PNG entry carrying the path, modification
                        // time, name and measured size.
                        images.add(new Image(0, splashFile.getAbsolutePath(), splashFile.lastModified(), splashFile.getName(), "image/png", width, height));
                        ArrayList mediaList = new ArrayList();
                        HashMap sizeMap = new HashMap();
                        StringUtils.putSize(width, sizeMap, "width", height, "height");
                        mediaList.add(sizeMap);
                        String token = "";
                        // A null token is sent as an empty string.
                        if (user.getU_token() != null) {
                            token = user.getU_token();
                        }
                        HashMap signMap = StringUtils.newMap("u_token", token);
                        // The result fills the sign field and is also passed to enqueueUpload;
                        // requestMap copies timestamp from signMap after this call.
                        String signParams = I0_2.r("timestamp", signMap, signMap);
                        Gson gson = new Gson();
                        HashMap requestMap = StringUtils.newMap("u_token", token);
                        requestMap.put("timestamp", signMap.get("timestamp"));
                        // media is a JSON string nested inside the request, so the final JSON
                        // carries it encoded twice.
                        requestMap.put("media", gson.toJson(mediaList));
                        requestMap.put("scene", "splash");
                        requestMap.put("sign", signParams);
                        // The callback receives the user, plus darkBrand and hideLogo read from
                        // the activity before it finishes.
                        OssUploader.enqueueUpload(null, new SplashUploadCallback(appContext, user, darkBrand, hideLogo), gson.toJson(requestMap), signParams, images);
                    }
                }
                // The success toast and finish happen whether or not an upload was enqueued.
                Toast.makeText(splashSettingActivity.getApplicationContext(), "已保存启动图", 0).show();
                splashSettingActivity.finish();
                return;
            }
        }
    }
}
