package com.galderix.kit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.ClickRouter;
import app.message2.BadgeCallback;

import com.galderix.kit.R;
import com.galderix.kit.bean.MessageInformation;
import com.galderix.kit.ui.AnnouncementActivity;
import com.galderix.kit.ui.FansNotifyActivity;
import com.galderix.kit.ui.LikeNotifyActivity;
import com.galderix.kit.ui.message.MessageViewHolder;
import com.galderix.kit.utils.AppUtils;

import java.util.ArrayList;

/**
 * Notification list at the top of the inbox: a header row with the entries for likes, new fans and
 * announcements (each with its unread dot, set through HomeFragmentUpdater), then one row per
 * notification (sender name, time, text). A tap on a row opens its post (ClickRouter kind 19,
 * which skips the header row); a tap on the sender's name opens the sender (AdapterClickListener
 * kind 2).
 */
public final class NotifyAdapter extends RecyclerView.Adapter {
    public final Context context;
    public ArrayList messages;
    public BadgeCallback listener;
    public boolean likeUnread;
    public boolean fansUnread;
    public boolean announceUnread;

    public NotifyAdapter(Context context, ArrayList messages) {
        this.context = context;
        this.messages = messages == null ? new ArrayList() : messages;
    }

    @Override
    public final int getItemCount() {
        return this.messages.size() + 1;
    }

    @Override
    public final int getItemViewType(int position) {
        return position == 0 ? 0 : 1;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position == 0) {
            View header = holder.itemView;
            header.findViewById(R.id.notify_dot_like).setVisibility(this.likeUnread ? View.VISIBLE : View.GONE);
            header.findViewById(R.id.notify_dot_fans).setVisibility(this.fansUnread ? View.VISIBLE : View.GONE);
            header.findViewById(R.id.notify_dot_announce).setVisibility(this.announceUnread ? View.VISIBLE : View.GONE);
            header.findViewById(R.id.notify_entry_like).setOnClickListener(new NotifyEntryClickListener(this, LikeNotifyActivity.class));
            header.findViewById(R.id.notify_entry_fans).setOnClickListener(new NotifyEntryClickListener(this.context, FansNotifyActivity.class));
            header.findViewById(R.id.notify_entry_announce).setOnClickListener(new NotifyEntryClickListener(this.context, AnnouncementActivity.class));
            return;
        }
        MessageViewHolder row = (MessageViewHolder) holder;
        MessageInformation message = (MessageInformation) this.messages.get(position - 1);
        row.titleView.setText(message.getName());
        row.timeView.setText(message.getTime());
        // The stored content carries tag pairs (<pid>, <type>, …); the text shown is the <content> part.
        row.contentView.setText(AppUtils.substringBetween(message.getContent(), "<content>", "</content>"));
        row.itemView.setOnClickListener(new ClickRouter(this, row, 19));
        row.titleView.setOnClickListener(new AdapterClickListener(this, position - 1, 2));
    }

    /** Shows the unread dots the header's flags now hold. */
    public final void updateBadges() {
        notifyItemChanged(0);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == 0) {
            View header = inflater.inflate(R.layout.item_notify_header, parent, false);
            return new RecyclerView.ViewHolder(header) {
            };
        }
        return new MessageViewHolder(inflater.inflate(R.layout.item_notify_message, parent, false));
    }
}
