/*
 * Holds a bead pattern as a grid of palette indices and paints it two ways: onDraw shows a
 * zoomable, pannable preview sized to fit the view, and renderBitmap builds a fixed-scale export
 * image with a title, numbered headers, labelled cells and an optional legend. Both read grid,
 * palette, labels and hiddenIndices directly, so callers fill those fields before drawing. Touch
 * events feed two detectors whose listeners receive this view, and clampOffset repeats onDraw's
 * cell-size math to bound the pan offsets.
 */
package com.galderix.kit.ui.toolbox;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import app.click.ScaleGestureListener;
import app.touch.CropGestureListener;

import java.util.List;
import java.util.Set;

/** 拼豆板自绘预览 View：圆形豆 + 空格子像素网格，支持缩放和拖动。 */
public class PerlerBoardView extends View {

    /**
     * Rows of palette indices. hasGrid checks only row 0, and both drawing paths index every row
     * up to row 0's length, so each row must be at least that long. A negative index, or one at or
     * beyond palette.length, marks an empty cell.
     */
    public int[][] grid;
    /**
     * ARGB colors indexed by grid values; nothing is drawn while this is null.
     */
    public int[] palette;
    /**
     * Cell text, used only by the export and indexed like palette; a shorter array or a null or
     * empty entry leaves those cells unlabelled.
     */
    public String[] labels;
    /**
     * Raw list whose elements renderBitmap casts to LegendItem; onDraw never reads it.
     */
    public List legend;
    /**
     * Palette indices drawn as blanks: white squares in the preview and unfilled cells in the
     * export. Null hides nothing.
     */
    public Set hiddenIndices;

    public final Paint beadPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint hiddenPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Multiplies the cell size that fits the whole grid in the view, so 1 shows the entire board.
     */
    public float zoom = 1.0f;
    public float offsetX = 0f;
    public float offsetY = 0f;
    public final ScaleGestureDetector scaleDetector;
    public final GestureDetector gestureDetector;

    public PerlerBoardView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        hiddenIndices = null;
        Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        emptyPaint.setStyle(Paint.Style.FILL);
        // Empty cells get a low-alpha black square, so gaps in the pattern stay visible.
        emptyPaint.setColor(0x14000000);
        hiddenPaint.setStyle(Paint.Style.FILL);
        hiddenPaint.setColor(Color.WHITE);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setColor(0x10000000);
        outlinePaint.setStrokeWidth(1f);
        
        scaleDetector = new ScaleGestureDetector(getContext(), new ScaleGestureListener(1, this));
        gestureDetector = new GestureDetector(getContext(), new CropGestureListener(4, this));
    }

    /** 限制平移偏移量，使放大后的网格不会被拖出视图范围。 */
    public static void clampOffset(PerlerBoardView boardView) {
        // Returns early before layout, when either size is 0, and when there is no grid, since
        // grid[0] could not be read then.
        if (boardView.getWidth() == 0 || boardView.getHeight() == 0 || !boardView.hasGrid()) {
            return;
        }

        int rows = boardView.grid.length;
        int cols = boardView.grid[0].length;
        float viewWidth = (float) boardView.getWidth();
        float colCount = cols;
        float viewHeight = (float) boardView.getHeight();
        float rowCount = rows;
        // This is the same cell size onDraw uses. Example: a 400 by 400 view with 20 columns and
        // 10 rows fits min(20, 40) = 20 px, and zoom 2 makes that 40 px.
        float cellSize = Math.min(viewWidth / colCount, viewHeight / rowCount) * boardView.zoom;
        // The bound is half the gap between board and view. With those 40 px cells the board is
        // 800 px wide, so offsetX may reach ±200, while its 400 px height gives offsetY 0.
        // Math.abs lets a board smaller than the view slide until its edge meets the view edge.
        float maxOffsetX = Math.abs((colCount * cellSize) - boardView.getWidth()) / 2.0f;
        float maxOffsetY = Math.abs((cellSize * rowCount) - ((float) boardView.getHeight())) / 2.0f;

        boardView.offsetX = Math.max(-maxOffsetX, Math.min(maxOffsetX, boardView.offsetX));
        boardView.offsetY = Math.max(-maxOffsetY, Math.min(maxOffsetY, boardView.offsetY));
    }

    /** 根据背景亮度选择黑色或白色文字。 */
    public static int contrastColor(int rgb) {
        // The alpha byte is dropped, so only the RGB channels count.
        int r = (rgb >> 16) & 0xff;
        int g = (rgb >> 8) & 0xff;
        int b = rgb & 0xff;
        // Green weighs most. Yellow 0xFFFF00 scores 0.886 and gets black text, while pure red
        // scores 0.299 and gets white.
        double brightness = (b * 0.114 + (g * 0.587 + r * 0.299)) / 255.0;
        return brightness > 0.6 ? Color.BLACK : Color.WHITE;
    }

    public final boolean hasGrid() {
        return grid != null && grid.length > 0 && grid[0].length > 0;
    }

    /** 按当前网格和调色板生成最终导出图片，含行列编号和颜色编号；无数据时返回 null。 */
    public final Bitmap renderBitmap() {
        if (!hasGrid() || palette == null) {
            return null;
        }
        int[][] grid = this.grid;
        int rows = grid.length;
        int cols = grid[0].length;
        // The export scale is fixed at 32 px per cell, independent of zoom. The literal 32 below
        // repeats this value, so changing the size means changing both.
        int cell = 32;
        float titleHeight = 32 * 1.3f;
        int maxSide = Math.max(cols, rows);
        // The board is a square one cell wider than the longer side, which leaves room for the
        // number column and row. Example: 40 columns by 30 rows gives maxSide 40 and boardSize 41
        // times 32 = 1312 px.
        int boardSize = (maxSide + 1) * 32;

        // The shorter side is centred: 30 rows in a 40-cell square give rowPad (40 − 30) / 2 = 5.
        // An odd difference rounds the pad down.
        int colPad = (maxSide - cols) / 2;
        int rowPad = (maxSide - rows) / 2;

        float gridLeft = cell + (colPad * 32);
        // The title bar is 41.6 px and the number row adds one cell, so headerBottom is 73.6, and
        // with rowPad 5 gridTop is 233.6.
        float headerBottom = titleHeight + (1.0f * 32);
        float gridTop = headerBottom + (rowPad * 32);

        float legendPadding = 0.4f * 32;
        float legendItemWidth = 2.8f * 32;
        float legendRowHeight = 1.0f * 32;
        float legendGap = 0.3f * 32;
        float legendRowGap = 0.35f * 32;
        float legendTopMargin = 0.6f * 32;
        float boardBottom = titleHeight + boardSize;
        int legendRows = 0;
        float legendHeight = 0.0f;
        if (legend != null && !legend.isEmpty()) {
            // Fitting n items of width w, with n − 1 gaps g, into the padded width gives n ≤
            // (width − 2 × padding + g) / (w + g). For 1312 px that is 1296 / 99.2 = 13.06, so 13
            // columns, and never fewer than one.
            int legendCols = Math.max(1, (int) (((boardSize - (legendPadding * 2.0f)) + legendGap) / (legendItemWidth + legendGap)));
            // With 13 columns, 20 legend items need ceil(20 / 13) = 2 rows.
            legendRows = (int) Math.ceil((double) legend.size() / legendCols);
            // Two rows give 11.2 + 2 × 32 + 19.2 + 25.6 = 120 px, so the example image is
            // (int)(41.6 + 1312 + 120) = 1473 px tall.
            legendHeight = ((legendRows - 1) * legendRowGap + (legendRows * legendRowHeight + legendTopMargin)) + (legendPadding * 2.0f);
        }
        int imageHeight = (int) (boardBottom + legendHeight);
        Bitmap bitmap = Bitmap.createBitmap(boardSize, imageHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        Paint labelPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        labelPaint.setTypeface(Typeface.DEFAULT_BOLD);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        Paint gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        gridPaint.setStyle(Paint.Style.STROKE);
        gridPaint.setColor(0x22000000);
        gridPaint.setStrokeWidth(1.0f);
        Paint titleBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        titleBgPaint.setStyle(Paint.Style.FILL);
        titleBgPaint.setColor(0xff2c2c2c);
        Paint titlePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        titlePaint.setTypeface(Typeface.DEFAULT_BOLD);
        titlePaint.setColor(Color.WHITE);
        titlePaint.setTextAlign(Paint.Align.CENTER);
        float titleTextSize = cell * 0.62f;
        titlePaint.setTextSize(titleTextSize);
        String title = "示例工具箱·图片转拼豆";
        float titleWidth = titlePaint.measureText(title);
        float maxTitleWidth = 0.94f * boardSize;
        if (titleWidth > maxTitleWidth) {
            titlePaint.setTextSize(titleTextSize * (maxTitleWidth / titleWidth));
        }
        canvas.drawRect(0.0f, 0.0f, boardSize, titleHeight, titleBgPaint);
        Paint.FontMetrics titleMetrics = titlePaint.getFontMetrics();
        // Subtracting half of ascent plus descent centres the text vertically on the given y,
        // because ascent is negative; every label below uses the same formula.
        canvas.drawText(title, boardSize / 2.0f, (titleHeight / 2.0f) - ((titleMetrics.ascent + titleMetrics.descent) / 2.0f), titlePaint);

        Paint headerBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        headerBgPaint.setStyle(Paint.Style.FILL);
        headerBgPaint.setColor(0xffefefef);
        Paint numberPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        numberPaint.setTypeface(Typeface.DEFAULT_BOLD);
        numberPaint.setColor(Color.BLACK);
        numberPaint.setTextAlign(Paint.Align.CENTER);
        float numberTextSize = cell * 0.42f;
        numberPaint.setTextSize(numberTextSize);
        float innerSize = cell * 0.9f;
        float maxLabelWidth = cell * 0.86f;
        float labelTextSize = cell * 0.34f;
        canvas.drawRect(cell, titleHeight, boardSize, headerBottom, headerBgPaint);
        canvas.drawRect(0.0f, headerBottom, cell, boardBottom, headerBgPaint);
        // Numbers run to maxSide on both axes, so padded rows and columns outside the grid are
        // numbered too.
        for (int col = 0; col < maxSide; col++) {
            String number = String.valueOf(col + 1);
            // The size is reset on each pass because an earlier shrink would otherwise carry over
            // to shorter numbers.
            numberPaint.setTextSize(numberTextSize);
            float numberWidth = numberPaint.measureText(number);
            if (numberWidth > innerSize) {
                numberPaint.setTextSize(numberTextSize * (innerSize / numberWidth));
            }
            Paint.FontMetrics metrics = numberPaint.getFontMetrics();
            float half = cell / 2.0f;
            canvas.drawText(number, (col * 32) + cell + half, (titleHeight + half) - ((metrics.ascent + metrics.descent) / 2.0f), numberPaint);
        }
        for (int row = 0; row < maxSide; row++) {
            String number = String.valueOf(row + 1);
            numberPaint.setTextSize(numberTextSize);
            float numberWidth = numberPaint.measureText(number);
            if (numberWidth > innerSize) {
                numberPaint.setTextSize(numberTextSize * (innerSize / numberWidth));
            }
            Paint.FontMetrics metrics = numberPaint.getFontMetrics();
            float half = cell / 2.0f;
            canvas.drawText(number, half, headerBottom + (row * 32) + half - ((metrics.ascent + metrics.descent) / 2.0f), numberPaint);
        }
        for (int row = 0; row < rows; row++) {
            int[] rowData = grid[row];
            for (int col = 0; col < cols; col++) {
                float left = gridLeft + (col * 32);
                float top = gridTop + (row * 32);
                int index = rowData[col];
                // Empty and hidden cells get no fill, leaving the white background with only the
                // grid stroke.
                if (index >= 0 && index < palette.length && (hiddenIndices == null || !hiddenIndices.contains(index))) {
                    fillPaint.setColor(palette[index]);
                    canvas.drawRect(left, top, left + cell, top + cell, fillPaint);
                    // Text color follows contrastColor of the cell, so labels stay readable on
                    // both dark and light beads.
                    if (labels != null && index < labels.length) {
                        String label = labels[index];
                        if (label != null && !label.isEmpty()) {
                            labelPaint.setColor(contrastColor(palette[index]));
                            labelPaint.setTextSize(labelTextSize);
                            float labelWidth = labelPaint.measureText(label);
                            if (labelWidth > maxLabelWidth) {
                                labelPaint.setTextSize(labelTextSize * (maxLabelWidth / labelWidth));
                            }
                            Paint.FontMetrics labelMetrics = labelPaint.getFontMetrics();
                            float half = cell / 2.0f;
                            canvas.drawText(label, left + half, top + half - ((labelMetrics.ascent + labelMetrics.descent) / 2.0f), labelPaint);
                        }
                    }
                }
                // The stroke is drawn after the fill so cell borders stay visible on top of it.
                canvas.drawRect(left, top, left + cell, top + cell, gridPaint);
            }
        }
        for (int col = 0; col < maxSide; col++) {
            float left = (col * 32) + cell;
            canvas.drawRect(left, titleHeight, left + cell, headerBottom, gridPaint);
        }
        for (int row = 0; row < maxSide; row++) {
            float top = headerBottom + (row * 32);
            canvas.drawRect(0.0f, top, cell, top + cell, gridPaint);
        }
        canvas.drawRect(0.0f, titleHeight, cell, headerBottom, gridPaint);
        canvas.drawRect(0.0f, titleHeight, boardSize, boardBottom, gridPaint);
        if (legend != null && !legend.isEmpty() && legendRows > 0) {
            float itemStride = legendItemWidth + legendGap;
            // This must match the column count used to size the image above, or items would fall
            // outside the legend area.
            int legendCols = Math.max(1, (int) (((boardSize - (legendPadding * 2.0f)) + legendGap) / itemStride));
            float legendTop = boardBottom + legendTopMargin;
            canvas.drawRect(0.0f, legendTop - legendPadding, boardSize, imageHeight, headerBgPaint);
            float cornerRadius = cell * 0.18f;
            Paint swatchTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            swatchTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
            swatchTextPaint.setTextAlign(Paint.Align.CENTER);
            Paint countPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            countPaint.setTypeface(Typeface.DEFAULT_BOLD);
            countPaint.setColor(Color.BLACK);
            countPaint.setTextAlign(Paint.Align.LEFT);
            RectF swatchRect = new RectF();
            for (int position = 0; position < legend.size(); position++) {
                LegendItem legendItem = (LegendItem) legend.get(position);
                // Items fill row by row: with 13 columns, item 15 lands in row 1, column 2.
                int itemRow = position / legendCols;
                int itemCol = position % legendCols;
                float itemLeft = legendPadding + (itemCol * itemStride);
                float centerY = legendTop + (itemRow * (legendRowHeight + legendRowGap)) + (legendRowHeight / 2.0f);
                float halfSwatch = innerSize / 2.0f;
                float swatchTop = centerY - halfSwatch;
                swatchRect.set(itemLeft, swatchTop, innerSize + itemLeft, innerSize + swatchTop);
                fillPaint.setColor(legendItem.color);
                canvas.drawRoundRect(swatchRect, cornerRadius, cornerRadius, fillPaint);
                gridPaint.setColor(0x44000000);
                canvas.drawRoundRect(swatchRect, cornerRadius, cornerRadius, gridPaint);
                gridPaint.setColor(0x22000000);
                String itemText = legendItem.text;
                if (itemText != null && !itemText.isEmpty()) {
                    swatchTextPaint.setColor(contrastColor(legendItem.color));
                    swatchTextPaint.setTextSize(labelTextSize);
                    float itemTextWidth = swatchTextPaint.measureText(itemText);
                    float maxItemTextWidth = innerSize * 0.86f;
                    if (itemTextWidth > maxItemTextWidth) {
                        swatchTextPaint.setTextSize(labelTextSize * (maxItemTextWidth / itemTextWidth));
                    }
                    Paint.FontMetrics itemMetrics = swatchTextPaint.getFontMetrics();
                    canvas.drawText(itemText, itemLeft + halfSwatch, centerY - ((itemMetrics.ascent + itemMetrics.descent) / 2.0f), swatchTextPaint);
                }
                // The count sits to the right of the swatch, one corner radius away from it.
                String countText = "×" + legendItem.count;
                countPaint.setTextSize(labelTextSize);
                Paint.FontMetrics countMetrics = countPaint.getFontMetrics();
                canvas.drawText(countText, itemLeft + innerSize + cornerRadius, centerY - ((countMetrics.ascent + countMetrics.descent) / 2.0f), countPaint);
            }
        }
        return bitmap;
    }

    /** 获取当前拼豆板的列数（横向颗粒数），无数据时返回 0。 */
    public int getCols() {
        return hasGrid() ? grid[0].length : 0;
    }

    /** 获取当前拼豆板的行数（纵向颗粒数），无数据时返回 0。 */
    public int getRows() {
        return hasGrid() ? grid.length : 0;
    }

    /** 设置隐藏的颜色索引集合，并立即刷新画布。 */
    public void setHiddenIndices(Set<Integer> indices) {
        hiddenIndices = indices;
        // invalidate redraws the preview, and renderBitmap picks up the new set on its next call.
        invalidate();
    }

    /** 设置图例条目列表。 */
    public void setLegend(List<LegendItem> list) {
        // There is no invalidate here because only renderBitmap reads legend, so the preview does
        // not change.
        legend = list;
    }

    /**
     * Uses the same fit-then-zoom cell size as clampOffset and centres the board before adding the
     * pan offsets. Example: a 400 by 300 view with 20 columns and 10 rows fits min(20, 30) = 20 px
     * cells at zoom 1, giving a left edge of 0 and a top edge of (300 − 200) / 2 = 50.
     */
    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!hasGrid() || palette == null) return;
        int rows = grid.length;
        int cols = grid[0].length;
        float fitSize = Math.min((float) getWidth() / (float) cols, (float) getHeight() / (float) rows);
        float cellSize = fitSize * zoom;
        float baseLeft = (getWidth() - cols * cellSize) / 2f;
        float baseTop = (getHeight() - rows * cellSize) / 2f;
        float left = baseLeft + offsetX;
        float top = baseTop + offsetY;
        // A radius of 0.46 cell leaves a small gap between neighbouring beads.
        float beadRadius = cellSize * 0.46f;
        
        for (int row = 0; row < rows; row++) {
            int[] rowData = grid[row];
            for (int col = 0; col < cols; col++) {
                float cx = left + col * cellSize + cellSize / 2f;
                float cy = top + row * cellSize + cellSize / 2f;
                int paletteIndex = rowData[col];
                
                if (paletteIndex < 0 || paletteIndex >= palette.length) {
                    canvas.drawRect(cx - cellSize / 2f, cy - cellSize / 2f, 
                                   cx + cellSize / 2f, cy + cellSize / 2f, emptyPaint);
                    continue;
                }
                
                if (hiddenIndices != null && hiddenIndices.contains(paletteIndex)) {
                    canvas.drawRect(cx - cellSize / 2f, cy - cellSize / 2f,
                                   cx + cellSize / 2f, cy + cellSize / 2f, hiddenPaint);
                } else {
                    beadPaint.setColor(palette[paletteIndex]);
                    canvas.drawCircle(cx, cy, beadRadius, beadPaint);
                }
            }
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Every event goes to both detectors, and returning true keeps the view receiving the rest
        // of each gesture.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }
}
