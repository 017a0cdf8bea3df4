// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app, not served): no payment can be made
// here, so payV2 answers unpaid (resultStatus 6001, cancelled by the user). Only a test may make
// the next payment come back paid, by its own call to setNextResultStatusForTest.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static volatile String nextStatusForTest;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** Blocks like the SDK's call would; the answer carries resultStatus, result and memo. */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        String status = nextStatusForTest;
        nextStatusForTest = null;
        if (status == null) status = "6001";
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        result.put("result", "");
        result.put("memo", "9000".equals(status) ? "" : "payment not available");
        return result;
    }

    /** For tests only: the resultStatus the next payV2 answers (e.g. "9000" = paid). */
    public static void setNextResultStatusForTest(String status) {
        nextStatusForTest = status;
    }
}
