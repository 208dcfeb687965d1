/*
 * Stand-in for Alipay's PayTask (a billing service: its SDK needs the Alipay app on the device).
 * Only the members the ALIPAY channel calls. Payments answer unpaid (6001, cancelled by the user)
 * unless a test's own call to nextPaymentEndsIn chose another outcome for the next payment.
 */
package com.alipay.sdk.app;

import android.app.Activity;
import android.net.Uri;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public static final String VERSION = "standin-1.0";
    public static final String PAID = "9000";
    public static final String CANCELLED = "6001";
    public static final String FAILED = "4000";

    private static String nextResultStatus;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** For tests: the next payment ends in resultStatus (9000 paid) instead of 6001. */
    public static synchronized void nextPaymentEndsIn(String resultStatus) {
        nextResultStatus = resultStatus;
    }

    private static synchronized String takeResultStatus() {
        String status = nextResultStatus == null ? CANCELLED : nextResultStatus;
        nextResultStatus = null;
        return status;
    }

    public String getVersion() {
        return VERSION;
    }

    /**
     * Pays the order in orderInfo, a query string whose biz_content is a JSON object with
     * out_trade_no and total_amount. Returns resultStatus, result and memo; an order info
     * without an out_trade_no fails with 4000 and does not count as the next payment.
     */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        String tradeNo = null;
        String amount = null;
        try {
            Uri order = Uri.parse("alipay://pay?" + orderInfo);
            JSONObject biz = new JSONObject(order.getQueryParameter("biz_content"));
            tradeNo = biz.optString("out_trade_no", null);
            amount = biz.optString("total_amount", "0");
        } catch (Exception e) {
            // no biz_content, or not JSON: no order to pay
        }
        if (tradeNo == null) {
            result.put("resultStatus", FAILED);
            result.put("result", "");
            result.put("memo", "order info holds no out_trade_no");
            return result;
        }
        String status = takeResultStatus();
        result.put("resultStatus", status);
        if (PAID.equals(status)) {
            try {
                JSONObject response = new JSONObject().put("code", "10000").put("msg", "Success")
                        .put("out_trade_no", tradeNo).put("total_amount", amount);
                result.put("result", new JSONObject().put("alipay_trade_app_pay_response", response).toString());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            result.put("memo", "");
        } else {
            String memo = (CANCELLED.equals(status) ? "payment cancelled by the user: " : "payment not completed: ")
                    + tradeNo;
            result.put("result", memo);
            result.put("memo", memo);
        }
        return result;
    }
}
