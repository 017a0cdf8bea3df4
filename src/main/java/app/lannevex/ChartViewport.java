/*
 * Keeps a chart's transformation matrix within scale and translation limits. refresh copies the
 * given matrix into a scratch matrix, clamps it against contentRect with limitMatrix, optionally
 * invalidates the chart and writes the clamped values back. scaleX, scaleY and transX hold the
 * last clamped result, and offsetX and offsetY widen the allowed translation.
 */
package app.lannevex;

import android.graphics.Matrix;
import android.graphics.RectF;

import chartview.ChartView;

public final class ChartViewport {
    public final Matrix tempMatrix = new Matrix();
    public final RectF contentRect = new RectF();
    public float chartWidth = 0.0F;
    public float chartHeight = 0.0F;
    public final float minScaleY;
    public final float maxScaleY;
    public float minScaleX;
    public float maxScaleX;
    public float scaleX;
    public float scaleY;
    public float transX;
    public float offsetX;
    public float offsetY;
    public final Matrix extraMatrix;
    public final float[] matrixValues;

    public ChartViewport() {
        minScaleY = 1.0F;
        maxScaleY = Float.MAX_VALUE;
        minScaleX = 1.0F;
        maxScaleX = Float.MAX_VALUE;
        scaleX = 1.0F;
        scaleY = 1.0F;
        transX = 0.0F;
        offsetX = 0.0F;
        offsetY = 0.0F;
        extraMatrix = new Matrix();
        matrixValues = new float[9];
    }

    public final boolean isInLeftBound(float x) {
        // Allows 1 pixel of tolerance: with left at 100, x of 99 still counts as inside.
        return contentRect.left <= x + 1.0F;
    }

    public final boolean isInRightBound(float x) {
        // x is cut to two decimals toward zero before the 1-pixel tolerance is applied: 200.567
        // becomes 200.56, so a right edge of 199.6 passes.
        return contentRect.right >= (int) (x * 100.0F) / 100.0F - 1.0F;
    }

    /** Ограничивает масштаб и сдвиг матрицы допустимыми пределами. */
    public final void limitMatrix(RectF content, Matrix matrix) {
        float[] values = this.matrixValues;
        matrix.getValues(values);
        float curTransX = values[2];
        float curScaleX = values[0];
        float curTransY = values[5];
        float curScaleY = values[4];
        // Scale is clamped to at least 1, so the matrix can never zoom out past the unscaled
        // chart.
        scaleX = Math.min(Math.max(minScaleX, curScaleX), maxScaleX);
        scaleY = Math.min(Math.max(minScaleY, curScaleY), maxScaleY);
        float width;
        float height;
        // A null rectangle counts as zero size, leaving only the offsets to bound translation.
        if (content != null) {
            width = content.width();
            height = content.height();
        } else {
            width = 0.0F;
            height = 0.0F;
        }
        float negativeWidth = -width;
        // Horizontal translation stays between -(scaleX-1)*width-offsetX and offsetX. For example,
        // width 100, scale 2 and offset 0 allow -100 to 0. Vertical translation runs the other
        // way, from -offsetY to (scaleY-1)*height+offsetY.
        transX = Math.min(Math.max(curTransX, (scaleX - 1.0F) * negativeWidth - offsetX), offsetX);
        float transY = Math.max(Math.min(curTransY, (scaleY - 1.0F) * height + offsetY), -offsetY);
        values[2] = transX;
        values[0] = scaleX;
        values[5] = transY;
        values[4] = scaleY;
        matrix.setValues(values);
    }

    public final void refresh(Matrix matrix, ChartView chart, boolean invalidate) {
        Matrix temp = this.tempMatrix;
        temp.set(matrix);
        limitMatrix(contentRect, temp);
        if (invalidate) {
            chart.invalidate();
        }
        matrix.set(temp);
    }
}
