// Stand-in for MPAndroidChart's ComponentBase (com.github.mikephil.charting.components, not
// served): what every chart part shares (shown or not, text size and colour). Sizes are given in
// dp, as in the library, and kept in pixels.
package com.github.mikephil.charting.components;

import android.content.res.Resources;
import android.graphics.Color;

public abstract class ComponentBase {

    protected boolean enabled = true;
    protected float textSize = dp(10f);
    protected int textColor = Color.BLACK;

    public static float dp(float value) {
        return value * Resources.getSystem().getDisplayMetrics().density;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setTextSize(float sizeDp) {
        textSize = dp(Math.max(6f, Math.min(24f, sizeDp)));
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public int getTextColor() {
        return textColor;
    }
}
