package sorting;

import com.galderix.kit.ui.toolbox.ColorItem;
import com.galderix.kit.ui.toolbox.LegendItem;

import java.util.Comparator;

/** Orders the bead colours by use, most beads first: kind 5 compares ColorItems, any other kind LegendItems. */
public final class AdapterComparator implements Comparator<Object> {
    public final int kind;

    public AdapterComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Object a, Object b) {
        if (kind == 5) {
            return Integer.compare(((ColorItem) b).count, ((ColorItem) a).count);
        }
        return Integer.compare(((LegendItem) b).count, ((LegendItem) a).count);
    }
}
