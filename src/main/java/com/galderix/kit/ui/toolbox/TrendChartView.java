/*
 * Draws a line chart of float samples on a fixed 0 to 120 scale, with grid lines, value labels, a
 * filled area under the line and a dot on the newest sample. Samples fill 60 fixed slots aligned
 * to the right edge, so the newest sample always sits at the right border. onDraw reads the values
 * list on every pass; nothing in this class triggers a redraw when the list changes.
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

import java.util.ArrayList;

import util.StringUtils;

public final class TrendChartView extends View {
        /**
         * Flag 1 is Paint.ANTI_ALIAS_FLAG, so every paint draws smoothed edges.
         */
        public final Paint axisPaint = new Paint(1);
        public final Paint linePaint = new Paint(1);
        public final Paint fillPaint = new Paint(1);
        public final Paint dotPaint = new Paint(1);
        public final Paint labelPaint = new Paint(1);
        public final Paint backgroundPaint = new Paint(1);
        /**
         * onDraw casts each element to Float, so only Float samples may be added.
         */
        public final ArrayList values = new ArrayList(60);
        private final int maxValue = 120;
        private final int minValue = 0;
        public final Path linePath = new Path();
        public final Path areaPath = new Path();
        public int leftPadding = 0;

        public TrendChartView(Context context) {
            super(context);
            this.axisPaint.setColor(-1710101);
            this.axisPaint.setStrokeWidth(1f);
            this.axisPaint.setStyle(Paint.Style.STROKE);
            this.linePaint.setColor(-14059009);
            this.linePaint.setStrokeWidth(((float)TrendChartView.dpToPx(context, 2)));
            this.linePaint.setStyle(Paint.Style.STROKE);
            this.linePaint.setStrokeJoin(Paint.Join.ROUND);
            this.linePaint.setStrokeCap(Paint.Cap.ROUND);
            this.dotPaint.setColor(-14059009);
            this.dotPaint.setStyle(Paint.Style.FILL);
            this.labelPaint.setColor(-6511697);
            // Unit 2 is COMPLEX_UNIT_SP, so labels are 10 sp, truncated to whole pixels.
            this.labelPaint.setTextSize(((float)((int)TypedValue.applyDimension(2, 10f, context.getResources().getDisplayMetrics()))));
            this.backgroundPaint.setColor(-1);
            // The padding leaves room for the labels, which are drawn to the left of chartLeft.
            this.leftPadding = TrendChartView.dpToPx(context, 28);
        }

        public static int dpToPx(Context context, int dp) {
            // Unit 1 is COMPLEX_UNIT_DIP. The result is truncated, not rounded.
            return (int)TypedValue.applyDimension(1, ((float)dp), context.getResources().getDisplayMetrics());
        }

        @Override  // android.view.View
        public final void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            int w = this.getWidth();
            int h = this.getHeight();
            // A zero-size view draws nothing. When the width does not exceed the padding, only the
            // background is drawn.
            if(w > 0 && h > 0) {
                canvas.drawRect(0f, 0f, ((float)w), ((float)h), this.backgroundPaint);
                float chartLeft = this.leftPadding;
                float right = w;
                float chartBottom = h;
                float chartWidth = right - chartLeft;
                if(chartWidth > 0f) {
                    float range = this.maxValue - this.minValue;
                    float y;
                    // Grid lines every 20 units give seven lines from 0 to 120. The fraction 1 -
                    // (val - min) / range is 1 at 0 and 0 at 120, so larger values are drawn
                    // higher.
                    for(float val = 0f; val <= range; val += 20f) {
                        y = StringUtils.mapValue(chartBottom, 0f, 1f - (val - ((float)this.minValue)) / range, 0f);
                        canvas.drawLine(chartLeft, y, right, y, this.axisPaint);
                    }

                    Paint.FontMetrics fm = this.labelPaint.getFontMetrics();
                    float halfTextDescent = this.labelPaint.descent() / 2f;
                    float val = 30f;
                    // Labels 30, 60, 90 and 120 are right-aligned 4 dp left of the chart. Each is
                    // shifted by half the font's ascent plus descent so it centers on its grid
                    // line.
                    while(val <= 120f) {
                        y = StringUtils.mapValue(chartBottom, 0f, 1f - (val - ((float)this.minValue)) / range, 0f);
                        String label = String.valueOf((int)val);
                        canvas.drawText(label, chartLeft - this.labelPaint.measureText(label) - ((float)TrendChartView.dpToPx(this.getContext(), 4)), y - (fm.ascent + fm.descent) / 2f + halfTextDescent, this.labelPaint);
                        val += 30f;
                    }

                    int size = this.values.size();
                    // With no samples, only the grid and labels appear.
                    if(size == 0) {
                        return;
                    }

                    // 固定 60 个采样位，数据靠右对齐
                    float step = chartWidth / 59f;
                    // Dividing the width into 59 gaps puts slot 0 at chartLeft and slot 59 at the
                    // right edge. An offset of 60 minus size places the last sample in slot 59, so
                    // 10 samples fill slots 50 to 59.
                    int offset = 60 - size;
                    this.linePath.reset();
                    for(int i = 0; i < size; ++i) {
                        float value = (Float)this.values.get(i);
                        float x = chartLeft + step * ((float)(i + offset));
                        y = StringUtils.mapValue(chartBottom, 0f, 1f - (value - ((float)this.minValue)) / range, 0f);
                        if(i == 0) {
                            this.linePath.moveTo(x, y);
                        }
                        else {
                            this.linePath.lineTo(x, y);
                        }
                    }

                    // The area path copies the line, drops from the last point to the bottom, runs
                    // back below the first point and closes, so the fill sits only under the drawn
                    // span.
                    this.areaPath.reset();
                    this.areaPath.addPath(this.linePath);
                    float endX = chartLeft + step * ((float)(size - 1 + offset));
                    this.areaPath.lineTo(endX, chartBottom);
                    this.areaPath.lineTo(chartLeft + step * ((float)offset), chartBottom);
                    this.areaPath.close();
                    // The gradient is rebuilt on every draw with the same color at both ends.
                    this.fillPaint.setShader(new LinearGradient(0f, 0f, 0f, chartBottom, 858356223, 858356223, Shader.TileMode.CLAMP));
                    this.fillPaint.setStyle(Paint.Style.FILL);
                    canvas.drawPath(this.areaPath, this.fillPaint);
                    canvas.drawPath(this.linePath, this.linePaint);
                    // The dot, 4 dp in radius, marks the newest sample at endX.
                    float finalValue = (Float)this.values.get(size - 1);
                    y = StringUtils.mapValue(chartBottom, 0f, 1f - (finalValue - ((float)this.minValue)) / range, 0f);
                    canvas.drawCircle(endX, y, ((float)TrendChartView.dpToPx(this.getContext(), 4)), this.dotPaint);
                }
            }
        }
    }
