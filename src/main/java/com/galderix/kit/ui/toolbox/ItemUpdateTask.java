/*
 * Writes a finished conversion result back into one list entry of a ConvertDialog, then refreshes
 * that dialog's list row and progress display. The constructor only stores values. run picks one
 * of two entry types by kind, copies index, timestamp and bytes into the entry, and notifies the
 * dialog's adapter at position code.
 */
package com.galderix.kit.ui.toolbox;

import com.galderix.kit.adapter.DataListAdapter;

import base.BaseActivity;

public final class ItemUpdateTask implements Runnable {
	public final byte[] bytes;
	public final BaseActivity target;
	public final int index;
	public final int code;
	public final long timestamp;
	public final Object payload;
	public final int kind;

	public ItemUpdateTask(BaseActivity target, Object payload, int index, long timestamp, byte[] bytes, int code, int kind) {
		this.kind = kind;
		this.target = target;
		this.payload = payload;
		this.index = index;
		this.timestamp = timestamp;
		this.bytes = bytes;
		this.code = code;
	}

	@Override
	public final void run() {
		// Any kind other than 0 takes the MediaItem path. Going by the code, index and timestamp
		// land in sortOrder/size or frameCount/lastModified, not in fields their names suggest.
		switch (kind) {
			case 0:
				ConvertDialog dialog = (ConvertDialog) target;
				CachedImage item = (CachedImage) payload;
				item.sortOrder = index;
				item.size = timestamp;
				item.data = bytes;
				DataListAdapter adapter = (DataListAdapter) dialog.listAdapter;
				adapter.notifyItemChanged(code);
				dialog.refreshImageQualityProgress();
				break;
			default:
				ConvertDialog dialog1 = (ConvertDialog) target;
				MediaItem mediaItem = (MediaItem) payload;
				mediaItem.frameCount = index;
				mediaItem.lastModified = timestamp;
				mediaItem.data = bytes;
				AudioAdapter audioAdapter = (AudioAdapter) dialog1.listAdapter;
				audioAdapter.notifyItemChanged(code);
				dialog1.refreshImageFormatProgress();
				break;
		}
	}
}
