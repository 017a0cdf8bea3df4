package app.background;

import ai.chat.MemoryEntry;

import com.galderix.kit.ui.toolbox.ExifTagItem;

import java.util.Comparator;

/**
 * Kind 7: AI memories, core ones first, then the most recently used. Kind 23: EXIF tags in
 * alphabetical order of their tag name.
 */
public final class ObjectComparator implements Comparator<Object> {
    public final int kind;

    public ObjectComparator(int kind) {
        this.kind = kind;
    }

    @Override
    public int compare(Object a, Object b) {
        if (kind == 7) {
            MemoryEntry x = (MemoryEntry) a;
            MemoryEntry y = (MemoryEntry) b;
            if (x.isCore != y.isCore) {
                return x.isCore ? -1 : 1;
            }
            return Long.compare(y.lastHitAt, x.lastHitAt);
        }
        return ((ExifTagItem) a).tag.compareToIgnoreCase(((ExifTagItem) b).tag);
    }
}
