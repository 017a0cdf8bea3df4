package com.galderix.kit.ui.toolbox;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.galderix.kit.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** 尺子: calibration with a bank card is kept for the next opening. */
@RunWith(RobolectricTestRunner.class)
public class RulerActivityTest {

    @Test
    public void cardCalibrationSetsAndKeepsTheScale() {
        Context app = RuntimeEnvironment.getApplication();
        RulerActivity ruler = Robolectric.buildActivity(RulerActivity.class, new Intent(app, RulerActivity.class)).setup().get();
        float standard = ruler.getDefaultPxPerMm();
        assertEquals(standard, ruler.rulerView.getPxPerMm(), 0.001f);

        ruler.findViewById(R.id.btn_add_line).performClick();
        assertEquals(View.VISIBLE, ruler.cardPanel.getVisibility());
        ruler.seekBar.setProgress(ruler.seekBar.getMax());                  // the user drags to the end
        shadowOf(ruler.seekBar).getOnSeekBarChangeListener().onProgressChanged(ruler.seekBar, ruler.seekBar.getMax(), true);
        ruler.findViewById(R.id.btn_confirm).performClick();
        assertEquals(View.GONE, ruler.cardPanel.getVisibility());
        assertEquals(standard * 2f, ruler.rulerView.getPxPerMm(), 0.01f);

        RulerActivity again = Robolectric.buildActivity(RulerActivity.class, new Intent(app, RulerActivity.class)).setup().get();
        assertEquals(standard * 2f, again.rulerView.getPxPerMm(), 0.01f);
    }
}
