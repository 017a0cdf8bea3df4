package app.color;

import android.content.Context;
import android.graphics.Typeface;

import androidx.core.content.res.ResourcesCompat;

/** Loads a bundled font resource; null when it cannot be loaded, so callers keep their default. */
public final class FontLoader {
    private FontLoader() {
    }

    public static Typeface loadFont(Context context, int fontRes) {
        try {
            return ResourcesCompat.getFont(context, fontRes);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
