/*
 * Takes one verification result during an owned-purchase query. It adds the pay info to the shared
 * list when state is 1, and consumes or acknowledges the purchase either way. It shares the static
 * pendingVerifyCount with PurchasesQueryListener; the result that brings the count to zero or
 * below sends the whole list to the caller.
 */
package com.drateno.sdk.basic;

import static com.drateno.sdk.basic.GooglePlayPayAdapter.TAG;
import static com.drateno.sdk.basic.GooglePlayPayAdapter.pendingVerifyCount;

import com.android.billingclient.api.Purchase;
import com.drateno.android.sdk.kit.YLog;
import com.drateno.sdk.adapter.callback.ChannelSDKPayCallback;
import com.drateno.sdk.adapter.constants.SkuType;
import com.drateno.sdk.adapter.entity.ChannelPayInfo;

import java.util.ArrayList;

class QueryPurchaseVerifyCallback implements ChannelSDKPayCallback {

    final PurchasesQueryListener parent;
    final ArrayList<ChannelPayInfo> verifiedList;
    final ChannelPayInfo payInfo;
    final Purchase purchase;

    QueryPurchaseVerifyCallback(PurchasesQueryListener parent, ArrayList<ChannelPayInfo> list, ChannelPayInfo payInfo, Purchase purchase) {
        this.parent = parent;
        this.verifiedList = list;
        this.payInfo = payInfo;
        this.purchase = purchase;
    }

    @Override
    public void onResult(int state, int code, String message) {
        pendingVerifyCount--;
        if (state == 1) {
            verifiedList.add(payInfo);
        }
        // The purchase is consumed or acknowledged whether or not the server accepted it.
        if (payInfo.isRepeated() == SkuType.Consumables.val()) {
            parent.parent.adapter.consumePurchase(purchase);
        } else {
            parent.parent.adapter.acknowledgePurchase(purchase);
        }
        if (pendingVerifyCount <= 0) {
            YLog.i(TAG, "queryPurchase done,size:" + verifiedList.size());
            parent.parent.callback.onResult(1, verifiedList); // 整轮结束只回调一次
        }
    }
}
