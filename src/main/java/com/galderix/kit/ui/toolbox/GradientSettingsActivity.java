/*
 * Builds a settings screen with a text input, colour cards and two seek bars, and wires each
 * control to a listener that holds a reference back to this object. onCreate finds the views,
 * paints gradient backgrounds and shows the two integer values in their labels. It then attaches
 * TeleprompterClickListener and SeekBarValueListener instances, each told apart by a mode number.
 * showColorPicker opens a colour wheel seeded from the stored background or text colour and passes
 * the confirm action to ToolboxCallbacks. The colour and value fields are public state that those
 * listeners can reach.
 */
package com.galderix.kit.ui.toolbox;

import base.BaseActivity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import app.adapter.BlockingTouchListener;
import common.ViewUtils;

import com.google.android.material.card.MaterialCardView;
import com.galderix.kit.utils.ColorPickerDialogBuilder;
import com.galderix.kit.utils.AppUtils;

public final class GradientSettingsActivity extends BaseActivity {
    public int backgroundColor;
    public int textColor;
    public int firstValue;
    public int secondValue;
    public EditText inputText;
    public MaterialCardView sourceCard;
    public MaterialCardView backgroundCard;
    public MaterialCardView textCard;
    public MaterialCardView textColorCard;
    public SeekBar hueSeekBar;
    public SeekBar alphaSeekBar;
    public TextView hueLabel;
    public TextView alphaLabel;
    public View resetButton;

    /**
     * Draws a top-left to bottom-right, two-colour gradient with rounded corners. Start and end
     * are colour resource ids resolved through the context, and radius is in dp. The eight-entry
     * array gives each of the four corners an x and a y radius, so all corners share one converted
     * pixel value. A null view is ignored.
     */
    public final void applyGradientBackground(View view, int startColorRes, int endColorRes, float radius) {
        if (view == null) {
            return;
        }
        float radiusPx = AppUtils.dpToPx(getContext(), radius);
        AppUtils.setGradientBackground(view, GradientDrawable.Orientation.TL_BR,
                new int[]{getContext().getColor(startColorRes), getContext().getColor(endColorRes)},
                new float[]{radiusPx, radiusPx, radiusPx, radiusPx, radiusPx, radiusPx, radiusPx, radiusPx});
    }

    public final void showColorPicker(boolean z) {
        // True selects the background colour and its title, false the text colour. The same flag
        // goes to ToolboxCallbacks, so the confirm handler receives which colour was being edited.
        int color = z ? this.backgroundColor : this.textColor;
        ColorPickerDialogBuilder builder = ColorPickerDialogBuilder.create(this.getContext());
        String title = z ? "选择背景颜色" : "选择文字颜色";
        builder.dialogBuilder.setTitle(title);
        Integer boxed = color;
        // Only the first slot of initialColors is set, which makes the stored colour the wheel's
        // starting selection.
        builder.initialColors[0] = boxed;
        colorrenderer.ColorWheelRenderer renderer = gnss.GnssStatusDispatcher.createRenderer(1);
        colorpicker.ColorPickerView picker = builder.colorPicker;
        picker.setRenderer(renderer);
        picker.setDensity(12);
        // The renderer, density and hex field are all set on the builder before buildDialog turns
        // it into the dialog that is shown.
        builder.showHexEdit = true;
        builder.setPositiveListener(new ToolboxCallbacks(this, z, 3));
        builder.dialogBuilder.setNegativeButton("取消", null);
        builder.buildDialog().show();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(2131558590);
        this.inputText = (EditText) this.findViewById(2131362397);
        this.sourceCard = (MaterialCardView) this.findViewById(2131361976);
        this.backgroundCard = (MaterialCardView) this.findViewById(2131361975);
        this.textCard = (MaterialCardView) this.findViewById(2131363921);
        this.textColorCard = (MaterialCardView) this.findViewById(2131363920);
        this.hueSeekBar = (SeekBar) this.findViewById(2131363265);
        this.alphaSeekBar = (SeekBar) this.findViewById(2131363266);
        this.hueLabel = (TextView) this.findViewById(2131363765);
        this.alphaLabel = (TextView) this.findViewById(2131363771);
        this.resetButton = this.findViewById(2131362113);
        View inputView = this.inputText;
        // Listeners are attached only when findViewById found the view, so a missing id leaves
        // that control unwired rather than throwing.
        if (inputView != null) {
            inputView.setOnTouchListener(new BlockingTouchListener(8));
        }
        View previewView = this.findViewById(2131363477);
        GradientDrawable.Orientation orientation = GradientDrawable.Orientation.TL_BR;
        AppUtils.setGradientBackground(previewView, orientation,
                new int[]{this.getContext().getColor(2131100550), this.getContext().getColor(2131100471)});
        AppUtils.setGradientBackground(previewView, orientation,
                new int[]{this.getContext().getColor(2131100550), this.getContext().getColor(2131100471)});
        // Unlike the two calls above, this call also rounds the preview's corners, with a 10 dp
        // radius.
        this.applyGradientBackground(previewView, 2131100550, 2131100471, 10.0F);
        this.applyGradientBackground(this.findViewById(2131363360), 2131100472, 2131100470, 25.0F);
        // The labels show firstValue and secondValue as they stand when onCreate runs, which is 0
        // unless they were set earlier.
        this.hueLabel.setText(String.valueOf(this.firstValue));
        this.alphaLabel.setText(String.valueOf(this.secondValue));
        View backgroundCardView = this.backgroundCard;
        if (backgroundCardView != null) {
            // Modes 0 and 1 of TeleprompterClickListener serve the background and text-colour
            // cards, and mode 2 serves the reset button.
            backgroundCardView.setOnClickListener(new TeleprompterClickListener(this, 0));
        }
        View textColorCardView = this.textColorCard;
        if (textColorCardView != null) {
            textColorCardView.setOnClickListener(new TeleprompterClickListener(this, 1));
        }
        SeekBar hueSeekBarView = this.hueSeekBar;
        if (hueSeekBarView != null) {
            hueSeekBarView.setOnSeekBarChangeListener(new SeekBarValueListener(this, 0));
        }
        SeekBar alphaSeekBarView = this.alphaSeekBar;
        if (alphaSeekBarView != null) {
            alphaSeekBarView.setOnSeekBarChangeListener(new SeekBarValueListener(this, 1));
        }
        View resetView = this.resetButton;
        if (resetView != null) {
            resetView.setOnClickListener(new TeleprompterClickListener(this, 2));
        }
        ViewUtils.attachShowListener(this);
        ViewUtils.postToView(this.findViewById(android.R.id.content));
    }

    /**
     * The Context goes to BaseActivity. The view fields stay null until onCreate has run.
     */
    public GradientSettingsActivity(Context context) {
        super(context);
    }
}
