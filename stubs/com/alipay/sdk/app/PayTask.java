package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Alipay SDK's PayTask, the client of a billing service. No payment can be made
 * here, so it answers unpaid (resultStatus 4000 with a memo); only a test's own call to setPaid
 * makes it answer 9000.
 */
public class PayTask {
    private static boolean paid;

    public PayTask(Activity activity) {
    }

    public static void setPaid(boolean value) {
        paid = value;
    }

    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", paid ? "9000" : "4000");
        result.put("memo", paid ? "" : "支付未完成");
        result.put("result", paid ? orderInfo : "");
        return result;
    }
}
