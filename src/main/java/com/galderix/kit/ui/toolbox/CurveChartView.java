/*
 * Plots a list of float values as a filled line chart on a white background, on a fixed vertical
 * scale of 0 to 200 with grid lines every 50. The owner changes the public values list and calls
 * invalidate, and onDraw reads the list on each pass. Every value is clamped into 0..200 and
 * points are spaced a fixed step apart, so 100 samples span the plot width exactly. A gradient is
 * drawn under the line and the last point is marked with a dot. Padding, stroke widths and label
 * size are converted from dp and sp once, in the constructor.
 */
package com.galderix.kit.ui.toolbox;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Shader;
import android.util.TypedValue;
import android.view.View;

import com.galderix.kit.utils.AppUtils;

import java.util.ArrayList;

public final class CurveChartView extends View {
    public CurveChartView(Context context) {
        super(context);
        // Padding is in pixels converted from dp. The wider left padding leaves room for the axis
        // labels drawn at x = labelX.
        this.paddingLeft = AppUtils.dpToPx(context, 28.0F);
        this.paddingTop = AppUtils.dpToPx(context, 8.0F);
        this.paddingBottom = AppUtils.dpToPx(context, 8.0F);
        this.paddingRight = AppUtils.dpToPx(context, 6.0F);
        this.labelX = AppUtils.dpToPx(context, 2.0F);
        this.pointRadius = AppUtils.dpToPx(context, 4.0F);
        this.values = new ArrayList();
        this.strokePaint.setColor(-14059009);
        this.strokePaint.setStyle(Paint.Style.STROKE);
        this.strokePaint.setStrokeWidth(AppUtils.dpToPx(context, 2.0F));
        this.strokePaint.setStrokeJoin(Paint.Join.ROUND);
        this.strokePaint.setStrokeCap(Paint.Cap.ROUND);
        this.fillPaint.setStyle(Paint.Style.FILL);
        this.gridPaint.setColor(-1710101);
        this.gridPaint.setStyle(Paint.Style.STROKE);
        this.gridPaint.setStrokeWidth(AppUtils.dpToPx(context, 1.0F));
        this.pointPaint.setColor(-14059009);
        this.pointPaint.setStyle(Paint.Style.FILL);
        this.labelPaint.setColor(-6511697);
        // Unit 2 of applyDimension is COMPLEX_UNIT_SP, so labels are 10 sp, truncated to whole
        // pixels.
        this.labelPaint.setTextSize((float)((int)TypedValue.applyDimension(
                2, 10.0F, context.getResources().getDisplayMetrics())));
        // A third of the text size is added to each label's baseline so the label sits roughly
        // centred on its grid line.
        this.labelOffset = this.labelPaint.getTextSize() / 3.0F;
        this.setBackgroundColor(-1);
    }

    /**
     * Samples plotted left to right in list order. The caller mutates this list directly and must
     * call invalidate for the change to appear.
     */
    public final ArrayList<Float> values;
    public final float paddingLeft;
    public final float paddingTop;
    public final float paddingBottom;
    public final float paddingRight;
    public final float labelX;
    public final float pointRadius;

    public final float labelOffset;
    /**
     * Flag 1 is Paint.ANTI_ALIAS_FLAG, so all five paints draw anti-aliased.
     */
    public final Paint strokePaint  = new Paint(1);

    public final Paint fillPaint    = new Paint(1);

    public final Paint gridPaint    = new Paint(1);

    public final Paint pointPaint   = new Paint(1);

    public final Paint labelPaint   = new Paint(1);


    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = this.getWidth();
        int height = this.getHeight();
        // Before layout the size is zero, and padding larger than the view leaves a non-positive
        // plot area. In both cases only the background is drawn.
        if (width > 0 && height > 0) {
            float chartLeft = this.paddingLeft;
            float chartRight = width - this.paddingRight;
            float chartBottom = height - this.paddingBottom;
            float chartTop = this.paddingTop;
            float chartHeight = chartBottom - chartTop;
            float chartWidth = chartRight - chartLeft;
            if (!(chartHeight <= 0.0F) && !(chartWidth <= 0.0F)) {
                int gridValue;
                float gridY;
                // Grid lines at 0, 50, 100, 150 and 200 map linearly onto the plot height; with a
                // 200 px plot, value 50 lands 50 px above chartBottom. The 0 line gets no label.
                for(gridValue = 0; gridValue <= 200; gridValue += 50) {
                    gridY = chartBottom - (float) gridValue / 200.0F * chartHeight;
                    canvas.drawLine(chartLeft, gridY, chartRight, gridY, this.gridPaint);
                    if (gridValue > 0) {
                        canvas.drawText(
                                String.valueOf(gridValue),
                                this.labelX,
                                gridY + this.labelOffset,
                                this.labelPaint
                        );
                    }
                }

                ArrayList values = this.values;
                int size = values.size();
                Paint paint = this.pointPaint;
                float pointRadius = this.pointRadius;
                float clampedX;
                // One sample cannot form a line, so it is drawn as a single dot at the left edge.
                // An empty list draws only the grid.
                if (size < 2) {
                    if (size == 1) {
                        clampedX = (Float) values.get(0);
                        if (clampedX < 0.0F) {
                            clampedX = 0.0F;
                        } else if (clampedX > 200.0F) {
                            clampedX = 200.0F;
                        }

                        canvas.drawCircle(
                                chartLeft,
                                chartBottom - clampedX / 200.0F * chartHeight,
                                pointRadius,
                                paint
                        );
                    }

                } else {
                    // Horizontal step with 99 gaps across the width, so sample 99 lands on
                    // chartRight. For example, a 198 px plot puts samples 2 px apart, and samples
                    // past index 99 fall to the right of chartRight.
                    float maxX = chartWidth / 99.0F;
                    Path path = new Path();
                    Path fillPath = new Path();
                    // The largest clamped value is tracked so the gradient ends at the peak of the
                    // curve rather than at the top of the plot.
                    float maxValue = 0.0F;
                    int i = 0;

                    for (; i < size; ++i) {
                        float y2 = (Float) values.get(i);
                        if (y2 < 0.0F) {
                            y2 = (float) 0;
                        } else if (y2 > 200.0F) {
                            y2 = 200.0F;
                        }

                        if (y2 > maxValue) {
                            maxValue = y2;
                        }

                        float x2 = chartLeft + (float) i * maxX;
                        gridY = chartBottom - y2 / 200.0F * chartHeight;
                        if (i == 0) {
                            path.moveTo(x2, gridY);
                            // The fill outline starts on the baseline, rises to the first point,
                            // follows the curve, and is closed back down to the baseline after the
                            // loop.
                            fillPath.moveTo(x2, chartBottom);
                            fillPath.lineTo(x2, gridY);
                        } else {
                            path.lineTo(x2, gridY);
                            fillPath.lineTo(x2, gridY);
                        }
                    }

                    int last = size - 1;
                    // gridY is reused here as the x of the last sample; it is also the centre x of
                    // the end dot.
                    gridY = chartLeft + (float) last * maxX;
                    fillPath.lineTo(gridY, chartBottom);
                    fillPath.close();
                    float startY = chartBottom - maxValue / 200.0F * chartHeight;
                    // Since maxValue is clamped to 200, startY cannot lie above chartTop; topY
                    // keeps the gradient end inside the plot.
                    float topY = startY < chartTop ? chartTop : startY;
                    Paint fill = this.fillPaint;
                    // The gradient runs vertically from the baseline to the peak between two fixed
                    // colours. It is removed right after the fill so the reused paint carries no
                    // shader into later draws.
                    fill.setShader(
                            new LinearGradient(
                                    0.0F,
                                    chartBottom,
                                    0.0F,
                                    topY,
                                    new int[]{2718207, 858356223},
                                    new float[]{0.0F, 1.0F},
                                    Shader.TileMode.CLAMP
                            )
                    );
                    canvas.drawPath(fillPath, fill);
                    fill.setShader(null);
                    canvas.drawPath(path, this.strokePaint);
                    // The last sample is clamped again on its own because the loop does not keep
                    // its clamped values.
                    float lastY = (Float) values.get(last);
                    if (lastY < 0.0F) {
                        lastY = (float) 0;
                    } else if (lastY > 200.0F) {
                        lastY = 200.0F;
                    }

                    canvas.drawCircle(gridY, chartBottom - lastY / 200.0F * chartHeight, pointRadius, paint);

                }
            }
        }
    }
}
