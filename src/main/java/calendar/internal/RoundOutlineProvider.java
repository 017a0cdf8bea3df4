/*
 * Gives views a clip or shadow outline chosen by kind, casting source to the type that kind
 * expects. Kind 0 rounds to a DayCellView's current cornerRadius. Kinds 1 and 2 use fixed radii of
 * 15dp and 10dp, converted to pixels with the adapter's context. Any other kind copies a Chip's
 * drawable outline.
 */
package calendar.internal;

import android.content.Context;
import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.google.android.material.chip.Chip;
import com.galderix.kit.adapter.PostImageAdapter;
import com.galderix.kit.ui.message.ImagePreviewAdapter;
import com.galderix.kit.utils.AppUtils;

import com.google.android.material.chip.ChipDrawable;

/** 按 kind 提供圆角或 Chip 轮廓的 ViewOutlineProvider。 */
public final class RoundOutlineProvider extends ViewOutlineProvider {
    public final int kind;
    public final Object source;

    public RoundOutlineProvider(Object source, int kind) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        switch (kind) {
            case 0:
                // cornerRadius is read on every outline pass, so after it changes the view needs
                // invalidateOutline (WeekRowView.applyStyle does this) to pick up the new radius.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), ((DayCellView) source).cornerRadius);
                break;
            case 1:
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(),
                        AppUtils.dpToPx((Context) ((PostImageAdapter) source).primary, 15f));
                break;
            case 2:
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(),
                        AppUtils.dpToPx(((ImagePreviewAdapter) source).context, 10f));
                break;
            default:
                ChipDrawable chipDrawable = (ChipDrawable) ((Chip) source).getChipDrawable();
                if (chipDrawable != null) {
                    chipDrawable.getOutline(outline);
                } else {
                    // With no chip drawable, a fully transparent outline is produced, so no shadow
                    // is drawn.
                    outline.setAlpha(0f);
                }
                break;
        }
    }
}
