package sorting;

import com.galderix.kit.ui.toolbox.ImageEntry;

import java.util.Comparator;

/**
 * Orders bill balances (ImageEntry.timestamp) by size: kind 3 puts the largest debt (most
 * negative) first, any other kind the largest credit first.
 */
public final class AmountComparator implements Comparator<Object> {
    public final int kind;

    public AmountComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Object a, Object b) {
        long x = ((ImageEntry) a).timestamp;
        long y = ((ImageEntry) b).timestamp;
        return kind == 3 ? Long.compare(x, y) : Long.compare(y, x);
    }
}
