/*
 * Loads one page of stored AI chat records on a background thread and inserts them at the top of
 * the chat list. The offset is (page - 1) * 100, so page 3 starts at record 200, and any exception
 * yields an empty list. onPostExecute runs on the UI thread and inserts each record at index 0,
 * which reverses the returned order. It then records the page and turns off pull-to-refresh once a
 * page returns fewer than 100 records.
 */
package com.galderix.kit.ui.message;

import android.os.AsyncTask;

import ai.chat.MessageRecord;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class MessageHistoryLoader extends AsyncTask {
    public final MessageActivity activity;
    public final int page;

    public MessageHistoryLoader(MessageActivity activity, int page) {
        super();
        this.activity = activity;
        this.page = page;
    }

    @Override
    public final Object doInBackground(Object[] args) {
        Void[] unused = (Void[]) args;
        ArrayList loaded;
        try {
            loaded = activity.aiDatabase.listRecentMessages((page - 1) * 100);
        } catch (Exception e) {
            loaded = new ArrayList<>();
        }
        return loaded;
    }

    @Override
    public final void onPostExecute(Object result) {
        List<MessageRecord> records = (List<MessageRecord>) result;
        MessageActivity act = activity;
        // The method returns before touching views or flags if the activity is finishing or
        // destroyed.
        if (act.isFinishing() || act.isDestroyed()) return;
        act.hasPendingReply = false;
        if (!records.isEmpty()) {
            ArrayList olderMessages = new ArrayList<>();
            Iterator it = records.iterator();
            while (it.hasNext()) {
                MessageRecord record = (MessageRecord) it.next();
                olderMessages.add(0, act.toMessage(record));
            }
            act.messageList.addAll(0, olderMessages);
            RecyclerView.Adapter adapter = act.chatAdapter;
            if (adapter != null) {
                adapter.notifyItemRangeInserted(0, olderMessages.size());
            }
            act.pageIndex = this.page;
            act.updateStackFromEnd();
        }
        // Only a full page of 100 keeps refresh enabled; for example, 37 records turns it off.
        // finishRefresh runs even for an empty page, so the refresh indicator stops.
        act.hasMoreHistory = records.size() >= 100;
        act.binding.refreshLayout.setEnableRefresh(act.hasMoreHistory);
        act.binding.refreshLayout.finishRefresh(true);
    }
}
