package com.galderix.kit.adapter;

import android.view.View;

import com.galderix.kit.bean.User;

// Click listener for the avatar and name of a feedback post, opens the user's details
public final class UserClickListener implements View.OnClickListener {
    public final int discriminator;

    public final FeedbackPostAdapter adapter;

    public final User user;

    public UserClickListener(FeedbackPostAdapter adapter, User user, int disc) {
        this.discriminator = disc;
        this.adapter = adapter;
        this.user = user;
    }

    @Override
    public final void onClick(View v) {
        // Both branches open the same details, so the discriminator has no effect here.
        switch (discriminator) {
            case 0: {
                adapter.openUserDetails(user);
                return;
            }
            default: {
                adapter.openUserDetails(user);
                return;
            }
        }
    }
}
