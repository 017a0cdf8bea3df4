/*
 * Shows a list of ToolBean entries, each as a card with a gradient icon area, title, description
 * and a collapsible flow of sub-tool chips. Each bind rebuilds the chips from the bean, then
 * applies the bean's expanded flag directly. It sets the officialBadge rotation and the chip
 * area's height and visibility without animation, cancelling any animation left on the recycled
 * holder. Card and chip taps go to router objects that receive this adapter and the holder, and
 * for chips also the sub-tool and its index.
 */
package com.galderix.kit.adapter;


import androidx.recyclerview.widget.RecyclerView;
import android.animation.ValueAnimator;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.click.ClickDispatcher2;
import com.galderix.kit.R;
import com.galderix.kit.bean.ToolBean;
import com.galderix.kit.ui.tools.ToolBoxActivity;
import com.galderix.kit.ui.tools.ToolBoxActivityHolder;
import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.widget.FlowLayout;
import app.adapter.ClickRouter;

import java.util.ArrayList;
import java.util.List;

public final class ToolBoxAdapter extends RecyclerView.Adapter {
    public final ToolBoxActivity activity;
    public List tools;
    public ToolBoxActivityHolder listener;

    public ToolBoxAdapter(ToolBoxActivity toolBoxActivity, ArrayList list) {
        this.activity = toolBoxActivity;
        this.tools = list;
    }

    @Override
    public final int getItemCount() {
        // tools is read without a null check, so it must hold a list before the RecyclerView asks
        // for a count.
        return this.tools.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        ShequPostViewHolder shequPostViewHolder = (ShequPostViewHolder) holder;
        final ToolBean toolBean = (ToolBean) this.tools.get(i);
        ToolBoxActivity toolBoxActivity = this.activity;
        int[] colors = new int[2];
        // Both gradient stops come from color resources and are drawn top-left to bottom-right
        // behind the icon.
        colors[0] = toolBoxActivity.getColor(2131100472);
        colors[1] = toolBoxActivity.getColor(2131100470);
        AppUtils.setGradientBackground(shequPostViewHolder.imageContainer, GradientDrawable.Orientation.TL_BR, colors);
        int icon = toolBean.getIcon();
        shequPostViewHolder.avatar.setImageResource(icon);
        String title = toolBean.getTitle();
        TextView textView = shequPostViewHolder.nameView;
        textView.setText(title);
        String description = toolBean.getDescription();
        TextView textView2 = shequPostViewHolder.contentView;
        textView2.setText(description);
        List subTools = toolBean.getSubTools();
        int spacing = AppUtils.dpToPx(toolBoxActivity, 8.0f);
        FlowLayout flowLayout = shequPostViewHolder.tagLayout;
        flowLayout.setHorizontalSpacing(spacing);
        flowLayout.setVerticalSpacing(AppUtils.dpToPx(toolBoxActivity, 8.0f));
        // A recycled holder still holds the previous bean's chips, so they are removed before this
        // bean's chips are added.
        flowLayout.removeAllViews();
        if (subTools != null && !subTools.isEmpty()) {
            for (int i2 = 0; i2 < subTools.size(); i2++) {
                final ToolBean.SubTool subTool = (ToolBean.SubTool) subTools.get(i2);
                // Inflated against the flow layout without attaching, so the addView call below
                // does the attaching.
                View inflate = LayoutInflater.from(toolBoxActivity).inflate(2131558713, (ViewGroup) flowLayout, false);
                ((TextView) inflate.findViewById(R.id.tvName)).setText(subTool.getName());
                int horizontalMargin = AppUtils.dpToPx(toolBoxActivity, 4.0f);
                int verticalMargin = AppUtils.dpToPx(toolBoxActivity, 4.0f);
                // Each chip gets 4dp on every side, converted to pixels for the current display.
                ViewGroup.MarginLayoutParams marginLayoutParams = new LinearLayout.LayoutParams(-2, -2);
                marginLayoutParams.setMargins(horizontalMargin, verticalMargin, horizontalMargin, verticalMargin);
                inflate.setLayoutParams(marginLayoutParams);
                // The listener captures the holder, the chip index and its SubTool, so a tap knows
                // which chip was hit.
                inflate.setOnClickListener(new ClickDispatcher2(this, shequPostViewHolder, i2, subTool));
                flowLayout.addView(inflate);
            }
        }
        // Apply the expanded state directly, dropping any running animation
        final boolean isExpanded = toolBean.isExpanded();
        float f = isExpanded ? 90.0f : 0.0f;
        View view = shequPostViewHolder.officialBadge;
        // Rotation is 90 degrees when expanded and 0 when collapsed.
        view.setRotation(f);
        ValueAnimator valueAnimator = shequPostViewHolder.animator;
        // A still-running ValueAnimator from an earlier toggle would keep changing this recycled
        // row after the bind, so it is cancelled and cleared.
        if (valueAnimator != null && valueAnimator.isRunning()) {
            shequPostViewHolder.animator.cancel();
            shequPostViewHolder.animator = null;
        }
        view.animate().cancel();
        if (isExpanded) {
            // Expanded: VISIBLE with WRAP_CONTENT height, so the chips take their natural size.
            flowLayout.setVisibility(0);
            ViewGroup.LayoutParams layoutParams = flowLayout.getLayoutParams();
            layoutParams.height = -2;
            flowLayout.setLayoutParams(layoutParams);
        } else {
            ViewGroup.LayoutParams layoutParams2 = flowLayout.getLayoutParams();
            // Collapsed: height 0 and GONE, so the chip area takes no space in the card.
            layoutParams2.height = 0;
            flowLayout.setLayoutParams(layoutParams2);
            flowLayout.setVisibility(8);
        }
        // Card taps go to ClickRouter with this adapter, the holder and 27 as its mode value.
        shequPostViewHolder.cardView.setOnClickListener(new ClickRouter(this, shequPostViewHolder, 27));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new ShequPostViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(2131558714, viewGroup, false));
    }
}
