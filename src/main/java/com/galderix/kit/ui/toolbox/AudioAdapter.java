/*
 * Shows one list in a RecyclerView in one of two modes. Mode 0 inflates item_audio rows with a
 * GifItemViewHolder, and any other mode inflates item_vip rows with an ItemViewHolder4. The list
 * and targetLabel are fixed at construction. Each bind method casts the list entry at the position
 * without checking, so it must be called with the holder made for the current mode. Each bind
 * method also turns a numeric status into a status line ending in targetLabel, plus an ARGB
 * colour.
 */
package com.galderix.kit.ui.toolbox;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Locale;

import com.galderix.kit.R;

import util.StringUtils;

// ─── 适配器 ──────────────────────────────────────────────


public abstract class AudioAdapter extends RecyclerView.Adapter {
	/**
	 * Read by onCreateViewHolder: 0 picks the audio row and every other value picks the media row.
	 */
	public final int mode;

	public final ArrayList items;
	public final String targetLabel;

	public AudioAdapter(String template,ArrayList audioItems,int m){
		super();
		mode=m;
		items=audioItems;
		targetLabel=template;
	}

	@Override
	public final int getItemCount() {
		// Both branches return the list size, so mode never changes the count.
		switch (mode) {
			case 0:
				return items.size();
			default:
				return items.size();
		}
	}

	@Override
	public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		switch (mode) {
			case 0:
				View v = StringUtils.inflate(parent, R.layout.item_audio,parent,false);
				return new GifItemViewHolder(v);
			default:
				View v2 = StringUtils.inflate(parent, R.layout.item_vip,parent,false );
				return new ItemViewHolder4(v2);
		}
	}



	public void bindAudioItem(GifItemViewHolder h, int position) {
		// Throws ClassCastException if the entry at this position is not an AudioItem.
		AudioItem item = (AudioItem) items.get(position);
		h.checkBox.setChecked(item.checked);
		h.titleView.setText(item.name);
		// A duration of 2500 ms prints as 2.5s, and a null format prints as "?".
		h.infoView.setText(String.format(Locale.US,"%s · %s · %dHz · %dch · %.1fs",
				item.format == null ? "?" : item.format,
				ConvertDialog.formatByteSize(item.size),
				item.sampleRate, item.channels, item.durationMs / 1000.0));
		String statusText; int statusColor;
		switch (item.status) {
			case 2:
				// diff is the original size minus the converted length. Size 1000 with length 750
				// gives "↘25.0%", and length 1200 gives "↗20.0%". A size of 0 prints 0.0% instead
				// of dividing by zero.
				long diff = item.size - item.length;
				String pct = diff >= 0
						? String.format(Locale.US, "  ↘%.1f%%", item.size > 0 ? diff * 100f / item.size : 0)
						: String.format(Locale.US, "  ↗%.1f%%", item.size > 0 ? -diff * 100f / item.size : 0);
				statusText = targetLabel + "  " + ConvertDialog.formatByteSize(item.length) + pct;
				statusColor = 0xFF10B981; break;
			case 3:
				statusText = "转换失败" + (item.error != null ? "：" + item.error : "");
				statusColor = 0xFFEF4444; break;
			case 1:
				// Progress is clamped to the range 0 to 100 before it is printed.
				statusText = "转换中… " + Math.max(0, Math.min(100, item.progress)) + "%" + " → " + targetLabel;
				statusColor = 0xFF3B82F6; break;
			default:
				statusText = "待转 → " + targetLabel;
				statusColor = 0xFF9CA3AF; break;
		}
		h.detailView.setText(statusText);
		h.detailView.setTextColor(statusColor);
	}

	public void bindImageItem(ItemViewHolder4 h, int position) {
		// In this mode durationMs is treated as the source size and lastModified as the output
		// size, and both are passed to formatDataSize. frameCount carries the status code.
		MediaItem  item = (MediaItem) items.get(position);
		h.checkBox.setChecked(item.selected);
		int statusColor;
		// A recycled bitmap cannot be drawn, so the row falls back to a transparent image.
		if (item.thumbnail != null && !item.thumbnail.isRecycled()) {
			h.icon.setImageBitmap(item.thumbnail);
		} else {
			h.icon.setImageResource(android.R.color.transparent);
		}
		h.titleText.setText(item.filePath);
		h.subtitleText.setText((item.url != null ? item.url.toUpperCase() : "?")
				+ "  " + ConvertDialog.formatDataSize(item.durationMs));
		String statusText;
		switch (item.frameCount) {
			case 2:
				long diff = item.durationMs - item.lastModified;
				String pct = diff >= 0
						? String.format(Locale.US, "  ↘%.1f%%", item.durationMs > 0 ? diff * 100f / item.durationMs : 0)
						: String.format(Locale.US, "  ↗%.1f%%", item.durationMs > 0 ? -diff * 100f / item.durationMs : 0);
				statusText = targetLabel + "  " + ConvertDialog.formatDataSize(item.lastModified) + pct;
				statusColor = 0xFF10B981; break;
			case 3:
				statusText = "转换失败";
				statusColor = 0xFFEF4444; break;
			case 1:
				statusText = "转换中… → " + targetLabel;
				statusColor = 0xFF3B82F6; break;
			default:
				statusText = "待转 → " + targetLabel;
				statusColor = 0xFF9CA3AF; break;
		}
		h.detailText.setText(statusText);
		h.detailText.setTextColor(statusColor);
	}

}
