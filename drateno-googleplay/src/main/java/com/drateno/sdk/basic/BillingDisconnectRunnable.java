/*
 * Runs on the UI thread when the billing service connection drops. It fails every waiting init
 * callback with a fixed message, then empties the shared list so the next initBillingClient call
 * opens a new connection.
 */
package com.drateno.sdk.basic;

import com.drateno.sdk.adapter.callback.Yodo1ResultCallback;

class BillingDisconnectRunnable implements Runnable {
    final BillingStateListener parent;

    BillingDisconnectRunnable(BillingStateListener parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        for (Yodo1ResultCallback callback : parent.adapter.initCallbacks) {
            if (callback != null)
                callback.onResult(Yodo1ResultCallback.ResultCode.Failed, "The BillingClient service disconnected");
        }
        parent.adapter.initCallbacks.clear();
    }
}
