/*
 * Shows regex matches as RecyclerView rows: each MatchItem in groups becomes one inflated
 * dialog_regex_item row. A row holds the match number, the [start - end] range, the matched text,
 * and one extra line per capture group. The groups list is public, and this class only reads it.
 */
package com.galderix.kit.ui.toolbox;

import androidx.recyclerview.widget.RecyclerView;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galderix.kit.R;
import com.galderix.kit.adapter.ActionClickListener3;

import java.util.ArrayList;
import java.util.List;

import util.StringUtils;

public final class GroupListAdapter extends RecyclerView.Adapter {

  public final ArrayList groups = new ArrayList<>();

  /**
   * Row backgrounds use defaultColor for matches that have capture groups and emptyColor for
   * matches that have none.
   */
  public final int defaultColor;
  public final int emptyColor;

  public GroupListAdapter(Context context) {
    this.defaultColor = context.getColor(R.color.green_success_solid);
    this.emptyColor = context.getColor(R.color.red_error_solid);
  }

  @Override
  public final int getItemCount() {
    return this.groups.size();
  }

  @Override
  public final void onBindViewHolder(
      final RecyclerView.ViewHolder holder,
      int i) {
    ItemViewHolder2 itemViewHolder2 = (ItemViewHolder2) holder;
    final MatchItem item = (MatchItem) this.groups.get(i);
    itemViewHolder2.titleText.setText("#" + item.index);
    itemViewHolder2.subtitleText.setText("[" + item.start + " - " + item.end + "]");
    String text = item.text;
    // A null match text is shown as (null), and null group values get the same treatment below.
    if (text == null) text = "(null)";
    itemViewHolder2.detailText.setText(text);
    List<String> groupsList = item.groups;

    // Rows with capture groups get a different background
    int color =
        (groupsList == null || groupsList.isEmpty()) ? this.emptyColor : this.defaultColor;
    itemViewHolder2.container.setBackgroundColor(color);

    LinearLayout actionLayout = itemViewHolder2.actionLayout;
    // Rows are recycled, so group lines left over from a previous binding are removed before new
    // ones are added.
    actionLayout.removeAllViews();
    View view = itemViewHolder2.itemView;
    // With groups, the action area is made visible (0) and gets one line per group, numbered from
    // 1 as in Matcher.group, so two groups show group(1): and group(2):. Without groups, it is set
    // to 8 (gone), which takes it out of the layout.
    if (groupsList != null && !groupsList.isEmpty()) {
      actionLayout.setVisibility(0);
      for (int j = 0; j < groupsList.size(); j++) {
        TextView textView = new TextView(view.getContext());
        // -1 and -2 stand for match-parent width and wrap-content height; the padding is in
        // pixels.
        textView.setLayoutParams(
            new LinearLayout.LayoutParams(
                -1, -2));
        textView.setPadding(0, 3, 0, 3);
        textView.setFontFeatureSettings("tnum");
        textView.setTextColor(-9735552);
        textView.setTextSize(12.0f);
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("group(");
        stringBuilder.append(j + 1);
        stringBuilder.append("): ");
        String s = groupsList.get(j);
        if (s == null) {
          s = "(null)";
        }
        stringBuilder.append(s);
        textView.setText(stringBuilder.toString());
        actionLayout.addView(textView);
      }
    } else {
      actionLayout.setVisibility(8);
    }
    view.setOnClickListener(
        new ActionClickListener3(
            itemViewHolder2, item, 20));
  }

  @Override
  public final RecyclerView.ViewHolder onCreateViewHolder(
      ViewGroup viewGroup, int i) {
    View inflate = StringUtils.inflate(viewGroup, R.layout.dialog_regex_item, viewGroup, false);
    return new ItemViewHolder2(inflate);
  }
}
