/*
 * Click handler for one UserListAdapter row that reports a follow action to the adapter's
 * UserActionListener. The position is fixed when the listener is created and is checked against -1
 * and the current list size. The user at that position is then passed with the negation of
 * expanded, so a listener built with true reports false.
 */
package com.galderix.kit.adapter;

import android.view.View;

import com.galderix.kit.bean.User;

import java.util.ArrayList;

public final class UserItemClickListener implements View.OnClickListener {
    public final UserListAdapter adapter;
    public final int position;
    public final boolean expanded;

    public UserItemClickListener(UserListAdapter adapter, int position, boolean expanded) {
        this.adapter = adapter;
        this.position = position;
        this.expanded = expanded;
    }

    @Override
    public final void onClick(View view) {
        UserListAdapter adapter = this.adapter;
        int i = this.position;
        if (i != -1) {
            ArrayList arrayList = adapter.users;
            if (i < arrayList.size()) {
                UserActionListener userActionListener = adapter.listener;
                // With no listener attached, the click is dropped.
                if (userActionListener != null) {
                    userActionListener.onFollowClick(i, (User) arrayList.get(i), !this.expanded);
                }
            }
        }
    }
}
