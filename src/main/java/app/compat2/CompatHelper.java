/*
 * Static helpers that each pass one fixed argument to a single Android framework call on the
 * object given, covering display cutout mode, minimum stream volume, decoder allocator and memory
 * policy, and text line height; the class keeps no state.
 */
package app.compat2;

import android.graphics.ImageDecoder;
import android.media.AudioManager;
import android.view.WindowManager;
import android.widget.TextView;

public abstract class CompatHelper {
    public static void setCutoutAlways(WindowManager.LayoutParams layoutParams) {
        layoutParams.layoutInDisplayCutoutMode = 3;
    }

    public static int getMinVolume(AudioManager audioManager) {
        return audioManager.getStreamMinVolume(3);
    }

    public static void setHardwareAllocator(ImageDecoder imageDecoder) {
        imageDecoder.setAllocator(3);
    }

    /**
     * Differs from setCutoutAlways only in the mode value written; whichever setter runs last
     * decides the mode.
     */
    public static void setCutoutShortEdges(WindowManager.LayoutParams layoutParams) {
        layoutParams.layoutInDisplayCutoutMode = 1;
    }

    public static void setFixedLineHeight(TextView textView) {
        // Line height is given in pixels here, so every caller gets the same fixed height whatever
        // the text size.
        textView.setLineHeight(10);
    }

    // Only casts obj to ImageDecoder.Source
    public static void ignoreSource(Object obj) {
        // Any non-null object that is not a Source throws ClassCastException, and null passes.
        ImageDecoder.Source source = (ImageDecoder.Source) obj;
    }

    public static void setSoftwareAllocator(ImageDecoder imageDecoder) {
        imageDecoder.setAllocator(1);
    }

    public static void setDefaultMemoryPolicy(ImageDecoder imageDecoder) {
        // MEMORY_POLICY_DEFAULT, not MEMORY_POLICY_LOW_RAM (0).
        imageDecoder.setMemorySizePolicy(ImageDecoder.MEMORY_POLICY_DEFAULT);
    }
}
