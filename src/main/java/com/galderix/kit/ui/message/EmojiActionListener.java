/*
 * Runs a deferred action for one emoji, chosen by type. Type 0 deletes the emoji from the history
 * panel. It rebuilds the adapter's list without any entry sharing the emoji's res_id and then asks
 * EmojiSync to remove it from storage. Any other type forwards the emoji to the activity's
 * selection handler.
 */
package com.galderix.kit.ui.message;

import com.galderix.kit.bean.Emoji;
import com.galderix.kit.utils.Callback;
import com.galderix.kit.utils.EmojiSync;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * MessageActivity 内匿名回调合并类。
 */
public final class EmojiActionListener implements Callback {
    public final int type;
    public final MessageActivity activity;
    public final Emoji emoji;

    public EmojiActionListener(MessageActivity activity, Emoji emoji, int type) {
        this.type = type;
        this.activity = activity;
        this.emoji = emoji;
    }

    @Override
    public final void invoke() {
        switch (type) {
            case 0: {
                MessageActivity activity = this.activity;
                if (activity.historyAdapter != null) {
                    // Builds a new filtered list instead of removing in place, so every duplicate
                    // with the same res_id is dropped and the adapter's current list is not
                    // changed while iterating.
                    ArrayList remaining = new ArrayList();
                    ArrayList current = activity.historyAdapter.emojis;
                    Iterator it1 = current.iterator();
                    while (it1.hasNext()) {
                        Emoji next = (Emoji) it1.next();
                        if (!emoji.getRes_id().equals(next.getRes_id())) {
                            remaining.add(next);
                        }
                    }

                    activity.historyAdapter.setEmojis(remaining);
                    // Removal is only synced when the history adapter exists, since both steps sit
                    // inside the same null check.
                    EmojiSync.removeEmoji(activity, emoji);
                }
                return;
            }
            default:
                int currentReceptionId = com.galderix.kit.ui.message.MessageActivity.currentReceptionId;
                activity.onEmojiSelected(emoji);
                return;
        }
    }
}
