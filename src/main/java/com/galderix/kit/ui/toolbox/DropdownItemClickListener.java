/*
 * Handles a tap in the brand picker list. It stores the tapped position as the activity's selected
 * brand and shows that brand's palette name when the label exists. It then closes the dialog, and
 * rebuilds the pattern only if a source image is already loaded.
 */
package com.galderix.kit.ui.toolbox;

import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AlertDialog;

/**
 * 下拉项点击 → 切换配色方案并重新生成图纸
 */
public final class DropdownItemClickListener implements AdapterView.OnItemClickListener {
    public final BeadPatternActivity owner;
    public final AlertDialog dialog;

    public DropdownItemClickListener(BeadPatternActivity owner, AlertDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        this.owner.selectedBrand = position;
        if (this.owner.brandText != null) {
            // The position indexes brandKeys, so the list order must match brandKeys; the key then
            // selects the palette whose name is shown.
            String brandKey = BeadPatternActivity.brandKeys.get(position);
            OptionSet palette = BeadPatternActivity.brandPalettes.get(brandKey);
            this.owner.brandText.setText(palette.name);
        }
        this.dialog.dismiss();
        if (this.owner.sourceBitmap != null) {
            this.owner.generatePattern();
        }
    }
}
