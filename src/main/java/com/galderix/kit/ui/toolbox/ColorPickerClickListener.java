/*
 * One click listener serves several controls of a color-picker page, and `kind` picks the action.
 * Kinds 0 and 1 open the image picker. Kind 2 toggles between crosshair sampling and image
 * zooming. Kind 3 fills and shows the copy-format popup. Every other kind copies the color using
 * the page's `zoomMode`. It reads and writes the page's public fields directly, so the page must
 * have created its views, matrix and popup before any click arrives.
 */
package com.galderix.kit.ui.toolbox;

import android.view.View;
import android.widget.Button;

import java.util.ArrayList;
import java.util.Locale;

public final class ColorPickerClickListener implements View.OnClickListener {
    public final ColorPickerActivity2 page;
    public final int kind;

    public ColorPickerClickListener(ColorPickerActivity2 page, int kind) {
        this.kind = kind;
        this.page = page;
    }

    @Override public final void onClick(View v) {
        ColorPickerActivity2 p = page;
        switch (kind){
        case 0:
        p.pickImage();
        break;
        case 1:
         p.pickImage();
        break;
        case 2:
        // `firstLayout` true means the crosshair and selector are showing. Each click hides or
        // shows both together and swaps the button label to match the new mode.
        if (p.firstLayout) {
            p.firstLayout = false;
            p.crosshairLayout.setVisibility(View.GONE);
            p.selectView.setVisibility(View.GONE);
            ((Button) p.toggleButton).setText("取色");
        } else {
            p.firstLayout = true;
            p.crosshairLayout.setVisibility(View.VISIBLE);
            p.selectView.setVisibility(View.VISIBLE);
            ((Button) p.toggleButton).setText("缩放图片");
        }
        break;
        case 3:
        ArrayList opts = new ArrayList();
        if (p.sourceBitmap != null) {
            float[] mv = new float[9];
            p.imageMatrix.getValues(mv);
            // Map the crosshair position back into bitmap coordinates
            float bx = (p.selectView.get_x() - mv[2]) / mv[0];
            float by = (p.selectView.get_y() - mv[5]) / mv[0];
            // Only a crosshair inside the bitmap gets entries carrying the sampled values from
            // `red`, `green`, `blue` and `alpha`.
            if (bx >= 0 && bx < p.sourceBitmap.getWidth() && by >= 0 && by < p.sourceBitmap.getHeight()) {
                int cmyk[] = ColorPickerActivity2.rgbToCmyk(p.red, p.green, p.blue);
                float hsv[] = ColorPickerActivity2.rgbToHsv(p.red, p.green, p.blue);
                String hex = ColorPickerActivity2.argbToHex(p.alpha, p.red, p.green, p.blue);
                opts.add("复制 HEX  #" + hex.toUpperCase());
                opts.add("复制 RGB  " + p.red + "," + p.green + "," + p.blue);
                opts.add("复制 CMYK  " + cmyk[0] + "," + cmyk[1] + "," + cmyk[2] + "," + cmyk[3]);
                // `Locale.US` keeps a dot as the decimal mark. Saturation and value become rounded
                // percentages, so 0.456 shows as 46.
                opts.add(String.format(Locale.US, "复制 HSV  %.1f,%d%%,%d%%", hsv[0], Math.round(hsv[1] * 100f), Math.round(hsv[2] * 100f)));
                p.formatPopup.setItems(opts);
                p.formatPopup.show();
                return;
            }
        }
        // Reached with no bitmap or with the crosshair outside it, so the popup lists bare format
        // names without values.
        opts.add("复制 HEX");
        opts.add("复制 RGB");
        opts.add("复制 CMYK");
        opts.add("复制 HSV");
        p.formatPopup.setItems(opts);
        p.formatPopup.show();
        break;
        case 4:
        p.copyColor(p.zoomMode);
        break;
        default:
         p.copyColor(p.zoomMode);
        break;
        }
    }

}
