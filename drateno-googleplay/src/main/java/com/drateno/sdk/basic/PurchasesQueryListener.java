/*
 * Turns the owned in-app purchase list into pay infos for configured products and settles each one
 * before the caller's callback fires once with the combined list. Purchases with a known order id
 * go through the server verify loop with a QueryPurchaseVerifyCallback; those without one are
 * finished locally. The static pendingVerifyCount, shared with QueryPurchaseVerifyCallback, tracks
 * how many remain.
 */
package com.drateno.sdk.basic;

import static com.drateno.sdk.basic.GooglePlayPayAdapter.TAG;
import static com.drateno.sdk.basic.GooglePlayPayAdapter.pendingVerifyCount;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.drateno.android.sdk.kit.YLog;
import com.drateno.sdk.adapter.constants.SkuType;
import com.drateno.sdk.adapter.entity.ChannelPayInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.w3c.dom.Element;

class PurchasesQueryListener implements PurchasesResponseListener {
    final InAppQueryCallback parent;

    PurchasesQueryListener(InAppQueryCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> purchases) {
        YLog.i(TAG, "queryPurchases.onQueryPurchasesResponse code:" + billingResult.getResponseCode() + " msg:" + billingResult.getDebugMessage());
        // A failed query and an empty purchase list both report state 0 with null.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases.size() <= 0) {
            YLog.i(TAG, "queryPurchase error.");
            parent.callback.onResult(0, null);
            return;
        }
        YLog.i(TAG, "queryPurchase.onQueryPurchasesResponse PurchasesResultSize:" + purchases.size());
        Map<ChannelPayInfo, Purchase> map = new HashMap<>();
        ArrayList<ChannelPayInfo> list = new ArrayList<>();
        // For each element, the first PURCHASED purchase that lists its market id wins. Price,
        // name and the other fields come from the element's attributes, not from the store.
        for (int i = 0; i < parent.elements.size(); i++) {
            for (Purchase purchase : purchases) {
                Element productElement = parent.elements.get(i);
                YLog.i(TAG, "queryPurchases : " + purchase.toString());
                List<String> products = purchase.getProducts();
                String marketId = productElement.getAttribute(GooglePlayConfig.fidKey + "GooglePlay");
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED && products.contains(marketId)) {
                    String productId = productElement.getAttribute(GooglePlayConfig.productIdKey);
                    String priceDisplay = productElement.getAttribute(GooglePlayConfig.productPriceKey);
                    // The price attribute must hold a plain number such as "0.99"; a non-numeric
                    // value throws out of this listener.
                    double priceReal = Double.parseDouble(priceDisplay);
                    String currency = productElement.getAttribute(GooglePlayConfig.currencyKey);
                    String productName = productElement.getAttribute(GooglePlayConfig.productNameKey);
                    String productDesc = productElement.getAttribute(GooglePlayConfig.productDescKey);
                    String isRepeated = productElement.getAttribute(GooglePlayConfig.isRepeatedKey);
                    String coin = productElement.getAttribute(GooglePlayConfig.coinKey);
                    ChannelPayInfo info = new ChannelPayInfo();
                    try {
                        info.setIsRepeated(Integer.parseInt(isRepeated));
                        info.setCoin(Integer.parseInt(coin));
                    } catch (Exception e) {
                        YLog.i(TAG, e);
                    }
                    // The developer payload takes precedence as the order id. When it is empty,
                    // the orderId attribute written by queryMissOrder is used, and that may itself
                    // be empty.
                    if (TextUtils.isEmpty(purchase.getDeveloperPayload())) {
                        info.setOrderId(productElement.getAttribute("orderId"));
                    } else {
                        info.setOrderId(purchase.getDeveloperPayload());
                    }
                    info.setProductId(productId);
                    info.setChannelFid(marketId);
                    info.setPriceDisplay(priceDisplay);
                    info.setPaytime(purchase.getPurchaseTime());
                    info.setProductPrice(priceReal);
                    info.setCurrency(currency);
                    info.setProductName(productName);
                    info.setProductDesc(productDesc);
                    info.setResponse(parent.adapter.buildPurchaseJson(purchase).toString());
                    // The break keeps at most one entry per element.
                    map.put(info, purchase);
                    break;
                }
            }
        }
        // 计数器
        pendingVerifyCount = map.size();
        YLog.i(TAG, "parsed all purchased product,size:" + pendingVerifyCount);
        if (pendingVerifyCount > 0) {
            for (ChannelPayInfo info : map.keySet()) {
                Purchase purchase = map.get(info);
                // Only purchases with an order id are sent to the server for checking.
                if (!TextUtils.isEmpty(info.getOrderId())) {
                    //设置回调（此支付回调非彼支付回调）
                    parent.adapter.payCallback = new QueryPurchaseVerifyCallback(this, list, info, purchase);
                    //开始订单验证
                    parent.adapter.startVerifyLoop(purchase, info, parent.restore);
                } else {
                    //无订单号，直接发货，不需要轮询。
                    pendingVerifyCount--;
                    // A purchase without an order id counts as delivered at once and is consumed
                    // or acknowledged without a server check.
                    list.add(info);
                    if (info.isRepeated() == SkuType.Consumables.val()) {
                        parent.adapter.consumePurchase(purchase);
                    } else {
                        parent.adapter.acknowledgePurchase(purchase);
                    }
                    // If the remaining entries were all handled locally, this branch sends the
                    // final list; otherwise the last QueryPurchaseVerifyCallback sends it.
                    if (pendingVerifyCount <= 0) {
                        YLog.i(TAG, "queryPurchase done2,size:" + list.size());
                        parent.callback.onResult(1, list);
                    }
                }
            }
        } else {
            // No configured product matched an owned purchase, so the result is state 1 with null.
            parent.callback.onResult(1, null);
        }
    }
}
