// Stand-in for the QuadFlask colour picker's slider base (not served; package as the code imports
// it): a horizontal track with a thumb; dragging sets a 0..1 value that is handed to the picker.
package slider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import colorpicker.ColorPickerView;

public abstract class ColorSlider extends View {

    public Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    protected ColorPickerView colorPicker;
    protected int color = Color.WHITE;
    protected float value = 1f;
    protected boolean showBorder;
    protected final float thumbRadius;

    protected ColorSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbRadius = 10 * context.getResources().getDisplayMetrics().density;
    }

    public void setColorPicker(ColorPickerView picker) {
        colorPicker = picker;
    }

    /** Takes the picker's colour; null (no colour chosen yet) counts as white. */
    public void setColor(Integer color) {
        this.color = color != null ? color : Color.WHITE;
        value = valueOf(this.color);
        invalidate();
    }

    public void setShowBorder(boolean showBorder) {
        this.showBorder = showBorder;
        invalidate();
    }

    /** The slider's value for a colour. */
    protected abstract float valueOf(int color);

    /** Paints the track between left and right. */
    protected abstract void drawTrack(Canvas canvas, float left, float top, float right, float bottom);

    /** Hands the value to the picker. */
    protected abstract void onValueChanged(float value);

    /** The colour of the thumb at the current value. */
    protected abstract int thumbColor();

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = thumbRadius;
        float right = getWidth() - thumbRadius;
        float cy = getHeight() / 2f;
        float half = Math.min(thumbRadius / 2, getHeight() / 4f);
        if (right <= left) return;
        drawTrack(canvas, left, cy - half, right, cy + half);
        float x = left + value * (right - left);
        thumbPaint.setStyle(Paint.Style.FILL);
        thumbPaint.setColor(thumbColor());
        canvas.drawCircle(x, cy, thumbRadius * 0.75f, thumbPaint);
        thumbPaint.setStyle(Paint.Style.STROKE);
        thumbPaint.setStrokeWidth(thumbRadius / 5);
        thumbPaint.setColor(showBorder ? Color.WHITE : Color.DKGRAY);
        canvas.drawCircle(x, cy, thumbRadius * 0.75f, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP: {
                float left = thumbRadius;
                float right = getWidth() - thumbRadius;
                if (right <= left) return true;
                value = Math.max(0f, Math.min(1f, (event.getX() - left) / (right - left)));
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                onValueChanged(value);
                invalidate();
                return true;
            }
            default:
                return super.onTouchEvent(event);
        }
    }
}
