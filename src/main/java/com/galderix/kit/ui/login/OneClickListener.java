/*
 * Click listener that forwards to one of three static handlers on OneClickLoginAdapter, passing
 * the clicked view. Type 0 handles the agree card, 1 the login button, and any other value
 * switches to normal login.
 */
package com.galderix.kit.ui.login;

import android.view.View;

/**
 * 一键登录 adapter 的 3 个点击监听，用 type 区分。
 */
public final class OneClickListener implements View.OnClickListener {

    public final OneClickLoginAdapter adapter;
    public final int type;

    public OneClickListener(OneClickLoginAdapter adapter, int type) {
        this.type = type;
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        switch (type) {
            case 0: OneClickLoginAdapter.onAgreeCardClick(adapter, v); break;
            case 1: OneClickLoginAdapter.onLoginClick(adapter, v);     break;
            default: OneClickLoginAdapter.onSwitchToLoginClick(adapter, v); break;
        }
    }

}
