/*
 * Closes one of several screens on a click, choosing the action by the integer type fixed at
 * construction. Types 0 to 9 cast the stored target to a specific activity, dialog or base
 * activity and then finish it, fade it out or dismiss it. Any other type treats the target as a
 * WebViewActivity and builds its web agent's event handler on the first such click. It then
 * finishes the activity only when there is no agent or the handler's k() check returns false.
 */
package com.galderix.kit.ui;

import android.view.View;
import android.webkit.WebView;

import com.galderix.kit.base.FullHeightDialog;
import base.BaseActivity;
import app.ai.RequestBuilder;
import web.AgentWeb;

import java.util.Objects;

public final class ActionClickListener implements View.OnClickListener {

    /**
     * Selects the branch in onClick; values 0 to 9 pick a fixed screen class, and every other
     * value falls to the web-view branch.
     */
    public final int type;
    /**
     * The object acted on; its runtime class must match what the chosen type casts it to, or
     * onClick throws ClassCastException.
     */
    public final Object target;

    public ActionClickListener(Object obj, int i) {
        this.type = i;
        this.target = obj;
    }

    @Override
    public final void onClick(View view) {
        WebViewActivity webViewActivity;

        switch (this.type) {
            case 0:
                ((AboutAppActivity) this.target).finish();
                return;
            case 1:
                ((AnnouncementActivity) this.target).finish();
                return;
            case 2:
                ((FullHeightDialog) this.target).dismiss();
                return;
            case 3:
                ((BadgeActivity) this.target).finish();
                return;
            case 4:
                ((BadgeDetailActivity) this.target).fadeOutAndFinish();
                return;
            case 5:
                ((FansNotifyActivity) this.target).finish();
                return;
            case 6:
                ((FollowFansActivity) this.target).finish();
                return;
            case 7:
                ((LikeNotifyActivity) this.target).finish();
                return;
            case 8:
                ((BaseActivity) this.target).dismiss();
                return;
            case 9:
                ((VipActivity) this.target).finish();
                return;
            default:
                webViewActivity = (WebViewActivity) this.target;
                AgentWeb webAgent = webViewActivity.agentWeb;
                // With no web agent, the click goes straight to finishing the activity.
                if (webAgent != null) {
                    // lazily create the back handler; it consumes the click while the page can go back
                    if (webAgent.eventHandler == null) {
                        WebView webView = webAgent.webCreator.webView;
                        RequestBuilder requestBuilder = webAgent.eventInterceptor;
                        // When no interceptor has been set, the default interceptor is copied into
                        // eventInterceptor so later reads see it; if both are null, the handler
                        // gets null.
                        if (requestBuilder == null) {
                            RequestBuilder requestBuilder2 = webAgent.defaultInterceptor;
                            if (requestBuilder2 != null) {
                                webAgent.eventInterceptor = requestBuilder2;
                                requestBuilder = requestBuilder2;
                            } else {
                                requestBuilder = null;
                            }
                        }

                        com.xiaomi.push.service.g0_2 backHandler = new com.xiaomi.push.service.g0_2(3);
                        Objects.toString(requestBuilder);
                        backHandler.b = webView;
                        backHandler.c = requestBuilder;
                        webAgent.eventHandler = backHandler;
                    }

                    // A true result from k() ends the click here and leaves the activity open;
                    // otherwise control falls through to finish.
                    if (((com.xiaomi.push.service.g0_2) webAgent.eventHandler).k()) {
                        return;
                    }
                }

                webViewActivity.finish();
                return;
        }
    }
}
