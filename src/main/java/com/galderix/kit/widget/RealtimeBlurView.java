/*
 * Blurs by downsampling. captureBackdrop draws the source into a bitmap at one eighth of this
 * view's size, and onDraw stretches that bitmap back over the view with bitmap filtering, then
 * paints overlayColor on top. The capture runs from a pre-draw listener registered only while
 * attached, or once when auto update is switched off. The capturing flag, set around source.draw,
 * turns this view's own draw into a no-op for the duration.
 */
package com.galderix.kit.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Frosted-glass backdrop: draws what lies under it (the decor view, or the window's root) shrunk
 * and scaled back up, which blurs it, then the overlay colour on top. With auto update it redraws
 * before every frame; without, only when asked.
 */
public class RealtimeBlurView extends View {

    /**
     * The shrink factor per axis: a 400 by 240 view captures into a 50 by 30 bitmap.
     */
    private static final int DOWNSAMPLE = 8;

    public View decorSource;
    public boolean blurAutoUpdate = true;
    public int overlayColor = 0x33FFFFFF;
    public Bitmap blurredBitmap;
    public boolean capturing;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Rect src = new Rect();
    private final Rect dst = new Rect();
    private final int[] location = new int[2];
    private final int[] sourceLocation = new int[2];

    private final ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {
        @Override
        public boolean onPreDraw() {
            // Skips the capture while the view is not shown; returning true lets the frame go
            // ahead.
            if (blurAutoUpdate && isShown()) {
                captureBackdrop();
            }
            return true;
        }
    };

    public RealtimeBlurView(Context context) {
        this(context, null);
    }

    public RealtimeBlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDecorSource(View source) {
        this.decorSource = source;
        invalidate();
    }

    public void setOverlayColor(int color) {
        this.overlayColor = color;
        invalidate();
    }

    public void setBlurAutoUpdate(boolean autoUpdate) {
        this.blurAutoUpdate = autoUpdate;
        if (!autoUpdate) {
            // Takes one last snapshot as auto update is switched off, so the frozen backdrop
            // matches the current moment.
            captureBackdrop();
        }
        invalidate();
    }

    /** Draws the source into a small bitmap; scaling it up in onDraw does the blurring. */
    public void captureBackdrop() {
        View source = this.decorSource != null ? this.decorSource : getRootView();
        int width = getWidth();
        int height = getHeight();
        // There is nothing to capture before layout or without a source. The capturing check also
        // stops a nested capture.
        if (source == null || width <= 0 || height <= 0 || this.capturing) {
            return;
        }
        // At least one pixel per side, so a view narrower than eight pixels still gets a bitmap.
        int bitmapWidth = Math.max(1, width / DOWNSAMPLE);
        int bitmapHeight = Math.max(1, height / DOWNSAMPLE);
        // The bitmap is reused while the downsampled size holds and is reallocated only when that
        // size changes.
        if (this.blurredBitmap == null || this.blurredBitmap.getWidth() != bitmapWidth || this.blurredBitmap.getHeight() != bitmapHeight) {
            this.blurredBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        }
        getLocationInWindow(this.location);
        source.getLocationInWindow(this.sourceLocation);
        Canvas canvas = new Canvas(this.blurredBitmap);
        // The scale is applied before the translate, so the translation below is given in
        // full-size pixels.
        canvas.scale(1.0f / DOWNSAMPLE, 1.0f / DOWNSAMPLE);
        // Shifts the source by its offset from this view within the window, so the bitmap holds
        // only the region behind this view. For example, a source at 0,0 and this view at 0,300
        // draw the source moved up by 300 px.
        canvas.translate(this.sourceLocation[0] - this.location[0], this.sourceLocation[1] - this.location[1]);
        // This view is skipped while the source draws, so the blur never contains itself.
        this.capturing = true;
        try {
            source.draw(canvas);
        } finally {
            this.capturing = false;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnPreDrawListener(this.preDrawListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnPreDrawListener(this.preDrawListener);
        super.onDetachedFromWindow();
    }

    @Override
    public void draw(Canvas canvas) {
        if (this.capturing) {
            return;
        }
        // Overriding draw rather than onDraw means the skip during capture also leaves out the
        // background.
        super.draw(canvas);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (this.blurredBitmap != null) {
            this.src.set(0, 0, this.blurredBitmap.getWidth(), this.blurredBitmap.getHeight());
            this.dst.set(0, 0, getWidth(), getHeight());
            // Mapping the small src rectangle onto the full dst rectangle stretches the bitmap;
            // the filtering paint smooths the enlargement, which gives the blur.
            canvas.drawBitmap(this.blurredBitmap, this.src, this.dst, this.paint);
        }
        // The overlay is painted even before any capture exists, so at first the view shows only
        // the tint.
        canvas.drawColor(this.overlayColor);
    }
}
