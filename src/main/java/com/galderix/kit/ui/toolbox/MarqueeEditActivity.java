/*
 * Edits a scrolling-text marquee and opens MarqueeDetailsActivity with the chosen settings. The
 * user types content, picks text and background colors, and adjusts size and speed. onCreate looks
 * up the views, styles the backgrounds, seeds the on-screen MarqueeView with placeholder text,
 * size 60 and speed 10, and wires click, text-change and seek-bar listener objects that are each
 * built with this activity. startPreview passes the typed text and the four settings fields as
 * Intent extras. showColorPicker opens a dialog seeded with the current color, and its positive
 * button is handled by ToolboxCallbacks. onStop stops the marquee once the screen is hidden.
 */
package com.galderix.kit.ui.toolbox;

import base.BaseActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.galderix.kit.R;
import com.galderix.kit.utils.ColorPickerDialogBuilder;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.widget.MarqueeView;

public final class MarqueeEditActivity extends BaseActivity {
    public MarqueeView marqueeView;

    public LinearLayout container;

    public TextInputEditText contentInput;
    public MaterialCardView previewCard;
    public MaterialCardView backgroundColorCard;
    public MaterialCardView speedCard;
    public MaterialCardView textColorCard;

    public SeekBar sizeSeekBar;
    public SeekBar speedSeekBar;
    public TextView sizeLabel;
    public TextView speedLabel;
    public CardView resultCard;

    /**
     * Colors are packed ARGB ints; startPreview sends only their RGB part.
     */
    public int textColor;
    public int backgroundColor;
    /**
     * Sent as the "dx" and "sd" extras. They hold 0 until something assigns them; onCreate
     * configures marqueeView directly instead.
     */
    public int textSize;
    public int textSpeed;

    public MarqueeEditActivity(Context context) {
        super(context);
    }

    public final void startPreview() {
        // Without the input view there is no text to send, so nothing happens.
        if (contentInput == null) {
            return;
        }
        String content = com.xiaomi.push.service.I0_2.m(contentInput);
        // Empty text shows a toast and opens nothing.
        if (content.isEmpty()) {
            Toast.makeText(getContext(), "请先输入要展示的文字", Toast.LENGTH_SHORT).show();
            return;
        }

        Context context = getContext();
        Intent intent = new Intent(context, MarqueeDetailsActivity.class);
        intent.putExtra("nr", content);
        // Masking with 0xFFFFFF drops alpha, e.g. 0x80FF8800 becomes "#FF8800". %06X pads small
        // values, so 0xFF0000FF becomes "#0000FF".
        String text="#"+String.format("%06X", textColor&0xFFFFFF);
        intent.putExtra("wzys", text);
        intent.putExtra("dx", textSize);
        intent.putExtra("sd", textSpeed);
        String color="#"+String.format("%06X", backgroundColor&0xFFFFFF);
        intent.putExtra("bjys", color);

        context.startActivity(intent);

    }

    public final void showColorPicker(boolean isBg) {
        // isBg chooses which field seeds the picker. It is also handed to ToolboxCallbacks
        // together with this activity.
        int color = isBg ? backgroundColor : textColor;

        ColorPickerDialogBuilder builder = ColorPickerDialogBuilder.create(getContext());
        String title = isBg ? "选择背景颜色" : "选择文字颜色";
        builder.dialogBuilder.setTitle(title);
        // Slot 0 of initialColors holds the starting selection.
        builder.initialColors[0] = color;

        colorpicker.ColorPickerView cpv = builder.colorPicker;
        cpv.setRenderer(gnss.GnssStatusDispatcher.createRenderer(1));
        cpv.setDensity(12);

        builder.showHexEdit = true;

        builder.setPositiveListener(new  ToolboxCallbacks(this, isBg, 1));
        builder.dialogBuilder.setNegativeButton("取消",null);

        builder.buildDialog().show();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_marquee_edit);
        marqueeView = (MarqueeView) findViewById(R.id.marquee);
        container = (LinearLayout) findViewById(R.id.LinearLayout);
        contentInput = (TextInputEditText) findViewById(R.id.content_edit_text);
        previewCard = (MaterialCardView) findViewById(R.id.preview_card);
        backgroundColorCard = (MaterialCardView) findViewById(R.id.bg_color_card);
        speedCard  = (MaterialCardView) findViewById(R.id.speed_card);
        textColorCard = (MaterialCardView) findViewById(R.id.text_color_card);
        sizeSeekBar = (SeekBar) findViewById(R.id.size_seek_bar);
        speedSeekBar = (SeekBar) findViewById(R.id.speed_seek_bar);
        sizeLabel = (TextView) findViewById(R.id.size_value);
        speedLabel = (TextView) findViewById(R.id.speed_value);
        resultCard = (CardView) findViewById(R.id.result_card);

        View root = findViewById(R.id.main_root);
        AppUtils.setGradientBackground(root,GradientDrawable.Orientation.TL_BR,new int[]{getContext().getColor(R.color.surface), getContext().getColor(R.color.window_bg)});
        // The container gradient is set only when main_root exists.
        if (root != null) {
            AppUtils.dpToPx(getContext(), 10.0F);
            AppUtils.setGradientBackground(container,GradientDrawable.Orientation.TL_BR,new int[]{getContext().getColor(R.color.card_bg), getContext().getColor(R.color.input_bg)});
        }

        // The preview starts with placeholder text, size 60 and speed 10. The labels below show
        // the same numbers, so the display matches the marquee.
        marqueeView.setContent("请输入文本内容");
        marqueeView.setBackgroundColor(backgroundColor);
        marqueeView.setTextColor(textColor);
        marqueeView.setTextSize(60.0F);
        marqueeView.setTextSpeed(10.0F);
        sizeLabel.setText(String.valueOf(60));
        speedLabel.setText(String.valueOf(10));

        // Each optional view is null-checked before a listener is attached, so a layout missing
        // one of them still loads.
        if (contentInput != null) {
            contentInput.addTextChangedListener(new TextStatsWatcher(this, 5));
        }

        View bgCard = backgroundColorCard;
        if (bgCard != null) {
            // ControlClickListener takes this activity and a per-view action code, 0 to 4 here.
            bgCard.setOnClickListener(new ControlClickListener(this, 0));
        }
        View textColorView = textColorCard;
        if (textColorView != null) {
            textColorView.setOnClickListener(new ControlClickListener(this, 1));
        }

        View previewButton = findViewById(R.id.preview_button);
        if (previewButton != null) {
            previewButton.setOnClickListener(new ControlClickListener(this, 2));
        }
        View result = resultCard;
        if (result != null) {
            result.setOnClickListener(new ControlClickListener(this, 3));
        }
        View marquee = marqueeView;
        if (marquee != null) {
            marquee.setOnClickListener(new ControlClickListener(this, 4));
        }
        SeekBar sizeSeekBarView = sizeSeekBar;
        if (sizeSeekBarView != null) {
            // The size bar and the speed bar share one listener class, told apart by code 0 for
            // size and 1 for speed.
            sizeSeekBarView.setOnSeekBarChangeListener(new TextSizeSeekListener(this, 0));
        }
        SeekBar speedSeekBarView = speedSeekBar;
        if (speedSeekBarView != null) {
            speedSeekBarView.setOnSeekBarChangeListener(new TextSizeSeekListener(this, 1));
        }
        common.ViewUtils.attachShowListener(this);
        common.ViewUtils.postToView(findViewById(android.R.id.content));
    }

    @Override
    public final void onStop() {
        super.onStop();
        View view = this.marqueeView;
        // Stops the marquee when the screen is no longer visible; the field is null-checked
        // because onCreate may not have found the view.
        if (view != null) {
            ((MarqueeView) view).stopMarquee();
        }
    }

}
