/*
 * Span that runs a supplied action on click and draws its text in a fixed color.
 */
package com.galderix.kit.ui.login;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/** 可点击链接 span：执行给定 Runnable，颜色由构造传入。 */
public final class ClickableLink extends ClickableSpan {

    public final Runnable action;
    public final int color;

    public ClickableLink(Runnable action, int color) {
        this.action = action;
        this.color = color;
    }

    @Override
    public final void onClick(View widget) {
        this.action.run();
    }

    @Override
    public final void updateDrawState(TextPaint ds) {
        ds.setColor(this.color);
        // ClickableSpan underlines by default, so the underline is turned off explicitly.
        ds.setUnderlineText(false);
    }

}
