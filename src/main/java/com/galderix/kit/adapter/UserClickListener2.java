/*
 * Click listener that passes its captured User to the owning PostListAdapter's openUserDetails.
 * The mode given to the constructor is stored and switched on, but every mode value leads to that
 * same call.
 */
package com.galderix.kit.adapter;

import android.view.View;

import com.galderix.kit.bean.User;

public final class UserClickListener2 implements View.OnClickListener {
    public final int mode;
    public final PostListAdapter adapter;
    public final User user;

    public UserClickListener2(PostListAdapter postListAdapter, User user, int i) {
        this.mode = i;
        this.adapter = postListAdapter;
        this.user = user;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                this.adapter.openUserDetails(this.user);
                break;
            default:
                this.adapter.openUserDetails(this.user);
                break;
        }
    }
}
