/*
 * Holds a field's type byte and id and renders them as a short tagged description.
 */
package app.core;

import app.text.StringUtils;

public final class CropListener {
    public final byte type;
    public final short fieldId;

    public CropListener(byte type, short fieldId) {
        this.type = type;
        this.fieldId = fieldId;
    }

    @Override
    public final String toString() {
        // For type 8 this builds "<TField name:'' type:8 field-id:" first, then
        // StringUtils.appendShort adds fieldId and the closing ">".
        StringBuilder sb = new StringBuilder("<TField name:'' type:");
        sb.append((int) this.type);
        sb.append(" field-id:");
        return StringUtils.appendShort(this.fieldId, ">", sb);
    }
}
