/*
 * Connects the app to the Google Play Billing library to list products, launch purchases, verify
 * them against a backend server, consume or acknowledge them, and restore in-app and subscription
 * purchases. Each public entry point first calls init, which builds one BillingClient wired to
 * paymentListener and starts the connection; the real work runs inside the init callback once the
 * client reports ready. A purchase started by pay comes back through paymentListener, which reads
 * the payInfo, callback and activity fields left by pay and init, and starts a polling
 * verification against the server. Subscription orders are cached as a JSON array in shared
 * preferences and reconciled with Play's purchase list by querySubscription. ProductQueryTask
 * fills allProductDetails, and pay can only buy a product that an earlier requestProductInfo has
 * loaded there.
 */
package com.drateno.sdk.pay;

import android.app.Activity;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.drateno.android.sdk.Yodo1Builder;
import com.drateno.android.sdk.helper.Yodo1ProductFactory;
import com.drateno.android.sdk.kit.YEncodeUtil;
import com.drateno.android.sdk.kit.YLog;
import com.drateno.android.sdk.kit.YSharedPreferences;
import com.drateno.android.sdk.net.HttpYodo1Listener;
import com.drateno.android.sdk.net.Yodo1HttpManage;
import com.drateno.android.sdk.net.Yodo1RequestListener;
import com.drateno.android.sdk.net.Yodo1SDKResponse;
import com.drateno.android.sdk.ops.Yodo1OPSBuilder;
import com.drateno.sdk.adapter.callback.ChannelSDKPayCallback;
import com.drateno.sdk.adapter.callback.ChannelSDKRequestProductCallback;
import com.drateno.sdk.adapter.callback.Yodo1ResultCallback;
import com.drateno.sdk.adapter.constants.SkuType;
import com.drateno.sdk.adapter.entity.ChannelPayInfo;
import com.drateno.sdk.adapter.entity.User;
import com.drateno.sdk.adapter.function.PayAdapterBase;
import com.drateno.sdk.basic.IabBroadcastReceiver;
import com.drateno.sdk.basic.SdkConfigGoogle;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Element;

public class PayAdapterGooglePlay extends PayAdapterBase {

    /**
     * Preference key for the subscription cache: a JSON array of {"orderId": ..., "data":
     * {paytime, expiresTime, productId, channelFid}} objects. An empty string means nothing is
     * cached; restorePurchases and an empty Play subscription list both reset it to "".
     */
    private static final String KEY_SUBSCRIPTION_PREFERENCES = "googleSubscriptionData";

    private IabBroadcastReceiver mBroadcastReceiver;

    /**
     * Created lazily by init with paymentListener attached; destroy ends the connection and nulls
     * it, so the next init builds a fresh client.
     */
    private BillingClient mBillingClient;

    /**
     * Connection state kept next to isReady: CONNECTING is set once startConnection has been
     * issued, and the setup listener moves it to CONNECTED or NOT_CONNECTED. Volatile makes a
     * write by one thread visible to the next init call on another.
     */
    private volatile int serviceConnected = SERVICE_NOT_CONNECTED;
    private static final int SERVICE_NOT_CONNECTED = 0;
    private static final int SERVICE_CONNECTED = 1;
    private static final int SERVICE_CONNECTING = 2;

    /**
     * Activity saved by init when it starts a connection; paymentListener passes it to
     * orderVerify.
     */
    private Activity activity;
    /**
     * Purchase in progress, set by pay. paymentListener matches incoming purchases against its
     * channel id, so a second pay before the first result arrives replaces the product being
     * matched.
     */
    private ChannelPayInfo payInfo;
    /**
     * Receives the outcome of the purchase set up by pay, from paymentListener or from the
     * orderVerify poll.
     */
    private ChannelSDKPayCallback callback;

    /**
     * Number of subscription-info posts still waiting for a reply. Each post increments it first
     * and both onSuccess and onFailure decrement it, so the reply that brings it to zero runs the
     * final callback. It is static and shared by querySubscription and restoreLocalSubsInfo.
     */
    private static volatile int requestCount;

    /**
     * Set by orderVerify; the first server reply clears it, and any later reply from the same poll
     * then returns at once. The timeout branch also clears it.
     */
    private static boolean loopOrderVerify;

    /**
     * Product details from the last ProductQueryTask run, cleared at its start and searched by
     * getProductDetailById when pay launches a purchase.
     */
    private final List<ProductDetails> allProductDetails = new ArrayList<>();

    /**
     * Only logs the consume result; a failed consume is not retried here.
     */
    private final ConsumeResponseListener consumeListener = new ConsumeResponseListener() {
        @Override
        public void onConsumeResponse(@NonNull BillingResult billingResult, @NonNull String purchaseToken) {

            YLog.d("ChannelAdapterGooglePlay", "consumeListener onConsumeResponse, " + "responseCode: " + billingResult.getResponseCode() + ", purchaseToken: " + purchaseToken);
        }
    };

    /**
     * 反馈给GooglePlay: 客户端的顾客已收到该订阅商品
     */
    private final AcknowledgePurchaseResponseListener acknowledgeListener = new AcknowledgePurchaseResponseListener() {
        // Only logs the acknowledgement response code.
        @Override
        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {

            YLog.d("ChannelAdapterGooglePlay", "acknowledgeListener onAcknowledgePurchaseResponse, " + "responseCode: " + billingResult.getResponseCode());
        }
    };

    /**
     * Handles purchase updates from launchBillingFlow. On OK with a list, each purchase for
     * payInfo's product starts orderVerify, which reports to the callback. If it is PURCHASED it
     * is then consumed or acknowledged and passed to analytics. On any other response code, for
     * example a user cancel, the callback gets state 0 with the billing response code and debug
     * message, and no verification runs.
     */
    private final PurchasesUpdatedListener paymentListener = (billingResult, purchases) -> {

        YLog.d("ChannelAdapterGooglePlay", "onPurchasesUpdated, " + "responseCode: " + billingResult.getResponseCode() + " purchases:" + purchases);
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null) {
            YLog.d("ChannelAdapterGooglePlay", "onPurchasesUpdated purchasesSize:" + purchases.size());
            for (Purchase p : purchases) {
                // Needs pay to have set payInfo. Purchases for other products are only logged;
                // they are picked up later by queryPurchase or querySubscription.
                if (p.getProducts().contains(payInfo.getChannelFid())) {
                    // Verification is started before the state check, so a pending purchase is
                    // also polled on the server.
                    orderVerify(activity, p, payInfo.isRepeated(), callback);
                    if (p.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        // Consumables are consumed so they can be bought again; every other type,
                        // whether non-consumable or subscription, is only acknowledged.
                        if (payInfo.isRepeated() == SkuType.Consumables.val()) {
                            consumePurchase(p);
                        } else {
                            acknowledgePurchase(p);
                        }

                        // Price is sent as the string form of payInfo's double, e.g. 0.99 becomes
                        // "0.99", with payInfo's currency, not the price Play charged.
                        validateInAppPurchase(SdkConfigGoogle.GOOGLE_PUBLISH_KEY, p.getSignature(), p.getOriginalJson(), String.valueOf(payInfo.getProductPrice()), payInfo.getCurrency());
                    } else {
                        YLog.e("ChannelAdapterGooglePlay", "onPurchasesUpdated this pay not be purchased!");
                    }
                } else {
                    YLog.e("ChannelAdapterGooglePlay", "onPurchasesUpdated receive purchase be Purchased,but not from pay.");
                }
            }
        } else {
            // Guards against a purchase update that arrives before pay has set a callback.
            if (callback != null) {
                callback.onResult(0, billingResult.getResponseCode(), billingResult.getDebugMessage());
            }
        }
    };

    /**
     * 消耗 Consume
     * 消耗品商品经购买并向顾客交付商品后即可“消耗”。
     */
    private void consumePurchase(Purchase p) {

        YLog.d("ChannelAdapterGooglePlay", "consumePurchase ChannelOrderId:" + p.getOrderId() + "为消耗品，consumeAsync,skus:" + p.getProducts());
        // The purchase token identifies this purchase to Play; consumption finishes asynchronously
        // and its result only reaches consumeListener.
        ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(p.getPurchaseToken()).build();
        mBillingClient.consumeAsync(consumeParams, consumeListener);
    }

    /**
     * 确认应用内商品购买
     */
    private void acknowledgePurchase(Purchase p) {

        boolean isAcknowledged = p.isAcknowledged();
        YLog.d("ChannelAdapterGooglePlay", "acknowledgePurchase ChannelOrderId:" + p.getOrderId() + "为非消耗品/订阅商品，isAcknowledged:" + isAcknowledged + "  skus:" + p.getProducts());
        // Already-acknowledged purchases are skipped, so callers such as querySubscriptionCallback
        // may pass every purchased item without a check.
        if (!isAcknowledged) {
            AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(p.getPurchaseToken()).build();
            mBillingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgeListener);
        }
    }

    /**
     * 获取两个list的不同元素
     */
    private static List<String> getDifferent(List<String> list1, List<String> list2) {

        // Returns the symmetric difference: ids found in exactly one list. Example: list1 [A,B,C],
        // list2 [B,D] gives map {A:1,B:1,C:1}; B is marked 2, D is added, then A and C come from
        // the map, giving [D, A, C]. Ids only in the shorter list come first in their order; ids
        // only in the longer list follow in HashMap order, which is unspecified. A duplicate in
        // the shorter list that is missing from the longer one is added twice.
        List<String> diff = new ArrayList<>();
        List<String> maxList = list1;
        List<String> minList = list2;
        // The longer list goes into the map so the shorter one is the list scanned against it; if
        // the sizes are equal, list1 fills the map.
        if (list2.size() > list1.size()) {
            maxList = list2;
            minList = list1;
        }
        Map<String, Integer> map = new HashMap<>(maxList.size());
        for (String string : maxList) map.put(string, 1);
        for (String string : minList) {
            if (map.get(string) != null) {
                map.put(string, 2);
                continue;
            }
            diff.add(string);
        }
        for (Map.Entry<String, Integer> entry : map.entrySet()) {
            // A value still 1 means the id was never seen in the shorter list.
            if (entry.getValue() == 1) diff.add(entry.getKey());
        }
        return diff;
    }

    /**
     * Passes the signed purchase to an analytics class found by reflection, so this adapter works
     * whether or not that class is on the classpath.
     */
    private void validateInAppPurchase(String publicKey, String signedData, String purchaseData, String price, String currencyCode) {

        YLog.d("ChannelAdapterGooglePlay", "ValidateInAppPurchase will find Yodo1Analytics.");
        try {
            Class<?> clazz = Class.forName("com.drateno.android.sdk.open.Yodo1Analytics");
            Method method = clazz.getMethod("onValidateInAppPurchase", String.class, String.class, String.class, String.class, String.class, Map.class);
            HashMap<String, String> extra = new HashMap<>();

            // The extra map stays empty when payInfo is null; the call is still made.
            if (null != payInfo) {
                extra.put("orderId", payInfo.getOrderId());
                extra.put("productId", payInfo.getProductId());
                extra.put("currency", payInfo.getCurrency());
                extra.put("productName", payInfo.getProductName());
                extra.put("channelFid", payInfo.getChannelFid());
            }
            method.invoke(clazz.newInstance(), publicKey, signedData, purchaseData, price, currencyCode, extra);
        } catch (Exception e) {
            YLog.d("ChannelAdapterGooglePlay", "ValidateInAppPurchase Yodo1Analytics was not found");
        }
    }

    /**
     * Brings the billing client to a ready state and reports through callback. If the client is
     * already ready, it gives Success at once. If a connection is pending, or the state says
     * connected but the client is not ready, it gives Cancel, which every caller in this class
     * treats as failure. Otherwise it starts a connection whose listener later gives Success or
     * Failed.
     */
    public void init(Activity activity, Yodo1ResultCallback callback) {

        YLog.d("ChannelAdapterGooglePlay", "init called.");
        // 判断连接 否则执行回调
        if (mBillingClient != null && mBillingClient.isReady()) {
            if (callback != null) {
                callback.onResult(Yodo1ResultCallback.ResultCode.Success, "BillingClient already ready.");
            }
            return;
        }
        // A second call made while a connection is pending gets Cancel and is not called back
        // again when the connection finishes; only the callback of the call that started it hears
        // the result.
        if (serviceConnected == SERVICE_CONNECTED || serviceConnected == SERVICE_CONNECTING) {
            if (callback != null) {
                callback.onResult(Yodo1ResultCallback.ResultCode.Cancel, "BillingClient SetupFinished or Connecting.");
            }
            return;
        }
        // The activity is only updated when a new connection starts; while the client stays ready,
        // paymentListener keeps using the earlier one.
        this.activity = activity;
        if (mBillingClient == null) {
            // Reuses the client kept after a disconnect; only destroy clears it.
            mBillingClient = BillingClient.newBuilder(activity).setListener(paymentListener).enablePendingPurchases().build();
        }
        // 开始连接
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {

                YLog.d("ChannelAdapterGooglePlay", "BillingClientStateListener onBillingSetupFinished billingResult:" + billingResult);
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    serviceConnected = SERVICE_CONNECTED;
                    if (callback != null) {
                        callback.onResult(Yodo1ResultCallback.ResultCode.Success, "The billing client is ready." + "You can query purchases here");
                    }
                } else {
                    serviceConnected = SERVICE_NOT_CONNECTED;
                    if (callback != null) {
                        callback.onResult(Yodo1ResultCallback.ResultCode.Failed, "The billing client is not ready.");
                    }
                }
            }

            /**
             * Called when the connection to Google Play is lost.
             */
            @Override
            public void onBillingServiceDisconnected() {

                YLog.d("ChannelAdapterGooglePlay", "BillingClientStateListener onBillingServiceDisconnected");
                // This listener holds the callback of the init call that started the connection,
                // so that callback can receive Failed here after an earlier Success.
                serviceConnected = SERVICE_NOT_CONNECTED;
                if (callback != null) {
                    callback.onResult(Yodo1ResultCallback.ResultCode.Failed, "onBillingServiceDisconnected");
                }
            }
        });
        // Marks the connection as pending so concurrent init calls return Cancel until the setup
        // listener reports.
        serviceConnected = SERVICE_CONNECTING;
        YLog.d("ChannelAdapterGooglePlay", "BillingClient Connecting Now.");
    }

    public void destroy(Activity activity) {

        try {
            if (mBroadcastReceiver != null) {
                // Removes the receiver registered by inAppPurchasesVerify; an exception here, for
                // example from a receiver not registered with this activity, goes to the catch and
                // skips the rest of the cleanup.
                activity.unregisterReceiver(mBroadcastReceiver);
            }
            if (mBillingClient != null) {
                // 释放连接
                mBillingClient.endConnection();
                // Nulling the client makes the next init build a new one instead of reconnecting
                // this one.
                mBillingClient = null;
            }
            serviceConnected = SERVICE_NOT_CONNECTED;
        } catch (Exception e) {
            YLog.d("ChannelAdapterGooglePlay", "destroy exception: " + e.getMessage());
        }
    }

    @Override
    public void pay(final Activity activity, final ChannelPayInfo payInfo, Element xmlproductInfo, String extra, User user, final ChannelSDKPayCallback callback) {

        // payInfo and callback are stored before init so paymentListener can match and report the
        // purchase whatever the connection timing.
        this.payInfo = payInfo;
        this.callback = callback;
        YLog.d("ChannelAdapterGooglePlay", "Start pay, productId: " + payInfo.getProductId() + " marketId:" + payInfo.getChannelFid());
        init(activity, new Yodo1ResultCallback() {
            @Override
            public void onResult(ResultCode resultCode, String message) {

                if (resultCode == ResultCode.Success) {
                    try {
                        // Looks only in allProductDetails, so requestProductInfo must have loaded
                        // this channel id first; otherwise the callback gets "product not exist".
                        ProductDetails skuDetails = getProductDetailById(payInfo.getChannelFid());
                        if (skuDetails == null) {
                            callback.onResult(0, 0, "product not exist");
                            return;
                        }
                        List<ProductDetails.SubscriptionOfferDetails> subscriptionOfferDetails = skuDetails.getSubscriptionOfferDetails();

                        // A subscription uses the token of its first offer; an in-app product has
                        // no subscription offers, so the token is an empty string.
                        List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = Collections.singletonList(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(skuDetails).setOfferToken(subscriptionOfferDetails == null || subscriptionOfferDetails.size() == 0 ? "" : subscriptionOfferDetails.get(0).getOfferToken()).build());
                        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setProductDetailsParamsList(productDetailsParamsList).build();
                        // Launch the billing flow
                        BillingResult billingResult = mBillingClient.launchBillingFlow(activity, billingFlowParams);
                        YLog.d("ChannelAdapterGooglePlay", "launchBillingFlow responseCode:" + billingResult.getResponseCode() + " message:" + billingResult.getDebugMessage());
                    } catch (Exception e) {
                        YLog.d("ChannelAdapterGooglePlay", e);
                        callback.onResult(0, 0, e.getMessage());
                    }
                } else {
                    callback.onResult(0, 0, "mBillingClient not ready");
                }
            }
        });
    }

    /**
     * Returns true at once; the product list arrives later through callback, with state 0 and null
     * if the client is not ready or the task cannot start.
     */
    @Override
    public boolean requestProductInfo(final Activity activity, final List<Element> xmlproductInfoList, final ChannelSDKRequestProductCallback callback) {

        YLog.d("ChannelAdapterGooglePlay", "requestProductInfo called.");
        init(activity, new Yodo1ResultCallback() {
            @Override
            public void onResult(ResultCode resultCode, String message) {

                if (resultCode == ResultCode.Success) {
                    try {
                        // Product lookup runs in an AsyncTask; the "" argument is not read by
                        // doInBackground.
                        new ProductQueryTask(xmlproductInfoList, callback).execute("");
                    } catch (Exception e) {
                        YLog.d("ChannelAdapterGooglePlay", "requestProductInfo", e);
                        callback.onResult(0, null);
                    }
                } else {
                    callback.onResult(0, null);
                }
            }
        });
        return true;
    }

    /**
     * Makes sure the client is ready, then delegates to querySubscription; returns true before any
     * result.
     */
    @Override
    public boolean querySubscriptions(final Activity activity, final List<Element> xmlproductInfoList, final ChannelSDKRequestProductCallback callback) {

        YLog.d("ChannelAdapterGooglePlay", " querySubscriptions.activity:" + activity + " elementsSize:" + xmlproductInfoList.size());

        init(activity, new Yodo1ResultCallback() {
            @Override
            public void onResult(ResultCode resultCode, String message) {

                if (resultCode == ResultCode.Success) {
                    querySubscription(activity, xmlproductInfoList, callback);
                } else {
                    callback.onResult(0, null);
                }
            }
        });

        return true;
    }

    /**
     * Reconciles Play's subscription purchases with the local cache. With no Play purchases it
     * clears the cache and reports failure. With a cache, each cached order that Play shows as
     * PURCHASED is reported with its cached times, or with times refreshed from the server if
     * expired, and orders in only one of the two lists are removed from the cache. Without a
     * cache, restoreLocalSubsInfo rebuilds it from the server.
     */
    private void querySubscription(final Activity activity, final List<Element> xmlproductInfoList, final ChannelSDKRequestProductCallback callback) {

        YLog.d("ChannelAdapterGooglePlay", " querySubscriptions.activity:" + activity + " elementsSize:" + xmlproductInfoList.size());
        QueryPurchasesParams.Builder paramConsumables = QueryPurchasesParams.newBuilder();
        paramConsumables.setProductType(BillingClient.ProductType.SUBS);
        mBillingClient.queryPurchasesAsync(paramConsumables.build(), new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> purchaseList) {

                YLog.d("ChannelAdapterGooglePlay", "querySubscriptions.onQueryPurchasesResponse code:" + billingResult.getResponseCode() + " msg:" + billingResult.getDebugMessage());
                try {
                    if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                        callback.onResult(0, null);
                        return;
                    }
                    YLog.d("ChannelAdapterGooglePlay", "querySubscriptions.onQueryPurchasesResponse PurchasesResultSize:" + purchaseList.size());
                    if (purchaseList.size() == 0) {
                        YSharedPreferences.put(activity, KEY_SUBSCRIPTION_PREFERENCES, "");
                        callback.onResult(0, null);
                        return;
                    }
                    // Reset before this pass counts its own posts; since the counter is static,
                    // another pass running at the same time shares it.
                    requestCount = 0;
                    JSONArray subsData = getSubscriptionData(activity);
                    YLog.d("ChannelAdapterGooglePlay", subsData == null ? "本地未存储订阅商品信息." : "本地未存储订阅商品信息数目:" + subsData.length());
                    if (subsData != null) {
                        List<String> purchaseOrderList = new ArrayList<>();
                        List<String> savedOrderList = new ArrayList<>();
                        final List<ChannelPayInfo> list = new ArrayList<>();
                        for (int i = 0; i < subsData.length(); i++) {
                            JSONObject obj = subsData.getJSONObject(i);
                            final String savedOrderId = obj.optString("orderId");
                            // Entries without an orderId are skipped and are not added to
                            // savedOrderList, so they are never removed by the difference step
                            // below.
                            if (TextUtils.isEmpty(savedOrderId)) continue;
                            savedOrderList.add(savedOrderId);
                            JSONObject savedData = obj.optJSONObject("data");
                            YLog.d("ChannelAdapterGooglePlay", "saved data: " + savedData + ", savedOrderId: " + savedOrderId);
                            final String productId = savedData.optString("productId");
                            // optLong gives 0 for a missing field, so a cached entry without
                            // expiresTime is treated as expired below.
                            long paytime = savedData.optLong("paytime"); //订阅开始时间
                            final long expiresTime = savedData.optLong("expiresTime"); //订阅过期时间
                            // Every Play order id is gathered into purchaseOrderList once, but
                            // only inside this loop, so when no cached entry has an orderId both
                            // lists stay empty and nothing is removed.
                            for (Purchase p : purchaseList) {
                                String orderId = p.getOrderId();
                                if (!purchaseOrderList.contains(orderId)) purchaseOrderList.add(orderId);
                                if (p.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                    // Only the PURCHASED Play order whose id equals the cached one
                                    // is reported; its first product id becomes the channel id.
                                    if (savedOrderId.equals(orderId)) {
                                        final boolean isAutoRenewing = p.isAutoRenewing(); // 判断是否自动扣费
                                        YLog.d("ChannelAdapterGooglePlay", "productId: " + productId + ", expiresTime: " + expiresTime + ", isAutoRenewing: " + isAutoRenewing + ", serverTime: " + getTimeStamp());
                                        final ChannelPayInfo channelPayInfo = new ChannelPayInfo();
                                        channelPayInfo.setProductId(productId);
                                        channelPayInfo.setChannelFid(p.getProducts().get(0));
                                        channelPayInfo.setAutoRenewing(isAutoRenewing);

                                        // Times are compared in milliseconds, e.g. expiresTime
                                        // 1000 with now 2000 is expired and triggers a server
                                        // lookup for the renewed period, while a future
                                        // expiresTime reuses the cached paytime and expiresTime
                                        // with no request.
                                        if (expiresTime <= getTimeStamp()) { // 订阅到期
                                            YLog.i("商品结束时间到期,已续订,重新获取.info:" + p);
                                            JSONObject object = googleRequest(p, SkuType.Auto_Subscription.val());
                                            String url = Yodo1OPSBuilder.getInstance().querySubscriptionsInfo();
                                            // The counter rises before the post, so an early reply
                                            // cannot drop it to zero while more posts are still
                                            // being issued in this loop.
                                            requestCount++;
                                            Yodo1HttpManage.getInstance().post(url, object, new HttpYodo1Listener() {
                                                @Override
                                                public void onSuccess(int code, String response, JSONObject responseObject) {

                                                    requestCount--;
                                                    try {
                                                        String errorCode = responseObject.optString("error_code");
                                                        // Only error_code "0" adds the entry and rewrites
                                                        // the cache; any other code leaves this order out of
                                                        // the reported list.
                                                        if (!TextUtils.isEmpty(errorCode) && errorCode.equals("0")) {
                                                            long paytime = responseObject.optLong("startTimestamp");
                                                            long expiresTime = responseObject.optLong("endTimestamp");
                                                            channelPayInfo.setPaytime(paytime);
                                                            channelPayInfo.setexpiresTime(expiresTime);
                                                            YLog.d("ChannelAdapterGooglePlay", "syncOrderSubscriptions productId: " + productId + ", newPayTime: " + paytime + ", newExpiresTime: " + expiresTime);
                                                            list.add(channelPayInfo);
                                                            JSONObject data = new JSONObject();
                                                            data.put("paytime", paytime);
                                                            data.put("expiresTime", expiresTime);
                                                            data.put("productId", productId);
                                                            data.put("channelFid", p.getProducts().get(0));
                                                            // Replaces the cached entry for this order with the
                                                            // refreshed times.
                                                            updateSubscriptionData(activity, data, p.getOrderId());
                                                        }
                                                    } catch (Exception e) {
                                                        YLog.d("ChannelAdapterGooglePlay", e);
                                                    }
                                                    // The reply that brings the counter to zero
                                                    // completes the pass on the UI thread: report,
                                                    // acknowledge, then prune the cache.
                                                    if (requestCount <= 0) {
                                                        activity.runOnUiThread(new Runnable() {
                                                            @Override
                                                            public void run() {

                                                                YLog.d("ChannelAdapterGooglePlay", "queryPurchasesAsyncA done");
                                                                querySubscriptionCallback(activity, callback, list, purchaseList);
                                                                // Removes orders found in only one list. Example:
                                                                // saved [X,Y] and Play [Y,Z] give [X,Z]; X is
                                                                // dropped from the cache, while Z was never cached,
                                                                // so removing it writes the cache back unchanged.
                                                                List<String> needRemoveOrderList = getDifferent(purchaseOrderList, savedOrderList);
                                                                for (String orderId : needRemoveOrderList) {
                                                                    removeSubscriptionData(activity, orderId);
                                                                }
                                                            }
                                                        });
                                                    }
                                                }

                                                @Override
                                                public void onFailure(int code, String response) {

                                                    // A failed post still decrements, so one failure
                                                    // cannot stall completion; that order is simply
                                                    // missing from the list.
                                                    requestCount--;
                                                    YLog.d("ChannelAdapterGooglePlay", "获取商品订单失败，response:" + response);
                                                    if (requestCount <= 0) {
                                                        // Runs on the calling thread;
                                                        // querySubscriptionCallback still moves the callback
                                                        // itself onto the UI thread.
                                                        YLog.d("ChannelAdapterGooglePlay", "queryPurchasesAsyncB done");
                                                        querySubscriptionCallback(activity, callback, list, purchaseList);
                                                        List<String> needRemoveOrderList = getDifferent(purchaseOrderList, savedOrderList);
                                                        for (String orderId : needRemoveOrderList) {
                                                            removeSubscriptionData(activity, orderId);
                                                        }
                                                    }
                                                }
                                            });
                                        } else { // 订阅未到期
                                            YLog.i("商品结束时间未到期.info:" + p);
                                            channelPayInfo.setPaytime(paytime);
                                            channelPayInfo.setexpiresTime(expiresTime);
                                            list.add(channelPayInfo);
                                        }
                                    }
                                }
                            }
                        }
                        // Reached straight after the loop. With no posts issued, for example when
                        // every matched order is still unexpired, the pass completes here
                        // synchronously.
                        if (requestCount <= 0) {
                            YLog.d("ChannelAdapterGooglePlay", "queryPurchasesAsyncC done");
                            querySubscriptionCallback(activity, callback, list, purchaseList);
                            List<String> needRemoveOrderList = getDifferent(purchaseOrderList, savedOrderList);
                            for (String orderId : needRemoveOrderList) {
                                removeSubscriptionData(activity, orderId);
                            }
                        }
                    } else {
                        final List<ChannelPayInfo> list = new ArrayList<>();
                        // With no cache, subscriptions are matched through the configured products
                        // and their times are fetched from the server.
                        restoreLocalSubsInfo(list, xmlproductInfoList, purchaseList, new Runnable() {
                            @Override
                            public void run() {

                                YLog.d("ChannelAdapterGooglePlay", "queryPurchasesAsyncD done");
                                querySubscriptionCallback(activity, callback, list, purchaseList);
                            }
                        });
                    }
                } catch (Exception e) {
                    // Any exception, for example from parsing a malformed cache entry, reports
                    // failure with a null list.
                    callback.onResult(0, null);
                }
            }
        });
    }

    /**
     * Acknowledges every PURCHASED subscription Play returned, not just the reported ones, then
     * calls back on the UI thread: state 1 with the list if it has entries, state 0 with null if
     * it is empty.
     */
    private void querySubscriptionCallback(final Activity activity, final ChannelSDKRequestProductCallback callback, final List<ChannelPayInfo> list, final List<Purchase> purchaseList) {

        for (Purchase p : purchaseList) {
            if (p.getPurchaseState() == Purchase.PurchaseState.PURCHASED) acknowledgePurchase(p);
        }
        YLog.d("ChannelAdapterGooglePlay", "querySubscriptionCallback.size:" + list.size());
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (list.size() > 0) {
                    callback.onResult(1, list);
                } else {
                    callback.onResult(0, null);
                }
            }
        });
    }

    /**
     * 恢复本地订阅信息
     */
    private void restoreLocalSubsInfo(final List<ChannelPayInfo> allList, final List<Element> xmlproductInfoList, final List<Purchase> purchaseList, final Runnable executeWhenFinished) {

        // For each configured product with a Google Play id, each PURCHASED subscription with that
        // first product id is looked up on the server. A successful reply adds an entry to allList
        // and the cache. executeWhenFinished runs when the shared counter reaches zero after a
        // reply.
        for (int i = 0; i < xmlproductInfoList.size(); i++) {
            // The Google Play id is stored in the attribute named by the fid prefix plus
            // "GooglePlay".
            String marketId = xmlproductInfoList.get(i).getAttribute(SdkConfigGoogle.ELEMENT_PRODUCT_FID + "GooglePlay");
            if (TextUtils.isEmpty(marketId)) continue;
            final String productId = xmlproductInfoList.get(i).getAttribute(SdkConfigGoogle.ELEMENT_PRODUCT_ID);
            for (Purchase p : purchaseList) {
                if (p.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    // Only the first product of a purchase is compared, so a purchase is matched
                    // by that id alone.
                    if (marketId.equals(p.getProducts().get(0))) {
                        YLog.d("ChannelAdapterGooglePlay", "restoreSubsPurchases restoreLocalSubsInfo, SkuDetails:" + p);
                        final ChannelPayInfo channelPayInfo = new ChannelPayInfo();
                        JSONObject object = googleRequest(p, SkuType.Auto_Subscription.val());
                        String url = Yodo1OPSBuilder.getInstance().querySubscriptionsInfo();
                        requestCount++;
                        Yodo1HttpManage.getInstance().post(url, object, new HttpYodo1Listener() {
                            @Override
                            public void onSuccess(int code, String response, JSONObject responseObject) {

                                requestCount--;
                                try {
                                    YLog.d("ChannelAdapterGooglePlay", "restoreSubsPurchases onSucceed, object==" + responseObject.toString());
                                    String errorCode = responseObject.optString("error_code");
                                    // Only error_code "0" adds the subscription; other codes still
                                    // decrement the counter and can finish the pass.
                                    if (!TextUtils.isEmpty(errorCode) && errorCode.equals("0")) {
                                        long paytime = responseObject.optLong("startTimestamp");
                                        long expiresTime = responseObject.optLong("endTimestamp");
                                        channelPayInfo.setProductId(productId);
                                        channelPayInfo.setChannelFid(p.getProducts().get(0));
                                        channelPayInfo.setPaytime(paytime);
                                        channelPayInfo.setexpiresTime(expiresTime);
                                        channelPayInfo.setAutoRenewing(p.isAutoRenewing());
                                        allList.add(channelPayInfo);
                                        JSONObject data = new JSONObject();
                                        data.put("paytime", paytime);
                                        data.put("expiresTime", expiresTime);
                                        data.put("productId", productId);
                                        data.put("channelFid", p.getProducts().get(0));
                                        // saveSubscriptionData adds this order only if it is not
                                        // already cached.
                                        saveSubscriptionData(activity, data, p.getOrderId());
                                    }
                                } catch (Exception e) {
                                    YLog.d("ChannelAdapterGooglePlay", e);
                                }
                                if (requestCount <= 0) {
                                    if (executeWhenFinished != null) executeWhenFinished.run();
                                }
                            }

                            @Override
                            public void onFailure(int code, String response) {

                                requestCount--;
                                YLog.d("ChannelAdapterGooglePlay", "获取商品订单失败，response: " + response);
                                if (requestCount <= 0) {
                                    if (executeWhenFinished != null) executeWhenFinished.run();
                                }
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Picks the configured products whose Google Play id appears in the cached missing-order list,
     * then restores purchases for just those.
     */
    @Override
    public boolean queryMissOrder(final Activity activity, final ChannelSDKRequestProductCallback callback) {

        YLog.v("ChannelAdapterGooglePlay", "queryMissOrder 根据 restorePurchases");
        List<Element> elements = Yodo1ProductFactory.getInstance().getAllProduct();
        List<ChannelPayInfo> channelPayInfos = getChannelPayInfo(activity);
        List<Element> missOrders = new ArrayList<>();
        for (Element ele : elements) {
            String marketId = ele.getAttribute(SdkConfigGoogle.ELEMENT_PRODUCT_FID + "GooglePlay");
            for (ChannelPayInfo inf : channelPayInfos) {
                // An element is added once for each matching cached entry, so two cached entries
                // for one product add that element twice.
                if (TextUtils.equals(inf.getChannelFid(), marketId)) {
                    missOrders.add(ele);
                }
            }
        }
        YLog.v("ChannelAdapterGooglePlay", "queryMissOrder 根据 restorePurchases.missOrders:" + missOrders.size());
        restorePurchases(activity, missOrders, callback);
        return true;
    }

    /**
     * Returns subscriptions and in-app purchases together. The subscription cache is cleared
     * first, so querySubscription rebuilds it from the server through restoreLocalSubsInfo; the
     * in-app query then runs and both lists are merged. The final callback always gives state 1,
     * with an empty list if nothing was found.
     */
    @Override
    public boolean restorePurchases(final Activity activity, final List<Element> xmlproductInfoList, final ChannelSDKRequestProductCallback callback) {

        YLog.d("ChannelAdapterGooglePlay", "restorePurchases.activity:" + activity);
        init(activity, new Yodo1ResultCallback() {
            @Override
            public void onResult(ResultCode resultCode, String message) {

                if (resultCode == ResultCode.Success) {
                    try {
                        YSharedPreferences.put(activity, KEY_SUBSCRIPTION_PREFERENCES, "");
                        // The client is already ready at this point, so the init inside
                        // querySubscriptions returns Success at once.
                        querySubscriptions(activity, xmlproductInfoList, new ChannelSDKRequestProductCallback() {
                            @Override
                            public void onResult(int state, List<ChannelPayInfo> infos) {

                                YLog.d("ChannelAdapterGooglePlay", "restorePurchases.querySubscriptions done");
                                // A failed subscription query gives null, which becomes an empty
                                // list so in-app results can still be added.
                                if (infos == null) infos = new ArrayList<>();
                                final List<ChannelPayInfo> list = infos;
                                queryPurchase(activity, xmlproductInfoList, new ChannelSDKRequestProductCallback() {
                                    @Override
                                    public void onResult(int state, List<ChannelPayInfo> inAppItem) {

                                        if (inAppItem != null) list.addAll(inAppItem);
                                        YLog.d("ChannelAdapterGooglePlay", "restorePurchases.inAppVerify done.size:" + list.size());
                                        callback.onResult(1, list);
                                    }
                                });
                            }
                        });

                    } catch (Exception e) {
                        callback.onResult(0, null);
                    }
                } else {
                    callback.onResult(0, null);
                }
            }
        });
        return true;
    }

    @Override
    public boolean needQueryOrder(Activity activity) {

        // Fixed false whatever activity is passed.
        return false;
    }

    @Override
    public boolean needVerifyOrder(Activity activity) {

        // Fixed true whatever activity is passed.
        return true;
    }

    /**
     * Queries owned in-app purchases now and again each time the receiver fires, each time
     * reporting to the same callback.
     */
    @Override
    public boolean inAppPurchasesVerify(final Activity activity, final List<Element> xmlproductInfoList, final ChannelSDKRequestProductCallback callback) {

        YLog.d("ChannelAdapterGooglePlay", "inAppPurchasesVerify.activity:" + activity);
        queryPurchase(activity, xmlproductInfoList, callback);

        // Broadcast action the Play Store sends when a user's purchases change.
        IntentFilter promoFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
        mBroadcastReceiver = new IabBroadcastReceiver(new IabBroadcastReceiver.OnBroadcastListener() {
            @Override
            public void onBroadcast() {

                YLog.d("ChannelAdapterGooglePlay", "inAppPurchasesVerify.receivedBroadcast.activity:" + activity);
                queryPurchase(activity, xmlproductInfoList, callback);
            }
        });
        // mBroadcastReceiver is replaced on each call, and destroy unregisters the receiver it
        // holds.
        activity.registerReceiver(mBroadcastReceiver, promoFilter);
        return true;
    }

    /**
     * Lists owned in-app purchases that match configured products. Product data comes from the XML
     * element, not from Play. Consumables are consumed at once, so they do not show up in the next
     * query; other items are reported but not acknowledged here. The callback gets state 1 even
     * when the list is empty.
     */
    private void queryPurchase(final Activity activity, final List<Element> xmlproductInfoList, final ChannelSDKRequestProductCallback callback) {

        init(activity, new Yodo1ResultCallback() {
            @Override
            public void onResult(ResultCode resultCode, String message) {

                if (ResultCode.Success == resultCode) {
                    QueryPurchasesParams.Builder paramInApp = QueryPurchasesParams.newBuilder();
                    paramInApp.setProductType(BillingClient.ProductType.INAPP);
                    mBillingClient.queryPurchasesAsync(paramInApp.build(), new PurchasesResponseListener() {
                        @Override
                        public void onQueryPurchasesResponse(@NonNull BillingResult billingResult, @NonNull List<Purchase> list) {

                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                List<ChannelPayInfo> infos = new ArrayList<>();
                                for (int i = 0; i < xmlproductInfoList.size(); i++) {
                                    String marketId = xmlproductInfoList.get(i).getAttribute(SdkConfigGoogle.ELEMENT_PRODUCT_FID + "GooglePlay");
                                    // Products with no Google Play id are skipped before the
                                    // purchases are scanned.
                                    if (TextUtils.isEmpty(marketId)) continue;
                                    for (Purchase p : list) {
                                        YLog.d("ChannelAdapterGooglePlay", "inAppVerify : " + p.toString());
                                        if (p.getPurchaseState() != Purchase.PurchaseState.PURCHASED) continue;
                                        if (marketId.equals(p.getProducts().get(0))) {
                                            String productId = xmlproductInfoList.get(i).getAttribute(SdkConfigGoogle.ELEMENT_PRODUCT_ID);
                                            String productPriceStr = xmlproductInfoList.get(i).getAttribute(SdkConfigGoogle.ELEMENT_PRODUCT_PRICE);
                                            // The price attribute must be numeric;
                                            // Double.parseDouble throws NumberFormatException for
                                            // an empty or non-numeric value, and nothing in this
                                            // listener catches it.
                                            double productPrice = Double.parseDouble(productPriceStr);
                                            String currency = xmlproductInfoList.get(i).getAttribute(SdkConfigGoogle.ELEMENT_PRODUCT_CURRENCY);
                                            String productName = xmlproductInfoList.get(i).getAttribute(SdkConfigGoogle.ELEMENT_PRODUCT_NAME);
                                            String productDesc = xmlproductInfoList.get(i).getAttribute(SdkConfigGoogle.ELEMENT_PRODUCT_DESC);
                                            String isRepeated = xmlproductInfoList.get(i).getAttribute(SdkConfigGoogle.ELEMENT_PRODUCT_REPEATED);
                                            String coinStr = xmlproductInfoList.get(i).getAttribute(SdkConfigGoogle.ELEMENT_PRODUCT_COIN);
                                            // coin stays 0 when the attribute is empty or not an
                                            // integer.
                                            int coin = 0;
                                            if (!TextUtils.isEmpty(coinStr)) {
                                                try {
                                                    coin = Integer.parseInt(coinStr);
                                                } catch (Exception e) {
                                                    YLog.d("ChannelAdapterGooglePlay", e);
                                                }
                                            }
                                            ChannelPayInfo channelPayInfo = new ChannelPayInfo();
                                            channelPayInfo.setProductId(productId);
                                            if (!TextUtils.isEmpty(isRepeated)) {
                                                // An empty repeated attribute leaves isRepeated at
                                                // its default in ChannelPayInfo.
                                                channelPayInfo.setIsRepeated(Integer.parseInt(isRepeated));
                                            }
                                            channelPayInfo.setChannelFid(p.getProducts().get(0));
                                            channelPayInfo.setPriceDisplay(productPriceStr);
                                            channelPayInfo.setProductPrice(productPrice);
                                            channelPayInfo.setCurrency(currency);
                                            channelPayInfo.setProductName(productName);
                                            channelPayInfo.setCoin(coin);
                                            channelPayInfo.setProductDesc(productDesc);
                                            infos.add(channelPayInfo);
                                            // A missing DOM attribute reads as "", so an item
                                            // without a repeated attribute is not consumed.
                                            if (isRepeated.equals(String.valueOf(SkuType.Consumables.val()))) {  // 消耗品
                                                consumePurchase(p);
                                            }
                                        }
                                    }
                                }

                                callback.onResult(1, infos);

                            } else {
                                YLog.d("ChannelAdapterGooglePlay", "inAppVerify queryPurchasesAsync error.");
                                callback.onResult(0, null);
                            }
                        }
                    });
                } else {
                    callback.onResult(0, null);
                }
            }
        });
    }

    /**
     * Polls the server to confirm a purchase: a tick at 1 s, then every 2.5 s, posts the purchase.
     * The first reply decides the result through loopOrderVerify. Ticks land at 1 s, 3.5 s and so
     * on up to 28.5 s, so at most 12 posts go out; the tick at 31 s sees more than 30 000 ms
     * elapsed and reports a timeout. productType is payInfo's isRepeated value, which picks the
     * endpoint and the reply handling.
     */
    private void orderVerify(final Activity activity, final Purchase p, final int productType, final ChannelSDKPayCallback callback) {

        final long timeStart = System.currentTimeMillis();
        final long TIMEOUT = 30000;
        final long PERIOD = 2500; // 2.5 s
        final Timer timer = new Timer();

        loopOrderVerify = true;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {

                // The elapsed time is measured from when orderVerify was called, not from the
                // first tick.
                if ((System.currentTimeMillis() - timeStart) > TIMEOUT) {
                    YLog.d("ChannelAdapterGooglePlay", "verifyOrder loop time out, stop loop ...");
                    timer.cancel();

                    callback.onResult(0, ChannelSDKPayCallback.ERROR_FAIELD_VERIFY, "verifyOrder loop time out, stop loop ...");
                    loopOrderVerify = false;
                    return;
                }
                String url = Yodo1OPSBuilder.getInstance().syncOrderInfo();
                // Subscriptions use a separate server endpoint; every other type uses the order
                // sync endpoint.
                if (productType == SkuType.Auto_Subscription.val())
                    url = Yodo1OPSBuilder.getInstance().syncOrderSubscriptions();
                JSONObject object = googleRequest(p, productType);
                Yodo1HttpManage.getInstance().post(url, object, new Yodo1RequestListener() {
                    @Override
                    public void onYodo1RequestComplete(Yodo1SDKResponse responseObject) {

                        // Only the first reply goes on; later replies from this poll return here.
                        if (!loopOrderVerify) {
                            return;
                        } else {
                            loopOrderVerify = false;
                        }
                        YLog.d("ChannelAdapterGooglePlay", "verifyOrder onYodo1RequestComplete, ErrorCode: " + responseObject.getErrorCode() + ", ResponseString: " + responseObject.getResponseString());
                        try {
                            // The data passed on success holds the product id, the raw purchase
                            // JSON and its signature.
                            JSONObject data = new JSONObject();
                            data.put("productId", p.getProducts().get(0));
                            data.put("purchaseData", p.getOriginalJson());
                            data.put("signature", p.getSignature());
                            JSONObject response = new JSONObject(responseObject.getResponseString());
                            if (productType == SkuType.Auto_Subscription.val()) {
                                String errorCode = response.optString("error_code");
                                // A subscription reply without error_code "0" stops the poll and
                                // reports ERROR_PAY_MISSORDER.
                                if (TextUtils.isEmpty(errorCode) || !errorCode.equals("0")) {
                                    YLog.d("ChannelAdapterGooglePlay", "Google,verifyOrder 订单状态超时  continue loop ");
                                    timer.cancel();
                                    callback.onResult(0, ChannelSDKPayCallback.ERROR_PAY_MISSORDER, "orderVerify error.errorCode:" + errorCode);
                                    return;
                                }
                                timer.cancel();
                                int intCode = 0;
                                try {
                                    // errorCode is "0" here, so intCode becomes 0.
                                    intCode = Integer.parseInt(errorCode);
                                } catch (Exception e) {
                                    YLog.d("ChannelAdapterGooglePlay", e);
                                }
                                callback.onResult(1, intCode, data.toString());
                                double paytime = response.optDouble("startTimestamp");
                                double expiresTime = response.optDouble("endTimestamp");
                                // productId comes from the current payInfo, channelFid from the
                                // purchase, and the cache entry is keyed by the orderId the server
                                // returns.
                                String productId = payInfo.getProductId();
                                String channelFid = p.getProducts().get(0);
                                String googleOrderId = response.optString("orderId");
                                JSONObject subsData = new JSONObject();
                                subsData.put("paytime", paytime);
                                subsData.put("expiresTime", expiresTime);
                                subsData.put("productId", productId);
                                subsData.put("channelFid", channelFid);
                                saveSubscriptionData(activity, subsData, googleOrderId);
                            } else {
                                String needSyncToServer = response.optString("status");
                                String errorCode = response.optString("error_code");
                                YLog.d("ChannelAdapterGooglePlay", "Google,verifyOrder needSyncToServer = " + needSyncToServer);
                                // For other types, a reply without error_code "0" returns without
                                // cancelling the timer. Later replies are skipped because the flag
                                // is already cleared, so the timer keeps posting until the timeout
                                // reports ERROR_FAIELD_VERIFY.
                                if (TextUtils.isEmpty(errorCode) || !errorCode.equals("0")) {
                                    YLog.d("ChannelAdapterGooglePlay", "Google,verifyOrder 订单状态超时  continue loop ");
                                    return;
                                }
                                // Status "3" or "4" is reported as success with code 0; any other
                                // status fails verification.
                                if (needSyncToServer.equals("3") || needSyncToServer.equals("4")) {
                                    timer.cancel();
                                    callback.onResult(1, 0, data.toString());
                                } else {
                                    timer.cancel();
                                    callback.onResult(0, ChannelSDKPayCallback.ERROR_FAIELD_VERIFY, data.toString());
                                }
                                return;
                            }
                        } catch (Exception e) {
                            // An unparsable reply or a JSON error stops the poll and reports
                            // ERROR_FAIELD_VERIFY with the exception message.
                            timer.cancel();
                            callback.onResult(0, ChannelSDKPayCallback.ERROR_FAIELD_VERIFY, e.getMessage());
                        }
                    }
                });
            }
        }, 1000, PERIOD);
    }

    /**
     * Builds the server request {"sign": ..., "data": {..., "extra": {...}}}. For a subscription
     * the sign is the MD5 of "payment" + first product id + current timestamp; e.g. product "gold"
     * at 12345 hashes "paymentgold12345", and that timestamp is also sent. Other types hash
     * "payment" + payInfo's order id, which is "" when payInfo is null.
     */
    private JSONObject googleRequest(Purchase p, int productType) {
        //发送平台需要的参数
        JSONObject object = new JSONObject();
        JSONObject data = new JSONObject();
        JSONObject extra = new JSONObject();
        try {
            String orderId = payInfo == null ? "" : payInfo.getOrderId();
            if (productType == SkuType.Auto_Subscription.val()) {
                long timeStamp = getTimeStamp();
                data.put("timestamp", timeStamp);
                String sign = YEncodeUtil.MD5Encode("payment" + p.getProducts().get(0) + timeStamp);
                object.put("sign", sign);
            } else {
                String sign = YEncodeUtil.MD5Encode("payment" + orderId);
                object.put("sign", sign);
            }

            data.put("needSyncToServer", false);
            data.put("channel_version", getChannelVersion(null));
            extra.put("productId", p.getProducts().get(0));
            data.put("subscription_id", p.getProducts().get(0));
            data.put("token", p.getPurchaseToken());
            extra.put("purchaseToken", p.getPurchaseToken());
            // The same order id is sent under both "orderId" and "orderid".
            data.put("orderId", orderId);
            data.put("orderid", orderId);
            data.put("channelUserid", SdkConfigGoogle.userid);
            data.put("package_name", p.getPackageName());
            extra.put("packageName", p.getPackageName());
            // channelOrderid carries Play's own order id, while orderId above is the one held in
            // payInfo.
            data.put("channelOrderid", p.getOrderId());
            extra.put("channelOrderid", p.getOrderId());
            data.put("game_appkey", Yodo1Builder.getInstance().getGameAppkey());
            data.put("extra", extra);

            object.put("data", data);
        } catch (Exception e) {
            YLog.d("ChannelAdapterGooglePlay", e);
        }
        YLog.d("ChannelAdapterGooglePlay", "googleRequest body: " + object);
        return object;
    }

    @Override
    public String getChannelVersion(Activity activity) {

        // Also sent as channel_version in every googleRequest body.
        return "1";
    }

    @Override
    public String createOrderExtra(ChannelPayInfo payInfo, User user) {

        // E.g. a userid "u1" gives "channelUserid=u1"; a null userid gives "channelUserid=null".
        return "channelUserid=" + SdkConfigGoogle.userid;
    }

    /**
     * Reads the missing-order list from preferences and keeps only each entry's channelFid. An
     * empty value gives an empty list; a parse error partway returns the entries read before it.
     */
    private List<ChannelPayInfo> getChannelPayInfo(Activity activity) {

        String dataStr = YSharedPreferences.getString(activity, "MissOrderProductData");
        YLog.i("ChannelAdapterGooglePlay", "获取本地缓存的丢失订单信息:" + dataStr);
        List<ChannelPayInfo> infos = new ArrayList<>();
        try {
            if (!TextUtils.isEmpty(dataStr)) {
                JSONArray array = new JSONArray(dataStr);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    ChannelPayInfo inf = new ChannelPayInfo();
                    inf.setChannelFid(obj.optString("channelFid"));
                    infos.add(inf);
                }
            }
            YLog.i("ChannelAdapterGooglePlay", "已经将读取到丢失订单 infos:" + infos.size());
        } catch (Exception e) {
            YLog.i("ChannelAdapterGooglePlay", e);
        }
        return infos;
    }

    /**
     * Adds a cache entry only when its orderId is not cached yet; an existing entry is left
     * unchanged, and updateSubscriptionData is the path that replaces one. If the stored value
     * cannot be parsed, the exception skips the write and the cache stays as it was.
     */
    private void saveSubscriptionData(Activity activity, JSONObject data, String orderId) {

        String dataStr = YSharedPreferences.getString(activity, KEY_SUBSCRIPTION_PREFERENCES);
        YLog.d("ChannelAdapterGooglePlay", "获取本地缓存的订阅商品信息: " + dataStr + "\n要保存的订阅商品信息:" + data.toString());
        JSONArray subDataList = null;
        List<String> savedOrderList = new ArrayList<>();
        try {
            if (TextUtils.isEmpty(dataStr)) {
                subDataList = new JSONArray();
            } else {
                subDataList = new JSONArray(dataStr);
                for (int i = 0; i < subDataList.length(); i++) {
                    JSONObject obj = subDataList.getJSONObject(i);
                    String tempOrderId = obj.optString("orderId");
                    if (!TextUtils.isEmpty(tempOrderId)) savedOrderList.add(tempOrderId);
                }
            }
            if (!savedOrderList.contains(orderId)) {
                JSONObject obj = new JSONObject();
                obj.put("orderId", orderId);
                obj.put("data", data);
                // New entries go at the end, so the array keeps insertion order.
                subDataList.put(obj);
            }
            YSharedPreferences.put(activity, KEY_SUBSCRIPTION_PREFERENCES, subDataList.toString());
            YLog.d("ChannelAdapterGooglePlay", "已经将订阅商品订单信息存储至本地: " + subDataList);
        } catch (Exception e) {
            YLog.d("ChannelAdapterGooglePlay", e);
        }
    }

    /**
     * Returns null both when nothing is cached and when the stored string is not a valid JSON
     * array.
     */
    private JSONArray getSubscriptionData(Activity activity) {

        String dataStr = YSharedPreferences.getString(activity, KEY_SUBSCRIPTION_PREFERENCES);
        YLog.d("ChannelAdapterGooglePlay", "获取本地缓存的订阅商品信息: " + dataStr);
        if (TextUtils.isEmpty(dataStr)) return null;
        JSONArray subDataList = null;
        try {
            subDataList = new JSONArray(dataStr);
        } catch (Exception e) {
            YLog.d("ChannelAdapterGooglePlay", e);
        }
        return subDataList;
    }

    /**
     * Rewrites the cache without the given order and without entries that have no orderId. An
     * empty cache is left untouched. If the stored string cannot be parsed, "[]" is written,
     * clearing every entry.
     */
    private void removeSubscriptionData(Activity activity, String orderId) {

        String dataStr = YSharedPreferences.getString(activity, KEY_SUBSCRIPTION_PREFERENCES);
        YLog.d("ChannelAdapterGooglePlay", "removeSubscriptionData 获取本地缓存的订单信息: " + dataStr + " 待移除的商品订单号: " + orderId);
        if (TextUtils.isEmpty(dataStr)) {
            YLog.d("ChannelAdapterGooglePlay", "removeSubscriptionData 本地没有缓存的订阅商品信息");
            return;
        }
        JSONArray subDataList = new JSONArray();
        try {
            JSONArray subData = new JSONArray(dataStr);
            for (int i = 0; i < subData.length(); i++) {
                JSONObject obj = subData.getJSONObject(i);
                String cachedOrderId = obj.optString("orderId");
                if (TextUtils.isEmpty(cachedOrderId)) continue;
                if (!cachedOrderId.equals(orderId)) subDataList.put(obj);
            }
        } catch (Exception e) {

            YLog.d("ChannelAdapterGooglePlay", e);
        }
        YSharedPreferences.put(activity, KEY_SUBSCRIPTION_PREFERENCES, subDataList.toString());
        YLog.d("ChannelAdapterGooglePlay", "removeSubscriptionData 移除订单后新的商品订阅信息为: " + subDataList);
    }

    /**
     * Replaces the entry for orderId by dropping any entry with that id, or with no orderId, and
     * adding the new one at the end. With an empty cache it writes nothing, so it cannot create
     * the first entry. If parsing fails, "[]" is written without the new entry.
     */
    private void updateSubscriptionData(Activity activity, JSONObject data, String orderId) {

        String dataStr = YSharedPreferences.getString(activity, KEY_SUBSCRIPTION_PREFERENCES);
        YLog.d("ChannelAdapterGooglePlay", "updateSubscriptionData 获取本地缓存的订单信息: " + dataStr + " 待更新的商品订单号: " + orderId);
        if (TextUtils.isEmpty(dataStr)) {
            YLog.d("ChannelAdapterGooglePlay", "updateSubscriptionData 本地没有缓存的信息");
            return;
        }
        JSONArray subDataList = new JSONArray();
        try {
            JSONArray subData = new JSONArray(dataStr);
            for (int i = 0; i < subData.length(); i++) {
                JSONObject obj = subData.getJSONObject(i);
                String tempOrderId = obj.optString("orderId");
                if (TextUtils.isEmpty(tempOrderId)) continue;
                if (!tempOrderId.equals(orderId)) subDataList.put(obj);
            }
            JSONObject obj = new JSONObject();
            obj.put("orderId", orderId);
            obj.put("data", data);
            subDataList.put(obj);
        } catch (Exception e) {
            YLog.d("ChannelAdapterGooglePlay", e);
        }
        YSharedPreferences.put(activity, KEY_SUBSCRIPTION_PREFERENCES, subDataList.toString());
        YLog.d("ChannelAdapterGooglePlay", "updateSubscriptionData 更新订单后新的商品订阅信息为: " + subDataList);
    }

    /**
     * Milliseconds since the epoch; querySubscription compares it directly with cached
     * expiresTime, so those values must use the same unit.
     */
    private long getTimeStamp() {

        return System.currentTimeMillis();
    }

    /**
     * Loads product details in the background. Configured products are split into subscription and
     * in-app lists; subscriptions are queried first and the in-app query starts from their
     * callback. Both add to one shared list, and the caller's callback receives only the in-app
     * query's result, which carries every entry.
     */
    private class ProductQueryTask extends AsyncTask<String, String, String> {
        List<Element> elements;
        ChannelSDKRequestProductCallback callback;

        public ProductQueryTask(List<Element> xmlproductInfoList, ChannelSDKRequestProductCallback callback) {

            elements = xmlproductInfoList;
            this.callback = callback;
        }

        @Override
        protected String doInBackground(String... params) {

            if (elements == null || elements.size() == 0) {
                // An empty or null element list reports state 0 at once, on the background thread.
                callback.onResult(0, null);
                return null;
            }
            YLog.d("ChannelAdapterGooglePlay", "doInBackground elements.size()==" + elements.size());

            final List<QueryProductDetailsParams.Product> proSub = new ArrayList<>();
            final List<QueryProductDetailsParams.Product> proIap = new ArrayList<>();
            for (int i = 0; i < elements.size(); i++) {
                String marketId = elements.get(i).getAttribute(SdkConfigGoogle.ELEMENT_PRODUCT_FID + "GooglePlay");
                if (TextUtils.isEmpty(marketId)) continue;
                QueryProductDetailsParams.Product.Builder productDetails = QueryProductDetailsParams.Product.newBuilder().setProductId(marketId);
                String productType = elements.get(i).getAttribute(SdkConfigGoogle.ELEMENT_PRODUCT_REPEATED);
                // Only a repeated value equal to the Auto_Subscription value is queried as SUBS;
                // anything else, including a missing attribute read as "", is queried as INAPP.
                if (productType.equals(String.valueOf(SkuType.Auto_Subscription.val()))) {
                    productDetails.setProductType(BillingClient.ProductType.SUBS);
                    YLog.d("ChannelAdapterGooglePlay", "doInBackground requestProductInfo, Auto_Subscription marketId  " + i + " = " + marketId);
                    proSub.add(productDetails.build());
                } else {
                    productDetails.setProductType(BillingClient.ProductType.INAPP);
                    YLog.d("ChannelAdapterGooglePlay", "doInBackground requestProductInfo, InAppPurchase marketId  " + i + " = " + marketId);
                    proIap.add(productDetails.build());
                }
            }
            final List<ChannelPayInfo> allProductList = new ArrayList<>();
            // Cleared before both queries refill it, so pay cannot find any product until the
            // replies come in.
            allProductDetails.clear();
            // The subscription support result is only logged and does not change which queries
            // run.
            BillingResult billingResult = mBillingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);
            YLog.d("ChannelAdapterGooglePlay", "是否支持订阅商品：" + billingResult);
            queryProductDetail(proSub, elements, allProductList, new ChannelSDKRequestProductCallback() {
                @Override
                public void onResult(int state, List<ChannelPayInfo> infos) {

                    queryProductDetail(proIap, elements, allProductList, callback);
                }
            });
            return null;
        }
    }

    /**
     * Runs one product-details query and, on OK, turns each returned product that matches a
     * configured element into a ChannelPayInfo, adding it to allProductList and its ProductDetails
     * to allProductDetails. The callback gets the shared list on both outcomes, with state 1 on OK
     * and 0 otherwise.
     */
    private void queryProductDetail(List<QueryProductDetailsParams.Product> productList, final List<Element> elements, final List<ChannelPayInfo> allProductList, final ChannelSDKRequestProductCallback call) {

        QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder().setProductList(productList).build();
        mBillingClient.queryProductDetailsAsync(params, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(@NonNull BillingResult billingResult, @NonNull List<ProductDetails> productDetailsList) {

                YLog.d("ChannelAdapterGooglePlay", "queryProductDetailsAsync billingResult:" + billingResult + "  ProductDetailsList size:" + productDetailsList.size());
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    for (int i = 0; i < elements.size(); i++) {
                        String marketId = elements.get(i).getAttribute(SdkConfigGoogle.ELEMENT_PRODUCT_FID + "GooglePlay");
                        if (TextUtils.isEmpty(marketId)) continue;
                        // Null entries in the returned list are skipped.
                        for (ProductDetails skuDetail : productDetailsList) {
                            if (skuDetail == null) continue;
                            if (marketId.equals(skuDetail.getProductId())) {
                                YLog.d("ChannelAdapterGooglePlay", skuDetail.toString());
                                allProductDetails.add(skuDetail);
                                String productId = elements.get(i).getAttribute(SdkConfigGoogle.ELEMENT_PRODUCT_ID);
                                String isRepeated = elements.get(i).getAttribute(SdkConfigGoogle.ELEMENT_PRODUCT_REPEATED);
                                String coinStr = elements.get(i).getAttribute(SdkConfigGoogle.ELEMENT_PRODUCT_COIN);
                                int coin = 0;
                                if (!TextUtils.isEmpty(coinStr)) {
                                    try {
                                        coin = Integer.parseInt(coinStr);
                                    } catch (Exception e) {
                                    }
                                }
                                ChannelPayInfo channelPayInfo = new ChannelPayInfo();
                                channelPayInfo.setProductId(productId);
                                if (!TextUtils.isEmpty(isRepeated)) {
                                    // "true" maps to 1, "false" to 0, and any other value is
                                    // parsed as an integer; a non-numeric value throws
                                    // NumberFormatException.
                                    if (isRepeated.equals("true")) channelPayInfo.setIsRepeated(1);
                                    else if (isRepeated.equals("false"))
                                        channelPayInfo.setIsRepeated(0);
                                    else channelPayInfo.setIsRepeated(Integer.parseInt(isRepeated));
                                }
                                channelPayInfo.setChannelFid(skuDetail.getProductId());
                                // Subscriptions have no one-time offer, so they get currency "",
                                // display price "" and price 0.
                                ProductDetails.OneTimePurchaseOfferDetails detail = skuDetail.getOneTimePurchaseOfferDetails();
                                String currency = detail == null ? "" : detail.getPriceCurrencyCode();
                                String price = detail == null ? "" : detail.getFormattedPrice();
                                long priceAmountMicros = detail == null ? 0 : detail.getPriceAmountMicros();
                                // Play gives prices in micros: 990000 becomes 0.99.
                                double d = priceAmountMicros / 1000000.0;
                                // For KRW the display price becomes "KRW" plus the whole amount;
                                // e.g. 1200000000 micros gives 1200.0 and "KRW 1200".
                                if (currency.equals("KRW"))
                                    price = "KRW " + (int) d;
                                channelPayInfo.setPriceDisplay(price);
                                channelPayInfo.setProductPrice(d);
                                channelPayInfo.setCurrency(currency);
                                channelPayInfo.setProductName(skuDetail.getTitle());
                                channelPayInfo.setCoin(coin);
                                channelPayInfo.setProductDesc(skuDetail.getDescription());
                                allProductList.add(channelPayInfo);
                            }
                        }
                    }
                    // The list also holds entries from the earlier subscription query, since both
                    // queries share it.
                    call.onResult(1, allProductList);
                } else {
                    call.onResult(0, allProductList);
                }
            }
        });
    }

    /**
     * Linear search by Play product id; returns the first match, or null if no product-details
     * query has loaded it.
     */
    private ProductDetails getProductDetailById(String id) {

        for (ProductDetails skuDetail : allProductDetails) {
            if (skuDetail.getProductId().equals(id)) return skuDetail;
        }
        return null;
    }

}
