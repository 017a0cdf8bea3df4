package com.galderix.kit.dallara;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.color.ActionRunnable;
import app.dallara.callbacks.BackgroundColorUpdateListener;
import app.dallara.callbacks.ColorEvaluator;
import app.dallara.callbacks.GlobalLayoutListener;
import app.dallara.callbacks.ImageFileLoader;
import app.dallara.callbacks.ImageLoader;
import app.dallara.callbacks.ImageViewerListener;
import app.dallara.callbacks.PageRefreshListener;
import app.dallara.callbacks.PendingTask;
import app.dallara.callbacks.PreDrawListener;
import app.dallara.callbacks.QrCodeTask;
import app.dallara.callbacks.SecretToggleCallback;
import app.dallara.callbacks.UserInfoListener;
import app.dallara.callbacks.VideoSurfaceListener;
import app.dallara.callbacks.ViewAnimatorListener;
import app.dallara.callbacks.ViewStateStore;
import app.dallara.callbacks.WatcherAnimatorListener;
import app.dispatch.ClickDispatcher;
import callbacks.ImageWatcherAdapter;

import java.io.File;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Full-screen viewer for the pictures of a post, a comment, a chat or a diary. It lies over the
 * screen (GONE until show), opens from the tapped thumbnail, fades the background to black and
 * shows one picture at a time: a horizontal fling pages, a tap closes, a long press goes to the
 * long-press listener. Pictures come through the screen's ImageLoader (Glide into a SplashTarget).
 * With a live-photo provider set, the live badge plays the video part of a Live Photo on a
 * TextureView.
 *
 * State reported to the state listener: STATE_ENTER_DISPLAYING when the open animation starts,
 * STATE_EXIT_HIDING when the close animation ends.
 */
public class DallaRa extends FrameLayout {

    public static final int STATE_ENTER_DISPLAYING = 3;
    public static final int STATE_EXIT_HIDING = 4;

    /** Touch states: idle and animating. */
    private static final int TOUCH_IDLE = 6;
    private static final int TOUCH_ANIMATING = 7;

    private static final ExecutorService LOADER = Executors.newSingleThreadExecutor();

    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final ColorEvaluator colorEvaluator = new ColorEvaluator(this);
    public final Interpolator colorInterpolator = new DecelerateInterpolator();
    public final ImageWatcherAdapter adapter = new ImageWatcherAdapter(this);

    public ImageLoader loader;
    public ImageViewerListener stateListener;
    public PageRefreshListener longPressListener;
    public UserInfoListener liveModeListener;
    public ImageFileLoader livePhotoProvider;
    public Object indexProvider;
    public Object gestureListener;

    public int screenWidth;
    public int screenHeight;
    public int activePosition = -1;
    public int activeSlot;
    public int currentIndex;
    public int touchState = TOUCH_IDLE;
    public int token;
    public int state;
    public boolean animating;
    public boolean liveMode;
    public List<Uri> dataList;
    public SparseArray<ImageView> sourceViews;

    public FrameLayout pendingFrame;
    public ImageView pendingImage;
    public MediaPlayer mediaPlayer;
    public Surface videoSurface;
    public TextureView videoView;
    public ValueAnimator alphaAnimator;
    public ValueAnimator scaleAnimator;
    public ValueAnimator translateAnimator;

    public final FrameLayout frame;
    public final ImageView imageView;
    public final TextView liveBadge;
    public final TextView indexText;
    private final GestureDetector gestureDetector;
    private GlobalLayoutListener layoutListener;

    public DallaRa(Context context) {
        this(context, null);
    }

    public DallaRa(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.screenWidth = getResources().getDisplayMetrics().widthPixels;
        this.screenHeight = getResources().getDisplayMetrics().heightPixels;
        this.frame = new FrameLayout(context);
        addView(this.frame, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        this.imageView = new ImageView(context);
        this.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        this.frame.addView(this.imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        this.liveBadge = new TextView(context);
        this.liveBadge.setText("LIVE");
        this.liveBadge.setTextColor(Color.WHITE);
        this.liveBadge.setPadding(24, 8, 24, 8);
        this.liveBadge.setVisibility(GONE);
        this.liveBadge.setOnClickListener(new ClickDispatcher(this, 3));
        LayoutParams badgeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START);
        addView(this.liveBadge, badgeParams);
        this.indexText = new TextView(context);
        this.indexText.setTextColor(Color.WHITE);
        LayoutParams indexParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        indexParams.bottomMargin = 48;
        addView(this.indexText, indexParams);
        this.gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Closing waits one tick through ActionRunnable so that a page change in between
                // (which bumps token) cancels it.
                mainHandler.post(new ActionRunnable(DallaRa.this, token, 1));
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                if (longPressListener != null && !animating) {
                    longPressListener.onImageLongPress(getDisplayingUri(), getCurrentPosition());
                }
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                if (e1 == null || animating || Math.abs(velocityX) < Math.abs(velocityY)) {
                    return false;
                }
                int next = currentIndex + (velocityX < 0 ? 1 : -1);
                if (dataList != null && next >= 0 && next < dataList.size()) {
                    token++;
                    setCurrentIndex(next);
                }
                return true;
            }
        });
        setBackgroundColor(Color.TRANSPARENT);
        setVisibility(GONE);
        getViewTreeObserver().addOnPreDrawListener(new PreDrawListener(this, 0));
    }

    public void setLoader(ImageLoader loader) {
        this.loader = loader;
    }

    public void setOnStateChangedListener(ImageViewerListener listener) {
        this.stateListener = listener;
    }

    public void setOnPictureLongPressListener(PageRefreshListener listener) {
        this.longPressListener = listener;
    }

    public void setOnLiveModeChangedListener(UserInfoListener listener) {
        this.liveModeListener = listener;
    }

    public void setLivePhotoProvider(ImageFileLoader provider) {
        this.livePhotoProvider = provider;
    }

    public void setIndexProvider(Object provider) {
        this.indexProvider = provider;
        this.indexText.setVisibility(provider != null ? VISIBLE : GONE);
    }

    public void setOnImageGestureListener(Object listener) {
        this.gestureListener = listener;
    }

    public void setTranslucentStatus(int statusBarHeight) {
        setPadding(0, statusBarHeight, 0, 0);
    }

    public void setLiveBadgeTopInset(int inset) {
        LayoutParams params = (LayoutParams) this.liveBadge.getLayoutParams();
        params.topMargin = inset;
        this.liveBadge.setLayoutParams(params);
    }

    /** Sets up the viewer once the screen has given it its listeners. */
    public void initialize() {
        this.screenWidth = getResources().getDisplayMetrics().widthPixels;
        this.screenHeight = getResources().getDisplayMetrics().heightPixels;
        reset();
    }

    /**
     * Opens the viewer on the picture of clicked; all holds the thumbnails by position and uris
     * the pictures to page through.
     */
    public boolean show(ImageView clicked, SparseArray<ImageView> all, List<Uri> uris) {
        if (clicked == null || all == null || uris == null || uris.isEmpty()) {
            return false;
        }
        int position = 0;
        for (int i = 0; i < all.size(); i++) {
            if (all.valueAt(i) == clicked) {
                position = all.keyAt(i);
                break;
            }
        }
        this.sourceViews = all;
        this.dataList = uris;
        this.state = 1;
        setVisibility(VISIBLE);
        setCurrentIndex(Math.min(position, uris.size() - 1));
        this.pendingFrame = this.frame;
        this.pendingImage = this.imageView;
        this.layoutListener = new GlobalLayoutListener(this, this.frame, this.imageView);
        this.frame.getViewTreeObserver().addOnGlobalLayoutListener(this.layoutListener);
        this.frame.requestLayout();
        return true;
    }

    /** Shows the picture at position, loading it through the loader. */
    public void setCurrentIndex(int position) {
        releaseVideo();
        this.currentIndex = position;
        this.activePosition = position;
        this.activeSlot++;
        prepareImageView(this.imageView);
        ImageView source = this.sourceViews != null ? this.sourceViews.get(position) : null;
        Drawable placeholder = source != null ? source.getDrawable() : null;
        this.imageView.setImageDrawable(placeholder);
        Uri uri = getDisplayingUri();
        if (this.loader != null && uri != null) {
            this.loader.loadImage(getContext(), uri, new SecretToggleCallback(this.adapter, this.imageView, position, false));
        }
        refreshCurrent();
        if (this.stateListener != null) {
            this.stateListener.onPageChanged(position);
        }
    }

    /** Updates the index text and the live badge for the current picture. */
    public void refreshCurrent() {
        int size = getCurrentSize();
        this.indexText.setText(size > 1 ? (this.currentIndex + 1) + " / " + size : "");
        this.liveBadge.setVisibility(this.livePhotoProvider != null ? VISIBLE : GONE);
        setLiveMode(this.liveMode);
    }

    /** Called by ImageWatcherAdapter while a page loads; a failed load keeps the thumbnail. */
    public void onLoadState(int position, boolean loading, boolean failed) {
        if (position == this.currentIndex) {
            this.imageView.setAlpha(loading ? 0.6f : 1.0f);
        }
    }

    public void startOpenAnimation(FrameLayout frameLayout, ImageView image) {
        if (this.layoutListener != null) {
            frameLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this.layoutListener);
            this.layoutListener = null;
        }
        this.pendingFrame = null;
        this.pendingImage = null;
        this.animating = true;
        this.touchState = TOUCH_ANIMATING;
        ValueAnimator animator = scaleFade(image, 0.0f, 1.0f, 250L, STATE_ENTER_DISPLAYING);
        animator.addListener(new ViewAnimatorListener(this, STATE_ENTER_DISPLAYING, 0));
        animator.addListener(new WatcherAnimatorListener(this, 0));
        this.alphaAnimator = animator;
        animator.start();
    }

    /**
     * An animator from `from` to `to` that blends the backdrop with the value and fades image in
     * or out, scaling it between 0.8 and 1; each frame reports state (opening or closing) to the
     * state listener.
     */
    private ValueAnimator scaleFade(final ImageView image, float from, float to, long duration, int state) {
        ValueAnimator animator = ValueAnimator.ofFloat(from, to).setDuration(duration);
        animator.addUpdateListener(new BackgroundColorUpdateListener(this, Color.TRANSPARENT, Color.BLACK, state));
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                image.setScaleX(0.8f + 0.2f * value);
                image.setScaleY(0.8f + 0.2f * value);
                image.setAlpha(value);
            }
        });
        return animator;
    }

    /** Animates image from its current state to the stored one. */
    public void animateIn(ImageView image, ViewStateStore store) {
        if (image == null || store == null) {
            return;
        }
        ViewGroup.LayoutParams params = image.getLayoutParams();
        if (params != null && store.width > 0 && store.height > 0) {
            params.width = store.width;
            params.height = store.height;
            image.setLayoutParams(params);
        }
        image.animate().translationX(store.translationX).translationY(store.translationY)
                .scaleX(store.scaleX).scaleY(store.scaleY).alpha(1.0f).setDuration(200L).start();
    }

    /** Closes the viewer with the fade-out animation. */
    public void close() {
        if (getVisibility() != VISIBLE || this.state == 0) {
            return;
        }
        this.state = 0;
        this.token++;
        this.animating = true;
        this.touchState = TOUCH_ANIMATING;
        final ImageView image = this.imageView;
        ValueAnimator animator = scaleFade(image, 1.0f, 0.0f, 200L, STATE_EXIT_HIDING);
        animator.addListener(new ViewAnimatorListener(this, STATE_EXIT_HIDING, 0));
        animator.addListener(new WatcherAnimatorListener(this, 0));
        animator.addListener(new WatcherAnimatorListener(this, 1));
        this.alphaAnimator = animator;
        animator.start();
    }

    /** Runs the tap that was held back one tick: a tap on the picture closes the viewer. */
    public void proceed() {
        close();
    }

    /** Back press: closes the viewer when it shows and says whether it did. */
    public boolean handleBackPressed() {
        if (isShowing()) {
            close();
            return true;
        }
        return false;
    }

    public boolean isShowing() {
        return getVisibility() == VISIBLE && this.state != 0;
    }

    public void hideIfShown() {
        if (isShowing()) {
            close();
        }
    }

    /** Hides the viewer at once, without animation, and forgets its pictures. */
    public void reset() {
        releaseVideo();
        this.state = 0;
        this.animating = false;
        this.touchState = TOUCH_IDLE;
        this.dataList = null;
        this.sourceViews = null;
        this.activePosition = -1;
        this.imageView.setImageDrawable(null);
        setBackgroundColor(Color.TRANSPARENT);
        setVisibility(GONE);
    }

    public void resetImages() {
        this.imageView.setImageDrawable(null);
        prepareImageView(this.imageView);
    }

    public int getCurrentPosition() {
        return this.currentIndex;
    }

    public int getCurrentSize() {
        return this.dataList != null ? this.dataList.size() : 0;
    }

    public Uri getDisplayingUri() {
        List<Uri> list = this.dataList;
        if (list == null || this.currentIndex < 0 || this.currentIndex >= list.size()) {
            return null;
        }
        return list.get(this.currentIndex);
    }

    /** Called before each draw: keeps the screen size in step with the view. */
    public void adjustBeforeDraw() {
        if (getWidth() > 0 && getHeight() > 0) {
            this.screenWidth = getWidth();
            this.screenHeight = getHeight();
        }
    }

    public void resetTouch(MotionEvent event) {
        this.touchState = TOUCH_IDLE;
    }

    /** Puts image back to full size with no transform before a new picture goes in. */
    public void prepareImageView(ImageView image) {
        image.animate().cancel();
        image.setTranslationX(0.0f);
        image.setTranslationY(0.0f);
        image.setScaleX(1.0f);
        image.setScaleY(1.0f);
        image.setAlpha(1.0f);
        ViewGroup.LayoutParams params = image.getLayoutParams();
        if (params != null) {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            image.setLayoutParams(params);
        }
    }

    /** Shows a loaded file: a video (the moving part of a Live Photo) plays, a picture is decoded. */
    public void showFile(File file, ImageView image, int slot, int position, int retry) {
        String name = file.getName().toLowerCase();
        if (name.endsWith(".mp4") || name.endsWith(".mov")) {
            releaseVideo();
            TextureView textureView = new TextureView(getContext());
            textureView.setAlpha(0.0f);
            this.videoView = textureView;
            textureView.setSurfaceTextureListener(new VideoSurfaceListener(this, file, image, slot, position));
            this.frame.addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        } else {
            loadImage(file, image, position, slot, retry);
        }
    }

    /** Decodes file into image; while the view has no size yet it retries a few times. */
    public void loadImage(File file, ImageView image, int position, int slot, int retry) {
        if (position != this.activePosition || slot != this.activeSlot) {
            return;
        }
        if ((image.getWidth() == 0 || image.getHeight() == 0) && retry < 5) {
            this.mainHandler.postDelayed(new QrCodeTask(this, file, image, position, slot, retry), 50L);
            return;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        if (bitmap != null) {
            image.setImageBitmap(bitmap);
        }
    }

    public void setLiveMode(boolean enabled) {
        this.liveMode = enabled;
        this.liveBadge.setAlpha(enabled ? 1.0f : 0.5f);
    }

    /** Live mode on: the video part of the current picture is fetched and played. */
    public void onLiveModeEnabled() {
        Uri uri = getDisplayingUri();
        if (this.livePhotoProvider == null || uri == null) {
            return;
        }
        LOADER.execute(new PendingTask.LoadTask(this, this.livePhotoProvider, getContext(), uri, this.activeSlot, this.activePosition, this.imageView));
    }

    /** Switches live mode the same way as a tap on the live badge. */
    public void toggle() {
        this.liveBadge.performClick();
    }

    public void onLiveModeDisabled() {
        releaseVideo();
    }

    public void onVideoCompletion() {
        releaseVideo();
    }

    public void releaseVideo() {
        MediaPlayer player = this.mediaPlayer;
        this.mediaPlayer = null;
        if (player != null) {
            try {
                player.stop();
            } catch (Exception ignored) {
            }
            player.release();
        }
        if (this.videoSurface != null) {
            this.videoSurface.release();
            this.videoSurface = null;
        }
        if (this.videoView != null) {
            this.frame.removeView(this.videoView);
            this.videoView = null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getVisibility() != VISIBLE) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            resetTouch(event);
        }
        // The viewer takes the whole gesture while it shows.
        this.gestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        releaseVideo();
        super.onDetachedFromWindow();
    }
}
