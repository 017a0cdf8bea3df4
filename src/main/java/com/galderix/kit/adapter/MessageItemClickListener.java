/*
 * Handles a tap on a private-message row of MultiTypeAdapter. It marks the conversation read in
 * the local database, opens MessageActivity with the letter id, head image and name, then replaces
 * the row's MessageLetter with a copy whose sixth constructor argument is "0" and rebinds that one
 * row.
 */
package com.galderix.kit.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.galderix.kit.bean.MessageLetter;
import com.galderix.kit.ui.message.MessageActivity;

import app.message.db.MessageDatabaseHelper;

import java.util.ArrayList;

public final class MessageItemClickListener implements View.OnClickListener {

    public final MultiTypeAdapter holder;
    public final int letterId;
    public final int groupId;
    public final int position;

    public MessageItemClickListener(MultiTypeAdapter holder, int letterId, int groupId, int position) {
        this.holder = holder;
        this.letterId = letterId;
        this.groupId = groupId;
        this.position = position;
    }

    @Override
    public void onClick(View view) {

        // The adapter's context field is cast to Context; that Context both updates the database
        // and starts the activity.
        Context context = (Context) holder.context;

        // The database is marked read before the activity starts, and the in-memory list is
        // updated only after the launch.
        MessageDatabaseHelper.markPrivateAsRead(context, letterId, groupId);
        Intent intent;
        intent = new Intent();
        intent.setClass(context, MessageActivity.class);
        intent.putExtra("id", letterId);
        // Note that MessageActivity receives its image under the lowercase key "headimg".
        intent.putExtra("headimg", ((ArrayList<MessageLetter>) holder.data).get(position).getHead_img());
        intent.putExtra("name", ((ArrayList<MessageLetter>) holder.data).get(position).getName());
        context.startActivity(intent);


        ((ArrayList)holder.data).set(position, new MessageLetter(letterId,
                ((MessageLetter)((ArrayList)holder.data).get(position)).getHead_img(),
                ((MessageLetter)((ArrayList)holder.data).get(position)).getName(),
                ((MessageLetter)((ArrayList)holder.data).get(position)).getContent(),
                ((MessageLetter)((ArrayList)holder.data).get(position)).getTime(),
                "0",
                ((MessageLetter)((ArrayList)holder.data).get(position)).isTop(),
                ((MessageLetter)((ArrayList)holder.data).get(position)).isRemoved()));

        // Position was captured when the listener was created, so it must still index the same
        // letter when tapped; otherwise another row's data is copied and overwritten.
        holder.notifyItemChanged(position);
    }
}
