/*
 * A single calendar day tile whose state fields (flags, colours, radius, stroke) are written
 * directly and then turned into visuals by updateBackground, updateStroke and updateTextColor. The
 * child views are not created here: textView, photoView and overlayView must be assigned first, as
 * WeekRowView does, before setPhoto or the colour and background updates run. setPhoto shows or
 * hides the photo and overlay, loads or clears the image with Glide only while the hosting
 * Activity is alive, and then refreshes all three looks.
 */
package calendar.internal;


import androidx.appcompat.widget.AppCompatTextView;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.galderix.kit.R;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;

public final class DayCellView extends FrameLayout {

    public AppCompatTextView textView;
    public View markerView;
    /** Photo background view. */
    public ImageView photoView;

    /**
     * Pixel radius shared by the fill, the selection stroke and, through RoundOutlineProvider kind
     * 0, the photo's clip outline.
     */
    public int cornerRadius;
    public int fillColor;
    public int strokeColor;
    public int strokeWidth;
    /**
     * These flags only take effect on screen when one of the update methods is called afterwards.
     */
    public boolean selected;
    public boolean today;
    /** 是否为禁用日期。 */
    public boolean disabled;
    /** 是否为日历上下相邻月份补全的日期。 */
    public boolean outside;
    /** 是否有照片背景（有照片时文字为白色） */
    public boolean hasPhoto;
    /** 照片上方的遮罩层 */
    public View overlayView;
    /** Colour of the mask over a photo. */
    public int overlayColor = 0x33000000;

    public DayCellView(Context context) {
        super(context);
    }

    /**
     * 设置/清除照片背景。
     * @param photoUri 照片 URI，为 null 时清除
     */
    public void setPhoto(@Nullable Uri photoUri) {
        // 检查 context 是否有效
        boolean contextValid = isActivityAlive();

        // A non-null URI shows both photo and overlay; null hides both. When the Activity is gone,
        // the flag and visibility still change and only the Glide call is skipped.
        if (photoUri != null) {
            this.hasPhoto = true;
            photoView.setVisibility(VISIBLE);

            // 只在 context 有效时才加载 Glide
            if (contextValid) {
                // Math.max keeps the radius at least 1 because cornerRadius may be 0, and Glide's
                // RoundedCorners rejects a radius of 0.
                Glide.with(getContext())
                    .load(photoUri)
                    .transform(new CenterCrop(), new RoundedCorners(Math.max(1, cornerRadius)))
                    .into(photoView);
            }

            overlayView.setVisibility(VISIBLE);
        } else {
            this.hasPhoto = false;

            // 调用 clear 前也检查 context
            if (contextValid) {
                Glide.with(getContext()).clear(photoView);
            }

            photoView.setVisibility(GONE);
            overlayView.setVisibility(GONE);
        }
        // Runs after hasPhoto is set, since updateTextColor reads it.
        updateBackground();
        updateStroke();
        updateTextColor();
    }

    /**
     * 检查所属 Activity 是否仍然有效（未结束、未销毁）。
     */
    public final boolean isActivityAlive() {
        // Unwraps the ContextWrapper chain until an Activity is found, whose finishing or
        // destroyed state decides the result. A non-wrapper context, or a wrapper whose base is
        // null or itself, ends the walk and counts as alive.
        Context ctx = getContext();
        while (true) {
            // 如果不是 ContextWrapper，假设有效
            if (!(ctx instanceof ContextWrapper)) {
                return true;
            }

            // 检查是否是 Activity
            if (ctx instanceof Activity) {
                Activity activity = (Activity) ctx;
                return !activity.isFinishing() && !activity.isDestroyed();
            }

            // 沿 ContextWrapper 逐层向下检查
            Context baseCtx = ((ContextWrapper) ctx).getBaseContext();
            if (baseCtx == null || baseCtx == ctx) {
                break;
            }
            ctx = baseCtx;
        }
        return true;
    }

    public final void updateTextColor() {
        // Priority is disabled or outside first, then photo, then selected, then today. For
        // example, an outside-month day with a photo still gets text_tertiary, and a today cell
        // with a photo gets white.
        if (disabled || outside) {
            textView.setTextColor(getResources().getColor(R.color.text_tertiary, getContext().getTheme()));
        } else if (hasPhoto) {
            // 有照片背景时用白色文字，避免与照片同色
            textView.setTextColor(Color.WHITE);
        } else if (selected) {
            textView.setTextColor(getResources().getColor(R.color.text_primary, getContext().getTheme()));
        } else if (today) {
            textView.setTextColor(getResources().getColor(R.color.theme_color, getContext().getTheme()));
        } else {
            textView.setTextColor(getResources().getColor(R.color.text_primary, getContext().getTheme()));
        }
    }

    public final void updateBackground() {
        // 禁用/超出本月日期时，不设填充背景
        if (disabled || outside) {
            // A new drawable is built on each call, so later changes to cornerRadius or fillColor
            // appear once this runs again.
            setBackground(null);
            return;
        }
        GradientDrawable fill = new GradientDrawable();
        fill.setShape(GradientDrawable.RECTANGLE);
        fill.setCornerRadius(cornerRadius);
        fill.setColor(fillColor);
        setBackground(fill);
    }

    public final void updateStroke() {
        // markerView is optional. The stroke appears only when selected and strokeWidth > 0, and
        // bringChildToFront keeps it drawn above the text and photo.
        if (markerView == null) return;
        if (selected && strokeWidth > 0) {
            GradientDrawable stroke = new GradientDrawable();
            stroke.setShape(GradientDrawable.RECTANGLE);
            stroke.setCornerRadius(cornerRadius);
            stroke.setColor(Color.TRANSPARENT);
            stroke.setStroke(strokeWidth, strokeColor);
            markerView.setBackground(stroke);
            markerView.setVisibility(VISIBLE);
            bringChildToFront(markerView);
        } else {
            markerView.setVisibility(GONE);
        }
    }
}
