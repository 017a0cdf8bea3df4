/*
 * Holds one ToolBoxActivity in a final field and adds no behaviour of its own.
 */
package com.galderix.kit.ui.tools;

public final class ToolBoxActivityHolder {
    public final ToolBoxActivity activity;

    public ToolBoxActivityHolder(ToolBoxActivity activity) {
        this.activity = activity;
    }
}
