/*
 * Shows a roulette wheel whose segments come from items, with a spin card and a reset card. items
 * starts as a copy of six built-in default entries. onCreate binds the views and paints gradient
 * backgrounds. It wires OptionPickerConfirmListener on the canvas and RouletteClickListener on the
 * cards (index 0 spin, 1 reset), then hands items to the canvas. onStop halts any running spin
 * animation, and vibrate gives haptic feedback across API levels.
 */
package com.galderix.kit.ui.toolbox;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.galderix.kit.R;
import com.galderix.kit.utils.AppUtils;
import base.BaseActivity;
import common.ViewUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Random roulette dialog.
 */
public final class RouletteDialog extends BaseActivity {

    public static final List DEFAULT_ITEMS = Arrays.asList(
            "\u5403\u706B\u9505", "\u770B\u7535\u5F71", "\u53BB\u8FD0\u52A8", "\u5B85\u5BB6\u91CC", "\u901B\u8857", "\u53BBK\u6B4C"
    );

    public RandomRouletteCanvas rouletteCanvas;
    public TextView resultText;
    public CardView spinCard;
    public View headerView;
    public View footerView;
    public CardView resetCard;
    /**
     * Arrays.asList gives a fixed-size list, so the defaults are copied into an ArrayList that can
     * grow and shrink.
     */
    public final ArrayList items = new ArrayList<>(DEFAULT_ITEMS);

    public RouletteDialog(Context context) {
        super(context);
    }

    /**
     * Paints a top-left to bottom-right gradient with the same 25dp radius, converted to pixels,
     * in all eight radius entries; a null view is skipped.
     */
    public void applyGradientBackground(View view, int startColorRes, int endColorRes) {
        if (view == null) return;
        float d = AppUtils.dpToPx(getContext(), 25f);
        AppUtils.setGradientBackground(view, GradientDrawable.Orientation.TL_BR,
                new int[]{getContext().getColor(startColorRes), getContext().getColor(endColorRes)}, new float[] { d, d, d, d, d, d, d, d });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_roulette);

        rouletteCanvas = (RandomRouletteCanvas) findViewById(R.id.rouletteCanvas);
        resultText = (TextView) findViewById(R.id.resultText);
        spinCard = (CardView) findViewById(R.id.spinButton);
        footerView = findViewById(R.id.footer_layout);
        headerView = findViewById(R.id.json_editor_root);
        AppUtils.setGradientBackground(headerView, GradientDrawable.Orientation.TL_BR, new int[]{getContext().getColor(R.color.ocean_blue_end), getContext().getColor(R.color.gradient_end)});
        AppUtils.setGradientBackground(headerView, GradientDrawable.Orientation.TL_BR, new int[]{getContext().getColor(R.color.ocean_blue_end), getContext().getColor(R.color.gradient_end)});
        resetCard = (CardView) findViewById(R.id.dicePlusButton);
        TextView title = (TextView) findViewById(R.id.roulette_title);

        // These calls give the header its 25dp rounded corners and the footer its own color pair.
        applyGradientBackground(headerView, R.color.ocean_blue_end, R.color.gradient_end);
        applyGradientBackground(footerView, R.color.calendar_blue_start, R.color.calendar_blue_end);

        rouletteCanvas.setRouletteListener(new OptionPickerConfirmListener(this));
        // Both cards share RouletteClickListener and differ only by the index, 0 for spinCard and
        // 1 for resetCard.
        spinCard.setOnClickListener(new RouletteClickListener(this, 0));
        resetCard.setOnClickListener(new RouletteClickListener(this, 1));

        rouletteCanvas.setItems(items);

        ViewUtils.attachShowListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels a running spin animator and clears running, so the wheel does not keep spinning
        // after the dialog stops.
        if (rouletteCanvas != null) {
            if (rouletteCanvas.animator != null && rouletteCanvas.animator.isRunning()) {
                rouletteCanvas.animator.cancel();
            }
            rouletteCanvas.running = false;
        }
    }

    /**
     * Does nothing without a vibrator. API 26 and later use a one-shot VibrationEffect at default
     * amplitude, older versions the duration-only call, and any exception thrown by the call is
     * ignored.
     */
    public void vibrate(long ms) {
        Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    vibrator.vibrate(android.os.VibrationEffect.createOneShot(ms, android.os.VibrationEffect.DEFAULT_AMPLITUDE));
                } else {
                    vibrator.vibrate(ms);
                }
            } catch (Exception e) { }
        }
    }
}
