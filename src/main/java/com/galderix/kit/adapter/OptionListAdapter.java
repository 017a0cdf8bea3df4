/*
 * Backs a single-selection RecyclerView list in one of three modes, and the constructor used fixes
 * the mode. Mode 0 shows image resources, mode 1 shows StringPair options for ChatSettingActivity,
 * and mode 2 shows ReportReason entries for PostReportActivity. The mode picks the layout and
 * holder in onCreateViewHolder and the branch in onBindViewHolder, and items is cast to the
 * element type that mode stores. selectedPosition, read on every bind, decides which row is
 * highlighted or checked. Clicks go to ClickRouter or AdapterClickListener, each given this
 * adapter and a numeric code.
 */
package com.galderix.kit.adapter;


import androidx.recyclerview.widget.RecyclerView;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.galderix.kit.R;
import com.galderix.kit.ui.message.ChatSettingActivity;
import com.galderix.kit.ui.message.ChatSettingCallbacks;
import com.galderix.kit.ui.message.MessageViewHolder2;
import com.galderix.kit.ui.message.StringPair;
import com.galderix.kit.ui.report.ImageSelectCallback;
import com.galderix.kit.ui.report.PostReportActivity;
import com.galderix.kit.ui.report.ReasonViewHolder;
import com.galderix.kit.ui.report.ReportReason;
import com.galderix.kit.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

import app.adapter.ClickRouter;

public final class OptionListAdapter extends RecyclerView.Adapter {
    /**
     * Set to 0, 1 or 2 by the constructors, and never changed afterwards. Every switch sends any
     * value other than 0 and 1 to the report branch.
     */
    public final int mode;
    public final List items;
    /**
     * Holds a ChatSettingCallbacks in mode 1 or an ImageSelectCallback in mode 2. The image
     * constructor leaves it null.
     */
    public Object listener;
    public final Context context;
    /**
     * -1 means no row is selected. Mode 0 always starts at -1 because its constructor never
     * assigns this field.
     */
    public int selectedPosition = -1;

    // 构造函数：传入选项与初始选中位置，位置小于 0 表示不选中
    public OptionListAdapter(ChatSettingActivity context, ArrayList items,int selected,ChatSettingCallbacks listener ) {
        this.mode=1;
        this.context=context;
        this.items=items;
        if (selected < 0) {
            this.selectedPosition = -1;
        } else {
            // Clamps the index into the list range, so selected 7 with 5 items gives 4. With an
            // empty list, Math.min yields -1 and Math.max raises it to 0.
            this.selectedPosition = Math.max(0, Math.min(selected, items.size() - 1));
        }
        this.listener=listener;
    }
    public OptionListAdapter(PostReportActivity context, ArrayList items, int selected, ImageSelectCallback listener ) {
        this.mode=2;
        this.context=context;
        this.items=items;
        if (selected < 0) {
            this.selectedPosition = -1;
        } else {
            // Same clamp as in the mode 1 constructor.
            this.selectedPosition = Math.max(0, Math.min(selected, items.size() - 1));
        }
        this.listener=listener;
    }
    public  OptionListAdapter(Context context){
        this.mode=0;
        this.context=context;
        this.items=new ArrayList<>();
        // Tries up to 11 image names, one per index i from 1 to 11.
        for (int i = 1; i <= 11; i++) {
            final int resId = context.getResources().getIdentifier(com.xiaomi.push.service.I0_2.n("diary_mood_", i),
                "mipmap", context.getPackageName());
            // getIdentifier returns 0 when no mipmap matches, and that index is then skipped. The
            // list can therefore hold fewer than 11 ids, and a position need not equal i - 1.
            if (resId != 0) ((ArrayList<Integer>) items).add(resId);
        }
    }

    @NonNull
    @Override
    public  RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (mode) {
            case 0:{
                View itemView =
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.item_option_setting, parent, false);
                return new ImageViewHolder2(itemView);
            }
            case 1:{//ChatSettingActivity
                // Modes 1 and 2 inflate the same item layout and differ only in the holder class
                // that wraps it.
                View view = LayoutInflater.from((ChatSettingActivity) context).inflate(R.layout.item_message_setting, parent, false);
                return new MessageViewHolder2(view);
            }
            default:{//PostReportActivity
                View view = LayoutInflater.from((PostReportActivity) context).inflate(R.layout.item_message_setting, parent, false);
                return new ReasonViewHolder(view);
            }

        }
    }

    @Override
    public  void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        switch (mode) {
            case 0:{
                ImageViewHolder2 viewHolder = (ImageViewHolder2) holder;
                final int imageResId = ((ArrayList<Integer>) items).get(position);
                viewHolder.imageView.setImageResource(imageResId);
                // Only the selected row gets the highlight. A fresh rounded rectangle with a 2dp
                // primary-colour stroke and 12dp corners is built per bind, and its sizes are
                // converted by AppUtils.dpToPx.
                final boolean isSelected = (position == selectedPosition);
                if (isSelected) {
                    GradientDrawable background = new GradientDrawable();
                    background.setShape(GradientDrawable.RECTANGLE);
                    background.setCornerRadius(AppUtils.dpToPx(context, 12.0f));
                    background.setStroke(AppUtils.dpToPx(context, 2.0f), context.getColor(R.color.color_primary));
                    background.setColor(context.getColor(R.color.color_tertiary_container));
                    viewHolder.divider.setBackground(background);
                    viewHolder.divider.setVisibility(View.VISIBLE);
                } else {
                    // A recycled holder may still show an earlier highlight, so unselected rows
                    // must hide it explicitly.
                    viewHolder.divider.setVisibility(View.GONE);
                }
                // The click handler receives the holder with code 5, not a fixed position, unlike
                // modes 1 and 2.
                viewHolder.itemView.setOnClickListener(new ClickRouter(this, viewHolder, 5));
                break;
            }
            case 1:{//ChatSettingActivity
                final MessageViewHolder2 viewHolder = (MessageViewHolder2) holder;
                final StringPair stringPair = (StringPair) items.get(position);
                final boolean isSelected = (position==selectedPosition);
                viewHolder.titleView.setText(stringPair.first);
                viewHolder.checkBox.setOnClickListener(null);
                viewHolder.checkBox.setChecked(isSelected);
                // The second string appears only on the selected row and only when it is
                // non-empty. second is dereferenced without a null check, so it must not be null.
                if (!isSelected || stringPair.second.isEmpty()) {viewHolder.timeView.setVisibility(View.GONE);}
                else {
                    viewHolder.timeView.setVisibility(View.VISIBLE);
                    viewHolder.timeView.setText(stringPair.second);
                }
                // One listener with code 7 and this row's bound position serves both the checkbox
                // and the whole row, so either tap reports the same position.
                AdapterClickListener handler=new AdapterClickListener(this,position,7);
                viewHolder.checkBox.setOnClickListener(handler);
                viewHolder.itemLayout.setOnClickListener(handler);
                break;
            }
            default:{//PostReportActivity
                final ReasonViewHolder viewHolder = (ReasonViewHolder) holder;
                final ReportReason report = (ReportReason) items.get(position);
                final boolean isSelected = (position==selectedPosition);
                viewHolder.label.setText(report.title);
                viewHolder.checkBox.setOnClickListener(null);
                viewHolder.checkBox.setChecked(isSelected);
                // Unlike mode 1, a null description is allowed here and simply hides the subtitle.
                if (!isSelected || report.description==null || report.description.isEmpty()) {viewHolder.subtitle.setVisibility(View.GONE);}
                else {
                    viewHolder.subtitle.setVisibility(View.VISIBLE);
                    viewHolder.subtitle.setText(report.description);
                }
                // Same wiring as in mode 1, but with code 8.
                AdapterClickListener handler=new AdapterClickListener(this,position,8);
                viewHolder.checkBox.setOnClickListener(handler);
                viewHolder.container.setOnClickListener(handler);
                break;
            }
        }

    }
    @Override
    public int getItemCount() {
        // Every mode returns the list size. Mode 0 only adds a cast because its list holds Integer
        // resource ids.
        switch (mode) {
            case 0:       return ((ArrayList<Integer>) items).size();
            case 1:       return items.size();//ChatSettingActivity
            default:{     return items.size();}//PostReportActivity
        }
    }
}
