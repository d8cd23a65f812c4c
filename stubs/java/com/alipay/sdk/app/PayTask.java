/*
 * Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app), which no registry serves: the pay
 * call the pay screens make. Nothing is paid here: payV2 answers resultStatus "6001" (the user
 * left the cashier, unpaid) unless a test's own call to setResultStatus chooses another status,
 * e.g. "9000" (paid); the server learns of a payment only through its own test hook. The order
 * string given last is kept, so a test can check it.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    /** The order string given to the last payV2 call. */
    public static volatile String lastOrderInfo;

    private static volatile String resultStatus = "6001";

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** Test hook: the status the next payV2 calls answer ("6001" unpaid by default, "9000" paid). */
    public static void setResultStatus(String status) {
        resultStatus = status;
    }

    /**
     * Opens no cashier, unlike Alipay's; answers the set status at once and ignores
     * showPayLoading.
     */
    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        lastOrderInfo = orderInfo;
        String status = resultStatus;
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        result.put("result", "9000".equals(status) ? orderInfo : "");
        result.put("memo", "6001".equals(status) ? "用户中途取消" : "");
        return result;
    }
}
