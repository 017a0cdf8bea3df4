/*
 * Places visible children left to right and starts a new row when the next child would not fit
 * within the width minus padding. onMeasure and onLayout apply the same wrap rule to the same
 * measured sizes, so rows break in the same places in both passes. GONE children are skipped and
 * take no space. The spacing setters trigger a new measure and layout.
 */
package com.galderix.kit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * 流式换行布局 (FlowLayout)
 * 允许子 View 在空间不足时自动换行排列，类似于 Web 的 Flow 布局。
 */
public class FlowLayout extends ViewGroup {

    /** 子 View 间的水平间距 */
    public int horizontalSpacing = 0;
    /** 子 View 间的垂直间距 */
    public int verticalSpacing = 0;

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int paddingTop = getPaddingTop();
        int paddingBottom = getPaddingBottom();

        int selfWidth = 0;  // 布局计算出的总宽度
        int selfHeight = 0; // 布局计算出的总高度

        int lineWidth = 0;  // 当前行已用宽度
        int lineHeight = 0; // 当前行的高度（取决于该行最高的 View）

        // Width available to rows inside the padding, never negative.
        int maxWidth = Math.max(0, widthSize - paddingLeft - paddingRight);

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;

            // measureChild subtracts this layout's padding from the parent specs; child margins
            // are not considered.
            measureChild(child, widthMeasureSpec, heightMeasureSpec);

            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            // 换行判断：当前行宽度 + 子View宽度 + 间距 > 最大可用宽度
            if (lineWidth + childWidth + horizontalSpacing > maxWidth && lineWidth > 0) {
                // 换行，垂直高度增加（上一行高度 + 垂直间距）
                selfHeight += lineHeight + verticalSpacing;
                // 更新总宽度，取最大值
                selfWidth = Math.max(selfWidth, lineWidth);

                // 重置下一行记录
                lineWidth = 0;
                lineHeight = 0;
            }

            // 追加子 View 到当前行
            lineWidth += childWidth + horizontalSpacing;
            lineHeight = Math.max(lineHeight, childHeight);
        }

        // 处理最后一行
        selfWidth = Math.max(selfWidth, lineWidth);
        // Vertical padding is added here, so the height branches below use selfHeight as is, while
        // the width branches add horizontal padding.
        selfHeight += lineHeight + paddingTop + paddingBottom;

        // === 应用 Padding ===
        // 上面循环中的 lineWidth 不包含 padding
        // 这里统一修正最终尺寸

        // 最终宽度：如果是 EXACTLY 用 widthSize，否则用内容宽度
        int resultWidth;
        // EXACTLY takes the given width, AT_MOST caps content plus padding at it, UNSPECIFIED uses
        // content plus padding.
        if (widthMode == MeasureSpec.EXACTLY) {
            resultWidth = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            resultWidth = Math.min(widthSize, selfWidth + paddingLeft + paddingRight);
        } else {
            resultWidth = selfWidth + paddingLeft + paddingRight;
        }

        // 最终高度
        int resultHeight;
        if (heightMode == MeasureSpec.EXACTLY) {
            resultHeight = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            resultHeight = Math.min(heightSize, selfHeight);
        } else {
            resultHeight = selfHeight;
        }

        setMeasuredDimension(resultWidth, resultHeight);
    }

    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();

        int lineWidth = 0;
        int lineHeight = 0;

        // 可用宽度（去除左右内边距），用于折行判断
        int maxWidth = Math.max(
                0,
                r - l - paddingLeft - getPaddingRight()
        );

        int currentX = paddingLeft;
        int currentY = paddingTop;

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;

            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            // 判断是否需要换行
            if (lineWidth + childWidth + horizontalSpacing > maxWidth && lineWidth > 0) {
                currentX = paddingLeft;
                currentY += lineHeight + verticalSpacing;
                lineWidth = 0;
                lineHeight = 0;
            }

            // Children are top-aligned within their row.
            child.layout(
                    currentX,
                    currentY,
                    currentX + childWidth,
                    currentY + childHeight
            );

            currentX += childWidth + horizontalSpacing;
            lineWidth += childWidth + horizontalSpacing;
            lineHeight = Math.max(lineHeight, childHeight);
        }
    }

    // --- 属性设置 ---

    public void setHorizontalSpacing(int spacing) {
        // requestLayout reruns measure and layout with the new spacing.
        this.horizontalSpacing = spacing;
        requestLayout();
    }

    public void setVerticalSpacing(int spacing) {
        this.verticalSpacing = spacing;
        requestLayout();
    }
}
