package app.common;

import com.galderix.kit.bean.MessageLetter;

import java.util.Comparator;

/**
 * Orders conversation rows: kind 1 puts pinned conversations first, then the newest message
 * first within each group.
 */
public final class AmountComparator implements Comparator {
    public final int kind;

    public AmountComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Object a, Object b) {
        MessageLetter first = (MessageLetter) a;
        MessageLetter second = (MessageLetter) b;
        if (first.isTop() != second.isTop()) {
            return first.isTop() ? -1 : 1;
        }
        return Long.compare(second.getSortTime(), first.getSortTime());
    }
}
