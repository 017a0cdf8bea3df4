/*
 * Immutable placement of a child along one grid axis: a span, an alignment, a weight and a
 * flexible flag. resolveAlignment picks the effective alignment when none was chosen. Equality and
 * hashing use only alignment and span, so specs that differ just in weight or flexible compare
 * equal.
 */
package app.grid;

import androidx.gridlayout.widget.GridLayout;

public final class GridSpec {
    public static final GridSpec UNDEFINED = GridLayout.l(Integer.MIN_VALUE, 1, GridLayout.q, 0.0f);
    public final boolean flexible;
    public final GridSpan span;
    public final android.support.v4.media.session.a_2 alignment;
    public final float weight;

    public GridSpec(boolean flexible, GridSpan span, android.support.v4.media.session.a_2 alignment, float weight) {
        this.flexible = flexible;
        this.span = span;
        this.alignment = alignment;
        this.weight = weight;
    }

    /**
     * The stored alignment is returned unless it is the same instance as GridLayout.q. In that
     * case a zero weight gives t when primary is true and y otherwise, and any non-zero weight
     * gives z.
     */
    public final android.support.v4.media.session.a_2 resolveAlignment(boolean primary) {
        UndefinedAlignment undefined = GridLayout.q;
        android.support.v4.media.session.a_2 alignment = this.alignment;
        if (alignment != undefined) {
            return alignment;
        }
        if (this.weight == 0.0f) {
            return primary ? GridLayout.t : GridLayout.y;
        }
        return GridLayout.z;
    }

    @Override
    public final boolean equals(Object view) {
        if (this == view) {
            return true;
        }
        if (view != null) {
            Class<?> specClass = GridSpec.class;
            if (specClass == view.getClass()) {
                GridSpec gridSpec = (GridSpec) view;
                if (this.alignment.equals(gridSpec.alignment) && this.span.equals(gridSpec.span)) {
                    return true;
                }
                return false;
            }
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Span hash times 31 plus alignment hash. weight and flexible stay out of it, as they do
        // in equals.
        return this.alignment.hashCode() + (this.span.hashCode() * 31);
    }
}
