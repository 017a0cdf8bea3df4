/*
 * Draws a price trend line chart on a Canvas from parallel lists of labels and float values.
 * setData copies both lists, sets hasData when there are at least two values, picks a trend colour
 * by comparing the first value with the one obtained through I0_2.k, and requests a redraw. onDraw
 * recomputes everything on each pass: a padded value range, grid lines with Y-axis price labels,
 * up to six X labels, a gradient area, the line, optional dots and, when selectedIndex is set, a
 * dashed crosshair with a tooltip. onTouchEvent maps the finger's x to a point index with the same
 * padding and step arithmetic as onDraw, so the two must change together.
 */
package com.galderix.kit.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.xiaomi.push.service.I0_2;

import java.util.ArrayList;
import java.util.Locale;

/**
 * 金价趋势折线图 — 原生 Canvas 实现
 *
 * <p>特性：</p>
 * <ul>
 *   <li>趋势判断：末值 ≥ 首值显示红色（金涨），否则绿色（金跌）</li>
 *   <li>Y 轴右侧刻度标签</li>
 *   <li>折线 + 半透明渐变面积填充</li>
 *   <li>小数据点 Dot（≤ 30 个）</li>
 *   <li>触摸显示十字线与 Tooltip</li>
 * </ul>
 */
public class GoldChartView extends View {

    // ── 数据 ──
    public final java.util.ArrayList<String> labels = new java.util.ArrayList<>();
    /**
     * Index-aligned with labels; when labels is shorter, the drawing code shows an empty string
     * for the missing entries.
     */
    public final java.util.ArrayList<Float>   values = new java.util.ArrayList<>();

    // ── 画笔 ──
    public final Paint linePaint     = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint fillPaint     = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint gridPaint     = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint dotPaint      = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint labelPaint    = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint yAxisPaint    = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint crosshairPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint tooltipBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint tooltipTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public final int COLOR_RED = Color.parseColor("#E74C3C");
    public final int COLOR_GREEN = Color.parseColor("#27AE60");
    public final int COLOR_GRAY = Color.parseColor("#7F8C8D");

    /**
     * Shared by the line, the area gradient and the dots; stays grey until setData has at least
     * two values.
     */
    public int currentColor;

    // ── 布局 ──
    public final float paddingLeft;
    /**
     * Pixel values fixed at construction through dp(); both onDraw and onTouchEvent derive the
     * chart box from them.
     */
    public final float rightPadding;
    public final float topPadding;
    public final float bottomPadding;

    /**
     * A value of -1 means no selection; setData resets it, touches set it, and lifting the finger
     * keeps it.
     */
    public int selectedIndex = -1;

    // 数据不足时不绘制
    public boolean hasData = false;

    public GoldChartView(Context context, AttributeSet attrs) {
        super(context, attrs);

        currentColor = COLOR_GRAY;

        paddingLeft   = dp(6);
        rightPadding  = dp(36);  // 右侧留给 Y 轴刻度标签
        topPadding    = dp(12);
        bottomPadding = dp(26);   // X 轴标签区域

        // 折线（根据涨跌变色）
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(dp(2.2f));
        linePaint.setStrokeJoin(Paint.Join.ROUND);
        linePaint.setStrokeCap(Paint.Cap.ROUND);

        // 面积填充
        fillPaint.setStyle(Paint.Style.FILL);

        // 网格线
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setStrokeWidth(dp(0.5f));
        gridPaint.setColor(Color.parseColor("#0D000000"));

        // 数据点
        dotPaint.setStyle(Paint.Style.FILL);

        // X 轴标签
        labelPaint.setColor(Color.parseColor("#FF95A5A6"));
        // Uses scaledDensity so text follows the user's font-size setting, while the paddings use
        // plain density.
        labelPaint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);

        // Y 轴右侧刻度
        yAxisPaint.setColor(Color.parseColor("#FF95A5A6"));
        yAxisPaint.setTextSize(10 * getResources().getDisplayMetrics().scaledDensity);

        // 十字线
        crosshairPaint.setStyle(Paint.Style.STROKE);
        crosshairPaint.setStrokeWidth(dp(1f));
        crosshairPaint.setColor(Color.parseColor("#33000000"));
        // Dashes are 4dp drawn and 4dp skipped.
        crosshairPaint.setPathEffect(new DashPathEffect(new float[]{dp(4f), dp(4f)}, 0));

        // Tooltip
        tooltipBackgroundPaint.setStyle(Paint.Style.FILL);
        tooltipBackgroundPaint.setColor(Color.parseColor("#F22C3E50"));

        tooltipTextPaint.setColor(Color.WHITE);
        tooltipTextPaint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
        tooltipTextPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
    }

    // ─── 数据 ────────────────────────────────────────

    /**
     * 设置图表数据并触发重绘
     * @param labelList 标签列表（如 ["09:30","10:00",...]）
     * @param valueList 对应金价值（如 [471.7, 471.5,...]）
     */
    public final void setData(java.util.ArrayList<String> labelList, java.util.ArrayList<Float> valueList) {
        labels.clear();
        values.clear();
        labels.addAll(labelList);
        values.addAll(valueList);

        // With fewer than two values, onDraw draws nothing and touches fall through to View's
        // handling.
        hasData = values.size() >= 2;
        if (hasData) {
            float first = values.get(0);
            float last = (Float) I0_2.k(1, values);
            // A zero difference counts as a rise, so a flat series is drawn red.
            currentColor = (last - first) >= 0 ? COLOR_RED : COLOR_GREEN;
        } else {
            currentColor = COLOR_GRAY;
        }
        linePaint.setColor(currentColor);
        // Cleared because an old index may point past the end of the new list.
        selectedIndex = -1;
        invalidate();
    }

    // ─── 绘制 ────────────────────────────────────────

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    
        int w = getWidth();
        int h = getHeight();
        if (w <= 0 || h <= 0) return;
        if (!hasData) return;

        float padL  = paddingLeft;
        float padR  = w - rightPadding;
        float padT  = topPadding;
        float padB  = h - bottomPadding;
        float chartW = padR - padL;
        float chartH = padB - padT;
        if (chartW <= 0 || chartH <= 0) return;

        // ── 数据范围 ──
        float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
        for (float v : values) {
            if (v < min) min = v;
            if (v > max) max = v;
        }
        // A flat series gets a band of ±1 so that range is never zero in the y division; 471.7
        // alone becomes 470.7..472.7.
        if (min == max) { min -= 1; max += 1; }
        // Adds 8% headroom on both sides so extremes don't touch the edges; for 471.5..472.5 the
        // range 1 gives 471.42..472.58.
        float margin = (max - min) * 0.08f;
        max += margin;
        min -= margin;
        float range = max - min;

        int n = values.size();
        float xStep = n > 1 ? chartW / (n - 1) : chartW;

        // ── 网格线 + Y 轴刻度 ──
        int gridCount = 4;
        for (int i = 0; i <= gridCount; i++) {
            // Draws five lines at quarter steps: the top shows the padded max, the bottom the
            // padded min.
            float y = padT + (chartH * i) / gridCount;
            canvas.drawLine(padL, y, padR, y, gridPaint);

            // Y 轴刻度值
            float val = max - (range * i) / gridCount;
            String label = "¥" + formatValue(val);
            // Text starts 4dp right of the chart inside rightPadding; adding a third of the text
            // size lowers the baseline so the label sits roughly centred on its grid line.
            canvas.drawText(label, padR + dp(4), y + yAxisPaint.getTextSize() / 3f, yAxisPaint);
        }

        // ── X 轴标签 ──
        int labelCount = Math.min(6, n);
        for (int i = 0; i < labelCount; i++) {
            // Spreads labels evenly over the indices; with n = 11 and six labels, idx is 0, 2, 4,
            // 6, 8, 10, and with n = 2 it is 0 and 1.
            int idx = n > 1 ? Math.round((float) i * (n - 1) / (labelCount - 1)) : 0;
            float x = padL + idx * xStep;
            String label = idx < labels.size() ? labels.get(idx) : "";
            float tw = labelPaint.measureText(label);
            float tx = x - tw / 2f;
            // Shifts edge labels so they stay within the chart's width instead of being centred
            // past it.
            if (tx < padL) tx = padL;
            if (tx + tw > padR) tx = padR - tw;
            canvas.drawText(label, tx, padB + dp(16), labelPaint);
        }

        // ── 计算点坐标位置 (抽取出以复用) ──
        float[] px = new float[n];
        float[] py = new float[n];
        for (int i = 0; i < n; i++) {
            px[i] = padL + i * xStep;
            // Inverts y: a value equal to the padded max lands on padT, one equal to the padded
            // min lands on padB.
            py[i] = padT + (chartH * (max - values.get(i))) / range;  // 倒置 (max - v)
        }

        // ── 面积填充（线性渐变） ──
        Path fillPath = new Path();
        // Starts on the bottom edge below the first point, follows the points, drops to the bottom
        // below the last and closes, giving the area under the line.
        fillPath.moveTo(px[0], padB);
        for (int i = 0; i < n; i++) {
            if (i == 0) {
                fillPath.lineTo(px[i], py[i]);
            } else {
                fillPath.lineTo(px[i], py[i]);
            }
        }
        fillPath.lineTo(px[n - 1], padB);
        fillPath.close();

        int r = Color.red(currentColor);
        int g = Color.green(currentColor);
        int b = Color.blue(currentColor);
        // The gradient runs from alpha 70 at the chart top to 5 at its bottom in the trend colour;
        // CLAMP holds the end colours beyond that span.
        int fillStart = Color.argb(70, r, g, b);
        int fillEnd   = Color.argb(5, r, g, b);
        Shader fillShader = new LinearGradient(
                0, padT, 0, padB,
                fillStart, fillEnd,
                Shader.TileMode.CLAMP
        );
        fillPaint.setShader(fillShader);
        canvas.drawPath(fillPath, fillPaint);
        // Cleared so the shared paint does not keep this pass's shader.
        fillPaint.setShader(null);

        // ── 绘制折线 ──
        Path linePath = new Path();
        for (int i = 0; i < n; i++) {
            if (i == 0) linePath.moveTo(px[i], py[i]);
            else        linePath.lineTo(px[i], py[i]);
        }
        canvas.drawPath(linePath, linePaint);

        // ── 数据点 Dot（点数 ≤ 30 时） ──
        if (n <= 30) {
            float dotR = dp(3);
            for (int i = 0; i < n; i++) {
                dotPaint.setColor(currentColor);
                canvas.drawCircle(px[i], py[i], dotR, dotPaint);
                dotPaint.setColor(Color.WHITE);
                canvas.drawCircle(px[i], py[i], dotR * 0.55f, dotPaint);
            }
        }

        // ── 十字线与 Tooltip ──
        if (selectedIndex >= 0 && selectedIndex < n) {
            float sx = px[selectedIndex];
            float sy = py[selectedIndex];

            // 绘制虚线十字
            canvas.drawLine(sx, padT, sx, padB, crosshairPaint);

            // 绘制当前点
            dotPaint.setColor(Color.WHITE);
            canvas.drawCircle(sx, sy, dp(5), dotPaint);
            dotPaint.setColor(currentColor);
            canvas.drawCircle(sx, sy, dp(3.5f), dotPaint);

            // 绘制 Tooltip
            String valStr = "¥" + formatValue(values.get(selectedIndex));
            String timeStr = selectedIndex < labels.size() ? labels.get(selectedIndex) : "";
            
            float textW = Math.max(tooltipTextPaint.measureText(valStr), tooltipTextPaint.measureText(timeStr));
            float padX = dp(8);
            float boxW = textW + 2 * padX;
            float boxH = dp(40);
            
            // The box goes 8dp right of the point, flips to the left when it would cross padR,
            // then is clamped to padL.
            float boxX = sx + dp(8);
            if (boxX + boxW > padR) {
                boxX = sx - boxW - dp(8);
            }
            if (boxX < padL) boxX = padL;
            
            // Sits 6dp above the point, but never above the chart top.
            float boxY = Math.max(padT, sy - boxH - dp(6));
            
            RectF rectF = new RectF(boxX, boxY, boxX + boxW, boxY + boxH);
            canvas.drawRoundRect(rectF, dp(7), dp(7), tooltipBackgroundPaint);
            
            // Two text baselines at 17dp and 33dp inside the 40dp box: label first, price second.
            canvas.drawText(timeStr, boxX + padX, boxY + dp(17), tooltipTextPaint);
            canvas.drawText(valStr, boxX + padX, boxY + dp(33), tooltipTextPaint);
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int defaultW = (int) dp(300);
        int defaultH = (int) dp(260);
        // resolveSize keeps the 300×260dp default unless the parent fixes the size exactly or caps
        // it lower.
        int w = resolveSize(defaultW, widthMeasureSpec);
        int h = resolveSize(defaultH, heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (!hasData) return super.onTouchEvent(event);
        int n = values.size();
        if (n == 0) return super.onTouchEvent(event);

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                float x = event.getX();
                float padL = paddingLeft;
                float padR = getWidth() - rightPadding;
                float chartW = padR - padL;
                float xStep = n > 1 ? chartW / (n - 1) : chartW;
                
                // Rounds to the nearest point; with chartW 300 and n = 7, xStep is 50, so a touch
                // 70px right of padL gives round(1.4) = 1, and out-of-range results are clamped
                // below.
                int idx = Math.round((x - padL) / (xStep == 0 ? 1 : xStep));
                if (idx < 0) idx = 0;
                if (idx >= n) idx = n - 1;
                
                // Invalidates only when the index changes, avoiding a redraw for every move event
                // over the same point.
                if (idx != selectedIndex) {
                    selectedIndex = idx;
                    invalidate();
                }
                // Returning true on ACTION_DOWN is what keeps the following MOVE events coming to
                // this view.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // 保留选中状态方便查看
                return true;
        }
        return super.onTouchEvent(event);
    }

    // ─── 工具方法 ─────────────────────────────────────

    public final float dp(float dip) {
        // Converts dp to pixels by the display density; at density 3.0, dp(36) is 108.
        return dip * getResources().getDisplayMetrics().density;
    }

    public static String formatValue(float val) {
        // Values of 1000 or more drop the decimal: 1234.5 gives "1235", while 471.66 gives
        // "471.7"; the fixed locale keeps the output independent of the device locale.
        if (Math.abs(val) >= 1000) {
            return String.format(java.util.Locale.CHINA, "%.0f", val);
        }
        return String.format(java.util.Locale.CHINA, "%.1f", val);
    }
}
