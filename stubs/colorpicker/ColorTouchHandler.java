// Stand-in for a piece of the QuadFlask colour picker (not served): follows the hex edit field of a
// ColorPickerView, selecting each valid colour typed there (kind 0).
package colorpicker;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;

public class ColorTouchHandler implements TextWatcher {

    public final int kind;
    public final ColorPickerView view;

    public ColorTouchHandler(int kind, ColorPickerView view) {
        this.kind = kind;
        this.view = view;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (view.updatingEdit) return;
        try {
            String text = s.toString().trim();
            if (!text.startsWith("#")) text = "#" + text;
            view.selectColor(Color.parseColor(text), false);
        } catch (IllegalArgumentException ignored) {
            // Not a complete colour yet.
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
