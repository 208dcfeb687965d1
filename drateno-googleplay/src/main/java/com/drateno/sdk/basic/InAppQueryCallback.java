/*
 * Waits for the billing connection opened by queryPurchases, then asks the client for owned in-app
 * purchases and hands the answer to PurchasesQueryListener. It carries the elements, the caller's
 * callback and the restore flag, which the listener and the verify loop read later. If connecting
 * fails, the caller gets state 0 with null.
 */
package com.drateno.sdk.basic;

import static com.drateno.sdk.basic.GooglePlayPayAdapter.TAG;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.QueryPurchasesParams;
import com.drateno.android.sdk.kit.YLog;
import com.drateno.sdk.adapter.callback.ChannelSDKRequestProductCallback;
import com.drateno.sdk.adapter.callback.Yodo1ResultCallback;

import java.util.List;

import org.w3c.dom.Element;

class InAppQueryCallback implements Yodo1ResultCallback {
    final List<Element> elements;
    final ChannelSDKRequestProductCallback callback;
    final boolean restore;
    final GooglePlayPayAdapter adapter;

    InAppQueryCallback(GooglePlayPayAdapter adapter, List<Element> elements, ChannelSDKRequestProductCallback callback, boolean isRestore) {
        this.adapter = adapter;
        this.elements = elements;
        this.callback = callback;
        this.restore = isRestore;
    }

    @Override
    public void onResult(Yodo1ResultCallback.ResultCode code, String message) {
        if (ResultCode.Success == code) {
            final QueryPurchasesParams.Builder inAppQueryParams = QueryPurchasesParams.newBuilder();
            inAppQueryParams.setProductType(BillingClient.ProductType.INAPP);
            // The listener reaches back through this object for the elements, callback, restore
            // flag and adapter.
            adapter.billingClient.queryPurchasesAsync(inAppQueryParams.build(), new PurchasesQueryListener(this));
        } else {
            YLog.i(TAG, "queryPurchase error2.");
            callback.onResult(0, null);
        }
    }
}
