/*
 * Toggles the collapsed title and info views of the chat activity as the app bar changes state.
 * State 1 hides the title, state 2 shows both the title and the info, and any other state hides
 * only the info. Both mode branches apply this same mapping, so the mode does not change the
 * outcome.
 */
package com.galderix.kit.ui.message;

import android.view.View;

import com.google.android.material.appbar.AppBarLayout;
import com.galderix.kit.base.AppBarStateListener;

public final class MessageOffsetListener extends AppBarStateListener {
    public final MessageActivity activity;
    public final int mode;

    public MessageOffsetListener(MessageActivity activity, int mode) {
        super();
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onStateChanged(AppBarLayout appBarLayout, int state) {
        switch (mode) {
            case 0:
                {
                    MessageActivity act = activity;
                    // Each state touches only the views it names, so a view keeps the visibility
                    // an earlier state gave it. For example, going from state 2 to state 1 leaves
                    // the info visible.
                    if (state == 1) {
                        act.binding.collapsedTitle.setVisibility(View.GONE);
                    } else if (state == 2) {
                        act.binding.collapsedTitle.setVisibility(View.VISIBLE);
                        act.binding.collapsedInfo.setVisibility(View.VISIBLE);
                    } else {
                        act.binding.collapsedInfo.setVisibility(View.GONE);
                    }
                    return;
                }
            default:
                {
                    MessageActivity act = activity;
                    if (state == 1) {
                        act.binding.collapsedTitle.setVisibility(View.GONE);
                    } else if (state == 2) {
                        act.binding.collapsedTitle.setVisibility(View.VISIBLE);
                        act.binding.collapsedInfo.setVisibility(View.VISIBLE);
                    } else {
                        act.binding.collapsedInfo.setVisibility(View.GONE);
                    }
                    return;
                }
        }
    }
}
