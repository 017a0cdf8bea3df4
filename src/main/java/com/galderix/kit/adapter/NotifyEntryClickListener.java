package com.galderix.kit.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.color.ActionRunnable;

import com.galderix.kit.bean.User;
import com.galderix.kit.utils.UserManager;

/**
 * Opens one of the inbox's notification screens (likes, new fans, announcements) from the header.
 * Given the adapter (the likes entry), the signed-in user's likes are first marked read in the
 * background (app.color.ActionRunnable kind 3), so the unread dot goes as the list opens.
 */
public final class NotifyEntryClickListener implements View.OnClickListener {
    public final Context context;
    public final Class<?> screen;
    public NotifyAdapter adapter;

    public NotifyEntryClickListener(Context context, Class<?> screen) {
        this.context = context;
        this.screen = screen;
    }

    public NotifyEntryClickListener(NotifyAdapter adapter, Class<?> screen) {
        this(adapter.context, screen);
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View view) {
        User user = this.adapter == null ? null : new UserManager(this.context).loadUser();
        if (user != null && user.getId() != null) {
            new Thread(new ActionRunnable(this.adapter, user.getId(), 3), "like-notify-read").start();
        }
        this.context.startActivity(new Intent(this.context, this.screen));
    }
}
