/*
 * Backs two list screens from one adapter, with the constructor's viewType choosing the mode. Mode
 * 0 shows VipPlan cards with a title, a price, a derived per-day description and a stroke that
 * marks the selected card. Any other mode shows NamedPair rows with text colors that mark the
 * selected row. Both modes read the shared plans list and selectedIndex; the click listeners
 * receive this adapter so they can act on that shared state.
 */
package com.galderix.kit.adapter;


import android.view.LayoutInflater;
import androidx.recyclerview.widget.RecyclerView;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;

import app.ui.common.EmojiPopupMenu;
import com.google.android.material.card.MaterialCardView;
import com.galderix.kit.bean.VipPlan;
import com.galderix.kit.ui.setting.CopyLongClickListener;
import com.galderix.kit.ui.toolbox.ConverterViewHolder;
import com.galderix.kit.ui.toolbox.NamedPair;
import com.galderix.kit.ui.toolbox.NumberBaseClickListener;

import java.util.ArrayList;
import java.util.Locale;

public final class VipPlanAdapter extends RecyclerView.Adapter {
    /**
     * Decides the mode for creating, binding and counting rows; the viewType passed to
     * onCreateViewHolder is ignored.
     */
    public final int viewType;

    public ArrayList plans;
    /**
     * Index of the highlighted row; -1 highlights nothing.
     */
    public int selectedIndex;
    public Object clickListener;

    public VipPlanAdapter(int viewType) {
        this.viewType = viewType;
        // With viewType 1, plans stays null and selectedIndex stays 0, so plans must be assigned
        // before the RecyclerView asks for the item count.
        switch (viewType) {
            case 1:
                break;
            default:
                plans = new ArrayList();
                selectedIndex = -1;
                break;
        }
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder baseViewHolder, int i) {
        switch (this.viewType) {
            case 0: {
                SingleViewHolder singleViewHolder = (SingleViewHolder) baseViewHolder;
                VipPlan vipPlan = (VipPlan) this.plans.get(i);
                boolean isHot = false;
                boolean isSelected = i == this.selectedIndex;
                if (vipPlan.getHot() == 1) {
                    isHot = true;
                }
                ((TextView) singleViewHolder.shequHolder.titleView).setText(vipPlan.getTitle());
                ((TextView) singleViewHolder.shequHolder.priceView).setText(vipPlan.formatPrice());
                // A non-empty server description wins over the alternatives. Otherwise days == -1
                // shows "限时特惠", and days > 0 shows a per-day price. Any other day count leaves the
                // text empty.
                String desc = "";
                if (!TextUtils.isEmpty(vipPlan.getDesc())) {
                    desc = vipPlan.getDesc();
                } else if (vipPlan.getDays() == -1) {
                    desc = "限时特惠";
                } else if (vipPlan.getDays() > 0) {
                    double price = vipPlan.getPrice() / vipPlan.getDays();
                    // Prices below 1 per day get two decimals; otherwise they get one decimal, and
                    // a trailing ".0" is dropped. Example: a price of 90 over 30 days gives 3.0,
                    // which is formatted as "3.0" and shown as "约 3元/天".
                    String format = price < 1.0d ? String.format(Locale.CHINA, "%.2f", new Object[]{Double.valueOf(price)}) : String.format(Locale.CHINA, "%.1f", new Object[]{Double.valueOf(price)});
                    if (format.endsWith(".0")) {
                        format = format.substring(0, format.length() - 2);
                    }
                    desc = "约 " + format + "元/天";
                }
                ((TextView) singleViewHolder.shequHolder.descView).setText(desc);
                MaterialCardView materialCardView = (MaterialCardView) singleViewHolder.shequHolder.cardView;
                int selectedColor = ContextCompat.getColor(materialCardView.getContext(), 2131100470);
                int hotColor = ContextCompat.getColor(materialCardView.getContext(), 2131100472);
                int normalColor = ContextCompat.getColor(materialCardView.getContext(), 2131100472);
                TextView textView = (TextView) singleViewHolder.shequHolder.badgeView;
                if (isSelected) {
                    materialCardView.setStrokeColor(selectedColor);
                    // The stroke is 2 dp in both branches, converted using the display density.
                    // Only the color and the badge tint differ between selected and unselected
                    // cards.
                    materialCardView.setStrokeWidth((int) (materialCardView.getResources().getDisplayMetrics().density * 2.0f));
                    textView.setBackgroundTintList(ColorStateList.valueOf(selectedColor));
                } else {
                    materialCardView.setStrokeColor(isHot ? hotColor : normalColor);
                    materialCardView.setStrokeWidth((int) (materialCardView.getResources().getDisplayMetrics().density * 2.0f));
                    textView.setBackgroundTintList(null);
                }
                TextViewCompat.setCompoundDrawableTintList(textView, null);
                // The listener captures this index and plan; a selection change takes effect after
                // the rows are rebound.
                materialCardView.setOnClickListener(new ActionClickListener(i, 4, vipPlan, this));
                return;
            }
            default: {
                ConverterViewHolder converterViewHolder = (ConverterViewHolder) baseViewHolder;
                NamedPair namedPair = (NamedPair) this.plans.get(i);
                converterViewHolder.titleView.setText(namedPair.type.text);
                converterViewHolder.subtitleView.setText(namedPair.type.code);
                converterViewHolder.valueView.setText(namedPair.key);
                boolean isSelected = i == this.selectedIndex;
                // Selected rows use one highlight color for all three texts; unselected rows use
                // separate subtitle and title/value colors.
                int subtitleColor = isSelected ? -14059009 : -6511697;
                int titleColor = isSelected ? -14059009 : -14735049;
                int valueColor = isSelected ? -14059009 : -14735049;
                converterViewHolder.titleView.setTextColor(titleColor);
                converterViewHolder.subtitleView.setTextColor(subtitleColor);
                converterViewHolder.valueView.setTextColor(valueColor);
                NumberBaseClickListener numberBaseClickListener = new NumberBaseClickListener(this, converterViewHolder, 0);
                converterViewHolder.actionView.setOnClickListener(numberBaseClickListener);
                converterViewHolder.valueView.setOnClickListener(new NumberBaseClickListener(this, converterViewHolder, 1));
                // Long-pressing the value copies it through CopyLongClickListener; short clicks on
                // the action view and on the value use NumberBaseClickListener with codes 0 and 1.
                converterViewHolder.valueView.setOnLongClickListener(new CopyLongClickListener(namedPair, 1));
                return;
            }
        }
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        switch (this.viewType) {
            case 0: {
                // Inflating with the parent but without attaching gives the root layout params
                // from the parent.
                View root = LayoutInflater.from(viewGroup.getContext()).inflate(2131558720, viewGroup, false);
                // 逐个查找子视图，缺失时抛出异常
                int missingId = 2131362140;
                MaterialCardView materialCardView = (MaterialCardView) views.ViewFinder.findChildViewById(2131362140, root);
                if (materialCardView != null) {
                    missingId = 2131362252;
                    TextView textView = (TextView) views.ViewFinder.findChildViewById(2131362252, root);
                    if (textView != null) {
                        missingId = 2131362841;
                        TextView textView2 = (TextView) views.ViewFinder.findChildViewById(2131362841, root);
                        if (textView2 != null) {
                            missingId = 2131363412;
                            TextView textView3 = (TextView) views.ViewFinder.findChildViewById(2131363412, root);
                            if (textView3 != null) {
                                missingId = 2131363466;
                                TextView textView4 = (TextView) views.ViewFinder.findChildViewById(2131363466, root);
                                if (textView4 != null) {
                                    // The layout root is assumed to be a FrameLayout; it becomes
                                    // both the binding root and the holder's itemView.
                                    FrameLayout frameLayout = (FrameLayout) root;
                                    EmojiPopupMenu binding = new EmojiPopupMenu(frameLayout, materialCardView, textView, textView2, textView3, textView4);
                                    SingleViewHolder singleViewHolder = new SingleViewHolder(frameLayout);
                                    singleViewHolder.shequHolder = binding;
                                    return singleViewHolder;
                                }
                            }
                        }
                    }
                }
                throw new NullPointerException("Missing required view with ID: ".concat(root.getResources().getResourceName(missingId)));
            }
            default:
                return new ConverterViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(2131558719, viewGroup, false));
        }
    }

    @Override
    public final int getItemCount() {
        // Both modes count the plans list.
        switch (this.viewType) {
            case 0:
                return this.plans.size();
            default:
                return this.plans.size();
        }
    }

}
