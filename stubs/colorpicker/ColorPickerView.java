// Stand-in for the QuadFlask colour picker's ColorPickerView (not served; package as the code
// imports it): shows the colour wheel its ColorWheelRenderer draws, lets the user pick a dot by
// touch, and keeps the lightness and alpha sliders and the hex edit field in step. Field names are
// the ones the app's ColorPickerDialogBuilder sets: radius is the lightness (HSV value, 0..1),
// strokeWidth the alpha (0..1), density the number of rings, selectedColor the initial colour.
package colorpicker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import colorrenderer.ColorCircle;
import colorrenderer.ColorWheelRenderOption;
import colorrenderer.ColorWheelRenderer;
import slider.AlphaSlider;
import slider.LightnessSlider;

public class ColorPickerView extends View implements ColorPicker {

    public int density = 10;
    public float radius = 1f;
    public float strokeWidth = 1f;
    public Integer[] colors = {null, null, null, null, null};
    public int selectedIndex;
    public Paint wheelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint selectorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint selectTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Told each colour picked while dragging; each entry is a ColorChangeListener. */
    public ArrayList listeners = new ArrayList<>();
    /** Told the colour picked when the finger lifts; each entry is a ColorChangeListener. */
    public ArrayList children = new ArrayList<>();
    public ColorTouchHandler dragRadius = new ColorTouchHandler(0, this);
    public int selectedColor = -1;
    public int defaultColor = -1;
    public int hueResId;
    public int alphaResId;

    /** Called with the colour picked. */
    public interface ColorChangeListener {
        void onColorChanged(int color);
    }

    boolean updatingEdit;
    private ColorWheelRenderer renderer;
    private Bitmap wheel;
    private Canvas wheelCanvas;
    private ColorCircle current;
    /** Hue and saturation of the colour set or typed, or of the dot a touch picked. */
    private float[] hsv = new float[3];
    private Integer pendingColor;
    private boolean showBorder;
    private LightnessSlider lightnessSlider;
    private AlphaSlider alphaSlider;
    private EditText colorEdit;
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** The radius each dot of the wheel was drawn with, in the order of the renderer's dot list. */
    private final List<Float> dotRadii = new ArrayList<>();

    public ColorPickerView(Context context) {
        this(context, null);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        selectorPaint.setStyle(Paint.Style.STROKE);
        selectorPaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    public void setRenderer(ColorWheelRenderer renderer) {
        this.renderer = renderer;
        if (renderer != null && renderer.getRenderOption() == null) renderer.initWith(new ColorWheelRenderOption());
        invalidateWheel();
    }

    public void setDensity(int density) {
        this.density = Math.max(2, density);
        invalidateWheel();
    }

    public void setShowBorder(boolean showBorder) {
        this.showBorder = showBorder;
        invalidate();
    }

    /** Picks color on the wheel (its alpha and lightness included) and moves the sliders to it; updateViews also rewrites the hex field. */
    public void selectColor(int color, boolean updateViews) {
        Color.colorToHSV(color, hsv);
        strokeWidth = Color.alpha(color) / 255f;
        radius = hsv[2];
        colors[selectedIndex] = color;
        selectedColor = color;
        pendingColor = color;
        current = null;
        invalidateWheel();
        if (lightnessSlider != null) lightnessSlider.setColor(color);
        if (alphaSlider != null) alphaSlider.setColor(color);
        if (updateViews) updateColorEdit(color);
    }

    public void setLightnessSlider(LightnessSlider slider) {
        lightnessSlider = slider;
        if (slider != null) {
            slider.setColorPicker(this);
            slider.setColor(getSelectedColor());
        }
    }

    public void setAlphaSlider(AlphaSlider slider) {
        alphaSlider = slider;
        if (slider != null) {
            slider.setColorPicker(this);
            slider.setColor(getSelectedColor());
        }
    }

    public void setColorEditTextColor(int color) {
        defaultColor = color;
        if (colorEdit != null) colorEdit.setTextColor(color);
    }

    public void setColorEdit(EditText edit) {
        if (colorEdit != null) colorEdit.removeTextChangedListener(dragRadius);
        colorEdit = edit;
        if (edit != null) {
            edit.setVisibility(View.VISIBLE);
            updateColorEdit(getSelectedColor());
            edit.addTextChangedListener(dragRadius);
            if (defaultColor != -1) edit.setTextColor(defaultColor);
        }
    }

    /** From the lightness slider. */
    public void setLightness(float lightness) {
        radius = lightness;
        invalidateWheel();
        colorPicked(false);
        if (alphaSlider != null) alphaSlider.setColor(getSelectedColor());
    }

    /** From the alpha slider. */
    public void setAlphaValue(float alpha) {
        strokeWidth = alpha;
        invalidateWheel();
        colorPicked(false);
    }

    @Override
    public int getSelectedColor() {
        float[] hsv = this.hsv.clone();
        hsv[2] = radius;
        return Color.HSVToColor(Math.round(strokeWidth * 255), hsv);
    }

    @Override
    public Integer[] getAllColors() {
        colors[selectedIndex] = getSelectedColor();
        return colors;
    }

    private void invalidateWheel() {
        wheel = null;
        invalidate();
    }

    private void updateColorEdit(int color) {
        if (colorEdit == null) return;
        boolean withAlpha = alphaSlider != null;
        String hex = withAlpha ? String.format(Locale.ROOT, "#%08X", color)
                : String.format(Locale.ROOT, "#%06X", color & 0xFFFFFF);
        updatingEdit = true;
        colorEdit.setText(hex);
        updatingEdit = false;
    }

    private void colorPicked(boolean finished) {
        int color = getSelectedColor();
        selectedColor = color;
        colors[selectedIndex] = color;
        updateColorEdit(color);
        for (Object l : finished ? children : listeners) {
            if (l instanceof ColorChangeListener) ((ColorChangeListener) l).onColorChanged(color);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) w = h;
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) h = w;
        int size = Math.min(w, h);
        if (size == 0) size = Math.max(w, h);
        setMeasuredDimension(size, size);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        invalidateWheel();
    }

    private void drawWheel() {
        int size = Math.min(getWidth(), getHeight());
        if (renderer == null || size <= 0) return;
        if (wheel == null || wheel.getWidth() != size) {
            wheel = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            wheelCanvas = new Canvas(wheel) {
                @Override
                public void drawCircle(float cx, float cy, float r, Paint paint) {
                    dotRadii.add(r);
                    super.drawCircle(cx, cy, r, paint);
                }
            };
        }
        wheel.eraseColor(0);
        float half = size / 2f;
        float stroke = selectorPaint.getStrokeWidth();
        float dotSize = half / density;
        ColorWheelRenderOption option = renderer.getRenderOption();
        if (option == null) {
            option = new ColorWheelRenderOption();
            renderer.initWith(option);
        }
        option.canvas = wheelCanvas;
        option.count = density;
        // The flower renderer (RingDotPainter, spread 1.2) draws its outer dots up to 1.6 times
        // dotSize; the rings end that far, the stroke and 1 px inside the edge, so they show whole.
        option.startRadius = half - stroke - 1.6f * dotSize - 1;
        option.endRadius = dotSize;
        option.baseRadius = stroke / 2;
        option.hue = radius;
        option.alpha = strokeWidth;
        dotRadii.clear();
        renderer.drawDots();
        if (pendingColor != null || current == null) {
            current = closest(pendingColor != null ? pendingColor : selectedColor);
            pendingColor = null;
        }
    }

    private ColorCircle closest(int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        List<ColorCircle> circles = renderer.getColorCircleList();
        if (circles == null) return null;
        ColorCircle best = null;
        double bestD = Double.MAX_VALUE;
        double a = Math.toRadians(hsv[0]);
        double px = Math.cos(a) * hsv[1];
        double py = Math.sin(a) * hsv[1];
        for (ColorCircle c : circles) {
            double ca = Math.toRadians(c.getHsv()[0]);
            double dx = Math.cos(ca) * c.getHsv()[1] - px;
            double dy = Math.sin(ca) * c.getHsv()[1] - py;
            double d = dx * dx + dy * dy;
            if (d < bestD) {
                bestD = d;
                best = c;
            }
        }
        return best;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (wheel == null) drawWheel();
        if (wheel == null) return;
        canvas.drawBitmap(wheel, 0, 0, null);
        if (current != null) {
            float r = wheel.getWidth() / 2f / density;
            // The selector goes under the dot and a fifth larger, so it shows as a ring round the
            // dot whether the caller's paint fills or strokes.
            selectorPaint.setColor(showBorder ? Color.WHITE : Color.DKGRAY);
            canvas.drawCircle(current.getX(), current.getY(), 1.2f * r, selectorPaint);
            dotPaint.setColor(getSelectedColor());
            canvas.drawCircle(current.getX(), current.getY(), r, dotPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (renderer == null || renderer.getColorCircleList() == null) return super.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE: {
                // Later dots are drawn over earlier ones: the last dot drawn that covers the touch
                // wins; a touch outside every dot takes the nearest centre.
                ColorCircle best = null;
                double bestD = Double.MAX_VALUE;
                List<ColorCircle> circles = renderer.getColorCircleList();
                for (int i = 0; i < circles.size(); i++) {
                    ColorCircle c = circles.get(i);
                    double d = c.sqDist(event.getX(), event.getY());
                    if (i < dotRadii.size() && d <= dotRadii.get(i) * dotRadii.get(i)) {
                        bestD = -1;
                        best = c;
                    } else if (d < bestD) {
                        bestD = d;
                        best = c;
                    }
                }
                if (best != null) {
                    current = best;
                    hsv = best.getHsv().clone();
                    if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                    colorPicked(false);
                    if (lightnessSlider != null) lightnessSlider.setColor(getSelectedColor());
                    if (alphaSlider != null) alphaSlider.setColor(getSelectedColor());
                    invalidate();
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
                colorPicked(true);
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
