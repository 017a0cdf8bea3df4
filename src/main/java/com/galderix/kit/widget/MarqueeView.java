/*
 * Draws one line of text in onDraw and animates it by shifting offsetX left on every frame. Each
 * draw while isRunning subtracts textSpeed and schedules the next frame with
 * postInvalidateOnAnimation, so the whole loop lives in onDraw. startMarquee has to request one
 * frame to restart the loop. stopMarquee only clears the flag, which leaves the text frozen where
 * it is.
 */
package com.galderix.kit.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import app.click.ClickDispatcher;

/**
 * Hand-held banner: one line of text running from right to left, over and over. Size is in sp,
 * speed in dp per frame. It starts when attached; a tap stops or restarts it (ClickDispatcher
 * kind 0) while toggleOnClick is set.
 */
public class MarqueeView extends View {

    public final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public String content = "";
    public float textSpeed;
    public float offsetX;
    public boolean isRunning;
    public boolean toggleOnClick = true;

    public MarqueeView(Context context) {
        this(context, null);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.textPaint.setColor(Color.WHITE);
        // The defaults are 60 sp white text moving 10 dp per frame. Both setters convert to pixels
        // with the display metrics current at call time.
        setTextSize(60.0f);
        setTextSpeed(10.0f);
        setOnClickListener(new ClickDispatcher(this, 0));
    }

    public void setContent(String content) {
        this.content = content == null ? "" : content;
        // Restarts the text at the right edge. Before layout getWidth() is 0; onSizeChanged later
        // moves the text to the real width.
        this.offsetX = getWidth();
        invalidate();
    }

    public void setTextColor(int color) {
        this.textPaint.setColor(color);
        invalidate();
    }

    public void setTextSize(float sizeSp) {
        this.textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sizeSp, getResources().getDisplayMetrics()));
        invalidate();
    }

    public void setTextSpeed(float speedDp) {
        // Stored in pixels. For example, 10 dp at density 3 gives 30 px per frame, so the speed on
        // screen also depends on the frame rate.
        this.textSpeed = speedDp * getResources().getDisplayMetrics().density;
    }

    public void startMarquee() {
        this.isRunning = true;
        postInvalidateOnAnimation();
    }

    public void stopMarquee() {
        this.isRunning = false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startMarquee();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopMarquee();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Each size change sends the text back to the new right edge.
        this.offsetX = w;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float textWidth = this.textPaint.measureText(this.content);
        Paint.FontMetrics metrics = this.textPaint.getFontMetrics();
        // Centres the text vertically. Ascent is negative, so the baseline sits below the middle.
        // For example, height 100, ascent -40 and descent 10 give 50 + 15 = 65.
        float baseline = getHeight() / 2.0f - (metrics.ascent + metrics.descent) / 2.0f;
        canvas.drawText(this.content, this.offsetX, baseline, this.textPaint);
        if (this.isRunning) {
            // The offset moves after drawing, so the new position shows on the next frame.
            this.offsetX -= this.textSpeed;
            // Once the text has left on the left, it comes in again from the right edge.
            if (this.offsetX < -textWidth) {
                this.offsetX = getWidth();
            }
            // Requests the next frame only while running; once the flag is cleared, the next draw
            // ends the loop.
            postInvalidateOnAnimation();
        }
    }
}
