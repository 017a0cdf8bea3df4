// Stand-in for Xiaomi push's NotificationClickedActivity (com.xiaomi.mipush.sdk, not served): the
// screen a push notification click would open. No push notification arrives here, so if it is ever
// started it just closes.
package com.xiaomi.mipush.sdk;

import android.app.Activity;
import android.os.Bundle;

public class NotificationClickedActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
