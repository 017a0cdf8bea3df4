/*
 * Callbacks for a VipActivity. A completion signal refreshes the VIP status, and a link-span click
 * opens the membership agreement page only when the clicked text is exactly that agreement's
 * title, so other link texts are ignored.
 */
package com.galderix.kit.ui;

import com.galderix.kit.utils.AppUtils;
import com.galderix.kit.utils.Completable;
import com.galderix.kit.utils.LinkClickListener;

public final class VipCallbacks implements Completable, LinkClickListener {
    public final VipActivity activity;

    public VipCallbacks(VipActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onComplete() {
        // Reading the field triggers VipActivity's static initialisation.
        int initialValue = VipActivity.DEFAULT_INDEX;
        activity.refreshVipStatus();
    }

    @Override
    public void onLinkClicked(String linkText) {
        // Reading the field triggers VipActivity's static initialisation.
        int initialValue = VipActivity.DEFAULT_INDEX;
        if (!"《会员服务协议》".equals(linkText)) {
            return;
        }
        // The URL comes from the "vip_agreement_url" config entry, with the bundled legal path as
        // the fallback.
        AppUtils.openWebPage(activity, AppUtils.getConfigUrl(activity, "vip_agreement_url", "/legal/vip-agreement.html"), "会员服务协议");
    }
}
