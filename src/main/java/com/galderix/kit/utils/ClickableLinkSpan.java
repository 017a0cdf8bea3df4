/*
 * Styles a clickable span within a text and reports clicks on it. It draws with the colour at
 * colorIndex, without underline, at a size taken from textSizes and converted from sp to pixels
 * for the current display. A click passes links[linkIndex] to the listener. Because the arrays are
 * shared, several spans over one text can be built from parallel colour, size and link arrays.
 */
package com.galderix.kit.utils;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.TypedValue;
import android.view.View;

/** 可点击的文字 span：按下标设置文字颜色与字号（sp）、去掉下划线，点击时回调对应链接 */
public final class ClickableLinkSpan extends ClickableSpan {
    public final int[] colors;
    public final int colorIndex;
    public final Context context;
    public final int[] textSizes;
    public final LinkClickListener listener;
    public final String[] links;
    public final int linkIndex;

    public ClickableLinkSpan(int[] colors, int colorIndex, Context context, int[] textSizes, LinkClickListener listener, String[] links, int linkIndex) {
        this.colors = colors;
        this.colorIndex = colorIndex;
        this.context = context;
        this.textSizes = textSizes;
        this.listener = listener;
        this.links = links;
        this.linkIndex = linkIndex;
    }

    @Override
    public final void onClick(View view) {
        this.listener.onLinkClicked(links[linkIndex]);
    }

    @Override
    public final void updateDrawState(TextPaint textPaint) {
        super.updateDrawState(textPaint);
        textPaint.setColor(this.colors[this.colorIndex]);
        textPaint.setUnderlineText(false);
        // Unit 2 is TypedValue.COMPLEX_UNIT_SP, so the size follows the user's font scale; for
        // example, 14 at a scaled density of 3.0 gives 42 px, truncated to int. The size array is
        // read at colorIndex.
        textPaint.setTextSize((int) TypedValue.applyDimension(2, this.textSizes[this.colorIndex], this.context.getResources().getDisplayMetrics()));
    }
}
