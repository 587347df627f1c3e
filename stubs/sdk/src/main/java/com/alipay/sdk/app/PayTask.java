// Billing stand-in for the Alipay SDK's PayTask. No payment is ever made: payV2 answers that the
// user cancelled (resultStatus "6001", memo "用户中途取消") unless a test's own call to
// setNextResult chose the next answer. Whether an order is PAID is decided only by the server.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static final String CANCELLED = "6001";

    private static String nextResultStatus;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * orderInfo and showLoading are ignored here, while the real PayTask opens its payment flow
     * with them.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        String status;
        synchronized (PayTask.class) {
            status = nextResultStatus != null ? nextResultStatus : CANCELLED;
            nextResultStatus = null;
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        result.put("memo", CANCELLED.equals(status) ? "用户中途取消" : "");
        result.put("result", "");
        return result;
    }

    /** For tests only: the resultStatus the next payV2 answers (once); null restores "6001". */
    public static synchronized void setNextResult(String resultStatus) {
        nextResultStatus = resultStatus;
    }
}
