/*
 * Handles the server reply for one owned subscription found by SubsPurchasesQueryListener. A reply
 * whose error_code is exactly "0" adds the pay info, with its start and end timestamps, to the
 * shared restored list; any other reply, or a failed request, leaves it out. Each reply decrements
 * the static pendingVerifyCount, and the one that brings it to zero or below sends the list
 * through notifySubscriptionResult.
 */
package com.drateno.sdk.basic;

import static com.drateno.sdk.basic.GooglePlayPayAdapter.TAG;
import static com.drateno.sdk.basic.GooglePlayPayAdapter.pendingVerifyCount;

import android.text.TextUtils;

import com.android.billingclient.api.Purchase;
import com.drateno.android.sdk.kit.YLog;
import com.drateno.android.sdk.net.HttpYodo1Listener;
import com.drateno.sdk.adapter.entity.ChannelPayInfo;

import java.util.List;

import org.json.JSONObject;

class SubsPurchaseRestoreListener extends HttpYodo1Listener {
    final SubsPurchasesQueryListener parent;
    final ChannelPayInfo payInfo;
    final List<ChannelPayInfo> restoredList;
    final Purchase purchase;

    SubsPurchaseRestoreListener(SubsPurchasesQueryListener parent, ChannelPayInfo payInfo, List<ChannelPayInfo> list, Purchase purchase) {
        this.parent = parent;
        this.payInfo = payInfo;
        this.restoredList = list;
        this.purchase = purchase;
    }

    @Override
    public void onSuccess(int statusCode, String response, JSONObject object) {
        pendingVerifyCount--;
        try {
            YLog.i(TAG, "restoreSubsPurchases onSucceed, object==" + object.toString());
            String errorCode = object.optString("error_code");
            // The reply's error_code is read as a string, so a missing field gives an empty string
            // and the subscription is not restored.
            if (!TextUtils.isEmpty(errorCode) && errorCode.equals("0")) {
                long startTimestamp = object.optLong("startTimestamp");
                long endTimestamp = object.optLong("endTimestamp");
                payInfo.setPaytime(startTimestamp);
                payInfo.setexpiresTime(endTimestamp);
                restoredList.add(payInfo);
            }
        } catch (Exception e) {
            YLog.i(TAG, e);
        }
        // Acknowledged after any successful HTTP reply, accepted or not; the failure path below
        // does not acknowledge.
        parent.adapter.acknowledgePurchase(purchase);
        if (pendingVerifyCount <= 0) {
            YLog.i(TAG, "queryPurchasesAsyncD done");
            parent.adapter.notifySubscriptionResult(parent.activity, parent.callback, restoredList);
        }
    }

    @Override
    public void onFailure(int statusCode, String response) {
        pendingVerifyCount--;
        YLog.i(TAG, "获取商品订单失败，response: " + response);
        if (pendingVerifyCount <= 0) {
            YLog.i(TAG, "queryPurchasesAsyncD done");
            parent.adapter.notifySubscriptionResult(parent.activity, parent.callback, restoredList);
        }
    }
}
