/*
 * A dialog for choosing front and back ID card images, with each side's frame, preview, clear
 * button and bitmap held at index 0 (front) or 1 (back) of parallel arrays. onCreate binds these
 * views, wires click listeners for both frames and the preview card, records the instance in the
 * static current field, and sets a dismiss listener. pickImage sets selectedSlot before launching
 * the picker. drawCardImage is the static helper that IdCardComposeTask calls to place each card
 * on the A4 sheet.
 */
package com.galderix.kit.ui.toolbox;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;

import com.galderix.kit.R;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.LivePhotoUtils;

import base.BaseActivity;
import outline.Outlined;
import common.ViewUtils;

public final class IdCardDialog extends BaseActivity {

    // Most recently created dialog instance.
    public static IdCardDialog current;

    public final View[] frames = new View[2];
    public final ImageView[] previewImages = new ImageView[2];
    public final ImageView[] clearButtons = new ImageView[2];
    public final Bitmap[] bitmaps = new Bitmap[2];
    public TextView hintText;
    public CardView previewCard;
    /**
     * A value of -1 means no side has been requested yet; pickImage sets it to the requested slot
     * just before opening the picker.
     */
    public int selectedSlot = -1;

    public IdCardDialog(Context context) {
        super(context);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        current = this;
        setContentView(R.layout.dialog_id_card);

        View headerView = findViewById(R.id.header_view);
        AppUtils.setGradientBackground(headerView, GradientDrawable.Orientation.TL_BR, new int[]{getContext().getColor(R.color.toolbox_icon_gradient_start), getContext().getColor(R.color.toolbox_icon_gradient_end)});

        frames[0] = findViewById(R.id.card_frame_front);
        frames[1] = findViewById(R.id.card_frame_back);
        previewImages[0] = findViewById(R.id.card_preview_front);
        previewImages[1] = findViewById(R.id.card_preview_back);
        clearButtons[0] = findViewById(R.id.btn_clear_front);
        clearButtons[1] = findViewById(R.id.btn_clear_back);
        hintText = findViewById(R.id.hint_text);
        previewCard = findViewById(R.id.card_preview_area);

        View cardSelection = findViewById(R.id.card_selection_wrapper);
        AppUtils.setGradientBackground(cardSelection, GradientDrawable.Orientation.TL_BR, new int[]{getContext().getColor(R.color.ux_gradient_start), getContext().getColor(R.color.ux_action_yellow)});

        ViewUtils.attachShowListener(this);
        // Each listener gets the index of its target: 0 for the front frame, 1 for the back frame
        // and 2 for the preview card.
        frames[0].setOnClickListener(new IdCardClickListener(this, 0));
        frames[1].setOnClickListener(new IdCardClickListener(this, 1));
        previewCard.setOnClickListener(new IdCardClickListener(this, 2));
        setOnDismissListener(new DismissListener(this, 0));
        ViewUtils.postToView(findViewById(android.R.id.content));
    }

    // Draws a bitmap fit into the ID card area with a rounded clip path, preserving aspect ratio via min-scale.
    public static void drawCardImage(Canvas canvas, Bitmap image, int topY, Paint paint) {
        // The image is fitted into a 1011x638 box. For example, a 2022x1000 image gives min(0.5,
        // 0.638) = 0.5 and is drawn at 1011x500, so the width fills the box and the height leaves
        // 138 pixels.
        float scale = Math.min(1011.0F / image.getWidth(), 638.0F / image.getHeight());
        float scaledW = image.getWidth() * scale;
        float scaledH = image.getHeight() * scale;
        // Both positions come from Outlined.centerOffset, given the box size, the scaled size, 2
        // and the box origin. The horizontal origin is fixed at 734 for both sides, and only the
        // vertical origin changes per card.
        float left = Outlined.centerOffset(1011.0F, scaledW, 2.0F, 734);
        float top = Outlined.centerOffset(638.0F, scaledH, 2.0F, topY);

        // The corner radius is 6% of the shorter drawn side; for the 1011x500 example that is 30
        // pixels.
        float radius = Math.min(scaledW, scaledH) * 0.06f;
        RectF destination = new RectF(left, top, left + scaledW, top + scaledH);
        Path clipPath = new Path();
        clipPath.addRoundRect(destination, radius, radius, Path.Direction.CW);

        // save and restore bracket the clip, so the rounded clip of one card does not limit the
        // next card drawn on the same canvas.
        canvas.save();
        canvas.clipPath(clipPath);
        canvas.drawBitmap(image, null, destination, paint);
        canvas.restore();
    }

    // Opens the image picker for the given card side; shows a toast if no Activity is available.
    public final void pickImage(int slot) {
        Activity activity = LivePhotoUtils.findActivity(getContext());
        // Without an Activity the picker cannot start, so selectedSlot is left unchanged.
        if (activity == null) {
            Toast.makeText(getContext(), "无法选择图片", 0).show();
            return;
        }
        selectedSlot = slot;
        LivePhotoUtils.pickImagesWithPermission(activity, 1, new ImagePickCallback(activity, 0));
    }
}
