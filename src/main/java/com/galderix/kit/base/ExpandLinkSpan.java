/*
 * Clickable span for an ExpandTextView whose type picks the link color: 0 uses the expand color,
 * any other value the collapse color. A click on either kind toggles the view the same way.
 */
package com.galderix.kit.base;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

public final class ExpandLinkSpan extends ClickableSpan {
    public final ExpandTextView textView;
    public final int type;

    public ExpandLinkSpan(ExpandTextView expandTextView, int i) {
        this.type = i;
        this.textView = expandTextView;
    }

    @Override
    public final void onClick(View view) {
        int i = this.type;
        ExpandTextView expandTextView = this.textView;
        switch (i) {
            case 0:
                ExpandTextView.toggle(expandTextView);
                ((TextView) view).setHighlightColor(expandTextView.getResources().getColor(android.R.color.transparent));
                return;
            default:
                ExpandTextView.toggle(expandTextView);
                ((TextView) view).setHighlightColor(expandTextView.getResources().getColor(android.R.color.transparent));
                return;
        }
    }

    @Override
    public final void updateDrawState(TextPaint textPaint) {
        int i = this.type;
        ExpandTextView expandTextView = this.textView;
        switch (i) {
            case 0:
                // super.updateDrawState applies the default link styling first. The next two calls
                // then override it with the custom color and no underline.
                super.updateDrawState(textPaint);
                textPaint.setColor(ExpandTextView.getExpandLinkColor(expandTextView));
                textPaint.setUnderlineText(false);
                return;
            default:
                super.updateDrawState(textPaint);
                textPaint.setColor(ExpandTextView.getCollapseLinkColor(expandTextView));
                textPaint.setUnderlineText(false);
                return;
        }
    }
}
