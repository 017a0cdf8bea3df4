package compare;

import com.galderix.kit.bean.Diary;

import java.util.Comparator;

/**
 * Orders diaries newest first by their "yyyy-MM-dd'T'HH:mm:ss" time, which sorts as text.
 */
public final class AmountComparator implements Comparator {
    public final int kind;

    public AmountComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Object a, Object b) {
        String first = ((Diary) a).getTime();
        String second = ((Diary) b).getTime();
        if (first == null) first = "";
        if (second == null) second = "";
        return second.compareTo(first);
    }
}
