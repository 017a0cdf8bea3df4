/*
 * Layout parameters for one grid child: margin-aware width and height plus a row GridSpec and a
 * column GridSpec. Equality and hashing depend only on those two specs, so two params with
 * different sizes or margins but the same specs compare equal. Width and height read from
 * attributes fall back to -2, which is ViewGroup.LayoutParams.WRAP_CONTENT.
 */
package app.grid;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;

public final class GridLayoutParams extends ViewGroup.MarginLayoutParams {
    /**
     * Evaluates to 1: -2147483647 minus Integer.MIN_VALUE (-2147483648) gives 1 with no overflow.
     */
    public static final int DEFAULT_SPAN = -2147483647 - Integer.MIN_VALUE;
    public static final int LAYOUT_ROW = 2;
    public static final int LAYOUT_ROW_SPAN = 3;
    public static final int LAYOUT_COLUMN = 4;
    public static final int LAYOUT_COLUMN_SPAN = 5;
    public static final int LAYOUT_GRAVITY = 6;
    public static final int LAYOUT_WEIGHT = 7;
    public static final int LAYOUT_MARGIN = 8;
    public static final int LAYOUT_ROW_ORDER = 9;
    public static final int LAYOUT_MARGIN_TOP = 11;
    public static final int LAYOUT_MARGIN_BOTTOM = 12;
    public static final int LAYOUT_MARGIN_END = 13;
    public static final int LAYOUT_MARGIN_START = 10;
    /**
     * No constructor assigns rowSpec or columnSpec, yet equals and hashCode dereference both. Both
     * must be set before a params object is compared or hashed.
     */
    public GridSpec rowSpec;
    public GridSpec columnSpec;

    @Override
    public final boolean equals(Object view) {
        if (this == view) {
            return true;
        }
        if (view != null) {
            Class<?> paramsClass = GridLayoutParams.class;
            // Requires the exact class rather than instanceof, which keeps equality symmetric.
            // Only columnSpec and rowSpec are compared.
            if (paramsClass == view.getClass()) {
                GridLayoutParams gridLayoutParams = (GridLayoutParams) view;
                if (this.columnSpec.equals(gridLayoutParams.columnSpec) && this.rowSpec.equals(gridLayoutParams.rowSpec)) {
                    return true;
                }
                return false;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Row hash times 31 plus column hash, using the same two fields as equals.
        return this.columnSpec.hashCode() + (this.rowSpec.hashCode() * 31);
    }

    @Override
    public final void setBaseAttributes(TypedArray typedArray, int widthAttr, int heightAttr) {
        // With -2 as the default, a child with no width or height attribute still gets a size
        // instead of the read failing.
        this.width = typedArray.getLayoutDimension(widthAttr, -2);
        this.height = typedArray.getLayoutDimension(heightAttr, -2);
    }

    public GridLayoutParams(int width, int height) {
        super(width, height);
    }

    public GridLayoutParams(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public GridLayoutParams(ViewGroup.LayoutParams layoutParams) {
        super(layoutParams);
    }

    public GridLayoutParams(ViewGroup.MarginLayoutParams marginLayoutParams) {
        super(marginLayoutParams);
    }
}
