/*
 * Holds one required list of SecondDebouncePage items and moves it to and from a WebSocketChannel
 * as field 1 of a tagged struct. execute validates the list, then writes the field header, an
 * element-type byte, the count and each item, and ends with a 0 stop byte. executeChecked reads
 * field headers until it meets that 0 type, rebuilding the list and skipping anything else, then
 * validates. compareTo and equals both treat a missing list as a separate state. toString supplies
 * the text that validate puts in its exception.
 */
package app.core;

import com.galderix.kit.utils.WebSocketChannel;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class CollectDataAction implements Transformable, Serializable, Cloneable {
    // Field 1 of type list (15).
    public static final ThriftField STRUCT_DESC = new ThriftField((byte) 15, (short) 1);
    /**
     * Required: validate throws while this is null. Elements are cast to SecondDebouncePage when
     * written, so any other element type fails in execute.
     */
    public List dataCollectionItems;

    public CollectDataAction() {
    }

    /**
     * Orders first by whether the list is present, then by contents via
     * SystemPropertyReader.compareLists. An argument of any other type fails at the cast.
     */
    @Override
    public final int compareTo(Object obj) {
        int compareTo;
        CollectDataAction decodeUserBill = (CollectDataAction) obj;
        if (!CollectDataAction.class.equals(decodeUserBill.getClass())) {
            compareTo = CollectDataAction.class.getName().compareTo(CollectDataAction.class.getName());
        } else {
            // Boolean ordering puts false first, so an instance with a null list sorts before one
            // that has a list (result -1).
            compareTo = Boolean.valueOf(this.dataCollectionItems != null).compareTo(Boolean.valueOf(decodeUserBill.dataCollectionItems != null));
            if (compareTo == 0) {
                List list = this.dataCollectionItems;
                if (list != null) {
                    compareTo = SystemPropertyReader.compareLists(list, decodeUserBill.dataCollectionItems);
                }
            }
        }
        return compareTo;
    }

    /**
     * validate runs before anything is written, so a null list throws ReadException and leaves the
     * channel untouched.
     */
    @Override
    public final void execute(WebSocketChannel webSocketChannel) throws ReadException {
        validate();
        // Calling getClass dereferences the channel, which throws NullPointerException here when
        // it is null.
        webSocketChannel.getClass();
        if (this.dataCollectionItems != null) {
            webSocketChannel.writeByteShort(STRUCT_DESC);
            int size = this.dataCollectionItems.size();
            webSocketChannel.writeByte((byte) 12);
            webSocketChannel.writeInt(size);
            Iterator it = this.dataCollectionItems.iterator();
            while (it.hasNext()) {
                ((SecondDebouncePage) it.next()).execute(webSocketChannel);
            }
        }
        // The 0 byte ends the struct; executeChecked stops reading when it meets a field of type
        // 0.
        webSocketChannel.writeByte((byte) 0);
    }

    /**
     * Two instances are equal when both lists are null, or when both are present and List.equals
     * agrees; one null and one present are unequal.
     */
    @Override
    public final boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj instanceof CollectDataAction) {
            CollectDataAction collectDataAction = (CollectDataAction) obj;
            boolean z = this.dataCollectionItems != null;
            boolean z2 = collectDataAction.dataCollectionItems != null;
            if (z || z2) {
                return z && z2 && this.dataCollectionItems.equals(collectDataAction.dataCollectionItems);
            }
            return true;
        }
        return false;
    }

    /**
     * Each field 1 of type 15 replaces the list with a fresh ArrayList, so a repeated field keeps
     * only its last copy. Other ids, and field 1 with a different type, are skipped by
     * FileUtils.skip. A missing field 1 is reported only once the stop marker has been read.
     */
    @Override
    public final void executeChecked(WebSocketChannel webSocketChannel) throws ConnectionException {
        ThriftField readByteShort;
        webSocketChannel.getClass();
        while (true) {
            readByteShort = webSocketChannel.readByteShort();
            byte b = readByteShort.type;
            if (b == 0) {
                validate();
                return;
            }
            if (readByteShort.fieldId != 1) {
                FileUtils.skip(webSocketChannel, b);
            } else if (b == 15) {
                TypeCountPair readByteInt = webSocketChannel.readByteInt();
                this.dataCollectionItems = new ArrayList();
                for (int i = 0; i < readByteInt.count; i++) {
                    SecondDebouncePage dataItem = new SecondDebouncePage();
                    dataItem.executeChecked(webSocketChannel);
                    this.dataCollectionItems.add(dataItem);
                }
            } else {
                FileUtils.skip(webSocketChannel, b);
            }
        }
    }

    /**
     * The constant result is consistent with equals but puts every instance in the same hash
     * bucket.
     */
    @Override
    public final int hashCode() {
        return 0;
    }

    /**
     * Produces text such as XmPushActionCollectData(dataCollectionItems:null), which validate puts
     * in its exception message.
     */
    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("XmPushActionCollectData(");
        sb.append("dataCollectionItems:");
        List list = this.dataCollectionItems;
        if (list == null) {
            sb.append("null");
        } else {
            sb.append(this.dataCollectionItems);
        }
        sb.append(")");
        return sb.toString();
    }

    public final void validate() throws ReadException {
        if (this.dataCollectionItems == null) {
            throw new ReadException("Required field 'dataCollectionItems' was not present! Struct: " + toString());
        }
    }
}
