/*
 * A RecyclerView adapter that works in one of two modes, fixed by the constructor used. Mode 0
 * shows date groups, each with a formatted year title and a nested list bound through
 * MultiTypeAdapter, and all of them share one view pool. Mode 1 shows image compression entries
 * with a checkbox, a thumbnail, the original size and a coloured status line. Creation and binding
 * branch on the same mode, so the items must be StringListHolder in mode 0 and CachedImage in mode
 * 1.
 */
package com.galderix.kit.adapter;

import android.view.LayoutInflater;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galderix.kit.R;
import com.galderix.kit.ui.toolbox.CachedImage;
import com.galderix.kit.ui.toolbox.CheckableItemViewHolder;
import com.galderix.kit.ui.toolbox.ToolboxScreenJ;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.adapter.MultiTypeAdapter;
import text.TextJoiner;

public class DataListAdapter extends RecyclerView.Adapter {
    /**
     * 0 comes from the context constructor and 1 from the list-only constructor. Nothing changes
     * it afterwards.
     */
    public final int mode;
    public final List items;
    /**
     * Shared by every nested group list, so row views can be reused across groups.
     */
    public final RecyclerView.RecycledViewPool pool = new RecyclerView.RecycledViewPool();
    
    public DataListAdapter(Context context, ArrayList items) {
        this.mode = 0;
        this.items = items;
    }
    
    public DataListAdapter(ArrayList items) {
        this.mode = 1;
        this.items = items;
    }
    
    @Override
    public final int getItemCount() {
        switch (mode) {
            case 0: {
                return items.size();
            }
            default: {
                return ((ArrayList) items).size();
            }
        }
    }
    
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (mode) {
            case 0: {
                DateGroupViewHolder holder2 = (DateGroupViewHolder) holder;
                StringListHolder dateGroup = (StringListHolder) items.get(position);
    
                String dateStr = dateGroup.title;
                // Negative years get the BC prefix, for example "-221" becomes "公元前221". Values
                // from 0 to 999 get the AD prefix, and 0 becomes "公元0". The prefix is added to the
                // untrimmed original text, while only the parse uses the trimmed text.
                if (dateStr != null && !dateStr.isEmpty()) {
                    try {
                        int year = Integer.parseInt(dateStr.trim());
                        if (year < 0) {
                            dateStr = "公元前" + (-year);
                        } else if (year < 1000) {
                            // 4位数及以上年份保持不变（如 "2025"）
                            // 3位数补"公元"前缀（如 "640" → "公元640"）
                            // 1-2位数补"公元"前缀（如 "58" → "公元58"）
                            dateStr = "公元" + dateStr;
                        }
                    } catch (NumberFormatException e) {
                        // 非数字格式（如 "2025年"），保持原样
                    }
                }
                holder2.dateText.setText(dateStr);
    
                List items = dateGroup.list;
                // This compares references, not contents. A recycled holder rebound to the same
                // group keeps its nested adapter instead of building a new one.
                if (holder2.items != items) {
                    holder2.items = items;
                    RecyclerView recyclerView = holder2.recyclerView;
                    Context context = recyclerView.getContext();
                    
                    MultiTypeAdapter adapter = new MultiTypeAdapter(context, items);
                    recyclerView.setAdapter(adapter);
                }
                break;
            }
            
            default: {
                this.bindCompressItem((CheckableItemViewHolder) holder, position);
            }
        }
    }
    
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (mode) {
            case 0: {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adq, parent, false);
                DateGroupViewHolder holder = new DateGroupViewHolder(itemView);
                // All nested lists of this adapter share one recycled view pool and have a fixed size.
                holder.recyclerView.setRecycledViewPool(pool);
                holder.recyclerView.setHasFixedSize(true);
                // Each nested RecyclerView needs its own LayoutManager, because one manager cannot
                // be attached to two RecyclerViews.
                LinearLayoutManager layoutManager = new LinearLayoutManager(holder.recyclerView.getContext());
                holder.recyclerView.setLayoutManager(layoutManager);
    
                return holder;
            }
            default: {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.ac2, parent, false);
                return new CheckableItemViewHolder(itemView);
            }
        }
    }
    
    /**
     * The fields are read as they stand: path is the displayed name, timestamp is the original
     * byte count, size is the compressed byte count and sortOrder is the status code.
     */
    public void bindCompressItem(CheckableItemViewHolder holder, int position) {
        CachedImage item = ((ArrayList<CachedImage>) this.items).get(position);
        boolean isSelected = item.selected;
        holder.checkBox.setChecked(isSelected);

        Bitmap thumb = item.thumbnail;
        ImageView thumbView = holder.thumbnail;
        // A recycled bitmap cannot be drawn, so it falls back to a transparent image, just as a
        // missing one does.
        if (thumb != null && !thumb.isRecycled()) {
            thumbView.setImageBitmap(item.thumbnail);
        } else {
            thumbView.setImageResource(android.R.color.transparent);
        }

        String displayName = item.path;
        holder.primaryText.setText(displayName);

        Locale locale = Locale.US;

        long originalBytes = item.timestamp;
        String origSizeStr1 = TextJoiner.joinText("原图 ", ToolboxScreenJ.formatSize(originalBytes));
        holder.secondaryText.setText(origSizeStr1);

        String statusText = "";
        int statusColor = 0;
        
        // Status 1 means compressing, 2 means done and 3 means failed. Every other value shows as
        // waiting.
        switch (item.sortOrder) {
            default: {
                statusText = "等待压缩";
                statusColor = 0xFF9CA3AF;
                break;
            }
            
            case 1: {
                statusText = "压缩中…";
                statusColor = 0xFF3B82F6;
                break;
            }
            
            case 2: {
                long compressedBytes = item.size;
                // Example: 1000 bytes compressed to 600 saves 400, which shows "↘节省 40.0%".
                // Compressed to 1200 it saves -200, and the ratio of -20 is negated to show "↗增大
                // 20.0%". An original size of 0 gives a ratio of 0. Locale.US keeps the decimal
                // point fixed.
                long savedBytes = originalBytes - compressedBytes;
                float ratio = originalBytes > 0 ? (savedBytes * 100f / originalBytes) : 0;
        
                String savePct = savedBytes >= 0
                        ? String.format(locale, "  ↘节省 %.1f%%", ratio)
                        : String.format(locale, "  ↗增大 %.1f%%", -ratio);
        
                statusText = TextJoiner.joinText("压缩后 ", ToolboxScreenJ.formatSize(compressedBytes), savePct);
                statusColor = 0xFF10B981;
                break;
            }
            
            case 3: {
                statusText = "压缩失败";
                statusColor = 0xFFEF4444;
                break;
            }
        }

        TextView tertiaryText = holder.tertiaryText;
        tertiaryText.setText(statusText);
        tertiaryText.setTextColor(statusColor);
    }
}
