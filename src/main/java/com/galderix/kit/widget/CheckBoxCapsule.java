/*
 * Builds a toggle chip from a TextView and a check icon, shown as a padded capsule with text or,
 * when the text attribute is empty, as a 20 dp icon-only circle. A click flips the state through
 * setChecked, and updateChecked rebuilds the background, text color and weight and icon
 * visibility, then notifies the listener when fromClick is true. The constructor applies the XML
 * default with fromClick false, so no listener call is made for it.
 */
package com.galderix.kit.widget;

import com.galderix.kit.R;



import androidx.core.content.ContextCompat;

import app.click.CheckChangeListener;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galderix.kit.utils.AppUtils;

public class CheckBoxCapsule extends LinearLayout implements View.OnClickListener {

    public boolean checked;
    /**
     * Fixed at construction from the initial text; a later setText does not switch mode, and in
     * icon-only mode the text view stays hidden.
     */
    public final boolean iconOnly;

    public final ImageView checkIcon;
    public final TextView textView;

    public CheckChangeListener onCheckedChangeListener;

    public CheckBoxCapsule(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setClickable(true);
        setFocusable(true);

        // 读取 XML 属性
        String rawText = "";
        boolean defaultChecked = false;

        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CheckBoxCapsule);
            // getString returns null when the attribute is absent; that is normalized to "" below.
            rawText = ta.getString(1);
            defaultChecked = ta.getBoolean(0, false);
            ta.recycle();
        }

        if (rawText == null) rawText = "";

        iconOnly = rawText.isEmpty();

        // ------------------ 容器尺寸 ------------------

        if (iconOnly) {
            // Icon-only mode is a fixed 20 dp square with no padding and centered content.
            int size = AppUtils.dpToPx(context, 20);
            setLayoutParams(new LayoutParams(size, size));

            setMinimumWidth(size);
            setMinimumHeight(size);

            setPadding(0, 0, 0, 0);
            setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
        } else {
            // At density 2 the capsule gets 28 px horizontal and 14 px vertical padding.
            int hPad = AppUtils.dpToPx(context, 14);
            int vPad = AppUtils.dpToPx(context, 7);
            setPadding(hPad, vPad, hPad, vPad);
        }

        // ------------------ TextView ------------------
        textView = new TextView(context);
        textView.setId(View.generateViewId());
        textView.setText(rawText);
        textView.setTextSize(12);
        textView.setGravity(Gravity.CENTER_VERTICAL);

        LayoutParams tvLp = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT
        );
        // Text is added before the icon, so the icon sits after the text.
        addView(textView, tvLp);

        if (iconOnly) {
            textView.setVisibility(GONE);
        }

        // ------------------ Icon ------------------
        checkIcon = new ImageView(context);
        checkIcon.setId(View.generateViewId());
        checkIcon.setImageResource(2131755135);

        // The icon is 11 dp inside the circle and 16 dp in the capsule, where it also gets a 6 dp
        // start margin.
        int iconSize = AppUtils.dpToPx(context, iconOnly ? 11 : 16);
        MarginLayoutParams iconLp = new LayoutParams(iconSize, iconSize);

        if (!iconOnly) {
            iconLp.setMarginStart(AppUtils.dpToPx(context, 6));
        }

        addView(checkIcon, iconLp);

        // ------------------ 事件监听 ------------------
        setOnClickListener(this);

        updateChecked(defaultChecked, false);
    }

    /**
     * Each call builds a new background drawable, so repeated calls never share one.
     */
    public final void updateChecked(boolean newChecked, boolean fromClick) {
        checked = newChecked;
        Context c = getContext();

        int lightPurple = ContextCompat.getColor(c, 2131100470);
        int deepPurple = ContextCompat.getColor(c, 2131100472);

        int radius = AppUtils.dpToPx(c, 18);

        // 背景根据 iconOnly 模式不同区分样式
        android.graphics.drawable.GradientDrawable bg = new android.graphics.drawable.GradientDrawable();

        // Icon-only mode draws an oval; capsule mode is a rectangle with 18 dp corners.
        if (iconOnly) {
            // 纯圆：直接使用纯色，无渐变
            bg.setShape(android.graphics.drawable.GradientDrawable.OVAL);
        } else {
            // 胶囊（渐变 + 圆角）
            bg.setCornerRadius(radius);
        }

        if (checked) {
            // Checked: the circle gets the light color; the capsule gets a top-left to
            // bottom-right gradient from the deep to the light color; the stroke width is 0.
            if (iconOnly) {
                bg.setColor(lightPurple);
            } else {
                bg.setOrientation(GradientDrawable.Orientation.TL_BR);
                bg.setColors(new int[]{deepPurple, lightPurple});
            }
            bg.setStroke(0, 0);
        } else {
            // Unchecked: white fill with a 1.5 dp stroke in a fixed ARGB color.
            bg.setColor(Color.WHITE);
            bg.setStroke(AppUtils.dpToPx(c, 1.5f), 0xFFE5E7EB);
        }

        setBackground(bg);

        // 文本（仅胶囊模式显示）
        textView.setTextColor(checked ? Color.WHITE : 0xFF6B7280);
        // Passing the current typeface keeps its family and only switches between bold and normal.
        textView.setTypeface(textView.getTypeface(), checked ? Typeface.BOLD : Typeface.NORMAL);

        // 勾选 icon

        if (checked) {
            checkIcon.setVisibility(VISIBLE);
            checkIcon.setImageTintList(ColorStateList.valueOf(Color.WHITE));

            // The icon grows from 60% to full size over 180 ms on every checked update, including
            // construction and a repeated setChecked(true).
            checkIcon.setScaleX(0.6f);
            checkIcon.setScaleY(0.6f);

            checkIcon.animate()
                    .scaleX(1f)
                    .scaleY(1f)
                    .setDuration(180)
                    .setInterpolator(new AccelerateDecelerateInterpolator())
                    .start();
        } else {
            checkIcon.setVisibility(GONE);
        }

        // setChecked passes true, so programmatic calls notify just as clicks do, even when the
        // state did not change; only the constructor's call is silent.
        if (fromClick && onCheckedChangeListener != null) {
            onCheckedChangeListener.onCheckedChanged(checked);
        }
    }

    @Override
    public final void onClick(View v) {
        setChecked(!checked);
    }

    public void setChecked(boolean checked) {
        updateChecked(checked, true);
    }

    public void setText(String text) {
        // Null is shown as empty text.
        if (text == null) text = "";
        if (textView != null) textView.setText(text);
    }

    public void setOnCheckedChangeListener(CheckChangeListener l) {
        onCheckedChangeListener = l;
    }
}
