/*
 * Shows a text cut to maxLines with a tappable expand link, or in full with a collapse link.
 * setOriginalText measures the text once to decide whether it needs cutting at all; applyExpanded
 * then builds the shown text, and toggleExpand switches between the two forms, animating the
 * view's height when asked. Callers should set maxLines and initWidth before setOriginalText,
 * since changing them later does not rebuild the text.
 */
package com.galderix.kit.base;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import app.click.ClickDispatcher;
import calendar.internal.AnimatorEndListener;

/**
 * A text collapsed to maxLines with a "展开" link (ExpandLinkSpan type 0) at its end; the link, or
 * a tap on the text, opens it in full with a "收起" link (type 1), animated when hasAnimation is
 * set. initWidth gives the width the text is laid out to before the view is measured.
 */
public class ExpandTextView extends AppCompatTextView {

    private static final String ELLIPSIS = "...";
    private static final String OPEN_SUFFIX = "展开";
    private static final String CLOSE_SUFFIX = "收起";

    /**
     * Layout width in pixels used for measuring; 0 means use the view's own width.
     */
    public int initWidth;
    public int maxLines = 3;
    public boolean hasAnimation;
    public boolean closeInNewLine;
    public int openSuffixColor = Color.parseColor("#FF3F51B5");
    public int closeSuffixColor = Color.parseColor("#FF3F51B5");
    public CharSequence originalText = "";
    public boolean expanded;
    public boolean expandable;
    public boolean animating;
    /**
     * Set by toggle when a link span handles the tap, cleared on each ACTION_DOWN; read through
     * isLinkClicked.
     */
    public boolean linkClicked;
    public View.OnClickListener clickListener;

    public ExpandTextView(Context context) {
        this(context, null);
    }

    public ExpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // One movement method instance is shared by every ExpandTextView; a movement method is
        // what lets the link spans receive taps.
        if (IgnoreMoveLinkMovementMethod.instance == null) {
            IgnoreMoveLinkMovementMethod.instance = new IgnoreMoveLinkMovementMethod();
        }
        setMovementMethod(IgnoreMoveLinkMovementMethod.instance);
        // The dispatcher goes through super, because the override below only stores outside
        // listeners in clickListener and never replaces it.
        super.setOnClickListener(new ClickDispatcher(this, 5));
    }

    public void initWidth(int width) {
        this.initWidth = width;
    }

    @Override
    public void setMaxLines(int maxLines) {
        // Only stores the limit; TextView's own line limit is not set, and the cut is made by
        // trimming the text instead.
        this.maxLines = maxLines;
    }

    public void setHasAnimation(boolean hasAnimation) {
        this.hasAnimation = hasAnimation;
    }

    public void setCloseInNewLine(boolean closeInNewLine) {
        this.closeInNewLine = closeInNewLine;
    }

    public void setOpenSuffixColor(int color) {
        this.openSuffixColor = color;
    }

    public void setCloseSuffixColor(int color) {
        this.closeSuffixColor = color;
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    /** Sets the text and shows it collapsed. */
    public void setOriginalText(CharSequence text) {
        this.originalText = text == null ? "" : text;
        this.expanded = false;
        // Measured against the full text only here, so expandable reflects maxLines and width as
        // they were at this call.
        this.expandable = layoutOf(this.originalText).getLineCount() > this.maxLines;
        applyExpanded(this, false);
    }

    private Layout layoutOf(CharSequence text) {
        // Width order: initWidth if set, else the view's width minus padding, else the screen
        // width; before the first layout getWidth() is 0, so subtracting padding makes it negative
        // and the screen width is used.
        int width = this.initWidth > 0 ? this.initWidth : getWidth() - getPaddingLeft() - getPaddingRight();
        if (width <= 0) {
            width = getResources().getDisplayMetrics().widthPixels;
        }
        return StaticLayout.Builder.obtain(text, 0, text.length(), getPaint(), width)
                .setLineSpacing(getLineSpacingExtra(), getLineSpacingMultiplier())
                .setIncludePad(getIncludeFontPadding()).build();
    }

    /** The collapsed text: as many characters as fit in maxLines with "...展开" after them. */
    private CharSequence collapsedText() {
        String suffix = ELLIPSIS + OPEN_SUFFIX;
        Layout layout = layoutOf(this.originalText);
        // Offset just past the last allowed line; only called when the text has more than maxLines
        // lines, so this line exists.
        int end = layout.getLineEnd(this.maxLines - 1);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        while (end > 0) {
            builder.clear();
            builder.append(TextUtils.substring(this.originalText, 0, end)).append(suffix);
            if (layoutOf(builder).getLineCount() <= this.maxLines) {
                break;
            }
            end--;
        }
        // Only the link word is clickable, not the dots.
        int start = builder.length() - OPEN_SUFFIX.length();
        builder.setSpan(new ExpandLinkSpan(this, 0), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    private CharSequence expandedText() {
        SpannableStringBuilder builder = new SpannableStringBuilder(this.originalText);
        builder.append(this.closeInNewLine ? "\n" : " ");
        int start = builder.length();
        builder.append(CLOSE_SUFFIX);
        builder.setSpan(new ExpandLinkSpan(this, 1), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Each new gesture starts with linkClicked false, so only a link hit during this gesture
        // counts.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            prepareClick(this);
        }
        return super.onTouchEvent(event);
    }

    /** Opens or closes v; a link click sets linkClicked so that the tap on the text is ignored. */
    public static void toggle(ExpandTextView v) {
        v.linkClicked = true;
        toggleExpand(v);
    }

    public static void toggleExpand(final ExpandTextView v) {
        // Ignored while animating, so taps during the 200 ms run do nothing.
        if (!v.expandable || v.animating) {
            return;
        }
        final boolean expand = !v.expanded;
        if (!v.hasAnimation || v.getHeight() == 0) {
            applyExpanded(v, expand);
            return;
        }
        // Start height is taken before the text changes and end height from the new text's layout
        // plus vertical padding; e.g. 150 px collapsed to 400 px open animates from 150 to 400.
        final int startHeight = v.getHeight();
        applyExpanded(v, expand);
        Layout layout = v.layoutOf(v.getText());
        final int endHeight = layout.getHeight() + v.getPaddingTop() + v.getPaddingBottom();
        v.animating = true;
        ValueAnimator animator = ValueAnimator.ofInt(startHeight, endHeight).setDuration(200L);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ViewGroup.LayoutParams params = v.getLayoutParams();
                if (params != null) {
                    // A fixed height each frame; finishAnimation sets it back to WRAP_CONTENT.
                    params.height = (int) animation.getAnimatedValue();
                    v.setLayoutParams(params);
                }
            }
        });
        animator.addListener(new AnimatorEndListener(v, expand, 1));
        animator.start();
    }

    public static void prepareClick(ExpandTextView v) {
        v.linkClicked = false;
    }

    public static boolean isLinkClicked(ExpandTextView v) {
        return v.linkClicked;
    }

    public static boolean isExpandable(ExpandTextView v) {
        return v.expandable;
    }

    public static boolean isAnimating(ExpandTextView v) {
        return v.animating;
    }

    public static View.OnClickListener getClickListener(ExpandTextView v) {
        return v.clickListener;
    }

    public static int getExpandLinkColor(ExpandTextView v) {
        return v.openSuffixColor;
    }

    public static int getCollapseLinkColor(ExpandTextView v) {
        return v.closeSuffixColor;
    }

    /** End of the open/close animation: the view takes its natural height again. */
    public static void finishAnimation(ExpandTextView v) {
        v.animating = false;
        ViewGroup.LayoutParams params = v.getLayoutParams();
        if (params != null) {
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            v.setLayoutParams(params);
        }
    }

    /** Shows v open (with "收起") or collapsed (with "展开"); short texts show as they are. */
    public static void applyExpanded(ExpandTextView v, boolean expanded) {
        v.expanded = expanded;
        // A text within maxLines shows unchanged, with no link.
        if (!v.expandable) {
            v.setText(v.originalText);
        } else {
            v.setText(expanded ? v.expandedText() : v.collapsedText());
        }
    }
}
