// Stand-in for MPAndroidChart's LineChart (com.github.mikephil.charting.charts, not served): draws
// the entries of its LineData as lines (linear, stepped or cubic), with optional fill, circles and
// value labels, a left/right y axis and an x axis with grid lines and formatted labels, a legend
// and a description. A touch (or drag) selects the nearest entry: highlight lines and the marker
// are drawn there. animateY grows the lines from the bottom.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.ComponentBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.IMarker;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.List;

/**
 * Draws a line chart from a LineData and recomputes the layout on every onDraw. computeContent()
 * first sizes the axes from the data, then fits the plot rectangle inside the padding, the
 * offsets, the axis labels and the legend; px and py then map values into that rectangle.
 * onTouchEvent and highlightValue store one Highlight, which drawHighlight resolves to the nearest
 * entry by x on the next draw. The class extends a plain View, whereas MPAndroidChart's chart
 * classes extend ViewGroup.
 */
public class LineChart extends View {

    private LineData data;
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis(YAxis.AxisDependency.LEFT);
    private final YAxis axisRight = new YAxis(YAxis.AxisDependency.RIGHT);
    private boolean touchEnabled = true;
    private boolean dragEnabled = true;
    private boolean scaleEnabled = true;
    private boolean pinchZoom;
    private boolean drawGridBackground;
    private boolean drawMarkers = true;
    private float maxHighlightDistance = ComponentBase.dp(500f);
    private IMarker marker;
    private Highlight highlighted;
    private float phaseY = 1f;
    private String noDataText = "No chart data available.";
    private final float[] extraOffsets = new float[4];

    private final RectF content = new RectF();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private final Path fillPath = new Path();

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        axisRight.setEnabled(true);
    }

    public void setData(LineData data) {
        this.data = data;
        highlighted = null;
        notifyDataSetChanged();
    }

    public LineData getData() {
        return data;
    }

    /** Re-reads the data after its entries changed. */
    public void notifyDataSetChanged() {
        if (data != null) data.notifyDataChanged();
        invalidate();
    }

    public void clear() {
        data = null;
        highlighted = null;
        invalidate();
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public YAxis getAxis(YAxis.AxisDependency dependency) {
        return dependency == YAxis.AxisDependency.LEFT ? axisLeft : axisRight;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    /** Zooming is not offered by this chart; the flag is kept. */
    public void setScaleEnabled(boolean enabled) {
        scaleEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        // The flag is stored but read nowhere here, so a pinch never zooms; in MPAndroidChart it
        // makes a pinch scale both axes together.
        pinchZoom = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        drawGridBackground = enabled;
    }

    public void setMaxHighlightDistance(float distanceDp) {
        maxHighlightDistance = ComponentBase.dp(distanceDp);
    }

    public void setMarker(IMarker marker) {
        this.marker = marker;
    }

    public IMarker getMarker() {
        return marker;
    }

    public void setDrawMarkers(boolean enabled) {
        drawMarkers = enabled;
    }

    public void setNoDataText(String text) {
        noDataText = text;
    }

    public void setExtraOffsets(float left, float top, float right, float bottom) {
        extraOffsets[0] = ComponentBase.dp(left);
        extraOffsets[1] = ComponentBase.dp(top);
        extraOffsets[2] = ComponentBase.dp(right);
        extraOffsets[3] = ComponentBase.dp(bottom);
    }

    /**
     * Returns a single Highlight or null, whereas MPAndroidChart's getHighlighted() returns an
     * array of Highlight objects.
     */
    public Highlight getHighlighted() {
        return highlighted;
    }

    /** Selects the entry at x of the data set (null selects nothing). */
    public void highlightValue(Highlight h) {
        highlighted = h;
        invalidate();
    }

    public void highlightValue(float x, int dataSetIndex) {
        LineDataSet set = data != null ? data.getDataSetByIndex(dataSetIndex) : null;
        Entry e = set != null ? nearestByX(set, x) : null;
        highlightValue(e != null ? new Highlight(e.getX(), e.getY(), dataSetIndex) : null);
    }

    public float getPhaseY() {
        return phaseY;
    }

    public void setPhaseY(float phase) {
        phaseY = phase;
        invalidate();
    }

    /** Grows the values from the bottom over the given time. */
    public void animateY(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(a -> setPhaseY((Float) a.getAnimatedValue()));
        animator.start();
    }

    // ---- layout of the content area ----

    private float textHeight(float size) {
        textPaint.setTextSize(size);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        return fm.descent - fm.ascent;
    }

    private float maxLabelWidth(YAxis axis) {
        textPaint.setTextSize(axis.getTextSize());
        float max = 0;
        for (float v : yLabelValues(axis)) {
            max = Math.max(max, textPaint.measureText(axis.getFormattedLabel(v)));
        }
        return max;
    }

    /** The values the labels stand at: the multiples in the axis range of the smallest round step
     *  (1, 2 or 5 × 10^k) of which no more than the label count fit, so each label is at its value. */
    private static float[] yLabelValues(YAxis axis) {
        float min = axis.getAxisMinimum();
        float max = axis.getAxisMaximum();
        int n = axis.getLabelCount();
        double magnitude = Math.pow(10, Math.floor(Math.log10((max - min) / n)));
        for (int i = 0; ; i++) {
            double step = magnitude * Math.pow(10, i / 3) * new int[] {1, 2, 5}[i % 3];
            long first = (long) Math.ceil(min / step);
            long last = (long) Math.floor(max / step);
            if (last - first < n) {
                float[] values = new float[(int) Math.max(0, last - first + 1)];
                for (int k = 0; k < values.length; k++) values[k] = (float) ((first + k) * step);
                return values;
            }
        }
    }

    private boolean labelsOutside(YAxis axis) {
        return axis.isEnabled() && axis.isDrawLabelsEnabled()
                && axis.getLabelPosition() == YAxis.YAxisLabelPosition.OUTSIDE_CHART;
    }

    private void computeContent() {
        xAxis.calculate(data.getXMin(), data.getXMax());
        axisLeft.calculate(data.getYMin(), data.getYMax());
        axisRight.calculate(data.getYMin(), data.getYMax());
        float gap = ComponentBase.dp(6f);
        float left = getPaddingLeft() + extraOffsets[0];
        float top = getPaddingTop() + extraOffsets[1];
        float right = getWidth() - getPaddingRight() - extraOffsets[2];
        float bottom = getHeight() - getPaddingBottom() - extraOffsets[3];
        if (labelsOutside(axisLeft)) left += maxLabelWidth(axisLeft) + gap;
        if (labelsOutside(axisRight)) right -= maxLabelWidth(axisRight) + gap;
        if (xAxis.isEnabled() && xAxis.isDrawLabelsEnabled()) {
            float h = textHeight(xAxis.getTextSize()) + gap;
            XAxis.XAxisPosition p = xAxis.getPosition();
            if (p == XAxis.XAxisPosition.BOTTOM || p == XAxis.XAxisPosition.BOTH_SIDED) bottom -= h;
            if (p == XAxis.XAxisPosition.TOP || p == XAxis.XAxisPosition.BOTH_SIDED) top += h;
        }
        if (legend.isEnabled()) bottom -= textHeight(legend.getTextSize()) + gap;
        // Room for circles and value labels at the edges.
        float inset = 0;
        float valueRoom = 0;
        for (LineDataSet set : data.getDataSets()) {
            if (!set.isVisible()) continue;
            inset = Math.max(inset, Math.max(set.isDrawCirclesEnabled() ? set.getCircleRadius() : 0, set.getLineWidth()));
            if (set.isDrawValuesEnabled()) valueRoom = Math.max(valueRoom, textHeight(set.getValueTextSize()));
        }
        // Room for the labels centred on the edges: x labels on the first and last x (half their
        // width), y labels on the top and bottom values (drawn th/3 below them: up to 2/3 th).
        float half = 0;
        float yRoom = 0;
        if (xAxis.isEnabled() && xAxis.isDrawLabelsEnabled()) {
            textPaint.setTextSize(xAxis.getTextSize());
            half = Math.max(textPaint.measureText(xAxis.getFormattedLabel(xAxis.getAxisMinimum())),
                    textPaint.measureText(xAxis.getFormattedLabel(xAxis.getAxisMaximum()))) / 2f + ComponentBase.dp(2f);
        }
        for (YAxis axis : new YAxis[] {axisLeft, axisRight}) {
            if (axis.isEnabled() && axis.isDrawLabelsEnabled()) yRoom = Math.max(yRoom, textHeight(axis.getTextSize()) * 2f / 3f + ComponentBase.dp(2f));
        }
        content.set(Math.max(left + inset, getPaddingLeft() + half), Math.max(top + inset + valueRoom, getPaddingTop() + yRoom),
                Math.min(right - inset, getWidth() - getPaddingRight() - half), Math.min(bottom - inset, getHeight() - getPaddingBottom() - yRoom));
    }

    private float px(float x) {
        float min = xAxis.getAxisMinimum();
        float max = xAxis.getAxisMaximum();
        return content.left + (x - min) / (max - min) * content.width();
    }

    private float py(float y, YAxis axis) {
        float min = axis.getAxisMinimum();
        float max = axis.getAxisMaximum();
        float animated = min + (y - min) * phaseY;
        return content.bottom - (animated - min) / (max - min) * content.height();
    }

    // ---- drawing ----

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.getEntryCount() == 0) {
            textPaint.setTextSize(ComponentBase.dp(12f));
            textPaint.setColor(Color.rgb(247, 189, 51));
            textPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, textPaint);
            return;
        }
        computeContent();
        if (content.width() <= 0 || content.height() <= 0) return;
        if (drawGridBackground) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(content, paint);
        }
        drawYAxis(canvas, axisLeft, true);
        drawYAxis(canvas, axisRight, false);
        drawXAxis(canvas);
        List<LineDataSet> sets = data.getDataSets();
        for (LineDataSet set : sets) {
            if (set.isVisible() && set.getEntryCount() > 0) drawDataSet(canvas, set);
        }
        drawHighlight(canvas);
        drawLegend(canvas);
        drawDescription(canvas);
    }

    private void drawYAxis(Canvas canvas, YAxis axis, boolean left) {
        if (!axis.isEnabled()) return;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ComponentBase.dp(0.5f));
        textPaint.setTextSize(axis.getTextSize());
        textPaint.setColor(axis.getTextColor());
        boolean outside = axis.getLabelPosition() == YAxis.YAxisLabelPosition.OUTSIDE_CHART;
        textPaint.setTextAlign(left == outside ? Paint.Align.RIGHT : Paint.Align.LEFT);
        float gap = ComponentBase.dp(4f);
        float x = left ? (outside ? content.left - gap : content.left + gap)
                : (outside ? content.right + gap : content.right - gap);
        for (float v : yLabelValues(axis)) {
            float y = content.bottom - (v - axis.getAxisMinimum()) / (axis.getAxisMaximum() - axis.getAxisMinimum()) * content.height();
            if (axis.isDrawGridLinesEnabled()) {
                paint.setColor(axis.getGridColor());
                canvas.drawLine(content.left, y, content.right, y, paint);
            }
            if (axis.isDrawLabelsEnabled()) {
                canvas.drawText(axis.getFormattedLabel(v), x, y + textHeight(axis.getTextSize()) / 3f, textPaint);
            }
        }
        if (axis.isDrawAxisLineEnabled()) {
            paint.setColor(axis.getAxisLineColor());
            float ax = left ? content.left : content.right;
            canvas.drawLine(ax, content.top, ax, content.bottom, paint);
        }
    }

    private void drawXAxis(Canvas canvas) {
        if (!xAxis.isEnabled()) return;
        float min = xAxis.getAxisMinimum();
        float max = xAxis.getAxisMaximum();
        float step = 1f;
        // Whole steps, no more labels than fit.
        while ((max - min) / step > Math.max(xAxis.getLabelCount(), 12)) step *= 2;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ComponentBase.dp(0.5f));
        textPaint.setTextSize(xAxis.getTextSize());
        textPaint.setColor(xAxis.getTextColor());
        textPaint.setTextAlign(Paint.Align.CENTER);
        float th = textHeight(xAxis.getTextSize());
        float gap = ComponentBase.dp(4f);
        XAxis.XAxisPosition p = xAxis.getPosition();
        for (float v = (float) Math.ceil(min / step) * step; v <= max + 1e-4f; v += step) {
            float x = px(v);
            if (xAxis.isDrawGridLinesEnabled()) {
                paint.setColor(xAxis.getGridColor());
                canvas.drawLine(x, content.top, x, content.bottom, paint);
            }
            if (!xAxis.isDrawLabelsEnabled()) continue;
            String label = xAxis.getFormattedLabel(v);
            if (p == XAxis.XAxisPosition.BOTTOM || p == XAxis.XAxisPosition.BOTH_SIDED) {
                canvas.drawText(label, x, content.bottom + gap + th * 0.8f, textPaint);
            }
            if (p == XAxis.XAxisPosition.TOP || p == XAxis.XAxisPosition.BOTH_SIDED) {
                canvas.drawText(label, x, content.top - gap, textPaint);
            }
            if (p == XAxis.XAxisPosition.BOTTOM_INSIDE) canvas.drawText(label, x, content.bottom - gap, textPaint);
            if (p == XAxis.XAxisPosition.TOP_INSIDE) canvas.drawText(label, x, content.top + gap + th * 0.8f, textPaint);
        }
        if (xAxis.isDrawAxisLineEnabled()) {
            paint.setColor(xAxis.getAxisLineColor());
            if (p != XAxis.XAxisPosition.TOP && p != XAxis.XAxisPosition.TOP_INSIDE) {
                canvas.drawLine(content.left, content.bottom, content.right, content.bottom, paint);
            }
            if (p != XAxis.XAxisPosition.BOTTOM && p != XAxis.XAxisPosition.BOTTOM_INSIDE) {
                canvas.drawLine(content.left, content.top, content.right, content.top, paint);
            }
        }
    }

    private void buildLinePath(LineDataSet set, YAxis axis) {
        path.reset();
        int n = set.getEntryCount();
        float[] xs = new float[n];
        float[] ys = new float[n];
        for (int i = 0; i < n; i++) {
            Entry e = set.getEntryForIndex(i);
            xs[i] = px(e.getX());
            ys[i] = py(e.getY(), axis);
        }
        path.moveTo(xs[0], ys[0]);
        float k = set.getCubicIntensity();
        for (int i = 1; i < n; i++) {
            switch (set.getMode()) {
                case STEPPED:
                    path.lineTo(xs[i], ys[i - 1]);
                    path.lineTo(xs[i], ys[i]);
                    break;
                case CUBIC_BEZIER: {
                    int p = Math.max(0, i - 2);
                    int q = Math.min(n - 1, i + 1);
                    path.cubicTo(xs[i - 1] + (xs[i] - xs[p]) * k, ys[i - 1] + (ys[i] - ys[p]) * k,
                            xs[i] - (xs[q] - xs[i - 1]) * k, ys[i] - (ys[q] - ys[i - 1]) * k, xs[i], ys[i]);
                    break;
                }
                case HORIZONTAL_BEZIER: {
                    float mid = (xs[i - 1] + xs[i]) / 2f;
                    path.cubicTo(mid, ys[i - 1], mid, ys[i], xs[i], ys[i]);
                    break;
                }
                default:
                    path.lineTo(xs[i], ys[i]);
            }
        }
    }

    private void drawDataSet(Canvas canvas, LineDataSet set) {
        // Every set is mapped against the left axis, and drawHighlight and onTouchEvent do the
        // same. MPAndroidChart instead uses the axis named by each set's axis dependency, so a set
        // bound to the right axis is scaled differently here.
        YAxis axis = axisLeft;
        buildLinePath(set, axis);
        int n = set.getEntryCount();
        if (set.isDrawFilledEnabled()) {
            float fillY = set.getFillFormatter() != null
                    ? set.getFillFormatter().getFillLinePosition(set, this) : axis.getAxisMinimum();
            float base = content.bottom - (fillY - axis.getAxisMinimum()) / (axis.getAxisMaximum() - axis.getAxisMinimum()) * content.height();
            fillPath.set(path);
            fillPath.lineTo(px(set.getEntryForIndex(n - 1).getX()), base);
            fillPath.lineTo(px(set.getEntryForIndex(0).getX()), base);
            fillPath.close();
            Drawable drawable = set.getFillDrawable();
            if (drawable != null) {
                int save = canvas.save();
                canvas.clipPath(fillPath);
                drawable.setBounds((int) content.left, (int) content.top, (int) content.right, (int) Math.max(base, content.top + 1));
                drawable.draw(canvas);
                canvas.restoreToCount(save);
            } else {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getFillColor());
                paint.setAlpha(set.getFillAlpha());
                canvas.drawPath(fillPath, paint);
            }
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(set.getLineWidth());
        paint.setColor(set.getColor());
        canvas.drawPath(path, paint);
        paint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(set.getValueTextSize());
        textPaint.setColor(set.getValueTextColor());
        textPaint.setTextAlign(Paint.Align.CENTER);
        ValueFormatter formatter = set.getValueFormatter();
        for (int i = 0; i < n; i++) {
            Entry e = set.getEntryForIndex(i);
            float x = px(e.getX());
            float y = py(e.getY(), axis);
            if (set.isDrawCirclesEnabled()) {
                paint.setColor(set.getCircleColor());
                canvas.drawCircle(x, y, set.getCircleRadius(), paint);
                if (set.isDrawCircleHoleEnabled() && set.getCircleHoleRadius() < set.getCircleRadius()) {
                    paint.setColor(set.getCircleHoleColor());
                    canvas.drawCircle(x, y, set.getCircleHoleRadius(), paint);
                }
            }
            if (set.isDrawValuesEnabled()) {
                String text = formatter != null ? formatter.getFormattedValue(e.getY()) : ValueFormatter.defaultFormat(e.getY());
                float above = (set.isDrawCirclesEnabled() ? set.getCircleRadius() : 0) + ComponentBase.dp(4f);
                canvas.drawText(text, x, y - above, textPaint);
            }
        }
    }

    private void drawHighlight(Canvas canvas) {
        if (highlighted == null) return;
        LineDataSet set = data.getDataSetByIndex(highlighted.getDataSetIndex());
        if (set == null || !set.isHighlightEnabled()) return;
        Entry e = nearestByX(set, highlighted.getX());
        if (e == null) return;
        float x = px(e.getX());
        float y = py(e.getY(), axisLeft);
        highlighted.setDraw(x, y);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(set.getHighlightLineWidth());
        paint.setColor(set.getHighLightColor());
        if (set.isVerticalHighlightIndicatorEnabled()) canvas.drawLine(x, content.top, x, content.bottom, paint);
        if (set.isHorizontalHighlightIndicatorEnabled()) canvas.drawLine(content.left, y, content.right, y, paint);
        if (marker != null && drawMarkers) {
            marker.refreshContent(e, highlighted);
            marker.draw(canvas, x, y);
        }
    }

    private void drawLegend(Canvas canvas) {
        if (!legend.isEnabled()) return;
        float th = textHeight(legend.getTextSize());
        float box = legend.getTextSize() * 0.8f;
        float x = content.left;
        float y = getHeight() - getPaddingBottom() - extraOffsets[3] - th / 3f;
        textPaint.setTextSize(legend.getTextSize());
        textPaint.setColor(legend.getTextColor());
        textPaint.setTextAlign(Paint.Align.LEFT);
        paint.setStyle(Paint.Style.FILL);
        for (LineDataSet set : data.getDataSets()) {
            if (set.getLabel() == null) continue;
            paint.setColor(set.getColor());
            canvas.drawRect(x, y - box, x + box, y, paint);
            x += box + ComponentBase.dp(4f);
            canvas.drawText(set.getLabel(), x, y, textPaint);
            x += textPaint.measureText(set.getLabel()) + ComponentBase.dp(12f);
        }
    }

    private void drawDescription(Canvas canvas) {
        if (!description.isEnabled() || description.getText() == null || description.getText().isEmpty()) return;
        textPaint.setTextSize(description.getTextSize());
        textPaint.setColor(description.getTextColor());
        textPaint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(description.getText(), getWidth() - getPaddingRight() - ComponentBase.dp(5f),
                getHeight() - getPaddingBottom() - ComponentBase.dp(5f), textPaint);
    }

    private static Entry nearestByX(LineDataSet set, float x) {
        Entry best = null;
        float bestD = Float.MAX_VALUE;
        for (Entry e : set.getValues()) {
            float d = Math.abs(e.getX() - x);
            if (d < bestD) {
                bestD = d;
                best = e;
            }
        }
        return best;
    }

    // ---- touch: select the nearest entry ----

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || data == null || data.getEntryCount() == 0 || content.width() <= 0) {
            return super.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        // With dragging on, a move only carries the selection to the nearest entry; this chart has
        // no panning, no fling and no double-tap zoom. Tapping the entry that is already selected
        // keeps it selected, whereas MPAndroidChart's touch listener clears the highlight in that
        // case.
        if (action == MotionEvent.ACTION_DOWN || (action == MotionEvent.ACTION_MOVE && dragEnabled)) {
            if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
            Highlight best = null;
            float bestD = Float.MAX_VALUE;
            List<LineDataSet> sets = data.getDataSets();
            for (int i = 0; i < sets.size(); i++) {
                LineDataSet set = sets.get(i);
                if (!set.isVisible() || !set.isHighlightEnabled()) continue;
                for (Entry e : set.getValues()) {
                    float d = (float) Math.hypot(px(e.getX()) - event.getX(), py(e.getY(), axisLeft) - event.getY());
                    float dx = Math.abs(px(e.getX()) - event.getX());
                    if (dx < bestD && d <= maxHighlightDistance) {
                        bestD = dx;
                        best = new Highlight(e.getX(), e.getY(), i);
                    }
                }
            }
            highlightValue(best);
            return true;
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(false);
            if (action == MotionEvent.ACTION_UP) performClick();
            return true;
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
