/*
 * Toggles a conversation's pinned state. It flips isTop of the letter at position, writes the new
 * value to the database and to the in-memory letter, and updates the swipe row's icon and second
 * card before closing the menu. When the adapter's extra holds a callback holder, a
 * MessageLoadTask reloads through that holder's fragment. A ResultRunnable with the new state is
 * always posted to the main handler.
 */
package com.galderix.kit.adapter;

import android.content.Context;
import android.view.View;

import app.core.WidgetCallbackHolder;
import app.message.db.MessageDatabaseHelper;
import app.message2.MessageLoadTask;

import com.galderix.kit.bean.MessageLetter;
import com.galderix.kit.ui.toolbox.ResultRunnable;
import com.galderix.kit.utils.UserManager;

import java.util.ArrayList;

public final class MessageTopClickListener implements View.OnClickListener {

    public final MultiTypeAdapter holder;
    public final int position;
    public final int conversationId;
    public final int groupPosition;
    public final SwipeViewHolder viewHolder;

    public MessageTopClickListener(MultiTypeAdapter holder, int position, int conversationId, int groupPosition, SwipeViewHolder viewHolder) {
        this.holder = holder;
        this.position = position;
        this.conversationId = conversationId;
        this.groupPosition = groupPosition;
        this.viewHolder = viewHolder;
    }

    @Override
    public void onClick(View view) {

        Context context = (Context) holder.context;
        boolean top;

        // The new state is the inverse of the in-memory flag, so the list must match the database
        // for a toggle to land correctly.
        top = !((ArrayList<MessageLetter>) holder.data).get(position).isTop();

        MessageDatabaseHelper.setConversationTop(context, conversationId, groupPosition, top);
        ((ArrayList<MessageLetter>) holder.data).get(position).setTop(top);

        // Pinned rows rotate the icon 180 degrees and make secondCard VISIBLE; unpinned rows go
        // back to 0 degrees and GONE.
        viewHolder.actionIcon.setRotation(top ? 180f : 0f);
        viewHolder.secondCard.setVisibility(top ? 0 : 8);

        viewHolder.swipeMenu.smoothClose();

        // With a null extra no reload runs. Otherwise its target is cast to MessageLoadTask so its
        // fragment can seed a new task built with argument 1.
        WidgetCallbackHolder holder1 = (WidgetCallbackHolder) holder.extra;
        if(holder1 != null){
            MessageLoadTask task = new MessageLoadTask(((MessageLoadTask)holder1.target).fragment,1);
            task.execute();
        }
        UserManager.mainHandler.post(new ResultRunnable(conversationId, groupPosition, top));
    }
}
