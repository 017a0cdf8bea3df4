package support;

import android.graphics.Paint;

import common.TargetHolder;

/**
 * Paint factory of the colour-picker widgets: each call hands out a fresh anti-aliased Paint held
 * as the holder's target.
 */
public final class PaintHolder {
    private PaintHolder() {
    }

    public static TargetHolder create() {
        return new TargetHolder(new Paint(Paint.ANTI_ALIAS_FLAG));
    }
}
