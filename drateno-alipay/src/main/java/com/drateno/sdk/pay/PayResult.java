package com.drateno.sdk.pay;

import java.util.Map;

/**
 * Alipay's answer to a payment: the map that PayTask.payV2 returns.
 */
public class PayResult {
    private final String resultStatus;
    private final String result;

    public PayResult(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    /** 9000 paid, 6001 cancelled by the user, any other a failure. */
    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
