/*
 * Click handler shared by RulerActivity's buttons, with the action chosen by the type fixed at
 * construction. Type 0 closes the screen and type 1 enters calibration with an on-screen reference
 * of 53.98 mm at the current scale. Type 2 resets to the default scale, and any other type accepts
 * the calibration. pxPerMm on the activity is the scale in use, saved under px_per_mm in
 * ruler_prefs. rulerView.calibrationCardWidth holds the reference width in pixels while cardPanel
 * is shown.
 */
package com.galderix.kit.ui.toolbox;

import android.view.View;

import com.galderix.kit.R;

public final class RulerClickListener implements View.OnClickListener {
    public RulerClickListener(RulerActivity origin, int type) {
        this.type = type;
        this.activity = origin;
    }

    public final int type;

    public final RulerActivity activity;

    @Override
    public final void onClick(View view) {
        RulerActivity value = this.activity;
        switch(this.type) {
            case 0:
                int defaultState = RulerActivity.DEFAULT_STATE;
                value.finish();
                return;
            case 1:
                defaultState = RulerActivity.DEFAULT_STATE;
                float defpx = value.getDefaultPxPerMm();
                // Zoom fitted to 90% of the ruler view's height over 85.6 mm at default density,
                // kept between 1.2 and 2.0. For example, a 1500 px view at 10 px/mm gives 1350 /
                // 856 ≈ 1.58.
                value.scaleFactor = Math.max(1.2F, Math.min(2.0F, (float)value.rulerView.getHeight() * 0.9F / (85.6F * defpx)));
                // Starting ratio is the current pxPerMm over the default, capped at the zoom and
                // at least 0.5. With pxPerMm 12 this is 1.2, so the reference is 1.2 × 10 × 53.98
                // ≈ 648 px wide.
                float rangeMin = Math.max(0.5F, Math.min(value.scaleFactor, value.pxPerMm / defpx));
                value.rulerView.touchLocked = true;
                value.rulerView.calibrationCardWidth = rangeMin * defpx * 53.98F;
                value.rulerView.showCrosshair = false;
                value.rulerView.invalidate();
                float min = value.scaleFactor - 0.5f;
                float max = value.seekBar.getMax();
                // The seek bar maps ratios 0.5..scaleFactor onto 0..max. Ratio 1.2 with zoom 1.58
                // and max 100 gives round(0.7 / 1.08 × 100) = 65.
                int scaledMax = Math.round((Math.max(0.5F, Math.min(value.scaleFactor, rangeMin)) - 0.5F) / min * max);
                value.seekBar.setProgress(scaledMax);
                value.findViewById(R.id.label_release_to_answer).setVisibility(4);
                value.cardPanel.setVisibility(View.VISIBLE);
                return;
            case 2:
                defaultState = RulerActivity.DEFAULT_STATE;
                value.getSharedPreferences("ruler_prefs", 0).edit().remove("px_per_mm").apply();
                float newDefaultPxPerMm = value.getDefaultPxPerMm();
                value.pxPerMm = newDefaultPxPerMm;
                value.rulerView.setPxPerMm(newDefaultPxPerMm);
                min = value.scaleFactor - 0.5f;
                max = value.seekBar.getMax();
                // Ratio 1.0 is the default scale. This uses scaleFactor from the last calibration
                // entry, which is at least 1.2 once type 1 has run.
                scaledMax = Math.round((Math.max(0.5F, Math.min(value.scaleFactor, 1.0F)) - 0.5F) / min * max);
                value.seekBar.setProgress(scaledMax);
                value.applySeekProgress(value.seekBar.getProgress());
                return;
            default:
                float cardWidth = value.rulerView.getCalibrationCardWidth();
                // A zero width means no calibration is in progress, so the stored scale is kept.
                // Otherwise, 648 px over 53.98 mm gives 12 px/mm, which is saved and applied.
                if (cardWidth > 0.0F) {
                    value.pxPerMm = cardWidth / 53.98F;
                    value.getSharedPreferences("ruler_prefs", 0).edit().putFloat("px_per_mm", value.pxPerMm).apply();
                    value.rulerView.setPxPerMm(value.pxPerMm);
                }

                // Touch is unlocked and the reference cleared whether or not a new scale was
                // saved.
                value.rulerView.touchLocked = false;
                value.rulerView.calibrationCardWidth = 0.0F;
                value.rulerView.showCrosshair = false;
                value.rulerView.invalidate();
                value.cardPanel.setVisibility(View.GONE);
                value.findViewById(R.id.label_release_to_answer).setVisibility(View.VISIBLE);
        }
    }
}
