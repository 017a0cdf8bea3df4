/*
 * Clickable span in UserDetailsActivity text that opens its url, with the given title, in
 * WebViewActivity, drawn in the accent colour without underline.
 */
package com.galderix.kit.ui;

import android.content.Intent;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;

import com.galderix.kit.R;
import com.galderix.kit.base.BaseActivity;
import com.galderix.kit.utils.AppUtils;

public final class LinkSpan extends ClickableSpan {
    public final UserDetailsActivity activity;
    public final String url;
    public final String title;

    public LinkSpan(UserDetailsActivity activityHost, String url, String title) {
        this.activity = activityHost;
        this.url = url;
        this.title = title;
    }

    @Override
    public final void onClick(View view) {
        String url = this.url;
        BaseActivity activityHost = this.activity;
        // With a null or empty url a toast is shown instead of opening an empty page.
        if (TextUtils.isEmpty(url)) {
            AppUtils.showToast(activityHost, "\u6682\u672a\u914d\u7f6e\u793e\u533a\u89c4\u8303\u9875\u9762");
            return;
        }

        Intent intent = new Intent(activityHost, WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        activityHost.startActivity(intent);
    }

    @Override
    public final void updateDrawState(TextPaint ds) {
        ds.setColor(this.activity.getColor(R.color.colorAccent));
        // Turning the underline off overrides ClickableSpan's default underlined look; the colour
        // comes from the activity's colorAccent.
        ds.setUnderlineText(false);
    }
}
