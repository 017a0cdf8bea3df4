/*
 * Runnable that calls OneClickLoginAdapter's service-link handler for type 0 and its privacy-link
 * handler for any other value, so it can serve as a ClickableLink action.
 */
package com.galderix.kit.ui.login;

/** 按 type 调用一键登录 adapter 的回调。 */
public final class OneClickRunnable implements Runnable {

    public final OneClickLoginAdapter adapter;
    public final int type;

    public OneClickRunnable(OneClickLoginAdapter adapter, int type) {
        this.type = type;
        this.adapter = adapter;
    }

    @Override
    public final void run() {
        if (type == 0) {
            OneClickLoginAdapter.onServiceLinkClick(adapter);
        } else {
            OneClickLoginAdapter.onPrivacyLinkClick(adapter);
        }
    }

}
