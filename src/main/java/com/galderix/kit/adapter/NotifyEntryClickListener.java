package com.galderix.kit.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;

/** Opens one of the inbox's notification screens (likes, new fans, announcements) from the header. */
public final class NotifyEntryClickListener implements View.OnClickListener {
    public final Context context;
    public final Class<?> screen;

    public NotifyEntryClickListener(Context context, Class<?> screen) {
        this.context = context;
        this.screen = screen;
    }

    @Override
    public final void onClick(View view) {
        this.context.startActivity(new Intent(this.context, this.screen));
    }
}
