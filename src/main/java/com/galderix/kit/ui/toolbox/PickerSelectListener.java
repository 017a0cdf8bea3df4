package com.galderix.kit.ui.toolbox;

public final class PickerSelectListener implements IndexCallback {

    public final ExifEditDialog owner;
    public final String[] titles;
    public final boolean isPrimary;
    public final String[] values;

    public PickerSelectListener(final ExifEditDialog owner, final String[] titles, final boolean isPrimary, final String[] values) {
        this.owner = owner;
        this.titles = titles;
        this.isPrimary = isPrimary;
        this.values = values;
    }

    /**
     * titles and values are parallel arrays. Only titles bounds the index, so values must be at
     * least as long. Out-of-range indices are ignored.
     */
    @Override
    public final void onSelected(final int selectedIndex) {
        final ExifEditDialog owner = this.owner;
        if (selectedIndex >= 0 && selectedIndex < this.titles.length) {
            // The primary picker sets the source language name and code and the source label. The
            // other picker sets the target language name and code and the target label. A null label is skipped.
            if (this.isPrimary) {
                owner.sourceLanguage = this.titles[selectedIndex];
                owner.exifTags = this.values[selectedIndex];
                if (owner.sourceLabel != null) {
                    owner.sourceLabel.setText(this.titles[selectedIndex]);
                }
            }
            else {
                owner.selectedValue = this.titles[selectedIndex];
                owner.pending = this.values[selectedIndex];
                if (owner.targetLabel != null) {
                    owner.targetLabel.setText(this.titles[selectedIndex]);
                }
            }
        }
    }
}
