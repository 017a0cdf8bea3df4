/*
 * Click handler for rows of FeedbackPlListAdapter that picks its behaviour from an action code
 * fixed at construction. Code 0 toggles the praise state of the row's post. Code 1 passes the
 * row's adapter position to the adapter's reply listener, and any other code passes it to the
 * delete listener. The position is read from the holder at click time, so a recycled row reports
 * the item it currently shows.
 */
package com.galderix.kit.adapter;

import com.galderix.kit.ui.helpfeedback.FeedbackToastCallback;
import android.view.View;

import com.galderix.kit.bean.FeedbackPostPl;
import com.galderix.kit.utils.FeedbackPraiseUtils;

public final class FeedbackItemClickListener implements android.view.View.OnClickListener {
    
    public final int action;
    public final FeedbackPlListAdapter owner;
    public final FeedbackViewHolder holder;
    
    public FeedbackItemClickListener(FeedbackPlListAdapter owner, FeedbackViewHolder holder, int action) {
        this.action = action;
        this.owner = owner;
        this.holder = holder;
    }
    
    @Override
    public final void onClick(View v) {
		switch(action){
			case 0: {
				FeedbackPlListAdapter owner=this.owner;
				FeedbackViewHolder vh=this.holder;
				int position = vh.getAdapterPosition();
				// getAdapterPosition returns -1 while a row has no current position, and an index
				// past the list end would fail the cast lookup, so both cases do nothing.
				if (position != -1 && position < owner.items.size()) {
					FeedbackPostPl pl =  (FeedbackPostPl)owner.items.get(position);
					final FeedbackToastCallback callback = new FeedbackToastCallback(owner.activity, 1);
					FeedbackPraiseUtils.togglePostPraise(owner.activity,vh.likeIcon,vh.likeCountText, pl, callback);
				}
				break;
			}
			case 1:
				if (owner.replyListener != null) {
					owner.replyListener.onItemAction(holder.getAdapterPosition());
				}
				break;
			default:
				if (owner.deleteListener != null) {
					owner.deleteListener.onItemAction(holder.getAdapterPosition());
				}
				break;
		}
    }
}
