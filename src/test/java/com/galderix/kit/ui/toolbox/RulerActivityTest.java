/*
 * Checks the ruler's bank-card calibration. The ruler opens at the default px-per-mm; the add
 * button shows a card panel that cancel hides, and dragging its seek bar to the end then
 * confirming multiplies px-per-mm by scaleFactor. A second activity built afterwards reads the
 * same scale, so the calibration outlives the first instance. The other test confirms without
 * dragging and finds the default kept. The 53.98 × 85.6 mm figures are a standard bank card's
 * size.
 */
package com.galderix.kit.ui.toolbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.galderix.kit.R;
import com.galderix.kit.ui.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** 尺子: calibration with a bank card is kept for the next opening. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class RulerActivityTest {

    @Test
    public void cardCalibrationSetsAndKeepsTheScale() {
        Context app = RuntimeEnvironment.getApplication();
        RulerActivity ruler = Robolectric.buildActivity(RulerActivity.class, new Intent(app, RulerActivity.class)).setup().get();
        // standard is the reference, and every later scale is compared to it or a multiple of it.
        float standard = ruler.getDefaultPxPerMm();
        assertEquals(standard, ruler.rulerView.getPxPerMm(), 0.001f);
        // The 53.98 × 85.6 mm card outline, centred in the ruler, fits on it.
        assertTrue(ruler.rulerView.getWidth() >= 53.98f * standard && ruler.rulerView.getHeight() >= 85.6f * standard);

        assertEquals(View.GONE, ruler.cardPanel.getVisibility());
        Screens.tap(ruler.findViewById(R.id.btn_add_line));
        // Idling the main looper lets the panel finish showing and laying out before cancel is
        // tapped.
        shadowOf(Looper.getMainLooper()).idle();
        Screens.tap(ruler.findViewById(R.id.btn_cancel));                   // cancel closes the panel
        assertEquals(View.GONE, ruler.cardPanel.getVisibility());
        Screens.tap(ruler.findViewById(R.id.btn_add_line));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ruler.seekBar.isShown() && ruler.seekBar.getHeight() > 0);
        ruler.seekBar.setProgress(ruler.seekBar.getMax());                  // the user drags to the end
        // setProgress alone reports the change as not from the user, so the listener is called
        // directly with fromUser true, as a real drag would.
        shadowOf(ruler.seekBar).getOnSeekBarChangeListener().onProgressChanged(ruler.seekBar, ruler.seekBar.getMax(), true);
        Screens.tap(ruler.findViewById(R.id.btn_confirm));
        assertEquals(View.GONE, ruler.cardPanel.getVisibility());
        // The drag ended at max progress, which is expected to give standard × scaleFactor, within
        // 0.01 px/mm.
        assertEquals(standard * ruler.scaleFactor, ruler.rulerView.getPxPerMm(), 0.01f);  // the end of the range

        // This is a fresh activity, not a recreation, so the calibrated scale has to be read back
        // on opening.
        RulerActivity again = Robolectric.buildActivity(RulerActivity.class, new Intent(app, RulerActivity.class)).setup().get();
        assertEquals(standard * ruler.scaleFactor, again.rulerView.getPxPerMm(), 0.01f);
    }

    @Test
    public void cardOutlineStartsAtTheScaleAndConfirmWithoutDragKeepsIt() {
        Context app = RuntimeEnvironment.getApplication();
        RulerActivity ruler = Robolectric.buildActivity(RulerActivity.class, new Intent(app, RulerActivity.class)).setup().get();
        float standard = ruler.rulerView.getPxPerMm();
        Screens.tap(ruler.findViewById(R.id.btn_add_line));                 // outline drawn 53.98 mm wide at the current scale
        shadowOf(Looper.getMainLooper()).idle();
        // The outline is 53.98 mm times the current px-per-mm, so before any drag the card is
        // drawn at the ruler's own scale.
        assertEquals(53.98f * standard, ruler.rulerView.getCalibrationCardWidth(), 0.01f);
        Screens.tap(ruler.findViewById(R.id.btn_confirm));                  // 确定 without dragging
        // Confirming with no drag leaves the scale at standard, and the reopened ruler below reads
        // the same.
        assertEquals(standard, ruler.rulerView.getPxPerMm(), 0.001f);
        RulerActivity again = Robolectric.buildActivity(RulerActivity.class, new Intent(app, RulerActivity.class)).setup().get();
        assertEquals(standard, again.rulerView.getPxPerMm(), 0.001f);
    }
}
