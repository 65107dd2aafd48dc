// Stand-in for the Alipay SDK (billing): there is no payment service, so every payment answers unpaid (user cancelled), unless a test sets a result.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static final String NOT_PAID = "6001";
    private static volatile String testResultStatus;

    public PayTask(Activity activity) {
    }

    /** For tests only: the resultStatus the next payments answer; null restores "not paid". */
    public static void setTestResultStatus(String resultStatus) {
        testResultStatus = resultStatus;
    }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        String status = testResultStatus;
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status != null ? status : NOT_PAID);
        result.put("result", "");
        result.put("memo", status != null ? "" : "payment is not available");
        return result;
    }
}
