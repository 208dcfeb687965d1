/*
 * Exercises the GooglePlay pay adapter against the three-product store catalogue and the order
 * server that GooglePlayTestBase sets up. The helpers either request products and collect each
 * answer in an Answers object, or buy a product and collect the pay callback's status, code and
 * message. Both block on await until an answer arrives. The tests cover the billing client's
 * lifecycle, price and type mapping, failure when billing cannot connect, consumable,
 * non-consumable and subscription purchases, restore and subscription queries, missed-order
 * recovery, and verifying again on the purchases broadcast.
 */
package com.drateno.sdk.basic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.PlayStoreStandIn;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryPurchasesParams;
import com.drateno.android.sdk.helper.Yodo1ProductFactory;
import com.drateno.android.sdk.kit.YSharedPreferences;
import com.drateno.sdk.adapter.callback.ChannelSDKRequestProductCallback;
import com.drateno.sdk.adapter.entity.ChannelPayInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.w3c.dom.Element;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GooglePlayBillingTest extends GooglePlayTestBase {
    private GooglePlayPayAdapter pay() {
        return (GooglePlayPayAdapter) channel.getPayAdapter();
    }

    /** Status and items of each answer, in order. */
    private static class Answers implements ChannelSDKRequestProductCallback {
        /**
         * statuses and lists are filled together, so index i of each belongs to the i-th answer.
         */
        final List<Integer> statuses = new ArrayList<>();
        final List<List<ChannelPayInfo>> lists = new ArrayList<>();

        @Override
        public void onResult(int status, List<ChannelPayInfo> productInfos) {
            statuses.add(status);
            lists.add(productInfos);
        }

        /**
         * Indexes one answer's items by channel fid. A later item with the same fid replaces an
         * earlier one, and a null list throws NullPointerException.
         */
        Map<String, ChannelPayInfo> byFid(int answer) {
            Map<String, ChannelPayInfo> items = new HashMap<>();
            for (ChannelPayInfo info : lists.get(answer)) {
                items.put(info.getChannelFid(), info);
            }
            return items;
        }
    }

    /**
     * Requests every product in the product file and returns the first answer, which must have
     * status 1.
     */
    private Map<String, ChannelPayInfo> products() throws Exception {
        Answers answers = new Answers();
        assertTrue(pay().requestProductInfo(activity, Yodo1ProductFactory.getInstance().getAllProduct(), answers));
        await(() -> !answers.statuses.isEmpty());
        assertEquals(1, (int) answers.statuses.get(0));
        return answers.byFid(0);
    }

    /** Buys the product and returns status, code and message as the pay callback delivered them. */
    private List<Object> buy(ChannelPayInfo info, String orderId) throws Exception {
        // orderId may be null, and one test relies on that to make verification fail.
        info.setOrderId(orderId);
        List<Object> result = new ArrayList<>();
        pay().pay(activity, info, null, null, null, (status, code, msg) -> {
            result.add(status);
            result.add(code);
            result.add(msg);
        });
        await(() -> !result.isEmpty());
        return result;
    }

    @Test
    public void lifecycleReadsTheKeyConnectsBillingAndReleasesIt() {
        // Setup has already read the publish key and connected the billing client, and destroying
        // the activity sets billingClient to null.
        assertEquals("drateno-example-publish-key", GooglePlayConfig.publishKey);
        assertTrue(pay().billingClient.isReady());
        channel.getBasicAdapter().onActivityDestroy(activity);
        assertNull(pay().billingClient);
    }

    @Test
    public void productQueryGivesTheStorePricesAndTracksTheQuery() throws Exception {
        ShadowLog.clear();
        Map<String, ChannelPayInfo> items = products();
        // Store prices come in micros: 1_290_000 USD gives 1.29 and "$1.29", and 3_300_000_000 KRW
        // gives "KRW 3300". The fid drateno.gems.100 maps back to the product id gem_100.
        assertEquals(3, items.size());
        ChannelPayInfo gems = items.get("drateno.gems.100");
        assertEquals("gem_100", gems.getProductId());
        assertEquals(1.29, gems.getProductPrice(), 1e-9);
        assertEquals("$1.29", gems.getPriceDisplay());
        assertEquals(100, gems.getCoin());
        assertEquals("KRW 3300", items.get("drateno.noads").getPriceDisplay());
        assertEquals(2, items.get("drateno.vip.month").isRepeated());
        assertEquals(4.99, items.get("drateno.vip.month").getProductPrice(), 1e-9);
        // The query is also reported to analytics and shows in the log with its event name and
        // success.
        assertTrue(ShadowLog.getLogsForTag("Yodo1PurchaseDataAnalytics").stream()
                .anyMatch(log -> log.msg.contains("track_iap_query_products") && log.msg.contains("success")));
    }

    @Test
    public void productQueryFailsWhenBillingIsNotReady() throws Exception {
        ShadowLog.clear();
        // Destroying drops the billing client, and without the Play Store package it cannot
        // connect again, so the query answers with status 0 and a null list.
        channel.getBasicAdapter().onActivityDestroy(activity);
        shadowOf(app.getPackageManager()).removePackage(PlayStoreStandIn.PLAY_STORE_PACKAGE);
        Answers answers = new Answers();
        pay().requestProductInfo(activity, Yodo1ProductFactory.getInstance().getAllProduct(), answers);
        await(() -> !answers.statuses.isEmpty());
        assertEquals(List.of(0), answers.statuses);
        assertNull(answers.lists.get(0));
        assertTrue("the store's code and message, taken out of the init failure",
                ShadowLog.getLogsForTag("Yodo1PurchaseDataAnalytics").stream().anyMatch(log ->
                        log.msg.contains("\"error_code\":\"3\",\"error_message\":\"Billing service unavailable on device.\"")));
    }

    @Test
    public void payEndsUnpaidByDefault() throws Exception {
        // Without nextBillingFlowPaid the store ends the billing flow as cancelled, which is
        // reported as status 0 and USER_CANCELED.
        List<Object> result = buy(products().get("drateno.gems.100"), "order-1");
        assertEquals(0, result.get(0));
        assertEquals(BillingClient.BillingResponseCode.USER_CANCELED, result.get(1));
    }

    @Test
    public void paidConsumableIsVerifiedThenConsumed() throws Exception {
        ChannelPayInfo gems = products().get("drateno.gems.100");
        store.nextBillingFlowPaid();
        List<Object> result = buy(gems, "order-2");
        assertEquals(List.of(1, 0), result.subList(0, 2));
        // On success the message is the purchase JSON, which carries productId and purchaseToken.
        JSONObject purchase = new JSONObject((String) result.get(2));
        assertEquals("drateno.gems.100", purchase.getString("productId"));
        assertFalse(purchase.getString("purchaseToken").isEmpty());
        // A consumable is consumed after verification, so no in-app purchase is left owned.
        assertEquals("consumed", List.of(), ownedInApp());
    }

    @Test
    public void purchaseTheOrderServerRefusesFailsWhenTheVerifyLoopTimesOut() throws Exception {
        ChannelPayInfo gems = products().get("drateno.gems.100");
        store.nextBillingFlowPaid();
        // The pay ends with status 0 and code 3 only after the verify loop gives up, and await
        // allows up to 20 seconds for that.
        assertEquals("no order id: the sign does not match", List.of(0, 3), buy(gems, null).subList(0, 2));
    }

    @Test
    public void paidNonConsumableIsAcknowledgedAndThenAlreadyOwned() throws Exception {
        ChannelPayInfo noAds = products().get("drateno.noads");
        store.nextBillingFlowPaid();
        assertEquals(List.of(1, 0), buy(noAds, "order-3").subList(0, 2));
        // A non-consumable is acknowledged rather than consumed, so it stays owned, and buying it
        // again gives status 208 with ITEM_ALREADY_OWNED.
        List<Purchase> owned = ownedInApp();
        assertEquals(1, owned.size());
        assertTrue(owned.get(0).isAcknowledged());

        store.nextBillingFlowPaid();
        assertEquals(List.of(208, BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED), buy(noAds, "order-4").subList(0, 2));
    }

    @Test
    public void paidSubscriptionIsVerifiedByTheOrderServer() throws Exception {
        ChannelPayInfo vip = products().get("drateno.vip.month");
        store.nextBillingFlowPaid();
        assertEquals(List.of(1, 0), buy(vip, "order-5").subList(0, 2));
    }

    private List<Purchase> ownedInApp() throws Exception {
        List<Purchase> owned = new ArrayList<>();
        // A one-element array lets the lambda set the flag, since captured locals must be
        // effectively final.
        boolean[] done = new boolean[1];
        // Asks the billing client directly, past the adapter, what the store still holds.
        pay().billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.INAPP).build(), (result, purchases) -> {
            owned.addAll(purchases);
            done[0] = true;
        });
        await(() -> done[0]);
        return owned;
    }

    @Test
    public void restoreAndSubscriptionQueriesReturnTheItemsOwned() throws Exception {
        store.recordPurchase("drateno.noads");
        store.recordPurchase("drateno.vip.month");
        List<Element> all = Yodo1ProductFactory.getInstance().getAllProduct();

        Answers restored = new Answers();
        pay().restorePurchases(activity, all, restored);
        await(() -> !restored.statuses.isEmpty());
        assertEquals(1, (int) restored.statuses.get(0));
        Map<String, ChannelPayInfo> items = restored.byFid(0);
        assertEquals(2, items.size());
        ChannelPayInfo vip = items.get("drateno.vip.month");
        // The expected period is 30 × 24 × 3600 × 1000 = 2,592,000,000 ms between pay time and
        // expiry.
        assertEquals("the order server's period", 30L * 24 * 3600 * 1000, vip.getexpiresTime() - vip.getPaytime());

        Answers subs = new Answers();
        // Only the SUBS product comes back here, although the in-app noads purchase is also
        // recorded.
        pay().querySubscriptions(activity, all, subs);
        await(() -> !subs.statuses.isEmpty());
        assertEquals(List.of("drateno.vip.month"), new ArrayList<>(subs.byFid(0).keySet()));
    }

    @Test
    public void missedOrderIsVerifiedAndDelivered() throws Exception {
        store.recordPurchase("drateno.gems.100");
        // The missed-order list is stored under MissOrderProductData as JSON naming the fid and
        // order id, and it matches the unconsumed gems purchase recorded above.
        YSharedPreferences.put(activity, "MissOrderProductData", "[{\"channelFid\":\"drateno.gems.100\",\"orderId\":\"order-9\"}]");
        Answers missed = new Answers();
        pay().queryMissOrder(activity, missed);
        await(() -> !missed.statuses.isEmpty());
        assertEquals(1, (int) missed.statuses.get(0));
        assertEquals("order-9", missed.byFid(0).get("drateno.gems.100").getOrderId());
        // Consumption finishes after the answer, so this polls until no in-app purchase is owned.
        // The checked exception is wrapped because BooleanSupplier cannot throw one.
        await(() -> {
            try {
                return ownedInApp().isEmpty();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    @Test
    public void inAppPurchasesVerifyQueriesAgainOnThePurchasesBroadcast() throws Exception {
        store.recordPurchase("drateno.noads");
        Answers verified = new Answers();
        pay().inAppPurchasesVerify(activity, Yodo1ProductFactory.getInstance().getAllProduct(), verified);
        await(() -> verified.statuses.size() == 1);
        assertEquals(1, verified.byFid(0).size());

        // The broadcast starts a second verification, which answers again through the same
        // callback.
        activity.sendBroadcast(new Intent("com.android.vending.billing.PURCHASES_UPDATED"));
        await(() -> verified.statuses.size() == 2);
        assertNotNull(verified.byFid(1).get("drateno.noads"));
    }

    @Test
    public void orderExtraNamesThePlayer() {
        // The extra is built from GooglePlayConfig.playerId, so "g42" gives "channelUserid=g42".
        GooglePlayConfig.playerId = "g42";
        assertEquals("channelUserid=g42", pay().createOrderExtra(new ChannelPayInfo(), null));
    }
}
