/*
 * Immutable reason entry: its title is shown and submitted, and its description may be null.
 */
package com.galderix.kit.ui.report;

public final class ReportReason {

    public final String description;
    public final String title;

    public ReportReason(String title, String description) {
        super();
        this.title = title;
        this.description = description;
    }
}
