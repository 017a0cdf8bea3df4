/*
 * Builds the QR-code screen: onCreate inflates the layout, paints gradient backgrounds, stores
 * every control in a public field, tints the controls and wires listeners. Behaviour lives in
 * helper objects that receive this instance and an integer selector: a SliderValueListener for the
 * size slider, a CheckedDispatcher for the mode toggle, and six QrCodeClickListener instances
 * numbered 0 to 5. The fields are public and each helper gets this instance, which gives the
 * helpers access to the views and to state such as useLogo, qrBitmap, logoBitmap, outputPath and
 * contentText.
 */
package com.galderix.kit.ui.toolbox;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.slider.Slider;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import common.ViewUtils;
import base.BaseActivity;
import com.galderix.kit.utils.AppUtils;

/**
 * Despite the name, this is a dialog (it extends BaseActivity) for entering text and generating a QR
 * image with an adjustable size and light or dark colors.
 */
public final class QrCodeActivity extends BaseActivity {
    /**
     * Starts false; nothing in onCreate changes it.
     */
    public boolean useLogo = false;
    public Bitmap qrBitmap;
    public Bitmap logoBitmap;
    public String outputPath;
    public String contentText;
    public TextInputEditText inputEdit;
    public TextInputLayout inputLayout;
    public MaterialButtonToggleGroup modeToggleGroup;
    public MaterialButton leftToggleButton;
    public MaterialButton rightToggleButton;
    public MaterialCardView lightCard;
    public MaterialCardView darkCard;
    public CardView lightCardView;
    public CardView darkCardView;
    public Slider sizeSlider;
    public TextView sizeValueText;
    public ImageView backButton;
    public ImageView previewImage;
    public LinearLayout panel;
    public CardView leftCard;
    public CardView rightCard;
    public TextView hintText;
    public ImageView generateButton;

    public QrCodeActivity(Context context) {
        super(context);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(2131558576);
        View backgroundContainer = findViewById(2131363477);
        GradientDrawable.Orientation orientation = GradientDrawable.Orientation.TL_BR;
        int[] backgroundColors = new int[] { getContext().getColor(2131100550), getContext().getColor(2131100471) };
        AppUtils.setGradientBackground(backgroundContainer, orientation, backgroundColors);

        int[] containerColors = new int[] { getContext().getColor(2131100550), getContext().getColor(2131100471) };
        AppUtils.setGradientBackground(backgroundContainer, orientation, containerColors);
        // Only this lookup is null-checked, so the layout may omit this container. Every view
        // found below is dereferenced directly and must exist in the layout.
        View editTextContainer = findViewById(2131363360);
        if (editTextContainer != null) {
            int[] editColors = new int[] { getContext().getColor(2131100472), getContext().getColor(2131100470) };
            AppUtils.setGradientBackground(editTextContainer, orientation, editColors);
        }

        // All lookups must finish before the tinting and listener wiring below, which dereference
        // these fields.
        inputEdit = findViewById(2131363439);
        inputLayout = findViewById(2131363440);
        modeToggleGroup = findViewById(2131363481);
        leftToggleButton = findViewById(2131361932);
        rightToggleButton = findViewById(2131361933);
        lightCard = findViewById(2131363091);
        darkCard = findViewById(2131361975);
        lightCardView = findViewById(2131363092);
        darkCardView = findViewById(2131361976);
        sizeSlider = findViewById(2131363266);
        sizeValueText = findViewById(2131363764);
        backButton = findViewById(2131362017);
        previewImage = findViewById(2131362702);
        panel = findViewById(2131363013);
        leftCard = findViewById(2131362113);
        rightCard = findViewById(2131362105);
        hintText = findViewById(2131363668);
        generateButton = findViewById(2131362068);

        // A ColorStateList uses the first state set that matches. A checked toggle button gets the
        // accent colour; any other state falls to the empty set and gets 0, a fully transparent
        // tint. As a result, only the selected mode shows a filled background.
        ColorStateList toggleTint = new ColorStateList(
            new int[][] { new int[]{android.R.attr.state_checked}, new int[0] },
            new int[] { getContext().getColor(2131100471), 0 }
        );
        leftToggleButton.setBackgroundTintList(toggleTint);
        rightToggleButton.setBackgroundTintList(toggleTint);

        // The same first-match rule applies here. A focused field gets one colour for its box
        // stroke and end icon; an unfocused one falls through to the empty state set.
        ColorStateList boxTint = new ColorStateList(
            new int[][] { new int[]{android.R.attr.state_focused}, new int[0] },
            new int[] { getContext().getColor(2131100470), getContext().getColor(2131100541) }
        );
        inputLayout.setBoxStrokeColorStateList(boxTint);
        inputLayout.setEndIconTintList(boxTint);
        // One colour serves both the floating hint of the layout and the hint inside the edit
        // text, so the two look the same.
        int hintColor = getContext().getColor(2131099765);
        inputLayout.setDefaultHintTextColor(ColorStateList.valueOf(hintColor));
        inputEdit.setHintTextColor(hintColor);

        ViewUtils.attachShowListener(this);
        int sliderActiveColor = getContext().getColor(2131100470);
        int sliderInactiveColor = getContext().getColor(2131100546);
        sizeSlider.setTrackActiveTintList(ColorStateList.valueOf(sliderActiveColor));
        sizeSlider.setTrackInactiveTintList(ColorStateList.valueOf(sliderInactiveColor));
        sizeSlider.setHaloTintList(ColorStateList.valueOf(sliderInactiveColor));

        // The label is set from the slider's current value, rounded, so it is correct before any
        // change event arrives. For example, 255.6 shows as "256px".
        int initialValue = Math.round(sizeSlider.getValue());
        sizeValueText.setText(initialValue + "px");

        // Registered after the label is set, so the initial text does not depend on any callback.
        sizeSlider.addOnChangeListener(new SliderValueListener(this, 1));

        modeToggleGroup.addOnButtonCheckedListener(new CheckedDispatcher(this, 1));

        // Selector values 0 to 5 are the only link between each view and its behaviour in
        // QrCodeClickListener. Reordering them here swaps what the views do.
        backButton.setOnClickListener(new QrCodeClickListener(this, 0));
        lightCard.setOnClickListener(new QrCodeClickListener(this, 1));
        darkCard.setOnClickListener(new QrCodeClickListener(this, 2));
        generateButton.setOnClickListener(new QrCodeClickListener(this, 3));
        leftCard.setOnClickListener(new QrCodeClickListener(this, 4));
        rightCard.setOnClickListener(new QrCodeClickListener(this, 5));

        // The hint shown before any content has been entered.
        String initialHint = "输入内容后点击生成二维码";
        hintText.setText(initialHint);
        ViewUtils.postToView(findViewById(android.R.id.content));
    }
}
