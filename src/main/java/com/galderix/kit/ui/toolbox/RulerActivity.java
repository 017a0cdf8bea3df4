/*
 * Hosts the ruler in a portrait, full-screen window kept awake, and manages its
 * pixels-per-millimetre scale. onCreate loads a stored scale, or computes one from the display's
 * xdpi when none is stored, then wires the buttons and the seek bar to listener objects that hold
 * this activity. The card panel locks the ruler's touch while a card outline is sized from seek
 * progress. Confirming turns the outline's pixel width into a new scale, saves it and hides the
 * panel.
 */
package com.galderix.kit.ui.toolbox;

import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.WindowManager;
import android.widget.SeekBar;

import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;
import com.galderix.kit.R;
import com.galderix.kit.base.BaseActivity;

/**
 * 标尺工具 Activity，支持触摸测量和银行卡校准。
 */
public class RulerActivity extends BaseActivity {

    public RulerView rulerView;
    public android.view.View   cardPanel;
    public SeekBar             seekBar;

    private static final float DEFAULT_SCALE = 2.0f;

    public float pxPerMm;
    /**
     * Upper end of the card scale range in applySeekProgress; the lower end is 0.5.
     */
    public float scaleFactor = DEFAULT_SCALE;

    // ── 生命周期 ──────────────────────────────────────────────────────────────

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_ruler);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        ImmersionBar.with(this)
                .navigationBarDarkIcon(true)
                .hideBar(BarHide.FLAG_HIDE_BAR)
                .fullScreen(true)
                .init();

        rulerView = findViewById(R.id.ruler_view);
        cardPanel = findViewById(R.id.card_panel);
        seekBar   = findViewById(R.id.seek_bar);

        SharedPreferences prefs = getSharedPreferences(PREF_RULER, MODE_PRIVATE);
        float saved = prefs.getFloat(KEY_PX_PER_MM, -1f);
        // Only a positive stored value is used; the -1 default and any non-positive value fall
        // back to the dpi estimate.
        pxPerMm = saved > 0 ? saved : getDefaultPxPerMm();
        rulerView.setPxPerMm(pxPerMm);

        findViewById(R.id.btn_back).setOnClickListener  (new RulerClickListener(this, 0));
        findViewById(R.id.btn_add_line).setOnClickListener(new RulerClickListener(this, 1));
        findViewById(R.id.btn_confirm).setOnClickListener (new RulerClickListener(this, 3));
        // Cancel closes the panel and leaves the saved scale unchanged.
        findViewById(R.id.btn_cancel) .setOnClickListener(v -> hideCardPanel());
        seekBar.setOnSeekBarChangeListener(new RulerSeekListener(this));
    }

    @Override
    public final void onBackPressed() {
        // Back closes an open card panel first and leaves the activity only when the panel is
        // hidden.
        if (cardPanel.getVisibility() == android.view.View.VISIBLE) {
            hideCardPanel();
        } else {
            super.onBackPressed();
        }
    }

    // ── 卡片面板控制 ──────────────────────────────────────────────────────────

    private void showCardPanel() {
        rulerView.touchLocked = true;
        rulerView.invalidate();
        cardPanel.setVisibility(android.view.View.VISIBLE);
        seekBar.setProgress(DEFAULT_STATE);
        findViewById(R.id.btn_add_line).setVisibility(android.view.View.GONE);
    }

    private void hideCardPanel() {
        rulerView.touchLocked = false;
        // Resetting the card width and the crosshair brings the ruler back without the outline or
        // the last touch marker.
        rulerView.calibrationCardWidth = 0;
        rulerView.showCrosshair = false;
        rulerView.invalidate();
        cardPanel.setVisibility(android.view.View.GONE);
        findViewById(R.id.btn_add_line).setVisibility(android.view.View.VISIBLE);
    }

    private void confirmCardCalibration() {
        // The outline's pixel width spans 53.98 mm, so a 1062.6 px outline gives about 19.69 px
        // per mm.
        pxPerMm = rulerView.getCalibrationCardWidth() / 53.98f;
        rulerView.setPxPerMm(pxPerMm);
        getSharedPreferences(PREF_RULER, MODE_PRIVATE)
                .edit().putFloat(KEY_PX_PER_MM, pxPerMm).apply();
        hideCardPanel();
    }

    // ── 辅助 ──────────────────────────────────────────────────────────────────

    public final float getDefaultPxPerMm() {
        // xdpi is horizontal pixels per inch; at 25.4 mm per inch, 400 dpi gives about 15.75 px
        // per mm.
        return getResources().getDisplayMetrics().xdpi / 25.4f;
    }

    public final void applySeekProgress(int progress) {
        // Maps progress linearly from a factor of 0.5 at 0 to scaleFactor at the bar's max. With
        // max 100 and progress 50 the factor is 1.25, which gives 15.75 × 1.25 × 53.98 ≈ 1062.6 px
        // at 400 dpi.
        float scale = (scaleFactor - 0.5f) * progress / seekBar.getMax() + 0.5f;
        rulerView.setCalibrationCardWidth(getDefaultPxPerMm() * scale * 53.98f);
    }

    // ── 常量 ─────────────────────────────────────────────────────────────────

    static final String PREF_RULER  = "ruler_prefs";
    static final String KEY_PX_PER_MM = "px_per_mm";

    public static final int     DEFAULT_STATE       = 0;
}
