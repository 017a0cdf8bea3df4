package handlers;

import android.view.View;

import app.dispatch.ClickDispatcher;

import base.BaseActivity;

/**
 * The tool buttons' click listener under the name the tool dialogs use. The kinds are the action
 * codes of app.dispatch.ClickDispatcher, which does the work: 13 birth date wheels (age, weekday,
 * star sign, zodiac), 14 oracle, 16 copy colour, 17 copy device report, 18 express search,
 * 21 noise meter start/stop, 23 random numbers, 26 (default) wooden fish.
 */
public final class ColorPreviewClickListener implements View.OnClickListener {

    public final int kind;
    public final BaseActivity host;
    public final ClickDispatcher dispatcher;

    public ColorPreviewClickListener(BaseActivity host, int kind) {
        this.kind = kind;
        this.host = host;
        this.dispatcher = new ClickDispatcher(host, kind);
    }

    @Override
    public final void onClick(View view) {
        this.dispatcher.onClick(view);
    }
}
