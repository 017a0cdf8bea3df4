/*
 * Deferred action on one emoji, run through Callback.invoke. Mode 0 deletes the emoji from the
 * user's list: it removes the first adapter entry with the same res_id, notifies the adapter, and
 * then calls EmojiSync.removeEmoji. Other modes save the emoji through EmojiSync.saveEmoji with a
 * MultiCallback.
 */
package com.galderix.kit.utils;

import com.galderix.kit.adapter.EmojiAdapter;
import com.galderix.kit.bean.Emoji;

public final class EmojiRemoveTask implements Callback {
    public final int mode;
    public final Emoji emoji;
    public final EmojiSheetHelper owner;

    public EmojiRemoveTask(EmojiSheetHelper dragContainer,Emoji emoji, int i) {
        this.mode = i;
        this.owner = dragContainer;
        this.emoji = emoji;
    }

    @Override
    public void invoke() {
        switch (this.mode) {
            case 0:
                Emoji emoji = this.emoji;
                EmojiSheetHelper dragContainer = this.owner;
                EmojiAdapter adapter = dragContainer.mineAdapter;
                // Without the user's adapter nothing is removed locally and nothing is synced.
                if (adapter != null) {
                    String res_id = emoji.getRes_id();
                    // A null res_id skips the local removal but still sends the remove request.
                    if (res_id != null) {
                        int i = 0;
                        while (true) {
                            if (i >= adapter.emojis.size()) {
                                break;
                            }
                            if (res_id.equals(adapter.emojis.get(i).getRes_id())) {
                                adapter.emojis.remove(i);
                                // Shifts by one when the adapter shows a header, so list index 2
                                // becomes adapter position 3.
                                adapter.notifyItemRemoved(i + (adapter.showHeader ? 1 : 0));
                                // Only the first match is removed; any later duplicate stays in
                                // the list.
                                break;
                            }
                            i++;
                        }
                    }
                    EmojiSync.removeEmoji(dragContainer.activity, emoji);
                    return;
                }
                return;
            default:
                EmojiSheetHelper dragContainer2 = this.owner;
                dragContainer2.getClass();
                Emoji emoji2 = this.emoji;
                EmojiSync.saveEmoji(dragContainer2.activity, emoji2, new MultiCallback(6, dragContainer2, emoji2, false));
                return;
        }
    }
}
