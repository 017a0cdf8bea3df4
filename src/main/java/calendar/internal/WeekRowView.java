/*
 * Builds a row of seven DayCellView tiles and gives each one its stacked children: photo, overlay,
 * day text and selection marker. onMeasure makes every cell a square whose side is the row width
 * minus six gaps, divided by 7. onLayout places the cells left to right and centres them
 * vertically. applyStyle pushes one corner radius, colour set and stroke to all cells. setPhotos
 * looks each cell's photo up in a map through the matching entry of cellNames.
 */
package calendar.internal;


import androidx.appcompat.widget.AppCompatTextView;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import java.util.Map;


/** 单周行视图，横向排列 7 个 DayCellView。 */
public final class WeekRowView extends LinearLayout {

    /**
     * Fixed at seven, index 0 leftmost. Every loop here assumes exactly seven.
     */
    public final DayCellView[] cells = new DayCellView[7];
    /**
     * Parallel to cells by index. Must hold seven entries when set, since setPhotos reads indexes
     * 0 to 6.
     */
    public String[] cellNames; // 每个单元格在照片映射中的键（无照片时为 null）
    /**
     * Pixel gap between neighbouring cells, read by onMeasure and onLayout. Change it through
     * setCellSpacing so the margins and layout stay in step.
     */
    public int cellSpacing = 0;

    public WeekRowView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < 7; i++) {
            DayCellView cell = new DayCellView(context);
            cell.cornerRadius = 0;
            cell.fillColor = Color.parseColor("#08000000");
            cell.strokeColor = Color.parseColor("#FF2979FF");
            cell.strokeWidth = 0;
            cell.selected = false;
            cell.today = false;
            cell.disabled = false;
            cell.outside = false;
            // ★ 添加照片背景层（最底层）
            cell.hasPhoto = false;
            // Children are added in draw order: photo at the bottom, then overlay, text and marker
            // on top.
            cell.photoView = new ImageView(cell.getContext());
            cell.photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            cell.photoView.setVisibility(GONE);
            cell.addView(cell.photoView, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
            // ★ 圆角照片裁剪：与日期背景的圆角一致
            cell.photoView.setClipToOutline(true);
            // Uses the cell's own cornerRadius, so the photo's clipped corners match the
            // background's corners.
            cell.photoView.setOutlineProvider(new RoundOutlineProvider(cell, 0));

            // ★ 遮罩层（照片之上）
            cell.overlayView = new View(cell.getContext());
            cell.addView(cell.overlayView, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));

            cell.textView = new AppCompatTextView(cell.getContext(), null);
            cell.textView.setGravity(Gravity.CENTER);
            cell.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            cell.textView.setTypeface(Typeface.DEFAULT_BOLD);
            cell.textView.setMinimumWidth(0);
            cell.textView.setMinimumHeight(0);
            cell.addView(cell.textView, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));

            cell.markerView = new View(cell.getContext());
            cell.markerView.setVisibility(GONE);
            cell.addView(cell.markerView, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));

            // onMeasure and onLayout below size and place cells from cellSpacing directly, not
            // from these weighted params.
            LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
            if (i > 0) lp.leftMargin = cellSpacing;
            addView(cell, lp);
            cells[i] = cell;
        }
    }

    public DayCellView[] getCells() {
        return cells;
    }

    /**
     * Each cell's overlay gets a new fill drawable with the shared colour and radius, and the
     * stroke and background are rebuilt. invalidateOutline is needed because the photo outline is
     * only recomputed when invalidated.
     */
    public final void applyStyle(int cornerRadius, int fillColor, int strokeColor, int strokeWidth) {
        for (DayCellView cell : cells) {
            cell.cornerRadius = cornerRadius;
            cell.fillColor = fillColor;
            cell.strokeColor = strokeColor;
            cell.strokeWidth = strokeWidth;
            GradientDrawable fill = new GradientDrawable();
            fill.setShape(GradientDrawable.RECTANGLE);
            fill.setCornerRadius(cell.cornerRadius);
            fill.setColor(cell.fillColor);
            cell.overlayView.setBackground(fill);
            cell.updateStroke();
            // ★ 更新背景使圆角同步更新
            cell.updateBackground();
            // ★ 强制重新计算 outline 使其在下次绘制前生效
            cell.photoView.invalidateOutline();
        }
    }

    public void setCellSpacing(int spacing) {
        cellSpacing = spacing;
        for (int i = 0; i < 7; i++) {
            LayoutParams lp = (LayoutParams) cells[i].getLayoutParams();
            // The first cell never gets a left margin. requestLayout makes onMeasure and onLayout
            // run again with the new spacing.
            lp.leftMargin = i == 0 ? 0 : spacing;
            cells[i].setLayoutParams(lp);
        }
        requestLayout();
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Integer division, e.g. width 720 with spacing 12 gives (720 - 72) / 7 = 92. If the
        // spacing exceeds the width, the side is clamped to 0.
        int cellHeight = (width - cellSpacing * 6) / 7;
        if (cellHeight < 0) cellHeight = 0;
        for (int i = 0; i < 7; i++) {
            cells[i].measure(MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY));
        }
        // The row height always equals the cell side; heightMeasureSpec is not consulted.
        setMeasuredDimension(width, cellHeight);
    }

    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        int height = b - t;
        int x = 0;
        for (int i = 0; i < 7; i++) {
            DayCellView cell = cells[i];
            int cellWidth = cell.getMeasuredWidth();
            int cellHeight = cell.getMeasuredHeight();
            // Centres each cell vertically in the row. Leftover width from the integer division
            // stays on the right, e.g. 7 × 92 + 72 = 716 of 720 leaves 4px.
            int y = (height - cellHeight) / 2;
            cell.layout(x, y, x + cellWidth, y + cellHeight);
            x += cellWidth + cellSpacing;
        }
    }

    /** 为本行所有单元格设置照片，传 null 则清除 */
    public void setPhotos(@Nullable Map<String, Uri> photoMap) {
        DayCellView[] cells = this.cells;
        // A null or empty map clears the photo from all seven cells.
        if (photoMap == null || photoMap.isEmpty()) {
            // 无照片时全部清除
            for (DayCellView cell : cells) {
                cell.setPhoto(null);
            }
            return;
        }
        // 照片由 cellNames 映射
        String[] names = cellNames != null ? cellNames : new String[7];
        for (int i = 0; i < 7; i++) {
            String name = names[i];
            if (name == null || name.isEmpty()) {
                cells[i].setPhoto(null);
                continue;
            }
            // A name missing from the map yields null, which clears that cell.
            Uri uri = photoMap.get(name);
            cells[i].setPhoto(uri);
        }
    }
}
