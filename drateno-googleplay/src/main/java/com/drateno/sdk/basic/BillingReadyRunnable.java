/*
 * Reports the outcome of a billing setup attempt on the UI thread to every callback queued by
 * initBillingClient. The result is Success when the response code is OK; otherwise it is Failed,
 * with the original code and debug message appended.
 */
package com.drateno.sdk.basic;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.drateno.sdk.adapter.callback.Yodo1ResultCallback;

class BillingReadyRunnable implements Runnable {
    final BillingStateListener parent;
    final BillingResult result;

    BillingReadyRunnable(BillingStateListener parent, BillingResult result) {
        this.parent = parent;
        this.result = result;
    }

    @Override
    public void run() {
        for (Yodo1ResultCallback callback : parent.adapter.initCallbacks) {
            // The response code is the same for every waiting callback, so all callers in one
            // batch get the same outcome.
            if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                if (callback != null)
                    callback.onResult(Yodo1ResultCallback.ResultCode.Success, "The BillingClient is ready." + "You can query purchases here");
                continue;
            }
            if (callback != null)
                callback.onResult(Yodo1ResultCallback.ResultCode.Failed, "The BillingClient is not ready." + "| OriginalCode:" + result.getResponseCode() + "| OriginalMessage: " + result.getDebugMessage());
        }
        // Clearing lets the next initBillingClient call find the list empty and start a fresh
        // connection instead of waiting on this one.
        parent.adapter.initCallbacks.clear();
    }
}
