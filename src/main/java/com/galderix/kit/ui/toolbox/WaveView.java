/*
 * Plots the readings in samples as one stroked polyline on each draw, first reading at the left
 * edge, larger values higher up.
 */
package com.galderix.kit.ui.toolbox;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import java.util.ArrayList;

/** 噪音测量的波形：samples 里最多 60 个 0–120 dB 的读数，从左到右连成折线。 */
public final class WaveView extends View {

    public final ArrayList<Float> samples = new ArrayList<>();

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Path path = new Path();

    public WaveView(Context context) {
        super(context);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
        paint.setColor(0xFF29B6F6);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int n = samples.size();
        if (n == 0) return;
        float w = getWidth();
        float h = getHeight();
        // 59 gaps span the width, so index 59, the 60th sample, lands on the right edge.
        float step = w / 59f;
        path.reset();
        for (int i = 0; i < n; i++) {
            float x = i * step;
            // Scaled against 120: 120 maps to the top, 0 to the bottom; 60 on a 200px view gives y
            // = 100.
            float y = h - samples.get(i) / 120f * h;
            if (i == 0) path.moveTo(x, y);
            else path.lineTo(x, y);
        }
        canvas.drawPath(path, paint);
    }
}
