/*
 * A clickable text span that opens the dialer with its phone number filled in, using the context
 * of the TextView it was made for.
 */
package com.galderix.kit.ui.toolbox;

import android.content.Intent;
import android.net.Uri;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public final class DialSpan extends ClickableSpan {

    public final String phoneNumber;

    public final TextView textView;

    public DialSpan(TextView textView, String phoneNumber) {
        super();
        this.phoneNumber = phoneNumber;
        this.textView = textView;
    }

    @Override
    public final void onClick(View view) {
        View textViewLocal = this.textView;
        try {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
            // NEW_TASK lets startActivity work when that context is not an Activity. If no app can
            // handle the dial intent, the exception is caught and a toast shows instead.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            textViewLocal.getContext().startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(textViewLocal.getContext(), "无法打开拨号", Toast.LENGTH_SHORT).show();
        }
    }
}
