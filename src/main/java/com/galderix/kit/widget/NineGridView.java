/*
 * Keeps its children in step with the adapter's payload list. setAdapter trims surplus cells, asks
 * the adapter for each cell while offering the current child for reuse, attaches one
 * ClickDispatcher2 per cell and requests layout. onMeasure and onLayout take cell size and column
 * count from the child count alone, so any child added by other means changes the grid's shape.
 */
package com.galderix.kit.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import app.click.ClickDispatcher2;
import app.click.ViewStateRestorer;

import com.galderix.kit.adapter.PostImageAdapter;

import java.util.List;

/**
 * Grid of one to nine pictures: one picture takes two thirds of the width, four go two by two,
 * any other count three to a row. Cells come from the adapter (getImageView, reusing the cell
 * already there). A tap on a cell hands the cell and all cells by position to the restorer.
 */
public class NineGridView extends ViewGroup {

    public PostImageAdapter adapter;
    public ViewStateRestorer restorer;
    public int spacing;

    public NineGridView(Context context) {
        this(context, null);
    }

    public NineGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.spacing = (int) (4 * context.getResources().getDisplayMetrics().density);
    }

    public void setOnImageClickListener(ViewStateRestorer restorer) {
        this.restorer = restorer;
    }

    public void setAdapter(PostImageAdapter adapter) {
        this.adapter = adapter;
        // The payload is read as a raw List. A null adapter or null payload gives zero cells and
        // removes every child. Counts above nine are capped, so further URLs are never shown.
        List urls = adapter != null ? (List) adapter.payload : null;
        int count = urls == null ? 0 : Math.min(urls.size(), 9);
        // Children are removed from the end, so the cells at kept positions remain available for
        // reuse.
        while (getChildCount() > count) {
            removeViewAt(getChildCount() - 1);
        }
        SparseArray<ImageView> cells = new SparseArray<>();
        for (int i = 0; i < count; i++) {
            View old = i < getChildCount() ? getChildAt(i) : null;
            ImageView cell = adapter.getImageView(i, old);
            // A new view from the adapter replaces the old child at the same index; a returned old
            // view stays attached as it is.
            if (cell != old) {
                if (old != null) {
                    removeViewAt(i);
                }
                addView(cell, i, generateDefaultLayoutParams());
            }
            cells.put(i, cell);
        }
        for (int i = 0; i < count; i++) {
            ImageView cell = cells.get(i);
            // Listeners are attached only after the first loop, so each one gets the complete map
            // holding every position.
            cell.setOnClickListener(new ClickDispatcher2(this, cell, cells, 0));
        }
        requestLayout();
    }

    private int columns(int count) {
        // For example, 1 picture gives 1 column, 4 give 2 columns, and 2, 3 or 5 to 9 give 3
        // columns.
        return count == 1 ? 1 : (count == 4 ? 2 : 3);
    }

    private int cellSize(int width, int count) {
        if (count == 1) {
            // A single picture is two thirds of the width, and spacing plays no part.
            return width * 2 / 3;
        }
        // Every other count uses the three-column size, including the two-by-two grid, whose third
        // column stays empty. For example, width 300 and spacing 12 give (300 − 24) / 3 = 92.
        return (width - this.spacing * 2) / 3;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int count = getChildCount();
        if (count == 0) {
            setMeasuredDimension(width, 0);
            return;
        }
        int size = cellSize(width, count);
        // Ceiling division: 5 cells in 3 columns give 2 rows, and 4 cells in 2 columns give 2
        // rows.
        int rows = (count + columns(count) - 1) / columns(count);
        int spec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
        for (int i = 0; i < count; i++) {
            getChildAt(i).measure(spec, spec);
        }
        // Height is the rows of cells plus the gaps between them. For example, 2 rows of 92 with
        // spacing 12 give 196.
        setMeasuredDimension(width, rows * size + (rows - 1) * this.spacing);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        if (count == 0) {
            return;
        }
        int size = cellSize(r - l, count);
        int columns = columns(count);
        for (int i = 0; i < count; i++) {
            // Positions are relative to this view and ignore padding. The width comes from r − l,
            // which matches the measured width.
            int left = (i % columns) * (size + this.spacing);
            int top = (i / columns) * (size + this.spacing);
            getChildAt(i).layout(left, top, left + size, top + size);
        }
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }
}
