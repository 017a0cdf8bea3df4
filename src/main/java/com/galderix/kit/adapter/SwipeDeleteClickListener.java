/*
 * Delete action for a swipeable conversation row in MultiTypeAdapter. It marks the conversation
 * removed in the message database with the position and index captured at bind, then closes the
 * swipe menu. It removes the row at its live adapter position. When the adapter carries a
 * WidgetCallbackHolder, it swaps the fragment's list for its empty layout once letterList is
 * empty.
 */
package com.galderix.kit.adapter;

import android.content.Context;
import android.view.View;

import app.core.WidgetCallbackHolder;
import app.message.db.MessageDatabaseHelper;
import app.message2.MessageLoadTask;
import com.galderix.kit.ui.home.fragment.information.HomeThreeFragment;

import java.util.ArrayList;

public final class SwipeDeleteClickListener implements android.view.View.OnClickListener {
    
    public final MultiTypeAdapter adapter;
    public final int position;
    public final int index;
    public final SwipeViewHolder holder;
    
    public SwipeDeleteClickListener(MultiTypeAdapter adapter, int position, int index, SwipeViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.index = index;
        this.holder = holder;
    }
    
    @Override
    public final void onClick(View v) {
        MessageDatabaseHelper.setConversationRemoved((Context) adapter.context, position, index);
		holder.swipeMenu.smoothClose();
		int priv = holder.getAdapterPosition();
		// Uses the holder's current position instead of the captured one, and skips removal when
		// it is -1 or past the end.
		if(priv>=0&&priv<((ArrayList) adapter.data).size()){
        	((ArrayList) adapter.data).remove(priv);
			adapter.notifyItemRemoved(priv);
			adapter.notifyItemRangeChanged(priv, ((ArrayList) adapter.data).size());
		}
		WidgetCallbackHolder extra = (WidgetCallbackHolder) adapter.extra;
		if(extra!=null){
			// The holder's target must be a MessageLoadTask; any other type fails this cast.
			HomeThreeFragment f=((MessageLoadTask)extra.target).fragment;
			if(f.letterList.isEmpty()){
				f.bottomRecycler.setVisibility(View.GONE);
				// bottomLayout may be null, and the empty layout is only shown when it exists.
				if(f.bottomLayout!=null)f.bottomLayout.setVisibility(View.VISIBLE);
			}
		}
    }
}
