// Stand-in for SmartCropper's CropImageView (me.pqpo.smartcropperlib.view, not served): shows the
// image to crop with a four-corner selection whose anchors can be dragged; crop() returns the
// selection straightened to a rectangle (perspective correction with Matrix.setPolyToPoly).
package me.pqpo.smartcropperlib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

import me.pqpo.smartcropperlib.SmartCropper;

public class CropImageView extends AppCompatImageView {

    private Point[] cropPoints;
    private int dragging = -1;
    private final float anchorRadius;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint anchorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Never drawn here: onDraw draws only the outline and corner anchors, without the dimmed mask
     * outside the selection, the magnifier or the guide lines that the library's view can draw.
     */
    private final Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final Matrix inverse = new Matrix();

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Only hands attrs to the superclass: colors, line width and anchor size are fixed here, while
     * the library's view reads such settings from its styled XML attributes.
     */
    public CropImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        anchorRadius = 12 * density;
        setScaleType(ScaleType.FIT_CENTER);
        linePaint.setColor(Color.rgb(0x2E, 0x9B, 0xFF));
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2 * density);
        anchorPaint.setColor(Color.WHITE);
        anchorPaint.setStyle(Paint.Style.FILL);
        maskPaint.setColor(Color.argb(0x80, 0, 0, 0));
        maskPaint.setStyle(Paint.Style.FILL);
    }

    /** Shows the bitmap and selects what SmartCropper.scan finds in it. */
    public void setImageToCrop(Bitmap bitmap) {
        setImageBitmap(bitmap);
        // Always scans when a bitmap is given, whereas the library's view scans only while
        // auto-scan is enabled.
        setCropPoints(bitmap != null ? SmartCropper.scan(bitmap) : null);
    }

    /** Selection corners in bitmap pixels: top-left, top-right, bottom-right, bottom-left. */
    public void setCropPoints(Point[] points) {
        Bitmap bitmap = getBitmap();
        if (bitmap == null) {
            cropPoints = null;
        } else if (points == null || points.length != 4) {
            setFullImgCrop();
            return;
        } else {
            cropPoints = new Point[4];
            for (int i = 0; i < 4; i++) cropPoints[i] = new Point(points[i]);
        }
        invalidate();
    }

    public Point[] getCropPoints() {
        return cropPoints;
    }

    public void setFullImgCrop() {
        Bitmap bitmap = getBitmap();
        if (bitmap == null) return;
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        cropPoints = new Point[]{new Point(0, 0), new Point(w, 0), new Point(w, h), new Point(0, h)};
        invalidate();
    }

    /** Whether the selection is a proper convex quadrilateral that crop() can straighten. */
    public boolean canRightCrop() {
        Point[] p = cropPoints;
        if (p == null || p.length != 4) return false;
        int sign = 0;
        for (int i = 0; i < 4; i++) {
            Point a = p[i];
            Point b = p[(i + 1) % 4];
            Point c = p[(i + 2) % 4];
            long cross = (long) (b.x - a.x) * (c.y - b.y) - (long) (b.y - a.y) * (c.x - b.x);
            if (cross == 0) return false;
            int s = cross > 0 ? 1 : -1;
            if (sign != 0 && s != sign) return false;
            sign = s;
        }
        return true;
    }

    /** The selection straightened to a rectangle, or null without an image. */
    public Bitmap crop() {
        Bitmap bitmap = getBitmap();
        if (bitmap == null) return null;
        if (cropPoints == null) setFullImgCrop();
        Point[] p = cropPoints;
        int width = (int) Math.round((dist(p[0], p[1]) + dist(p[3], p[2])) / 2);
        int height = (int) Math.round((dist(p[0], p[3]) + dist(p[1], p[2])) / 2);
        if (width <= 0 || height <= 0) return null;
        float[] src = {p[0].x, p[0].y, p[1].x, p[1].y, p[2].x, p[2].y, p[3].x, p[3].y};
        float[] dst = {0, 0, width, 0, width, height, 0, height};
        Matrix m = new Matrix();
        // Straightened in Java with a Matrix on a Canvas; the library's crop instead hands the
        // bitmap and points to its native SmartCropper.crop.
        if (!m.setPolyToPoly(src, 0, dst, 0, 4)) return null;
        Bitmap out = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        canvas.drawBitmap(bitmap, m, new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG));
        return out;
    }

    private static double dist(Point a, Point b) {
        return Math.hypot(a.x - b.x, a.y - b.y);
    }

    private Bitmap getBitmap() {
        Drawable d = getDrawable();
        return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
    }

    private float[] toView(Point[] points) {
        float[] pts = new float[8];
        for (int i = 0; i < 4; i++) {
            pts[2 * i] = points[i].x;
            pts[2 * i + 1] = points[i].y;
        }
        getImageMatrix().mapPoints(pts);
        for (int i = 0; i < 4; i++) {
            pts[2 * i] += getPaddingLeft();
            pts[2 * i + 1] += getPaddingTop();
        }
        return pts;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (cropPoints == null || getBitmap() == null) return;
        float[] v = toView(cropPoints);
        path.reset();
        path.moveTo(v[0], v[1]);
        for (int i = 1; i < 4; i++) path.lineTo(v[2 * i], v[2 * i + 1]);
        path.close();
        canvas.drawPath(path, linePaint);
        for (int i = 0; i < 4; i++) {
            canvas.drawCircle(v[2 * i], v[2 * i + 1], anchorRadius / 2, anchorPaint);
            canvas.drawCircle(v[2 * i], v[2 * i + 1], anchorRadius / 2, linePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Bitmap bitmap = getBitmap();
        if (cropPoints == null || bitmap == null) return super.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                float[] v = toView(cropPoints);
                dragging = -1;
                float best = anchorRadius * 2;
                // Only the four corners are hit-tested, while the library's view can also drag the
                // edge midpoints.
                for (int i = 0; i < 4; i++) {
                    float d = (float) Math.hypot(event.getX() - v[2 * i], event.getY() - v[2 * i + 1]);
                    if (d < best) {
                        best = d;
                        dragging = i;
                    }
                }
                if (dragging >= 0 && getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                return dragging >= 0;
            }
            case MotionEvent.ACTION_MOVE: {
                if (dragging < 0) return false;
                if (!getImageMatrix().invert(inverse)) return true;
                float[] pt = {event.getX() - getPaddingLeft(), event.getY() - getPaddingTop()};
                inverse.mapPoints(pt);
                int x = Math.max(0, Math.min(bitmap.getWidth(), Math.round(pt[0])));
                int y = Math.max(0, Math.min(bitmap.getHeight(), Math.round(pt[1])));
                cropPoints[dragging].set(x, y);
                invalidate();
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = -1;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
