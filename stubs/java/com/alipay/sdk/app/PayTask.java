// Stand-in for the Alipay SDK's com.alipay.sdk.app.PayTask (billing): payV2 opens no Alipay app or page and pays
// nothing; it answers "user cancelled" (resultStatus 6001). Only a test's own call to payNextOrder makes the next
// payV2 answer paid (resultStatus 9000).
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static boolean payNext;

    public PayTask(Activity activity) {
    }

    /** For tests only: the next payV2 answers paid. */
    public static synchronized void payNextOrder() {
        payNext = true;
    }

    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        boolean paid;
        synchronized (PayTask.class) {
            paid = payNext;
            payNext = false;
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", paid ? "9000" : "6001");
        result.put("result", "");
        result.put("memo", paid ? "" : "用户中途取消");
        return result;
    }
}
