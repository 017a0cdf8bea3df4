/*
 * Runnable for TopicActivity header animation, chosen by mode. Mode 0 hides the input view and
 * resets the card's vertical offset. Mode 1 fades the closeView list in over 250 ms and chains a
 * mode 2 instance as the end action. Mode 2 starts the list's auto polling. Every mode first
 * checks that the activity is neither destroyed nor finishing, and mode 0 also needs a non-null
 * binding, so late runs do nothing.
 */
package com.galderix.kit.ui;

import android.widget.FrameLayout;

import androidx.cardview.widget.CardView;

import app.screens.SearchPanel;

import com.galderix.kit.widget.AutoPollRecyclerView;

public final class TopicViewRunnable implements Runnable {
   public final int mode;
   public final TopicActivity activity;
   public final SearchPanel holder;

   public TopicViewRunnable(TopicActivity activity, SearchPanel holder, int mode) {
      this.mode = mode;
      this.activity = activity;
      this.holder = holder;
   }

   @Override
   public final void run() {
      SearchPanel holder = this.holder;
      TopicActivity activity = this.activity;
      switch (mode) {
         case 0:
            if (activity.binding != null && !activity.isDestroyed() && !activity.isFinishing()) {
               ((FrameLayout) holder.inputView).setVisibility(8);
               ((CardView) holder.cardView).setTranslationY(0.0F);
            }
            return;
         case 1:
            if (!activity.isDestroyed() && !activity.isFinishing()) {
               ((AutoPollRecyclerView) holder.closeView).animate().alpha(1.0F).setDuration(250L)
                       .withEndAction(new TopicViewRunnable(activity, holder, 2)).start();
            }
            return;
         default:
            if (!activity.isDestroyed() && !activity.isFinishing()) {
               ((AutoPollRecyclerView) holder.closeView).startPolling();
            }
            return;
      }
   }
}
