/*
 * Matches owned subscription purchases to configured subscription elements and asks the server
 * about each match. It resets the static pendingVerifyCount and counts each request as it is sent.
 * The SubsPurchaseRestoreListener replies, which share one result list, give the final answer.
 */
package com.drateno.sdk.basic;

import static com.drateno.sdk.basic.GooglePlayPayAdapter.TAG;
import static com.drateno.sdk.basic.GooglePlayPayAdapter.pendingVerifyCount;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.drateno.android.sdk.kit.YLog;
import com.drateno.android.sdk.net.Yodo1HttpManage;
import com.drateno.android.sdk.ops.Yodo1OPSBuilder;
import com.drateno.sdk.adapter.callback.ChannelSDKRequestProductCallback;
import com.drateno.sdk.adapter.entity.ChannelPayInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.w3c.dom.Element;

class SubsPurchasesQueryListener implements PurchasesResponseListener {
    final GooglePlayPayAdapter adapter;
    final List<Element> elements;
    final Activity activity;
    final ChannelSDKRequestProductCallback callback;

    SubsPurchasesQueryListener(GooglePlayPayAdapter adapter, List<Element> elements, Activity activity, ChannelSDKRequestProductCallback callback) {
        this.adapter = adapter;
        this.elements = elements;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> purchases) {
        YLog.i(TAG, "querySubscription.onQueryPurchasesResponse code:" + billingResult.getResponseCode() + " msg:" + billingResult.getDebugMessage());
        try {
            // A failed query or an empty purchase list gives state 0 with null.
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases.size() <= 0) {
                callback.onResult(0, null);
                return;
            }
            YLog.i(TAG, "querySubscription.onQueryPurchasesResponse PurchasesResultSize:" + purchases.size());
            // Reset so counts left over from an earlier query are not carried into this one.
            pendingVerifyCount = 0;
            List<ChannelPayInfo> list = new ArrayList<>();
            // Each element takes the first PURCHASED purchase that lists its market id. Price,
            // name and description come from the element's attributes.
            for (int i = 0; i < elements.size(); i++) {
                Element productElement = elements.get(i);
                String marketId = productElement.getAttribute(GooglePlayConfig.fidKey + "GooglePlay");
                for (Purchase purchase : purchases) {
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && purchase.getProducts().contains(marketId)) {
                        String priceDisplay = productElement.getAttribute(GooglePlayConfig.productPriceKey);
                        // A non-numeric price attribute throws here, and the outer catch reports
                        // state 0 with null.
                        double priceReal = Double.parseDouble(priceDisplay);
                        String currency = productElement.getAttribute(GooglePlayConfig.currencyKey);
                        String productName = productElement.getAttribute(GooglePlayConfig.productNameKey);
                        String productDesc = productElement.getAttribute(GooglePlayConfig.productDescKey);
                        String isRepeated = productElement.getAttribute(GooglePlayConfig.isRepeatedKey);
                        String coin = productElement.getAttribute(GooglePlayConfig.coinKey);
                        String productId = productElement.getAttribute(GooglePlayConfig.productIdKey);
                        YLog.i(TAG, "querySubscription.onQueryPurchasesResponse purchase:" + purchase);
                        ChannelPayInfo info = new ChannelPayInfo();
                        try {
                            info.setIsRepeated(Integer.parseInt(isRepeated));
                            info.setCoin(Integer.parseInt(coin));
                        } catch (Exception e) {
                            YLog.i(TAG, e);
                        }
                        info.setProductId(productId);
                        info.setChannelFid(marketId);
                        //该字段判断订阅商品是否处于自动续费状态。
                        info.setAutoRenewing(purchase.isAutoRenewing());
                        // The developer payload takes precedence as the order id; otherwise the
                        // element's orderId attribute, set by queryMissOrder, is used.
                        if (TextUtils.isEmpty(purchase.getDeveloperPayload())) {
                            info.setOrderId(productElement.getAttribute("orderId"));
                        } else {
                            info.setOrderId(purchase.getDeveloperPayload());
                        }
                        info.setResponse(adapter.buildPurchaseJson(purchase).toString());
                        info.setProductDesc(productDesc);
                        info.setPriceDisplay(priceDisplay);
                        info.setProductPrice(priceReal);
                        info.setCurrency(currency);
                        info.setProductName(productName);
                        // Reuses the verify request format; for subscriptions the body is signed
                        // with the channel id and a fresh timestamp.
                        JSONObject jsonObject = adapter.buildVerifyBody(purchase, info);
                        String url = Yodo1OPSBuilder.getInstance().querySubscriptionsInfo();
                        // Counted before the request is sent; its listener decrements the count
                        // when the reply or failure arrives.
                        pendingVerifyCount++;
                        Yodo1HttpManage.getInstance().post(url, jsonObject, new SubsPurchaseRestoreListener(this, info, list, purchase));
                        break;
                    }
                }
            }

        } catch (Exception e) {
            callback.onResult(0, null);
        }
    }
}
