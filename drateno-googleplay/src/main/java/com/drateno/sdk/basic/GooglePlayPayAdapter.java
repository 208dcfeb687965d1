/*
 * Connects the game's payment layer to the Play Billing client. It connects lazily, loads product
 * details, launches purchases, queries and restores owned purchases, and confirms each purchase
 * with a server before consuming or acknowledging it. initBillingClient gates every flow: callers
 * queue a result callback, only the first opens a connection, and BillingStateListener answers
 * them all. A purchase result arrives in purchasesUpdatedListener, which starts a timer-driven
 * verify loop (VerifyOrderLoopTask and VerifyOrderListener) that reports through payCallback.
 * payInfo and payCallback hold the current payment, and the static pendingVerifyCount and
 * isVerifyLooping are shared with the query and verify helper classes.
 */
package com.drateno.sdk.basic;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.android.sdk.helper.Yodo1ProductFactory;
import com.drateno.android.sdk.kit.YEncodeUtil;
import com.drateno.android.sdk.kit.YLog;
import com.drateno.android.sdk.kit.YSharedPreferences;
import com.drateno.android.sdk.purchase.Yodo1PurchaseDataAnalytics;
import com.drateno.sdk.adapter.callback.ChannelSDKPayCallback;
import com.drateno.sdk.adapter.callback.ChannelSDKRequestProductCallback;
import com.drateno.sdk.adapter.callback.Yodo1ResultCallback;
import com.drateno.sdk.adapter.constants.SkuType;
import com.drateno.sdk.adapter.entity.ChannelPayInfo;
import com.drateno.sdk.adapter.entity.User;
import com.drateno.sdk.adapter.function.PayAdapterBase;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;

public class GooglePlayPayAdapter extends PayAdapterBase {

    static final String TAG = "ChannelAdapterGooglePlay";

    /**
     * Receives the pay or verify outcome. pay sets it, PurchasesQueryListener swaps in a
     * QueryPurchaseVerifyCallback, and the verify loop sets it to null after reporting, so one
     * loop reports to it at most once.
     */
    ChannelSDKPayCallback payCallback;
    /**
     * Registered by inAppPurchasesVerify and unregistered in releaseBillingClient.
     */
    private IabBroadcastReceiver broadcastReceiver;
    /**
     * Built by initBillingClient and set back to null by releaseBillingClient. Helper classes read
     * it directly, so they must run only after a successful init.
     */
    BillingClient billingClient;
    /**
     * Callbacks waiting for the connection in progress. A non-empty list means an attempt is
     * already pending; the runnables posted by BillingStateListener answer the callbacks and clear
     * the list.
     */
    final List<Yodo1ResultCallback> initCallbacks = new ArrayList<>();
    /**
     * The item from the latest pay call. purchasesUpdatedListener matches incoming purchases
     * against its channel id, and the field is null until pay is first called.
     */
    private ChannelPayInfo payInfo;
    // 商店商品详情列表
    private final List<ProductDetails> productDetailsList = new ArrayList<>();

    /**
     * Verifications still outstanding in an owned-purchase query or subscription restore. Each
     * finished request decrements it, and the one that takes it to zero or below sends the
     * combined result.
     */
    static volatile int pendingVerifyCount = 0;
    /**
     * Set when a verify loop starts. VerifyOrderListener acts on a reply only while it is true and
     * clears it first; the 13-second timeout also clears it.
     */
    static boolean isVerifyLooping = false;

    /**
     * Only logs the outcome; nothing else reacts to a consume result.
     */
    private final ConsumeResponseListener consumeListener = new ConsumeResponseListener() {
        @Override
        public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String purchaseToken) {
            YLog.i(TAG, "onConsumeResponse " + "billingResult: " + billingResult + ", purchaseToken: " + purchaseToken);
        }
    };

    /**
     * Only logs the outcome of an acknowledgement.
     */
    private final AcknowledgePurchaseResponseListener acknowledgeListener = new AcknowledgePurchaseResponseListener() {
        @Override
        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
            YLog.i(TAG, "onAcknowledgePurchaseResponse " + "billingResult: " + billingResult);
        }
    };


    /**
     * Called by the billing client after a launched billing flow ends, and on other purchase
     * updates. It routes the result either to payCallback or into the verify loop.
     */
    private final PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(@NonNull BillingResult billingResult, List<Purchase> purchases) {
            int errorCode = billingResult.getResponseCode();
            YLog.i(TAG, "onPurchasesUpdated, " + "billingResult: " + billingResult + " purchases:" + purchases);

            // With no payInfo there is no order to match the purchase against, so the raw response
            // code and debug message go straight to payCallback with state 0.
            if (payInfo == null) {
                if (payCallback != null) {
                    payCallback.onResult(0, errorCode, billingResult.getDebugMessage());
                }
                return;
            }
            // OK with a purchase list: each purchase naming the expected channel id starts its own
            // verify loop. If it is PURCHASED, it is also consumed or acknowledged and its receipt
            // is passed to the analytics validator.
            if (errorCode == BillingClient.BillingResponseCode.OK && purchases != null) {
                YLog.i(TAG, "onPurchasesUpdated " + "purchasesSize:" + purchases.size());
                for (Purchase purchase : purchases) {
                    YLog.i(TAG, "onPurchasesUpdated " + "Purchase:" + purchase);
                    if (purchase.getProducts().contains(payInfo.getChannelFid())) {
                        // The loop starts before the state check, so a purchase that is not yet
                        // PURCHASED is still polled until the server confirms it or the 13-second
                        // limit in VerifyOrderLoopTask ends the loop.
                        startVerifyLoop(purchase, payInfo, false);
                        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                            // isRepeated holds a SkuType value. Consumables are consumed so they
                            // can be bought again; every other type is only acknowledged.
                            if (payInfo.isRepeated() == SkuType.Consumables.val()) {
                                consumePurchase(purchase);
                            } else {
                                acknowledgePurchase(purchase);
                            }
                            validateInAppPurchase(GooglePlayConfig.publishKey, purchase.getSignature(), purchase.getOriginalJson(), String.valueOf(payInfo.getProductPrice()), payInfo.getCurrency());
                        } else {
                            YLog.e(TAG, "onPurchasesUpdated " + "this pay not be purchased!");
                        }
                    } else {
                        YLog.e(TAG, "onPurchasesUpdated " + "receive purchase be Purchased,but not from pay.");
                    }
                }
            } else if (errorCode == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                if (payCallback != null) {
                    payCallback.onResult(ChannelSDKPayCallback.ERROR_PAY_OWN, errorCode, "ITEM_ALREADY_OWNED");
                }
            } else {
                // Handle any other error codes.
                if (payCallback != null) {
                    // Any other code, USER_CANCELED included, is reported as state 0 with the full
                    // BillingResult text.
                    String message = billingResult.toString();
                    payCallback.onResult(0, errorCode, message);
                }
            }
        }
    };

    /**
     * Consumes by purchase token; the result reaches only consumeListener's log.
     */
    void consumePurchase(Purchase purchase) {
        YLog.i(TAG, "Start consume purchase " + purchase);
        ConsumeParams consumeParams =
                ConsumeParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
        billingClient.consumeAsync(consumeParams, consumeListener);
    }

    /**
     * Purchases already acknowledged are skipped, so calling this again for a restored purchase
     * sends no second request.
     */
    void acknowledgePurchase(Purchase purchase) {
        boolean isAcknowledged = purchase.isAcknowledged();
        YLog.i(TAG, "Start acknowledge purchase " + purchase);
        if (!isAcknowledged) {
            AcknowledgePurchaseParams acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();
            billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgeListener);
        }
    }

    /**
     * Looks up an analytics class by name through reflection and passes it the receipt, price and
     * order fields. If the class or method is absent, or the call throws, the exception is only
     * logged and the purchase flow carries on.
     */
    private void validateInAppPurchase(String publicKey, String signature, String purchaseData, String productPrice, String priceCurrency) {
        YLog.i(TAG, "ValidateInAppPurchase will find Yodo1Analytics.");
        try {
            Class<?> clazz = Class.forName("com.drateno.android.sdk.open.Yodo1Analytics");
            Method method = clazz.getMethod("onValidateInAppPurchase", String.class, String.class, String.class, String.class, String.class, Map.class);
            Object obj = clazz.newInstance();
            Map<String, String> dataMap = new HashMap<>();
            // Without payInfo an empty map is passed.
            if (payInfo != null) {
                dataMap.put("orderId", payInfo.getOrderId());
                dataMap.put("productId", payInfo.getProductId());
                dataMap.put("currency", payInfo.getCurrency());
                dataMap.put("productName", payInfo.getProductName());
                dataMap.put("channelFid", payInfo.getChannelFid());
            }
            method.invoke(obj, publicKey, signature, purchaseData, productPrice, priceCurrency, dataMap);
        } catch (Exception e) {
            YLog.i(TAG, "ValidateInAppPurchase Yodo1Analytics was not found");
        }
    }

    /**
     * Asks for owned subscription purchases. SubsPurchasesQueryListener matches them to elements
     * and checks each one with the server.
     */
    private void querySubscription(Activity activity, List<Element> elements, ChannelSDKRequestProductCallback callback) {
        YLog.i(TAG, " querySubscription" + ".activity:" + activity + " elementsSize:" + elements.size());
        // Query subscriptions.
        QueryPurchasesParams.Builder subsQueryParams = QueryPurchasesParams.newBuilder();
        subsQueryParams.setProductType(BillingClient.ProductType.SUBS);
        billingClient.queryPurchasesAsync(subsQueryParams.build(), new SubsPurchasesQueryListener(this, elements, activity, callback));
    }

    /**
     * Delivers the restored subscription list on the UI thread: state 1 with the list when it has
     * entries, otherwise state 0 with null. RestoreSubsQueryCallback turns that null into an empty
     * list.
     */
    void notifySubscriptionResult(Activity activity, ChannelSDKRequestProductCallback callback, List<ChannelPayInfo> querySubscriptionCallback) {
        YLog.i(TAG, "querySubscriptionCallback" + ".size:" + querySubscriptionCallback.size());
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (querySubscriptionCallback.size() > 0) {
                    callback.onResult(1, querySubscriptionCallback);
                } else {
                    callback.onResult(0, null);
                }
            }
        });
    }

    /**
     * Entry point for the owned in-app purchase query. An empty element list succeeds at once with
     * null; otherwise the query runs through InAppQueryCallback once the client is connected.
     * isRestore travels into the verify loop, where it labels analytics as a restore or a direct
     * purchase.
     */
    final void queryPurchases(Activity activity, List<Element> elements, ChannelSDKRequestProductCallback callback, boolean isRestore) {
        YLog.i(TAG, "queryPurchases" + ".activity:" + activity + " elementsSize:" + elements.size());
        if (elements.size() == 0) {
            callback.onResult(1, null);
            return;
        }
        initBillingClient(activity, new InAppQueryCallback(this, elements, callback, isRestore));
    }


    /**
     * 启动验证循环
     */
    void startVerifyLoop(final Purchase purchase, final ChannelPayInfo payInfo, final boolean isRestore) {
        // Each call creates its own Timer, first firing after 1 second and then every 2.5 seconds.
        // With the 13-second limit, requests go out at 1, 3.5, 6, 8.5 and 11 seconds before the
        // run at 13.5 seconds times out.
        final long startTime = System.currentTimeMillis();
        Timer timer = new Timer();
        // Set before scheduling so VerifyOrderListener accepts the first reply.
        isVerifyLooping = true;
        timer.schedule(new VerifyOrderLoopTask(
                this, startTime, timer, payInfo, purchase, isRestore
        ), 1000, 2500);
    }

    /**
     * Packs the receipt fields into the JSON that callers receive as the purchase response.
     * productId takes the first listed product, so the purchase must list at least one; a
     * JSONException is rethrown unchecked.
     */
    final JSONObject buildPurchaseJson(Purchase purchase) {
        JSONObject json = new JSONObject();
        try {
            json.put("purchaseData", purchase.getOriginalJson());
            json.put("signature", purchase.getSignature());
            json.put("orderId", purchase.getOrderId());
            json.put("purchaseState", purchase.getPurchaseState());
            json.put("developerPayload", purchase.getDeveloperPayload());
            json.put("purchaseToken", purchase.getPurchaseToken());
            json.put("products", purchase.getProducts().toString());
            json.put("quantity", purchase.getQuantity());
            json.put("productId", purchase.getProducts().get(0));
            json.put("channelOrderId", purchase.getOrderId());
            return json;
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Builds the server verify request: a top-level sign plus a data object, with a subset of the
     * store fields repeated under data.extra.
     */
    JSONObject buildVerifyBody(Purchase purchase, ChannelPayInfo payInfo) {
        JSONObject baseBody = new JSONObject();
        JSONObject data = new JSONObject();
        JSONObject reserves = new JSONObject();

        try {
            String order = payInfo.getOrderId();
            // Subscriptions sign "payment" + channel id + a fresh timestamp, and the timestamp is
            // also sent in data. Other types sign "payment" + the game order id, so order "A1" is
            // signed as the MD5 of "paymentA1".
            if (payInfo.isRepeated() == SkuType.Auto_Subscription.val()) {
                long timestamp = nowMillis();
                data.put("timestamp", timestamp);
                baseBody.put("sign", YEncodeUtil.MD5Encode("payment" + payInfo.getChannelFid() + timestamp));
            } else {
                baseBody.put("sign", YEncodeUtil.MD5Encode("payment" + order));
            }

            data.put("needSyncToServer", false);
            data.put("channel_version", getChannelVersion(null));

            reserves.put("productId", payInfo.getChannelFid());
            data.put("subscription_id", payInfo.getChannelFid());
            data.put("token", purchase.getPurchaseToken());
            reserves.put("purchaseToken", purchase.getPurchaseToken());
            data.put("orderId", order);
            data.put("orderid", order);
            data.put("channelUserid", GooglePlayConfig.playerId);
            data.put("package_name", purchase.getPackageName());
            reserves.put("packageName", purchase.getPackageName());
            data.put("channelOrderid", purchase.getOrderId());
            reserves.put("channelOrderid", purchase.getOrderId());

            data.put("game_appkey", Yodo1Builder.getInstance().getGameAppkey());
            data.put("extra", reserves);
            baseBody.put("data", data);
        } catch (Exception e) {
            // A failure while filling fields is only logged, and the partly built body is still
            // returned and sent.
            YLog.i(TAG, e);
        }
        YLog.i(TAG, "googleRequest body: " + baseBody);
        return baseBody;
    }

    /**
     * Reads the missed orders cached in shared preferences as a JSON array into pay infos that
     * hold only a channel id and an order id. Empty data gives an empty list; unparsable data
     * gives the entries read before the error.
     */
    private List<ChannelPayInfo> loadMissOrders(Activity activity) {
        String missOrderJsonStr = YSharedPreferences.getString(activity, "MissOrderProductData");
        YLog.i(TAG, "获取本地缓存的丢失订单信息:" + missOrderJsonStr);
        List<ChannelPayInfo> payInfoList = new ArrayList<>();
        try {
            if (!TextUtils.isEmpty(missOrderJsonStr)) {
                JSONArray data = new JSONArray(missOrderJsonStr);
                int length = data.length();
                JSONObject info;
                for (int i = 0; i < length; i++) {
                    info = data.getJSONObject(i);
                    ChannelPayInfo payInfo = new ChannelPayInfo();
                    // marketId is used when present; channelFid is the fallback.
                    payInfo.setChannelFid(info.optString("marketId", info.optString("channelFid")));
                    payInfo.setOrderId(info.optString("orderId"));
                    payInfoList.add(payInfo);
                }
            }
            YLog.i(TAG, "已经将读取到丢失订单 payInfoList:" + payInfoList.size());

        } catch (Exception e) {
            YLog.i(TAG, e);
        }
        return payInfoList;
    }

    private long nowMillis() {
        return System.currentTimeMillis();
    }

    /**
     * Queries store details for one product type and turns each match into a ChannelPayInfo
     * appended to the shared payInfoList. callback gets state 1 on success and 0 on failure or
     * empty input. Analytics are tracked only in the INAPP pass, which ProductQueryTask runs
     * second.
     */
    private void queryProductDetails(List<QueryProductDetailsParams.Product> productList,
                                     List<Element> elements,
                                     List<ChannelPayInfo> payInfoList,
                                     ChannelSDKRequestProductCallback callback,
                                     String typeStr,
                                     GoogleIapQueryTrackData trackData) {
        // An empty list skips the network call but still calls back, so the INAPP pass chained
        // after the SUBS pass in ProductQueryTask always runs.
        if (productList.isEmpty()) {
            YLog.i(TAG, "不存在订阅型商品或者可购买商品。");
            callback.onResult(0, payInfoList);
            return;
        }
        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                        .build();
        billingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(@NonNull BillingResult billingResult, @NonNull List<ProductDetails> productDetailsList) {
                YLog.i(TAG, "queryProductDetailsAsync billingResult:" + billingResult + "  ProductDetailsList size:" + productDetailsList.size());
                // An OK result with zero details counts as a failure.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && productDetailsList.size() > 0) {
                    // Walks elements in order and pairs each with the detail whose product id
                    // equals its market id attribute; the inner break keeps at most one pay info
                    // per element.
                    for (int i = 0; i < elements.size(); i++) {
                        Element elementFlow = elements.get(i);
                        String marketId = elementFlow.getAttribute(GooglePlayConfig.fidKey + "GooglePlay");
                        for (ProductDetails entry : productDetailsList) {
                            if (!TextUtils.equals(marketId, entry.getProductId())) {
                                continue;
                            }
                            // Cached so findProductDetails can later build billing flow params for
                            // pay.
                            GooglePlayPayAdapter.this.productDetailsList.add(entry);
                            YLog.i(TAG, entry.toString());
                            ChannelPayInfo payInfo = new ChannelPayInfo();
                            String productId = elementFlow.getAttribute(GooglePlayConfig.productIdKey);
                            String isRepeated = elementFlow.getAttribute(GooglePlayConfig.isRepeatedKey);
                            // A bad isRepeated or coin attribute is logged and the product is
                            // still added. A failed isRepeated parse also skips setting coin.
                            try {
                                payInfo.setIsRepeated(Integer.parseInt(isRepeated));
                                payInfo.setCoin(Integer.parseInt(elementFlow.getAttribute(GooglePlayConfig.coinKey)));
                            } catch (Exception e) {
                                YLog.i(TAG, e);
                            }
                            payInfo.setChannelFid(entry.getProductId());
                            payInfo.setProductId(productId);
                            payInfo.setProductName(entry.getTitle());
                            payInfo.setProductDesc(entry.getDescription());
                            final List<ProductDetails.SubscriptionOfferDetails> offerDetails = entry.getSubscriptionOfferDetails();
                            ProductDetails.OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails = entry.getOneTimePurchaseOfferDetails();
                            // Subscriptions are priced from the base plan, the offer with no offer
                            // id. If no such offer exists, the price fields stay unset.
                            if (offerDetails != null && TextUtils.equals(BillingClient.ProductType.SUBS, entry.getProductType())) {
                                // 使用无 offerId 的基础方案
                                ProductDetails.SubscriptionOfferDetails chosen = null;
                                for (ProductDetails.SubscriptionOfferDetails offer : offerDetails) {
                                    if (TextUtils.isEmpty(offer.getOfferId())) {
                                        chosen = offer;
                                        break;
                                    }
                                }
                                if (chosen != null) {
                                    List<ProductDetails.PricingPhase> pricingPhaseList = chosen.getPricingPhases().getPricingPhaseList();
                                    // Only the first pricing phase of the base plan sets the
                                    // price, because of the break below.
                                    for (ProductDetails.PricingPhase priceEntry : pricingPhaseList) {
                                        String currencyCode = priceEntry == null ? "" : priceEntry.getPriceCurrencyCode();
                                        String formattedPrice = priceEntry == null ? "" : priceEntry.getFormattedPrice();
                                        // Micros convert to units by dividing by one million:
                                        // 4990000 micros becomes 4.99.
                                        double price = (priceEntry == null ? 0L : priceEntry.getPriceAmountMicros()) / 1000000.0;
                                        // For KRW the display text is rebuilt as "KRW " plus the
                                        // whole-unit amount, so 1200000000 micros shows as "KRW
                                        // 1200".
                                        if (currencyCode.equals("KRW")) {
                                            int priceInt = (int) price;
                                            formattedPrice = "KRW " + priceInt;
                                        }
                                        payInfo.setPriceDisplay(formattedPrice);
                                        payInfo.setProductPrice(price);
                                        payInfo.setCurrency(currencyCode);
                                        break;
                                    }
                                }
                            } else {
                                // One-time products read their single offer. Without one, currency
                                // and display are empty and the price is 0.
                                String currencyCode = oneTimePurchaseOfferDetails == null ? "" : oneTimePurchaseOfferDetails.getPriceCurrencyCode();
                                String formattedPrice = oneTimePurchaseOfferDetails == null ? "" : oneTimePurchaseOfferDetails.getFormattedPrice();
                                double price = (oneTimePurchaseOfferDetails == null ? 0L : oneTimePurchaseOfferDetails.getPriceAmountMicros()) / 1000000.0;
                                if (currencyCode.equals("KRW")) {
                                    int priceInt = (int) price;
                                    formattedPrice = "KRW " + priceInt;
                                }
                                payInfo.setPriceDisplay(formattedPrice);
                                payInfo.setProductPrice(price);
                                payInfo.setCurrency(currencyCode);
                            }
                            payInfoList.add(payInfo);
                            break;
                        }
                    }
                    // Only the INAPP pass tracks success, so the SUBS pass finishing first does
                    // not report for the whole query.
                    if (TextUtils.equals(BillingClient.ProductType.INAPP, typeStr)) {
                        trackData.durationMs = System.currentTimeMillis() - trackData.timestamp;
                        trackData.result = GoogleIapQueryTrackData.ResultStatus.SUCCESS.label;
                        trackData.queryProductDetail = new GoogleIapQueryTrackData.ProductDetailCheckResult();
                        trackData.queryProductDetail.result = GoogleIapQueryTrackData.ResultStatus.SUCCESS.label;
                        Yodo1PurchaseDataAnalytics.getInstance().track_iap_query_products(trackData.toJson());
                    }
                    callback.onResult(1, payInfoList);
                } else {
                    if (TextUtils.equals(BillingClient.ProductType.INAPP, typeStr)) {
                        trackData.durationMs = System.currentTimeMillis() - trackData.timestamp;
                        trackData.result = GoogleIapQueryTrackData.ResultStatus.FAIL.label;
                        trackData.queryProductDetail = new GoogleIapQueryTrackData.ProductDetailCheckResult();
                        trackData.queryProductDetail.result = GoogleIapQueryTrackData.ResultStatus.FAIL.label;
                        trackData.queryProductDetail.errorCode = billingResult.getResponseCode() + "";
                        trackData.queryProductDetail.errorMessage = billingResult.getDebugMessage();
                        Yodo1PurchaseDataAnalytics.getInstance().track_iap_query_products(trackData.toJson());
                    }
                    callback.onResult(0, payInfoList);
                }
            }
        });
    }

    /**
     * Linear search over the details cached by the last product query; returns null if
     * requestProductInfo has not loaded the id.
     */
    private ProductDetails findProductDetails(String googleFid) {
        for (ProductDetails d : productDetailsList) {
            if (d.getProductId().equals(googleFid)) return d;
        }
        return null;
    }

    /**
     * For subscriptions, returns the base plan's offer token (the offer without an offer id), the
     * same offer queryProductDetails priced; otherwise returns an empty string.
     */
    private String getOfferToken(ProductDetails details) {
        // 订阅：需要 offerToken；一次性：通常为空字符串
        String offerToken = "";
        final List<ProductDetails.SubscriptionOfferDetails> offerDetails = details.getSubscriptionOfferDetails();
        if (offerDetails != null && TextUtils.equals(BillingClient.ProductType.SUBS, details.getProductType())) {
            for (ProductDetails.SubscriptionOfferDetails offer : offerDetails) {
                if (TextUtils.isEmpty(offer.getOfferId())) {
                    offerToken = offer.getOfferToken();
                    break;
                }
            }
        }
        return offerToken;
    }

    /**
     * googleplayBilling初始化
     */
    public synchronized void initBillingClient(Activity activity, @NonNull Yodo1ResultCallback callback) {
        YLog.i(TAG, "init called");
        // An already-connected client answers Success at once without queuing.
        if (billingClient != null && billingClient.isReady()) {
            callback.onResult(Yodo1ResultCallback.ResultCode.Success, "BillingClient already ready.");
            return;
        }
        // Queues first, then connects only if this caller is the sole waiter; later callers just
        // wait for the shared answer. synchronized stops two callers from both seeing a size of 1.
        initCallbacks.add(callback);
        if (initCallbacks.size() > 1) {
            YLog.i(TAG, "more init request return.");
            return;
        }

        // The client is reused across reconnects; only releaseBillingClient drops it.
        if (billingClient == null) {
            billingClient = BillingClient.newBuilder(activity).setListener(purchasesUpdatedListener).enablePendingPurchases().build();
        }
        // start connection
        billingClient.startConnection(new BillingStateListener(this, activity));
    }

    /**
     * Unregisters the purchases-updated receiver and ends the connection. Any exception is logged
     * and ends the method.
     */
    public void releaseBillingClient(Activity activity) {
        try {
            if (broadcastReceiver != null) {
                activity.unregisterReceiver(broadcastReceiver);
            }
            if (billingClient != null) {
                billingClient.endConnection();
                billingClient = null;
            }
        } catch (Exception e) {
            YLog.i(TAG, "destroy exception: " + e.getMessage());
        }
    }

    /**
     * 支付
     */
    @Override
    public void pay(final Activity activity, final ChannelPayInfo info, Element pointElement, String orderExtra, final User user, final ChannelSDKPayCallback callback) {
        // Records this payment as the one purchasesUpdatedListener matches against, replacing any
        // earlier one.
        payInfo = info;
        payCallback = callback;
        YLog.i(TAG, "Start pay, productId: " + info.getProductId() + " marketId:" + info.getChannelFid());
        // Once the client is ready, a flow is launched only for products cached by
        // requestProductInfo; a missing entry reports "product not exist" with state 0.
        initBillingClient(activity, new Yodo1ResultCallback() {
            @Override
            public void onResult(ResultCode code, String message) {
                if (code != ResultCode.Success) {
                    callback.onResult(0, 0, message);
                    return;
                }
                try {
                    ProductDetails details = findProductDetails(info.getChannelFid());
                    if (details != null) {
                        BillingFlowParams.ProductDetailsParams.Builder pb = BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details);
                        if (TextUtils.equals(BillingClient.ProductType.SUBS, details.getProductType())) {
                            // Subscriptions need the base plan's offer token; one-time products
                            // set none.
                            pb.setOfferToken(getOfferToken(details));
                        }
                        BillingFlowParams.ProductDetailsParams params = pb.build();
                        final List<BillingFlowParams.ProductDetailsParams> param = Collections.singletonList(params);
                        BillingFlowParams flowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(param).build();
                        // Only the launch result is logged here; the purchase outcome arrives
                        // later in purchasesUpdatedListener.
                        final BillingResult result = billingClient.launchBillingFlow(activity, flowParams);
                        YLog.i(TAG, "launchBillingFlow responseCode:" + result.getResponseCode() + " message:" + result.getDebugMessage());
                    } else {
                        callback.onResult(0, 0, "product not exist");
                    }
                } catch (Exception e) {
                    YLog.i(TAG, e);
                    callback.onResult(0, 0, e.getMessage());
                }
            }
        });
    }

    /**
     * 根据本地商品列表中的商品ID列表获取渠道商品信息。
     */
    @Override
    public boolean requestProductInfo(Activity activity, final List<Element> elements, final ChannelSDKRequestProductCallback callback) {
        // Device and store checks are recorded up front so every outcome (init failure, pre-query
        // failure or query result) sends one analytics record with the elapsed time.
        YLog.i(TAG, "requestProductInfo called.");
        final GoogleIapQueryTrackData trackData = new GoogleIapQueryTrackData();
        trackData.timestamp = System.currentTimeMillis();
        trackData.payChannelCode = "GooglePlay";
        trackData.isGmsAvailable = GooglePlayUtils.isGmsAvailable(activity);
        trackData.gmsVersion = GooglePlayUtils.getGmsVersion(activity);
        trackData.isFromPlayStore = GooglePlayUtils.isInstalledFromPlayStore(activity);
        trackData.isPlayStoreInstalled = GooglePlayUtils.isPlayStoreInstalled(activity);
        trackData.isPlayStoreEnabled = GooglePlayUtils.isPlayStoreEnabled(activity);
        trackData.playStoreVersion = GooglePlayUtils.getPlayStoreVersion(activity);
        trackData.initCheck = new GoogleIapQueryTrackData.InitCheckResult();
        initBillingClient(activity, new Yodo1ResultCallback() {
            @Override
            public void onResult(ResultCode code, String message) {
                if (code == ResultCode.Success) {
                    trackData.initCheck.result = GoogleIapQueryTrackData.ResultStatus.SUCCESS.label;
                    try {
                        // The product query runs in an AsyncTask. If the task cannot start, the
                        // failure is tracked as a pre-query check and the caller gets state 0.
                        new ProductQueryTask(elements, callback, trackData).execute("");
                    } catch (Exception e) {
                        YLog.i(TAG, "requestProductInfo", e);
                        trackData.durationMs = System.currentTimeMillis() - trackData.timestamp;
                        trackData.result = GoogleIapQueryTrackData.ResultStatus.FAIL.label;
                        trackData.preQueryCheck = new GoogleIapQueryTrackData.PreQueryCheckResult();
                        trackData.preQueryCheck.result = GoogleIapQueryTrackData.ResultStatus.FAIL.label;
                        trackData.preQueryCheck.errorCode = "0";
                        trackData.preQueryCheck.errorMessage = message;
                        Yodo1PurchaseDataAnalytics.getInstance().track_iap_query_products(trackData.toJson());
                        callback.onResult(0, null);
                    }
                } else {
                    trackData.durationMs = System.currentTimeMillis() - trackData.timestamp;
                    trackData.result = GoogleIapQueryTrackData.ResultStatus.FAIL.label;
                    trackData.initCheck.result = GoogleIapQueryTrackData.ResultStatus.FAIL.label;
                    trackData.initCheck.errorCode = GooglePlayUtils.resolveErrorCode(0, message);
                    trackData.initCheck.errorMessage = GooglePlayUtils.resolveErrorMessage(message);
                    Yodo1PurchaseDataAnalytics.getInstance().track_iap_query_products(trackData.toJson());
                    callback.onResult(0, null);
                }
            }
        });
        // Always returns true; results come only through callback.
        return true;
    }

    /**
     * querySubscription
     */
    @Override
    public boolean querySubscriptions(final Activity activity, final List<Element> elements, final ChannelSDKRequestProductCallback callback) {
        // An empty element list succeeds at once with null. Otherwise, after connecting,
        // querySubscription checks owned subscriptions and answers through
        // notifySubscriptionResult.
        YLog.i(TAG, " querySubscription" + ".activity:" + activity + " elementsSize:" + elements.size());
        if (elements.size() == 0) {
            callback.onResult(1, null);
            return true;
        }
        initBillingClient(activity, new Yodo1ResultCallback() {
            @Override
            public void onResult(ResultCode code, String message) {
                if (code == ResultCode.Success) {
                    querySubscription(activity, elements, callback);
                } else {
                    callback.onResult(0, null);
                }
            }
        });
        return true;
    }

    @Override
    public boolean queryMissOrder(final Activity activity, final ChannelSDKRequestProductCallback callback) {
        // Matches cached missed orders to configured products by market id, writes each order id
        // into that product element's orderId attribute, and restores only those products. The
        // query listeners read that attribute when a purchase has no developer payload.
        YLog.v(TAG, "queryMissOrder " + "根据 restorePurchases");
        List<Element> allProduct = Yodo1ProductFactory.getInstance().getAllProduct();
        List<ChannelPayInfo> missOrders = loadMissOrders(activity);
        List<Element> eles = new ArrayList<>();
        for (ChannelPayInfo missOrder : missOrders) {
            for (Element productElement : allProduct) {
                String marketId = productElement.getAttribute(GooglePlayConfig.fidKey + "GooglePlay");
                if (TextUtils.equals(missOrder.getChannelFid(), marketId)) {
                    // The attribute is written on the shared product element, so it stays on that
                    // element after this call.
                    productElement.setAttribute("orderId", missOrder.getOrderId());
                    eles.add(productElement);
                    break;
                }
            }
        }
        YLog.v(TAG, "queryMissOrder " + "根据 restorePurchases.missOrders:" + eles.size());
        // No matched order means nothing to restore, so the result is state 1 with null.
        if (eles.size() == 0) {
            callback.onResult(1, null);
        } else {
            restorePurchases(activity, eles, callback);
        }
        return true;
    }

    /**
     * 查询未消费商品信息
     *
     * @param activity：上下文对象
     * @param elements：所有商品列表
     * @param callback：查询结果回调
     * @return: 是否执行了查询操作
     */
    @Override
    public boolean restorePurchases(final Activity activity, final List<Element> elements, final ChannelSDKRequestProductCallback callback) {
        // Restore queries subscriptions first and in-app purchases second, chaining
        // RestoreQueryResultCallback, RestoreSubsQueryCallback and RestoreInAppVerifyCallback so
        // the caller receives one combined list.
        YLog.i(TAG, "restorePurchases" + ".activity:" + activity + " eleSize:" + elements.size());
        initBillingClient(activity, new RestoreQueryResultCallback(this, elements, activity, callback));
        return true;
    }

    /**
     * 是否需要去渠道查询用户当前购买到哪个订阅商品，并将其购买到但是未发货的商品发货。
     */
    @Override
    public boolean needQueryOrder(Activity activity) {
        return false;
    }

    /**
     * 是否需要根据渠道订单号进行订单验证处理。
     */
    @Override
    public boolean needVerifyOrder(Activity activity) {
        return true;
    }

    /**
     * 根据渠道订单号进行订单验证处理
     */
    @Override
    public boolean inAppPurchasesVerify(final Activity activity, final List<Element> elements, final ChannelSDKRequestProductCallback callback) {
        YLog.i(TAG, "inAppPurchasesVerify" + ".activity:" + activity);
        // Runs one query now, then runs it again each time the store broadcasts a purchases
        // update, until releaseBillingClient unregisters the receiver.
        queryPurchases(activity, elements, callback, false);
        IntentFilter filter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");

        broadcastReceiver = new IabBroadcastReceiver(new IabBroadcastReceiver.OnBroadcastListener() {
            @Override
            public void onBroadcast() {
                YLog.i(TAG, "inAppPurchasesVerify" + ".receivedBroadcast.activity:" + activity);
                queryPurchases(activity, elements, callback, false);
            }
        });
        // On API 33 and above, registering a receiver requires an explicit export flag;
        // RECEIVER_EXPORTED lets the store's broadcast reach this receiver.
        if (Build.VERSION.SDK_INT >= 33) {
            activity.registerReceiver(broadcastReceiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            activity.registerReceiver(broadcastReceiver, filter);
        }
        return true;
    }


    /**
     * 获取渠道Sdk的版本号。
     */
    @Override
    public String getChannelVersion(Activity activity) {
        // Sent as channel_version in buildVerifyBody.
        return "1";
    }

    /**
     * 扩展信息（透传参数）
     */
    @Override
    public String createOrderExtra(ChannelPayInfo info, User user) {
        // Passes the player id from GooglePlayConfig as the order extra.
        return "channelUserid=" + GooglePlayConfig.playerId;
    }

    /**
     * Splits the elements by product type and runs the subscription details query, then the in-app
     * one. Both share one payInfoList, so the caller gets both kinds in a single result.
     */
    private class ProductQueryTask extends AsyncTask<String, String, String> {

        List<Element> elements;
        ChannelSDKRequestProductCallback callback;
        GoogleIapQueryTrackData trackData;

        public ProductQueryTask(List<Element> elements, ChannelSDKRequestProductCallback callback, GoogleIapQueryTrackData trackData) {
            this.elements = elements;
            this.callback = callback;
            this.trackData = trackData;
        }

        @Override
        protected String doInBackground(String... params) {
            // Null or empty input is tracked as a pre-query failure and answered with state 0.
            if (elements == null || elements.size() == 0) {
                trackData.durationMs = System.currentTimeMillis() - trackData.timestamp;
                trackData.result = GoogleIapQueryTrackData.ResultStatus.FAIL.label;
                trackData.preQueryCheck = new GoogleIapQueryTrackData.PreQueryCheckResult();
                trackData.preQueryCheck.result = GoogleIapQueryTrackData.ResultStatus.FAIL.label;
                trackData.preQueryCheck.errorCode = "0";
                trackData.preQueryCheck.errorMessage = "In doInBackground the elements is null or is empty";
                Yodo1PurchaseDataAnalytics.getInstance().track_iap_query_products(trackData.toJson());
                callback.onResult(0, null);
                return null;
            }

            YLog.i(TAG, "doInBackground " + "elements.size()==" + elements.size());
            List<QueryProductDetailsParams.Product> subsQueryProductList = new ArrayList<>();
            List<QueryProductDetailsParams.Product> productQueryList = new ArrayList<>();
            for (int i = 0; i < elements.size(); i++) {
                String marketId = elements.get(i).getAttribute(GooglePlayConfig.fidKey + "GooglePlay");
                // Elements without a market id are skipped.
                if (!TextUtils.isEmpty(marketId)) {
                    QueryProductDetailsParams.Product.Builder query = QueryProductDetailsParams.Product.newBuilder().setProductId(marketId);
                    String isRepeated = elements.get(i).getAttribute(GooglePlayConfig.isRepeatedKey);
                    // An isRepeated equal to the subscription SkuType value goes to the SUBS list
                    // and anything else to INAPP. A missing attribute reads as an empty string
                    // under DOM rules, so it counts as INAPP.
                    if (isRepeated.equals(String.valueOf(SkuType.Auto_Subscription.val()))) {
                        query.setProductType(BillingClient.ProductType.SUBS);
                        YLog.i(TAG, "doInBackground " + "requestProductInfo, Auto_Subscription marketId  " + i + " = " + marketId);
                        subsQueryProductList.add(query.build());
                    } else {
                        query.setProductType(BillingClient.ProductType.INAPP);
                        YLog.i(TAG, "doInBackground " + "requestProductInfo, InAppPurchase marketId  " + i + " = " + marketId);
                        productQueryList.add(query.build());
                    }
                }
            }
            // With nothing to query, the failure is tracked but execution continues; both passes
            // then see empty lists, and the caller still gets state 0.
            if (subsQueryProductList.isEmpty() && productQueryList.isEmpty()) {
                trackData.durationMs = System.currentTimeMillis() - trackData.timestamp;
                trackData.result = GoogleIapQueryTrackData.ResultStatus.FAIL.label;
                trackData.preQueryCheck = new GoogleIapQueryTrackData.PreQueryCheckResult();
                trackData.preQueryCheck.result = GoogleIapQueryTrackData.ResultStatus.FAIL.label;
                trackData.preQueryCheck.errorCode = "0";
                trackData.preQueryCheck.errorMessage = "There are no subscription products or iap products";
                Yodo1PurchaseDataAnalytics.getInstance().track_iap_query_products(trackData.toJson());
            }
            //看看商店是否支持订阅商品
            final List<ChannelPayInfo> payInfoList = new ArrayList<>();
            // Clearing drops details from the previous query, so pay finds only products from the
            // latest request.
            productDetailsList.clear();
            // The feature check is only logged; subscription queries run either way.
            BillingResult checkResult = billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);
            YLog.i(TAG, "是否支持订阅商品：" + checkResult);
            //开始查询订阅商品信息

            trackData.preQueryCheck = new GoogleIapQueryTrackData.PreQueryCheckResult();
            trackData.preQueryCheck.result = GoogleIapQueryTrackData.ResultStatus.SUCCESS.label;
            // The SUBS pass callback ignores its state and always starts the INAPP pass, which
            // gives the caller its final answer.
            queryProductDetails(subsQueryProductList, elements, payInfoList, new ChannelSDKRequestProductCallback() {
                @Override
                public void onResult(int state, List<ChannelPayInfo> infoList) {
                    queryProductDetails(productQueryList, elements, payInfoList, callback, BillingClient.ProductType.INAPP, trackData);
                }
            }, BillingClient.ProductType.SUBS, trackData);
            return null;
        }
    }
}
